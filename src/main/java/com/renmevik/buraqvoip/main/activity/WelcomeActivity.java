/*
 * Shows the welcome layout and routes each of its two buttons through open. open starts the chosen
 * screen with a slide animation, then finishes this activity so it does not stay on the back
 * stack.
 */
package com.renmevik.buraqvoip.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.renmevik.buraqvoip.R;

/**
 * Start screen for an account: one button opens sign-in, the other sign-up. Either one closes
 * this screen, since sign-up's back opens a new one.
 */
public class WelcomeActivity extends AppCompatActivity {

    /**
     * The intent carries no extras, so this screen needs nothing from its caller.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        findViewById(R.id.btn_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open(SignInActivity.createIntent(WelcomeActivity.this));
            }
        });
        findViewById(R.id.btn_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open(SignUpActivity.createIntent(WelcomeActivity.this));
            }
        });
    }

    void open(Intent intent) {
        startActivity(intent);
        // This must come right after startActivity to apply to that transition.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        // Because this activity finishes, back from sign-in or sign-up does not return to this
        // instance.
        finish();
    }
}
