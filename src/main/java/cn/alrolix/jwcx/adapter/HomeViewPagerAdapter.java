/*
 * Pager adapter over a caller-supplied list of fragments; each page position is the list index.
 */
package cn.alrolix.jwcx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.alrolix.base.ui.BaseFragment;

import java.util.List;

public class HomeViewPagerAdapter extends FragmentPagerAdapter {
	private final List<BaseFragment> mFragmentList;

	public HomeViewPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentList) {
		super(fm);
		// The list is kept by reference, so it must not shrink while the pager may still ask for a
		// position in it.
		this.mFragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}
}
