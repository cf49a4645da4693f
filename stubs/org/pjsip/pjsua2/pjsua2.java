/* Stand-in for the native pjsua2 Java binding (not served by any registry); sends no SIP traffic. */
package org.pjsip.pjsua2;

public class pjsua2 {
    public static final int INVALID_ID = -1;
}
