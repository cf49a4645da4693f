/*
 * Shows an in-call keypad inside an AlertDialog. Each key press writes its character into a text
 * field at the cursor and sends the same character as DTMF through the SipProfile singleton.
 * newInstance stores a call id in the fragment arguments. onCreateDialog builds the dialog around
 * the view from getCustomView, and that view must exist before any key press, because the presses
 * write into digitsText.
 */
package com.renmevik.buraqvoip.dialpad;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.sipcore.engine.SipProfile;

public class DtmfDialogFragment extends DialogFragment {
	/**
	 * Bundle key under which newInstance stores the call id in the fragment's arguments.
	 */
	private static final String	EXTRA_CALL_ID	= "call_id";

	/**
	 * Assigned in getCustomView; key presses before that would have no field to write to.
	 */
	EditText					digitsText;

	/**
	 * Uses the same id-to-key mapping as the dialpad screen but gives no sound or vibration
	 * feedback; the key goes straight to updatePhonePad.
	 */
	private void dialButtonPressed(View v) {
		String pressedKey = "";
		switch(v.getId()) {
			case R.id.button0:
				pressedKey = "0";
				break;
			case R.id.button1:
				pressedKey = "1";
				break;
			case R.id.button2:
				pressedKey = "2";
				break;
			case R.id.button3:
				pressedKey = "3";
				break;
			case R.id.button4:
				pressedKey = "4";
				break;
			case R.id.button5:
				pressedKey = "5";
				break;
			case R.id.button6:
				pressedKey = "6";
				break;
			case R.id.button7:
				pressedKey = "7";
				break;
			case R.id.button8:
				pressedKey = "8";
				break;
			case R.id.button9:
				pressedKey = "9";
				break;
			case R.id.buttonstar:
				pressedKey = "*";
				break;
			case R.id.buttonpound:
				pressedKey = "#";
				break;
		}
		updatePhonePad(pressedKey);
	}

	/**
	 * Arguments set through setArguments are kept by the framework when the fragment is recreated,
	 * so the call id survives that.
	 */
	public static DtmfDialogFragment newInstance(int call_id) {
		DtmfDialogFragment frag = new DtmfDialogFragment();
		Bundle args = new Bundle();
		args.putInt(EXTRA_CALL_ID, call_id);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Index order matches the dialpad screen: slots 0 to 9 hold the digits, 10 star and 11 pound.
	 */
	private void setButtonView(LinearLayout[] buttonGroup, View view) {
		buttonGroup[0] = (LinearLayout) view.findViewById(R.id.button0);
		buttonGroup[1] = (LinearLayout) view.findViewById(R.id.button1);
		buttonGroup[2] = (LinearLayout) view.findViewById(R.id.button2);
		buttonGroup[3] = (LinearLayout) view.findViewById(R.id.button3);
		buttonGroup[4] = (LinearLayout) view.findViewById(R.id.button4);
		buttonGroup[5] = (LinearLayout) view.findViewById(R.id.button5);
		buttonGroup[6] = (LinearLayout) view.findViewById(R.id.button6);
		buttonGroup[7] = (LinearLayout) view.findViewById(R.id.button7);
		buttonGroup[8] = (LinearLayout) view.findViewById(R.id.button8);
		buttonGroup[9] = (LinearLayout) view.findViewById(R.id.button9);
		buttonGroup[10] = (LinearLayout) view.findViewById(R.id.buttonstar);
		buttonGroup[11] = (LinearLayout) view.findViewById(R.id.buttonpound);
	}

	// update phone pad screen and send the DTMF
	private void updatePhonePad(String digits) {
		// The key is inserted at the selection start, then that same one-character string is sent
		// as DTMF after the display is updated.
		int startSelection = digitsText.getSelectionStart();
		// Insert the digits to screen
		digitsText.getText().insert(startSelection, digits);
		SipProfile.getInstance().sendDTMF(digits);
	}

	@SuppressLint("NewApi")
	public View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.in_call_dialpad, container, false);
		View numberPad = rootView.findViewById(R.id.dialkeyboard);
		digitsText = (EditText) rootView.findViewById(R.id.digitsText);

		LinearLayout[] buttonLayouts = new LinearLayout[12];
		setButtonView(buttonLayouts, numberPad);
		// Each of the twelve key layouts gets a listener that routes the clicked view to
		// dialButtonPressed.
		for(LinearLayout button : buttonLayouts) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialButtonPressed(v);
				}
			});
		}
		// Enable select text from 3.0 on
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			digitsText.setTextIsSelectable(true);
		}
		return rootView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// The dialog is cancelable, so the back key or the Done button both dismiss the fragment.
		return new AlertDialog.Builder(getActivity()).setView(getCustomView(getActivity().getLayoutInflater(), null, savedInstanceState)).setCancelable(true)
				.setNeutralButton("Done", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
					}
				}).create();
	}
}
