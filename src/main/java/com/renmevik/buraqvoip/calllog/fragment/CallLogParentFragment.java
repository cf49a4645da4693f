package com.renmevik.buraqvoip.calllog.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Stack;

/**
 * Holds the fragment manager and fragment stack of the call log tab. homeFragmentStack's last
 * element is the fragment shown.
 */
public class CallLogParentFragment extends Fragment {
    public static FragmentManager homeFragmentManager;
    public static Stack<Fragment> homeFragmentStack;
}
