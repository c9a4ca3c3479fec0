/*
 * Draws committed ink strokes, which are stored in stroke coordinates and drawn through
 * viewMatrix; inverseMatrix maps view coordinates back. As each stroke's StrokeListener,
 * onStrokeChanged invalidates just the stroke's mapped bounds, and every add or remove path calls
 * it. eraseSegments works out which strokes an eraser path touches and which untouched runs of
 * points survive. It returns both lists, and updateStrokes then applies them. A faded removal
 * queues the stroke in fadingStrokes and starts a short alpha animation handled by
 * RemovalAnimationListener.
 */
package com.evtatec.atk.maw.uifw.formview.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.evtatec.atk.maw.uifw.model.StrokeNode;
import com.evtatec.atk.maw.uifw.element.view.InkStroke;
import com.evtatec.atk.maw.uifw.element.view.StrokeListener;
import com.evtatec.atk.maw.uifw.util.graphics.StrokePoint;
import com.evtatec.atk.maw.uifw.util.graphics.StrokeRenderer;
import com.evtatec.atk.maw.uifw.util.graphics.WidthMode;

import java.util.ArrayList;
import java.util.List;

public class InkLayerView extends View implements StrokeListener {
	
	/**
	 * Strokes drawn by onDraw, in list order.
	 */
	final ArrayList strokes = new ArrayList();
	/**
	 * Strokes queued by removeStroke with fade; they stay in strokes until the animation listener
	 * deals with them.
	 */
	final ArrayList fadingStrokes = new ArrayList();
	private final Matrix viewMatrix = new Matrix();
	private final Matrix inverseMatrix = new Matrix();
	/**
	 * clearPaint uses PorterDuff CLEAR, which erases the pixels it covers.
	 */
	private final Paint strokePaint = new Paint(), clearPaint = new Paint();
	/**
	 * Opaque black ARGB color and a 2-unit width, applied to strokes passed through addStroke and
	 * commitStroke.
	 */
	private int strokeColor = 0xFF000000, strokeWidth = 2;
	private List segments = new ArrayList();
	/**
	 * Scratch objects reused by onDraw on every frame instead of allocating new ones.
	 */
	private RectF tmpRect = new RectF();
	private Rect tmpClip = new Rect();
	/**
	 * Read by removeStroke so that a second faded removal does not start another animation while
	 * one is flagged as running.
	 */
	boolean animating = false;
	
	public InkLayerView(Context context) {
		
		super(context);
		
		this.strokePaint.setAntiAlias(true);
		this.clearPaint.setAntiAlias(true);
		this.clearPaint.setStyle(Paint.Style.FILL);
		this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				
	}
	
	/**
	 * The copy is built through inverseMatrix and gets this layer as listener, strokeColor through
	 * setCapacity and strokeWidth through removeAt. It shares the source's pen, and that pen's
	 * path is transformed by inverseMatrix in place. An empty copy is still returned but is not
	 * stored.
	 */
	public final InkStroke addStroke(InkStroke inkStroke) {

		InkStroke newStroke = this.createStrokeCopy(inkStroke);
		
		newStroke.setListener(this);
		newStroke.setCapacity(this.strokeColor);
		newStroke.removeAt(this.strokeWidth);
		newStroke.setPen(inkStroke.getPen());
		if (inkStroke.getPen() != null)
			inkStroke.getPen().getPath().transform(this.inverseMatrix);
		
		if (!newStroke.isEmpty()) { 
		
			this.strokes.add(newStroke);
		
		}
		
		return(newStroke);
		
	}

