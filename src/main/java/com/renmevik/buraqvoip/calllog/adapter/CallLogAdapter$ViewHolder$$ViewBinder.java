/*
 * Connects a CallLogAdapter.ViewHolder to the views of one call-log row. bind looks up seven child
 * views by resource id and stores each, cast to its field type, in the holder, and unbind sets the
 * same fields back to null. ButterKnife.bind in the holder's constructor reaches this class by its
 * name.
 */
package com.renmevik.buraqvoip.calllog.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renmevik.buraqvoip.R;

public class CallLogAdapter$ViewHolder$$ViewBinder<T extends CallLogAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the row layout lacks the id; the quoted label only names the
    // field in that error message.
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.nameView = (TextView) finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.number, "field 'number'");
    target.numberView = (TextView) finder.castView(view, R.id.number, "field 'number'");
    view = finder.findRequiredView(source, R.id.time, "field 'date'");
    target.timeView = (TextView) finder.castView(view, R.id.time, "field 'date'");
    view = finder.findRequiredView(source, R.id.callType, "field 'callType'");
    target.callTypeView = (TextView) finder.castView(view, R.id.callType, "field 'callType'");
    view = finder.findRequiredView(source, R.id.image, "field 'photo'");
    target.photoView = (ImageView) finder.castView(view, R.id.image, "field 'photo'");
    view = finder.findRequiredView(source, R.id.details, "field 'details'");
    target.detailsButton = (ImageView) finder.castView(view, R.id.details, "field 'details'");
    view = finder.findRequiredView(source, R.id.linearLayout, "field 'linearLayout'");
    target.rowLayout = (RelativeLayout) finder.castView(view, R.id.linearLayout, "field 'linearLayout'");
  }

  /**
   * Clearing the fields stops the holder from keeping references to the row's views.
   */
  @Override public void unbind(T target) {
    target.nameView = null;
    target.numberView = null;
    target.timeView = null;
    target.callTypeView = null;
    target.photoView = null;
    target.detailsButton = null;
    target.rowLayout = null;
  }
}
