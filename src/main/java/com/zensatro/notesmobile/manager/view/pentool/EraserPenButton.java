/*
 * Toolbar button for the eraser mode that opens its own eraser popup instead of the shared pen
 * launcher. The popup reports clicks back here. The clear item wipes all ink through the
 * InkController and then tells each registered ClearListener. The other items pick an eraser size,
 * swap the button icon and push a width taken from a PenStyle to the settings controller. The
 * popup is registered with the toolbar state controller, which then holds its visibility and item
 * control.
 */
package com.zensatro.notesmobile.manager.view.pentool;

import android.content.Context;
import android.view.ContextThemeWrapper;

import com.zensatro.msat.controller.IPenController.PenMode;
import com.zensatro.msat.controller.InkController;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.PenStyle;
import com.zensatro.notesmobile.controller.PenSettingsController;
import com.zensatro.notesmobile.controller.ToolbarStateController;
import com.zensatro.notesmobile.popup.ActionPopup;
import com.zensatro.notesmobile.popup.PopupItemListener;
import com.zensatro.notesmobile.widget.PenToolMenuItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EraserPenButton extends PenToolButton implements PopupItemListener
{

   private final ActionPopup eraserPopup;

   /**
    * The copy-on-write list lets listeners be added while clearAll iterates, and addListener skips
    * duplicates, so each listener gets one onClear per clear.
    */
   private final List<ClearListener> listeners = new CopyOnWriteArrayList<ClearListener>();

   private final InkController eraserController;

   public EraserPenButton(Context context, ToolbarStateController toolbar, InkController eraserController, PenSettingsController controller, PenToolMenuItem menuItem)
   {
      super(context, PenMode.ERASEPEN, menuItem, controller);
      this.eraserController = eraserController;

      // The popup is given the Holo theme whatever the surrounding context's theme is.
      ContextThemeWrapper popupContext = new ContextThemeWrapper(getContext(), android.R.style.Theme_Holo);
      eraserPopup = new ActionPopup(popupContext);
      eraserPopup.setListener(this);

      toolbar.addVisibilityHolder(eraserPopup);
      toolbar.addItemControl(eraserPopup);
   }

   public void addListener(ClearListener listener)
   {
      if (!this.listeners.contains(listener))
         this.listeners.add(listener);
   }

   @Override
   protected void activate()
   {
      // Replaces the base behaviour: listeners are notified and the eraser popup is shown under
      // the button, and the pen launcher is not used.
      notifyListeners();
      eraserPopup.showBelow(getMenuItem());
   }

   @Override
   protected boolean isSelected()
   {
      return eraserPopup.isShowing();
   }

   /**
    * Ink is cleared before the listeners are called, so each listener runs after the ink is gone.
    */
   private void clearAll()
   {
      // Clear ink
      eraserController.clear();

      // Notify views
      for (ClearListener listener : listeners)
      {
         listener.onClear();
      }
   }
   
   @Override
   public void onItemClick(int id)
   {
      if (id == R.id.clearbuttonID)
      {
         clearAll();
      }
      else
      {
         // Eraser size is expressed through pen modes: circle maps to NONE, big to RECOPEN and
         // small to DRAWPEN, and the PenStyle value for that mode becomes the pen width. An id
         // outside these sets no mode on the fresh PenStyle, shows the default eraser icon and
         // still pushes its value as the width.
         PenStyle eraserSettings = new PenStyle();
         int iconId = R.drawable.action_bar_eraser_icon;
         if (id == R.id.erase_circleID)
            eraserSettings.setMode(PenMode.NONE);
         else if (id == R.id.erase_bigID)
         {
            eraserSettings.setMode(PenMode.RECOPEN);
            iconId = R.drawable.action_bar_eraser_medium_icon;
         }
         else if (id == R.id.erase_smallID)
         {
            eraserSettings.setMode(PenMode.DRAWPEN);
            iconId = R.drawable.action_bar_eraser_small_icon;
         }
         
         getMenuItem().setIconResource(iconId);
         getController().setPenWidth(eraserSettings.getValue());
      }
   }

   @Override
   public void onItemLongClick(int id)
   {
      // No action
   }
}
