/*
 * Rebuilds an ink field from its recognized symbols. collect flattens the selected candidate tree
 * into tokens, a Transformer rewrites that list, and convert builds one field per token and joins
 * them in order. A token with items becomes a field built from those items. A token without items
 * becomes a one-candidate segment with a placeholder string range. Each new field gets the source
 * field's baseline and midline shift.
 */
package com.evtatec.atk.maw.selection;

import com.evtatec.atk.maw.ink.InkFieldUtils;
import com.evtatec.atk.styluscore.Candidate;
import com.evtatec.atk.styluscore.InkField;
import com.evtatec.atk.styluscore.InkItem;
import com.evtatec.atk.styluscore.InkRange;
import com.evtatec.atk.styluscore.InkTag;
import com.evtatec.atk.styluscore.Segment;

import java.util.Iterator;

public final class FieldBuilder
{
  private final Transformer transformer;


  public FieldBuilder(Transformer transformer)
  {
    this.transformer = transformer;
  }


  private static TokenList collect(Segment segment)
  {
    TokenList tokenList = new TokenList();

    // Type-5 candidates end the recursion: a label like "x2" yields the tokens "x" and "2", and
    // both share the segment's full item list.
    if (segment.selectedCandidate().type() == 5)
    {
      for (int k = 0; k < segment.selectedCandidate().label().length(); k++)
      {
        String symbol = segment.selectedCandidate().label().substring(k, k + 1);
        tokenList.add(new LabeledItems(symbol, segment.items()));
      }
    }
    else
    {
      // Other candidates recurse into their child segments, and tokens are appended in child
      // order.
      for (Iterator iterator = segment.selectedCandidate().segments().iterator(); iterator.hasNext(); tokenList.addAll(collect((Segment) iterator.next())));
    }

    return tokenList;
  }


  public final InkField convert(InkField field)
  {
    float baseline = field.topLevelSegment().baseline();
    float midlineShift = field.topLevelSegment().midlineShift();
    TokenList tokenList = new TokenList();
    tokenList.addAll(collect(field.topLevelSegment()));
    TokenList converList = transformer.apply(tokenList);
    InkField out = new InkField();
    LabeledItems tok;
    for (Iterator i = converList.getTokens().iterator(); i.hasNext(); )
    {
      tok = (LabeledItems) i.next();
      InkField inkField;

      if (tok.getItems() != null)
      {
        inkField = InkField.fromItemList(tok.getItems(), tok.getLabel(), baseline, 5);

        Segment segment = inkField.topLevelSegment();
        segment.setMidlineShift(midlineShift);
        inkField.setTopLevelSegment(segment);
      }
      else
      {
        // No ink items: build a segment that holds only a type-5 candidate carrying the token's
        // label.
        Candidate candidate = new Candidate();
        candidate.setType(5);
        candidate.setLabel(tok.getLabel());

        Segment segment = new Segment();
        segment.append(candidate);
        segment.selectLastCandidate();
        segment.setBaseline(baseline);
        segment.setMidlineShift(midlineShift);

        // A one-unit string holder gives the segment a range, and the InkTag below refers to that
        // range.
        InkRange range = new InkRange(InkItem.createStringHolder(1L));
        segment.append(range);

        inkField = InkField.fromSegment(segment).taggedWith(new InkTag(5, range));
      }

      // While out is still blank, the token's field replaces it; otherwise the field is grafted
      // on. An empty token list returns a new empty InkField.
      if (InkFieldUtils.isBlank(out))
        out = inkField;
      else
        out = out.grafted(inkField);
    }

    return out;
  }
}
