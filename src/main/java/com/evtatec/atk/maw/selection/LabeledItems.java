/*
 * Pairs a label string with a raw list of ink items; FieldBuilder treats null items as a token
 * without ink.
 */
package com.evtatec.atk.maw.selection;

import java.util.List;

public class LabeledItems
{
  private String label;
  private List items;


  public LabeledItems(String label, List items)
  {
    this.label = label;
    this.items = items;
  }


  public String getLabel()
  {
    return label;
  }


  public List getItems()
  {
    return items;
  }
}
