/*
 * Binds the view with id freeCall in the target fragment's layout to freeCallPressed through a
 * debouncing click listener. findRequiredView fails when that view is missing, and unbind releases
 * nothing.
 */
package com.renmevik.buraqvoip.contacts.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renmevik.buraqvoip.R;

public class ContactDetailsFragment$$ViewBinder<T extends ContactDetailsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.freeCall, "method 'freeCallPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.freeCallPressed();
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
