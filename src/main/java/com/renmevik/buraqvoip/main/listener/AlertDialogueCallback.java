package com.renmevik.buraqvoip.main.listener;

/**
 * Implemented by an activity that wants to hear the OK of a CustomDialouge alert.
 */
public interface AlertDialogueCallback {
    void AlertDialogueOkPressed(String sender);
}
