/*
 * Builds a full-size frame around an inner layout. In that layout a BaselineGridView is added
 * first and an EquationView second, so the equation draws above the grid. Each view gets a string
 * tag so it can be found with findViewWithTag.
 */
package com.evtatec.atk.maw.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.evtatec.atk.maw.grid.BaselineGridView;

public class EquationFrameView extends FrameLayout
{
  private EquationView equationView;
  private BaselineGridView gridView;
  private FrameLayout widgetLayout;


  public EquationFrameView(Context context)
  {
    super(context);
    this.setTag("equationFrameView");

    this.equationView = new EquationView(context);
    this.equationView.setTag("equationView");
    this.gridView = new BaselineGridView(context);
    this.gridView.setTag("gridView");

    // Create layout params
    FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
        FrameLayout.LayoutParams.FILL_PARENT);
    FrameLayout.LayoutParams childParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
        FrameLayout.LayoutParams.FILL_PARENT);
    widgetLayout = new FrameLayout(context);
    widgetLayout.setTag("widgetLayout");
    widgetLayout.addView(this.gridView, childParam);
    // Order matters: FrameLayout draws children in the order they were added, so later views are
    // on top and get touches first.
    widgetLayout.addView(this.equationView, childParam);

    this.addView(widgetLayout, FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
    // These params are used when a parent adds this frame without supplying its own.
    this.setLayoutParams(param);
  }


  public final EquationView getEquationView()
  {
    return this.equationView;
  }
}
