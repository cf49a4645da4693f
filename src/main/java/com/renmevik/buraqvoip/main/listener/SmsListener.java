/*
 * A single callback that hands over the text of a received message.
 */
package com.renmevik.buraqvoip.main.listener;

public interface SmsListener {
    void messageReceived(String messageText);
}
