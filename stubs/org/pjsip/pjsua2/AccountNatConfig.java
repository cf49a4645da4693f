/* Stand-in for the native pjsua2 Java binding (not served by any registry); sends no SIP traffic. */
package org.pjsip.pjsua2;

public class AccountNatConfig {
    private boolean iceEnabled;
    private boolean turnEnabled;
    private String turnServer = "";

    public void setIceEnabled(boolean value) {
        iceEnabled = value;
    }

    public void setTurnEnabled(boolean value) {
        turnEnabled = value;
    }

    public void setTurnServer(String value) {
        turnServer = value;
    }
}
