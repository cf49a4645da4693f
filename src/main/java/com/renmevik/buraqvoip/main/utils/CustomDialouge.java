package com.renmevik.buraqvoip.main.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.renmevik.buraqvoip.main.listener.AlertDialogueCallback;

/**
 * Message dialogs shown over an activity.
 */
public class CustomDialouge {

    /**
     * Shows title and message with a positive button and, when its text is not empty, a negative
     * one. Positive tells the activity through AlertDialogueOkPressed(title) when it implements
     * AlertDialogueCallback; both buttons close the dialog.
     */
    public static void AlertDialog(final Activity activity, boolean cancelable, final String title,
                                   String message, String negative, String positive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (activity instanceof AlertDialogueCallback) {
                    ((AlertDialogueCallback) activity).AlertDialogueOkPressed(title);
                }
            }
        });
        if (negative != null && negative.length() > 0) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.create().show();
    }
}
