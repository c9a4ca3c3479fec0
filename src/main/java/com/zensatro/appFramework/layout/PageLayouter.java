package com.zensatro.appFramework.layout;

import android.graphics.RectF;
import android.util.Log;

import com.zensatro.appFramework.MatrixUtils;
import com.zensatro.appFramework.api.model.item.ItemFactory;
import com.zensatro.appFramework.api.model.item.TextBlockItem;
import com.zensatro.appFramework.api.model.item.TextItem;
import com.zensatro.appFramework.layout.fit.FitStrategy;
import com.zensatro.appFramework.layout.fit.WrapFitStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Places blocks in dependency order, each below or beside blocks already placed. Lines that begin
 * with a list marker are split into their own blocks first. All maps are emptied at the end of
 * each layout call.
 */
public class PageLayouter extends AbstractLayouter {
	/**
	 * Scratch row region: computeBounds writes it and placeItem hands it to the fitter.
	 */
	private final RectF lineBounds = new RectF();
	private final Map followers;
	private final Map pending;
	private final Map sourceBlocks;
	private final List placed;
	/**
	 * Scratch rectangles reused across calls. Their contents hold only until the next computeBox
	 * or unionBounds call on them.
	 */
	private final RectF itemBox;
	private final RectF otherBox;
	
	public PageLayouter() {
		fitter = new WrapFitStrategy();
		fitter.setMaxColumns(2);
		fitter.setMaxLines(10);
		followers = new HashMap();
		pending = new HashMap();
		sourceBlocks = new HashMap();
		placed = new ArrayList();
    	itemBox = new RectF();
    	otherBox = new RectF();
	}
	
	/**
	 * Build directed dependency graph of layout blocks
	 * Constructs set $pending of blocks with no
	 * or very few incoming edges to know where to start
	 * Constructs set $followers of edges (from high
	 * to low) to know which items to recompute when
	 * a block is moved
	 * @param layoutBlocks a list of {@link TextBlockItem} to process
	 */
	private void buildDependencies(List layoutBlocks) {
		// Reversed iteration to get attachment closest to above
		Collections.sort(layoutBlocks, MatrixUtils.POSITION_ORDER);
		// After sorting and reversing, each item is compared only with the items after it, which
		// come earlier in POSITION_ORDER.
		Collections.reverse(layoutBlocks);
		
		final int size = layoutBlocks.size();
		for (int i = 0; i < size; i++) {
			final TextBlockItem item = (TextBlockItem) layoutBlocks.get(i);
			final RectF itemBox = this.itemBox;
			computeBox(item, itemBox);
			
			boolean overlapped = false;
			for (int j = i + 1; j < size; j++) {
				final TextBlockItem other = (TextBlockItem) layoutBlocks.get(j);
				if (item != other) {
					final RectF otherBox = this.otherBox;
					computeBox(other, otherBox);
					
					// If other overlaps item, item is blocked by other. Only when it does not is
					// the reverse link tried.
					if (linkIfOverlap(other, otherBox, item, itemBox)) {
						overlapped = true;
					} else {
						//If backward direction is impossible then consider this at least as empty line 
						linkIfOverlap(item, itemBox, other, otherBox);
					}
				}
			}
			// A block with no blocker enters pending with a null list, which marks it ready. The
			// check keeps blockers already recorded by earlier passes from being overwritten.
			if (!overlapped && !pending.containsKey(item)) {
				pending.put(item, null);
			}
		}
		
	}
	
	/**
	 * from must be placed before to: to records from as a blocker, and from lists to as a
	 * follower.
	 */
	private boolean linkIfOverlap(TextBlockItem from, RectF fromBounds, TextBlockItem to, RectF toBounds) {
		boolean linked = overlaps(fromBounds, toBounds);
		if (linked) {
			addEdge(pending, to, from);
			addEdge(followers, from, to);
		}
		return linked;
	}

	private void computeBox(TextBlockItem textBlock, final RectF box) {
		final RectF bounds = textBlock.getBounds();
		// The vertical extent comes from the block's line spacing and margin, not from its bounds.
		box.set(bounds.left, textBlock.getLineSpacing(), bounds.right, textBlock.getMargin()); 
	}

