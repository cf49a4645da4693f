/*
 * Callbacks through which the SIP engine reports registration, incoming calls, call and media
 * state, and buddy presence to the application.
 */
package com.renmevik.buraqvoip.sipcore.engine;

import org.pjsip.pjsua2.pjsip_status_code;

public interface MyAppObserver {
    void notifyRegState(pjsip_status_code code, String reason, int expireTime);

    void notifyIncomingCall(MyCall call);

    void notifyCallState(MyCall call);

    void notifyCallMediaState(MyCall call);

    void notifyBuddyState(MyBuddy buddy);
}
