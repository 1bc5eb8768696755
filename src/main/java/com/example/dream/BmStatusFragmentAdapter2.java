/*
 * A pager adapter with two pages that creates each BmStatusFragment on first request and keeps it
 * in a field for getFragment to return later. getFragment gives null for a page that getItem has
 * not built yet. The two pages load message kinds 1 and 2, not 0 and 1, so their kinds do not
 * match their positions.
 */
package com.example.dream;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class BmStatusFragmentAdapter2 extends FragmentPagerAdapter {

	BmStatusFragment fragment1;
	  BmStatusFragment fragment2;
 
	  BmStatusActivity activity;
	private int mCount  = 2;

	  public BmStatusFragment getFragment(int k){
		  switch (k) {
		case 0:
			 return fragment1;

		case 1:
			 return fragment2;

		default:
			return null;
			
		}
	  }
	  
	 public BmStatusFragmentAdapter2(FragmentManager fm, BmStatusActivity activity) {
		 
	        super(fm);
	        this.activity = activity;
	       
	        
	    }

	@Override
	 public Fragment getItem(int position) {
		// After setCount(1), every position gives 1 % 1 = 0, so only the first fragment is ever
		// returned.
		switch (position % mCount) {
			case 0:
				if(fragment1 == null){
					fragment1 = new BmStatusFragment();
					fragment1.loadMessage(1, activity);
				}
				return fragment1;

			case 1:
				if(fragment2 == null){
					fragment2 = new BmStatusFragment();
					fragment2.loadMessage(2, activity);
				}
				return fragment2;
				

			default:
				return null;
		}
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
		// Only counts from 1 to 2 (the pages there are) are accepted; anything else is dropped silently.
		if (count > 0 && count <= 2) {
			mCount = count;
			notifyDataSetChanged();
		}
	}

	

}
