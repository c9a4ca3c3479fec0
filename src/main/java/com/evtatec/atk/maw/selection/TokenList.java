/*
 * Ordered, append-only list of LabeledItems tokens. getTokens returns the backing list itself, and
 * addAll appends another list's tokens in their order.
 */
package com.evtatec.atk.maw.selection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TokenList
{
  private final List tokens = new ArrayList();


  public List getTokens()
  {
    return tokens;
  }


  public void add(LabeledItems token)
  {
    tokens.add(token);
  }


  public void addAll(TokenList tokens)
  {
    List copy = tokens.getTokens();

    for (Iterator i = copy.iterator(); i.hasNext(); this.tokens.add((LabeledItems) i.next()));
  }
}
