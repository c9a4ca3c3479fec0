/*
 * Maps the pen tool menu items in a view group to pen modes and keeps at most one of them
 * activated as the pen mode changes. bindItems scans the direct children and records each
 * PenToolMenuItem by mode and by view id. It then asks the page fragment to build the four tool
 * buttons from the items it found. Enable and clickable changes are applied to every bound item.
 */
package com.zensatro.notesmobile.manager.view.pentool;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.zensatro.msat.controller.FontInfo;
import com.zensatro.msat.controller.IPenController.PenMode;
import com.zensatro.msat.controller.PenModeListener;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.controller.ControlListener;
import com.zensatro.notesmobile.controller.ControllableView;
import com.zensatro.notesmobile.fragment.PageFragment;
import com.zensatro.notesmobile.widget.PenToolMenuItem;

import java.util.HashMap;
import java.util.Map;

public class PenToolSelector implements PenModeListener, ControllableView
{
   private final PageFragment fragment;

   /**
    * Fixed map from view id to pen mode, filled once, while bindItems can run again for a new view
    * group.
    */
   private final SparseArray<PenMode> idToMode;

   private final Map<PenMode, PenToolMenuItem> modeToItem;

   private final SparseArray<PenToolMenuItem> idToItem;

   private View selectedView;

   public PenToolSelector(PageFragment fragment, ViewGroup views)
   {
      this.fragment = fragment;

      idToMode = new SparseArray<PenMode>();
      idToMode.put(R.id.recopenID, PenMode.RECOPEN);
      idToMode.put(R.id.drawpenID, PenMode.DRAWPEN);
      idToMode.put(R.id.erasepenID, PenMode.ERASEPEN);
      idToMode.put(R.id.selectionpenID, PenMode.SELECTIONPEN);

      modeToItem = new HashMap<PenMode, PenToolMenuItem>();
      idToItem = new SparseArray<PenToolMenuItem>();

      bindItems(views);
   }

   public void bindItems(ViewGroup views)
   {
      // The maps are cleared first so a rebind drops items from an earlier view group.
      modeToItem.clear();
      idToItem.clear();

      for (int index = 0, iMax = views.getChildCount(); index < iMax; ++index)
      {
         View child = views.getChildAt(index);

         // Only direct children are scanned, so nested items are not found.
         if (child instanceof PenToolMenuItem)
         {
            PenToolMenuItem menuItem = (PenToolMenuItem) child;
            // An item whose id is not one of the four maps to a null mode, and the HashMap stores
            // it under the null key.
            PenMode mode = idToMode.get(child.getId());

            modeToItem.put(mode, menuItem);
            idToItem.put(child.getId(), menuItem);
         }
      }

      // A mode with no matching item passes null to the fragment's factory method.
      fragment.createHighlighterTool(modeToItem.get(PenMode.RECOPEN));
      fragment.createMarkerTool(modeToItem.get(PenMode.DRAWPEN));
      fragment.createShapeTool(modeToItem.get(PenMode.SELECTIONPEN));
      fragment.createEraserTool(modeToItem.get(PenMode.ERASEPEN));
   }

   @Override
   public void onPenModeChanged(PenMode penMode, FontInfo fontInfo)
   {
      selectMode(penMode);
   }

   public void selectMode(PenMode mode)
   {
      PenToolMenuItem view = modeToItem.get(mode);
      // A mode with no item, such as NONE, leaves the current selection as it is.
      if (view != null)
         setSelectedView(view);
   }

   private void setSelectedView(View view)
   {
      // The previous item is deactivated first so only the new one shows as active.
      if (selectedView != null)
         selectedView.setActivated(false);
      selectedView = view;
      selectedView.setActivated(true);
   }

   @Override
   public void addListener(ControlListener listener)
   {
      // Nothing to do
   }

   @Override
   public void setEnabled(boolean enabled)
   {
      for (int index = 0, iMax = idToItem.size(); index < iMax; ++index)
         idToItem.valueAt(index).setEnabled(enabled);
   }

   @Override
   public void setClickable(boolean clickable)
   {
      for (int index = 0, iMax = idToItem.size(); index < iMax; ++index)
         idToItem.valueAt(index).setClickable(clickable);
   }
}
