package com.evtatec.atk.maw.uifw.formview.impl;

import android.view.animation.Animation;

import com.evtatec.atk.maw.uifw.model.StrokeNode;

import java.util.ArrayList;

/**
 * Listener called upon animation start/stop to remove all fading stroke from the InkLayerView.
 */
final class RemovalAnimationListener implements Animation.AnimationListener
{

  /**
   * Constructor.
   */
  RemovalAnimationListener(InkLayerView layerView)
  {
    // The owner's fadingStrokes, strokes and animating state are read and written directly by this
    // listener.
    owner = layerView;
  }

  // ==============================================================================================

  /**
   * Reference to owner.
   */
  final InkLayerView owner;

  // ==============================================================================================

  /* (non-Javadoc)
   * @see android.view.animation.Animation.AnimationListener
   */
  public final void onAnimationStart(Animation animation)
  {
    // animating stays true from animation start until onAnimationEnd has removed every fading
    // stroke.
    owner.animating = true;
  }
  
  /* (non-Javadoc)
   * @see android.view.animation.Animation.AnimationListener
   */
  public final void onAnimationEnd(Animation animation)
  {
    // A fading stroke is finished only if strokes still held it, so a stroke already gone from
    // strokes is skipped.
    for(StrokeNode s : (ArrayList<StrokeNode>) owner.fadingStrokes)
    {
      if(owner.strokes.remove(s))
        owner.onStrokeChanged(s);
    }
    // Cleared after the loop rather than inside it, because changing the list while iterating it
    // would throw.
    owner.fadingStrokes.clear();
    owner.animating = false;
  }
  
  /* (non-Javadoc)
   * @see android.view.animation.Animation.AnimationListener
   */
  public final void onAnimationRepeat(Animation animation)
  {
  }

}
