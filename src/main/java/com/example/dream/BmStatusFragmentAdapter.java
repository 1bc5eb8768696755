package com.example.dream;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager adapter for four status pages; each fragment is built once on first request and then
 * reused, so getFragment returns null for a page the pager has not asked for yet.
 */
public class BmStatusFragmentAdapter extends FragmentPagerAdapter {

	BmStatusFragment fragment1;
	  BmStatusFragment fragment2;
	  BmStatusFragment fragment3;
	  BmStatusFragment fragment4;
	  BmStatusActivity activity;
	private int mCount  = 4;

	  public BmStatusFragment getFragment(int k){
		  switch (k) {
		case 0:
			 return fragment1;

		case 1:
			 return fragment2;
		case 2:
			 return fragment3;
		case 3:
			 return fragment4;
		default:
			return null;
			
		}
	  }
	  
	 public BmStatusFragmentAdapter(FragmentManager fm, BmStatusActivity activity) {
		 
	        super(fm);
	        this.activity = activity;
	       
	        
	    }

	@Override
	 public Fragment getItem(int position) {
		// Positions wrap modulo mCount, which setCount keeps at four or less, so any position maps
		// to one of the four cached fragments.
		switch (position % mCount) {
			case 0:
				if(fragment1 == null){
					fragment1 = new BmStatusFragment();
					// The page index passed here matches the case, 0 to 3.
					fragment1.loadMessage(0, activity);
				}
				return fragment1;

			case 1:
				if(fragment2 == null){
					fragment2 = new BmStatusFragment();
					fragment2.loadMessage(1, activity);
				}
				return fragment2;
				
			case 2:
				if(fragment3 == null){
					fragment3 = new BmStatusFragment();
					fragment3.loadMessage(2, activity);
					
				}
				return fragment3;
			case 3:
				if(fragment4 == null){
					fragment4 = new BmStatusFragment();
					fragment4.loadMessage(3, activity);
				}
				return fragment4;	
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
		// Counts outside 1 to 4 (the pages there are) are ignored and leave the page count as it was.
		if (count > 0 && count <= 4) {
			mCount = count;
			notifyDataSetChanged();
		}
	}

	

}