	/**
	 * Returns a two-item list: first the strokes to remove, then the new strokes to add, both
	 * ready for updateStrokes. segmentPath is changed in place into stroke coordinates. Strokes
	 * are scanned from last to first over a snapshot, so strokes is left untouched.
	 */
	public final ArrayList eraseSegments(Path segmentPath, List pathPoints, RectF bounds) {

		ArrayList segs = new ArrayList();
		List dblist = new ArrayList(this.strokes);
		ArrayList rmlist = new ArrayList();
		ArrayList addlist = new ArrayList();
		int count = dblist.size();
		Path editPath = new Path();
		StrokeNode st;
		StrokePoint p1, p2;
		
		/* Invert view matrix for path */
		
		Matrix pairMat = new Matrix();
		this.viewMatrix.invert(pairMat);
		segmentPath.transform(pairMat);
		
		for (int s = count-1; s >= 0; s--) {
			
			st = (StrokeNode)dblist.get(s);
			int segCnt = -1;
			boolean dividing = false;
			List tmppts = st.getPoints();
			
			/* Retrieve points */
			
			if (tmppts.size() != 1) {
				
				p1 = (StrokePoint)tmppts.get(0);
				p2 = new StrokePoint(0,0,0);

				int loopCnt =  tmppts.size();
				
				for (int i = 1, j = 0; i < loopCnt; i++, j++) {

					editPath.reset();
					/* Build and intersect two adjacent point paths */
					
					StrokePoint pt = (StrokePoint)tmppts.get(i);
					editPath.moveTo(p1.posX + st.getOffsetX(), 
							        p1.posY + st.getOffsetY());
					p2 = (StrokePoint)tmppts.get(i);
					editPath.quadTo(p1.posX + st.getOffsetX(), 
									p1.posY + st.getOffsetY(), 
									p2.posX + st.getOffsetX(), 
									p2.posY + st.getOffsetY());
					
					RectF pathBounds = new RectF();
					editPath.computeBounds(pathBounds, false);
					Rect dirtyBounds = new Rect();
					pathBounds.roundOut(dirtyBounds);
					// Widening the piece's box by strokeWidth on each side lets the eraser catch
					// the drawn thickness, not just the centre line.
					dirtyBounds.inset(-this.strokeWidth, -this.strokeWidth);
					Region pointSeg = new Region(dirtyBounds);
					segmentPath.computeBounds(pathBounds, false);
					pathBounds.roundOut(dirtyBounds);
					Region editSeg = new Region(dirtyBounds);
					
					Region r = new Region();
					r.setPath(segmentPath, editSeg);
					// Region.op returns true when the intersection is non-empty, so isEmpty is
					// true when this piece touches the eraser.
					boolean isEmpty = pointSeg.op(r, Region.Op.INTERSECT);
					
					/* If point path touches the lasso path, queue it for removal */
					
					if (isEmpty) { 
							
						if (!dividing) {
							
							dividing = true;
							
						}
						
						/* Flush small segment points */
						
						if (segCnt >= 0) {
							
							InkStroke newStroke = new InkStroke(st.getStartTime(), st, segCnt, j);
							newStroke.setCapacity(st.getColor());
							newStroke.removeAt(st.getThickness());
							newStroke.setPoint(st.getOffsetX(), st.getOffsetY());
							addlist.add(newStroke);
							segCnt = -1;
							
						}
					
					} else {
						
						/* Open segment of stroke to process small segments */
						
						if (segCnt < 0) 
							
							segCnt = j;
						
					}
					
					p1 = pt;
				
				}
				
				/* If at the end and closing off a segments.. */
				
				if (dividing && segCnt >= 0) {
					
					InkStroke newStroke = new InkStroke(st.getStartTime(), st, segCnt);
					newStroke.setCapacity(st.getColor());
					newStroke.removeAt(st.getThickness());
					newStroke.setPoint(st.getOffsetX(), st.getOffsetY());
					addlist.add(newStroke);
					
				}
				
			} else if (tmppts.size() == 1) { 
				
				/* Just check if the single point is inside the lasso path */
				
				RectF layerBounds = new RectF(bounds);
				// The caller's bounds are mapped into stroke coordinates to clip the eraser region
				// for the containment test.
				pairMat.mapRect(layerBounds);
				Rect layerClip = new Rect();
				layerBounds.roundOut(layerClip);
				Region baseRegion = new Region(layerClip);
				Region tmpRegion = new Region();
				tmpRegion.setPath(segmentPath, baseRegion);

				if (tmpRegion.contains((int)((StrokePoint)tmppts.get(0)).posX 
									   + st.getOffsetX(),
									   (int)((StrokePoint)tmppts.get(0)).posY 
						              + st.getOffsetY()))

					dividing = true;
				
			}

			// Each hit stroke adds itself plus a null to rmlist and a null to addlist;
			// updateStrokes skips the nulls.
			if (dividing) {

				rmlist.add(st);
				rmlist.add(null);
				addlist.add(null);
				
			}
		
		}
		
		segs.add(rmlist);
		segs.add(addlist);
		
		return(segs);
		
	}

	/**
	 * Each stroke's area is invalidated before the list is cleared, so the emptied regions redraw.
	 */
	public final void clearStrokes() {
		
		for (StrokeNode path : (ArrayList<StrokeNode>) this.strokes)
			this.onStrokeChanged(path);
		
		this.strokes.clear();
		
	}

	public final void setStrokeColor(int color) {

		this.strokeColor = color;
		// SRC_IN keeps the alpha of what is drawn and replaces its color with the given one.
		this.strokePaint.setColorFilter(new PorterDuffColorFilter(color, 
																  PorterDuff.Mode.SRC_IN));
		
	}

	public final void setViewMatrix(Matrix transform) {
		
		// Only invertible matrices are accepted. A singular one, such as a zero scale, is ignored,
		// so viewMatrix and inverseMatrix always stay inverses of each other.
		if (transform.invert(this.inverseMatrix)) {
			
			this.viewMatrix.set(transform);
			this.invalidate();
			
		}

	}

