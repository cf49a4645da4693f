/*
 * Checks the sign-in screen without a server. A filled form stores the et_oppcode value, the
 * trimmed user, the password and the created flag, then starts PjSipService and MainActivity. The
 * second test covers the user prefilled from settings, the dialog that lists each empty field, the
 * snackbar shown with no network, and cancel. welcomeOpens() builds a fresh WelcomeActivity for
 * each button and returns the class it started.
 */
package com.renmevik.buraqvoip.main.activity;

import static com.renmevik.buraqvoip.main.activity.AuthTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.TestSupport;
import com.renmevik.buraqvoip.dialpad.DialerFragment;
import com.renmevik.buraqvoip.main.utils.ZemSettings;
import com.renmevik.buraqvoip.sipcore.service.PjSipService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sign-in, and the welcome screen that leads to it. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    @Before
    public void setUp() {
        prepare();
        // handler is a static field of DialerFragment, so it outlives a single test; it is cleared
        // before each.
        DialerFragment.handler = null;
    }

    @Test
    public void signInSavesTheAccountStartsTheSipServiceAndOpensTheMainScreen() throws Exception {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(activity, R.id.et_oppcode, "1234");
        // The spaces around the number are trimmed before saving, as the getSipUser assertion
        // shows.
        type(activity, R.id.et_pin, " " + USER + " ");
        type(activity, R.id.et_password_pin, "secret");
        click(activity, R.id.btn_login_pin);
        TestSupport.idleUntil(activity::isFinishing);

        ZemSettings settings = new ZemSettings(app());
        assertEquals("1234", settings.getOppCode());
        assertEquals(USER, settings.getSipUser());
        assertEquals("secret", settings.getSipPass());
        assertTrue(settings.isAccountCreated());
        assertEquals(PjSipService.class.getName(), startedService());
        assertEquals(MainActivity.class.getName(), started(activity));
    }

    @Test
    public void savedValuesComeBackEmptyFieldsAreListedAndAFailedLoadShowsInTheSnackbar() throws Exception {
        // An empty API address with USER saved; the screen fills its user field from settings.
        save("", USER);
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertEquals(USER, text(activity, R.id.et_pin));
        click(activity, R.id.btn_login_pin);
        // Each empty field adds its label followed by ", ", user before password, so even one
        // missing field ends in a comma and space.
        assertEquals("Empty Password, ", dialogMessage());
        type(activity, R.id.et_pin, "");
        click(activity, R.id.btn_login_pin);
        assertEquals("Empty User Name, Empty Password, ", dialogMessage());

        // With no active network the login stops before anything is started.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(activity, R.id.et_pin, USER);
        type(activity, R.id.et_password_pin, "secret");
        click(activity, R.id.btn_login_pin);
        // The snackbar appears later, so the test waits until its text view exists.
        TestSupport.idleUntil(() -> activity.findViewById(R.id.snackbar_text) != null);
        assertEquals("No Internet Connection", text(activity, R.id.snackbar_text));
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(activity, R.id.btn_cancel);
        assertTrue(activity.isFinishing());
    }

    private static String welcomeOpens(int button) {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Clicked directly, without the looper idle that AuthTests.click adds.
        welcome.findViewById(button).performClick();
        assertTrue(welcome.isFinishing());
        return started(welcome);
    }

    @Test
    public void welcomeOpensSignInOrSignUp() {
        assertEquals(SignInActivity.class.getName(), welcomeOpens(R.id.btn_sign_in));
        assertEquals(SignUpActivity.class.getName(), welcomeOpens(R.id.btn_sign_up));
    }
}
