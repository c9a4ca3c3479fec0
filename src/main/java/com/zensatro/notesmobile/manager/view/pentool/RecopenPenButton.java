/*
 * Toolbar button for the RECOPEN mode. Its icon is tinted with the pen colour, and its overlay
 * switches between two drawables according to the controller's current pen flag at start and the
 * font's bold flag afterwards. On each mode change to RECOPEN it swaps the overlay if needed,
 * retints the icon and reports the selection to analytics.
 */
package com.zensatro.notesmobile.manager.view.pentool;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.zensatro.msat.controller.FontInfo;
import com.zensatro.msat.controller.IPenController.PenMode;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.controller.PenSettingsController;
import com.zensatro.notesmobile.tint.IconProvider;
import com.zensatro.notesmobile.widget.PenToolMenuItem;

public class RecopenPenButton extends PenToolButton
{
   private final IconProvider iconFactory;

   /**
    * Tracks which overlay the icon provider holds, so setOverlay only runs when bold changes.
    */
   private boolean altIconActive;

   public RecopenPenButton(Context context, PenSettingsController controller, PenToolMenuItem menuItem)
   {
      super(context, PenMode.RECOPEN, menuItem, controller);

      altIconActive = controller.isCurrentPenFlagSet();

      iconFactory = new IconProvider(context.getResources(), R.drawable.pen_tool_track_background,
            altIconActive ? R.drawable.height_14_text : R.drawable.pen_tool_recopen);

      updateIcon(controller.getPenColor(PenMode.RECOPEN));
   }

   private void updateIcon(int color)
   {
      getMenuItem().setIconDrawable(new BitmapDrawable(getContext().getResources(), iconFactory.tint(color)));
   }

   @Override
   public void onPenModeChanged(PenMode penMode, FontInfo fontInfo)
   {
      super.onPenModeChanged(penMode, fontInfo);
      if (penMode == PenMode.RECOPEN)
      {
         // Example: the alternate overlay is off and a bold font arrives, so the overlay becomes
         // the alternate drawable and the flag turns true. A second bold font then skips the swap.
         if (fontInfo.isBold() != altIconActive)
         {
            iconFactory.setOverlay(getContext().getResources(),
                  fontInfo.isBold() ? R.drawable.height_14_text : R.drawable.pen_tool_recopen);
            altIconActive = fontInfo.isBold();
         }

         updateIcon(fontInfo.getColor());
         FlurryReporter.reportPageSelectedPenTime(getContext(), getController());
      }
   }
}
