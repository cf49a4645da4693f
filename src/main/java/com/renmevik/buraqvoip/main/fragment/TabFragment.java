/*
 * Hosts a two-page swipeable pager holding the dialer and the call log, with an icon-only tab
 * strip linked to it. The pager and tab strip from the latest onCreateView are stored in static
 * fields so other code can reach them. The tabs are linked and given icons and tags in a posted
 * runnable, and the soft keyboard is hidden whenever a page scrolls.
 */
package com.renmevik.buraqvoip.main.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.calllog.fragment.CallLogListFragment;
import com.renmevik.buraqvoip.dialpad.DialerFragment;
import com.renmevik.buraqvoip.main.utils.SplViewPager;

public class TabFragment extends Fragment  {

    /**
     * Static, so each onCreateView overwrites them with the newest view's widgets.
     */
    public static SplViewPager viewPager;
    public static TabLayout tabLayout;
    /**
     * The page count returned by the adapter; setupTabIcons assumes tabs 0 and 1 exist.
     */
    public static int tab_page_count = 2;




    private void setupTabIcons() {
        tabLayout.getTabAt(0).setIcon(R.mipmap.ic_phone_white);
        tabLayout.getTabAt(1).setIcon(R.drawable.tab_calllog);
        // Each tab gets a string tag in addition to its icon.
        tabLayout.getTabAt(0).setTag("_dialpad");
        tabLayout.getTabAt(1).setTag("_chathistory");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_layout, null);

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);



        viewPager = (SplViewPager) view.findViewById(R.id.viewpager);
        // A limit of 2 keeps both pages alive while the user swipes between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
               /*make the software keyboard is hided when the tab swipping is working*/
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                        .getSystemService(Activity.INPUT_METHOD_SERVICE)
                ;

                // onPageScrolled fires repeatedly during a swipe, so the keyboard is hidden as
                // soon as dragging starts.
                inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(),0);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Posting delays the linking until the tab strip processes its message queue.
        // setupWithViewPager creates the tabs from the adapter, so setupTabIcons must run after
        // it, inside the same runnable.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
                setupTabIcons();
            }
        });


        return view;
    }

    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tab_page_count;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 return null; with a count of 2, only those two are
            // requested.
            Fragment fragment = null;
            switch (position)
            {
                case 0:
                {
                    fragment = new DialerFragment();
                    break;
                }
                case 1:
                {
                    fragment = new CallLogListFragment();
                    break;
                }

                default:
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tabs have no titles and show only the icons set in setupTabIcons.
            return null;
        }
    }

}
