/*
 * Listener on the shared listener base that is given the MyCall object for an incoming call.
 */
package com.renmevik.buraqvoip.sipcore.listener;

import com.renmevik.buraqvoip.sipcore.engine.MyCall;
import com.renmevik.buraqvoip.sipcore.service.OnBaseListener;

public interface OnIncomingCallListener extends OnBaseListener {
    void notifyIncomingCall(MyCall call);
}
