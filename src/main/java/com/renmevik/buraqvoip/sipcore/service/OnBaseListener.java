package com.renmevik.buraqvoip.sipcore.service;

/**
 * Marker for the listener interfaces that screens register with Application.addUIListener.
 */
public interface OnBaseListener {
}
