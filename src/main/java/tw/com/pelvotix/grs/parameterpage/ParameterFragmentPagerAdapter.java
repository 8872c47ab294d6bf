/*
 * Supplies the parameter pager's fragments and tab titles by position. getItem and getPageTitle
 * use matching mappings, in which positions 6 and 7 are ParameterFragment7 and ParameterFragment6
 * with the ppf7 and ppf6 titles, the reverse of their numbering. getCount returns PAGE_COUNT, so
 * the pager asks for positions 0 to 7.
 */
package tw.com.pelvotix.grs.parameterpage;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import tw.com.pelvotix.trex150.R;

public class ParameterFragmentPagerAdapter extends FragmentPagerAdapter {
	public final static int PAGE_COUNT = 8;
	/**
	 * Used only to resolve title strings in getPageTitle.
	 */
	private Context mContext = null;
	
	public ParameterFragmentPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		mContext = context;
	}
	
	@Override
	public Fragment getItem(int page) {
		Fragment fragment = null;
		if (page == 0) {
			fragment = new ParameterFragment0();
		}
		else if (page == 1) {
			fragment = new ParameterFragment1();
		}
		else if (page == 2) {
			fragment = new ParameterFragment2();
		}
		else if (page == 3) {
			fragment = new ParameterFragment3();
		}
		else if (page == 4) {
			fragment = new ParameterFragment4();
		}
		else if (page == 5) {
			fragment = new ParameterFragment5();
		}
		else if (page == 6) {
			fragment = new ParameterFragment7();
		}
		else if (page == 7) {
			fragment = new ParameterFragment6();
		}
		else {
			fragment = new ParameterFragment8();
		}
		
		return fragment;
	}
	
	@Override
	public int getCount() {
		return PAGE_COUNT;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		String PageTitle = null;
		
	    switch (position) {
		    case 0:
		    	PageTitle = mContext.getString(R.string.ppf0_title);
		    	break;
		    case 1:
		    	PageTitle = mContext.getString(R.string.ppf1_title);
		    	break;
		    case 2:
		    	PageTitle = mContext.getString(R.string.ppf2_title);
		    	break;
		    case 3:
		    	PageTitle = mContext.getString(R.string.ppf3_title);
		    	break;
		    case 4:
		    	PageTitle = mContext.getString(R.string.ppf4_title);
		    	break;
		    case 5:
		    	PageTitle = mContext.getString(R.string.ppf5_esc_title);
		    	break;
		    case 6:
		    	PageTitle = mContext.getString(R.string.ppf7_title);
		    	break;
		    case 7:
		    	PageTitle = mContext.getString(R.string.ppf6_title);
		    	break;		    	
		    case 8:
		    	// A literal string rather than a resource, so it is not localized; positions
		    	// without a case return null.
		    	PageTitle = "Receiver Update";
		    	break;
		    default:
		    	break;
	    }
	    return PageTitle;
	}
}
