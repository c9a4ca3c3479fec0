/*
 * Fragment pager adapter built from a list of fragment classes, one page per class. Each page is
 * created by instantiating its class by name, and selection pages are handed the tutorial
 * listener. findFragment looks up an existing page by the tag FragmentPagerAdapter gives it.
 * addPageClass appends a class to the shared list and refreshes the pager.
 */
package com.zensatro.notesmobile.manager.view.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zensatro.notesmobile.fragment.onboarding.SelectionPage;
import com.zensatro.notesmobile.manager.view.tutorial.TutorialViewManager;

import java.util.List;

public class PageAdapter extends FragmentPagerAdapter {

	private final FragmentManager fragmentManager;
	private final Context context;
	private final List pageClasses;
	private TutorialViewManager listener;

	public PageAdapter(Context context, FragmentManager fragmentManager, List pageClasses) {
		super(fragmentManager);
		this.fragmentManager = fragmentManager;
		this.context = context;
		this.pageClasses = pageClasses;
	}

	/**
	 * Add the ability to pass the parent tutorial to the retrieved picker page
	 */
	@Override
	public Fragment getItem(int position) {
		final String name = ((Class) pageClasses.get(position)).getName();
		final Fragment fragment = Fragment.instantiate(context, name);
		// Retained fragments keep their instance across configuration changes of their host.
		fragment.setRetainInstance(true);
		// A listener set after a page has been created does not reach that page.
		if (listener != null && fragment instanceof SelectionPage) {
			((SelectionPage) fragment).setCallback(listener);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return pageClasses.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}

	public void setListener(TutorialViewManager listener) {
		this.listener = listener;
	}

	public Fragment findFragment(ViewPager viewPager, int position) {
		// Rebuilds the tag FragmentPagerAdapter gives its fragments from the pager id and the item
		// id; returns null if that page's fragment has not been created yet.
		return fragmentManager.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + getItemId(position));
	}

	public List getPageClasses() {
		return pageClasses;
	}

	public void addPageClass(Class pageClass) {
		// The list is the one passed to the constructor, so the caller's list grows too and must
		// be modifiable.
		pageClasses.add(pageClass);
		notifyDataSetChanged();
	}
}
