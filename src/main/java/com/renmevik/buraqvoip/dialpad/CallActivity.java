/*
 * Runs the screen for one SIP call, driven by call state from the SIP engine and by the user's
 * button taps. The current call is kept in the SipProfile singleton: onCreate reads it through
 * refreshCallInfo, and while the activity is resumed it is registered with Application as an
 * OnCallListener, so notifyCallState passes each new CallInfo to updateCallState on the UI thread.
 * A confirmed call starts a once-a-second duration timer, and a disconnect or a hang-up through
 * endCall stops it. Either way a call-log row is written from the formatted duration, PjSipService
 * is told through its handler, and the activity finishes. Incoming calls first show a
 * drag-to-answer control with a ringtone, and a proximity wake lock turns the screen off while the
 * phone is near the face.
 */
package com.renmevik.buraqvoip.dialpad;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.calllog.db.DBHandlerCallLog;
import com.renmevik.buraqvoip.calllog.utils.StoreCallLog;
import com.renmevik.buraqvoip.contacts.utils.ContactUtils;
import com.renmevik.buraqvoip.contacts.utils.StoredContacts;
import com.renmevik.buraqvoip.main.Application;
import com.renmevik.buraqvoip.main.utils.Connectivity;
import com.renmevik.buraqvoip.main.utils.UserPermission;
import com.renmevik.buraqvoip.sipcore.engine.MyCall;
import com.renmevik.buraqvoip.sipcore.engine.SipProfile;
import com.renmevik.buraqvoip.sipcore.listener.OnCallListener;
import com.renmevik.buraqvoip.sipcore.service.PjSipService;
import com.skyfishjy.library.RippleBackground;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;

public class CallActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener, OnCallListener {
    public static Handler handler_;
    private static SensorManager mSensorManager;
    private static Sensor mSensor;
    /**
     * Last call info seen, kept static. It is the fallback in refreshCallInfo when no call is
     * current, and it gates whether the proximity sensor is registered or dropped.
     */
    private static CallInfo lastCallInfo;
    private static PowerManager powerManager;
    private static PowerManager.WakeLock wakeLock;
    private AudioManager audio;
    /**
     * Each of these three flags starts false and is flipped by its own toggle method, so the flag
     * and the button icon stay in step with the state set on the audio or call.
     */
    boolean speakerOn = false;
    boolean muted = false;
    boolean onHold = false;
    MediaPlayer mediaPlayer;
    Animation shakeAnimation;
    AdView adView;
    /**
     * Elapsed connected time as HH:mm:ss, rewritten on each tick. updateCallLog reads it and
     * resets it, and "00:00:00" there marks an incoming call as missed.
     */
    private String CallDuration = "00:00:00";
    /**
     * Seconds since the call was confirmed. It is never reset here, so the next call's timer
     * continues from this count.
     */
    private int time_counter = 0;
    private Handler durationHandler = new Handler();
    /**
     * Defaults to the SDK constant; initProximitySensor may overwrite it with the same constant
     * read by reflection.
     */
    private int wakeLockLevel = PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK;
    /**
     * Wall-clock start time, set once in onCreate by getTimeDate and stored as the call log's
     * date.
     */
    private String CallInitiatedTime = "";
    /**
     * One tick per second: it adds a second, shows and stores the new text, and re-posts itself.
     * After three ticks time_counter is 3 and the view shows "00:00:03". The first tick lands one
     * second after CONFIRMED posts it, and the chain only stops through removeCallbacks.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            time_counter++;
            callDurationTextView.setVisibility(View.VISIBLE);
            CallDuration = ConvertSecondToHHMMString(time_counter);
            callDurationTextView.setText("" + ConvertSecondToHHMMString(time_counter));
            durationHandler.postDelayed(this, 1000);
        }
    };
    /**
     * These fields are filled by CallActivity$$ViewBinder during ButterKnife.bind in onCreate, so
     * they are null before that call.
     */
    @Bind(R.id.callview_callerName)
    TextView callerNameTextView;
    @Bind(R.id.callview_callerNumber)
    TextView callerNumberTextView;
    @Bind(R.id.callview_callDuration)
    TextView callDurationTextView;
    @Bind(R.id.icon)
    ImageView callerPhoto;
    @Bind(R.id.callview_hangup_button)
    ImageButton hangupButton;
    @Bind(R.id.call_loudSpeaker_button)
    ImageView loudSpeakerButton;
    @Bind(R.id.listShow)
    ImageView listShowButton;
    @Bind(R.id.call_mute_button)
    ImageView muteButton;
    @Bind(R.id.call_dtmf_button)
    ImageView dtmfButton;
    @Bind(R.id.container_accept)
    ConstrainedDragAndDropView containerAccept;
    @Bind(R.id.image_accept)
    View imageAccept;
    @Bind(R.id.content)
    RippleBackground rippleBackground;
    @Bind(R.id.container_call_control)
    LinearLayout containerCallControl;
    @Bind(R.id.call_hold_button)
    ImageView callHoldButton;


