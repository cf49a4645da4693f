package com.renmevik.buraqvoip.contacts.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.main.utils.FragmentClearBackStack;

import java.util.Stack;

/**
 * Host for the contacts tab. homeFragmentStack mirrors the fragments added to
 * parent_container_contacts, and its last element is the one shown.
 */
public class ContactParentFragment extends Fragment {
    public static Stack<Fragment> homeFragmentStack;
    public static FragmentManager homeFragmentManagerDashBoard;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Both statics are replaced on each view creation, so the child fragments always use the
        // current manager and stack.
        homeFragmentManagerDashBoard = getActivity().getSupportFragmentManager();
        homeFragmentStack = new Stack<>();

        return inflater.inflate(R.layout.fragment_contacts_parent, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // After the back stack and the stack are cleared, ContactListFragment becomes the single
        // bottom entry, replacing any list or detail that an earlier view left in the container.
        // backPressed relies on at least one entry always remaining.
        FragmentClearBackStack.clearBackStack(homeFragmentManagerDashBoard);
        homeFragmentManagerDashBoard.popBackStack();
        homeFragmentStack.clear();
        ContactListFragment contactListFragment = new ContactListFragment();
        FragmentTransaction transaction = homeFragmentManagerDashBoard.beginTransaction();
        transaction.replace(R.id.parent_container_contacts, contactListFragment);
        homeFragmentStack.push(contactListFragment);
        transaction.commit();
    }
}
