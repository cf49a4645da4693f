/*
 * Shows a phone dialpad whose twelve key layouts insert characters at the cursor of an EditText,
 * each with sound and haptic feedback from DialingFeedback. The call button builds a SIP URI from
 * the typed number and the configured host and hands it to the SipProfile singleton. Another
 * button passes the number to the system's insert-contact screen. The balance text is filled on
 * resume and refreshed through OnBalanceUpdate callbacks; registration-state callbacks only log
 * the status. Both listeners are registered with the Application in onResume and removed in
 * onPause, so callbacks reach this screen only while it is in the foreground.
 */
package com.renmevik.buraqvoip.dialpad;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.main.Application;
import com.renmevik.buraqvoip.main.utils.UserPermission;
import com.renmevik.buraqvoip.main.utils.ZemSettings;
import com.renmevik.buraqvoip.sipcore.engine.SipProfile;
import com.renmevik.buraqvoip.sipcore.listener.OnBalanceUpdate;
import com.renmevik.buraqvoip.sipcore.listener.OnSipAccountRegisterListener;

import org.pjsip.pjsua2.pjsip_status_code;

public class DialpadActivity extends Activity implements OnBalanceUpdate,OnSipAccountRegisterListener {

    @Bind(R.id.phonedialpad)
    EditText phoneDialpad;
    @Bind(R.id.make_call_button)
    ImageButton makeCallButton;
    @Bind(R.id.btn_cancel)
    TextView cancelButton;
    @Bind(R.id.deletePhonepadDigit)
    ImageButton deleteButton;

    /**
     * Created and resumed once in onCreate and paused in onDestroy; key presses and long presses
     * rely on it being non-null.
     */
    private DialingFeedback dialFeedback;
    /**
     * Source of the SIP host appended after "@" when a call is placed.
     */
    ZemSettings settings;
    /**
     * Set to this in onCreate so the runnable in notifyRegState can pass the activity as a
     * context.
     */
    Activity activity;
    @Bind(R.id.balance)
    TextView balanceText;
    Intent intent;

    /**
     * Resetting the selection to 0 keeps the cursor valid in the now empty text.
     */
    private void deleteAllCharacterInDialpad() {
        phoneDialpad.setText("");
        phoneDialpad.setSelection(0);
    }

    /**
     * Removes the character just before the selection end. For "1234" with the cursor at 2, index
     * 1 goes, giving "134" with the cursor at 1; at position 0 nothing changes.
     */
    private void deleteCharacterInDialpad() {
        int startSelection;

        startSelection = phoneDialpad.getSelectionEnd();
        StringBuilder str = new StringBuilder(phoneDialpad.getText().toString());

        if (startSelection > 0) {
            str.deleteCharAt(startSelection - 1);
        /*
        * Update the number in dialpad
    		*/
            phoneDialpad.setText(str.toString());
		/*
		 * Update the cursor in dialpad
		 */
            phoneDialpad.setSelection(startSelection - 1);
        }

    }

    /**
     * Maps the pressed layout's id to its key, inserts it, then plays feedback. The feedback code
     * is 11 for "*", 10 for "#", and the digit's own value otherwise, so "7" gives
     * giveFeedback(7).
     */
    private void dialButtonPressed(View view) {
        String pressedKey = "";
        switch (view.getId()) {
            case R.id.button0:
                pressedKey = "0";
                break;
            case R.id.button1:
                pressedKey = "1";
                break;
            case R.id.button2:
                pressedKey = "2";
                break;
            case R.id.button3:
                pressedKey = "3";
                break;
            case R.id.button4:
                pressedKey = "4";
                break;
            case R.id.button5:
                pressedKey = "5";
                break;
            case R.id.button6:
                pressedKey = "6";
                break;
            case R.id.button7:
                pressedKey = "7";
                break;
            case R.id.button8:
                pressedKey = "8";
                break;
            case R.id.button9:
                pressedKey = "9";
                break;
            case R.id.buttonstar:
                pressedKey = "*";
                break;
            case R.id.buttonpound:
                pressedKey = "#";
                break;
        }
        System.out.println("pressed key" + pressedKey);
        updatePhonePad(pressedKey);
        // Sound and vibrate feed back
        if (pressedKey == "*") {
            dialFeedback.giveFeedback(11);
        } else if (pressedKey == "#") {
            dialFeedback.giveFeedback(10);
        } else {
            dialFeedback.giveFeedback(Integer.valueOf(pressedKey));
        }

    }

    /**
     * Fills slots 0 to 9 with the digit keys, 10 with star and 11 with pound, so the array passed
     * in needs twelve slots.
     */
    private void setButtonView(LinearLayout[] buttonGroup, View view) {
        buttonGroup[0] = (LinearLayout) view.findViewById(R.id.button0);
        buttonGroup[1] = (LinearLayout) view.findViewById(R.id.button1);
        buttonGroup[2] = (LinearLayout) view.findViewById(R.id.button2);
        buttonGroup[3] = (LinearLayout) view.findViewById(R.id.button3);
        buttonGroup[4] = (LinearLayout) view.findViewById(R.id.button4);
        buttonGroup[5] = (LinearLayout) view.findViewById(R.id.button5);
        buttonGroup[6] = (LinearLayout) view.findViewById(R.id.button6);
        buttonGroup[7] = (LinearLayout) view.findViewById(R.id.button7);
        buttonGroup[8] = (LinearLayout) view.findViewById(R.id.button8);
        buttonGroup[9] = (LinearLayout) view.findViewById(R.id.button9);
        buttonGroup[10] = (LinearLayout) view.findViewById(R.id.buttonstar);
        buttonGroup[11] = (LinearLayout) view.findViewById(R.id.buttonpound);
    }

