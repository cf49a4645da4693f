/*
 * Dial pad screen that builds a number from key presses, places a SIP call for it, and shows the
 * account's registration state and balance. Each key layout calls dialButtonPressed, which inserts
 * the character at the cursor through updatePhonePad and asks DialingFeedback for a tone or
 * vibration. The call button turns the pad text into a sip: URI on the configured server. Status
 * text comes from refreshAccountStatus, which runs on resume, on registration and balance
 * callbacks while resumed, and on messages posted to the static handler. A number handed over in
 * StaticVars.carryNum is copied into the pad by whichever of onResume, setMenuVisibility or
 * DIAL_NUMBER_SET runs first, and is then cleared.
 */
package com.renmevik.buraqvoip.dialpad;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.main.Application;
import com.renmevik.buraqvoip.main.utils.StaticVars;
import com.renmevik.buraqvoip.main.utils.UserPermission;
import com.renmevik.buraqvoip.main.utils.ZemSettings;
import com.renmevik.buraqvoip.sipcore.engine.PjsipVars;
import com.renmevik.buraqvoip.sipcore.engine.SipProfile;
import com.renmevik.buraqvoip.sipcore.listener.OnBalanceUpdate;
import com.renmevik.buraqvoip.sipcore.listener.OnSipAccountRegisterListener;
import com.renmevik.buraqvoip.sipcore.service.PjSipService;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.pjsip_status_code;

public class DialerFragment extends Fragment implements View.OnClickListener, Handler.Callback, OnBalanceUpdate, OnSipAccountRegisterListener {
    /**
     * Assigned in onCreate, so it points at the most recently created instance. Other components
     * post MSG_TYPE codes to it, and handleMessage handles them on the thread that created it.
     */
    public static Handler handler;
    ImageView chooseContactButton;
    /**
     * Created in onAttach, which runs before onCreateView reads the header and footer from it.
     */
    ZemSettings settings;
    private EditText et_dialed_number;
    private ImageButton deleteDialpadDigit;
    private DialingFeedback dialFeedback;
    private TextView makeCallButton;
    private TextView acc_status, header, footer;
    /**
     * Last label chosen by refreshAccountStatus; onBalanceUpdate reuses it so a balance change
     * does not re-read the registration state.
     */
    String statusText = "";

    /**
     * Used by the long press on the delete button; the cursor goes back to 0 on the now empty
     * text.
     */
    private void deleteAllCharacterInDialpad() {
        et_dialed_number.setText("");
        et_dialed_number.setSelection(0);
    }

    /**
     * Works like backspace: it removes the character just before the selection end and moves the
     * cursor back one. For example, "12345" with the cursor at 3 becomes "1245" with the cursor at
     * 2. With the cursor at 0 nothing changes.
     */
    private void deleteCharacterInDialpad() {
        int currentCursorPositon = et_dialed_number.getSelectionEnd();
        String dial_number = et_dialed_number.getText().toString();
        StringBuilder sb = new StringBuilder(dial_number);
        if (currentCursorPositon > 0) {
            sb.deleteCharAt(currentCursorPositon - 1);
            dial_number = sb.toString();
            et_dialed_number.setText(TextUtils.concat(dial_number));
            et_dialed_number.setSelection(currentCursorPositon - 1);
        }
    }

    /**
     * Maps the pressed key layout to its character, inserts it at the cursor, then plays feedback.
     * Star and pound are passed as 11 and 10 so that DialingFeedback's keyTones table turns them
     * into ToneGenerator's DTMF star and pound tones, 10 and 11.
     */
    private void dialButtonPressed(View v) {
        String key = "";
        switch (v.getId()) {
            case R.id.button0:
                key = "0";
                break;
            case R.id.button1:
                key = "1";
                break;
            case R.id.button2:
                key = "2";
                break;
            case R.id.button3:
                key = "3";
                break;
            case R.id.button4:
                key = "4";
                break;
            case R.id.button5:
                key = "5";
                break;
            case R.id.button6:
                key = "6";
                break;
            case R.id.button7:
                key = "7";
                break;
            case R.id.button8:
                key = "8";
                break;
            case R.id.button9:
                key = "9";
                break;
            case R.id.buttonstar:
                key = "*";
                break;
            case R.id.buttonpound:
                key = "#";
                break;
            default:
                break;
        }
        System.out.println("pressed key" + key);

        updatePhonePad(key);
        // 11 and 10 are the indexes of the star and pound tones
        if (key == "*")
            dialFeedback.giveFeedback(11);
        else if (key == "#")
            dialFeedback.giveFeedback(10);
        else
            dialFeedback.giveFeedback(Integer.valueOf(key));
    }

