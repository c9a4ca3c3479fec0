package com.zensatro.msat.controller.document;

import java.util.List;

/**
 * The two floats carry minCornerAngle and area, not indexes.
 */
public abstract interface ScaleListener {
   public abstract void onScale(List strokeList, float strokeIndex1, float strokeIndex2);
}