	/**
	 * Calc union of all items bounds
	 * @param items a list of {@link TextItem}
	 * @param box receives the union
	 */
	private void unionBounds(List items, final RectF box) {
		// Start with sentinel values so the first item sets every side. An empty list leaves the
		// box at these sentinels.
		box.set(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
	    for (Iterator i = items.iterator(); i.hasNext();) {
	    	TextItem textItem = (TextItem) i.next();
	    	final RectF bounds = textItem.getBounds();
	    	// Top and bottom span the items' advances, not their glyph bounds.
	    	final float tBottom = textItem.getAdvance();
	    	box.left = Math.min(box.left, bounds.left);
	    	box.top = Math.min(box.top, tBottom);
	    	box.right = Math.max(box.right, bounds.right);
	    	box.bottom = Math.max(box.bottom, tBottom);
	    }
	  }

	
	
	private static void addEdge(Map edges, TextBlockItem src, TextBlockItem dest) {
		List list = (List) edges.get(src);
		if (list == null) {
			list = new ArrayList();
			edges.put(src, list);
		}
		list.add(dest);
	}
	
	private static boolean overlaps(final RectF top, final RectF bottom) {
		return overlapsRight(top, bottom) || overlapsBelow(top, bottom);
	}

	/**
	 * True when the first box starts no lower than the second and their horizontal ranges meet.
	 * Touching edges count.
	 */
	private static boolean overlapsBelow(final RectF top, final RectF bottom) {
		return top.top <= bottom.top
			&& ((top.left >= bottom.left && top.left <= bottom.right)
					|| (top.right >= bottom.left && top.right <= bottom.right)
					|| (bottom.left >= top.left && bottom.left <= top.right));
	}

	/**
	 * True when the first box's left edge is strictly right of the second's and their vertical
	 * ranges meet.
	 */
	private static boolean overlapsRight(final RectF left, final RectF right) {
		return left.left > right.left
				&& ((left.top >= right.top && left.top <= right.bottom)
						|| (left.bottom >= right.top && left.bottom <= right.bottom)
						|| (right.top >= left.top && right.top <= left.bottom));
	}
	
	@Override
	public boolean layout(List layoutBlocks) {
		// Steps: split marker lines, build the graph, then place blocks until pending is empty or
		// one does not fit. following chains straight to a released follower without rescanning
		// pending.
		boolean fit = true;

		splitLines(block, layoutBlocks);
		buildDependencies(layoutBlocks);

		TextBlockItem following = null;
		while (fit && (following != null || !pending.isEmpty())) {
			int size = (following != null) ? -1 : pending.size();
			if (following != null) {
				pending.remove(following);
				fit = placeItem(following);
				following = releaseDependents(following);
			} else {
				// Take first item with no blocker added on page completion
				for (Iterator iterator = pending.entrySet().iterator(); fit && following == null && iterator.hasNext();) {
					Map.Entry entry = (Map.Entry) iterator.next();
					List blockers = (List) entry.getValue();
					if (blockers == null || blockers.isEmpty()) {
						TextBlockItem item = (TextBlockItem) entry.getKey();
						fit = placeItem(item);
						following = releaseDependents(item);
						// Removing through the iterator keeps the scan valid while pending
						// changes.
						iterator.remove();
					}
				}
			}

			// No block left pending this round means every remaining block is blocked. The chosen
			// block is removed here and placed next round as following.
			if (size == pending.size()) {
				// Rare case where item depends on a successor so it can be fit forever
				// Select topmost item as final blocker to unblock progress
				Log.d("LayouterPage", "layout deadlock");										
				following = findTopmost(pending.keySet());
				pending.remove(following);
			}
		}
		
		// The instance reuses these collections, so they are cleared for the next call.
		placed.clear();
		pending.clear();
		followers.clear();
		sourceBlocks.clear();
		
		return fit;
	}
	

	/**
	 * Picks the block with the largest top, breaking ties by the largest left. Returns null for an
	 * empty set.
	 */
	private static TextBlockItem findTopmost(Set items) {
		TextBlockItem topmost = null;
		RectF topmostBounds = null;
		for (Iterator i = items.iterator(); i.hasNext();) {
			TextBlockItem item = (TextBlockItem) i.next();
			final RectF itemBounds = item.getBounds();
			if (topmost == null || topmostBounds.top < itemBounds.top || (topmostBounds.top == itemBounds.top && topmostBounds.left < itemBounds.left)) {
				topmost = item;
				topmostBounds = itemBounds;
			}
		}
		return topmost;
	}
	
	private boolean placeItem(TextBlockItem item) {
		computeBounds(item, placed, false, true);

		// Indent line as much as necessary but define unbounded vertical range to compute all bounds
		lineBounds.bottom = Float.MAX_VALUE;
	
		// The block is added before fitting, so it counts as placed even when it does not fit. The
		// layout loop stops at that point anyway.
		placed.add(item);
		fitter.setBounds(lineBounds);
		boolean fit = fitter.fits(false, item.getTextItems());
		return fit;
	}
	
	/**
	 * Update following set with released items if any
	 * @param item current item layouted
	 * @return next item to layout or null
	 */
	private TextBlockItem releaseDependents(TextBlockItem item) {
		// Removes item from each follower's blockers and returns the first follower left with
		// none. A follower with no pending entry was already placed and is skipped. Other released followers
		// stay in pending for the scan.
		TextBlockItem following = null;
		List postDeps = (List) followers.remove(item);
		if (postDeps != null) {
			for (Iterator i = postDeps.iterator(); i.hasNext();) {
				TextBlockItem follower = (TextBlockItem) i.next();
				List deps = (List) pending.get(follower);
				if (deps != null) {
					deps.remove(item);
				}
				if (following == null && pending.containsKey(follower) && (deps == null || deps.isEmpty())) {
					following = follower;
				}
			}
		}
		return following;
	}
	
	/**
	 * A block is at least its fixed width wide, so an empty block still occupies space. Example:
	 * left 100, fixed width 20, text width 12 gives 120.
	 */
	private static float rightEdge(TextBlockItem block) {
		float fontSize = block.getFixedWidth();
	 	float width = FitStrategy.measureWidth(block.getTextItems());
		float left = block.getBounds().left;
		return left + Math.max(fontSize, width);
	}
	
	/**
	 * Compute row bounds, inset it if necessary
	 * Determine space occupied by blocks already placed
	 * @param item block to place as next line and to identify in placed blocks by comparison
	 * @param items layout blocks already placed 
	 * @param limitBottom if true consider overlapping at bottom
	 * @param limitRight if true consider overlapping at right
	 */
	private void computeBounds(TextBlockItem item, List items, boolean limitBottom, boolean limitRight) {
		// sourceBlocks holds only blocks made by splitLines. These start one line below their
		// source block's margin, e.g. margin 200 and line height 40 give top 240.
		final TextBlockItem baseItem = (TextBlockItem) sourceBlocks.get(item);
		boolean firstBlock = (baseItem == null);

		// Recognized blocks keep their own right edge and are never narrowed by blocks to their
		// right.
		boolean freeform = item.isWidthFixed();
		float lineSpacing = config.getMajorStep();
		
		limitRight = limitRight && !freeform;
		RectF bounds = itemBox;
		unionBounds(item.getTextItems(), bounds);

		RectF lineBounds = this.lineBounds;
		lineBounds.left = config.snapX(bounds.left);
		lineBounds.right = freeform?rightEdge(item):config.getVerticalStart();
		lineBounds.top = firstBlock ? item.getLineSpacing() : baseItem.getMargin() + lineSpacing;
		lineBounds.bottom = Float.MAX_VALUE;
		
	    // If items is null this is just to reset the range, do not do a collision check
	    if (items != null) {
	    	for (Iterator i = items.iterator(); i.hasNext();) {
	    		TextBlockItem itemPlacement = (TextBlockItem) i.next();
	    		if (itemPlacement != item) {
		    		RectF placed = otherBox;
					unionBounds(itemPlacement.getTextItems(), placed);
					boolean intersects = MatrixUtils.intersects(bounds, placed);
					
					// Adjust bounds to fit to other items
					if (intersects || overlapsBelow(placed, bounds)) {
						float oldTop = lineBounds.top;
						// Push the row below the placed block and shift the test box by the same
						// amount, so later checks see the moved position.
						lineBounds.top = Math.max(lineBounds.top, itemPlacement.getMargin() + lineSpacing);
						bounds.offset(0, lineBounds.top - oldTop);
						// Overwrite to prevent further misplacements
						intersects = MatrixUtils.intersects(bounds, placed);
					}
					
					// Adjust bounds to fit to other items
					if (overlapsRight(bounds, placed) && lineBounds.left < placed.right) {
			    		// Start after the placed block plus the column gap.
			    		lineBounds.left = placed.right + config.getMinorStep();
			    	}
			    	
					// Adjust bounds to fit to other items
			    	if (limitRight && (intersects || overlapsRight(placed, bounds))) {
			    		lineBounds.right = Math.min(lineBounds.right, placed.left);
			    	}
			    	
				    if (limitBottom && (intersects || overlapsBelow(bounds, placed))) {
				    	lineBounds.bottom = Math.min(lineBounds.bottom, itemPlacement.getLineSpacing() - lineSpacing);
				    }
	    		}
	    	}
	    }
	    
		// Snapping comes last, so collision tests use unsnapped values.
		lineBounds.left = config.snapX(lineBounds.left);
		lineBounds.top = config.snapY(lineBounds.top);
	  }
	
	/**
	 * Create new text blocks with parts of line split on different heights
	 * @param layoutBlocks
	 */
	private void splitLines(ItemFactory factory, List layoutBlocks) {
		// The size is re-read on each pass, so a block inserted at i+1 is scanned next and can be
		// split again.
		for (int i = 0; i < layoutBlocks.size(); i++) {
			final TextBlockItem item = (TextBlockItem) layoutBlocks.get(i);
			final List items = item.getTextItems();
		    StringBuffer line = new StringBuffer();
			float lastLine = -1;
		    boolean first = true;
		    int firstIndex = 0, size = items.size();
			TextBlockItem block = null;
		    for (int j = 0; block == null && j < size; j++) {
		    	TextItem textItem = (TextItem) items.get(j);
		    	// Advances are compared exactly. Any change starts a new line.
		    	if (lastLine != -1 && lastLine != textItem.getAdvance()) {
					// line break
		    		line = new StringBuffer();
		    		first = false;
		    		firstIndex = j;
				} else if (textItem.getEndIndex() > 0) {
					line.append(" ");
				}
		    	line.append(textItem.getText());
		    	// The first line never splits its block. The scan stops at the first later line
		    	// whose text so far is exactly a marker.
		    	if (!first && isListMarker(line.toString())) {
		    		block = factory.createTextBlock(item.getCreatedTime(), item.getUpdatedTime(), new RectF());
		    		sourceBlocks.put(block, item);
		    	}
		    	lastLine = textItem.getAdvance();
			}
			
			if (block != null) {
				for (int k = size - 1; k >= firstIndex; k--) {
					((TextItem) items.get(k)).setParent(block);
				}
				
				// Inserted right after its source block, and the items from the marker line onward
				// now belong to it.
				layoutBlocks.add(i+1, block);
				block.commitChanges();
				block.updateLayout();
			}
		}
	}
	
	private static boolean isListMarker(String text) {
		// matches() must match the whole string, e.g. "-", "a)" or "12." but not "12. x". The
		// class holds ')', '-' and '.'. An empty string does not match.
		return text.matches("^[-\\*\\\u2192\u21d2\u21b3\u2713\u2022]")	// Bullet marker
			|| text.matches("^[a-zA-Z][\\)\\-.]")						// Letter marker
			|| text.matches("^[0-9][0-9]*[\\)\\-.]")					// Number marker
			|| !text.isEmpty() && text.codePointAt(0) >= 0x2460 && text.codePointAt(0) <= 0x24ff;	// Enclosed alphanumerics 
	}

}
