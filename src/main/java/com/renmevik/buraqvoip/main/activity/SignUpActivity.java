/*
 * Sign-up screen. The user picks a country from an autocomplete list and types a phone number, and
 * the sign-up button is enabled only while the number field holds more than seven characters. A
 * click saves the digits of country code plus number as the SIP user, then chains two background
 * requests that share one progress dialog: OppCodeClass.loadData, and, only if that returns
 * "Success", createUser through ApiUtils. The message in the registration reply decides whether
 * OtpInsert opens with a user id and token, opens with the "user exists" message, or a dialog
 * shows the message. Both requests go into a CompositeDisposable that onDestroy disposes.
 */
package com.renmevik.buraqvoip.main.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.main.listener.AlertDialogueCallback;
import com.renmevik.buraqvoip.main.listener.LoadXmlListener;
import com.renmevik.buraqvoip.main.requestHandler.ApiUtils;
import com.renmevik.buraqvoip.main.requestHandler.SignUpResponse;
import com.renmevik.buraqvoip.main.utils.APIClass;
import com.renmevik.buraqvoip.main.utils.AutoCompleteAdapter;
import com.renmevik.buraqvoip.main.utils.AutoCompleteItem;
import com.renmevik.buraqvoip.main.utils.CustomDialouge;
import com.renmevik.buraqvoip.main.utils.OppCodeClass;
import com.renmevik.buraqvoip.main.utils.TextAndBitmapCombiner;
import com.renmevik.buraqvoip.main.utils.UserPermission;
import com.renmevik.buraqvoip.main.utils.ZemSettings;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscriber;

public class SignUpActivity extends AppCompatActivity implements AlertDialogueCallback, LoadXmlListener {

    @Bind(R.id.actv_country)
    AutoCompleteTextView countryField;
    @Bind(R.id.btnSignup)
    Button signUpButton;
    @Bind(R.id.et_phone_number)
    EditText phoneNumberField;
    @Bind(R.id.et_password)
    EditText passwordField;
    @Bind(R.id.et_confirm_password)
    EditText confirmPasswordField;
    @Bind(R.id.et_email)
    EditText emailField;
    @Bind(R.id.imv_back)
    ImageView backIcon;
    @Bind(R.id.tv_field_status_signup)
    TextView statusText;

    private ProgressDialog pDialog;
    /** The configuration and registration requests, disposed in onDestroy. */
    private final CompositeDisposable requests = new CompositeDisposable();

    /**
     * Set only by picking a suggestion. If the user types a country without choosing one, this
     * stays null and the sign-up click does nothing.
     */
    AutoCompleteItem selectedCountry;
    LoadXmlListener loadXmlListener;
    Activity activity;

