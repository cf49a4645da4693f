/*
 * Listener for SIP registration results that receives the status code, reason, expiration and
 * status text of a registration.
 */
package com.renmevik.buraqvoip.sipcore.listener;

import com.renmevik.buraqvoip.sipcore.service.OnBaseListener;

import org.pjsip.pjsua2.pjsip_status_code;

public interface OnSipAccountRegisterListener extends OnBaseListener {
    void notifyRegState(pjsip_status_code code, String reason,
                        int expiration, String statusText);
}
