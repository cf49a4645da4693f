/*
 * Fills the call log database through DBHandlerCallLog, hands one stored entry to
 * CalllogDetailsActivity under the "calllogDetailKey" extra, and checks the header and the list of
 * calls for that number. A second test checks that getLogByNumber matches the whole number
 * exactly. The helpers entry, iconOf and text are package-level so CallLogPageTest reuses entry.
 */
package com.renmevik.buraqvoip.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.TestSupport;
import com.renmevik.buraqvoip.calllog.db.DBHandlerCallLog;
import com.renmevik.buraqvoip.calllog.utils.StoreCallLog;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The details screen of one call log entry, and the per-number query it rests on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CallLogDetailsTest {

    /**
     * Every entry gets the same duration, "00:01:05", so the expected call type texts can end in
     * it.
     */
    static StoreCallLog entry(String name, String number, String type, String datetime) {
        StoreCallLog log = new StoreCallLog();
        log.setName(name);
        log.setNumber(number);
        log.setCallType(type);
        log.setDatetime(datetime);
        log.setDuration("00:01:05");
        return log;
    }

    /**
     * Reads the resource id the row's image drawable was created from, through Robolectric's
     * shadow, to tell the type icons apart.
     */
    static int iconOf(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Photo, name, number, then every call with that number, newest first, each with its type icon; back closes. */
    @Test
    public void detailsShowEveryCallWithThatNumber() throws Exception {
        DBHandlerCallLog db = new DBHandlerCallLog(RuntimeEnvironment.getApplication());
        db.add(entry("Ann", "123", "Outgoing", "01/02/2024  09:00 AM"));
        db.add(entry("Bob", "1234", "Outgoing", "01/02/2024  09:10 AM"));
        db.add(entry("Ann", "123", "Missed call", "01/02/2024  09:20 AM"));
        db.add(entry("Ann", "123", "Incoming call", "01/02/2024  09:30 AM"));
        // The asserts below expect the first entry the database returns to carry Ann's name and
        // number 123.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalllogDetailsActivity.class)
                .putExtra("calllogDetailKey", db.getAllCallLogs().get(0));

        CalllogDetailsActivity activity = Robolectric.buildActivity(CalllogDetailsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.listView);
        // The list fills after the looper runs, so the test idles until three rows show: Ann's
        // three calls, with Bob's 1234 left out.
        TestSupport.idleUntil(() -> list.getChildCount() == 3);

        // No photo is given for this entry, so the header shows the placeholder image.
        assertEquals(R.drawable.ic_empty_image, shadowOf(((ImageView) activity.findViewById(R.id.user_photo)).getDrawable()).getCreatedFromResId());
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        assertEquals("123", ((TextView) activity.findViewById(R.id.user_number)).getText().toString());
        // Newest first: 09:30 incoming, then 09:20 missed, then 09:00 outgoing.
        assertEquals("01/02/2024  09:30 AM", text(list.getChildAt(0), R.id.time));
        // On this screen the type and duration are joined by ", ".
        assertEquals("Incoming call, 00:01:05", text(list.getChildAt(0), R.id.callType));
        assertEquals(R.mipmap.ic_incoming, iconOf(list.getChildAt(0)));
        assertEquals(R.mipmap.ic_missed, iconOf(list.getChildAt(1)));
        assertEquals("01/02/2024  09:00 AM", text(list.getChildAt(2), R.id.time));
        assertEquals(R.mipmap.ic_outgoing, iconOf(list.getChildAt(2)));

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The per-number read matches the whole number only, and takes the number as a value. */
    @Test
    public void perNumberReadMatchesTheWholeNumberOnly() {
        DBHandlerCallLog db = new DBHandlerCallLog(RuntimeEnvironment.getApplication());
        db.add(entry("Ann", "123", "Outgoing", "01/02/2024  09:00 AM"));
        db.add(entry("Bob", "1234", "Outgoing", "01/02/2024  09:10 AM"));
        db.add(entry("Cy", "0123", "Outgoing", "01/02/2024  09:20 AM"));

        // Of "123", "1234" and "0123", only the exact "123" matches: neither a longer number nor
        // one with a leading zero is counted.
        ArrayList<StoreCallLog> logs = db.getLogByNumber("123");
        assertEquals(1, logs.size());
        assertEquals("Ann", logs.get(0).getName());
        // A string with quotes that would widen the match if it were part of the query text
        // returns no rows.
        assertEquals(0, db.getLogByNumber("1' OR '1'='1").size());
        // A prefix of stored numbers matches nothing either.
        assertEquals(0, db.getLogByNumber("12").size());
    }
}
