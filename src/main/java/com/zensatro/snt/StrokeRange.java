/*
 * Pairs strokes with per-stroke start and end point indexes, either covering every point of each
 * stroke or taken from supplied lists.
 */
package com.zensatro.snt;

import java.util.ArrayList;
import java.util.List;

public final class StrokeRange {
    public final List strokes;
    public final List starts;
    public final List ends;
    
    public StrokeRange(List strokes) {
    	this.strokes = strokes;
    	
    	// An empty stroke list leaves starts and ends null rather than empty.
    	if (strokes.isEmpty()) {
    		
        	starts = null;
        	ends = null;
    	}
    	else {
    		
    		int length = strokes.size();
    		
    		starts = new ArrayList(length);
    		ends = new ArrayList(length);
    		    		
    		for (int i=0; i < length; i++) {
    			
    			starts.add(0);
    		}
    	
    		for (int i=0; i < length; i++) {
    			
    			IStroke stroke = (IStroke)strokes.get(i);
    			// The end is the last point index, so a stroke with 5 x coordinates gets start 0
    			// and end 4.
    			ends.add(stroke.getXs().length - 1);
    		}
    	}
    }

    public StrokeRange(List strokes, List starts, List ends) {
    	this.strokes = strokes;
    	this.starts = starts;
    	this.ends = ends;
    }
    
}
