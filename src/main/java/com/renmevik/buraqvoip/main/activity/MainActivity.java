package com.renmevik.buraqvoip.main.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.contacts.fragment.ContactDetailsFragment;
import com.renmevik.buraqvoip.contacts.fragment.ContactParentFragment;
import com.renmevik.buraqvoip.dialpad.DialerFragment;
import com.renmevik.buraqvoip.main.Application;
import com.renmevik.buraqvoip.main.fragment.SigninFragment;
import com.renmevik.buraqvoip.main.fragment.TabFragment;
import com.renmevik.buraqvoip.main.listener.OnContactChangedListener;
import com.renmevik.buraqvoip.main.listener.OnContactPermissionListener;
import com.renmevik.buraqvoip.main.utils.StaticVars;
import com.renmevik.buraqvoip.settings.SettingsFragment;
import com.renmevik.buraqvoip.sipcore.service.PjSipService;

/**
 * The screen after sign-in: a bottom navigation over four tabs, contacts (0), keypad (1), settings
 * (2) and account (3). The four fragments are added once and switched with hide and show, because
 * ContactParentFragment puts its children into this activity's FragmentManager; replacing the tabs
 * would leave those children behind.
 */
public class MainActivity extends AppCompatActivity {

    BottomNavigationView navigation;
    /**
     * Indexed by navigation position.
     */
    Fragment[] tabFragments;
    int currentPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // An app opened again after sign-in comes here straight from SplashScreen, so the SIP
        // engine is started here too.
        startService(new Intent(this, PjSipService.class));

        tabFragments = new Fragment[]{new ContactParentFragment(), new TabFragment(),
                new SettingsFragment(), new SigninFragment()};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : tabFragments) {
            transaction.add(R.id.main_container, fragment);
            transaction.hide(fragment);
        }
        transaction.commit();

        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                for (int i = 0; i < navigation.getMenu().size(); i++) {
                    if (navigation.getMenu().getItem(i) == item) {
                        showTab(i);
                    }
                }
                return true;
            }
        });
        setBottomNavigationPosition(1);
    }

    /**
     * Selects the tab at position, which shows its fragment. 1 is the keypad.
     */
    public void setBottomNavigationPosition(int position) {
        navigation.setSelectedItemId(navigation.getMenu().getItem(position).getItemId());
    }

    private void showTab(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabFragments.length; i++) {
            if (i == position) {
                transaction.show(tabFragments[i]);
            } else {
                transaction.hide(tabFragments[i]);
            }
        }
        transaction.commit();
        currentPosition = position;

        if (position == 0 && ContactParentFragment.homeFragmentStack != null
                && !ContactParentFragment.homeFragmentStack.isEmpty()) {
            // The contact list, at the bottom of the stack, asks for READ_CONTACTS when it
            // becomes visible.
            ContactParentFragment.homeFragmentStack.firstElement().setMenuVisibility(true);
        } else if (position == 1 && DialerFragment.handler != null) {
            // Showing a hidden tab resumes nothing, so a number carried here (StaticVars.carryNum)
            // is handed to the dial pad by message, with the dial pad page selected to show it.
            if (StaticVars.carryNum.length() != 0) TabFragment.tabLayout.getTabAt(0).select();
            Message.obtain(DialerFragment.handler, DialerFragment.MSG_TYPE.DIAL_NUMBER_SET).sendToTarget();
        }
    }

    /**
     * An open contact detail (above the list in ContactParentFragment's stack) is closed first,
     * through its own back.
     */
    @Override
    public void onBackPressed() {
        if (currentPosition == 0 && ContactParentFragment.homeFragmentStack != null
                && ContactParentFragment.homeFragmentStack.size() > 1) {
            ((ContactDetailsFragment) ContactParentFragment.homeFragmentStack.lastElement()).backPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Request 1 is DialerFragment's contact pick: the contact's first number, digits only, goes to
     * the dial pad. Request 10 is a contact added from the contact list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            String number = getContactNumber(data.getData());
            if (number != null) {
                StaticVars.carryNum = number.replaceAll("[\\D]", "");
                Message.obtain(DialerFragment.handler, DialerFragment.MSG_TYPE.DIAL_NUMBER_SET).sendToTarget();
            }
        } else if (requestCode == 10) {
            for (OnContactChangedListener listener : Application.getInstance().getUIListeners(OnContactChangedListener.class)) {
                listener.onContactChange();
            }
        }
    }

    /**
     * The picked URI is content://com.android.contacts/contacts/<id>. Gives null when the contact
     * has no number or the contacts can't be read.
     */
    private String getContactNumber(Uri contactUri) {
        String number = null;
        try {
            Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{contactUri.getLastPathSegment()}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    number = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.READ_CONTACTS.equals(permissions[i])
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                for (OnContactPermissionListener listener : Application.getInstance().getUIListeners(OnContactPermissionListener.class)) {
                    listener.permissionAllowPressed();
                }
            }
        }
    }
}
