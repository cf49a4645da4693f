/*
 * Wires SignInActivity's layout into the activity. bind looks up the three text fields and the
 * login button by id, stores them in the activity's fields, and attaches click listeners that call
 * the activity's login and cancel handlers. unbind nulls the four stored fields. ButterKnife.bind
 * and unbind in the activity drive these methods, so bind has to run after setContentView.
 */
package com.renmevik.buraqvoip.main.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renmevik.buraqvoip.R;

public class SignInActivity$$ViewBinder<T extends SignInActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from source, so a layout missing any of these
    // ids fails at bind time; the quoted text only labels that error.
    view = finder.findRequiredView(source, R.id.et_oppcode, "field 'etOppcode'");
    target.oppCodeField = finder.castView(view, R.id.et_oppcode, "field 'etOppcode'");
    view = finder.findRequiredView(source, R.id.et_pin, "field 'etPin'");
    target.pinField = finder.castView(view, R.id.et_pin, "field 'etPin'");
    view = finder.findRequiredView(source, R.id.et_password_pin, "field 'etPasswordPin'");
    target.passwordPinField = finder.castView(view, R.id.et_password_pin, "field 'etPasswordPin'");
    view = finder.findRequiredView(source, R.id.btn_login_pin, "field 'btnLoginPin' and method 'pinLoginPressed'");
    target.loginPinButton = finder.castView(view, R.id.btn_login_pin, "field 'btnLoginPin'");
    // The debouncing listener drops a repeat click that arrives before it re-enables itself, so
    // one quick double tap does not start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLoginPinClicked();
      }
    });
    // The cancel button is looked up only to attach its listener. No field holds it, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'cancelPage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancelClicked();
      }
    });
  }

  /**
   * Only the field references are cleared; the listeners set in bind stay on the views.
   */
  @Override
  public void unbind(final T target) {
    target.oppCodeField = null;
    target.pinField = null;
    target.passwordPinField = null;
    target.loginPinButton = null;
  }
}
