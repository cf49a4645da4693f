package com.renmevik.buraqvoip.calllog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.TestSupport;
import com.renmevik.buraqvoip.calllog.db.DBHandlerCallLog;
import com.renmevik.buraqvoip.calllog.utils.StoreCallLog;
import com.renmevik.buraqvoip.dialpad.CallActivity;
import com.renmevik.buraqvoip.main.activity.MainActivity;
import com.renmevik.buraqvoip.main.fragment.TabFragment;
import com.renmevik.buraqvoip.main.utils.ZemSettings;
import com.renmevik.buraqvoip.sipcore.engine.SipProfile;
import com.renmevik.buraqvoip.sipcore.service.PjSipService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.FarSide;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The call log page, the second page of MainActivity's keypad tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CallLogPageTest {
    /**
     * The controller is kept so a test can pause, stop, restart and resume the same MainActivity.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private DBHandlerCallLog db;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        PjSipService.handler = null;
        SipProfile.getInstance().setAccount(null);
        SipProfile.getInstance().setCall(null);
        FarSide.reset();
        db = new DBHandlerCallLog(app);
    }

    private void add(String name, String number, String type, String datetime) {
        db.add(CallLogDetailsTest.entry(name, number, type, datetime));
    }

    /** MainActivity opens on the keypad tab; page 1 of it is the call log. */
    private void openCallLogPage() {
        // The account flag is saved before MainActivity is built.
        ZemSettings settings = new ZemSettings(app);
        settings.setIsAccountCreated(true);
        settings.save();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        showPage(1);
        list = (RecyclerView) activity.findViewById(R.id.callLogList);
        assertTrue(list.isShown());
    }

    private void showPage(int page) {
        // The tab layout is reached through a static field; idling afterwards lets the page switch
        // and lay out its rows before they are read.
        TabFragment.tabLayout.getTabAt(page).select();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Collects, for each row currently attached to the list, the text of the view with the given
     * id.
     */
    private List<String> rows(int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void showsTheLoggedCallsNewestFirstAndACallLoggedWhileTheKeypadShowed() {
        add("Ann", "111", "Outgoing", "02/02/2024  09:00 PM");
        add("Bob", "222", "Missed call", "01/02/2024  10:00 AM");
        openCallLogPage();
        // Rows follow the order they were added, latest on top, not the date strings: Bob was
        // added after Ann, though his "01/02" date reads earlier than her "02/02".
        assertEquals(Arrays.asList("Bob", "Ann"), rows(R.id.name));
        assertEquals(Arrays.asList("222", "111"), rows(R.id.number));
        // Only the time part of the stored datetime is shown in a row.
        assertEquals(Arrays.asList("10:00 AM", "09:00 PM"), rows(R.id.time));
        // On this page the type and duration are joined by a space, not by the comma the details
        // screen uses.
        assertEquals(Arrays.asList("Missed call 00:01:05", "Outgoing 00:01:05"), rows(R.id.callType));

        // A call added while page 0 shows must appear once page 1 is shown again, with no new
        // activity.
        showPage(0);
        add("Cy", "333", "Incoming call", "03/02/2024  08:00 AM");
        showPage(1);
        assertEquals(Arrays.asList("Cy", "Bob", "Ann"), rows(R.id.name));
    }

    @Test
    public void aRowOpensItsDetails() {
        add("Ann", "111", "Outgoing", "02/02/2024  09:00 PM");
        openCallLogPage();
        // The row's inner layout carries the click; it opens the details screen with the whole
        // StoreCallLog under "calllogDetailKey".
        list.getChildAt(0).findViewById(R.id.linearLayout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CalllogDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("111", ((StoreCallLog) intent.getSerializableExtra("calllogDetailKey")).getNumber());
    }

    /** Of two calls with the same number, only the pressed one goes, from the page and the database. */
    @Test
    public void aLongPressAsksThenDeletesThatCallOnly() {
        add("Ann", "111", "Outgoing", "01/02/2024  09:00 AM");
        add("Ann", "111", "Missed call", "01/02/2024  10:00 AM");
        add("Bob", "222", "Outgoing", "01/02/2024  11:00 AM");
        openCallLogPage();
        // Row 1 is Ann's missed call (order: Bob, Ann missed, Ann outgoing); the message names the
        // contact, and the negative button leaves all three rows.
        AlertDialog dialog = longPress(1);
        assertEquals("Do you really want to delete Ann?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(3, list.getChildCount());

        longPress(1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Only the pressed row goes: Bob and Ann's outgoing call remain, and the database still
        // holds Ann's outgoing entry, so the delete is not by number.
        assertEquals(Arrays.asList("Outgoing 00:01:05", "Outgoing 00:01:05"), rows(R.id.callType));
        assertEquals(Arrays.asList("Bob", "Ann"), rows(R.id.name));
        assertEquals(2, db.getAllCallLogs().size());
        assertEquals("Outgoing", db.getLogByNumber("111").get(0).getCallType());
        // Pausing and resuming makes the page show the stored rows again; two remain, so the
        // delete reached the database, not just the list.
        controller.pause().resume();
        assertEquals(2, list.getChildCount());
    }

    /** Holds the row down past the long-press time, then lets go: the press opens no details. */
    private AlertDialog longPress(int row) {
        View rowView = list.getChildAt(row).findViewById(R.id.linearLayout);
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; the press
        // lands 5 px inside the row.
        rowView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The main looper is paused, so its clock is moved 200 ms past the long-press timeout to
        // let the long-click callback run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        rowView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(getMainLooper()).idle();
        // The release after a long press must not also count as a click, so no details screen may
        // have started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The call-back icon calls the number; once that call has ended, it heads the page. */
    @Test
    public void theDetailsIconCallsBackAndTheEndedCallShowsOnReturn() throws Exception {
        FarSide.addAccount("1001", "pw");
        ZemSettings settings = new ZemSettings(app);
        settings.setSipUser("1001");
        settings.setSipPass("pw");
        settings.set_SipIp("voip.test");
        settings.save();
        Robolectric.buildService(PjSipService.class).create().startCommand(0, 1);
        FarSide.awaitIdle();
        // RECORD_AUDIO is granted before the call is placed.
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        add("Ann", "111", "Missed call", "01/02/2024  10:00 AM");
        openCallLogPage();

        list.getChildAt(0).findViewById(R.id.details).performClick();
        // The call URI is built as sip:<number>@<saved SIP host>; the number is also saved as the
        // last dialed one.
        assertEquals(Arrays.asList("sip:111@voip.test"), FarSide.callUris());
        assertEquals("111", new ZemSettings(app).getLastDialedNumber());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), intent.getComponent().getClassName());

        // MainActivity is paused and stopped, as it would be while the call screen covers it.
        controller.pause().stop();
        CallActivity call = Robolectric.buildActivity(CallActivity.class, intent).setup().get();
        FarSide.answer();
        FarSide.awaitIdle();
        shadowOf(getMainLooper()).idle();
        FarSide.hangUp();
        TestSupport.idleUntil(call::isFinishing);
        // Coming back to MainActivity re-reads the log: the new outgoing call heads the page above
        // the original missed call.
        controller.restart().resume();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("111", "111"), rows(R.id.number));
        assertTrue(rows(R.id.callType).get(0).startsWith("Outgoing "));
    }
}
