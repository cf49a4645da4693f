/*
 * Drives the confirmation-code screen against a local ApiServer. setUp starts the server, saves
 * its address with the test number as SIP user, and only then builds the API client. register()
 * signs the number up, which puts a code message in the server's outbox, and lastCode() reads the
 * newest one back. open() launches OtpInsert with a userId or userExist extra and, when given a
 * code, submits it. The tests cover a code delivered by SMS, an existing user with a PIN, and
 * refused codes.
 */
package com.renmevik.buraqvoip.main.activity;

import static com.renmevik.buraqvoip.main.activity.AuthTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import apiserver.ApiServer;

import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.TestSupport;
import com.renmevik.buraqvoip.main.requestHandler.APIService;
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

@RunWith(RobolectricTestRunner.class)
public class OtpInsertTest {

    /**
     * The server's answer for a number that is already registered; SignUpActivity passes this text
     * to OtpInsert as the userExist extra.
     */
    private static final String EXISTS = "User exist. Confirmation code sent again";
    private ApiServer server;
    private APIService api;

    @Before
    public void setUp() {
        prepare();
        server = ApiServer.start();
        // The client on the next line is built only after the address is saved, since this is the
        // only place the test gives it.
        save(server.address(), USER);
        api = ApiUtils.getAPIService(app());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String register() {
        // Registers the parts of USER and returns the id the server assigns; blockingFirst waits
        // for the answer on the test thread.
        return api.createUser(APIClass.apiKey, "+44", "7700900123").blockingFirst().getUser_id();
    }

    private String lastCode() {
        // Newest outbox message with every non-digit removed, e.g. "Your confirmation code is
        // 4821" gives "4821"; after a second registration this is the resent code.
        return server.outbox().get(server.outbox().size() - 1).replaceAll("\\D", "");
    }

    private OtpInsert open(String extra, String value, String code) {
        OtpInsert activity = Robolectric.buildActivity(OtpInsert.class,
                new Intent(app(), OtpInsert.class).putExtra(extra, value)).setup().get();
        // With code null the screen is only launched; otherwise the code is typed and confirm is
        // tapped through AuthTests.click, which idles the looper first.
        if (code != null) {
            type(activity, R.id.otp_code, code);
            click(activity, R.id.btn_yes);
        }
        return activity;
    }

    /** A GSM SMS-DELIVER PDU from 1234 with the text in the 7-bit alphabet. */
    private static byte[] pdu(String text) {
        byte[] head = {0, 4, 4, (byte) 0x81, 0x21, 0x43, 0, 0, 0x52, 0x10, 0x10, 0, 0, 0, 0, (byte) text.length()};
        // n septets need (n*7+7)/8 bytes, rounded up; e.g. 6 characters take 42 bits, and 49/8
        // gives 6 bytes.
        byte[] pdu = new byte[head.length + (text.length() * 7 + 7) / 8];
        System.arraycopy(head, 0, pdu, 0, head.length);
        for (int i = 0; i < text.length(); i++) {
            // Character i starts at bit i*7 of the body; at is the byte it starts in and bit % 8
            // its offset there.
            int bit = i * 7, at = head.length + bit / 8, c = text.charAt(i);
            // The low 8 - offset bits of the character land in byte at; the byte cast drops
            // whatever does not fit.
            pdu[at] |= (byte) (c << (bit % 8));
            // From offset 2 up, 7 bits run past the byte, so the top bits go into the next one;
            // e.g. i = 2 gives bit 14, offset 6, so c << 6 keeps two bits and c >> 2 carries the
            // other five.
            if (bit % 8 > 1) {
                pdu[at + 1] |= (byte) (c >> (8 - bit % 8));
            }
        }
        return pdu;
    }

    @Test
    public void theCodeSmsVerifiesTheNumberAndAsksForANewPin() throws Exception {
        // RECEIVE_SMS is denied so the screen has to ask for it, which the next assertion checks.
        shadowOf(app()).denyPermissions(Manifest.permission.RECEIVE_SMS);
        OtpInsert activity = open("userId", register(), null);
        assertEquals(Manifest.permission.RECEIVE_SMS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // begun by hand, the code is verified once the SMS has written it, and only then
        type(activity, R.id.otp_code, "12");
        // The PDU wraps the first outbox message, the code register() produced, and is broadcast
        // through the app.
        app().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu(server.outbox().get(0))}));
        TestSupport.idleUntil(activity::isFinishing);

        // The SMS replaced the partial "12" with the whole code.
        assertEquals(lastCode(), text(activity, R.id.otp_code));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wellcome_view).getVisibility());
        // Joined so one assertion checks both: the code becomes the SIP password.
        assertEquals(USER + " " + lastCode(), new ZemSettings(app()).getSipUser() + " " + new ZemSettings(app()).getSipPass());
        assertEquals(SetPin.class.getName(), started(activity));
    }

    @Test
    public void aKnownNumberWithAPinIsCheckedByUserAndCodeAndOpensTheMainScreen() throws Exception {
        // The first registration and the PIN make the account; the second registration of the same
        // number takes the existing-user answer and sends the code again.
        register();
        api.setPin(USER, "1234", APIClass.apiKey).blockingFirst();
        register();
        OtpInsert activity = open("userExist", EXISTS, lastCode());
        TestSupport.idleUntil(activity::isFinishing);

        ZemSettings settings = new ZemSettings(app());
        // For an existing user the resent code is stored as the SIP password.
        assertEquals(lastCode(), settings.getSipPass());
        assertTrue(settings.isAccountCreated());
        assertEquals(PjSipService.class.getName(), startedService());
        assertEquals(MainActivity.class.getName(), started(activity));
    }

    @Test
    public void wrongCodesAreRefusedAndProceedOpensSignIn() throws Exception {
        // A one-digit code for a new user; awaitAlert waits for the server's refusal.
        open("userId", register(), "1");
        assertEquals("Invalid confirmation code", awaitAlert());
        ZemSettings settings = new ZemSettings(app());
        // The refusal leaves both SIP user and password empty, hence the comparison with "".
        assertEquals("", settings.getSipUser() + settings.getSipPass());

        // The refusal cleared the user, so address and USER are saved again before the
        // existing-user case.
        save(server.address(), USER);
        OtpInsert activity = open("userExist", EXISTS, "1");
        // With the userExist extra the same bad code gets a different message.
        assertEquals("User Not Found", awaitAlert());

        click(activity, R.id.btn_proceed_to_login);
        assertEquals(SignInActivity.class.getName(), started(activity));
    }
}
