package com.renmevik.buraqvoip.main.listener;

import com.renmevik.buraqvoip.sipcore.service.OnBaseListener;

/**
 * Told when a contact was added, so the list reloads.
 */
public interface OnContactChangedListener extends OnBaseListener {
    void onContactChange();
}
