/*
 * Requests Android runtime permissions, with one method per permission plus a combined request.
 * Each method asks only when hasPermissions reports a permission missing. Every request uses its
 * own request code, so the activity's result callback can tell them apart; the combined call uses
 * 100.
 */
package com.renmevik.buraqvoip.main.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class UserPermission {
    public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    public static final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 2;
    public static final int MY_PERMISSIONS_CALL_PHONE = 3;
    public static final int MY_PERMISSIONS_SMS_SEND = 4;
    public static final int MY_PERMISSIONS_SMS_RECEIVE = 5;

    public static void getContactPermission(Activity activity) {
        String permissions[] = {
                Manifest.permission.READ_CONTACTS
        };
        if (!hasPermissions(activity, permissions)) {
            ActivityCompat.requestPermissions(activity, permissions, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
        }
    }

    public static void getAudioPermission(Activity activity) {
        String permissions[] = {
                Manifest.permission.RECORD_AUDIO
        };
        if (!hasPermissions(activity, permissions)) {
            ActivityCompat.requestPermissions(activity, permissions, MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
        }
    }

    public static void getCallPermission(Activity activity) {
        String permissions[] = {
                Manifest.permission.CALL_PHONE
        };
        if (!hasPermissions(activity, permissions)) {
            ActivityCompat.requestPermissions(activity, permissions, MY_PERMISSIONS_CALL_PHONE);
        }
    }

    public static void getSendSmsPermission(Activity activity) {
        String permissions[] = {
                Manifest.permission.SEND_SMS
        };
        if (!hasPermissions(activity, permissions)) {
            ActivityCompat.requestPermissions(activity, permissions, MY_PERMISSIONS_SMS_SEND);
        }
    }

    public static void getReceiveSmsPermission(Activity activity) {
        String permissions[] = {
                Manifest.permission.RECEIVE_SMS
        };
        if (!hasPermissions(activity, permissions)) {
            ActivityCompat.requestPermissions(activity, permissions, MY_PERMISSIONS_SMS_RECEIVE);
        }
    }

    /**
     * Asks for contacts, audio and phone state in one request; if any one of the three is missing,
     * all three are requested together.
     */
    public static void getPermissions(Activity activity) {

        String permissions[] = {
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE
        };
        if (!hasPermissions(activity, permissions)) {
            ActivityCompat.requestPermissions(activity, permissions, 100);
        }
    }

    /**
     * Returns true before Android 6.0 (API 23), where permissions are granted at install, and also
     * when the context or the list is null. Otherwise it returns false at the first permission not
     * granted, and an empty list gives true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
