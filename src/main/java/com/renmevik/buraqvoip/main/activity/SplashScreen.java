package com.renmevik.buraqvoip.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.main.utils.ZemSettings;

public class SplashScreen extends Activity {

	private static int SPLASH_TIME_OUT = 300;
	ZemSettings settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		settings = new ZemSettings(this);

		// Routes once at creation: after a successful sign-in go to MainActivity, otherwise to
		// the welcome screen, which offers sign-in and sign-up. Finishing keeps back from
		// returning here.
		if (settings.isAccountCreated()){
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
		}else {
			startActivity(WelcomeActivity.createIntent(SplashScreen.this));
			finish();
		}
	}

}
