/*
 * Wires the notification screen's switches: bind finds each required view by id in source, casts
 * it into the target's Switch field, and sets a debouncing click listener that calls the matching
 * toggle method on the target. unbind clears the three fields so the activity stops holding the
 * views.
 */
package com.renmevik.buraqvoip.settings;

import android.view.View;
import android.widget.Switch;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renmevik.buraqvoip.R;

 public class NotificationActivity$$ViewBinder<T extends com.renmevik.buraqvoip.settings.NotificationActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      // The description string appears only in the error raised when the id is absent or the view
      // has the wrong type.
      view = finder.findRequiredView(source, R.id.sound, "field 'sound' and method 'soundOnOff'");
      target.soundSwitch = finder.castView(view, R.id.sound, "field 'sound'");
      // DebouncingOnClickListener drops a repeat click that arrives before the previous one has
      // been handled, so a fast double tap calls soundOnOff once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.soundOnOff();
        }
      });
      view = finder.findRequiredView(source, R.id.vibration, "field 'vibration' and method 'vibrationOnOff'");
      target.vibrationSwitch = finder.castView(view, R.id.vibration, "field 'vibration'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.vibrationOnOff();
        }
      });
      view = finder.findRequiredView(source, R.id.banner, "field 'banner' and method 'bannerOnOff'");
      target.bannerSwitch = finder.castView(view, R.id.banner, "field 'banner'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.bannerOnOff();
        }
      });
    }

    @Override public void unbind(T target) {
      // Only the fields are cleared here; the click listeners set in bind stay attached to the
      // views.
      target.soundSwitch = null;
      target.vibrationSwitch = null;
      target.bannerSwitch = null;
    }
  }
