/*
 * Connects a CallLogDetailsAdapter.ViewHolder to the views of one history row. bind looks up the
 * time, call-type and image views by id, failing if any is missing, and stores them in the holder;
 * unbind nulls those three fields so the holder drops its view references.
 */
package com.renmevik.buraqvoip.calllog.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renmevik.buraqvoip.R;

public class CallLogDetailsAdapter$ViewHolder$$ViewBinder<T extends CallLogDetailsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.timeView = (TextView) finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.callType, "field 'callType'");
    target.callTypeView = (TextView) finder.castView(view, R.id.callType, "field 'callType'");
    view = finder.findRequiredView(source, R.id.image, "field 'photo'");
    target.iconView = (ImageView) finder.castView(view, R.id.image, "field 'photo'");
  }

  @Override public void unbind(T target) {
    target.timeView = null;
    target.callTypeView = null;
    target.iconView = null;
  }
}
