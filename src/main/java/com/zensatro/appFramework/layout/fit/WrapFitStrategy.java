/*
 * Fits text items into the box by greedy left-aligned wrapping. When a span would cross the right
 * edge, it moves to a new row one snapped line height lower. With compute false, each span is
 * positioned as soon as it is reached, so a later failure can leave earlier items moved.
 */
package com.zensatro.appFramework.layout.fit;

import com.zensatro.appFramework.api.model.item.TextItem;

import java.util.List;

public class WrapFitStrategy extends FitStrategy {
		
	@Override
	public boolean fits(boolean compute, List items) {
		float lineHeight = settings.getMajorStep();
		float top = Math.max(bounds.top, settings.getMajorOffset()); 
		float bottom = bounds.bottom;
		float left = Math.max(Math.min(bounds.left, settings.getVerticalStart()), settings.getMinorOffset());
		float right = Math.max(Math.min(bounds.right, settings.getVerticalStart()), settings.getMinorOffset());
	    float rowBottom = settings.snapY(top);
	    
	    int size = items.size();

	    boolean first = true;
	    float x = left;
	    for (int i = 0; i < size; i++) {
	    	int next = findLineEnd(items, i, size);
	    	float spanWidth = spanTextWidth(items, i, next);
			float indent = leadingSpace((TextItem) items.get(i), i == 0, first);
			float rightMargin = ((TextItem)items.get(next)).getSpacing();
			// A wrap is refused for the very first span, for a span wider than a whole row, and
			// when the next row would pass the bottom.
			if (x + indent + spanWidth + rightMargin > right) {
	    		// Row end
            	if (i == 0) {
            		// First text line does not fit
		        	return false;
            	}
	            
	            spanWidth = spanTextWidth(items, i, next);
	            if (left + 0 + spanWidth + rightMargin > right) {
	                return false;
	            }
	            
		        // Example: top 40, line height 20 and bottom 70, with snapping leaving those
		        // values unchanged, give rows at 40 and 60; a third row at 80 fails.
		        rowBottom = settings.snapY(rowBottom + lineHeight);
		        if (rowBottom > bottom) {
		            return false;
		        }
		        
		        indent = 0;
				first = true;
				x = left;
	    	}
	    	
	    	if (!compute) {
	    		placeItems(items, first, x, rowBottom, i, next);
	    	}
	    	
	    	x += indent + spanWidth;
	    	i = next;
	    	first = false;
	    }

	    return x <= right && rowBottom <= bottom;
	}
}
