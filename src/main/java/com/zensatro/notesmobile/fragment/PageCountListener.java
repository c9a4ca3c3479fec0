/*
 * Callback that receives a page count whenever it changes.
 */
package com.zensatro.notesmobile.fragment;

public interface PageCountListener {

	void onPageCountChanged(int count);
}
