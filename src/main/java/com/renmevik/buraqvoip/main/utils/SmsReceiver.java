/*
 * Receives incoming SMS broadcasts and passes each message body to one listener, which every
 * receiver instance shares through a static field.
 */
package com.renmevik.buraqvoip.main.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.renmevik.buraqvoip.main.listener.SmsListener;

public class SmsReceiver extends BroadcastReceiver {

    private static SmsListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Get Bundle object contained in the SMS intent passed in
        Bundle bundle = intent.getExtras();
        SmsMessage[] smsm = null;
        String messageBody = "";

        // Get the SMS message
        Object[] pdus = (Object[]) bundle.get("pdus");
        // One SmsMessage per PDU, so a long message split across several PDUs reaches the listener
        // as separate parts, one call each.
        smsm = new SmsMessage[pdus.length];
        for (int i = 0; i < smsm.length; i++) {


            smsm[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
            smsm[i].getDisplayOriginatingAddress();
            messageBody = smsm[i].getMessageBody();

            // bindListener must have been called first, because the listener is used here without
            // a null check.
            mListener.messageReceived(messageBody);
        }
    }

    public static void bindListener(SmsListener listener) {
        mListener = listener;
    }

}
