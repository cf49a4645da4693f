/*
 * Robolectric tests that run the app's SIP service against FarSide's scripted registrar and phone,
 * and check what reaches the dialer, the call screen and the SipProfile singleton. Each test saves
 * settings, starts PjSipService, then drives FarSide. FarSide records the registers, dialled URIs
 * and answers it got, and the tests assert on those records. Callbacks come back on FarSide's
 * worker thread, so idleUntil, idling the main looper and FarSide.awaitIdle must run before
 * asserting. setUp resets FarSide and the shared profile so no test sees another's account, call,
 * balance or status.
 */
package com.renmevik.buraqvoip.sipcore;

import static com.renmevik.buraqvoip.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.dialpad.CallActivity;
import com.renmevik.buraqvoip.dialpad.DialerFragment;
import com.renmevik.buraqvoip.dialpad.DialpadActivity;
import com.renmevik.buraqvoip.main.Application;
import com.renmevik.buraqvoip.main.utils.ZemSettings;
import com.renmevik.buraqvoip.sipcore.engine.MyCall;
import com.renmevik.buraqvoip.sipcore.engine.SipProfile;
import com.renmevik.buraqvoip.sipcore.listener.OnIncomingCallListener;
import com.renmevik.buraqvoip.sipcore.service.PjSipService;

