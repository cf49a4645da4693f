/*
 * Loads the device contacts off the main thread with RxJava and shows them in a list with an
 * alphabet side bar. A search box filters the adapter, a header row opens the system add-contact
 * screen, and a toolbar icon is tinted by SIP registration state. Tapping a contact pushes a
 * ContactDetailsFragment onto ContactParentFragment's static stack and hides the list. Contacts
 * load when READ_CONTACTS is already granted at view creation, when Application reports a contact
 * change, and when permissionAllowPressed fires. Listener registration follows the lifecycle:
 * contact changes from onCreate to onDestroy, and SIP registration and permission from onResume to
 * onStop.
 */
package com.renmevik.buraqvoip.contacts.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.contacts.adapter.ContactListAdapter;
import com.renmevik.buraqvoip.contacts.utils.ContactUtils;
import com.renmevik.buraqvoip.contacts.utils.StoreContacts;
import com.renmevik.buraqvoip.dialpad.DialpadActivity;
import com.renmevik.buraqvoip.main.Application;
import com.renmevik.buraqvoip.main.listener.OnContactChangedListener;
import com.renmevik.buraqvoip.main.listener.OnContactPermissionListener;
import com.renmevik.buraqvoip.main.utils.KeyboardControl;
import com.renmevik.buraqvoip.main.utils.SideBar;
import com.renmevik.buraqvoip.main.utils.UserPermission;
import com.renmevik.buraqvoip.sipcore.engine.SipProfile;
import com.renmevik.buraqvoip.sipcore.listener.OnSipAccountRegisterListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Stack;

import org.pjsip.pjsua2.pjsip_status_code;

public class ContactListFragment extends Fragment implements AdapterView.OnItemClickListener, OnContactChangedListener, OnContactPermissionListener, OnSipAccountRegisterListener {
    private ListView listView;
    public ContactListAdapter mAdapter;
    /**
     * Written by loadContacts on the io thread and read on the main thread in onNext, where it
     * becomes the adapter's data.
     */
    ArrayList<StoreContacts> contacts;
    SideBar sideBar;
    TextView titleView;
    ImageView regStatusIcon;
    ImageView dialpadButton;
    EditText searchEditText;
    /**
     * Static, so it is shared by all instances, and each onCreateView replaces it along with
     * dashBoardFragmentStack.
     */
    public static FragmentManager fragmentManagerDashBoard;
    public ProgressDialog progress;
    public static Stack<Fragment> dashBoardFragmentStack;
    /**
     * Kept so that a reload removes the previous header before adding a new one. onItemClick
     * relies on exactly one header sitting at position 0.
     */
    View headerView;

