/*
 * Checks where the launcher splash screen sends the user. On a fresh install it opens the welcome
 * screen, whose sign-up button starts the sign-up screen. Once the saved settings mark an account
 * as created, a new splash launch opens the main screen.
 */
package com.renmevik.buraqvoip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renmevik.buraqvoip.main.activity.MainActivity;
import com.renmevik.buraqvoip.main.activity.SignUpActivity;
import com.renmevik.buraqvoip.main.activity.SplashScreen;
import com.renmevik.buraqvoip.main.activity.WelcomeActivity;
import com.renmevik.buraqvoip.main.utils.ZemSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * Runs SplashScreen through its whole start-up, requires that it finishes itself, and returns
     * the intent it started so callers can check the target class.
     */
    private Intent launchSplash() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void routesToWelcomeUntilAnAccountIsCreatedThenToTheMainScreen() {
        Intent welcome = launchSplash();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        activity.findViewById(R.id.btn_sign_up).performClick();
        assertEquals(SignUpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The account flag is saved before the second splash launch, so that launch reads the
        // created state.
        ZemSettings settings = new ZemSettings(RuntimeEnvironment.getApplication());
        settings.setIsAccountCreated(true);
        settings.save();

        assertEquals(MainActivity.class.getName(), launchSplash().getComponent().getClassName());
    }
}
