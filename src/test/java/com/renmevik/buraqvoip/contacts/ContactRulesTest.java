/*
 * Loads six contact rows from FakeContacts, alice twice under one contact id, through ContactUtils
 * into a ContactListAdapter. Checks that each contact id gives one row, sorted without regard to
 * case, with a letter header only on the first row of each letter. It then checks SideBar jumps in
 * a one-row-high list, prefix search, a jump inside filtered results, and ContactUtils' lookup of
 * a name and thumbnail by number.
 */
package com.renmevik.buraqvoip.contacts;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.TextView;

import com.renmevik.buraqvoip.FakeContacts;
import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.TestSupport;
import com.renmevik.buraqvoip.contacts.adapter.ContactListAdapter;
import com.renmevik.buraqvoip.contacts.utils.ContactUtils;
import com.renmevik.buraqvoip.contacts.utils.StoredContacts;
import com.renmevik.buraqvoip.main.utils.SideBar;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Each row's name and letter header ("-" when hidden), as the adapter makes them. */
    private static String shown(ContactListAdapter adapter, ListView parent) {
        // Renders every row with no recycled view, and reads each row's name and header;
        // visibility 0 is View.VISIBLE.
        String out = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView header = (TextView) adapter.getView(i, null, parent).findViewById(R.id.section);
            out += adapter.filteredList.get(i).getContactName() + ":" + (header.getVisibility() == 0 ? header.getText() : "-") + " ";
        }
        return out.trim();
    }

    /** The list's first row, laid out one row high. */
    private static int top(ListView list) {
        // Laid out 50 px high, the list's first visible position is where the last jump scrolled
        // to; position 0 is the header view.
        list.measure(makeMeasureSpec(200, EXACTLY), makeMeasureSpec(50, EXACTLY));
        list.layout(0, 0, 200, 50);
        return list.getFirstVisiblePosition();
    }

    @Test
    public void sortedOncePerContactHeadersPrefixSearchSideBarAndLookups() throws Exception {
        // Sorted order is Adam, alice, bob, Carla, Zoe; alice shares A with Adam, so her header is
        // hidden, and her second row with id 2 is folded into one.
        FakeContacts.install(new String[]{"5", "Zoe", "777", null, null}, new String[]{"2", "alice", "+880 17", "t2", "p2"},
                new String[]{"4", "Carla", "0199", null, null}, new String[]{"1", "Adam", "555", null, null},
                new String[]{"3", "bob", "0102", null, null}, new String[]{"2", "alice", "0103", "t2", "p2"});
        ContactListAdapter adapter = new ContactListAdapter(app, R.layout.item_contact, new ContactUtils(app).getAllContacts());
        ListView list = new ListView(app);
        String all = "Adam:A alice:- bob:B Carla:C Zoe:Z";
        assertEquals(all, shown(adapter, list));

        list.setAdapter(adapter);
        list.addHeaderView(LayoutInflater.from(app).inflate(R.layout.item_contact_header, null));
        SideBar sideBar = new SideBar(app);
        sideBar.setListView(list);
        // 270 px over 27 symbols gives each letter a 10 px band for touch to hit.
        sideBar.layout(0, 0, 20, 270);
        // Each pair is a letter and the expected first position, with the header at 0: C to Carla
        // at 4, # to Adam at 1, Z to Zoe at 5, Q (no contact) to Zoe at 5, B to bob at 3.
        for (String jump : new String[]{"C4", "#1", "Z5", "Q5", "B3"}) {
            ContactsTest.touch(sideBar, jump.charAt(0));
            assertEquals(jump, jump.charAt(1) - '0', top(list));
        }

        // Matching is by prefix and ignores case; the trailing space in "al " still finds alice,
        // who then shows header A as the first row; an empty query restores all five.
        String[][] searches = {{"A", "Adam:A alice:-"}, {"al ", "alice:A"}, {"", all}, {"c", "Carla:C"}};
        for (String[] search : searches) {
            AtomicBoolean done = new AtomicBoolean();
            adapter.getFilter().filter(search[0], count -> done.set(true));
            TestSupport.idleUntil(done::get);
            assertEquals(search[0], search[1], shown(adapter, list));
        }
        // With only Carla left after the "c" search, C jumps to position 1.
        ContactsTest.touch(sideBar, 'C');
        assertEquals(1, top(list));

        // "88017" matches alice's "+880 17" once non-digits are stripped, giving her name and
        // thumbnail "t2"; "9" matches nobody, so both fields are null.
        StoredContacts found = ContactUtils.getContactNameAndPhotoUri("88017"), nobody = ContactUtils.getContactNameAndPhotoUri("9");
        assertEquals("alice t2 null null", found.name + " " + found.photoUri + " " + nobody.name + " " + nobody.photoUri);
    }
}
