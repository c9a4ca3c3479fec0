/*
 * Posted by MathWidget.onStateChanged through its main handler. It makes the overlay visible only
 * on success, and only when the overlay exists.
 */
package com.evtatec.atk.maw;

import android.view.View;

final class ShowViewRunnable implements Runnable
{
  final boolean visible;
  final MathWidget widget;

  ShowViewRunnable(MathWidget widget, boolean visible)
  {
    this.widget = widget;
    this.visible = visible;
  }

  @Override
  public final void run()
  {
    if ((visible) && (this.widget.overlayView != null))
      this.widget.overlayView.setVisibility(View.VISIBLE);
  }
}
