/*
 * Shows notification preferences as switches. onCreate sets up the toolbar and back button, binds
 * the switches, then loads ZemSettings and sets the sound and vibration switches from it. A click
 * on the sound or vibration switch writes that switch's new checked state into settings and saves
 * it. The banner switch only logs its state. settings is created in onCreate, so every click
 * handler relies on onCreate having run first.
 */
package com.renmevik.buraqvoip.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.main.utils.ZemSettings;

public class NotificationActivity extends AppCompatActivity {

    @Bind(R.id.sound)
    Switch soundSwitch;
    @Bind(R.id.vibration)
    Switch vibrationSwitch;
    @Bind(R.id.banner)
    Switch bannerSwitch;

    /**
     * Created in onCreate and shared by the click handlers; it is null before then.
     */
    ZemSettings settings;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so this slide pair replaces the default closing transition.
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView backButton = (ImageView) toolbar.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Gives the toolbar back button the same slide animation as onBackPressed.
                overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
            }
        });

        // Must come before the setChecked calls below, because the switch fields stay null until
        // bound.
        ButterKnife.bind(this);

        settings = new ZemSettings(this);

        // Only sound and vibration are restored; the banner switch keeps its layout default.
        if(settings.getIsSoundOn()) {
            soundSwitch.setChecked(true);
        } else {
            soundSwitch.setChecked(false);
        }

        if(settings.getIsVibrationOn()) {
            vibrationSwitch.setChecked(true);
        } else {
            vibrationSwitch.setChecked(false);
        }
    }

    @OnClick(R.id.sound)
    public void soundOnOff() {
        // When the click arrives the Switch has already flipped, so isChecked is the new state:
        // tapping an off switch stores true.
        if(soundSwitch.isChecked()) {
            settings.setIsSoundOn(true);
        } else {
            settings.setIsSoundOn(false);
        }
        // save runs once per click, after the value is set.
        settings.save();
    }

    @OnClick(R.id.vibration)
    public void vibrationOnOff() {
        if(vibrationSwitch.isChecked()) {
            settings.setIsVibrationOn(true);
        } else {
            settings.setIsVibrationOn(false);
        }
        settings.save();
    }

    @OnClick(R.id.banner)
    public void bannerOnOff() {

        // Nothing is written to settings for the banner; the state is only logged.
        if(bannerSwitch.isChecked()) {
            Log.e("-----switch pressed", "banner on");
        } else {
            Log.e("-----switch pressed", "banner off");
        }
    }

}
