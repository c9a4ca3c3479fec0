/*
 * Shared state for the two navigation views. It holds the current page index and page count fed by
 * the loading callbacks, an allowed flag for the add action, and a route that passes clicked
 * action ids to the PageSelectionListener. Subclasses call super in the callbacks before they read
 * the getters.
 */
package com.zensatro.notesmobile.manager.view.pentool;

import android.view.View;

import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.controller.page.PageLoadingListener;
import com.zensatro.notesmobile.controller.page.PagesLoadedListener;

import java.util.List;

abstract class PageNavigatorBase implements PageLoadingListener, PagesLoadedListener
{
   private final PageSelectionListener callback;

   private int pageIndex;

   private int pageCount;

   protected boolean allowed;
   
   public PageNavigatorBase(PageSelectionListener callback)
   {
      this.callback = callback;
      allowed = true;
   }

   @Override
   public void pagesLoaded(List<PageHeader> pages)
   {
      pageCount = pages.size();
      // An empty list sets the index to -1, while a non-empty list keeps the last index until
      // pageLoading updates it.
      if (pageCount == 0)
         pageIndex = -1;
   }

   @Override
   public void pageLoading(PageHeader page)
   {
      pageIndex = page.getPosition();
   }
   
   protected void selectPage(int id)
   {
      callback.onPageSelected(id);
   }

   protected int getPageIndex()
   {
      return pageIndex;
   }

   protected int getPageCount()
   {
      return pageCount;
   }
   
   protected void setAllowed(boolean allowed)
   {
      this.allowed = allowed;
   }
   
   abstract void bindViews(View view);
   
   abstract void setEnabledState(boolean enabled);
   
   abstract void setClickableState(boolean clickable);
}
