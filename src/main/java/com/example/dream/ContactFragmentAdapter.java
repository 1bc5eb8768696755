package com.example.dream;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ContactFragmentAdapter extends FragmentPagerAdapter {
    private int mCount = 3;
    ContactFragment testFragment1;
    ContactFragment testFragment2;

    ContactFragment testFragment3;

    ContactActivity activity;

    public ContactFragmentAdapter(FragmentManager fm,
            ContactActivity activity) {
        super(fm);
        this.activity = activity;
    }

    public ContactFragment getFragment(int position) {
        ContactFragment f;
        switch (position) {
            case 0:
                f = testFragment1;
                break;
            case 1:
                f = testFragment2;
                break;
            case 2:
                f = testFragment3;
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
        switch (position % mCount) {
            case 0:
                if (testFragment1 == null) {
                    testFragment1 = new ContactFragment();
                    testFragment1.loadMessage(0, activity);
                }
                f = testFragment1;
                break;
            case 1:
                if (testFragment2 == null) {
                    testFragment2 = new ContactFragment();
                    testFragment2.loadMessage(1, activity);
                }
                f = testFragment2;
                break;
            case 2:
                if (testFragment3 == null) {
                    testFragment3 = new ContactFragment();
                    testFragment3.loadMessage(2, activity);
                }
                f = testFragment3;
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

    public void setCount(int count) {
        if (count > 0 && count <= 3) {
            mCount = count;
            notifyDataSetChanged();
        }
    }

}