    /**
     * Any exception is printed and swallowed, and the icon keeps its current tint.
     */
    private void updateRegStatus() {
        try {
            regStatusIcon.setColorFilter(SipProfile.getInstance().getStatusColor(getActivity()));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not resolved against a
        // container.
        View view = inflater.inflate(R.layout.fragment_contacts, null);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.title);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        regStatusIcon = (ImageView) toolbar.findViewById(R.id.regStatus);

        listView = (ListView) view.findViewById(R.id.rv);
        sideBar = (SideBar) view.findViewById(R.id.sideBar);
        searchEditText = (EditText) view.findViewById(R.id.search);
        listView.setOnItemClickListener(this);
        // Without the permission the list stays empty until permissionAllowPressed or a contact
        // change starts a load. setMenuVisibility is what requests the permission.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
            loadContactsUsingRx();

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Until the first load finishes, mAdapter is null and the typed query is ignored.
                // Each call filters the current adapter's filteredList.
                if (mAdapter != null)
                    mAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        dialpadButton = (ImageView) view.findViewById(R.id.btn_dialpad);
        dialpadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dialpad_intent = new Intent(getActivity(), DialpadActivity.class);
                startActivity(dialpad_intent);
            }
        });
        // Overwritten on every view creation. Navigation in this class goes through
        // ContactParentFragment's statics instead.
        fragmentManagerDashBoard = getActivity().getSupportFragmentManager();
        dashBoardFragmentStack = new Stack<>();
        return view;
    }

    /**
     * Runs on the io scheduler. It only reads the contacts and never touches views or the shown
     * adapter. It returns "success", or null when no contacts list is returned.
     */
    public String loadContacts() {
        ContactUtils contactUtils = new ContactUtils(getActivity());
        contacts = contactUtils.getAllContacts();
        if (contacts != null) {
            return "success";
        }
        else  return null;
    }

    Observable<String> getContacts() {
        // defer runs loadContacts only at subscription, which places it on the io scheduler. When
        // it returns null, RxJava 2's Observable.just(null) throws a NullPointerException, which
        // reaches onError and closes the dialog.
        return Observable.defer(() -> Observable.just(loadContacts()));
    }

    public void loadContactsUsingRx(){
        // The dialog is cancelable and is dismissed in onComplete or onError. Each load dismisses
        // its own dialog, even when a later load has replaced the field.
        final ProgressDialog progress = this.progress = ProgressDialog.show(getActivity(), "Load Contacts", "Please wait...", true);
        progress.setCancelable(true);

        getContacts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String result) {
                        // Because a null result becomes an error, onNext only ever receives
                        // "success".
                        if (result.equals("success")) {
                            try {
                                // Removing the old header first keeps exactly one header across
                                // reloads, so the position - 1 mapping in onItemClick stays
                                // correct.
                                if (headerView != null) listView.removeHeaderView(headerView);
                                // Replaced here, on the main thread, with the list it shows.
                                mAdapter = new ContactListAdapter(getActivity(), R.layout.item_contact, contacts);
                            listView.setAdapter(mAdapter);

                            // The side bar is rebound on every reload so it indexes the list that
                            // now holds the new adapter.
                            sideBar.setListView(listView);

                                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                                headerView = inflater.inflate(R.layout.item_contact_header, null, false);
                            listView.addHeaderView(headerView);
                            headerView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                                    // This extra asks the contacts app to return once the new
                                    // contact is saved.
                                    intent.putExtra("finishActivityOnSaveCompleted", true);
                                    // The request is started on the activity with request code 10,
                                    // so the activity receives the result, not this fragment.
                                    getActivity().startActivityForResult(intent, 10);
                                }
                            });

                                } catch (Exception e) {
                                // A failure while building the list is only printed. The dialog
                                // still closes because onComplete follows onNext.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // An error ends the stream without onComplete, so the dialog must be
                        // dismissed here too.
                        progress.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        progress.dismiss();
                    }
                });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, so contact changes trigger a reload even
        // while the fragment is stopped.
        Application.getInstance().addUIListener(OnContactChangedListener.class, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 is the "add contact" header
        if (position != 0) {
            Fragment contactDetailsFragment = new ContactDetailsFragment();
            FragmentTransaction transaction = ContactParentFragment.homeFragmentManagerDashBoard.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out);
            transaction.add(R.id.parent_container_contacts, contactDetailsFragment);
            // onPause is called by hand because hiding does not run it.
            // ContactDetailsFragment.backPressed makes the matching onResume call.
            ContactParentFragment.homeFragmentStack.lastElement().onPause();
            transaction.hide(ContactParentFragment.homeFragmentStack.lastElement());
            // Pushed before commit, so the stack's top is the details fragment as soon as this
            // method returns.
            ContactParentFragment.homeFragmentStack.push(contactDetailsFragment);
            Bundle bundle = new Bundle();
            // The header takes position 0, so list position 3 maps to filteredList index 2.
            // Reading filteredList keeps the mapping right while a search filter is active.
            bundle.putSerializable("contactDetailKey", mAdapter.filteredList.get(position - 1));
            // Arguments are set before commit, so the details fragment finds its contact in
            // onCreateView.
            contactDetailsFragment.setArguments(bundle);
            transaction.commit();
            // Closes the keyboard the search box may have opened before the details slide in.
            KeyboardControl.hideKeyboard(getActivity(),view);
        }

    }

    @Override
    public void onContactChange() {
        Log.e("contact changed", "----------");
        // Uses the same permission guard as onCreateView, so a change event with no permission
        // loads nothing.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
            loadContactsUsingRx();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Application.getInstance().removeUIListener(OnContactChangedListener.class, this);
        // Also removed in onStop; this call covers the case where the fragment is destroyed
        // without that pairing.
        Application.getInstance().removeUIListener(OnSipAccountRegisterListener.class, this);

    }

    @Override
    public void permissionAllowPressed() {
        // Loads without rechecking READ_CONTACTS, on the assumption that the listener fires only
        // after the user allowed it.
        loadContactsUsingRx();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("ON onResume", "--------");
        // The tint is refreshed on resume because registration changes are only delivered while
        // the listener is registered, from here to onStop.
        updateRegStatus();
        Application.getInstance().addUIListener(OnSipAccountRegisterListener.class, this);
        Application.getInstance().addUIListener(OnContactPermissionListener.class, this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);

        // Each time this fragment's menu becomes visible, the contact permission is requested
        // through UserPermission.
        if (visible) {
            UserPermission.getContactPermission(getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("ON STOP", "--------");
        Application.getInstance().removeUIListener(OnContactPermissionListener.class, this);
        Application.getInstance().removeUIListener(OnSipAccountRegisterListener.class, this);

    }

    @Override
    public void notifyRegState(pjsip_status_code statusCode, String reason, int expirationTime, String statusText) {
        // No assumption is made about the callback's thread, so the tint update is posted to the
        // UI thread. getActivity() must be non-null at that moment or this call throws.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateRegStatus();

            }
        });
    }
}
