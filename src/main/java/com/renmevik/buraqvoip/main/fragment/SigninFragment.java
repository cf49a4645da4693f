/*
 * Sign-in screen that takes an operator code, a PIN and a password, enables the login button only
 * while all three have at least two characters, and on login saves them to ZemSettings and then
 * loads the server configuration. The load runs on a background thread behind a cancelable
 * progress dialog; its disposable is kept so that cancelling the dialog or destroying the fragment
 * stops it. A "Success" reply switches the main activity to the dialer tab and asks the dialer to
 * reconnect SIP, while any other reply or error is shown in a snackbar. While resumed, the
 * fragment also listens for SIP registration changes and recolors the status icon from SipProfile.
 */
package com.renmevik.buraqvoip.main.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.dialpad.DialerFragment;
import com.renmevik.buraqvoip.main.Application;
import com.renmevik.buraqvoip.main.activity.MainActivity;
import com.renmevik.buraqvoip.main.utils.KeyboardControl;
import com.renmevik.buraqvoip.main.utils.OppCodeClass;
import com.renmevik.buraqvoip.main.utils.ZemSettings;
import com.renmevik.buraqvoip.sipcore.engine.SipProfile;
import com.renmevik.buraqvoip.sipcore.listener.OnSipAccountRegisterListener;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import org.pjsip.pjsua2.pjsip_status_code;

public class SigninFragment extends Fragment implements OnSipAccountRegisterListener {

    @Bind(R.id.et_oppcode)
    EditText oppCodeInput;
    @Bind(R.id.et_pin)
    EditText pinInput;
    @Bind(R.id.et_password_pin)
    EditText passwordPinInput;
    @Bind(R.id.btn_login_pin)
    Button loginPinButton;
    @Bind(R.id.regStatus)
    ImageView regStatusIcon;
    /**
     * Created in onCreateView, so onLoginPressed depends on the view having been created first.
     */
    ZemSettings settings;
    View rootView;
    private ProgressDialog pDialog;
    /** The configuration load, disposed when the dialog is cancelled or the fragment destroyed. */
    private Disposable configLoad;