    /**
     * Treats the count as milliseconds from the epoch and formats them in UTC so no local offset
     * creeps in. For example, 3725 seconds gives 3725000 ms, which formats as "01:02:05". Since HH
     * runs 0–23, 86400 seconds wraps back to "00:00:00".
     */
    private String ConvertSecondToHHMMString(int secondtTime) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        df.setTimeZone(tz);
        String time = df.format(new Date(secondtTime * 1000L));

        return time;
    }

    /**
     * Shows the caller from the remote URI's user part. When contacts may be read, a matching
     * contact name replaces the number in the main line, and a contact photo is set only if one is
     * found. Any exception, including a null callInfo coming from refreshCallInfo, is caught and
     * leaves the views as they were.
     */
    private void UpdateUI(CallInfo callInfo) {
        try {
            String number = formatPhoneNumber(callInfo.getRemoteUri());

            String[] permissions = {Manifest.permission.READ_CONTACTS};
            ContactUtils contactUtils = new ContactUtils(this);


            if (hasPermissions(this, permissions)) {


                String contactName = contactUtils.getName(number);

                if (contactName == null || contactName.equals("")) {
                    callerNameTextView.setText(number);
                    callerNumberTextView.setText("SIP/BuraqVoip (Original) : " + number);
                } else {
                    callerNameTextView.setText(contactName);
                    callerNumberTextView.setText("SIP/BuraqVoip (Original) : " + number);
                }

                Bitmap contactsPhoto = contactUtils.getLargeContactsPhoto(number);
                if (contactsPhoto != null) {
                    callerPhoto.setImageBitmap(contactsPhoto);
                }
            } else {
                callerNameTextView.setText(number);
                callerNumberTextView.setText("SIP/BuraqVoip (Original) : " + number);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enableMuteButton() {
        if (!muted) {
            audio.setMicrophoneMute(true);
            muteButton.setImageResource(R.mipmap.ic_mute_on);
            muted = true;
        } else {
            audio.setMicrophoneMute(false);
            muted = false;
            muteButton.setImageResource(R.mipmap.ic_mute);
        }
    }

    /**
     * Both branches set communication mode before switching the route, so the speaker can be
     * turned on or off even if no call state has set that mode yet.
     */
    private void enableSpeakerPhone() {
        if (!speakerOn) {
            this.audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
            loudSpeakerButton.setImageResource(R.mipmap.ic_speaker_off);
            this.audio.setSpeakerphoneOn(true);
            speakerOn = true;
        } else {
            this.audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
            loudSpeakerButton.setImageResource(R.mipmap.ic_speaker);
            this.audio.setSpeakerphoneOn(false);
            speakerOn = false;
        }
    }

    private String formatPhoneNumber(String raw) {
        Pattern p = Pattern
                .compile("^(?:\")?([^<\"]*)(?:\")?[ ]*(?:<)?sip(?:s)?:([^@]*)@[^>]*(?:>)?");
        Matcher m = p.matcher(raw);
        if (m.matches()) {
            if (!TextUtils.isEmpty(m.group(2))) {
                raw = m.group(2);
            } else if (!TextUtils.isEmpty(m.group(1))) {
                raw = m.group(1);
            }
        }

        return raw;
    }

    /**
     * Returns true below Android M, or when context or permissions is null, without checking
     * anything. Otherwise it returns false at the first permission not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Opens the DTMF dial fragment for the given call id, shown under the fragment tag "dialog".
     */
    private void showDialpad(int callId) {
        DtmfDialogFragment newFragment = DtmfDialogFragment.newInstance(callId);
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Builds one call-log row and hands it to DBHandlerCallLog. The shown name is the contact
     * name, or else the number as it stood before any leading "000" is removed. For example,
     * "0001001" with no contact is stored with name "0001001" and number "1001".
     */
    private void updateCallLog(CallInfo callInfo) {
        Log.e("inserted number--", callInfo.getRemoteUri() + "-duration-" + CallDuration);
        String phnNumber = formatPhoneNumber(callInfo.getRemoteUri());

        String duration = CallDuration;
        // Reset before the row is written, so a later log entry that has no new ticks records
        // "00:00:00".
        CallDuration = "00:00:00";
        StoreCallLog callLog = new StoreCallLog();
        StoredContacts contact_name_photoUri = ContactUtils.getContactNameAndPhotoUri(phnNumber);
        DBHandlerCallLog dbHandlerCallLog = new DBHandlerCallLog(
                getApplicationContext());
        if (contact_name_photoUri.name != null
                && !contact_name_photoUri.name.equalsIgnoreCase("")) {
            callLog.setName(contact_name_photoUri.name);
        } else
            callLog.setName(phnNumber);
        if (phnNumber.startsWith("000"))
            phnNumber = phnNumber.substring(3);
        callLog.setNumber(phnNumber);

        callLog.setImageUri(contact_name_photoUri.photoUri);
        callLog.setDatetime(CallInitiatedTime);
        Log.e("CallInitiatedTime-", CallInitiatedTime);
        callLog.setDuration(duration);
        // Direction comes from the SipProfile flag. An incoming call whose duration is still
        // "00:00:00" was never confirmed long enough to tick, so it is logged as missed.
        if (SipProfile.getInstance().isInComingCall()) {
            if (duration.equalsIgnoreCase("00:00:00")) {
                callLog.setCallType("Missed call");
            } else {
                callLog.setCallType("Incoming call");
            }
        } else {
            callLog.setCallType("Outgoing");
        }

        dbHandlerCallLog.add(callLog);
    }

    /**
     * Maps the engine's invite state onto the status line and the layout. An EARLY state with a
     * code other than progress or ringing shows empty text. CONFIRMED switches to the call
     * controls and starts the duration timer. DISCONNECTED restores normal audio, then tears down
     * the call and closes the screen. Any exception is caught and only logged.
     */
    private void updateCallState(CallInfo callInfo)
    {
        try {
            String status_Text = "";
            if (callInfo.getState() == pjsip_inv_state.PJSIP_INV_STATE_EARLY) {
                if (callInfo.getLastStatusCode() == pjsip_status_code.PJSIP_SC_PROGRESS) {
                    status_Text = getString(R.string.call_in_calling_state);
                } else if (callInfo.getLastStatusCode() == pjsip_status_code.PJSIP_SC_RINGING) {
                    status_Text = getString(R.string.call_ringing_state);
                }
                callDurationTextView.setText(status_Text);

            } else if (callInfo.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONNECTING) {
                String Text = getString(R.string.call_in_connecting_state);
                callDurationTextView.setText(Text);
            } else if (callInfo.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
                String Text = getString(R.string.call_in_confirmed_state);
                callDurationTextView.setText(Text);
                containerCallControl.setVisibility(View.VISIBLE);
                hangupButton.setVisibility(View.VISIBLE);
                containerAccept.setVisibility(View.GONE);
                durationHandler.postDelayed(runnable, 1000);
            } else if (callInfo.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                audio.setMicrophoneMute(false);
                audio.setSpeakerphoneOn(false);
                audio.setMode(AudioManager.MODE_NORMAL);
                if (callInfo.getLastStatusCode() == pjsip_status_code.PJSIP_SC_DECLINE) {

                    String disconnectedText = getString(R.string.call_disconnected_by_caller);


                } else if (callInfo.getLastStatusCode() == pjsip_status_code.PJSIP_SC_OK) {

                    String disconnectedText = getString(R.string.call_disconnected_by_other_side);


                } else if (callInfo.getLastStatusCode() == pjsip_status_code.PJSIP_SC_NOT_FOUND) {
                    String notFound = getString(R.string.not_found);
                    callDurationTextView.setText(notFound);
                } else if (callInfo.getLastStatusCode() == pjsip_status_code.PJSIP_SC_INTERNAL_SERVER_ERROR) {
                    callDurationTextView.setText("internal server error");
                } else if (callInfo.getLastStatusCode() == pjsip_status_code.PJSIP_SC_PAYMENT_REQUIRED) {
                    callDurationTextView.setText("Payment Required");
                }else {
                    callDurationTextView.setText("call disconnected..Please Wait");
                }


                // Sends message code 6 to the SIP service's handler, the same code endCall sends
                // after its hang-up.
                Message message = PjSipService.handler.obtainMessage(6);
                message.sendToTarget();
                // The timer is stopped before the log is written so CallDuration holds the final
                // value. finish comes last because it ends the activity after the call has been
                // cleared.
                durationHandler.removeCallbacks(runnable);
                hangupButton.setOnClickListener(null);
                updateCallLog(callInfo);
                SipProfile.getInstance().setCall(null);
                finish();
                Log.e("updateCallState", "notifyCallState6");

            }
            Log.e("updateCallState", "notifyCallState7");
        }catch (Exception e){
            e.printStackTrace();
            Log.e("updateCallState", "notifyCallState8");
        }



    }

    /**
     * Re-reads the current call's info when SipProfile still has one, and otherwise replays the
     * last info seen. If getInfo throws, lastCallInfo keeps its old value, and the caller UI is
     * still refreshed from it.
     */
    void refreshCallInfo() {
        if (SipProfile.getInstance().getCall() != null) {
            try {
                lastCallInfo = SipProfile.getInstance().getCall().getInfo();
                updateCallState(lastCallInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            updateCallState(lastCallInfo);
        }

        UpdateUI(lastCallInfo);
    }

    /**
     * Replaces the call controls with the drag-to-answer strip, animates the ripple and the
     * handle, and starts the ringtone last. The drop position numbers come from
     * ConstrainedDragAndDropView. Here 1 answers, 2 declines, and 0 only restores the handle's
     * background.
     */
    void showIncomingUi() {
        containerAccept.setVisibility(View.VISIBLE);
        containerCallControl.setVisibility(View.GONE);
        hangupButton.setVisibility(View.INVISIBLE);
        rippleBackground.startRippleAnimation();

        // Load shake animation to handle image...
        shakeAnimation = AnimationUtils.loadAnimation(CallActivity.this, R.anim.shakeanim);
        imageAccept.startAnimation(shakeAnimation);

        // Ask to drag handle to drop zone...
        containerAccept.setDragHandle(findViewById(R.id.image_accept));
        containerAccept.addDropTarget(findViewById(R.id.container_middle));
        containerAccept.addDropTarget(findViewById(R.id.container_right));
        containerAccept.addDropTarget(findViewById(R.id.container_left));

        // Wait for handle reaching drop zone...
        containerAccept.setDropListener(new ConstrainedDragAndDropView.DropListener() {
            @Override
            public void onDrop(int pos, View v) {
                if (pos == 0) {
                    imageAccept.setBackgroundResource(R.mipmap.btn_normal);
                } else if (pos == 1) {
                    imageAccept.clearAnimation();
                    answerCall();
                } else if (pos == 2) {
                    imageAccept.clearAnimation();
                    declineCall();
                }

            }
        });
        playRingtone();
    }

    /**
     * An outgoing call gets no tone here, only communication mode with the earpiece route. An
     * incoming call plays a looping tone on the ring stream, which is skipped entirely when the
     * ring volume is zero.
     */
    void playRingtone() {
        if (!SipProfile.getInstance().isInComingCall()) {
            this.audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audio.setSpeakerphoneOn(false);
        } else {
            mediaPlayer = new MediaPlayer();
            Uri incomingCallSoundUri = null;
            // The system default ringtone is used only when storage may be read; otherwise the
            // bundled raw tone is played through an android.resource URI.
            if (hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                incomingCallSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

                try {
                    mediaPlayer.setDataSource(this, incomingCallSoundUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    incomingCallSoundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://com.renmevik.buraqvoip/" + R.raw.triotone);
                    mediaPlayer.setDataSource(this, incomingCallSoundUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (audio.getStreamVolume(AudioManager.STREAM_RING) != 0) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);

                mediaPlayer.setLooping(true);
                try {
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IOException | IllegalStateException e) {
                    // IllegalStateException: the data source above could not be set.
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Reads the proximity sensor, builds a wake lock tagged with the activity's class name, and
     * then registers for sensor events. A failed reflection lookup is swallowed and keeps the
     * default level. registerSensor only registers when lastCallInfo is set, so refreshCallInfo
     * must run before this, as it does in onCreate.
     */
    void initProximitySensor() {

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        try {
            // look the wake lock level up by reflection in case it is not available
            Field f = PowerManager.class
                    .getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK");
            wakeLockLevel = f.getInt(null);
        } catch (Throwable e) {
        }

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        wakeLock = powerManager.newWakeLock(wakeLockLevel,
                getLocalClassName());

        registerSensor();
    }

    /**
     * Answers with 200 OK, and the ringtone is stopped inside the same try after answer returns.
     * The layout switches to the call controls even when answering throws.
     */
    void answerCall() {

        CallOpParam prm = new CallOpParam();
        prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);

        try {
            SipProfile.getInstance().getCall().answer(prm);
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        containerAccept.setVisibility(View.GONE);
        containerCallControl.setVisibility(View.VISIBLE);
        hangupButton.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for microphone access only when it is not yet granted. When Android says a rationale
     * should be shown, only a toast appears and no request is made this time.
     */
    public void getAudioPermission() {
        if (ContextCompat.checkSelfPermission(CallActivity.this,
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {


            if (ActivityCompat.shouldShowRequestPermissionRationale(CallActivity.this,
                    Manifest.permission.RECORD_AUDIO)) {
                Toast.makeText(getApplicationContext(), "Please let me permission", Toast.LENGTH_SHORT).show();

            } else {


                ActivityCompat.requestPermissions(CallActivity.this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        UserPermission.MY_PERMISSIONS_REQUEST_RECORD_AUDIO);


            }
        }
    }

    /**
     * Local date and time in 12-hour form with an AM/PM marker and two spaces before the hour,
     * such as "05/03/2021  07:15 PM".
     */
    public String getTimeDate() {
        String currentTime = null;

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy  hh:mm a");
        currentTime = sdf.format(Calendar.getInstance().getTime());
        return currentTime;
    }

    /**
     * Rejects the call with 486 Busy Here and clears it from SipProfile. It does not call finish
     * itself.
     */
    void declineCall() {
        audio.setMicrophoneMute(false);
        audio.setSpeakerphoneOn(false);
        audio.setMode(AudioManager.MODE_NORMAL);
        if (SipProfile.getInstance().getCall() != null) {
            CallOpParam prm = new CallOpParam();
            prm.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);

            try {
                SipProfile.getInstance().getCall().hangup(prm);
                SipProfile.getInstance().setCall(null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * User hang-up. The timer is stopped first so the duration is frozen, and the log row is
     * written while getInfo still works, before hangup and delete. The call is ended with 603
     * Decline, then the service is sent code 6 and the screen closes. With no current call, only
     * the audio is reset and the timer stopped, and the activity stays open.
     */
    void endCall() {
        Log.e("endcall--", "end 1");
        audio.setMicrophoneMute(false);
        audio.setSpeakerphoneOn(false);
        Log.e("endcall--", "end 2");
        audio.setMode(AudioManager.MODE_NORMAL);
        durationHandler.removeCallbacks(runnable);
        if (SipProfile.getInstance().getCall() != null) {
            Log.e("endcall--", "end 3");
            CallOpParam prm = new CallOpParam();
            prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
            try {
                updateCallLog(SipProfile.getInstance().getCall().getInfo());
                Log.e("endcall--", "end 4");
                SipProfile.getInstance().getCall().hangup(prm);
                SipProfile.getInstance().getCall().delete();
                SipProfile.getInstance().setCall(null);
                Message message = PjSipService.handler.obtainMessage(6);
                message.sendToTarget();

                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hold and resume are delegated to SipProfile; this method only flips the flag and the icon.
     */
    void toggleHold() {
        if (!onHold) {
            SipProfile.getInstance().holdCall();
            callHoldButton.setImageResource(R.mipmap.ic_hold_off);
            onHold = true;
        } else {
            SipProfile.getInstance().unHoldCall();
            callHoldButton.setImageResource(R.mipmap.ic_hold);
            onHold = false;
        }


    }

    @Override
    public void notifyCallMediaState(MyCall call) {

    }

    /**
     * May arrive off the UI thread, so the UI update is posted with runOnUiThread, with this
     * callback's own info (a later callback may replace lastCallInfo before it runs). A disconnect
     * clears the call here as well as in updateCallState, which writes the call log.
     */
    @Override
    public void notifyCallState(final MyCall call) {

        try {
            if(call.getInfo() != null) {
                if (call.getInfo().getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                    SipProfile.getInstance().setCall(null);
                }
            }
            final CallInfo callInfo = call.getInfo();
            lastCallInfo = callInfo;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateCallState(callInfo);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Dispatches taps by view id. Any item picked in the overflow popup ends the call, and the
     * DTMF pad opens only while a call exists.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.callview_hangup_button:
                endCall();
                break;
            case R.id.call_loudSpeaker_button:
                enableSpeakerPhone();
                break;
            case R.id.call_mute_button:
                enableMuteButton();
                break;
            case R.id.listShow:
                PopupMenu popup = new PopupMenu(CallActivity.this, findViewById(R.id.listShow));
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        endCall();
                        return true;
                    }
                });
                popup.show();
                break;
            case R.id.call_dtmf_button:
                if (SipProfile.getInstance().getCall() != null)
                    showDialpad(SipProfile.getInstance().getCall().getId());
                break;
            case R.id.call_hold_button:
                toggleHold();
                break;
        }
    }

    /**
     * Order matters here. Views must be bound before listeners are set. refreshCallInfo sets
     * lastCallInfo, which initProximitySensor needs in order to register the sensor. The incoming
     * UI is shown only after that. The ad loads only when Connectivity reports a connection, and
     * is hidden otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        ButterKnife.bind(this);
        getAudioPermission();
        CallInitiatedTime = getTimeDate();

        this.audio = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        hangupButton.setOnClickListener(this);
        loudSpeakerButton.setOnClickListener(this);
        dtmfButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        callHoldButton.setOnClickListener(this);
        listShowButton.setOnClickListener(this);

        refreshCallInfo();

        initProximitySensor();

        if (SipProfile.getInstance().isInComingCall())
            showIncomingUi();
        adView = (AdView) findViewById(R.id.adView);
        if (Connectivity.isConnected(this)) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

    }

    /**
     * Removes the pending tick before the duration handler is nulled, so no further tick can run.
     * The player is stopped and released, a held wake lock is let go, normal audio mode is
     * restored, and the current call is cleared from SipProfile.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterSensor();
        handler_ = null;
        durationHandler.removeCallbacks(runnable);
        durationHandler = null;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();

        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        this.audio.setMode(AudioManager.MODE_NORMAL);
        if (adView != null) {
            adView.destroy();
        }
        SipProfile.getInstance().setCall(null);
    }

    /**
     * Volume keys act on the voice-call stream and show the system volume UI. Other keys return
     * false without going to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
        }
        return false;

    }

    /**
     * The listener is registered only between onResume and onPause, so call-state callbacks reach
     * this screen only while it is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Application.getInstance().removeUIListener(OnCallListener.class, this);
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Application.getInstance().addUIListener(OnCallListener.class, this);
        if (adView != null) {
            adView.resume();
        }
        // Closes the screen when it resumes after the call has already been cleared, for example
        // by a disconnect handled elsewhere.
        if (SipProfile.getInstance().getCall() == null) {
            finish();
        }
    }

    /**
     * A reading of exactly 0 counts as near and takes the screen-off wake lock, and any other
     * reading releases it. Once lastCallInfo is null, the listener removes itself instead.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        System.out.println("Distance of face" + event.values[0]);
        if (lastCallInfo == null) {
            unregisterSensor();
        } else if (event.values[0] == 0) {
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    /**
     * Registers only when some call info is known, at normal sensor rate.
     */
    public void registerSensor() {
        if (lastCallInfo != null) {
            mSensorManager.registerListener(this, mSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unregisterSensor() {
        mSensorManager.unregisterListener(this);
    }

}
