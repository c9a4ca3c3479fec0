/*
 * Callback through which the navigation views report the id of the chosen action.
 */
package com.zensatro.notesmobile.manager.view.pentool;

public interface PageSelectionListener
{
   void onPageSelected(int id);
}
