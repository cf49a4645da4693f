/*
 * Fills the call screen's view fields from the layout and clears them again. bind takes one id at
 * a time, finds the view under the given source with findRequiredView, and casts it to the field's
 * declared type before writing it straight into the target. Because the fields are written
 * directly, the activity's @Bind fields must stay non-private. unbind nulls the same fourteen
 * fields so the activity stops holding its views.
 */
package com.renmevik.buraqvoip.dialpad;

import android.view.View;

import butterknife.ButterKnife;

import com.renmevik.buraqvoip.R;

/**
 * The type bound lets this one binder serve CallActivity and any subclass of it, since it only
 * touches fields declared on CallActivity.
 */
public class CallActivity$$ViewBinder<T extends com.renmevik.buraqvoip.dialpad.CallActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted text passed with each id only labels the field in ButterKnife's error for a missing
   * view; it plays no part in the lookup, so some of the labels differ from the field names they
   * stand beside.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.callview_callerName, "field 'calleName'");
    target.callerNameTextView = finder.castView(view, R.id.callview_callerName, "field 'calleName'");
    view = finder.findRequiredView(source, R.id.callview_callerNumber, "field 'calleNumber'");
    target.callerNumberTextView = finder.castView(view, R.id.callview_callerNumber, "field 'calleNumber'");
    view = finder.findRequiredView(source, R.id.callview_callDuration, "field 'callStatusView'");
    target.callDurationTextView = finder.castView(view, R.id.callview_callDuration, "field 'callStatusView'");
    view = finder.findRequiredView(source, R.id.icon, "field 'calle_photo'");
    target.callerPhoto = finder.castView(view, R.id.icon, "field 'calle_photo'");
    view = finder.findRequiredView(source, R.id.callview_hangup_button, "field 'declineBtn'");
    target.hangupButton = finder.castView(view, R.id.callview_hangup_button, "field 'declineBtn'");
    view = finder.findRequiredView(source, R.id.call_loudSpeaker_button, "field 'loudspeaker'");
    target.loudSpeakerButton = finder.castView(view, R.id.call_loudSpeaker_button, "field 'loudspeaker'");
    view = finder.findRequiredView(source, R.id.listShow, "field 'listShow'");
    target.listShowButton = finder.castView(view, R.id.listShow, "field 'listShow'");
    view = finder.findRequiredView(source, R.id.call_mute_button, "field 'muteButton'");
    target.muteButton = finder.castView(view, R.id.call_mute_button, "field 'muteButton'");
    view = finder.findRequiredView(source, R.id.call_dtmf_button, "field 'dtmfButton'");
    target.dtmfButton = finder.castView(view, R.id.call_dtmf_button, "field 'dtmfButton'");
    view = finder.findRequiredView(source, R.id.container_accept, "field 'containerAccept'");
    target.containerAccept = finder.castView(view, R.id.container_accept, "field 'containerAccept'");
    // No castView step is needed here because imageAccept is declared as a plain View, so the
    // found view is assigned as it is.
    view = finder.findRequiredView(source, R.id.image_accept, "field 'imageAccept'");
    target.imageAccept = view;
    view = finder.findRequiredView(source, R.id.content, "field 'rippleBackground'");
    target.rippleBackground = finder.castView(view, R.id.content, "field 'rippleBackground'");
    view = finder.findRequiredView(source, R.id.container_call_control, "field 'containerCallControl'");
    target.containerCallControl = finder.castView(view, R.id.container_call_control, "field 'containerCallControl'");
    view = finder.findRequiredView(source, R.id.call_hold_button, "field 'callHoldButton'");
    target.callHoldButton = finder.castView(view, R.id.call_hold_button, "field 'callHoldButton'");
  }

  /**
   * This must list every field that bind sets; a field left out would keep its view after the
   * activity is torn down.
   */
  @Override public void unbind(T target) {
    target.callerNameTextView = null;
    target.callerNumberTextView = null;
    target.callDurationTextView = null;
    target.callerPhoto = null;
    target.hangupButton = null;
    target.loudSpeakerButton = null;
    target.listShowButton = null;
    target.muteButton = null;
    target.dtmfButton = null;
    target.containerAccept = null;
    target.imageAccept = null;
    target.rippleBackground = null;
    target.containerCallControl = null;
    target.callHoldButton = null;
  }
}