    /**
     * Fills a 12-slot array in a fixed order: the index equals the digit for 0 to 9, then star at
     * 10 and pound at 11. onCreateView relies on index 0 being the zero key for its long press.
     */
    private void setButtonView(LinearLayout[] imgButtons, View v) {
        imgButtons[0] = (LinearLayout) v.findViewById(R.id.button0);
        imgButtons[1] = (LinearLayout) v.findViewById(R.id.button1);
        imgButtons[2] = (LinearLayout) v.findViewById(R.id.button2);
        imgButtons[3] = (LinearLayout) v.findViewById(R.id.button3);
        imgButtons[4] = (LinearLayout) v.findViewById(R.id.button4);
        imgButtons[5] = (LinearLayout) v.findViewById(R.id.button5);
        imgButtons[6] = (LinearLayout) v.findViewById(R.id.button6);
        imgButtons[7] = (LinearLayout) v.findViewById(R.id.button7);
        imgButtons[8] = (LinearLayout) v.findViewById(R.id.button8);
        imgButtons[9] = (LinearLayout) v.findViewById(R.id.button9);
        imgButtons[10] = (LinearLayout) v.findViewById(R.id.buttonstar);
        imgButtons[11] = (LinearLayout) v.findViewById(R.id.buttonpound);
    }

    /**
     * Inserts at the selection start without removing anything, so digits can be typed into the
     * middle of a number.
     */
    private void updatePhonePad(String key) {
        int cursorPosition = et_dialed_number.getSelectionStart();
        et_dialed_number.getText().insert(cursorPosition, key);
    }

