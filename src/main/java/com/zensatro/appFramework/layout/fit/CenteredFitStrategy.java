/*
 * Fits text items into rows whose content is centered horizontally, breaking only between spans
 * found by findLineEnd. A first pass fills rows greedily. It records in rowBreaks the item index
 * that starts each new row and in rowWidths each row's filled width. It fails when a span cannot
 * fit or rows run out. When compute is false, a second pass positions each span, starting each row
 * at half its unused width past the left edge.
 */
package com.zensatro.appFramework.layout.fit;

import com.zensatro.appFramework.api.model.item.TextItem;

import java.util.List;

public class CenteredFitStrategy extends FitStrategy {
		
	@Override
	public boolean fits(boolean compute, List items) {
		float lineHeight = settings.getMajorStep();
		// The box is clamped: top is at least the major offset, and left and right lie between the
		// minor offset and the vertical start.
		float top = Math.max(bounds.top, settings.getMajorOffset()); 
		float bottom = bounds.bottom;
		float left = Math.max(Math.min(bounds.left, settings.getVerticalStart()), settings.getMinorOffset());
		float right = Math.max(Math.min(bounds.right, settings.getVerticalStart()), settings.getMinorOffset());
		float width = right - left;
		float rowEnd = 0;
	    
	    int size = items.size();
	    // This is the number of line steps from top to bottom, capped at maxColumns; with the
	    // unbounded bottom set by MergingLayouter, the cap of 2 applies.
	    int rows = Math.min((int)(bottom / lineHeight - top / lineHeight + 1), maxColumns);
	    int currentRow = 0;
	    int rowBreaks[] = new int[rows];
	    float rowWidths[] = new float[rows];
	    
	    for (int j = 0; j < rows; j++) {
	      rowBreaks[j] = -1;
	    }
	    
	    boolean first = true;
		boolean fit = true;
		float rightMargin = 0;
	    for (int i = 0; i < size; i++) {
	    	int next = findLineEnd(items, i, size);
	    	float spanWidth = spanTextWidth(items, i, next);
			float indent = leadingSpace((TextItem)items.get(i), i == 0, first);
			rightMargin = ((TextItem)items.get(next)).getSpacing();
			if (rowEnd + indent + spanWidth + rightMargin > width) {
	    		// Row end
				rowBreaks[currentRow] = i;
	            currentRow++;
	            if (currentRow >= rows) {
	            	return false;
	            }
	            
	            // A span that opens a row gets no leading space unless it is the first item, so it
	            // is checked again on its own against the width.
	            indent = leadingSpace((TextItem)items.get(i), i == 0, true);
	            if (indent + spanWidth + rightMargin > width) {
	                return false;
	            }
	            
	            rowEnd = 0;
	    	}
	    	rowWidths[currentRow] = rowEnd += indent + spanWidth;
	    	i = next;
	    	first = false;
	    }
		
	    if (rightMargin + rowEnd <= width) {
	    	if (!compute) {
	    		currentRow = 0;
	                
	    		int nextBreak = rowBreaks[currentRow];
	    		// Placement starts at the clipped top used to count rows. Each later row is one
	    		// snapped line height lower.
	    		float rowTop = top;
	    		// Example: a width of 100 and a row filled to 60 start that row at left + 20.
	    		float rowLeft = (width - rowWidths[currentRow]) / 2 + left;
				boolean first2 = true;
	    		
	    		for (int i = 0; i < size; i++) {
	    			int next = findLineEnd(items, i, size);
	                
	    			if (i == nextBreak) {
	    				currentRow++;
	    				nextBreak = rowBreaks[currentRow];
	    				rowTop = settings.snapY(rowTop + settings.getMajorStep());
	    				rowLeft = (width - rowWidths[currentRow]) / 2 + left;
	    				first2 = true;
					}

	    			float spanWidth = spanTextWidth(items, i, next);
					float indent = leadingSpace((TextItem)items.get(i), i == 0, first2);
	    			float endIndent = ((TextItem)items.get(next)).getSpacing();
	    			placeItems(items, first2, rowLeft, rowTop, i, next);
	    			first2 = false;
	    			i = next;
	    			rowLeft += indent + spanWidth;
	    		}
	        
	    	}
	    } else {
	        fit = false;
	    }
	    
	    return fit;
	}

}
