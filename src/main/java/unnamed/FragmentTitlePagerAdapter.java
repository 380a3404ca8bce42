/*
 * Pager adapter backed by a fragment list and a parallel title array, both set after construction.
 * Page positions index both directly, and pages are never removed when the pager would destroy
 * them.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class FragmentTitlePagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	private String[] titles;

	public FragmentTitlePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return (fragments != null) ? fragments.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A null or empty array gives an empty title for every page; a non-empty one must have an
		// entry for each page position.
		return (titles != null && titles.length > 0) ? titles[position] : "";
	}

	public void setTitles(String[] titles){
		this.titles = titles;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pages are intentionally kept instead of being destroyed
	}
	
}