    /**
     * Inserts at the selection start without removing any selected text, so the key goes in before
     * a selected range.
     */
    private void updatePhonePad(String digits) {
        int startSelection = phoneDialpad.getSelectionStart();
        phoneDialpad.getText().insert(startSelection, digits);
    }


    @OnClick(R.id.btn_cancel)
    void cancel() {
        finish();
    }

    @OnClick(R.id.deletePhonepadDigit)
    void deleteDigit() {
        deleteCharacterInDialpad();
    }


    /**
     * A call is placed only while RECORD_AUDIO is granted; otherwise permissions are requested
     * and nothing is dialed. For example, " 8801 " is trimmed and becomes "sip:8801@" followed by
     * the value of get_SipIp().
     */
    @OnClick(R.id.make_call_button)
    void makeCall() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            // The number is trimmed before it is wrapped, so surrounding spaces do not end up in
            // the URI.
            SipProfile.getInstance().makeCall("sip:" + phoneDialpad.getText().toString().trim() + "@" + settings.get_SipIp(),this);
        }
        else {
            UserPermission.getPermissions(this);
        }
    }

    /**
     * Returning true consumes the long press, so the short-click handler does not also delete a
     * character.
     */
    @OnLongClick(R.id.deletePhonepadDigit)
    boolean deleteAllDigits() {

        deleteAllCharacterInDialpad();
        dialFeedback.hapticFeedback();
        return true;
    }

    @OnClick({R.id.btn_add_contact})
    void addContact() {
        // An empty or whitespace-only number opens nothing.
        if (phoneDialpad.getText().toString().trim().length() != 0) {
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
            intent.putExtra(ContactsContract.Intents.Insert.NAME, "")
                    .putExtra(ContactsContract.Intents.Insert.PHONE, phoneDialpad.getText().toString().trim());
            // Request code 1 is the value onActivityResult checks to show the contact toasts.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void notifyRegState(pjsip_status_code code, String reason, int expiration, String statusText) {
        // Moves the work onto the UI thread whatever thread the callback arrives on; the
        // callback's arguments are ignored, and the status is read from SipProfile instead.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String status_text = SipProfile.getInstance().getStatusText(activity);
                    Log.e("status---",status_text);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1 from addContact are handled; other result codes show no
        // toast.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(DialpadActivity.this, "Added Contact", Toast.LENGTH_SHORT).show();
            }
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "Cancelled Added Contact", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBalanceUpdate() {
        // TextView updates must happen on the UI thread, so the new balance is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    balanceText.setText(SipProfile.getInstance().getBalance());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.bind, which looks the bound views up in it.
        setContentView(R.layout.activity_dialpad);
        settings = new ZemSettings(DialpadActivity.this);

        ButterKnife.bind(this);
        activity = this;

        phoneDialpad.setTextIsSelectable(true);

        intent = getIntent();
        if (intent!=null) {

            // Prefills the number from the "lowCostCall" extra and moves the cursor to its end so
            // that typed keys are appended.
            phoneDialpad.setText(intent.getStringExtra("lowCostCall"));
            phoneDialpad.setSelection(phoneDialpad.getText().length());
        }

        View dialpadview = findViewById(R.id.dialkeyboard);
        LinearLayout[] buttonLayouts = new LinearLayout[12];
        setButtonView(buttonLayouts, dialpadview);
        // The null check keeps a second DialingFeedback from being created if dialFeedback is
        // already set.
        if (dialFeedback == null) {
            dialFeedback = new DialingFeedback(this, false);
            dialFeedback.resume();
        }

        // Every key shares one listener; dialButtonPressed tells the keys apart by the id of the
        // clicked view.
        for (LinearLayout buttonLayout : buttonLayouts) {
            buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialButtonPressed(v);
                }
            });
        }

        // A long press on 0 inserts "+". Returning true consumes it, so a "0" is not inserted as
        // well.
        buttonLayouts[0].setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                dialFeedback.hapticFeedback();
                updatePhonePad("+");
                return true;
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields before the feedback object is paused.
        ButterKnife.unbind(this);
        dialFeedback.pause();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing both listeners here balances the adds in onResume, so no balance or
        // registration callback touches this screen while it is paused.
        Application.getInstance().removeUIListener(OnSipAccountRegisterListener.class, this);
        Application.getInstance().removeUIListener(OnBalanceUpdate.class,this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Application.getInstance().addUIListener(OnSipAccountRegisterListener.class, this);
        Application.getInstance().addUIListener(OnBalanceUpdate.class, this);

        // The balance is read directly on resume so the text is current even if no update callback
        // has arrived yet.
        if (SipProfile.getInstance()!=null){

            balanceText.setText(SipProfile.getInstance().getBalance());
        }

    }


}
