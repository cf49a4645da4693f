package com.renmevik.buraqvoip.main.utils;

import android.support.v4.app.FragmentManager;

/**
 * Empties a FragmentManager's back stack.
 */
public class FragmentClearBackStack {

    /**
     * Pops every back stack entry. The pop is queued, not immediate, because ContactParentFragment
     * calls this from onViewCreated, while a transaction is running.
     */
    public static void clearBackStack(FragmentManager manager) {
        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
