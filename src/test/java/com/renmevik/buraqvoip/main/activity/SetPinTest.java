/*
 * Checks the PIN screen against a local ApiServer where setUp has already signed up the test
 * number. enter() types a PIN and taps confirm. An accepted PIN leads to the created-account flag,
 * PjSipService and MainActivity; a three-digit PIN is stopped with a toast before anything is
 * awaited, and a PIN the server refuses is reported while the screen stays open.
 */
package com.renmevik.buraqvoip.main.activity;

import static com.renmevik.buraqvoip.main.activity.AuthTests.*;
import static org.junit.Assert.*;

import apiserver.ApiServer;

import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.TestSupport;
import com.renmevik.buraqvoip.main.requestHandler.ApiUtils;
import com.renmevik.buraqvoip.main.utils.APIClass;
import com.renmevik.buraqvoip.main.utils.ZemSettings;
import com.renmevik.buraqvoip.sipcore.service.PjSipService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetPinTest {

    private ApiServer server;

    /** A signed-up account whose confirmation code is its password. */
    @Before
    public void setUp() {
        prepare();
        server = ApiServer.start();
        save(server.address(), USER);
        // Creates the account on the server so a PIN can be set for USER; the returned value is
        // not needed.
        ApiUtils.getAPIService(app()).createUser(APIClass.apiKey, "+44", "7700900123").blockingFirst();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the same activity so a test can build and enter in one expression.
     */
    private SetPin enter(SetPin activity, String pin) {
        type(activity, R.id.new_pin, pin);
        click(activity, R.id.btn_yes);
        return activity;
    }

    @Test
    public void aNewPinIsStoredAndOpensTheMainScreen() throws Exception {
        SetPin activity = enter(Robolectric.buildActivity(SetPin.class).setup().get(), "1234");
        // Saving goes through the server; the screen finishes once it has opened the main screen.
        TestSupport.idleUntil(activity::isFinishing);

        assertEquals("Pin successfully saved", ShadowToast.getTextOfLatestToast());
        assertTrue(new ZemSettings(app()).isAccountCreated());
        assertEquals(PjSipService.class.getName(), startedService());
        assertEquals(MainActivity.class.getName(), started(activity));
    }

    @Test
    public void shortPinsStopAtTheScreenAndARefusedPinIsReported() throws Exception {
        SetPin activity = enter(Robolectric.buildActivity(SetPin.class).setup().get(), "123");
        // Checked right after the click with no waiting, so the length rule is applied before any
        // request.
        assertEquals("Pin size is bellow 4 digits.", ShadowToast.getTextOfLatestToast());

        // Four characters pass the length check, so "12ab" reaches the server, which refuses it.
        enter(activity, "12ab");
        TestSupport.idleUntil(() -> "Pin saved failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
