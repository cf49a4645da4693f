/*
 * Runs the confirmation-code step of sign-up. The user types the code, or an incoming SMS whose
 * text contains 'your confirmation code' fills it in and triggers verification on the field's next
 * change. Verification posts the code with the user id from the launching intent, or, for a
 * returning user with no id, stores the code as the SIP password and checks the user first. Both
 * routes end in a pin check that opens either pin setup or the main screen. One lazily created
 * progress dialog serves every request, and the SMS receiver registered in onCreate is
 * unregistered in onDestroy.
 */
package com.renmevik.buraqvoip.main.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.main.requestHandler.APIService;
import com.renmevik.buraqvoip.main.requestHandler.ApiUtils;
import com.renmevik.buraqvoip.main.requestHandler.Encryption;
import com.renmevik.buraqvoip.main.requestHandler.ServerResponse;
import com.renmevik.buraqvoip.main.utils.APIClass;
import com.renmevik.buraqvoip.main.utils.Connectivity;
import com.renmevik.buraqvoip.main.utils.CustomDialouge;
import com.renmevik.buraqvoip.main.utils.UserPermission;
import com.renmevik.buraqvoip.main.utils.ZemSettings;
import com.renmevik.buraqvoip.sipcore.service.PjSipService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import rx.Subscriber;

public class OtpInsert extends AppCompatActivity {


    @Bind(R.id.otp_code)
    EditText otpCode;
    @Bind(R.id.btn_yes)
    Button send;
    @Bind(R.id.otp_view)
    LinearLayout otpView;
    @Bind(R.id.wellcome_view)
    LinearLayout wellcomeView;

    ZemSettings settings;
    /**
     * These are filled from the launching intent's extras in onCreate. verifyOtp compares userId
     * to null to choose its route.
     */
    private String userId = "", token = "", userExist = "";
    // hold our progress dialog
    private ProgressDialog pDialog;
    BroadcastReceiver smsReceiver;

