/* Stand-in for the native pjsua2 Java binding (not served by any registry); sends no SIP traffic. */
package org.pjsip.pjsua2;

public class CallOpParam {
    private pjsip_status_code statusCode = pjsip_status_code.PJSIP_SC_NULL;
    private final CallSetting opt = new CallSetting();

    public pjsip_status_code getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(pjsip_status_code value) {
        statusCode = value;
    }

    public CallSetting getOpt() {
        return opt;
    }
}
