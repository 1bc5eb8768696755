/*
 * Supplies up to three ContactFragment pages to a ViewPager, one for each list kind. getItem
 * creates each page lazily, passing its index as the fragment's state, and starts that page's load
 * immediately. The same instance is returned on later requests, so data already loaded is kept.
 */
package com.example.dream;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ContactFragmentAdapter extends FragmentPagerAdapter {
    private int mCount = 3;
    ContactFragment fragment1;
    ContactFragment fragment2;

    ContactFragment fragment3;

    ContactActivity activity;

    public ContactFragmentAdapter(FragmentManager fm,
            ContactActivity activity) {
        super(fm);
        this.activity = activity;
    }

    /**
     * Returns null if getItem has not yet created the page at this position, or if the position is
     * outside 0 to 2.
     */
    public ContactFragment getFragment(int position) {
        ContactFragment f;
        switch (position) {
            case 0:
                f = fragment1;
                break;
            case 1:
                f = fragment2;
                break;
            case 2:
                f = fragment3;
                break;
            default:
                f = null;
                break;
        }
        return f;
    }

    @Override
    public Fragment getItem(int position) {
        ContactFragment f;
        // The position wraps by the page count. For example, after setCount(2), position 2 maps to
        // case 0 and returns fragment1.
        switch (position % mCount) {
            case 0:
                if (fragment1 == null) {
                    fragment1 = new ContactFragment();
                    fragment1.loadMessage(0, activity);
                }
                f = fragment1;
                break;
            case 1:
                if (fragment2 == null) {
                    fragment2 = new ContactFragment();
                    fragment2.loadMessage(1, activity);
                }
                f = fragment2;
                break;
            case 2:
                if (fragment3 == null) {
                    fragment3 = new ContactFragment();
                    fragment3.loadMessage(2, activity);
                }
                f = fragment3;
                break;
            default:
                f = null;
                break;
        }
        return f;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "none";
    }

    /**
     * Values outside 1 to 3 are ignored, because only three pages exist.
     */
    public void setCount(int count) {
        if (count > 0 && count <= 3) {
            mCount = count;
            notifyDataSetChanged();
        }
    }

}
