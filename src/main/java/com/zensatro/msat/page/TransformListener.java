/*
 * Receives a PageTransform whenever its page-to-screen mapping is set or changed.
 */
package com.zensatro.msat.page;

public abstract interface TransformListener
{
  public abstract void onPageToScreenTransformChanged(PageTransform transform);
}
