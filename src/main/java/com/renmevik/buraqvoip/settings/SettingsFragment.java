/*
 * Builds the settings screen. onCreateView inflates the layout, binds the four menu TextViews,
 * installs the toolbar, and finds the registration status icon and dialpad button. While the
 * fragment is resumed it is registered with Application as an OnSipAccountRegisterListener. Each
 * notifyRegState callback posts to the UI thread and recolors the icon with SipProfile's status
 * color. The menu entries open the privacy or notification screen, or start an SMS share.
 */
package com.renmevik.buraqvoip.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.dialpad.DialpadActivity;
import com.renmevik.buraqvoip.main.Application;
import com.renmevik.buraqvoip.sipcore.engine.SipProfile;
import com.renmevik.buraqvoip.sipcore.listener.OnSipAccountRegisterListener;

import org.pjsip.pjsua2.pjsip_status_code;

public class SettingsFragment extends Fragment implements OnSipAccountRegisterListener {
    @Bind(R.id.privacy)
    TextView privacyText;
    @Bind(R.id.notification)
    TextView notificationText;
    @Bind(R.id.help)
    TextView helpText;
    @Bind(R.id.tell_a_friend)
    TextView tellAFriendText;

    /**
     * Both icons are found in the toolbar in onCreateView; updateRegStatus needs regStatusIcon to
     * be set before it runs.
     */
    ImageView dialpadButton;
    ImageView regStatusIcon;

    private void updateRegStatus() {
        // Any exception from the profile lookup or the tint is printed and swallowed, leaving the
        // icon with its previous tint.
        try {
            int regStatusColor = SipProfile.getInstance().getStatusColor(getActivity());
            regStatusIcon.setColorFilter(regStatusColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyRegState(pjsip_status_code code, String reason, int expireTime, String statusText) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateRegStatus();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, null);
        // The inflated view is passed as the source because the fragment's own view is not
        // available until this method returns.
        ButterKnife.bind(this, view);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        regStatusIcon = (ImageView) toolbar.findViewById(R.id.regStatus);

        dialpadButton = (ImageView) toolbar.findViewById(R.id.dialpad);
        dialpadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DialpadActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener here as well as in onStop covers a destroy that follows a resume.
        ButterKnife.unbind(this);
        Application app = Application.getInstance();
        app.removeUIListener(OnSipAccountRegisterListener.class, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the icon immediately, then adds the listener so later registration changes
        // also recolor it.
        updateRegStatus();
        Application.getInstance().addUIListener(OnSipAccountRegisterListener.class, this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the addition in onResume, so callbacks stop while the fragment is not
        // visible.
        Application.getInstance().removeUIListener(OnSipAccountRegisterListener.class, this);
    }

    @OnClick(R.id.privacy)
    void showPrivacy() {
        Intent intent = new Intent(getActivity(), PrivacyActivity.class);
        startActivity(intent);
        // Called after startActivity so the new screen slides in; NotificationActivity uses
        // slide_enter and slide_exit when it closes.
        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @OnClick(R.id.notification)
    void showNotification() {
        Intent intent = new Intent(getActivity(), NotificationActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @OnClick(R.id.help)
    void showHelp() {
    }

    @OnClick(R.id.tell_a_friend)
    void share() {
        // ACTION_VIEW on a bare sms: URI with an sms_body extra asks a messaging app to open a new
        // message with this text and no recipient.
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_VIEW);
        sharingIntent.setData(Uri.parse("sms:"));
        String shareBody = "Lets make free and cheap internation call from Voxlane. \nDownload: https://voxlane.example/download";
        sharingIntent.putExtra("sms_body", shareBody);
        startActivity(sharingIntent);
    }
}
