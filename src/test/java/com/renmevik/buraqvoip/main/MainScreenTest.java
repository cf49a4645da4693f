/*
 * Tests for the main screen, reached as the app starts it: SplashScreen, with the account-created
 * flag saved, starts MainActivity. reset clears the static state that would otherwise carry over
 * between tests. startEngine gives FarSide and the settings the same account and starts
 * PjSipService. The tests cover the tabs and contacts list, fed by FakeContacts; the dial pad's
 * status line, keys, tones and call; login and re-registration from the account tab; the login
 * button's enabling rule; and how a number is carried to the dial pad through StaticVars.carryNum,
 * page switches, resumes and the contact picker.
 */
package com.renmevik.buraqvoip.main;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renmevik.buraqvoip.FakeContacts;
import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.TestSupport;
import com.renmevik.buraqvoip.contacts.activity.ContactsDetailsActivity;
import com.renmevik.buraqvoip.contacts.utils.StoreContacts;
import com.renmevik.buraqvoip.dialpad.DialerFragment;
import com.renmevik.buraqvoip.main.activity.MainActivity;
import com.renmevik.buraqvoip.main.activity.SplashScreen;
import com.renmevik.buraqvoip.main.fragment.TabFragment;
import com.renmevik.buraqvoip.main.utils.StaticVars;
import com.renmevik.buraqvoip.main.utils.ZemSettings;
import com.renmevik.buraqvoip.sipcore.engine.SipProfile;
import com.renmevik.buraqvoip.sipcore.service.PjSipService;

