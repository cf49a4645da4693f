/* Stand-in for the native pjsua2 Java binding (not served by any registry); sends no SIP traffic. */
package org.pjsip.pjsua2;

/**
 * A call with FarSide's phone at the other end. What the app does is sent to FarSide at once; the
 * state changes come back later through onCallState and onCallMediaState on the stand-in's worker
 * thread. Once deleted, nothing is delivered and getInfo() throws, as the native object is gone.
 */
public class Call {
    private volatile int id;
    private String remoteUri = "";
    private pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_NULL;
    private pjsip_status_code lastStatusCode = pjsip_status_code.PJSIP_SC_NULL;
    private pjsua_call_media_status audio = pjsua_call_media_status.PJSUA_CALL_MEDIA_NONE;
    volatile boolean deleted;

    /** call_id is INVALID_ID for a call to be made, or the id onIncomingCall gave. */
    public Call(Account acc, int call_id) {
        id = call_id;
        if (call_id != pjsua2.INVALID_ID) {
            remoteUri = FarSide.incoming(this, call_id);
            state = pjsip_inv_state.PJSIP_INV_STATE_INCOMING;
        }
    }

    public synchronized CallInfo getInfo() throws Exception {
        if (deleted) {
            throw new Exception("call deleted");
        }
        return new CallInfo(id, remoteUri, state, lastStatusCode, audio);
    }

    public int getId() {
        return id;
    }

    public void makeCall(String dst_uri, CallOpParam prm) throws Exception {
        synchronized (this) {
            remoteUri = dst_uri;
            state = pjsip_inv_state.PJSIP_INV_STATE_CALLING;
        }
        id = FarSide.dialed(this, dst_uri);
    }

    public void answer(CallOpParam prm) throws Exception {
        FarSide.answered(this, prm.getStatusCode());
    }

    public void hangup(CallOpParam prm) throws Exception {
        FarSide.hungUp(this, prm.getStatusCode());
    }

    public void dialDtmf(String digits) throws Exception {
        FarSide.dtmf(digits);
    }

    public void setHold(CallOpParam prm) throws Exception {
        FarSide.hold("hold");
    }

    /** With PJSUA_CALL_UNHOLD in prm's options this takes the call off hold. */
    public void reinvite(CallOpParam prm) throws Exception {
        if ((prm.getOpt().getFlag() & pjsua_call_flag.PJSUA_CALL_UNHOLD.swigValue()) != 0) {
            FarSide.hold("unhold");
        }
    }

    public Media getMedia(long med_idx) {
        return new AudioMedia();
    }

    public void delete() {
        deleted = true;
    }

    public void onCallState(OnCallStateParam prm) {
    }

    public void onCallMediaState(OnCallMediaStateParam prm) {
    }

    /** On the worker: the new state, then the callback. */
    void changed(pjsip_inv_state newState, pjsip_status_code code) {
        synchronized (this) {
            state = newState;
            lastStatusCode = code;
        }
        onCallState(new OnCallStateParam());
    }

    void mediaActive() {
        synchronized (this) {
            audio = pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE;
        }
        onCallMediaState(new OnCallMediaStateParam());
    }
}
