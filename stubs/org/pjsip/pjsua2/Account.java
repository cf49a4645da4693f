/* Stand-in for the native pjsua2 Java binding (not served by any registry); sends no SIP traffic. */
package org.pjsip.pjsua2;

/**
 * A SIP account. create() hands the REGISTER to FarSide's registrar; its answer comes back later
 * through onRegState on the stand-in's worker thread, and calls to the account through
 * onIncomingCall. Nothing is delivered once the account is deleted.
 */
public class Account {
    AccountConfig config;
    volatile boolean deleted;
    volatile pjsip_status_code regStatus = pjsip_status_code.PJSIP_SC_NULL;

    public void create(AccountConfig acc_cfg) throws Exception {
        config = acc_cfg;
        FarSide.register(this);
    }

    public AccountInfo getInfo() throws Exception {
        if (deleted) {
            throw new Exception("account deleted");
        }
        return new AccountInfo(regStatus);
    }

    public void delete() {
        deleted = true;
    }

    public void onRegState(OnRegStateParam prm) {
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }
}
