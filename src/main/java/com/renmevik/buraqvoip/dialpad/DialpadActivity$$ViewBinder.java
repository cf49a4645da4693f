/*
 * Binds the dialpad screen's views and click handlers to a DialpadActivity, and clears them again
 * on unbind. bind() looks up each required view by id. For most of them it casts the view into a
 * field of the activity. It then attaches listeners that call the activity's handler methods.
 * DebouncingOnClickListener wraps the ordinary clicks, while the delete key also gets a plain
 * long-click listener. unbind() resets the five view fields to null, and the add-contact button
 * never had a field.
 */
package com.renmevik.buraqvoip.dialpad;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renmevik.buraqvoip.R;

public class DialpadActivity$$ViewBinder<T extends com.renmevik.buraqvoip.dialpad.DialpadActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The quoted description goes into ButterKnife's error message if the layout lacks this
		// id, so a missing view fails here and not later at first use.
		view = (View) finder.findRequiredView(source, R.id.phonedialpad, "field 'et_dialed_number'");
		target.phoneDialpad = (android.widget.EditText) finder.castView(view, R.id.phonedialpad, "field 'et_dialed_number'");
		view = (View) finder.findRequiredView(source, R.id.make_call_button, "field 'makeCallButton' and method 'btnCallPressed'");
		target.makeCallButton = (android.widget.ImageButton) finder.castView(view, R.id.make_call_button, "field 'makeCallButton'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(
					View p0
				) {
					target.makeCall(
					);
				}
			});
		view = (View) finder.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'btnCancelPressed'");
		target.cancelButton = (android.widget.TextView) finder.castView(view, R.id.btn_cancel, "field 'btnCancel'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(
					View p0
				) {
					target.cancel(
					);
				}
			});
		view = (View) finder.findRequiredView(source, R.id.deletePhonepadDigit, "field 'deletePhonepadDigit', method 'btnDeletePressed', and method 'btnDeleteLongClicked'");
		target.deleteButton = (android.widget.ImageButton) finder.castView(view, R.id.deletePhonepadDigit, "field 'deletePhonepadDigit'");
		// The delete key carries two listeners: a short click removes one character, and a long
		// click clears the field.
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(
					View p0
				) {
					target.deleteDigit(
					);
				}
			});
		view.setOnLongClickListener(
			new View.OnLongClickListener() {
				@Override public boolean onLongClick(
					View p0
				) {
					// The long-click result is passed straight back to Android, so the value from
					// deleteAllDigits decides whether the press is consumed.
					return target.deleteAllDigits(
					);
				}
			});
		view = (View) finder.findRequiredView(source, R.id.balance, "field 'balance'");
		target.balanceText = (android.widget.TextView) finder.castView(view, R.id.balance, "field 'balance'");
		// This view is only looked up to attach a listener, with no field assigned, so unbind has
		// nothing to clear for it.
		view = (View) finder.findRequiredView(source, R.id.btn_add_contact, "method 'addContact'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(
					View p0
				) {
					target.addContact(
					);
				}
			});
	}

	/**
	 * Only fields are reset; the listeners set in bind stay on the views.
	 */
	@Override public void unbind(T target) {
		target.phoneDialpad = null;
		target.makeCallButton = null;
		target.cancelButton = null;
		target.deleteButton = null;
		target.balanceText = null;
	}
}
