/*
 * Drives the call screen end to end under Robolectric against FarSide, the SIP peer the test
 * controls. setUp registers account 1001 with FarSide, saves the same credentials in the app's
 * settings, grants audio and contacts permissions, adds a proximity sensor, a ring volume and the
 * ringtone's media, and starts PjSipService. Each test opens CallActivity from the intent the app
 * itself started: the dial pad's for outgoing calls, the application's for incoming ones. It then
 * pushes far-side events and calls settle so FarSide and the main looper both drain before any
 * assertion. Every call ends in assertClosed, and the call-log rows are read back through
 * DBHandlerCallLog.
 */
package com.renmevik.buraqvoip.dialpad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.TestSupport;
import com.renmevik.buraqvoip.calllog.db.DBHandlerCallLog;
import com.renmevik.buraqvoip.calllog.utils.StoreCallLog;
import com.renmevik.buraqvoip.main.Application;
import com.renmevik.buraqvoip.main.utils.ZemSettings;
import com.renmevik.buraqvoip.sipcore.engine.SipProfile;
import com.renmevik.buraqvoip.sipcore.service.PjSipService;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.FarSide;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;


/**
 * The call screen against the pjsua2 stand-in's far side: outgoing, in-call controls, incoming.
 */
@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {
    /**
     * The app's own Application subclass; the cast throws ClassCastException if the runner builds
     * a different application class.
     */
    private final Application app = (Application) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reopenClicks();
        // FarSide and the SipProfile singleton are static, so the previous test's accounts,
        // recorded calls and current call are cleared first.
        FarSide.reset();
        FarSide.addAccount("1001", "secret");
        SipProfile.getInstance().setCall(null);
        ZemSettings settings = new ZemSettings(app);
        settings.setSipUser("1001");
        settings.setSipPass("secret");
        settings.set_SipIp("sip.test");
        settings.save();
        // RECORD_AUDIO is what lets the dial pad place a call (see DialpadActivityTest).
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS);
        // The host's side of the screen: a proximity sensor, a ring volume and the ringtone's media.
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Without a proximity sensor registered, the sensor event sent in incomingCall would have
        // no default sensor to come from.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        // Registering media info for the raw ringtone URI lets ShadowMediaPlayer prepare it: 3000
        // ms long, no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                Uri.parse("android.resource://com.renmevik.buraqvoip/" + R.raw.triotone)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Starts the service with flags 0 and start id 1; settle then lets the registration with
        // FarSide finish before any test runs.
        Robolectric.buildService(PjSipService.class).create().startCommand(0, 1);
        settle();
    }

    private static void settle() {
        // FarSide is drained first so the events it posts are already queued when the main looper
        // is idled.
        FarSide.awaitIdle();
        shadowOf(getMainLooper()).idle();
    }

    /** Lets the screen's clock run, a second at a time (the timer reposts itself each tick). */
    private static void seconds(int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static String text(CallActivity call, int id) {
        return ((TextView) call.findViewById(id)).getText().toString();
    }

    /**
     * Idling after the click runs whatever the click handler posted to the main looper.
     */
    private static void click(Activity call, int id) {
        call.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private List<StoreCallLog> rows() {
        return new DBHandlerCallLog(app).getAllCallLogs();
    }

    /** Dials from the app's own code and opens the screen it starts. */
    private ActivityController<CallActivity> dial(String number) {
        // The "lowCostCall" extra pre-fills the pad with the number. Robolectric does not create
        // the activity that the call button starts, so it is built from the pad's next started
        // intent.
        DialpadActivity pad = Robolectric.buildActivity(DialpadActivity.class,
                new Intent().putExtra("lowCostCall", number)).setup().get();
        click(pad, R.id.make_call_button);
        return Robolectric.buildActivity(CallActivity.class, shadowOf(pad).getNextStartedActivity()).setup();
    }

    /** The far side calls in; the service opens the screen. */
    private ActivityController<CallActivity> ringIn(String fromUri) {
        // The service starts the screen from the application context, so its intent is read from
        // the application's shadow, not from an activity.
        FarSide.callIn(fromUri);
        settle();
        return Robolectric.buildActivity(CallActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    /** The screen has closed itself; the host then takes it down. */
    private static void assertClosed(ActivityController<CallActivity> screen) {
        // Checks that the screen called finish() itself, then drives it through destroy so its
        // teardown runs; the wake-lock check in incomingCall depends on this.
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    /** Drags the handle from where it rests onto the given target. */
    private static void drag(CallActivity call, int targetId) {
        // Lets work posted up to 100 ms ahead run before view positions are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        View box = call.findViewById(R.id.container_accept);
        View handle = call.findViewById(R.id.image_accept);
        View target = call.findViewById(targetId);
        // Start point is the handle's centre; only x changes during the drag, so the gesture is a
        // horizontal swipe at the handle's height.
        float x = handle.getLeft() + handle.getWidth() / 2f, y = handle.getTop() + handle.getHeight() / 2f;
        float tx = target.getLeft() + target.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // Each step is {action, where}: 0 puts the event at the handle, 1 at the target's centre.
        // So DOWN lands on the handle and MOVE and UP land on the target, all stamped with the
        // same time.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            MotionEvent e = MotionEvent.obtain(t, t, step[0], step[1] == 0 ? x : tx, y, 0);
            // Sent through the container, so the container and its children see the gesture as the
            // framework would deliver it.
            box.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void outgoingCall() throws Exception {
        DialpadActivity pad = Robolectric.buildActivity(DialpadActivity.class).setup().get();
        for (int id : new int[]{R.id.button5, R.id.button5, R.id.button1, R.id.button2}) {
            pad.findViewById(id).performClick();
        }
        click(pad, R.id.make_call_button);
        assertEquals(Arrays.asList("sip:5512@sip.test"), FarSide.callUris());
        // The 183 is in before the screen opens: the screen reads it from the call, not from a
        // callback that could fall between its onCreate and onResume on a slow host.
        settle();
        ActivityController<CallActivity> screen =
                Robolectric.buildActivity(CallActivity.class, shadowOf(pad).getNextStartedActivity()).setup();
        CallActivity call = screen.get();
        assertEquals("5512", text(call, R.id.callview_callerName));
        assertEquals("Calling…", text(call, R.id.callview_callDuration));
        // The status line goes Calling… to Ringing… to Connected as FarSide reports each step, and
        // then becomes the running timer.
        FarSide.ring();
        settle();
        assertEquals("Ringing…", text(call, R.id.callview_callDuration));
        FarSide.answer();
        settle();
        assertEquals("Connected", text(call, R.id.callview_callDuration));
        seconds(2);
        // Two one-second ticks after answer show as hours:minutes:seconds.
        assertEquals("00:00:02", text(call, R.id.callview_callDuration));
        FarSide.hangUp();
        settle();
        assertClosed(screen);
        List<StoreCallLog> rows = rows();
        assertEquals(1, rows.size());
        // The log row keeps the dialled number, the type and the same duration the timer last
        // showed.
        assertEquals("5512 Outgoing 00:00:02", rows.get(0).getNumber() + " " + rows.get(0).getCallType() + " " + rows.get(0).getDuration());
    }

    @Test
    public void inCallControls() throws Exception {
        ActivityController<CallActivity> screen = dial("700");
        CallActivity call = screen.get();
        FarSide.answer();
        settle();
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Each button toggles its AudioManager state, so a second click restores it.
        click(call, R.id.call_mute_button);
        click(call, R.id.call_loudSpeaker_button);
        assertTrue(audio.isMicrophoneMute() && audio.isSpeakerphoneOn());
        click(call, R.id.call_mute_button);
        click(call, R.id.call_loudSpeaker_button);
        assertFalse(audio.isMicrophoneMute() || audio.isSpeakerphoneOn());
        click(call, R.id.call_hold_button);
        click(call, R.id.call_hold_button);
        // Two hold clicks must reach FarSide as hold, then unhold.
        assertEquals(Arrays.asList("hold", "unhold"), FarSide.holds());

        click(call, R.id.call_dtmf_button);
        // The DTMF keypad is a DialogFragment added under the tag "dialog".
        Dialog keypad = ((DialogFragment) call.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        for (int id : new int[]{R.id.button4, R.id.buttonstar, R.id.buttonpound}) {
            keypad.findViewById(id).performClick();
        }
        // Each key is both shown on the keypad and sent to the far side as DTMF.
        assertEquals("4*#", ((TextView) keypad.findViewById(R.id.digitsText)).getText().toString());
        assertEquals("4*#", FarSide.dtmfDigits());

        click(call, R.id.callview_hangup_button);
        assertClosed(screen);
        // A local hang-up shows up in FarSide's answers as one 603.
        assertEquals(Arrays.asList(603), FarSide.answers());

        // the same end from the "more" menu
        screen = dial("701");
        FarSide.answer();
        settle();
        click(screen.get(), R.id.listShow);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The shadow does not render the menu, so the item is fed straight to the popup's click
        // listener. This must end the call just as the hang-up button does, adding a second 603.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_hang_up));
        assertClosed(screen);
        assertEquals(Arrays.asList(603, 603), FarSide.answers());
        // Both calls are logged, one row each.
        assertEquals(2, rows().size());
    }

    @Test
    public void incomingCall() throws Exception {
        ActivityController<CallActivity> screen = ringIn("\"Bob\" <sip:2002@sip.test>");
        CallActivity call = screen.get();
        // The name shown is the URI's user part, 2002, not the display name "Bob".
        assertEquals("2002", text(call, R.id.callview_callerName));
        assertEquals(View.VISIBLE, call.findViewById(R.id.container_accept).getVisibility());
        assertTrue(call.rippleBackground.isRippleAnimationRunning());
        assertTrue(call.mediaPlayer.isPlaying());
        // Dragging the handle onto the right-hand target answers the call; the ringtone must stop.
        drag(call, R.id.container_right);
        settle();
        assertFalse(call.mediaPlayer.isPlaying());
        assertEquals("Connected", text(call, R.id.callview_callDuration));
        // near the face the screen goes off, and the call's end lets it on again
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // A proximity reading of 0 counts as near, and the screen must then hold its wake lock.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY)).setValues(new float[]{0}).build());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        seconds(3);
        FarSide.hangUp();
        settle();
        assertClosed(screen);
        // The lock is released once the call ends and the screen is destroyed.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        screen = ringIn("sip:2003@sip.test");
        // Dragging onto the left-hand target rejects the call.
        drag(screen.get(), R.id.container_left);
        settle();
        assertClosed(screen);
        // FarSide's answers record the codes the app replied with, in order: 180 then 200 for the
        // accepted call, 180 then 486 for the rejected one.
        assertEquals(Arrays.asList(180, 200, 180, 486), FarSide.answers());

        screen = ringIn("sip:2004@sip.test");
        FarSide.hangUp();
        settle();
        assertClosed(screen);
        List<StoreCallLog> rows = rows();
        assertEquals(3, rows.size());
        // Rows come back newest first. 2004 (hung up while ringing) and 2003 (rejected) are both
        // logged as missed with zero duration. 2002 is an incoming call of 00:00:03, from
        // seconds(3).
        assertEquals("Missed call 00:00:00", rows.get(0).getCallType() + " " + rows.get(0).getDuration());
        assertEquals("Missed call 00:00:00", rows.get(1).getCallType() + " " + rows.get(1).getDuration());
        assertEquals("Incoming call 00:00:03", rows.get(2).getCallType() + " " + rows.get(2).getDuration());

        // with storage readable the phone's ringtone is tried; one that can't be had leaves the call ringing in, silent
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Loading the phone's default ringtone now throws IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new IOException("no ringtone"));
        // With EMULATE, calls on the player after the failed load follow the real player's state
        // rules rather than the shadow's default.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        screen = ringIn("sip:2005@sip.test");
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.container_accept).getVisibility());
        FarSide.hangUp();
        settle();
        assertClosed(screen);
    }

    @Test
    public void stateTextsLogTypesAndNumbers() throws Exception {
        // Each pair is the code FarSide refuses an outgoing call with and the status text the
        // screen must show for it.
        String[][] ends = {{"404", "Number not found"}, {"402", "Payment Required"},
                {"500", "internal server error"}, {"486", "call disconnected..Please Wait"}};
        for (String[] end : ends) {
            ActivityController<CallActivity> screen = dial("800");
            // Lets the outgoing call reach FarSide before it is refused.
            settle();
            FarSide.refuse(Integer.parseInt(end[0]));
            settle();
            // The text is read before teardown; the finishing screen still shows its last status.
            assertEquals(end[1], text(screen.get(), R.id.callview_callDuration));
            assertClosed(screen);
        }
        // the number shown is the URI's user part, else its display name, else the URI as it is
        String[][] froms = {{"\"Desk\" <sip:@sip.test>", "Desk"}, {"<sips:00012345@sip.test>", "00012345"},
                {"tel:555", "tel:555"}};
        for (String[] from : froms) {
            ActivityController<CallActivity> screen = ringIn(from[0]);
            assertEquals(from[1], text(screen.get(), R.id.callview_callerName));
            FarSide.hangUp();
            settle();
            assertClosed(screen);
        }
        List<StoreCallLog> rows = rows();
        // Four refused outgoing calls plus three missed incoming ones give 7 rows.
        assertEquals(7, rows.size());
        // the log drops a "000" prefix from the number only
        assertEquals("00012345 12345 Missed call", rows.get(1).getName() + " " + rows.get(1).getNumber() + " " + rows.get(1).getCallType());
        // Indexes 3 to 6 are the four refused outgoing calls, each logged with zero duration.
        for (StoreCallLog row : rows.subList(3, 7)) {
            assertEquals("800 Outgoing 00:00:00", row.getNumber() + " " + row.getCallType() + " " + row.getDuration());
        }
    }
}