import apiserver.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.FarSide;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SipEngineTest {
    private final Application app = (Application) RuntimeEnvironment.getApplication();
    /**
     * One instance shared by every test and by the app code, which is why setUp clears its
     * account, call, balance and status.
     */
    private final SipProfile profile = SipProfile.getInstance();
    private ZemSettings settings;

    @Before
    public void setUp() {
        FarSide.reset();
        // Only this user and password pair is accepted, so a register with the saved settings
        // succeeds unless a test changes them.
        FarSide.addAccount("1001", "secret");
        profile.setAccount(null);
        profile.setCall(null);
        profile.setBalance("");
        profile.setLastOnlineStatus("");
        settings = new ZemSettings(app);
        settings.set_SipIp("sip.test");
        settings.setSipUser("1001");
        settings.setSipPass("secret");
        settings.save();
    }

    /**
     * Runs the service through onCreate and then onStartCommand with flags 0 and start id 1, as
     * the system would.
     */
    private void startService() {
        Robolectric.buildService(PjSipService.class).create().startCommand(0, 1);
    }

    private DialerFragment showDialer() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DialerFragment dialer = new DialerFragment();
        // commitNow gives the fragment its view before returning, so status(dialer) can read it at
        // once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, dialer).commitNow();
        return dialer;
    }

    private TextView status(DialerFragment dialer) {
        return (TextView) dialer.getView().findViewById(R.id.acc_status_text);
    }

    private int color(int id) {
        return ContextCompat.getColor(app, id);
    }

    @Test
    public void registrationShowsOnTheDialer() throws Exception {
        DialerFragment dialer = showDialer();
        startService();
        // Index 0 is the first register since setUp's reset, the one the service sent on start.
        FarSide.Register register = FarSide.registers().get(0);
        assertEquals("1001 secret sip:sip.test", register.user + " " + register.password + " " + register.registrar);
        // Waits on the colour rather than asserting at once, because the registrar's answer
        // reaches the dialer only after the worker and main looper have run.
        idleUntil(() -> status(dialer).getCurrentTextColor() == color(R.color.account_valid));
        assertEquals("Registered  ", status(dialer).getText().toString());
        assertEquals(color(R.color.account_valid), profile.getStatusColor(app));
    }

    @Test
    public void statusTextAndColourFollowTheRegistrarsAnswer() throws Exception {
        startService();
        // Each row is a registrar code, the expected status string and the expected colour; 401,
        // 403 and 404 share one message, and 500 and 0 both expect the registering text.
        int[][] cases = {{200, R.string.acct_registered, R.color.account_valid},
                {401, R.string.user_not_found, R.color.account_error},
                {403, R.string.user_not_found, R.color.account_error},
                {404, R.string.user_not_found, R.color.account_error},
                {408, R.string.request_time_out, R.color.account_error},
                {503, R.string.check_internet, R.color.account_error},
                {500, R.string.acct_registering, R.color.account_unregistered},
                {0, R.string.acct_registering, R.color.account_unregistered}};
        for (int[] c : cases) {
            // Resets per case so an earlier case's answer code or records do not carry into this
            // one.
            FarSide.reset();
            FarSide.answerRegisters(c[0]);
            PjSipService.handler.sendEmptyMessage(101);
            // Idling the main looper runs the handler message; awaitIdle then lets FarSide deliver
            // its answer before the status is read.
            shadowOf(app.getMainLooper()).idle();
            FarSide.awaitIdle();
            assertEquals("code " + c[0], app.getString(c[1]), profile.getStatusText(app));
            assertEquals("code " + c[0], color(c[2]), profile.getStatusColor(app));
        }
    }

    @Test
    public void reconnectRegistersWithTheSettingsAsTheyAreThen() throws Exception {
        // A wrong password makes the first register fail, so the dialer shows "User not found"
        // before the reconnect.
        settings.setSipPass("wrong");
        settings.save();
        DialerFragment dialer = showDialer();
        startService();
        idleUntil(() -> status(dialer).getText().toString().startsWith("User not found"));

        settings.setSipUser("2002");
        settings.setSipPass("other");
        settings.save();
        // The new account must exist on FarSide, or the reconnect would fail too and the wait
        // below would never end.
        FarSide.addAccount("2002", "other");
        Message.obtain(DialerFragment.handler, DialerFragment.MSG_TYPE.SIP_RECONNECT).sendToTarget();
        idleUntil(() -> status(dialer).getText().toString().startsWith("Registered"));
        List<FarSide.Register> registers = FarSide.registers();
        // The list keeps every register, the failed one included, so the last one is the
        // reconnect's.
        FarSide.Register last = registers.get(registers.size() - 1);
        assertEquals("2002 other", last.user + " " + last.password);
    }

    @Test
    public void balanceShownAfterRegistrationAndAfterEachCall() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            server.credit("1001", "12.50");
            // The balance link is saved before the activity and service start, so the first fetch
            // after registration finds it.
            settings.setBalanceLink(server.balanceLink("1001"));
            settings.save();
            DialpadActivity pad = Robolectric.buildActivity(DialpadActivity.class).setup().get();
            TextView balance = (TextView) pad.findViewById(R.id.balance);
            startService();
            idleUntil(() -> balance.getText().toString().equals("12.50"));

            // Takes 2.25 off 12.50, so the next fetch should show BigDecimal's plain string
            // "10.25".
            server.credit("1001", "-2.25");
            PjSipService.handler.obtainMessage(6).sendToTarget();
            idleUntil(() -> balance.getText().toString().equals("10.25"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void incomingCallRingsAndOpensTheCallScreen() throws Exception {
        // The listener may add to this list from another thread while the test reads it.
        List<MyCall> told = new CopyOnWriteArrayList<>();
        app.addUIListener(OnIncomingCallListener.class, told::add);
        startService();
        // Lets registration finish before the call comes in.
        FarSide.awaitIdle();
        FarSide.callIn("sip:3003@sip.test");
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), intent.getComponent().getClassName());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context, such as the service or the application.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(profile.isInComingCall());
        assertEquals(Collections.singletonList(profile.getCall()), told);
        // Only a 180 was sent, so the app rang but did not answer on its own.
        assertEquals(Collections.singletonList(180), FarSide.answers());
    }

    @Test
    public void callEventsReachTheCallScreen() throws Exception {
        // The record-audio permission is granted first; the assertion below expects the click to
        // dial at once.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        startService();
        DialerFragment dialer = showDialer();
        ((TextView) dialer.getView().findViewById(R.id.phonedialpad)).setText("4004");
        dialer.getView().findViewById(R.id.make_call_button).performClick();
        // The dialled URI joins the typed number with the saved SIP host.
        assertEquals(Collections.singletonList("sip:4004@sip.test"), FarSide.callUris());
        assertTrue(!profile.isInComingCall());

        Intent intent = shadowOf(dialer.getActivity()).getNextStartedActivity();
        FarSide.awaitIdle(); // the 183 is in before the screen opens, as in CallActivityTest
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, intent).setup().get();
        TextView line = (TextView) screen.findViewById(R.id.callview_callDuration);
        // The screen's line should then step through calling, ringing and confirmed as FarSide
        // rings, answers and hangs up.
        idleUntil(() -> line.getText().toString().equals(app.getString(R.string.call_in_calling_state)));
        FarSide.ring();
        idleUntil(() -> line.getText().toString().equals(app.getString(R.string.call_ringing_state)));
        FarSide.answer();
        idleUntil(() -> line.getText().toString().equals(app.getString(R.string.call_in_confirmed_state)));
        FarSide.hangUp();
        // Hanging up should finish the screen and clear the profile's call.
        idleUntil(screen::isFinishing);
        assertNull(profile.getCall());
    }
}
