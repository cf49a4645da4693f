/*
 * Drives the sign-up screen. signUp() picks the first suggested country, types a number and taps
 * sign up while RxJava's io scheduler is swapped for trampoline, then saves the local ApiServer's
 * address. Tests follow a new number to the code screen, check that a start cancelled and left
 * sends no message, check the button's length rule and back arrow, and compare a known number with
 * one the server refuses.
 */
package com.renmevik.buraqvoip.main.activity;

import static com.renmevik.buraqvoip.main.activity.AuthTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import apiserver.ApiServer;

import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.TestSupport;
import com.renmevik.buraqvoip.main.utils.ZemSettings;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    private ApiServer server;
    /**
     * Kept as a field so a test can drive the activity's later lifecycle, as the cancel test does
     * with pause, stop and destroy.
     */
    private ActivityController<SignUpActivity> screen;

    @Before
    public void setUp() {
        prepare();
        // The country suggestions show only in a visible window.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        server = ApiServer.start();
    }

    @After
    public void tearDown() {
        // Cleared so the visible-window setting does not reach other test classes in the same JVM.
        System.clearProperty("robolectric.areWindowsMarkedVisible");
        server.stop();
    }

    /**
     * Picks the first suggested country, types the number, taps sign up. The configuration load
     * runs inline; api_ip then points at the stand-in before the looper delivers its result.
     */
    private SignUpActivity signUp(String country, String phone) throws Exception {
        screen = Robolectric.buildActivity(SignUpActivity.class).setup().windowFocusChanged(true);
        SignUpActivity activity = screen.get();
        AutoCompleteTextView countryField = activity.findViewById(R.id.actv_country);
        countryField.requestFocus();
        countryField.setText(country);
        // Filtering runs asynchronously, so the test waits for the popup before picking from it.
        TestSupport.idleUntil(countryField::isPopupShowing);
        // mPopup is the field's private ListPopupWindow; clicking item 0 selects the first
        // suggestion as a tap would.
        ReflectionHelpers.<ListPopupWindow>getField(countryField, "mPopup").performItemClick(0);
        type(activity, R.id.et_phone_number, phone);
        // Any io-scheduled work runs on the calling thread during the click.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            click(activity, R.id.btnSignup);
        } finally {
            // Reset in finally so later Rx work is scheduled normally even if the click throws.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        // A null user keeps the saved SIP user and only replaces the address.
        save(server.address(), null);
        return activity;
    }

    @Test
    public void signUpRegistersTheNumberAndOpensTheCodeScreen() throws Exception {
        // Lowercase "united k" still matches; the space in the number is dropped and 44 put in
        // front, so "7700 900123" becomes USER.
        SignUpActivity activity = signUp("united k", "7700 900123");
        assertEquals("United Kingdom", text(activity, R.id.actv_country));
        // Index 0 is the left compound drawable, present once a country is picked.
        assertNotNull(((EditText) activity.findViewById(R.id.et_phone_number)).getCompoundDrawables()[0]);
        TestSupport.idleUntil(activity::isFinishing);

        assertEquals(USER, new ZemSettings(app()).getSipUser());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtpInsert.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getStringExtra("userId"));
        assertTrue(server.outbox().get(0).matches("Your confirmation code is \\d+"));
    }

    @Test
    public void cancelledAndLeftBeforeTheConfigurationLoadsItRegistersNothing() throws Exception {
        SignUpActivity activity = signUp("United K", "7700900123");
        // The dialog is cancelled and the screen backed out of and destroyed while the
        // configuration result still waits on the main looper.
        ShadowDialog.getLatestDialog().cancel();
        activity.onBackPressed();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The pause gives any request started by the click time to finish before the looper is
        // idled again, so a late registration would show in the outbox.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.outbox().isEmpty());
    }

    @Test
    public void theButtonEnablesAboveSevenCharactersAndBackOpensWelcome() {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        Button button = activity.findViewById(R.id.btnSignup);
        assertFalse(button.isEnabled());
        // Seven characters leave the button off; eight, counting the space, turn it on.
        type(activity, R.id.et_phone_number, "1234567");
        assertFalse(button.isEnabled());
        type(activity, R.id.et_phone_number, "1234 567");
        assertTrue(button.isEnabled());
        // Once enabled, the button's text takes colorPrimary.
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), button.getCurrentTextColor());

        click(activity, R.id.imv_back);
        assertTrue(activity.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), started(activity));
    }

    @Test
    public void aKnownNumberGoesOnAsExistingAndOtherAnswersShowInADialog() throws Exception {
        SignUpActivity first = signUp("United K", "7700900123");
        TestSupport.idleUntil(first::isFinishing);
        SignUpActivity known = signUp("United K", "7700900123");
        TestSupport.idleUntil(known::isFinishing);
        assertEquals("User exist. Confirmation code sent again",
                shadowOf(known).getNextStartedActivity().getStringExtra("userExist"));
        // Both registrations sent a code, the second as a resend.
        assertEquals(2, server.outbox().size());

        // A 16-digit number the server refuses; awaitAlert waits for the new alert.
        SignUpActivity refused = signUp("United K", "7700900123456789");
        assertEquals("Invalid phone number", awaitAlert());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's handler runs on the looper; afterwards the screen is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refused.isFinishing());
    }
}
