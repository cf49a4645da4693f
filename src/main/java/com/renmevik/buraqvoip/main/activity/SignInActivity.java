/*
 * Sign-in screen. onResume refills the oppCode, user name and password fields from ZemSettings and
 * registers a connectivity receiver, which onPause unregisters. A login click checks that the user
 * name and password are non-empty, saves all three values to settings, then runs
 * OppCodeClass.loadData off the main thread behind a progress dialog. On the string "Success",
 * startMainActivity either posts a reconnect message to DialerFragment's handler or starts
 * PjSipService, marks the account as created and opens MainActivity. Blank fields raise an alert,
 * and a failed load raises a snackbar.
 */
package com.renmevik.buraqvoip.main.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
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

import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.dialpad.DialerFragment;
import com.renmevik.buraqvoip.main.listener.AnimationListener;
import com.renmevik.buraqvoip.main.utils.Connectivity;
import com.renmevik.buraqvoip.main.utils.KeyboardControl;
import com.renmevik.buraqvoip.main.utils.OppCodeClass;
import com.renmevik.buraqvoip.main.utils.UserPermission;
import com.renmevik.buraqvoip.main.utils.ZemSettings;
import com.renmevik.buraqvoip.sipcore.service.PjSipService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class SignInActivity extends AppCompatActivity implements AnimationListener {



    /**
     * The generated ViewBinder fills these in onCreate and sets them back to null in onDestroy;
     * onResume checks them for null before use.
     */
    @Bind(R.id.et_oppcode)
    EditText oppCodeField;
    @Bind(R.id.et_pin)
    EditText pinField;
    @Bind(R.id.et_password_pin)
    EditText passwordPinField;
    @Bind(R.id.btn_login_pin)
    Button loginPinButton;

    /**
     * Created in onCreate; it holds the entered values and the account-created flag, and the
     * receiver, the login handler and onResume all read it.
     */
    ZemSettings settings;

    /**
     * Static reference to the most recently created instance, set in onCreate and not cleared by
     * this class.
     */
    public static Activity activity;
    private ProgressDialog pDialog;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context,
                              final Intent intent) {
            // A null intent, or one without extras, is ignored.
            if (intent != null && intent.getExtras() != null) {
                if (Connectivity.isConnected(getApplicationContext())) {
                    // get_SipIp is used without a null check, so settings must return a non-null
                    // string here.
                    if (!settings.get_SipIp().equals("")) {

                    }
                } else {
                    // The extra defaults to false when absent, so the line prints only when the
                    // broadcast says no network at all is available.
                    if (intent.getBooleanExtra(
                            ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                        System.out.println("--------------------net Disconnected---------------");
                    }
                }
            }
        }
    };



    /**
     * Plain explicit intent; callers add any flags they need.
     */
    public static Intent createIntent (Context context){
        Intent intent = new Intent(context, SignInActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must follow setContentView, because the binder looks up ids in the inflated
        // layout and throws if one is missing.
        ButterKnife.bind(this);
        activity = SignInActivity.this;
        settings = new ZemSettings(this);


        // Hands the activity to UserPermission.getPermissions on every creation, including
        // recreation after a rotation.
        UserPermission.getPermissions(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields after the views are gone; the receiver has already been
        // unregistered in onPause.
        ButterKnife.unbind(this);

    }

    /**
     * Builds a list of the empty required fields, e.g. both blank gives "Empty User Name, Empty
     * Password, ". An empty result means both were filled. The oppCode field is not checked, and a
     * field holding only spaces passes here but is saved as an empty string after trimming.
     */
    private String showMessegeLogin(){
        String message = "";
        if (pinField.getText().length() == 0){
            message += "Empty User Name, ";
        }
        if (passwordPinField.getText().length() == 0){
            message += "Empty Password, ";
        }

        return message;
    }

    @OnClick(R.id.btn_login_pin)
    void onLoginPinClicked(){
        // A non-empty message means at least one field was blank, and nothing is saved in that
        // case.
        String message = showMessegeLogin();
        if (message.length() == 0) {
            String oppCode = oppCodeField.getText().toString().trim();
            String username = pinField.getText().toString().trim();
            String password = passwordPinField.getText().toString().trim();

            // The values are saved before loadConfiguration runs, so they stay stored whether or
            // not the load succeeds, and onResume shows them again.
            settings.setOppCode(oppCode);
            settings.setSipUser(username);
            settings.setSipPass(password);

            settings.save();
            loadConfiguration();
            KeyboardControl.hideKeyboard(SignInActivity.this, SignInActivity.this.getCurrentFocus());
        }else {
            showAlertDialog(message);
        }

    }

    @OnClick(R.id.btn_cancel)
    void onCancelClicked(){
        KeyboardControl.hideKeyboard(SignInActivity.this, SignInActivity.this.getCurrentFocus());
        // Finishes without saving, so anything typed since onResume is dropped.
        finish();
    }

    @Override
    public void onAnimationEnd() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Single-button dialog whose button only dismisses it; because it is cancelable, back also
     * closes it.
     */
    void showAlertDialog(String message){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("TeliVoip Dialer Alert Message!");
        alert.setIcon(R.mipmap.ic_launcher);
        alert.setMessage(message);
        alert.setCancelable(true);

        alert.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                                        final int id) {

                        dialog.cancel();

                    }
                });
        AlertDialog al = alert.create();
        al.show();
    }

    /**
     * 2000 is passed as the duration in milliseconds. The snackbar anchors on login_page_holder,
     * which must exist in activity_login.
     */
    void showSnackbar(String message){
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.login_page_holder), message, 2000);

        // Center the message text
        View snackBarView = snackbar.getView();
        TextView textView = (TextView) snackBarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        snackbar.show();
    }

    /**
     * Creates the dialog once and reuses it afterwards. Later calls keep whatever message the last
     * caller set.
     */
    public void Progressdialog() {
        if (pDialog == null) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Loading...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
        }
    }

    public void showProgressBar() {
        Progressdialog();
        pDialog.show();
    }

    public void hideProgressBar() {

        // Does nothing if the dialog was never created.
        if (null != pDialog) {
            pDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. unregisterReceiver throws if the receiver is
        // not registered, so the two calls must stay balanced.
        unregisterListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver gets the current state right
        // after registering, then each change until onPause.
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Each field is refilled only when its stored value is non-empty. On every resume, stored
        // values replace whatever text is in the field.
        if (!TextUtils.isEmpty(settings.getOppCode())) {
            if (oppCodeField != null)
                oppCodeField.setText(settings.getOppCode());
        }

        if (!TextUtils.isEmpty(settings.getSipUser())) {
            if (pinField != null)
                pinField.setText(settings.getSipUser());
        }

        if (!TextUtils.isEmpty(settings.getSipPass())) {
            if (passwordPinField != null)
                passwordPinField.setText(settings.getSipPass());
        }


    }

    public void unregisterListeners() {
        unregisterReceiver(receiver);
    }

    /**
     * Loads on the io scheduler and handles the result on the main thread. Only "Success", in any
     * case, goes on; any other string, or an error, shows a snackbar.
     */
    void loadConfiguration(){
        Log.e("ConfigurationFromServer", "step 1");
        showProgressBar();
        // Replaces the "Loading..." text set when the dialog is first created.
        if (pDialog != null)
            pDialog.setMessage("Loading data..please wait..");

        OppCodeClass.loadData(SignInActivity.this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressBar();
                        e.printStackTrace();
                        showSnackbar("Something went wrong. Try again later.");
                    }

                    @Override
                    public void onNext(String s) {
                        // The dialog is dismissed before branching, so it is gone whether the
                        // activity proceeds or stays.
                        hideProgressBar();
                        Log.e(this.getClass().getName(), "getConfigurationFromServer----" + s);
                        if (s.equalsIgnoreCase("Success")){
                            startMainActivity();
                        }else {
                            showSnackbar(s);
                        }
                    }
                });
    }

    /**
     * If DialerFragment has a live handler, a SIP_RECONNECT message is posted to it instead of
     * starting PjSipService. The flag set below makes SplashScreen go straight to MainActivity on
     * later launches.
     */
    public void startMainActivity() {
        Log.e("XML Data load", "--Xml Load Success");
        if (DialerFragment.handler != null) {
            Message.obtain(DialerFragment.handler, DialerFragment.MSG_TYPE.SIP_RECONNECT).sendToTarget();
        } else {
            startService(new Intent(getBaseContext(), PjSipService.class));
        }
        settings.setIsAccountCreated(true);
        // Saved before MainActivity starts, so the flag is persisted even though this activity
        // finishes right after.
        settings.save();

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a second
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        // Finishing removes the sign-in screen, so back from MainActivity does not return here.
        finish();

    }

    /**
     * Finishes the activity held in its field. The field must be set before run is called, or run
     * throws NullPointerException.
     */
    static class FinishRunnable
            implements Runnable
    {
        SignInActivity activity;
        @Override
        public void run()
        {
            activity.finish();
        }
    }

}
