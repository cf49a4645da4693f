/*
 * Shows one contact, with the name as the collapsing toolbar title, the number and the photo, and
 * lets the user start a call from it. onCreate reads a serialized StoreContacts from the intent
 * extras, fills the views, then colours and styles the toolbar. Both call buttons pass the number
 * on through static state. Each writes the digits-only number to StaticVars.carryNum, selects the
 * first tab of the shared TabFragment tab layout and closes this screen.
 */
package com.renmevik.buraqvoip.contacts.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.contacts.utils.StoreContacts;
import com.renmevik.buraqvoip.main.fragment.TabFragment;
import com.renmevik.buraqvoip.main.utils.StaticVars;
import com.renmevik.buraqvoip.main.utils.ZemSettings;
import com.squareup.picasso.Picasso;

public class ContactsDetailsActivity extends AppCompatActivity {

    @Bind(R.id.profile_id)
    ImageView profileImage;

    @Bind(R.id.number)
    TextView numberText;

    @Bind(R.id.freeCall)
    Button freeCallButton;

    @Bind(R.id.call)
    Button callButton;

    ZemSettings settings;

    private CollapsingToolbarLayout collapsingToolbarLayout = null;

    /**
     * Decodes the placeholder drawable and asks Palette for colours asynchronously. The listener
     * ignores the palette and sets both scrims to colorPrimary. It must run after
     * collapsingToolbarLayout is assigned in onCreate.
     */
    private void dynamicToolbarColor() {

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_empty_image);

        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                collapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.colorPrimary));
                collapsingToolbarLayout.setStatusBarScrimColor(getResources().getColor(R.color.colorPrimary));
            }
        });

    }

    private void toolbarTextAppernce() {
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);
    }

    @OnClick(R.id.freeCall)
    void makeFreeCall() {
        // Removes every non-digit, so "+1 (555) 010-2030" becomes "15550102030".
        StaticVars.carryNum = numberText.getText().toString().replaceAll("[\\D]", "").trim();
        // Needs TabFragment.tabLayout to be set already, since it is reached through a static
        // field and not through this activity.
        TabFragment.tabLayout.getTabAt(0).select();
        finish();
    }

    @OnClick(R.id.call)
    void makePaidCall() {
        // Does the same as makeFreeCall; only the button that triggers it differs.
        StaticVars.carryNum = numberText.getText().toString().replaceAll("[\\D]", "").trim();
        TabFragment.tabLayout.getTabAt(0).select();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_details);

        // Must follow setContentView, because the bound ids are looked up in the layout that call
        // inflates.
        ButterKnife.bind(this);
        settings = new ZemSettings(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Expects the extras to hold a StoreContacts under "contactDetailKey", the key the contact
        // list adapter writes. Without extras, getExtras() gives null and this line fails.
        StoreContacts contacts = (StoreContacts) getIntent().getExtras().getSerializable("contactDetailKey");
        numberText.setText(contacts.getContactNumber());

        // An empty or null photo URI falls back to the placeholder image.
        if (!TextUtils.isEmpty(contacts.getLargePhotoUri())) {
            Picasso.with(this).load(contacts.getLargePhotoUri()).into(profileImage);
        } else {
            profileImage.setImageResource(R.drawable.ic_empty_image);
        }

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(contacts.getContactName());

        // Both helpers dereference collapsingToolbarLayout, so they run only after it is looked up
        // above.
        dynamicToolbarColor();
        toolbarTextAppernce();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow closes the screen, and the item is still passed on to super.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