    private void updateRegStatus() {
        try {
            // Any exception is printed and the icon keeps its previous color.
            regStatusIcon.setColorFilter(SipProfile.getInstance().getStatusColor(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates the dialog once and reuses it after that. Cancelable, so the user can dismiss it
     * before loading finishes, which cancels the load.
     */
    public void Progressdialog() {
        if (pDialog == null) {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            // The dialog is only shown from loadConfiguration, which assigns configLoad right
            // after showing it, so a cancel stops the running load.
            pDialog.setOnCancelListener(dialog -> configLoad.dispose());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_login, container, false);
        ButterKnife.bind(this, rootView);
        // Must follow ButterKnife.bind because it subscribes to the bound fields. Because it runs
        // before the saved values are filled in below, those setText calls feed the validation.
        ValidateFormForPin();
        settings = new ZemSettings(getActivity());
        oppCodeInput.setText(settings.getOppCode());
        pinInput.setText(settings.getSipUser());
        passwordPinInput.setText(settings.getSipPass());
        // Places the cursor at the end of each restored value; the length comes from the same
        // saved value that was just set.
        oppCodeInput.setSelection(settings.getOppCode().length());
        pinInput.setSelection(settings.getSipUser().length());
        passwordPinInput.setSelection(settings.getSipPass().length());

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listener removal is repeated here as well as in onStop. Disposing the load ensures a
        // late result cannot reach a destroyed fragment.
        Application.getInstance().removeUIListener(OnSipAccountRegisterListener.class,
                this);
        if (configLoad != null) {
            configLoad.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        regStatusIcon.setVisibility(View.VISIBLE);
        // Recolors on every resume, because registration changes are only delivered while the
        // listener is added (between onResume and onStop).
        regStatusIcon.setColorFilter(SipProfile.getInstance().getStatusColor(getActivity()));
        Application.getInstance().addUIListener(OnSipAccountRegisterListener.class,
                this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Application.getInstance().removeUIListener(OnSipAccountRegisterListener.class,
                this);
    }


    public void showProgressBar() {
        Progressdialog();
        pDialog.show();
    }


    @OnClick(R.id.btn_login_pin)
    void onLoginPressed() {
        // Inputs are trimmed before saving, while the validation below measures the untrimmed
        // text.
        String oppCode = oppCodeInput.getText().toString().trim();
        String pin = pinInput.getText().toString().trim();
        String password = passwordPinInput.getText().toString().trim();
        settings.setOppCode(oppCode);
        settings.setSipUser(pin);
        settings.setSipPass(password);
        // Settings are saved before loadConfiguration starts, so the load begins only after they
        // hold the entered values.
        settings.save();
        loadConfiguration();
    }

    public void ValidateFormForPin() {

        // RxTextView emits the current text on subscribe; skip(1) drops that first, empty value so
        // that validation reacts only to later changes.
        Flowable<CharSequence> oppCodeObservable = RxJavaInterop.toV2Flowable(RxTextView.textChanges(oppCodeInput).skip(1));
        Flowable<CharSequence> pinObservable = RxJavaInterop.toV2Flowable(RxTextView.textChanges(pinInput).skip(1));
        Flowable<CharSequence> passwordPinObservable = RxJavaInterop.toV2Flowable(RxTextView.textChanges(passwordPinInput).skip(1));
        // The subscription's disposable is not kept, so it lasts as long as the text fields emit.
        DisposableSubscriber<Boolean> subscriber = new DisposableSubscriber<Boolean>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Log.e("error", "there was an error");
            }

            @Override
            public void onNext(Boolean valid) {
                if (valid) {
                    Log.e("---", "button enabled");
                    loginPinButton.setTextColor(getResources().getColor(R.color.white));
                    loginPinButton.setEnabled(true);
                } else {
                    Log.e("---", "button disabled");
                    loginPinButton.setEnabled(false);
                    loginPinButton.setTextColor(getResources().getColor(R.color.grey_500));
                }
            }
        };

        // combineLatest emits only after each of the three fields has emitted at least once; until
        // then the button keeps its layout state. For example, "ab", "12", "x" gives false because
        // the password has length 1, and "ab", "12", "xy" enables the button.
        Flowable.combineLatest(oppCodeObservable, pinObservable, passwordPinObservable,
                (oppcode, pin, password) -> {
                    boolean oppCodeValid = !TextUtils.isEmpty(oppcode) && oppcode.length() >= 2;
                    boolean pinValid = !TextUtils.isEmpty(pin) && pin.length() >= 2;
                    boolean passwordValid = !TextUtils.isEmpty(password) && password.length() >= 2;
                    return oppCodeValid && pinValid && passwordValid;
                }
        ).subscribe(subscriber);
    }

    void showSnackbar(String message) {
        if (rootView != null) {
            // The duration 2000 is a custom duration in milliseconds. The snackbar anchors to the
            // login_page_holder view, and nothing is shown if the view was never created.
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.login_page_holder), message, 2000);
            View snackbarView = snackbar.getView();
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            // The text is centered and given wrap-content params so that it sits in the middle of
            // the bar.
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(lp);
            snackbar.show();
        }
    }

    public void hideProgressBar() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    @Override
    public void notifyRegState(pjsip_status_code code, String reason, int expires, String statusText) {
        // Registration callbacks can arrive off the UI thread, so the icon update is posted there.
        // The arguments are ignored because the color is re-read from SipProfile.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateRegStatus();
            }
        });
    }


    void loadConfiguration() {
        Log.e("ConfigurationFromServer", "step 1");
        // showProgressBar creates the dialog if needed, so the message below replaces the default
        // "Loading...".
        showProgressBar();
        if (pDialog != null) {
            pDialog.setMessage("Loading data..please wait..");
        }
        // loadData runs on the io scheduler and its results arrive on the main thread, where the
        // dialog and views may be touched.
        configLoad = OppCodeClass.loadData(getActivity()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<String>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                // Hides the dialog first so that the error snackbar is not covered.
                hideProgressBar();
                e.printStackTrace();
                showSnackbar("Something went wrong. Try again later.");
            }

            @Override
            public void onNext(String response) {
                hideProgressBar();
                Log.e(this.getClass().getName(), "getConfigurationFromServer----" + response);
                // Compared ignoring case, so "success" also opens the main screen; any other reply
                // text is shown to the user as the error.
                if (response.equalsIgnoreCase("Success")) {
                    openMainScreen();
                } else {
                    showSnackbar(response);
                }
            }
        });

    }

    /**
     * The host activity must be a MainActivity. The reconnect message is sent only if the dialer
     * has set up its handler, and the keyboard is hidden using whichever view currently has focus.
     */
    void openMainScreen() {
        ((MainActivity) getActivity()).setBottomNavigationPosition(1);
        if (DialerFragment.handler != null) {
            Message.obtain(DialerFragment.handler, DialerFragment.MSG_TYPE.SIP_RECONNECT).sendToTarget();
        }

        KeyboardControl.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
    }
}
