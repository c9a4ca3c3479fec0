/*
 * Holds selection views and lets one active selection be dragged, resized or rotated by touch.
 * selectAt picks the selection under a point and makes it active. onTouchEvent then runs a small
 * state machine: a first pointer inside the selection starts a move, a second pointer inside it
 * more than 10 px from the first switches to scale, and lifting either tracked pointer returns to
 * move. Move and resize compute bounds from initialBounds plus the change since an anchor captured
 * when the phase starts, not by adding per-event deltas. onLayout places dirty selections by
 * mapping their display bounds through the transform set by the owner.
 */
package com.evtatec.atk.maw.uifw.formview.impl;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.FloatMath;
import android.view.MotionEvent;

import com.evtatec.atk.maw.uifw.model.Leaf;
import com.evtatec.atk.maw.uifw.model.Node;
import com.evtatec.atk.maw.uifw.element.view.FormElementView;
import com.evtatec.atk.maw.uifw.element.view.LeafView;

import java.util.ArrayList;

public class SelectionLayout extends AbsLayout
{

  /**
   * Entries are cast to both LeafView and FormElementView, so every entry must be both.
   */
  private ArrayList selections;
  /**
   * Receives gestures; while null every touch is refused.
   */
  private LeafView activeSelection;
  
  /**
   * Gets every event before the switch; pointer positions are read through it.
   */
  private MotionEventHelper motionHelper;
  /**
   * Until it is set, onLayout places nothing.
   */
  private Matrix transform;

  /**
   * INVALID_POINTER_ID when no finger is tracked in that role.
   */
  private int primaryPointerId, secondaryPointerId;
  /**
   * anchorPoint is the primary pointer's position at the start of a phase; initialVector runs from
   * the primary to the secondary pointer when scaling starts or after a rotation.
   */
  private PointF anchorPoint, initialVector;
  /**
   * Length of initialVector, used as a divisor; it is only stored above 10 or from a vector
   * already checked to be above 10.
   */
  private float baseLength;
  /**
   * initialBounds holds the display bounds at the start of a phase; currentBounds is the scratch
   * result passed to setBounds.
   */
  private RectF initialBounds, currentBounds;
  
  /**
   * Checked for null before each use.
   */
  private Cancelable cancelable; // whatever object needs cancel notifications
  
  /**
   * One of STATE_IDLE, STATE_MOVE or STATE_SCALE.
   */
  private int mode;
    
  
  /**
   * Primary constructor.
   *
   * @param context an application context
   */
  public SelectionLayout(final Context context) {
    super(context);
    
    selections = new ArrayList();
    activeSelection = null;
    
    anchorPoint = new PointF();
    primaryPointerId = secondaryPointerId = MotionEvent.INVALID_POINTER_ID;
    initialVector = new PointF();
    initialBounds = new RectF();
    currentBounds = new RectF();
    
    mode = STATE_IDLE;
    
    // initialize motion event helper
    motionHelper = MotionEventHelper.create();
  }
  
  
  public void clearSelections() {
    // The list and the child views are cleared together, since each selection is also a child.
    this.selections.clear();
    removeAllViews();
  }
  
  
  public void setTransform(Matrix transform) {
    this.transform = transform;
  }
  

  /**
   * Removes a selected node.
   *
   * @param node the node to remove
   */
  public void removeSelection(Node node) {
    if (selections.contains(node)) {
      selections.remove(node);
      // The node must be a FormElementView, or the cast throws.
      removeView((FormElementView) node);
    }
  }
  
  public void addSelection(Leaf node) {
    // contains uses equals, so a node equal to one already held is not added again.
    if (!selections.contains(node)) {
      // The node must be a LeafView, or the cast throws.
      LeafView selection = (LeafView)node;
      selections.add(selection);
      addView(selection);
    }
  }
  
  
  /**
   * Searches for a selection at given coordinates, and selects it.
   *
   * @param x the horizontal coordinate
   * @param y the vertical coordinate
   * @return <code>true</code> if a selection was found,
   * or <code>false</code> otherwise
   */
  public boolean selectAt(final float x, final float y) {
    // check every selection
    for (Object object : this.selections) {
      final LeafView selection = (LeafView) object;
      final RectF selBounds = selection.displayBounds;
      // Selections with no display bounds cannot be hit.
      if (selBounds != null && selBounds.contains(x, y)) {
        // notify selection
        if (!selection.isSelected()) {
          // Toggled only when not already selected, so picking a selected one leaves it selected.
          selection.toggle();
        }
        // When selections overlap, the first in list order wins.
        activeSelection = selection;
        return true;
      }
    }
    // no hit
    return false;
  }
  
