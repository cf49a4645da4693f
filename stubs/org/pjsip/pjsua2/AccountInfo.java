/* Stand-in for the native pjsua2 Java binding (not served by any registry); sends no SIP traffic. */
package org.pjsip.pjsua2;

public class AccountInfo {
    private final pjsip_status_code regStatus;

    AccountInfo(pjsip_status_code regStatus) {
        this.regStatus = regStatus;
    }

    /** PJSIP_SC_NULL until the registrar has answered. */
    public pjsip_status_code getRegStatus() {
        return regStatus;
    }
}
