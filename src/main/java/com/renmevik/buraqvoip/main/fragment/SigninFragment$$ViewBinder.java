/*
 * Binds the sign-in fragment's three text fields, its login button and its registration-status
 * icon from the inflated view, and routes button clicks to the fragment's login handler. bind must
 * run before the fragment touches any of these fields, and unbind clears them again.
 */
package com.renmevik.buraqvoip.main.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renmevik.buraqvoip.R;

public class SigninFragment$$ViewBinder<T extends com.renmevik.buraqvoip.main.fragment.SigninFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description in its message when the id is missing from
    // the layout, so every one of these views must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.et_oppcode, "field 'etOppcode'");
    target.oppCodeInput = finder.<EditText>castView(view, R.id.et_oppcode, "field 'etOppcode'");
    view = finder.findRequiredView(source, R.id.et_pin, "field 'etPin'");
    target.pinInput = finder.<EditText>castView(view, R.id.et_pin, "field 'etPin'");
    view = finder.findRequiredView(source, R.id.et_password_pin, "field 'etPasswordPin'");
    target.passwordPinInput = finder.<EditText>castView(view, R.id.et_password_pin, "field 'etPasswordPin'");
    view = finder.findRequiredView(source, R.id.btn_login_pin, "field 'btnLoginPin' and method 'pinLoginPressed'");
    target.loginPinButton = finder.<Button>castView(view, R.id.btn_login_pin, "field 'btnLoginPin'");
    // The debouncing listener drops repeated taps that arrive before the current click is handled,
    // so one tap starts one login.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onLoginPressed();
      }
    });
    view = finder.findRequiredView(source, R.id.regStatus, "field 'regStatus'");
    target.regStatusIcon = finder.<ImageView>castView(view, R.id.regStatus, "field 'regStatus'");
  }

  /**
   * Only the field references are cleared; the click listener stays attached to the button view.
   */
  @Override public void unbind(T target) {
    target.oppCodeInput = null;
    target.pinInput = null;
    target.passwordPinInput = null;
    target.loginPinButton = null;
    target.regStatusIcon = null;
  }
}
