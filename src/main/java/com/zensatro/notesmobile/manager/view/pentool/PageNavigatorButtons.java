/*
 * Three-button navigation view with add, next and previous image buttons, whose clicks pass their
 * view id straight to the selection callback. Next and previous start disabled and are set by
 * updateButtons from the current index and count. The add button follows the allowed flag.
 */
package com.zensatro.notesmobile.manager.view.pentool;

import android.view.View;
import android.widget.ImageButton;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.PageHeader;

import java.util.List;

class PageNavigatorButtons extends PageNavigatorBase implements View.OnClickListener
{
   private ImageButton addButton;

   private ImageButton nextButton;

   private ImageButton previousButton;
   
   public PageNavigatorButtons(PageSelectionListener callback)
   {
      super(callback);
   }

   @Override
   public void bindViews(View view)
   {
      addButton = (ImageButton) view.findViewById(R.id.addPageNavigatorButtonID);
      addButton.setEnabled(allowed);
      addButton.setOnClickListener(this);

      nextButton = (ImageButton) view.findViewById(R.id.nextPageActionID);
      nextButton.setEnabled(false);
      nextButton.setOnClickListener(this);

      previousButton = (ImageButton) view.findViewById(R.id.previousPageActionID);
      previousButton.setEnabled(false);
      previousButton.setOnClickListener(this);
   }
   
   @Override
   public void pagesLoaded(List<PageHeader> pages)
   {
      super.pagesLoaded(pages);
      // With no pages, next and previous are turned off here directly, because updateButtons only
      // runs from pageLoading and setEnabledState.
      if (getPageCount() == 0)
      {
         nextButton.setEnabled(false);
         previousButton.setEnabled(false);
         addButton.setEnabled(allowed);
      }
   }

   @Override
   public void pageLoading(PageHeader page)
   {
      super.pageLoading(page);
      addButton.setEnabled(allowed);
      updateButtons(true);
   }
   
   @Override
   public void setEnabledState(boolean enabled)
   {
      addButton.setEnabled(enabled && allowed);
      updateButtons(enabled);
   }
   
   @Override
   public void setClickableState(boolean clickable)
   {
      addButton.setClickable(clickable);
      nextButton.setClickable(clickable);
      previousButton.setClickable(clickable);
   }

   private void updateButtons(boolean enabled)
   {
      // Example with 3 pages: index 0 disables previous, index 2 disables next, and index 1
      // enables both.
      previousButton.setEnabled(enabled && getPageIndex() != 0);
      nextButton.setEnabled(enabled && getPageIndex() < getPageCount() - 1);
   }

   @Override
   public void onClick(View v)
   {
      // The button ids are the same ids PageNavigator checks for, so the raw view id is enough.
      selectPage(v.getId());
   }
   
   @Override
   public void setAllowed(boolean allowed)
   {
      super.setAllowed(allowed);
      // Add is set from allowed alone here, while setEnabledState also folds in the enabled state.
      addButton.setEnabled(allowed);
   }
}