    /**
     * Always returns true, marking every message as handled, including codes it does not act on.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_TYPE.ACC_STATUS_KEY) {
            Log.e(getClass().getName(), "handle message");
            refreshAccountStatus();
        } else if (msg.what == MSG_TYPE.SIP_RECONNECT) {
            try {
                refreshAccountStatus();
                // Header and footer are reloaded from settings before the service is asked to
                // reconnect through its own handler.
                header.setText(settings.getHeader());
                footer.setText(settings.getFooter());

                Message.obtain(PjSipService.handler, PjsipVars.PJSIP_RECONNECT).sendToTarget();

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (msg.what==MSG_TYPE.DIAL_NUMBER_SET){
            try {

                // Only a non-empty number replaces the pad text; the shared value is cleared
                // either way, so it is applied once.
                if (!TextUtils.isEmpty(StaticVars.carryNum)) {
                    et_dialed_number.setText(StaticVars.carryNum.trim());
                    et_dialed_number.setSelection(et_dialed_number.length());
                }
                StaticVars.carryNum = "";

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void notifyRegState(final pjsip_status_code code, final String reason, final int expiration, final String statusText) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshAccountStatus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        settings = new ZemSettings(getActivity());
        // Created only once per fragment instance, and resumed on every attach, since onDetach
        // pauses it.
        if (null == dialFeedback) {
            dialFeedback = new DialingFeedback(getActivity(), false);
        }
        dialFeedback.resume();

    }

    @Override
    public void onBalanceUpdate() {
        try {
            // Uses statusText from the last refresh; before any refresh it is empty, so only two
            // spaces and the balance are shown.
            acc_status.setText(statusText + "  " + SipProfile.getInstance().getBalance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.make_call_button:

                String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};

                // Placing a call needs RECORD_AUDIO; the check is repeated on every press of the
                // call button.
                if (UserPermission.hasPermissions(getActivity(), permissions)) {

                    // an empty pad recalls the last dialed number instead of calling
                    if (!settings.getLastDialedNumber().equals("") && et_dialed_number.getText().toString().equals("")) {
                        et_dialed_number.setText(settings.getLastDialedNumber());
                        et_dialed_number.setSelection(settings.getLastDialedNumber().length());
                    } else {
                        // Builds the URI as sip:<trimmed pad text>@<configured SIP address>, for
                        // example pad "12345" gives "sip:12345@" followed by the server. The
                        // trimmed number is then saved as the last dialed one.
                        SipProfile.getInstance().makeCall("sip:" + et_dialed_number.getText().toString().trim() + "@" + settings.get_SipIp(), getActivity());
                        settings.setLastDialedNumber(et_dialed_number.getText().toString().trim());
                        settings.save();
                    }

                } else {
                    // Only requests the permission and places no call, so the user must press
                    // again after granting it.
                    UserPermission.getAudioPermission(getActivity());
                }

                break;

            case R.id.deletePhonepadDigit:
                deleteCharacterInDialpad();
                System.out.println("comes here");
                break;


        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mview = inflater.inflate(R.layout.fragment_dialpad, null);
        acc_status = (TextView) mview.findViewById(R.id.acc_status_text);
        chooseContactButton = (ImageView) mview.findViewById(R.id.chooseContact);
        header = (TextView) mview.findViewById(R.id.header);
        footer = (TextView) mview.findViewById(R.id.footer);

        try {
            header.setText(settings.getHeader());
            footer.setText(settings.getFooter());

        } catch (Exception e) {
            e.printStackTrace();
        }

        et_dialed_number = (EditText) mview.findViewById(R.id.phonedialpad);
        et_dialed_number.setTextIsSelectable(true);
        deleteDialpadDigit = (ImageButton) mview.findViewById(R.id.deletePhonepadDigit);
        deleteDialpadDigit.setOnClickListener(this);
        deleteDialpadDigit.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                // Clears the whole number and vibrates only if the last key press left vibration
                // enabled.
                deleteAllCharacterInDialpad();
                dialFeedback.hapticFeedback();
                return true;
            }
        });
        chooseContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent2choose = new Intent(Intent.ACTION_PICK, Uri.parse("content://com.android.contacts/contacts"));
                    // The pick result goes to the host activity's onActivityResult with request
                    // code 1, because the activity, not this fragment, starts it.
                    getActivity().startActivityForResult(intent2choose, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        makeCallButton = (TextView) mview.findViewById(R.id.make_call_button);
        makeCallButton.setOnClickListener(this);


        View numberPad = mview.findViewById(R.id.dialkeyboard);
        LinearLayout[] numbts = new LinearLayout[12];
        setButtonView(numbts, numberPad);
        // All twelve keys share dialButtonPressed, which tells them apart by view id.
        for (LinearLayout b : numbts) {
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialButtonPressed(v);

                }
            });
        }
        // long press on zero inserts "+"
        numbts[0].setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                dialFeedback.hapticFeedback();
                updatePhonePad("+");
                return true;
            }
        });
        return mview;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the tone generator and timer; the next onAttach resumes them.
        dialFeedback.pause();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Listeners are removed on pause and re-added on resume, so status and balance callbacks
        // only reach a resumed fragment.
        Application.getInstance().removeUIListener(OnSipAccountRegisterListener.class, DialerFragment.this);
        Application.getInstance().removeUIListener(OnBalanceUpdate.class, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check skips the copy while the view is not yet created, leaving carryNum for a
        // later path.
        if (StaticVars.carryNum.length() != 0 && et_dialed_number != null) {
            et_dialed_number.setText(StaticVars.carryNum.trim());
            et_dialed_number.setSelection(et_dialed_number.length());
            StaticVars.carryNum = "";
        }
        refreshAccountStatus();
        Application.getInstance().addUIListener(OnSipAccountRegisterListener.class, DialerFragment.this);
        Application.getInstance().addUIListener(OnBalanceUpdate.class, DialerFragment.this);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Runs both when the fragment's menu is shown and when it is hidden; only the shown case
        // consumes carryNum.
        if (menuVisible && StaticVars.carryNum.length() != 0 && et_dialed_number != null) {
            et_dialed_number.setText(StaticVars.carryNum.trim());
            et_dialed_number.setSelection(et_dialed_number.length());
            StaticVars.carryNum = "";
        }
    }

    /**
     * Starts from the registering label and unregistered colour, then overrides both for known SIP
     * codes. 200 shows registered; 401, 403 and 404 show user not found; 408 shows a time-out; 503
     * asks to check the internet. Any other code, for example 500, keeps the registering label.
     * The balance is appended after two spaces.
     */
    void refreshAccountStatus() {
        statusText = getResources().getString(R.string.acct_registering);
        acc_status.setTextColor(getResources().getColor(R.color.account_unregistered));
        Account account = SipProfile.getInstance().getAccount();
        try {
            int status=account.getInfo().getRegStatus().swigValue();
            if (status == 200) {
                statusText = getResources().getString(R.string.acct_registered);
                acc_status.setTextColor(getResources().getColor(R.color.account_valid));
            }
            else if (status == 403) {
                statusText = getResources().getString(R.string.user_not_found);
                acc_status.setTextColor(getResources().getColor(R.color.account_error));
            } else if (status == 408) {
                statusText = getResources().getString(R.string.request_time_out);
                acc_status.setTextColor(getResources().getColor(R.color.account_error));
            } else if (status == 404) {
                statusText = getResources().getString(R.string.user_not_found);
                acc_status.setTextColor(getResources().getColor(R.color.account_error));
            } else if (status == 401) {
                statusText = getResources().getString(R.string.user_not_found);
                acc_status.setTextColor(getResources().getColor(R.color.account_error));
            } else if (status == 503) {
                statusText = getResources().getString(R.string.check_internet);
                acc_status.setTextColor(getResources().getColor(R.color.account_error));
            }

            acc_status.setText(statusText + "  " + SipProfile.getInstance().getBalance());
        } catch (Exception e) {
            // Any exception while reading the account or balance replaces the text with the
            // profile's last online status, without the balance.
            e.printStackTrace();
            acc_status.setText(SipProfile.getInstance().getLastOnlineStatus());
        }

    }

    /**
     * Values compared against Message.what in handleMessage.
     */
    public static class MSG_TYPE {

        public static int ACC_STATUS_KEY = 1;
        public static int BALANCE_UPDATE_KEY = 2;
        public static int SIP_RECONNECT = 3;
        public static int DIAL_NUMBER_SET = 4;
    }
}
