/*
 * Shows a single screen from activity_privacy and wires the back image inside its toolbar to close
 * the activity with the slide_enter and slide_exit animations.
 */
package com.renmevik.buraqvoip.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.renmevik.buraqvoip.R;

/**
 * Shows the app's privacy statement. The toolbar's back arrow closes it.
 */
public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The back arrow is an ImageView inside the layout's toolbar, not an action bar home
        // button, so it needs its own click listener.
        ImageView backButton = (ImageView) toolbar.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // The same slide back as NotificationActivity.
                overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
            }
        });
    }
}
