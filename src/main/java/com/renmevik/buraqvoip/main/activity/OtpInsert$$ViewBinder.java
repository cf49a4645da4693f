/*
 * Connects an OtpInsert screen's views to its fields and click handlers. bind looks up each
 * required view by id in the source and casts it to the field's type. The confirm and proceed
 * buttons get debouncing listeners that call the target's verify and login methods, and unbind
 * clears the four view fields.
 */
package com.renmevik.buraqvoip.main.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renmevik.buraqvoip.R;

public class OtpInsert$$ViewBinder<T extends OtpInsert> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.otp_code, "field 'otpCode'");
    target.otpCode = finder.<EditText>castView(view, R.id.otp_code, "field 'otpCode'");
    view = finder.findRequiredView(source, R.id.btn_yes, "field 'send' and method 'verifyBtnClick'");
    target.send = finder.<Button>castView(view, R.id.btn_yes, "field 'send'");
    // The debouncing listener ignores repeat taps that arrive before the previous click is
    // handled, so a double tap starts only one verification.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.verifyBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.otp_view, "field 'otpView'");
    target.otpView = finder.<LinearLayout>castView(view, R.id.otp_view, "field 'otpView'");
    view = finder.findRequiredView(source, R.id.wellcome_view, "field 'wellcomeView'");
    target.wellcomeView = finder.<LinearLayout>castView(view, R.id.wellcome_view, "field 'wellcomeView'");
    // This view is wanted only for its click, so no field keeps it and unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.btn_proceed_to_login, "method 'gotoLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoLogin();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.otpCode = null;
    target.send = null;
    target.otpView = null;
    target.wellcomeView = null;
  }
}
