/*
 * Ink form view that adds only a settable EquationViewListener reference to its parent class.
 */
package com.evtatec.atk.maw.view;

import android.content.Context;

import com.evtatec.atk.maw.uifw.formview.impl.InkFormView;

public class EquationView extends InkFormView
{
  private EquationViewListener listener;


  public EquationView(Context context)
  {
    super(context);
  }

  public final void setListener(EquationViewListener listener)
  {
    this.listener = listener;
  }
}
