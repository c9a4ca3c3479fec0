/*
 * Toolbar button for the draw pen mode, whose icon is tinted with the current draw pen colour. The
 * constructor builds an IconProvider from a background and an overlay drawable, then paints the
 * icon once from the colour the controller has stored. After that, each pen mode change that lands
 * on DRAWPEN repaints the icon with the colour carried in the FontInfo.
 */
package com.zensatro.notesmobile.manager.view.pentool;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.zensatro.msat.controller.FontInfo;
import com.zensatro.msat.controller.IPenController.PenMode;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.controller.PenSettingsController;
import com.zensatro.notesmobile.tint.IconProvider;
import com.zensatro.notesmobile.widget.PenToolMenuItem;

public class DrawPenButton extends PenToolButton implements View.OnClickListener, View.OnLongClickListener
{

   private final IconProvider iconFactory;

   public DrawPenButton(Context context, PenSettingsController controller, PenToolMenuItem menuItem)
   {
      super(context, PenMode.DRAWPEN, menuItem, controller);

      iconFactory = new IconProvider(context.getResources(), R.drawable.pen_tool_track_background,
            R.drawable.pen_tool_draw);

      updateIcon(controller.getPenColor(PenMode.DRAWPEN));
   }

   /**
    * Each call wraps a fresh tinted bitmap in a new drawable, so the menu item shows the latest
    * colour.
    */
   private void updateIcon(int color)
   {
      getMenuItem().setIconDrawable(
            new BitmapDrawable(getContext().getResources(), iconFactory.tint(color)));
   }

   @Override
   public void onPenModeChanged(PenMode penMode, FontInfo fontInfo)
   {
      super.onPenModeChanged(penMode, fontInfo);
      // The super call runs first so the activated state stays in step, and other modes leave the
      // icon as it is.
      if (penMode == PenMode.DRAWPEN)
         updateIcon(fontInfo.getColor());
   }
}
