/*
 * Shows one contact, passed in the arguments under "contactDetailKey", and offers four ways to
 * reach its number: a SIP call through SipProfile, handing the number to MainActivity's bottom
 * navigation position 1 via StaticVars.carryNum, a cellular call and an SMS. onCreateView binds
 * every view, makes the fragment the click listener for back, the number and the four buttons, and
 * derives phoneNumber. onClick then dispatches on the view id. Back navigation pops this fragment
 * from ContactParentFragment's static stack and shows the fragment under it, so that stack and its
 * fragment manager must already be set up.
 */
package com.renmevik.buraqvoip.contacts.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.contacts.utils.StoreContacts;
import com.renmevik.buraqvoip.main.activity.MainActivity;
import com.renmevik.buraqvoip.main.utils.StaticVars;
import com.renmevik.buraqvoip.main.utils.UserPermission;
import com.renmevik.buraqvoip.main.utils.ZemSettings;
import com.renmevik.buraqvoip.sipcore.engine.SipProfile;
import com.squareup.picasso.Picasso;

public class ContactDetailsFragment extends Fragment implements View.OnClickListener {
    TextView userName;
    TextView userNumber;
    TextView freeCallButton;
    ImageView userPhoto;
    ImageView backButton;
    StoreContacts contact;
    ZemSettings zemSettings;
    String phoneNumber;
    LinearLayout callLayout;
    TextView lowCostCallButton;
    TextView cellularCallButton;
    TextView cellularMsgButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not resolved against a
        // container. The fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_contact_details, null);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        backButton = (ImageView) toolbar.findViewById(R.id.back);
        backButton.setOnClickListener(this);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        // Supplies the SIP server address that the free-call URI is built with.
        zemSettings = new ZemSettings(getActivity());

        userPhoto = (ImageView) view.findViewById(R.id.user_photo);
        userName = (TextView) view.findViewById(R.id.user_name);
        userNumber = (TextView) view.findViewById(R.id.user_number);
        callLayout = (LinearLayout) view.findViewById(R.id.callLay) ;

        userNumber.setOnClickListener(this);

        freeCallButton = (TextView) view.findViewById(R.id.freeCall);
        lowCostCallButton = (TextView) view.findViewById(R.id.lowCostCall);
        cellularCallButton = (TextView) view.findViewById(R.id.cellularCall);
        cellularMsgButton = (TextView) view.findViewById(R.id.cellularMsg);

        freeCallButton.setOnClickListener(this);
        lowCostCallButton.setOnClickListener(this);
        cellularMsgButton.setOnClickListener(this);
        cellularCallButton.setOnClickListener(this);

        // Null arguments or a missing key fail here. ContactListFragment.onItemClick stores a
        // StoreContacts under this key before committing.
        contact = (StoreContacts) getArguments().get("contactDetailKey");
        // TextUtils.isEmpty covers both null and "", and in either case the placeholder drawable
        // is shown.
        if (!TextUtils.isEmpty(contact.getPhotoUri()))
            Picasso.with(getActivity()).load(contact.getPhotoUri()).into(userPhoto);
        else userPhoto.setImageResource(R.drawable.ic_empty_image);
        userName.setText(contact.getContactName());
        // The visible number keeps its formatting. Only phoneNumber is stripped, so "+880
        // 17-12.345" becomes "8801712345".
        userNumber.setText(contact.getContactNumber());
        // Strip quotes, spaces, brackets and dialing punctuation from the number
        phoneNumber = contact.getContactNumber().replaceAll("[\" \"\\-\\+\\.\\^:,()]","").trim();

        return view;
    }

    @OnClick(R.id.freeCall) void freeCallPressed() {
    }

    /**
     * Pauses the top fragment, removes it, then resumes and shows the new top, all in one animated
     * transaction. The stack needs at least two entries; with one, lastElement after pop throws
     * EmptyStackException.
     */
    public void backPressed() {
        FragmentTransaction transaction = ContactParentFragment.homeFragmentManagerDashBoard.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_enter, R.anim.slide_exit);
        ContactParentFragment.homeFragmentStack.lastElement().onPause();
        transaction.remove(ContactParentFragment.homeFragmentStack.pop());
        // Hide and show do not run lifecycle callbacks, so onResume is called directly. This lets
        // the revealed fragment redo its resume work, such as ContactListFragment's
        // registration-status tint.
        ContactParentFragment.homeFragmentStack.lastElement().onResume();
        transaction.show(ContactParentFragment.homeFragmentStack.lastElement());
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
                backPressed();
                break;
            case R.id.user_number:
                // Each tap on the number toggles the row of call buttons between GONE and VISIBLE.
                if (callLayout.getVisibility() == View.GONE )
                callLayout.setVisibility(View.VISIBLE);
                else callLayout.setVisibility(View.GONE);
                break;
            case R.id.freeCall:
                // A "0" is always prepended. For example, phoneNumber "8801712345" and server
                // address X give "sip:08801712345@X".
                SipProfile.getInstance().makeCall("sip:0" + phoneNumber + "@" + zemSettings.get_SipIp(), getActivity());
                break;
            case R.id.lowCostCall:
                // The host must be a MainActivity, or this cast throws ClassCastException.
                MainActivity mainActivity = (MainActivity) getActivity();
                // The stripped number is stored in the shared static before the navigation switch,
                // so it is already set when position 1 is selected.
                StaticVars.carryNum = phoneNumber;
                mainActivity.setBottomNavigationPosition(1);
                break;
            case R.id.cellularCall:
                // Without CALL_PHONE the call is not placed on this tap.
                // UserPermission.getCallPermission runs instead, and nothing here retries the call
                // afterwards.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    // ACTION_CALL dials at once rather than opening the dialer, which is why the
                    // permission check above is needed.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNumber));
                    startActivity(intent);
                }else {
                    UserPermission.getCallPermission(getActivity());
                }
                break;
            case R.id.cellularMsg:
                // fromParts puts the number in the scheme-specific part of an "sms" URI.
                // ACTION_VIEW opens a messaging app with it, and no permission is checked.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", phoneNumber, null)));
                break;
        }
    }

}