    /**
     * The dialog is created only on first use, so the show and hide helpers work in any order;
     * each request overwrites the message afterwards.
     */
    public void Progressdialog() {
        if (pDialog == null) {
            pDialog = new ProgressDialog(OtpInsert.this);
            pDialog.setMessage("Loading...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
        }
    }

    void showSnackbar(String messsage) {
        // Anchors on the view with id login_page_holder, so the layout set in onCreate must
        // contain it. The 2000 is the display time in milliseconds.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.login_page_holder), messsage, 2000);
        View snackbarView = snackbar.getView();
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        // Centers the message, and the wrap-content params shrink the text view to the width of
        // its content.
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Asks the server whether the SIP account exists, signing the request with the MD5 of user
     * followed by pass; for example, user "100" and pass "1234" hash "1001234". Only the message
     * 'Sip user available', ignoring case, goes on to checkPin with the same credentials and hash.
     * Any other message shows a 'User Not Found' alert.
     */
    void checkUser(final String user, final String pass) {
        // When offline no request is made, and the dialog is dismissed in case an earlier step
        // left it showing.
        if (!Connectivity.isConnected(this)) {
            hideProgressBar();
            showSnackbar("No Internet Connection.Try Connecting Internet");
        } else {
            Log.e("ConfigurationFromServer", "step 2");
            showProgressBar();
            pDialog.setMessage("Checking User...");
            APIService retrofitInterface = ApiUtils.getAPIService(this);
            Log.e("info", "Username--" + user);
            // The request runs on the IO scheduler and its result arrives on the main thread, so
            // the callbacks can touch views and the dialog directly.
            retrofitInterface.checkUser(user, pass, Encryption.getMD5Hash(user + pass), APIClass.apiKey)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSubscriber<ServerResponse>() {
                        @Override
                        public void onNext(ServerResponse response) {
                            hideProgressBar();
                            Log.e("Step 1", response.toString());

                            if (response.getMessage().equalsIgnoreCase("Sip user available")) {
                                checkPin(user, pass, Encryption.getMD5Hash(user + pass), APIClass.apiKey);

                            } else
                                CustomDialouge.AlertDialog(OtpInsert.this, false, "Error", "User Not Found", "", "Ok");

                        }

                        @Override
                        public void onError(Throwable e) {
                            hideProgressBar();
                            e.printStackTrace();
                            showSnackbar("Something went wrong. User verification failed.");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }


    }

    /**
     * Asks whether a pin is already stored for the account. The message 'pin already set',
     * ignoring case, leads to startMainActivity; any other message leads to startSetPinActivity,
     * and both finish this activity. The signing key is taken from the caller rather than computed
     * here.
     */
    void checkPin(final String user, final String pass, final String key, final String apiKey) {
        if (!Connectivity.isConnected(this)) {
            hideProgressBar();
            showSnackbar("No Internet Connection.Try Connecting Internet");
        } else {
            Log.e("ConfigurationFromServer", "step 3");
            showProgressBar();
            pDialog.setMessage("Checking pin...");

            APIService retrofitInterface = ApiUtils.getAPIService(this);
            retrofitInterface.checkPin(user, pass, key, apiKey)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<ServerResponse>() {
                        @Override
                        public void onNext(ServerResponse response) {
                            Log.e(getClass().getName(), response.toString());
                            hideProgressBar();

                            if (!response.getMessage().equalsIgnoreCase("pin already set")) {
                                hideProgressBar();
                                startSetPinActivity();

                            } else if (response.getMessage().equalsIgnoreCase("pin already set")) {
                                startMainActivity();
                            } else {
                                hideProgressBar();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            hideProgressBar();
                            e.printStackTrace();
                            showSnackbar("Something went wrong. Pin verification failed.");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Decodes each PDU in the 'pdus' extra of an incoming SMS broadcast. A body containing 'your
     * confirmation code' in any letter case is taken to end with the code after its last space.
     */
    void registerSmsReceiver() {
        smsReceiver = new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {

                Log.e("message --", "Knocking");
                if ("android.provider.Telephony.SMS_RECEIVED".equals(i.getAction())) {
                    Bundle bundle = i.getExtras();
                    if (bundle != null) {
                        try {
                            Object[] pdusObj = (Object[]) bundle.get("pdus");
                            for (int
                                 i1 = 0; i1 < pdusObj.length; i1++)
                            {
                                SmsMessage currentMessage = SmsMessage.createFromPdu
                                        ((byte[]) pdusObj[i1]);
                                String message = currentMessage.getDisplayMessageBody();
                                if(message.toLowerCase().contains("your confirmation code")){
                                    // Subscribing before setText makes the text change caused
                                    // below the one that triggers verification.
                                    otpFieldCheck();
                                    // For example, "Your confirmation code is 4821" splits into
                                    // five words, and the last one, "4821", goes into the field.
                                    String[] otp = message.split(" ");
                                    String getOtp = otp[otp.length-1];
                                    otpCode.setText(getOtp.trim());

                                }
                            } // end for loop

                        } catch (
                                Exception e) {
                            // Any decoding failure, such as a missing 'pdus' extra, is only
                            // logged, and the field stays unchanged.
                            e.printStackTrace(); }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Registered in every onCreate and released in onDestroy; the broadcast is delivered only
        // once the SMS permission is granted.
        registerReceiver(smsReceiver, intentFilter);
    }

    @OnClick(R.id.btn_yes)
    void verifyBtnClick() {
        // Passes the user id from the launching intent, which decides the verification route.
        verifyOtp(userId);
    }

    @OnClick(R.id.btn_proceed_to_login)
    void gotoLogin() {
        Intent intent = new Intent(OtpInsert.this, SignInActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }

    /**
     * Calls Progressdialog first, so dismiss works even if no request has shown the dialog yet.
     */
    public void hideProgressBar() {
        Progressdialog();
        pDialog.dismiss();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_insert);
        ButterKnife.bind(this);
        settings = new ZemSettings(getApplicationContext());
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        token = intent.getStringExtra("token");
        userExist = intent.getStringExtra("userExist");
        Log.e(getClass().getName(), "----userId : " + userId);

        // Starts on the code-entry panel; the welcome panel appears only after a successful
        // verification.
        otpView.setVisibility(View.VISIBLE);
        wellcomeView.setVisibility(View.GONE);

        UserPermission.getReceiveSmsPermission(this);
        registerSmsReceiver();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(smsReceiver);
    }

    /**
     * Verifies once, on the next change of the code field: the code the SMS is about to write.
     * skip(1) drops the value the field emits at subscription time.
     */
    public void otpFieldCheck() {
        // Each matching SMS adds a new one-shot subscription, and take(1) ends it after a single
        // change.
        RxTextView.textChangeEvents(otpCode).skip(1).take(1)
                .subscribe(new Subscriber<TextViewTextChangeEvent>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(TextViewTextChangeEvent s) {
                        // An empty field sends no request.
                        if (otpCode.getText().toString().length() > 0) {
                            verifyOtp(userId);
                        }
                    }

                });
    }

    public void showProgressBar() {
        Progressdialog();
        pDialog.show();
    }

    /**
     * Starts the SIP service, records in settings that the account is created, and opens the main
     * screen. FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing main-screen instance forward
     * instead of stacking a new one.
     */
    public void startMainActivity() {
        Log.e("XML Data load", "--Xml Load Success");
        // start the service
        startService(new Intent(getBaseContext(), PjSipService.class));

        settings.setIsAccountCreated(true);
        settings.save();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    public void startSetPinActivity() {
        Intent intent = new Intent(getApplicationContext(), SetPin.class);
        startActivity(intent);
        finish();
    }

    /**
     * There are two routes. With no user id and the launch extra 'User exist. Confirmation code
     * sent again', the typed code is stored as the SIP password and checkUser confirms the stored
     * credentials. Otherwise the code is posted with the id and API key, and a 'success' reply
     * shows the welcome panel, stores the code as the SIP password and runs checkPin with the MD5
     * of user plus password.
     */
    public void verifyOtp(String uid) {
        if (uid == null && userExist.equalsIgnoreCase("User exist. Confirmation code sent again")) {
            // The code is saved first because checkUser reads the password back from settings on
            // the next line.
            settings.setSipPass(otpCode.getText().toString());
            settings.save();
            checkUser(settings.getSipUser(), settings.getSipPass());
        } else {
            showProgressBar();
            ApiUtils.getAPIService(this).verifyOtp(uid, APIClass.apiKey, otpCode.getText().toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<ServerResponse>() {
                        @Override
                        public void onNext(ServerResponse response) {
                            hideProgressBar();
                            Log.e(getClass().getName(), response.toString());
                            if (response.getMessage().equalsIgnoreCase("success")) {
                                otpView.setVisibility(View.GONE);
                                wellcomeView.setVisibility(View.VISIBLE);
                                settings.setSipPass(otpCode.getText().toString());
                                settings.save();
                                String sip = settings.getSipUser();
                                String pass = settings.getSipPass();
                                String key = Encryption.getMD5Hash(settings.getSipUser() + settings.getSipPass());
                                checkPin(sip, pass, key, APIClass.apiKey);
                            } else {
                                // Any other reply clears the created flag and both stored SIP
                                // credentials before showing the server's message, so a rejected
                                // code leaves no partial login saved.
                                settings.setIsAccountCreated(false);
                                settings.setSipUser("");
                                settings.setSipPass("");
                                settings.save();
                                CustomDialouge.AlertDialog(OtpInsert.this, false, "Server Response", response.getMessage(), "", "Ok");

                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            hideProgressBar();
                            e.printStackTrace();
                            showSnackbar("Something went wrong. User email verification failed.");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

}
