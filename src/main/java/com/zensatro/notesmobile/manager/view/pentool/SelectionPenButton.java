/*
 * Toolbar button for the selection mode, with its own long-click popup. Popup clicks pick a filter
 * through pen modes (NONE for the circle, RECOPEN for text, DRAWPEN for drawings), swap the icon
 * and push the PenStyle value as the pen width. Popup long clicks also select all items of one
 * type through the SelectionController. A lock item selects all only while the suspended flag, set
 * and cleared by the pen flag callbacks, is off. onFilter sets the icon from a filter's mode.
 */
package com.zensatro.notesmobile.manager.view.pentool;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.zensatro.msat.controller.IPenController.PenMode;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.bean.PenStyle;
import com.zensatro.notesmobile.controller.PenFlagListener;
import com.zensatro.notesmobile.controller.PenSettingsController;
import com.zensatro.notesmobile.controller.ToolbarStateController;
import com.zensatro.notesmobile.controller.selection.SelectionController;
import com.zensatro.notesmobile.listener.FilterListener;
import com.zensatro.notesmobile.popup.LongClickPopup;
import com.zensatro.notesmobile.popup.PopupItemListener;
import com.zensatro.notesmobile.widget.PenToolMenuItem;

public class SelectionPenButton extends PenToolButton implements View.OnClickListener, View.OnLongClickListener, PenFlagListener, FilterListener, PopupItemListener
{

   private final LongClickPopup popup;

   private final SelectionController selectionController;

   /**
    * A single PenStyle is kept and reused, so its mode carries over between popup actions.
    */
   private final PenStyle penSettings;

   private boolean suspended;

   public SelectionPenButton(Context context, ToolbarStateController toolbar, SelectionController selectionController, PenSettingsController controller, PenToolMenuItem menuItem)
   {
      super(context, PenMode.SELECTIONPEN, menuItem, controller);

      this.selectionController = selectionController;

      penSettings = new PenStyle();

      ContextThemeWrapper popupContext = new ContextThemeWrapper(getContext(), android.R.style.Theme_Holo);
      popup = new LongClickPopup(popupContext);
      popup.setListener(this);

      toolbar.addVisibilityHolder(popup);
      toolbar.addItemControl(popup);
   }

   @Override
   protected void activate()
   {
      notifyListeners();
      popup.showBelow(getMenuItem());
   }

   @Override
   protected boolean isSelected()
   {
      return popup.isShowing();
   }

   @Override
   public void onItemClick(int id)
   {
      // While suspended, the lock item falls to the else branch. There it matches no id, so it
      // sets only the default icon and the width from whatever mode the last action left.
      if (id == R.id.drawbuttonlockID && !suspended)
      {
         FlurryReporter.reportSelectionTrigger(getContext(), "Select all button");
         // The value 255 is passed as the type both here and for the circle long click.
         selectionController.selectByType(255);
         getMenuItem().setIconResource(R.drawable.action_bar_selection_icon);
         penSettings.setMode(PenMode.NONE);
         getController().setPenWidth(penSettings.getValue());
      }
      else
      {
         int iconId = R.drawable.action_bar_selection_icon;
         if (id == R.id.selectioncircleID)
            penSettings.setMode(PenMode.NONE);
         else if (id == R.id.textbuttonID)
         {
            penSettings.setMode(PenMode.RECOPEN);
            iconId = R.drawable.action_bar_selection_text_icon;
         }
         else if (id == R.id.drawbuttonID)
         {
            penSettings.setMode(PenMode.DRAWPEN);
            iconId = R.drawable.action_bar_selection_draw_icon;
         }
         
         getMenuItem().setIconResource(iconId);
         getController().setPenWidth(penSettings.getValue());
      }
   }

   @Override
   public void onItemLongClick(int id)
   {
      // Long click selects everything of the chosen kind
      if (id == R.id.selectioncircleID)
      {
         FlurryReporter.reportSelectionTrigger(getContext(), "Select all button");
         selectionController.selectByType(255);
         applyMode(R.drawable.action_bar_selection_icon, PenMode.NONE);
      }
      else if (id == R.id.textbuttonID)
      {
         FlurryReporter.reportSelectionTrigger(getContext(), "Select all text (hidden)");
         // Each long-click kind passes its own type value to selectByType (251 for text, 12 for
         // drawings), and the filter mode applied after it matches that kind.
         selectionController.selectByType(251);
         applyMode(R.drawable.action_bar_selection_text_icon, PenMode.RECOPEN);
      }
      else if (id == R.id.drawbuttonID)
      {
         FlurryReporter.reportSelectionTrigger(getContext(), "Select all draw (hidden)");
         selectionController.selectByType(12);
         applyMode(R.drawable.action_bar_selection_draw_icon, PenMode.DRAWPEN);
      }
   }

   @Override
   public void onFilter(PenStyle value)
   {
      // Show the icon matching the filter's mode
      int iconId = R.drawable.action_bar_selection_icon;

      PenMode mode = value.getMode();
      // A filter with no mode leaves the icon untouched, and modes other than RECOPEN and DRAWPEN
      // show the plain selection icon.
      if (mode != null)
      {
         switch (mode)
         {
            case RECOPEN:
               iconId = R.drawable.action_bar_selection_text_icon;
               break;
            case DRAWPEN:
               iconId = R.drawable.action_bar_selection_draw_icon;
               break;
            default:
               break;
         }

         getMenuItem().setIconResource(iconId);
      }
   }

   @Override
   public void onFlagChanged(boolean suspended)
   {
      // Any flag change suspends the lock item until the flag is committed.
      this.suspended = true;
   }

   @Override
   public void onFlagCommitted(boolean suspended)
   {
      this.suspended = false;
   }

   /**
    * The steps match a popup click: icon, then mode, then width, so the width comes from the new
    * mode.
    */
   private void applyMode(int iconId, PenMode mode)
   {
      getMenuItem().setIconResource(iconId);
      penSettings.setMode(mode);
      getController().setPenWidth(penSettings.getValue());
   }
}
