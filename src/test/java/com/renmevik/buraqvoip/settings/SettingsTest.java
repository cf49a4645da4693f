/*
 * Exercises the settings tab of MainActivity, launched through MainScreenTest's reset and launch,
 * and the Notification and Privacy screens it opens. open() taps a row in the tab and returns the
 * Intent the activity started, which tests feed back into buildActivity. Notification switches are
 * shown from and saved to settings, and the keypad tab reads them: with sound off and vibration
 * on, a key vibrates for 50 ms and plays no tone.
 */
package com.renmevik.buraqvoip.settings;

import static android.os.Looper.getMainLooper;
import static com.renmevik.buraqvoip.main.MainScreenTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.TestSupport;
import com.renmevik.buraqvoip.dialpad.DialpadActivity;
import com.renmevik.buraqvoip.main.MainScreenTest;
import com.renmevik.buraqvoip.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The application context, used for colours, strings and system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private View settingsView;

    /** MainActivity as the app starts it, on its settings tab. */
    @Before
    public void openSettingsTab() {
        MainScreenTest.reset();
        activity = MainScreenTest.launch().get();
        click(activity.findViewById(R.id.navigation_settings));
        // fragment_settings' root, as other tabs have a regStatus too
        settingsView = (View) activity.findViewById(R.id.privacy).getParent();
    }

    private Intent open(int id) {
        click(settingsView.findViewById(id));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void settingsTabLinksOpenTheirScreensAndTheStatusIconFollowsTheRegistration() throws Exception {
        ImageView status = (ImageView) settingsView.findViewById(R.id.regStatus);
        MainScreenTest.startEngine("1001", "pw");
        PorterDuffColorFilter valid = new PorterDuffColorFilter(ContextCompat.getColor(app, R.color.account_valid), PorterDuff.Mode.SRC_ATOP);
        // After startEngine the test polls until the icon's filter equals one built from
        // account_valid with SRC_ATOP.
        TestSupport.idleUntil(() -> valid.equals(status.getColorFilter()));

        assertEquals(PrivacyActivity.class.getName(), open(R.id.privacy).getComponent().getClassName());
        assertEquals(NotificationActivity.class.getName(), open(R.id.notification).getComponent().getClassName());
        assertEquals(DialpadActivity.class.getName(), open(R.id.dialpad).getComponent().getClassName());
        Intent share = open(R.id.tell_a_friend);
        // Action and data are joined so one assertion checks both: a view of the bare sms: URI.
        assertEquals(Intent.ACTION_VIEW + " sms:", share.getAction() + " " + share.getDataString());
        assertTrue(share.getStringExtra("sms_body").contains("Download"));
    }

    @Test
    public void notificationSwitchesShowAndSaveTheSettingsAndTheDialPadFollowsThem() {
        // Built from the Intent the settings row started, so it opens as the tab opens it.
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, open(R.id.notification)).setup().get();
        Switch sound = (Switch) screen.findViewById(R.id.sound);
        Switch vibration = (Switch) screen.findViewById(R.id.vibration);
        // Defaults: sound on, vibration off.
        assertTrue(sound.isChecked());
        assertFalse(vibration.isChecked());
        click(sound);
        click(vibration);
        click(screen.findViewById(R.id.back));
        assertTrue(screen.isFinishing());

        // saved: a dial pad key now vibrates and plays no tone, and the screen shows them again
        click(activity.findViewById(R.id.navigation_keypad));
        // Pressing a dial pad key on the keypad tab shows the effect of the switches just saved.
        click(activity.findViewById(R.id.button5));
        assertEquals(50, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());

        // Built without an Intent, the screen still shows the saved values, so they come from
        // settings rather than the Intent.
        screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertFalse(((Switch) screen.findViewById(R.id.sound)).isChecked());
        assertTrue(((Switch) screen.findViewById(R.id.vibration)).isChecked());
    }

    @Test
    public void privacyShowsTheStatementAndItsBackArrowClosesIt() {
        PrivacyActivity screen = Robolectric.buildActivity(PrivacyActivity.class, open(R.id.privacy)).setup().get();
        // The text shown is the privacy_statement string resource.
        assertEquals(app.getString(R.string.privacy_statement),
                ((TextView) screen.findViewById(R.id.privacy_statement)).getText().toString());
        click(screen.findViewById(R.id.back));
        assertTrue(screen.isFinishing());
    }
}
