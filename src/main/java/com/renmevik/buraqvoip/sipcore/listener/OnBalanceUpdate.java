/*
 * Callback interface on the shared listener base with a no-argument balance-update notification.
 */
package com.renmevik.buraqvoip.sipcore.listener;

import com.renmevik.buraqvoip.sipcore.service.OnBaseListener;

public interface OnBalanceUpdate extends OnBaseListener{
    void onBalanceUpdate();
}
