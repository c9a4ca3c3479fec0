/*
 * Combines Ink and Item into one type and adds no methods.
 */
package com.zensatro.msat.model;

public abstract interface Drawing
  extends Ink, Item
{
}
