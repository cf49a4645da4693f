/*
 * Lets the user choose a pin of at least four characters and sends it with the stored SIP user and
 * the API key. A 'success' reply starts the SIP service, marks the account created and opens the
 * main screen. A lazily created progress dialog covers the request and is dismissed on failure.
 */
package com.renmevik.buraqvoip.main.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.main.requestHandler.ApiUtils;
import com.renmevik.buraqvoip.main.requestHandler.ServerResponse;
import com.renmevik.buraqvoip.main.utils.APIClass;
import com.renmevik.buraqvoip.main.utils.Connectivity;
import com.renmevik.buraqvoip.main.utils.ZemSettings;
import com.renmevik.buraqvoip.sipcore.service.PjSipService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class SetPin extends AppCompatActivity {

    @Bind(R.id.new_pin)
    EditText et_new_pin;
    @Bind(R.id.btn_yes)
    Button save;
    ZemSettings settings;

    private ProgressDialog pDialog;
    public void Progressdialog() {
        if (pDialog == null) {
            pDialog = new ProgressDialog(SetPin.this);
            pDialog.setMessage("Loading...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
        }
    }

    /**
     * When offline, no request is sent and only a snackbar appears. On 'success' the dialog stays
     * open while startMainActivity finishes this activity; any other reply, or an error, dismisses
     * it and tells the user.
     */
    void setPin(String pin) {
        if (!Connectivity.isConnected(this)) {
            showSnackbar("No Internet Connection.Try Connecting Internet");
        } else {
            showProgressBar();
            if (pDialog != null)
                pDialog.setMessage("Loading data..please wait..");

            ApiUtils.getAPIService(this).setPin(settings.getSipUser(), pin, APIClass.apiKey)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<ServerResponse>() {
                        @Override
                        public void onNext(ServerResponse response) {
                            Log.e(getClass().getName(), response.toString());
                            if (response.getMessage().equalsIgnoreCase("success")) {
                                Toast.makeText(SetPin.this, "Pin successfully saved", Toast.LENGTH_SHORT).show();
                                startMainActivity();
                            } else {
                                hideProgressBar();
                                Toast.makeText(SetPin.this,
                                        "Pin saved failed", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                            hideProgressBar();
                            e.printStackTrace();
                            showSnackbar("Something went wrong. Try pin set later.");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    void showSnackbar(String message) {
        // The pin layout must contain a view with id login_page_holder; 2000 is the display time
        // in milliseconds.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.login_page_holder), message, 2000);

        View snackbarView = snackbar.getView();

        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        snackbar.show();
    }

    @OnClick(R.id.btn_yes)
    void saveClicked() {
        // An empty result from checkPinField means the pin is valid. For input "12 " the trimmed
        // length is 2, so the toast appears and nothing is sent, while " 1234" is trimmed to
        // "1234" and sent.
        String message = checkPinField();
        if (message.equals("")) {
            setPin(et_new_pin.getText().toString().trim());
        } else {
            Toast.makeText(this, "Pin size is bellow 4 digits.", Toast.LENGTH_SHORT).show();
        }
    }

    public String checkPinField() {
        String message = "";
        // Counts characters after trimming, so a field holding only spaces never passes.
        if (et_new_pin.getText().toString().trim().length() < 4) {
            message = "pin length is below 4 characters.";
        }
        return message;
    }

    public void hideProgressBar() {
        // Does nothing when no dialog has been created yet.
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_pin);
        settings = new ZemSettings(this);
        ButterKnife.bind(this);
    }

    public void showProgressBar() {
        Progressdialog();
        pDialog.show();
    }

    /**
     * Starts the SIP service, saves the created flag, opens the main screen with REORDER_TO_FRONT
     * so an existing instance is reused, and finishes this screen.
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
}
