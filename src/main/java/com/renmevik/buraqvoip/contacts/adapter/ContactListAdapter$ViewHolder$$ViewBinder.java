/*
 * Connects the six views of one contact list row to a ContactListAdapter.ViewHolder. Each id is
 * looked up as a required view and cast into its field. Two ids differ from their field names:
 * makeCall feeds phone and section feeds header. lineView is stored as a plain View without a
 * cast. unbind sets all six fields back to null.
 */
package com.renmevik.buraqvoip.contacts.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.renmevik.buraqvoip.R;

public class ContactListAdapter$ViewHolder$$ViewBinder<T extends ContactListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.makeCall, "field 'phone'");
    target.phone = finder.castView(view, R.id.makeCall, "field 'phone'");
    view = finder.findRequiredView(source, R.id.linearLayout, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.linearLayout, "field 'linearLayout'");
    view = finder.findRequiredView(source, R.id.section, "field 'header'");
    target.header = finder.castView(view, R.id.section, "field 'header'");
    view = finder.findRequiredView(source, R.id.lineView, "field 'lineView'");
    target.lineView = view;
  }

  @Override public void unbind(T target) {
    target.name = null;
    target.image = null;
    target.phone = null;
    target.linearLayout = null;
    target.header = null;
    target.lineView = null;
  }
}
