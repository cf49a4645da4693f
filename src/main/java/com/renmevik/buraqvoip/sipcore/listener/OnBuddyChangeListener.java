/*
 * Listener on the shared listener base that is given the MyBuddy whose state changed.
 */
package com.renmevik.buraqvoip.sipcore.listener;

import com.renmevik.buraqvoip.sipcore.engine.MyBuddy;
import com.renmevik.buraqvoip.sipcore.service.OnBaseListener;

public interface OnBuddyChangeListener extends OnBaseListener {
    void notifyBuddyState(MyBuddy buddy);
}
