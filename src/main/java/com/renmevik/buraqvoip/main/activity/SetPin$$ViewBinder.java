/*
 * Connects a SetPin screen's pin field and save button: bind finds each required view by id and
 * casts it, the save button gets a debouncing listener that calls saveClicked, and unbind clears
 * both fields.
 */
package com.renmevik.buraqvoip.main.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renmevik.buraqvoip.R;

public class SetPin$$ViewBinder<T extends SetPin> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.new_pin, "field 'et_new_pin'");
    target.et_new_pin = finder.<EditText>castView(view, R.id.new_pin, "field 'et_new_pin'");
    view = finder.findRequiredView(source, R.id.btn_yes, "field 'save' and method 'saveClicked'");
    target.save = finder.<Button>castView(view, R.id.btn_yes, "field 'save'");
    // Repeat taps are debounced, so each press sends one pin submission.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.et_new_pin = null;
    target.save = null;
  }
}
