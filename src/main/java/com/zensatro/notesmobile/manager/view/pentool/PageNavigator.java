/*
 * Controller behind the page navigation controls. It picks a button or popup view, tracks the
 * current page index and page count, and turns navigation clicks into page controller calls. The
 * index comes from pageLoading and the count from pagesLoaded or notebookSelected, and the loading
 * callbacks are forwarded to the view so it can enable its controls. Clicks arrive from the view
 * through PageSelectionListener, notify state listeners, and then add a page, move forward or move
 * back. setPageListener must be called before the add action runs, because addPage calls the page
 * editor directly.
 */
package com.zensatro.notesmobile.manager.view.pentool;

import android.content.Context;
import android.view.View;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.controller.ViewStateController;
import com.zensatro.notesmobile.controller.page.NotebookSelectedListener;
import com.zensatro.notesmobile.controller.page.PageController;
import com.zensatro.notesmobile.controller.page.PageLoadingListener;
import com.zensatro.notesmobile.controller.page.PagesLoadedListener;
import com.zensatro.notesmobile.inapp.InAppManager;
import com.zensatro.notesmobile.listener.PageEditor;
import com.zensatro.notesmobile.manager.view.notebook.NotebookLimitChecker;

import java.util.List;

public class PageNavigator extends ViewStateController implements NotebookSelectedListener, PageLoadingListener, PagesLoadedListener, PageSelectionListener
{
   private final PageController pageController;

   private PageEditor pageListener;

   private final NotebookLimitChecker notebookHelper;

   private final android.support.v4.app.FragmentManager fragmentManager;

   private PageNavigatorBase navigatorView;

   private int pageCount;

   private int pageIndex;

   private Context context;

   public PageNavigator(Context context, View view, PageController pageController, android.support.v4.app.FragmentManager fragmentManager)
   {
      this.context = context;
      this.pageController = pageController;
      this.fragmentManager = fragmentManager;

      // The layout decides the view style: without the popup button id, the three separate buttons
      // are used, and otherwise the single popup button is used.
      if (view.findViewById(R.id.navigationPagePopupButtonID) == null)
         navigatorView = new PageNavigatorButtons(this);
      else
         navigatorView = new PageNavigatorPopup(this);

      navigatorView.bindViews(view);
      notebookHelper = new NotebookLimitChecker(view.getContext());
   }

   @Override
   public void onPageSelected(int id)
   {
      if (id == R.id.addPageNavigatorButtonID)
      {
         notifyListeners();
         InAppManager inAppManager = InAppManager.getInstance();
         // Adding must pass two gates. The in-app plan must allow another page for the current
         // count, or else the purchase dialog is shown. Then the notebook limit checker may show
         // its limit dialog instead of adding.
         if (inAppManager.getPlan().canAddPages(pageCount))
         {
            if (notebookHelper.exceedsThreshold(pageCount))
               notebookHelper.showLimitDialog(fragmentManager, null);
            else
               addPage();
         }
         else
            inAppManager.showPurchaseDialog(fragmentManager);
      }
      else if (id == R.id.nextPageActionID)
      {
         notifyListeners();
         nextPage();
      }
      else if (id == R.id.previousPageActionID)
      {
         notifyListeners();
         previousPage();
      }
   }

   @Override
   public void pageLoading(PageHeader page)
   {
      pageIndex = page.getPosition();
      navigatorView.pageLoading(page);
   }

   @Override
   public void pagesLoaded(List<PageHeader> pages)
   {
      pageCount = pages.size();
      navigatorView.pagesLoaded(pages);
   }

   @Override
   public void notebookSelected(NotebookHeader notebook)
   {
      // Takes the count from the notebook header so the add gates have a value before the page
      // list loads, and pagesLoaded replaces it when it arrives. This count is not forwarded to
      // the view.
      this.pageCount = notebook.getPageCount();
   }

   @Override
   public void setEnabled(boolean enabled)
   {
      navigatorView.setEnabledState(enabled);
   }

   @Override
   public void setClickable(boolean clickable)
   {
      navigatorView.setClickableState(clickable);
   }

   public void setPageListener(PageEditor listener)
   {
      this.pageListener = listener;
   }

   private void addPage()
   {
      pageListener.prepareNewPage();
      // With no pages the new page gets index 0; otherwise the index moves one past the current
      // page. For example, adding while on index 2 selects index 3.
      if (pageCount == 0)
         pageIndex = 0;
      else
         pageIndex++;
      
      FlurryReporter.reportPageCreation(context, "Page navigator");
      pageController.selectPage(pageIndex);
   }

   private void nextPage()
   {
      // The index changes here before the page loads, and it is replaced by the loaded page's
      // position when pageLoading reports it. Bounds are kept by the view, which only offers next
      // and previous when a page exists on that side.
      pageController.selectPageQuietly(++pageIndex);
   }

   private void previousPage()
   {
      pageController.selectPageQuietly(--pageIndex);
   }

   public void setAllowed(boolean allowed)
   {
      navigatorView.setAllowed(allowed);
   }
}
