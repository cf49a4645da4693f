package com.renmevik.buraqvoip.main.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;


import com.renmevik.buraqvoip.TestSupport;
import com.renmevik.buraqvoip.main.utils.ZemSettings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps the sign-in and sign-up screen tests share. */
final class AuthTests {

    static final String USER = "447700900123";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Opens ButterKnife's click debounce and grants what the screens would otherwise ask for.
     */
    static void prepare() {
        TestSupport.reopenClicks();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
    }

    /** Saves the API server's address and, when given, the SIP user. */
    static void save(String apiIp, String user) {
        ZemSettings settings = new ZemSettings(app());
        settings.set_api_ip(apiIp);
        if (user != null) {
            settings.setSipUser(user);
        }
        settings.save();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks after the looper has run, so the debounce lets the click through. */
    static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static String startedService() {
        return shadowOf(app()).getNextStartedService().getComponent().getClassName();
    }

    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits for a new CustomDialouge alert, which comes after the server's answer. */
    static String awaitAlert() throws Exception {
        Dialog shown = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != shown);
        return dialogMessage();
    }
}
