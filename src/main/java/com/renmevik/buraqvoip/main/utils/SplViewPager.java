/*
 * A ViewPager whose swiping can be turned off. The flag is static, so it applies to every
 * instance, and creating any new pager turns paging back on for all of them.
 */
package com.renmevik.buraqvoip.main.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SplViewPager extends ViewPager {

    public static boolean isEnabled;

    public SplViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.isEnabled = true;
    }

    public static void setPageingEnabled(boolean enable) {
        isEnabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here without intercepting lets touches reach the page's child views
        // while paging is off.
        if (isEnabled) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }

}
