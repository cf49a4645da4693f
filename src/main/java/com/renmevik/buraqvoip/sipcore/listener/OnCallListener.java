/*
 * Listener that receives a MyCall on call-state and media-state changes, matching the
 * notifications MyCall sends.
 */
package com.renmevik.buraqvoip.sipcore.listener;

import com.renmevik.buraqvoip.sipcore.engine.MyCall;
import com.renmevik.buraqvoip.sipcore.service.OnBaseListener;

public interface OnCallListener extends OnBaseListener {
    void notifyCallState(MyCall call);
    void notifyCallMediaState(MyCall call);
}