    /**
     * Filled once by setupCountryList, in resource order, and passed to the country adapter.
     */
    ArrayList<AutoCompleteItem> countries = new ArrayList<AutoCompleteItem>();
    AlertDialogueCallback alertDialogueCallback;
    public static Intent createIntent (Context context){
        Intent intent = new Intent(context, SignUpActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        ButterKnife.bind(this);
        alertDialogueCallback = this;
        activity = this;
        // setupCountryList and ValidateForSignUp use the bound views, so they must follow
        // ButterKnife.bind.
        setupCountryList();
        ValidateForSignUp();

        loadXmlListener = this;
        // The button starts disabled until the phone watcher sees more than seven characters.
        // textChangeEvents already emitted the current empty text on subscribe, so this repeats
        // the same disabled state.
        signUpButton.setEnabled(false);
        signUpButton.setTextColor(getResources().getColor(R.color.grey_500));


        UserPermission.getPermissions(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing first drops any pending results, so no callback touches views after unbind
        // below clears them.
        requests.dispose();
        ButterKnife.unbind(this);

    }

    @OnClick(R.id.imv_back)
    void openWelcome(){
        Intent welcomeActivity = WelcomeActivity.createIntent(getApplicationContext());
        startActivity(welcomeActivity);
        // overridePendingTransition must come right after startActivity or finish for the slide to
        // apply to this transition.
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
        finish();
    }

    /**
     * Runs on every change to the phone field, starting with its current text. The count is raw
     * characters, so spaces and dashes count too. For example, "1234567" (7) keeps the button
     * disabled and "12345678" (8) enables it.
     */
    public void ValidateForSignUp() {
        RxTextView.textChangeEvents(phoneNumberField)
                .subscribe(new Subscriber<TextViewTextChangeEvent>()
                {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(TextViewTextChangeEvent telViewEvent) {
                        if (phoneNumberField.getText().length()>7) {
                            signUpButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                            signUpButton.setEnabled(true);
                        }else {
                            signUpButton.setTextColor(getResources().getColor(R.color.grey_500));
                            signUpButton.setEnabled(false);
                        }
                    }
                });
    }

    @OnClick(R.id.btnSignup)
    void onSignUpClicked(){
        // Clears the status line before each attempt.
        statusText.setText("");

        // Without a picked country the click does nothing and shows no message.
        if (selectedCountry != null) {
            String phoneNumber = selectedCountry.code + phoneNumberField.getText().toString();
            // Strips every non-digit. For example, code "+92" and number "300 1234567" become
            // "923001234567", which is saved as the SIP user before any request runs.
            String number = phoneNumber.replaceAll("[\\D]", "");
            ZemSettings settings = new ZemSettings(SignUpActivity.this);
            settings.setSipUser(number);
            settings.save();
            // The raw code and the typed number, not the stripped digits, are what the requests
            // receive.
            loadConfigurationThenSignUp(selectedCountry.code, phoneNumberField.getText().toString());
        }

    }

    public boolean isEmailValid(String email) {
        boolean isValid = false;
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        CharSequence inputStr = email;
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);

        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * One dialog is shared by the configuration and registration steps; each step sets its
     * message.
     */
    public void Progressdialog() {
        if (pDialog == null) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Getting Configuration...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
        }
    }

    /**
     * Creates the dialog if needed before dismissing it, so this can be called before any show.
     */
    public void hideProgressBar() {
        Progressdialog();
        pDialog.dismiss();
    }

    @Override
    public void AlertDialogueOkPressed(String sender) {
        Log.e("callback", "callback fired hurrray");
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
    }

    @Override
    public void XmlLoadSuccessful() {

    }

    @Override
    public void XmlLoadUnsuccessful() {

    }

    void showSnackbar(String message){
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.signup_view_holder), message, 2000);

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
     * Registration runs only after the configuration load returns "Success", in any case. Any
     * other string, or an error, shows a snackbar.
     */
    void loadConfigurationThenSignUp(final String code, final String phone){
        // showProgressBar guarantees pDialog is non-null here. The message is set again because
        // signUp may have changed it on an earlier attempt.
        showProgressBar();
        pDialog.setMessage("Getting Configuration...");

        // subscribeWith returns the observer itself, which is a Disposable, so it can be added to
        // requests.
        requests.add(OppCodeClass.loadData(SignUpActivity.this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<String>() {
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
                        // Dismissed before branching; signUp shows the same dialog again with its
                        // own message.
                        hideProgressBar();
                        Log.e(this.getClass().getName(), "getConfigurationFromServer----" + s);
                        if (s.equalsIgnoreCase("Success")){
                            // code and phone are the values captured at click time, not re-read
                            // from the fields.
                            signUp(code, phone);
                        }else {
                            showSnackbar(s);
                        }
                    }
                }));
    }

    void setupCountryList(){
        // Both arrays are read in parallel by index, so they must have the same order. A names
        // array shorter than the codes array throws ArrayIndexOutOfBoundsException.
        String[] countryCodes = getResources().getStringArray(R.array.country_code);
        String[] countryNames = getResources().getStringArray(R.array.country_arrays);
        for (int i = 0; i < countryCodes.length; i++){
            AutoCompleteItem item = new AutoCompleteItem();
            item.code = countryCodes[i];
            item.name = countryNames[i];
            countries.add(item);
        }

        AutoCompleteAdapter countryAdapter = new AutoCompleteAdapter(this, R.layout.item_autocomplete, R.id.comboItem_name, countries);
        // suggestions start from the first typed letter
        countryField.setAdapter(countryAdapter);
        countryField.setThreshold(1);
        countryField.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {

                // Takes the item from the adapter by position rather than from countries, because
                // i indexes the suggestions currently shown, which may be filtered.
                AutoCompleteItem item = (AutoCompleteItem) adapterView.getAdapter().getItem(i);
                selectedCountry = item;

                String country = item.code;

                // Draws the code onto the phone icon and sets it as the field's left drawable, so
                // the chosen code appears beside the number.
                Bitmap bitmap = new TextAndBitmapCombiner(getApplicationContext()).writeOnDrawable(R.drawable.ic_phone_et, country);
                BitmapDrawable countryCode = new BitmapDrawable(getResources(), bitmap);
                phoneNumberField.setCompoundDrawablesWithIntrinsicBounds(countryCode, null, null, null);
                String name = item.name;
                Log.e(this.getClass().getName(), name + "__" + country);
            }
        });


    }

    @Override
    public void onBackPressed(){
        Intent welcomeActivity = WelcomeActivity.createIntent(getApplicationContext());
        startActivity(welcomeActivity);
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
        finish();
    }

    public void showProgressBar() {
        Progressdialog();
        pDialog.show();
    }

    /**
     * Reuses the shared dialog with its own message, then posts the registration with the API key,
     * the code and the phone number.
     */
    public void signUp(String code, String phone){

            showProgressBar();
            pDialog.setMessage("Registering User...");

        requests.add(ApiUtils.getAPIService(SignUpActivity.this).createUser(APIClass.apiKey, code, phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<SignUpResponse>() {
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
                    public void onNext(SignUpResponse response) {
                        hideProgressBar();
                        // Branches on the exact message text, ignoring case. The "verify" reply
                        // passes the user id and token to OtpInsert; the "user exists" reply
                        // passes only the message under "userExist". Both finish this screen, and
                        // any other message shows a dialog and keeps the screen open.
                        if (response != null && response.getMessage().equalsIgnoreCase("Please verify your number. Confirmation code sent")){
                            Intent intent = new Intent(getApplicationContext(), OtpInsert.class);
                            intent.putExtra("userId", response.getUser_id());
                            intent.putExtra("token", response.getToken());
                            startActivity(intent);
                            finish();
                        }else if (response != null && response.getMessage().equalsIgnoreCase("User exist. Confirmation code sent again")){
                            Intent intent = new Intent(getApplicationContext(), OtpInsert.class);
                            intent.putExtra("userExist", response.getMessage());
                            startActivity(intent);
                            finish();
                        }else {
                            CustomDialouge.AlertDialog(SignUpActivity.this, false, "Server Response", response.getMessage(), "", "Ok");
                        }

                    }
                }));


        }
}
