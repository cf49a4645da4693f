/*
 * Wires SignUpActivity's layout into the activity. bind looks up the country box, the sign-up
 * button, the phone, password, confirm-password and email fields, the back icon and the status
 * text, and stores each one in the activity. It also attaches debounced click listeners so the
 * button calls onSignUpClicked and the back icon calls openWelcome. unbind nulls all eight fields
 * but leaves the listeners on the views. bind runs from ButterKnife.bind in onCreate, after
 * setContentView.
 */
package com.renmevik.buraqvoip.main.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renmevik.buraqvoip.R;

public class SignUpActivity$$ViewBinder<T extends SignUpActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted descriptions appear only in the exception thrown when a view is missing or has
    // the wrong type; they need not match the field names.
    view = finder.findRequiredView(source, R.id.actv_country, "field 'autoCompleteCoutryTextView'");
    target.countryField = finder.castView(view, R.id.actv_country, "field 'autoCompleteCoutryTextView'");
    view = finder.findRequiredView(source, R.id.btnSignup, "field 'btnSignUp' and method 'btnSignUp'");
    target.signUpButton = finder.castView(view, R.id.btnSignup, "field 'btnSignUp'");
    // The listener is attached to the same view object that was just cast and stored, so the
    // button field and its click handler refer to one view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSignUpClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.et_phone_number, "field 'etPhoneNumber'");
    target.phoneNumberField = finder.castView(view, R.id.et_phone_number, "field 'etPhoneNumber'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.passwordField = finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.et_confirm_password, "field 'etConfirmPassword'");
    target.confirmPasswordField = finder.castView(view, R.id.et_confirm_password, "field 'etConfirmPassword'");
    view = finder.findRequiredView(source, R.id.et_email, "field 'etEmail'");
    target.emailField = finder.castView(view, R.id.et_email, "field 'etEmail'");
    view = finder.findRequiredView(source, R.id.imv_back, "field 'imv_back' and method 'backIconPressed'");
    target.backIcon = finder.castView(view, R.id.imv_back, "field 'imv_back'");
    // Debouncing drops a second tap that arrives before the listener re-enables itself, so one
    // quick double tap does not start openWelcome twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openWelcome();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_field_status_signup, "field 'tvFieldStatus'");
    target.statusText = finder.castView(view, R.id.tv_field_status_signup, "field 'tvFieldStatus'");
  }

  /**
   * Clears exactly the eight fields assigned in bind; the click listeners remain attached to the
   * views.
   */
  @Override
  public void unbind(final T target) {
    target.countryField = null;
    target.signUpButton = null;
    target.phoneNumberField = null;
    target.passwordField = null;
    target.confirmPasswordField = null;
    target.emailField = null;
    target.backIcon = null;
    target.statusText = null;
  }
}
