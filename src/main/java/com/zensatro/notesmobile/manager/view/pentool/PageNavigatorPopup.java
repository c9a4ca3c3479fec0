/*
 * Single-button navigation view. A button labelled with the one-based page number opens a modal
 * list popup holding previous, next and add items. The item enabled flags are recomputed on each
 * pageLoading. A click on a disabled row does nothing, while an enabled row sends its id to the
 * selection callback and closes the popup. setEnabledState and setClickableState act on the page
 * button only.
 */
package com.zensatro.notesmobile.manager.view.pentool;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListPopupWindow;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.widget.adapter.PaddedListAdapter;
import com.zensatro.notesmobile.widget.adapter.PopupMenuItem;

import java.util.ArrayList;
import java.util.List;

class PageNavigatorPopup extends PageNavigatorBase
{
   /**
    * The list order is the row order, and the click handler relies on it when mapping a position
    * back to an item.
    */
   final List<PopupMenuItem> menuItems = new ArrayList<PopupMenuItem>();

   private final PopupMenuItem nextItem = new PopupMenuItem(R.id.nextPageActionID, R.string.nextPage, R.drawable.action_bar_next_page_icon);

   private final PopupMenuItem previousItem = new PopupMenuItem(R.id.previousPageActionID, R.string.previousPage, R.drawable.action_bar_previous_page_icon);

   private final PopupMenuItem addItem = new PopupMenuItem(R.id.addPageNavigatorButtonID, R.string.addPage, R.drawable.action_bar_add_page_icon);
   
   private Button pageButton;

   private Context context;

   public PageNavigatorPopup(PageSelectionListener callback)
   {
      super(callback);

      nextItem.setEnabled(false);
      // allowed is already true here because the base constructor has set it.
      addItem.setEnabled(allowed);
      previousItem.setEnabled(false);

      menuItems.add(previousItem);
      menuItems.add(nextItem);
      menuItems.add(addItem);
   }

   @Override
   public void bindViews(View view)
   {
      this.context = view.getContext();
      pageButton = (Button) view.findViewById(R.id.navigationPagePopupButtonID);

      final PaddedListAdapter adapter = new PaddedListAdapter(view.getContext(), menuItems);

      final ListPopupWindow window = new ListPopupWindow(view.getContext());
      window.setAdapter(adapter);
      window.setModal(true);
      window.setAnchorView(pageButton);
      // The popup width is measured once from the items, at bind time.
      window.setContentWidth(PaddedListAdapter.measureMaxItemWidth(this.context, adapter, null));
      window.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
         @Override
         public void onItemClick(AdapterView<?> parent, View v, int position, long id)
         {
            PopupMenuItem menuItem = menuItems.get(position);
            // This enabled check keeps a disabled row from triggering its action even when the
            // list lets it be tapped.
            if (menuItem.isEnabled())
            {
               selectPage(menuItem.getId());
               window.dismiss();
            }
         }
      });

      pageButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            window.show();
         }
      });
   }

   @Override
   public void pagesLoaded(List<PageHeader> pages)
   {
      super.pagesLoaded(pages);
      // With no pages the button is disabled, so its click listener cannot open the popup.
      pageButton.setEnabled(getPageCount() > 0);
   }

   @Override
   public void pageLoading(PageHeader page)
   {
      super.pageLoading(page);

      // The index is zero based, so index 0 shows the label 1.
      pageButton.setText(String.valueOf(getPageIndex() + 1));
      previousItem.setEnabled(getPageIndex() != 0);
      nextItem.setEnabled(getPageIndex() < getPageCount() - 1);
      addItem.setEnabled(allowed);
   }
   
   @Override
   public void setEnabledState(boolean enabled)
   {
      pageButton.setEnabled(enabled);
   }
   
   @Override
   public void setClickableState(boolean clickable)
   {
      pageButton.setClickable(clickable);
   }
   
   @Override
   public void setAllowed(boolean allowed)
   {
      super.setAllowed(allowed);
      // Super has just stored the value, so both operands are equal and the add item follows
      // allowed.
      addItem.setEnabled(allowed && this.allowed);
   }
}
