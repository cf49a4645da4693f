/*
 * Runs MainActivity's contacts tab against four FakeContacts rows, one with a formatted number and
 * a photo URI. The first test covers the contacts permission request and load, rows and letter
 * headers, dropping a photo load when a row is rebound, side bar jumps, search, the add-contact
 * header row and the dial pad button. The second opens Alice's details inside MainActivity,
 * toggles the call options, calls over SIP through FarSide, by phone and by text, and checks that
 * a recreated tab holds one list. The last checks that ContactsDetailsActivity hands its digits to
 * the dial pad and closes.
 */
package com.renmevik.buraqvoip.contacts;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_CONTACTS;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmevik.buraqvoip.FakeContacts;
import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.TestSupport;
import com.renmevik.buraqvoip.contacts.activity.ContactsDetailsActivity;
import com.renmevik.buraqvoip.contacts.adapter.ContactListAdapter;
import com.renmevik.buraqvoip.contacts.fragment.ContactListFragment;
import com.renmevik.buraqvoip.contacts.utils.StoreContacts;
import com.renmevik.buraqvoip.dialpad.CallActivity;
import com.renmevik.buraqvoip.dialpad.DialpadActivity;
import com.renmevik.buraqvoip.main.activity.MainActivity;
import com.renmevik.buraqvoip.main.utils.StaticVars;
import com.renmevik.buraqvoip.main.utils.ZemSettings;
import com.renmevik.buraqvoip.sipcore.service.PjSipService;
import com.squareup.picasso.Picasso;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.FarSide;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() {
        // The click debounce and carryNum are static, so both are reset to keep one test's
        // leftovers out of the next.
        TestSupport.reopenClicks();
        StaticVars.carryNum = "";
        FakeContacts.install(new String[]{"3", "bob", "0102", null, null},
                new String[]{"2", "Alice", "+880 (17)-12.345", "content://p/2", null},
                new String[]{"4", "Carol", "0199", null, null}, new String[]{"1", "adam", "0101", null, null});
    }

    /** MainActivity with its contacts tab shown. */
    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The tab is selected with a click that also idles the looper, so the contacts list exists
        // before it is looked up.
        click(v(R.id.navigation_contacts));
        list = (ListView) v(R.id.rv);
    }

    private View v(int id) {
        return main.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    /** The next activity started: its class, or its action and data. */
    private String started() {
        Intent next = shadowOf(main).getNextStartedActivity();
        // An intent with no component gives its action and data, for example
        // "android.intent.action.CALL tel:8801712345".
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getData();
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Per shown row, the text of view id, or "-" where it is hidden. */
    private static String rows(ListView list, int id) {
        String out = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(id);
            // A child without that view, such as the header row, adds nothing, not even a space.
            out += view == null ? "" : (view.isShown() ? view.getText() : "-") + " ";
        }
        return out.trim();
    }

    private static boolean placeholder(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId() == R.drawable.ic_empty_image;
    }

    static void touch(View sideBar, char letter) {
        // Aims at the middle of the letter's 1/27 slice of the bar: # has index 0, C index 3, so C
        // lands at height × 3.5 / 27.
        float y = sideBar.getHeight() * ("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(letter) + 0.5f) / 27;
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void contactsTabAsksLoadsSearchesIndexesAddsAndDials() throws Exception {
        launch();
        // The first launch asks for READ_CONTACTS; the test grants it and hands back the result,
        // request code 1 with 0 for granted.
        assertEquals(READ_CONTACTS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(READ_CONTACTS);
        main.onRequestPermissionsResult(1, new String[]{READ_CONTACTS}, new int[]{0});
        // Five list items are the header and four contacts; more than three children means the
        // rows are laid out.
        TestSupport.idleUntil(() -> list.getCount() == 5 && list.getChildCount() > 3);
        assertEquals("adam Alice bob", rows(list, R.id.name));
        assertEquals("A - B", rows(list, R.id.section));
        // Child 2 is Alice, whose photo URI is still loading, so no drawable is set yet; bob's row
        // at child 3 shows the placeholder.
        assertNull(((ImageView) list.getChildAt(2).findViewById(R.id.image)).getDrawable());
        assertTrue(placeholder(list.getChildAt(3).findViewById(R.id.image)));
        // Alice's row, rebound to bob while her photo loads, drops that load
        View row = list.getChildAt(2);
        // Adapter positions skip the header: 0 adam, 1 Alice, 2 bob; binding the same row to Alice
        // and then bob must cancel Picasso's request aimed at that ImageView.
        ContactListAdapter adapter = (ContactListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        adapter.getView(1, row, list);
        adapter.getView(2, row, list);
        Map<?, ?> loading = ReflectionHelpers.getField(Picasso.with(app), "targetToAction");
        assertFalse(loading.containsKey(row.findViewById(R.id.image)));
        // asking for a filter leaves the shown rows as they are
        adapter.getFilter();
        // Four counts only contacts, so no filtering has happened.
        assertEquals(4, adapter.getCount());

        // C scrolls Carol into view just below bob; # then puts the first contact, at position 1,
        // on top.
        touch(v(R.id.sideBar), 'C');
        assertTrue(rows(list, R.id.name).endsWith("bob Carol"));
        touch(v(R.id.sideBar), '#');
        assertEquals(1, list.getFirstVisiblePosition());

        ((EditText) v(R.id.search)).setText("A");
        // "A" keeps adam and Alice, so three items with the header.
        TestSupport.idleUntil(() -> list.getCount() == 3 && list.getChildCount() == 3);
        assertEquals("adam Alice", rows(list, R.id.name));

        // Child 0 is the header row, which starts an insert into the contacts provider for a
        // result.
        click(list.getChildAt(0));
        Intent insert = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_INSERT + ContactsContract.Contacts.CONTENT_URI, insert.getAction() + insert.getData());
        click(v(R.id.btn_dialpad));
        assertEquals(DialpadActivity.class.getName(), started());
    }

    @Test
    public void contactDetailsShowsOptionsCallsTextsAndGoesBack() throws Exception {
        FarSide.reset();
        ZemSettings settings = new ZemSettings(app);
        settings.set_SipIp("voip.test");
        settings.save();
        Robolectric.buildService(PjSipService.class).create().startCommand(0, 1);
        shadowOf(app).grantPermissions(READ_CONTACTS);
        launch();
        TestSupport.idleUntil(() -> list.getChildCount() > 2);
        // Position 2 is Alice, after the header and adam; her details open inside MainActivity.
        list.performItemClick(list.getChildAt(2), 2, 0);
        shadowOf(getMainLooper()).idle();
        TextView number = (TextView) v(R.id.user_number);
        View options = v(R.id.callLay);
        assertEquals("Alice +880 (17)-12.345", text(R.id.user_name) + " " + number.getText());
        // Each tap on the number flips the call options between shown and gone.
        click(number);
        assertEquals(View.VISIBLE, options.getVisibility());
        click(number);
        assertEquals(View.GONE, options.getVisibility());

        click(v(R.id.freeCall));
        // The expected URI holds the number's digits, 8801712345, with a leading 0.
        assertEquals("[sip:08801712345@voip.test]", FarSide.callUris().toString());
        assertEquals(CallActivity.class.getName(), started());
        click(v(R.id.cellularCall));
        // Without CALL_PHONE the first tap only starts the permission request, which has no data;
        // once it is granted the same tap places the call.
        assertEquals(CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS null", started());
        shadowOf(app).grantPermissions(CALL_PHONE);
        click(v(R.id.cellularCall));
        // Phone and text intents carry the digits only, with the +, brackets, dash and dot
        // removed.
        assertEquals(Intent.ACTION_CALL + " tel:8801712345", started());
        click(v(R.id.cellularMsg));
        assertEquals(Intent.ACTION_VIEW + " sms:8801712345", started());
        click(v(R.id.lowCostCall));
        assertTrue(v(R.id.phonedialpad).isShown());
        // The low-cost option shows the dial pad with the digits already entered.
        assertEquals("8801712345", text(R.id.phonedialpad));

        // Back returns from the details to the list, and the details views are gone from the
        // activity.
        click(v(R.id.navigation_contacts));
        click(v(R.id.back));
        assertTrue(list.isShown());
        assertNull(v(R.id.user_name));

        // recreated, the tab holds one list again
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        // After recreation the tab must hold exactly one ContactListFragment, not a restored one
        // plus a new one.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof ContactListFragment).count());
    }

    @Test
    public void detailsActivityHandsTheNumberToTheDialPadAndCloses() throws Exception {
        // Each button gets a fresh MainActivity, stopped as it would be while the details activity
        // covers it.
        for (int button : new int[]{R.id.freeCall, R.id.call}) {
            launch();
            controller.pause().stop();
            StoreContacts contact = new StoreContacts();
            contact.setContactName("Dora");
            contact.setContactNumber("+880 (17) 12");
            Intent intent = new Intent(app, ContactsDetailsActivity.class).putExtra("contactDetailKey", contact);
            ContactsDetailsActivity details = Robolectric.buildActivity(ContactsDetailsActivity.class, intent).setup().get();
            assertEquals("+880 (17) 12", ((TextView) details.findViewById(R.id.number)).getText());
            // This contact has no photo, so the profile image shows the placeholder.
            assertTrue(placeholder(details.findViewById(R.id.profile_id)));
            assertEquals("Dora", ((CollapsingToolbarLayout) details.findViewById(R.id.collapsing_toolbar)).getTitle());
            click(details.findViewById(button));
            assertTrue(details.isFinishing());
            // After the details activity finishes, MainActivity restarts and its dial pad shows
            // "8801712", the digits of "+880 (17) 12".
            controller.restart().start().resume();
            assertEquals("8801712", text(R.id.phonedialpad));
        }
    }
}