	@Override
	public final void onStrokeChanged(StrokeNode stroke) {

		RectF r = new RectF();
		// The stroke's bounds come in stroke coordinates and are mapped to view coordinates. They
		// are then rounded outward to whole pixels so partly covered pixels also redraw.
		stroke.setStrokeBounds(r);
		this.viewMatrix.mapRect(r);
		Rect clippingBounds = new Rect();
		r.roundOut(clippingBounds);
		this.invalidate(clippingBounds);
		
	}
	
	public final void removeStroke(StrokeNode stroke, boolean fade) {
		
		// A faded stroke is not removed from strokes here; only the queue and animation start
		// happen.
		if (fade) {
			
			this.fadingStrokes.add(stroke);
			
			if (!this.animating) {
				
				Animation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
				alphaAnim.setDuration(200);
				alphaAnim.setAnimationListener(new RemovalAnimationListener(this));
				this.startAnimation(alphaAnim);
				
			}
				
		} else {
			
			// Invalidates only if the stroke was actually held.
			if (this.strokes.remove(stroke))
				this.onStrokeChanged(stroke);
			
		}

	}

	public final void updateStrokes(ArrayList rmlist, ArrayList addlist) {

		// Removals run before additions. Both lists may contain null entries from eraseSegments,
		// and those are skipped.
		for (int i = rmlist.size()-1; i >= 0; i--) {
		
			StrokeNode rmStroke = (StrokeNode)rmlist.get(i);
			
			if (rmStroke != null) {
			
				this.strokes.remove(rmStroke);
				this.onStrokeChanged(rmStroke);
			
			}
		
		}
		
		for (int i = addlist.size()-1; i >= 0; i--) {
		
			StrokeNode addStroke = (StrokeNode)addlist.get(i);
			
			if (addStroke != null) {
				
				// Added strokes take this layer as listener so later changes to them invalidate
				// it.
				this.strokes.add(addStroke);
				((InkStroke)addStroke).setListener(this);
				this.onStrokeChanged(addStroke);
				
			}
		
		}
	
	}
	
	public final void removeStrokesExcept(List oldStrokes, boolean fade) {
		
		// The strokes to drop are collected first because removeStroke without fade removes from
		// strokes, which would break the loop over it.
		List sublist = new ArrayList();
		
		/* Remove only the strokes that are not in the given list */
		
		for (StrokeNode st : (ArrayList<StrokeNode>) this.strokes)
			if (!oldStrokes.contains(st))
				sublist.add((InkStroke)st);
				
		for (StrokeNode st : (List<StrokeNode>)sublist) {

			this.removeStroke(st, fade);
			
		}

	}
	
	public final InkStroke createStrokeCopy(InkStroke stroke) {
		
		return new InkStroke(stroke.getStartTime(), stroke, this.inverseMatrix);
		
	}
	
	/**
	 * Strokes already held are ignored. A stroke without a pen first gets the layer's width and
	 * color and a new recorder built from its offset points, so onDraw can draw it.
	 */
	public final void commitStroke(StrokeNode dup) {
		
		if (!this.strokes.contains(dup)) {
			
			if (dup.getPen() == null) {
			
				((InkStroke)dup).setListener(this);
				dup.removeAt(this.strokeWidth);
				dup.setCapacity(this.strokeColor);
				StrokeRenderer recorder = InkView.createRecorder();
				recorder.setColor(dup.getColor());
				recorder.setStrokeWidth(dup.getThickness());
				recorder.setWidthMode(WidthMode.SIMULATED);
				recorder.clear();
				recorder.addPointsOffset(dup.getPoints(), dup.getOffsetX(), 
						                 dup.getOffsetY());
				recorder.getPoints();
				dup.setPen(recorder);
			
			}
		
			this.strokes.add(dup);
			((InkStroke)dup).setListener(this);
			this.onStrokeChanged(dup);
			
		}
		
	}

	public final void setStrokeWidth(int dim) {
		
		this.strokeWidth = dim;
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
	
		for (StrokeNode st : (ArrayList<StrokeNode>) this.strokes) {
			
			// Only strokes reporting isFilled are drawn, and only when their mapped bounds meet
			// the current clip.
			if (st.isFilled()) {
				
				st.setStrokeBounds(tmpRect);
				this.viewMatrix.mapRect(tmpRect);
				canvas.getClipBounds(tmpClip);
				
				if (tmpRect.intersects(tmpClip.left, tmpClip.top, 
						               tmpClip.right, tmpClip.bottom)) {
					
					StrokeRenderer pen = st.getPen();

					if (pen != null) {
					
						// A pen whose path is empty rebuilds it from the stroke's points before
						// drawing.
						if (pen.getPath().isEmpty()) {
							
							pen.buildPath(st.getPoints());

						}
						// The view matrix is concatenated between save and restore, so it applies
						// to this pen only.
						canvas.save();
						canvas.concat(this.viewMatrix);
						pen.draw(canvas);
						canvas.restore();
					
					}
			
				}
			
			}
		
		}
		
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		this.invalidate();
		
	}
	
}