  private static float length(final PointF vector) {
    // Euclidean length, for example 10 for the vector (6, 8).
    return FloatMath.sqrt(vector.x*vector.x + vector.y*vector.y);
  }

  private static final int STATE_IDLE = 0;
  private static final int STATE_MOVE = 1;
  private static final int STATE_SCALE = 2;
  

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    
    // Replaces AbsLayout's margin placement; no selection is placed until a transform is set.
    if (transform != null) {
      for (int i = 0; i < selections.size(); i++) {
        FormElementView selection = (FormElementView) selections.get(i);
        // The dirty flag is cleared below, so each selection is placed once per time it becomes
        // dirty.
        if (selection.displayBounds != null && selection.dirty) {
          selection.setTransform(this.transform);
          RectF transformedRect = new RectF();
          this.transform.mapRect(transformedRect, selection.displayBounds);
          // Width comes from the unrounded edges and is added to the rounded left. Example: left
          // 10.4 and right 60.9 give width round(50.5) = 51, so the view spans 10 to 61.
          int width = Math.round(transformedRect.right - transformedRect.left);
          int height = Math.round(transformedRect.bottom - transformedRect.top);
          selection.layout(Math.round(transformedRect.left), Math.round(transformedRect.top),
                           Math.round(transformedRect.left) + width,
                           Math.round(transformedRect.top) + height);
          selection.dirty = false;
        }
      }
    }
  }
  
  
  @Override
  public boolean onTouchEvent(final MotionEvent event) {
    
    // ignore when there is no active selection
    if (activeSelection == null) {
      if (cancelable != null) {
        cancelable.cancel();
      }
      return false;
    }
    
    motionHelper.setEvent(event);
    
    switch (event.getAction()) {

      case MotionEvent.ACTION_DOWN:
        
        // A down outside the active selection deselects it and leaves selection mode through
        // cancelable.
        if (activeSelection.displayBounds == null || !activeSelection.displayBounds.contains(event.getX(), event.getY())) {
          // not in selection
          activeSelection.toggle();
          activeSelection = null;
          if (cancelable != null) {
            cancelable.cancel();
          }
          return false;
        }
        
        // set initial conditions
        initialBounds.set(this.activeSelection.displayBounds);
        // The id, not the index, is stored so that later moves follow the same finger.
        primaryPointerId = this.motionHelper.getPointerId(0);
        anchorPoint.set(this.motionHelper.getX(primaryPointerId), this.motionHelper.getY(primaryPointerId));
        
        // start translating
        mode = STATE_MOVE;
        break;
      
      case MotionEvent.ACTION_UP:
        
        // The pointer ids are not reset here; the next ACTION_DOWN overwrites the primary id.
        this.activeSelection.commitRotation();
        mode = STATE_IDLE;
        break;
      
      case MotionEvent.ACTION_MOVE:
        
        if (primaryPointerId != MotionEvent.INVALID_POINTER_ID){
          
          if (mode == STATE_MOVE) {
            
            // translate selection
            currentBounds.set(initialBounds);
            // Example: initial bounds 100,100,200,150, anchor 120,120 and finger at 150,110 give
            // an offset of (30,-10), so the bounds become 130,90,230,140.
            currentBounds.offset(motionHelper.getX(primaryPointerId) - anchorPoint.x,
                                 motionHelper.getY(primaryPointerId) - anchorPoint.y);
            activeSelection.setBounds(currentBounds);
            
          } else if (mode == STATE_SCALE) {
            
            // get current scaling vector
            final PointF newPos = new PointF(motionHelper.getX(secondaryPointerId) - motionHelper.getX(primaryPointerId),
                motionHelper.getY(secondaryPointerId) - motionHelper.getY(primaryPointerId));
            final float newLength =  length(newPos);
            
            // Vectors of 10 px or less are ignored, which keeps newLength well above zero in the
            // cosine below.
            if (newLength > 10) { // discard short lengths
              // check the rotation angle with initial vector
              final float cos = (initialVector.x * newPos.x + initialVector.y * newPos.y) / (baseLength * newLength);
              // An angle of 45 degrees or less between the vectors counts as a resize.
              if (Math.acos(cos) <= 0.25*Math.PI) { // PI/4
                // no significant rotation, assuming resize
                float ratio = (1f - newLength / baseLength) / 2;
                currentBounds.set(initialBounds);
                currentBounds.inset(ratio * initialBounds.width(), ratio * initialBounds.height());
                activeSelection.setBounds(currentBounds);
                
              } else {
                // rotation
                float dprod = initialVector.x * (-newPos.y) + initialVector.y * newPos.x;
                // dprod is the negated 2D cross product of the initial and current vectors; its
                // sign gives the turn direction, and rotate gets true when it is zero or negative.
                activeSelection.rotate(!(dprod > 0));
                
                // swap width and height of the selection bounds
                float newWidth = 0.5f*currentBounds.width();
                float newHeight = 0.5f*currentBounds.height();
                // Swaps the half-sizes of the last applied bounds around the initial centre.
                // Example: 200x100 centred at (100,50) becomes 50,-50,150,150.
                this.currentBounds.set(initialBounds.centerX()-newHeight,
                    initialBounds.centerY()-newWidth,
                    initialBounds.centerX()+newHeight,
                    initialBounds.centerY()+newWidth);
                activeSelection.setBounds(currentBounds);
                
                // reset initial state
                this.initialBounds.set(currentBounds);
                // Rebases the gesture on the current fingers, so another turn of more than 45
                // degrees is needed to rotate again.
                this.anchorPoint.set(motionHelper.getX(primaryPointerId), motionHelper.getY(primaryPointerId));
                this.initialVector.set(motionHelper.getX(secondaryPointerId) - motionHelper.getX(primaryPointerId),
                                       motionHelper.getY(secondaryPointerId) - motionHelper.getY(primaryPointerId));
                this.baseLength = length(this.initialVector);
              }
            }
          }
        }
        break;
      
      default:
        
        // A new pointer is only considered during a move; in idle or scale mode it is ignored.
        if (this.motionHelper.isPointerDown()){
          final int newPointerIndex = this.motionHelper.getActionPointerIndex();
          float xvalue = this.motionHelper.getX(newPointerIndex);
          float yvalue = this.motionHelper.getY(newPointerIndex);
          
          if (mode == STATE_MOVE) {
            
            // checks whether point is in the selection
            if (this.activeSelection.displayBounds.contains(xvalue, yvalue)) {
              this.initialVector.set(xvalue - motionHelper.getX(primaryPointerId), yvalue - motionHelper.getY(primaryPointerId));
              this.baseLength = length(this.initialVector);
              // A second finger within 10 px of the first does not start scaling.
              if (baseLength > 10) {
                
                // switch to scaling
                this.secondaryPointerId = this.motionHelper.getPointerId(newPointerIndex);
                this.mode = STATE_SCALE;
                // Captured again so that scaling starts from where the move left the selection.
                this.initialBounds.set(this.activeSelection.displayBounds);
                this.anchorPoint.set(this.motionHelper.getX(primaryPointerId), this.motionHelper.getY(primaryPointerId));
              }
              
            }
          }
        } else if (this.motionHelper.isPointerUp()) {
          
          int pointerIndex = this.motionHelper.getActionPointerIndex();
          int pointerId = this.motionHelper.getPointerId(pointerIndex);
          // only the tracked pointers matter
          if (pointerId == this.primaryPointerId || pointerId == this.secondaryPointerId) {
          
            // switch back to translation
            this.mode = STATE_MOVE;
            // The remaining finger becomes primary. If the primary lifts with no secondary, it
            // becomes INVALID_POINTER_ID and ACTION_MOVE is skipped.
            if (pointerId == this.primaryPointerId)
              this.primaryPointerId = this.secondaryPointerId;
            this.secondaryPointerId = MotionEvent.INVALID_POINTER_ID;
            
            this.initialBounds.set(this.activeSelection.displayBounds);
            // Re-anchoring to the remaining finger keeps the selection from jumping on the next
            // move.
            this.anchorPoint.set(this.motionHelper.getX(primaryPointerId), this.motionHelper.getY(primaryPointerId));
          }
        }
        break;
    }
    
    // event was dispatched
    return true;
  }

}
