package com.renmevik.buraqvoip.main.listener;

import com.renmevik.buraqvoip.sipcore.service.OnBaseListener;

/**
 * Told when READ_CONTACTS has been granted.
 */
public interface OnContactPermissionListener extends OnBaseListener {
    void permissionAllowPressed();
}
