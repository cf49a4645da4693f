/*
 * Connects four views from the contact detail layout to fields of a ContactsDetailsActivity and
 * hooks up both call buttons. bind looks up each required id in source, casts the view into the
 * matching target field, and puts debounced click listeners on the free-call and call buttons that
 * run makeFreeCall and makePaidCall. unbind sets the four fields back to null so the target keeps
 * no views.
 */
package com.renmevik.buraqvoip.contacts.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renmevik.buraqvoip.R;

public class ContactsDetailsActivity$$ViewBinder<T extends ContactsDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_id, "field 'profile_image'");
    target.profileImage = finder.castView(view, R.id.profile_id, "field 'profile_image'");
    view = finder.findRequiredView(source, R.id.number, "field 'number'");
    target.numberText = finder.castView(view, R.id.number, "field 'number'");
    view = finder.findRequiredView(source, R.id.freeCall, "field 'freeCallBtn' and method 'makeFreeCall'");
    target.freeCallButton = finder.castView(view, R.id.freeCall, "field 'freeCallBtn'");
    // The view variable still holds the free-call button at this point, so the listener has to be
    // attached before view is reused for the next lookup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.makeFreeCall();
      }
    });
    view = finder.findRequiredView(source, R.id.call, "field 'call' and method 'makePaidCall'");
    target.callButton = finder.castView(view, R.id.call, "field 'call'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.makePaidCall();
      }
    });
  }

  /**
   * This clears only the field references; the click listeners stay attached to the button views.
   */
  @Override public void unbind(T target) {
    target.profileImage = null;
    target.numberText = null;
    target.freeCallButton = null;
    target.callButton = null;
  }
}