import apiserver.ApiServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.FarSide;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUp() {
        reset();
    }

    /** Static state that outlives a test. */
    public static void reset() {
        // Static fields keep their values between tests in the same JVM, so the carried number,
        // both handlers, the profile's account and FarSide's records are reset before each test.
        TestSupport.reopenClicks();
        StaticVars.carryNum = "";
        DialerFragment.handler = null;
        PjSipService.handler = null;
        SipProfile.getInstance().setAccount(null);
        FarSide.reset();
    }

    /** As the app starts it: SplashScreen, with an account, opens MainActivity. */
    public static ActivityController<MainActivity> launch() {
        ZemSettings settings = new ZemSettings(RuntimeEnvironment.getApplication());
        // Without this flag SplashScreen would not start MainActivity. The main looper is idled
        // after setup so work posted during creation has run.
        settings.setIsAccountCreated(true);
        settings.save();
        Intent next = shadowOf(Robolectric.buildActivity(SplashScreen.class).setup().get()).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /** Starts the SIP engine with an account the far side knows. */
    public static void startEngine(String user, String password) {
        // The account is added to FarSide before the service starts, so the registration can
        // succeed. The registration is asynchronous, so callers wait for its result.
        FarSide.addAccount(user, password);
        ZemSettings settings = new ZemSettings(RuntimeEnvironment.getApplication());
        settings.setSipUser(user);
        settings.setSipPass(password);
        settings.set_SipIp("voip.test");
        settings.save();
        Robolectric.buildService(PjSipService.class).create().startCommand(0, 1);
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void mainScreenTabsEngineResultsAndBack() throws Exception {
        FakeContacts.install(new String[]{"1", "Ann", "111"});
        activity = launch().get();
        // Launching the main screen starts PjSipService.
        assertEquals(PjSipService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(view(R.id.phonedialpad).isShown());

        // the contacts tab asks for READ_CONTACTS; once granted, the list loads
        click(view(R.id.navigation_contacts));
        ListView list = (ListView) view(R.id.rv);
        // Robolectric does not answer permission requests, so the test grants READ_CONTACTS itself
        // and feeds the result back with request code 1.
        assertEquals(READ_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(READ_CONTACTS);
        activity.onRequestPermissionsResult(1, new String[]{READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Two rows: the header row at index 0, then Ann.
        TestSupport.idleUntil(() -> list.getCount() == 2);

        // a contact added from the header row reloads the list
        click(list.getChildAt(0));
        // The new row is added to FakeContacts before RESULT_OK is returned, so the reload
        // triggered by the result finds 3 rows.
        FakeContacts.rows.add(new String[]{"2", "Bob", "222"});
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        TestSupport.idleUntil(() -> list.getCount() == 3);

        // back closes the open detail first, then leaves
        list.performItemClick(list.getChildAt(1), 1, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals("Ann", text(R.id.user_name));
        assertFalse(list.isShown());
        // The first back press only closes Ann's detail and shows the list again; the second one
        // finishes the activity.
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(list.isShown());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dialPadKeysFeedbackDeleteStatusAndCall() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            server.credit("1001", "5.00");
            ZemSettings settings = new ZemSettings(app);
            settings.setHeader("Head");
            settings.setFooter("Foot");
            settings.setBalanceLink(server.balanceLink("1001"));
            settings.save();
            startEngine("1001", "pw");
            activity = launch().get();
            assertEquals("Head Foot", text(R.id.header) + " " + text(R.id.footer));
            TextView status = (TextView) view(R.id.acc_status_text);
            // The status line combines the registration state and the fetched balance, with two
            // spaces between them; a registered account is drawn in the account_valid colour.
            TestSupport.idleUntil(() -> status.getText().toString().equals("Registered  5.00"));
            assertEquals(ContextCompat.getColor(app, R.color.account_valid), status.getCurrentTextColor());

            for (int key : new int[]{R.id.button1, R.id.button2, R.id.buttonstar, R.id.buttonpound}) {
                click(view(key));
            }
            assertEquals("12*#", text(R.id.phonedialpad));
            TestSupport.idleUntil(() -> ShadowToneGenerator.getPlayedTones().size() == 4);
            // * and # play TONE_DTMF_S (10) and TONE_DTMF_P (11)
            assertEquals("[1, 2, 10, 11]", ShadowToneGenerator.getPlayedTones().stream()
                    .map(tone -> tone.type()).sorted().collect(Collectors.toList()).toString());

            click(view(R.id.deletePhonepadDigit));
            assertEquals("12*", text(R.id.phonedialpad));
            view(R.id.deletePhonepadDigit).performLongClick();
            assertEquals("", text(R.id.phonedialpad));
            // After clearing, a long press on 0 puts "+" in front of the next digit, giving "+4".
            view(R.id.button0).performLongClick();
            click(view(R.id.button4));
            assertEquals("+4", text(R.id.phonedialpad));

            shadowOf(app).grantPermissions(RECORD_AUDIO);
            click(view(R.id.make_call_button));
            // The "+" is kept in the dialled URI, and the number is saved as the last dialled one.
            assertEquals(Arrays.asList("sip:+4@voip.test"), FarSide.callUris());
            assertEquals("+4", new ZemSettings(app).getLastDialedNumber());
        } finally {
            server.stop();
        }
    }

    @Test
    public void accountTabRestoresAndSignsIn() throws Exception {
        ZemSettings settings = new ZemSettings(app);
        settings.setOppCode("op1");
        settings.setSipUser("1001");
        settings.setSipPass("pw1");
        settings.save();
        // The service is created but not sent a start command. So the single registration checked
        // below is the one that signing in triggers.
        Robolectric.buildService(PjSipService.class).create();
        ActivityController<MainActivity> controller = launch();
        activity = controller.get();
        click(view(R.id.navigation_account));
        assertEquals("op1 1001 pw1", text(R.id.et_oppcode) + " " + text(R.id.et_pin) + " " + text(R.id.et_password_pin));

        type(R.id.et_pin, "2002");
        type(R.id.et_password_pin, "pw2");
        click(view(R.id.btn_login_pin));
        // After a successful login the dial pad is shown again and the new credentials are saved.
        TestSupport.idleUntil(() -> view(R.id.phonedialpad).isShown());
        settings = new ZemSettings(app);
        assertEquals("2002 pw2", settings.getSipUser() + " " + settings.getSipPass());
        // SIP_RECONNECT: the engine registers again with the new account
        TestSupport.idleUntil(() -> FarSide.registers().size() == 1);
        assertEquals("2002 pw2", FarSide.registers().get(0).user + " " + FarSide.registers().get(0).password);

        // the screen is gone before the configuration's answer is handled: nothing more happens
        click(view(R.id.navigation_account));
        List<Throwable> crashes = new ArrayList<>();
        // Rx errors are collected instead of thrown. With the io scheduler replaced by trampoline,
        // the login's background work runs within performClick, before the screen is destroyed.
        RxJavaPlugins.setErrorHandler(crashes::add);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            view(R.id.btn_login_pin).performClick();
            // The io handler is restored before teardown, and the answer is handled on the main
            // looper only after destroy. No error may be raised then, and reset puts every plugin
            // back for the following tests.
            RxJavaPlugins.setIoSchedulerHandler(null);
            controller.pause().stop().destroy();
            shadowOf(getMainLooper()).idle();
        } finally {
            RxJavaPlugins.reset();
        }
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void loginButtonNeedsTwoCharactersInEachField() {
        activity = launch().get();
        click(view(R.id.navigation_account));
        View login = view(R.id.btn_login_pin);
        // The button stays disabled until all three fields hold at least two characters;
        // shortening any field back to one disables it again.
        assertFalse(login.isEnabled());
        type(R.id.et_oppcode, "op");
        type(R.id.et_pin, "10");
        type(R.id.et_password_pin, "p");
        assertFalse(login.isEnabled());
        type(R.id.et_password_pin, "pw");
        assertTrue(login.isEnabled());
        type(R.id.et_pin, "1");
        assertFalse(login.isEnabled());
    }

    @Test
    public void carriedNumberShowsOnceWhenTheKeypadShows() throws Exception {
        // Only the digits are carried: "+44 (20) 79" reaches the dial pad as "442079".
        FakeContacts.install(new String[]{"1", "Ann", "+44 (20) 79"});
        shadowOf(app).grantPermissions(READ_CONTACTS);
        ActivityController<MainActivity> controller = launch();
        activity = controller.get();
        // the keypad tab left on its call log page
        TabFragment.tabLayout.getTabAt(1).select();
        click(view(R.id.navigation_contacts));
        ListView list = (ListView) view(R.id.rv);
        TestSupport.idleUntil(() -> list.getCount() == 2);
        list.performItemClick(list.getChildAt(1), 1, 0);
        shadowOf(getMainLooper()).idle();
        click(view(R.id.user_number));
        click(view(R.id.lowCostCall));
        assertEquals(0, TabFragment.viewPager.getCurrentItem());
        assertTrue(view(R.id.phonedialpad).isShown());
        assertEquals("442079", text(R.id.phonedialpad));
        // The carried number is consumed once it is shown.
        assertEquals("", StaticVars.carryNum);

        // ContactsDetailsActivity, over the call log page, hands its number to the dial pad page
        TabFragment.tabLayout.getTabAt(1).select();
        // The details screen opens over the main one, so the main screen is paused while it is
        // used and resumed afterwards.
        controller.pause();
        StoreContacts contact = new StoreContacts();
        contact.setContactNumber("+1 (555) 010");
        click(Robolectric.buildActivity(ContactsDetailsActivity.class, new Intent(app, ContactsDetailsActivity.class)
                .putExtra("contactDetailKey", contact)).setup().get().findViewById(R.id.freeCall));
        controller.resume();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, TabFragment.viewPager.getCurrentItem());
        // "+1 (555) 010" arrives as "1555010".
        assertEquals("1555010", text(R.id.phonedialpad));

        // a number with spaces around it, handed over by a page switch, a resume and a message
        TabFragment.tabLayout.getTabAt(1).select();
        // Each of the three paths (selecting page 0, a pause and resume, leaving and returning to
        // the keypad tab) must trim the spaces and show the number once, leaving carryNum empty.
        StaticVars.carryNum = " 91 ";
        TabFragment.tabLayout.getTabAt(0).select();
        shadowOf(getMainLooper()).idle();
        assertEquals("91", text(R.id.phonedialpad));
        StaticVars.carryNum = " 92 ";
        controller.pause().resume();
        assertEquals("92", text(R.id.phonedialpad));
        StaticVars.carryNum = " 93 ";
        click(view(R.id.navigation_contacts));
        click(view(R.id.navigation_keypad));
        assertEquals("93", text(R.id.phonedialpad));
        assertEquals("", StaticVars.carryNum);
    }

    @Test
    public void pickedContactsNumberGoesToTheDialPad() {
        FakeContacts.install(new String[]{"7", "Ann", "+44 20-7946"});
        activity = launch().get();
        // cancelled, a contact without a number, one with a number
        String[][] picks = {{null, ""}, {"/8", ""}, {"/7", "44207946"}};
        for (String[] pick : picks) {
            click(view(R.id.chooseContact));
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            shadowOf(activity).receiveResult(request.intent, pick[0] == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                    pick[0] == null ? null : new Intent().setData(Uri.parse(request.intent.getDataString() + pick[0])));
            shadowOf(getMainLooper()).idle();
            assertEquals(pick[1], text(R.id.phonedialpad));
        }
    }
}
