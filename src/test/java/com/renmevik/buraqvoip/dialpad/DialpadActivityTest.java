/*
 * One test walks the dial pad from start to finish. ApiServer credits account 1001 with 5.50 and
 * serves the balance link. The engine registers with FarSide, and the balance label must then show
 * 5.50. Next come key entry and the tone each key plays, delete, the add-contact intent and
 * clearing the number. Last, a call is placed only when RECORD_AUDIO is granted, and cancel closes
 * the pad.
 */
package com.renmevik.buraqvoip.dialpad;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.TestSupport;
import com.renmevik.buraqvoip.main.utils.ZemSettings;
import com.renmevik.buraqvoip.sipcore.engine.SipProfile;
import com.renmevik.buraqvoip.sipcore.service.PjSipService;

import apiserver.ApiServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.FarSide;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class DialpadActivityTest {

    @Test
    public void dialpad() throws Exception {
        TestSupport.reopenClicks();
        ApiServer server = ApiServer.start();
        server.credit("1001", "5.50");
        ZemSettings settings = new ZemSettings(RuntimeEnvironment.getApplication());
        settings.setSipUser("1001");
        settings.setSipPass("secret");
        settings.set_SipIp("sip.test");
        settings.setBalanceLink(server.balanceLink("1001"));
        settings.save();
        FarSide.reset();
        FarSide.addAccount("1001", "secret");
        // The SipProfile singleton may still hold a balance from another test; clearing it means
        // the label can only show 5.50 once the fetch from the server lands.
        SipProfile.getInstance().setBalance("");
        DialpadActivity pad = Robolectric.buildActivity(DialpadActivity.class).setup().get();
        TextView number = pad.findViewById(R.id.phonedialpad);
        TextView balance = pad.findViewById(R.id.balance);

        // the engine registers, fetches the balance and the label follows
        Robolectric.buildService(PjSipService.class).create().startCommand(0, 1);
        FarSide.awaitIdle();
        // The balance arrives asynchronously, so the main looper is idled until the label matches;
        // the server is not needed after that.
        TestSupport.idleUntil(() -> balance.getText().toString().equals("5.50"));
        server.stop();

        for (int id : new int[]{R.id.button1, R.id.buttonstar, R.id.buttonpound, R.id.button0}) {
            pad.findViewById(id).performClick();
        }
        // A long press on 0 appends "+", giving "1*#0+".
        pad.findViewById(R.id.button0).performLongClick();
        assertEquals("1*#0+", number.getText().toString());
        // each key plays its own tone: star and pound have theirs
        TestSupport.idleUntil(() -> ShadowToneGenerator.getPlayedTones().size() == 4);
        // Tones are collected and sorted, so the order in which they were played does not matter.
        // TONE_DTMF_0 and TONE_DTMF_1 are 0 and 1; star and pound play TONE_DTMF_S (10) and
        // TONE_DTMF_P (11).
        List<Integer> tones = new ArrayList<>();
        for (ShadowToneGenerator.Tone tone : ShadowToneGenerator.getPlayedTones()) {
            tones.add(tone.type());
        }
        Collections.sort(tones);
        assertEquals(Arrays.asList(0, 1, 10, 11), tones);

        pad.findViewById(R.id.deletePhonepadDigit).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("1*#0", number.getText().toString());
        pad.findViewById(R.id.btn_add_contact).performClick();
        shadowOf(getMainLooper()).idle();
        // Add-contact opens the contacts insert screen for a raw contact, with the typed number as
        // its phone extra.
        Intent insert = shadowOf(pad).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(ContactsContract.RawContacts.CONTENT_TYPE, insert.getType());
        assertEquals("1*#0", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        // A long press on delete clears the whole number.
        pad.findViewById(R.id.deletePhonepadDigit).performLongClick();
        assertEquals("", number.getText().toString());

        // a call needs the microphone, not the contacts
        pad.findViewById(R.id.button5).performClick();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(READ_CONTACTS);
        // Contacts granted but the microphone denied: no call may reach FarSide.
        shadowOf(app).denyPermissions(RECORD_AUDIO);
        pad.findViewById(R.id.make_call_button).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(FarSide.callUris().isEmpty());
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        shadowOf(app).denyPermissions(READ_CONTACTS);
        pad.findViewById(R.id.make_call_button).performClick();
        shadowOf(getMainLooper()).idle();
        // With only RECORD_AUDIO granted, the call goes out to the single digit typed after
        // clearing.
        assertEquals(Arrays.asList("sip:5@sip.test"), FarSide.callUris());
        pad.findViewById(R.id.btn_cancel).performClick();
        assertTrue(pad.isFinishing());
    }
}
