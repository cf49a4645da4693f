/*
 * Wires the settings menu: for each of four ids, bind finds the required view in source, casts it
 * into the target's TextView field, and sets a debouncing listener that calls the matching
 * fragment method for privacy, notification, help or share. unbind nulls the four fields so the
 * fragment drops its references to the inflated views.
 */
package com.renmevik.buraqvoip.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renmevik.buraqvoip.R;

 public class SettingsFragment$$ViewBinder<T extends com.renmevik.buraqvoip.settings.SettingsFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      // The description text is used only in the error message when the view is missing or not a
      // TextView; it does not decide which method is called.
      view = finder.findRequiredView(source, R.id.privacy, "field 'privacy' and method 'ShowPrivacy'");
      target.privacyText = finder.castView(view, R.id.privacy, "field 'privacy'");
      // target is final so the anonymous listener can call it; the listener keeps a reference to
      // the fragment for as long as the view holds it.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.showPrivacy();
        }
      });
      view = finder.findRequiredView(source, R.id.notification, "field 'notification' and method 'ShowNotification'");
      target.notificationText = finder.castView(view, R.id.notification, "field 'notification'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.showNotification();
        }
      });
      view = finder.findRequiredView(source, R.id.help, "field 'help' and method 'ShowHelp'");
      target.helpText = finder.castView(view, R.id.help, "field 'help'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.showHelp();
        }
      });
      // The id tell_a_friend fills the tellAFriendText field, and clicks on it run share().
      view = finder.findRequiredView(source, R.id.tell_a_friend, "field 'tellAFriend' and method 'Share'");
      target.tellAFriendText = finder.castView(view, R.id.tell_a_friend, "field 'tellAFriend'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.share();
        }
      });
    }

    @Override public void unbind(T target) {
      // The listeners set in bind are not removed here, only the fields cleared.
      target.privacyText = null;
      target.notificationText = null;
      target.helpText = null;
      target.tellAFriendText = null;
    }
  }
