/*
 * Base class for each pen tool button in the toolbar. It wires click and long click on its menu
 * item, switches the pen settings controller to its own mode, and keeps the item activated only
 * while that mode is current. A click on the tool that is already active opens its settings, and a
 * long click always does. Subclasses may replace activate and isSelected to show their own popup
 * instead of the PenLauncher.
 */
package com.zensatro.notesmobile.manager.view.pentool;

import android.content.Context;
import android.view.View;

import com.zensatro.msat.controller.FontInfo;
import com.zensatro.msat.controller.IPenController.PenMode;
import com.zensatro.msat.controller.PenModeListener;
import com.zensatro.notesmobile.controller.PenSettingsController;
import com.zensatro.notesmobile.controller.ViewStateController;
import com.zensatro.notesmobile.pen.PenLauncher;
import com.zensatro.notesmobile.widget.PenToolMenuItem;

public abstract class PenToolButton extends ViewStateController implements View.OnClickListener, View.OnLongClickListener, PenModeListener
{
   private final Context context;

   private final PenToolMenuItem menuItem;

   private final PenSettingsController controller;
   
   private final PenMode mode;

   private PenLauncher listener;

   public PenToolButton(Context context, PenMode mode, PenToolMenuItem menuItem, PenSettingsController controller)
   {
      this.context = context;
      this.controller = controller;
      this.mode = mode;
      this.menuItem = menuItem;

      this.menuItem.setOnClickListener(this);
      this.menuItem.setOnLongClickListener(this);
      addView(this.menuItem);
   }

   public void setListener(PenLauncher listener)
   {
      this.listener = listener;
   }

   protected Context getContext()
   {
      return context;
   }

   public PenToolMenuItem getMenuItem()
   {
      return menuItem;
   }
   
   public PenSettingsController getController()
   {
      return controller;
   }

   @Override
   public void onClick(View v)
   {
      // Both states are read before selectMode, because the mode change may reset the activated
      // state, and the check needs the state as it was at tap time.
      boolean selected = v.isActivated();
      boolean shown = isSelected();

      notifyListeners();
      selectMode();
      // Clicking the already active tool opens its settings
      if (selected && !shown)
         activate();
   }

   @Override
   public boolean onLongClick(View v)
   {
      selectMode();
      activate();
      return true;
   }
   
   protected void selectMode()
   {
      controller.setPenMode(mode);
   }

   @Override
   public void onPenModeChanged(PenMode penMode, FontInfo fontInfo)
   {
      menuItem.setActivated(mode == penMode);
   }

   protected void activate()
   {
      notifyListeners();
      // With no launcher set, activation only notifies listeners.
      if (listener != null)
         listener.showForView(menuItem);
   }

   protected boolean isSelected()
   {
      // Needs setListener to have been called first; subclasses that have their own popup override
      // this.
      return listener.isPopupShownFor(menuItem);
   }
}
