/*
 * Drives a calculator handwriting recognizer built on CalcInputMethod. Pen events and ink-derived
 * fields go into the input method, and recognition results come back through handleRecoResult.
 * That method may solve the field, turn it into measured font boxes, record undo/redo operations,
 * and post results to a UI EventDispatcher and an EditorThread. The two field states, lastField
 * and undoCache, are shared under one lock, while flowMarker is checked against the current
 * Session2 id so that results from an older flow are dropped. Before a field reaches the input
 * method, recognizeField always gives it a flow marker item through appendSyncMarker.
 */
package com.evtatec.atk.maw.events;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import com.evtatec.atk.maw.config.BuildConfig;
import com.evtatec.atk.maw.grid.GridPoint;
import com.evtatec.atk.maw.util.SegmentTimeComparator;
import com.evtatec.atk.maw.util.SymbolNormalizer;
import com.evtatec.atk.maw.util.TextMeasurer;
import com.evtatec.atk.maw.ink.BlockData;
import com.evtatec.atk.maw.ink.InkFieldUtils;
import com.evtatec.atk.maw.operation.Operation;
import com.evtatec.atk.maw.selection.FieldBuilder;
import com.evtatec.atk.maw.selection.Transformer;
import com.evtatec.atk.maw.uifw.element.view.InkStroke;
import com.evtatec.atk.maw.uifw.model.Element;
import com.evtatec.atk.maw.uifw.model.Node;
import com.evtatec.atk.maw.uifw.model.StrokeNode;
import com.evtatec.atk.maw.uifw.util.graphics.StrokePoint;

import com.evtatec.atk.styluscore.Archive;
import com.evtatec.atk.styluscore.CalcInputMethod;
import com.evtatec.atk.styluscore.Candidate;
import com.evtatec.atk.styluscore.Char;
import com.evtatec.atk.styluscore.Formatter;
import com.evtatec.atk.styluscore.InkField;
import com.evtatec.atk.styluscore.InkItem;
import com.evtatec.atk.styluscore.InkLayout;
import com.evtatec.atk.styluscore.InkRange;
import com.evtatec.atk.styluscore.InputMethodConfig;
import com.evtatec.atk.styluscore.ItemRange;
import com.evtatec.atk.styluscore.Path;
import com.evtatec.atk.styluscore.Point;
import com.evtatec.atk.styluscore.Rect;
import com.evtatec.atk.styluscore.Segment;
import com.evtatec.atk.styluscore.Transform;
import com.evtatec.atk.styluscore.VoTimeStamp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Extends ListenerHolder, whose listener field setListener registers with both dispatchers. As a
 * TimeoutListener it receives onTimeout from the Countdown that is built with this instance.
 */
public final class Recognizer extends ListenerHolder implements TimeoutListener
{
  private static final boolean DEBUG = BuildConfig.DEBUG;
  private static final String RECO_TAG = "Recognizer";
  /**
   * Stored at construction and rejected when null; no other method here reads it.
   */
  private final Context context;
  private InputMethodConfig inputConfig;
  private CalcInputMethod inputMethod;
  /**
   * Started in the constructor. It receives configuration status (message 2), configuration errors
   * (3), erase ranges (7), timeouts (9), solver flags (13) and the empty field posted by clear
   * (6).
   */
  private EditorThread messageThread;
  /**
   * UI-side dispatcher for results. Message 14 carries an Operation, 16 a Snapshot list, 15 a
   * GridPoint or null, 17 the latest lastField, 18 a Boolean, and 6 the raw recognition result.
   */
  private final EventDispatcher uiHandler;
  /**
   * Guards lastField, undoCache and the field reads and writes made from the public entry points.
   * fontify, onInkInput and requestSolve call recognizeField while holding it.
   */
  private final Object lock = new Object();
  private FieldBuilder fieldFormatter;
  private final List strokeList = new ArrayList();
  private StylusListener stylusListener;
  /**
   * Id of the flow the recognizer currently accepts. handleRecoResult discards any result whose
   * current Session2 id differs. It is set by onConfigured and setFlowMarker and read without
   * taking the lock.
   */
  private final AtomicInteger flowMarker;
  /**
   * Set through setPending. While it is true, penMove and penUp feed the input method, fontify
   * does nothing, and buildRecoItem collapses page bounds onto the word rect with no duration.
   * penUp and abortPen clear it.
   */
  private boolean pendingWrite;
  /**
   * Calls onTimeout after strokeTimeout. penUp starts it, and so does recognizeField when
   * enableFlowTriggerOnModification is set; penDown and resetRecognition cancel it.
   */
  private final Countdown flowTrigger;
  /**
   * Reference field for change detection and the value posted as message 17. It is replaced by
   * copies in fontify, requestSolve and initRecoInkField. onInkInput reads its top-level segment,
   * so one of those must have run first.
   */
  private InkField lastField;
  /**
   * Field at the last recorded undo step. handleRecoResult compares it with lastField to decide
   * whether addUndoRedoSteps must post new operations.
   */
  private InkField undoCache = new InkField();
  /**
   * In/out flag for inputMethod.solve, wrapped in an AtomicBoolean for the call and copied back
   * afterwards. Erase and clear reset it to false.
   */
  private boolean solveFlag;
  /**
   * Passed as the final solve argument. Defaults to 3 and is overwritten by setSolveLimit.
   */
  private int solveDepth = 3;
  /**
   * Passed to solve before the separator Char. It is written by setCandidateCount and returned by
   * getSolveLimit.
   */
  private int solveLimit = 0;
  /**
   * Written by setContextFlags. It is passed to solve and copied into every undo Operation as its
   * angle unit.
   */
  private int strokeIndex = 0;
  /**
   * Bit mask from setFontFlags. 0x1 enables fitting in fontifyForced, and 0x2 and 0x4 steer the
   * fontify and solve decisions.
   */
  private int flags;
  private RectF viewBounds = new RectF();
  /**
   * Each margin is a fraction of a quarter of the view dimension, so the default 0.1 removes 2.5%
   * of the width or height on that side in computeFontRect.
   */
  private float topMargin = 0.1F;
  private float bottomMargin = 0.1F;
  private float leftMargin = 0.1F;
  private float rightMargin = 0.1F;
  private Typeface primaryTypeface;
  private Typeface secondaryTypeface;
  /**
   * -1 means not measured yet. fontifyField measures the glyph "2" once and caches its height
   * here.
   */
  private float defaultTextHeight = -1.0F;
  /**
   * Compared with System.nanoTime() in the benchmark logs, so it is expected in nanoseconds.
   */
  public static long lastPenUpTime;
  private long strokeTimeout;
  /**
   * Incremented on pen-up fontifications and reset to 0 whenever addUndoRedoSteps is called.
   */
  private int undoCounter;
  private int lastUndoIndex;
  
  /**
   * Package-private. It starts the editor thread at once, but the input method stays unconfigured
   * until loadResources supplies a config and listener.
   */
  Recognizer(Context context)
  {
    if (DEBUG) {
      Log.d(RECO_TAG, "Recognizer constructor");
    }
    if (context == null) {
      throw new IllegalArgumentException("Context parameter invalid");
    }
    this.context = context;
    this.uiHandler = new EventDispatcher();
    this.messageThread = new EditorThread();
    this.messageThread.start();
    
    this.inputMethod = new CalcInputMethod();
    
    this.flowTrigger = new Countdown(this);
    this.flowMarker = new AtomicInteger(0);
  }
  
  /**
   * Builds one animation item from a copy of inPreviousItem, with aqWordRect as its start (active)
   * bounds and pageRect as its target. During a pending write both bounds become aqWordRect and
   * the duration becomes 0, so the item does not move.
   */
  private Snapshot buildRecoItem(Snapshot inPreviousItem, Segment aStroke, boolean aBoldFlag, Rect aqWordRect, Rect pageRect, long aAnimationDuration)
  {
    Snapshot recoItem = new Snapshot(inPreviousItem);
    
    if (DEBUG) {
      Log.i(RECO_TAG, "handleNewItemsFromRecoResult");
    }
    if (DEBUG)
    {
      Log.d(RECO_TAG, "Recognized word segment boundingRect "+aStroke.inkRange().boundingRect().toString());
    }
    recoItem.setSegment(aStroke);
    recoItem.setBold(aBoldFlag);
    
    RectF rectPage = ItemManager.toRectF(pageRect);
    
    RectF activeRect = ItemManager.toRectF(aqWordRect);
    
    if (DEBUG) {
      Log.d(RECO_TAG, "New recoItem rect " + rectPage.toString());
    }
    if (!this.pendingWrite)
    {
      recoItem.setBounds(activeRect);
      recoItem.setPageBounds(rectPage);
      recoItem.setDuration(aAnimationDuration);
    }
    else
    {
      recoItem.setBounds(activeRect);
      recoItem.setPageBounds(activeRect);
      recoItem.setDuration(0L);
    }
    return recoItem;
  }
  
  /**
   * Converts a StrokeNode's points into a Path stamped with timestamp. The stroke needs at least
   * one point, because index 0 is read before the loop. The loop also starts at 0, so the first
   * point is added once more with lineTo after startAt.
   */
  private static InkItem createStrokeItem(StrokeNode stroke, VoTimeStamp timestamp)
  {
    Path path = new Path();
    List points = stroke.getPoints();
    StrokePoint firstPt = (StrokePoint)points.get(0);
    if (DEBUG)
    {
      Log.d(RECO_TAG, "Started point (" + String.valueOf(firstPt.posX) + ", " + String.valueOf(firstPt.posY) + ")");
    }
    path.startAt(firstPt.posX, firstPt.posY);
    for (int i = 0; i < points.size(); i++)
    {
      StrokePoint point = (StrokePoint)points.get(i);
      if (DEBUG)
      {
        Log.d(RECO_TAG, "Added point (" + String.valueOf(point.posX) + ", " + String.valueOf(point.posY) + ")");
      }
      path.lineTo(point.posX, point.posY);
    }
    InkItem item = InkItem.createStroke(path, timestamp);
    // The stroke's segments travel as user params. buildFontifiedField reads the user params of
    // kind-4 items as a per-point pressure list when they are a List.
    item.setUserParams(stroke.getSegments(), null);
    return item;
  }
  
  /**
   * Makes sure the field carries a flow marker and that Session2 slot 0 matches it. A marker
   * already in the field is reused, and its session is restored with inModel. Otherwise a new
   * session is created from inModel and its id is appended as a marker item.
   */
  private void appendSyncMarker(InkField inInkField, Model inModel)
  {
    List pendingStrokes = inInkField.pendingStrokes();
    int strokeFlowMarker = 0;
    boolean markerPresent = false;
    
    // Reuse the last flow marker already pending in the field, if any
    if (!pendingStrokes.isEmpty()) {
      // Scans from the newest pending item backwards, so with several type-0 items the last one
      // wins.
      for (int i = pendingStrokes.size() - 1; i >= 0; i--) {
        InkItem item = (InkItem)pendingStrokes.get(i);
        if (item.type() == 0)
        {
          markerPresent = true;
          
          strokeFlowMarker = item.flowMarker();
          break;
        }
      }
    }
    if (!markerPresent)
    {
      int currentFlowMarker = Session2.createWithModel(0, inModel);
      if (DEBUG)
      {
        Log.d(RECO_TAG, "Request recognizer flow sync (" + currentFlowMarker + ")");
      }
      InkItem item = InkItem.createFlowMarker(currentFlowMarker);
      // pendingStrokes() is fetched again, changed, and set back, so the marker is written into
      // the field explicitly.
      List<InkItem> strokes = inInkField.pendingStrokes();
      strokes.add(item);
      inInkField.setPendingStrokes(strokes);
    }
    else
    {
      if (DEBUG)
      {
        Log.i(RECO_TAG, "Re use current recognizer flow marker number (" + strokeFlowMarker + ")");
      }
      Session2.restore(0, inModel, strokeFlowMarker);
      Session2 session = Session2.current(0);
      if ((session != null) && 
        (DEBUG)) {
        Log.i(RECO_TAG, "Verify (state: " + session.getId() + ") and RecognizerFlowMarker(" + this.flowMarker.intValue() + ")");
      }
    }
  }
  
  /**
   * Posts undo/redo operations for moving from field1 to field2, where field1 is the older state.
   * Untagged segments of both are sorted by timestamp. New segments stamped after the newest old
   * one are replayed as one operation each. Example: old stamps 10,20 and new stamps 10,20,30,40
   * give kept 10,20 and two increments: base→+30 and +30→+40.
   */
  private void addUndoRedoSteps(InkField field1, InkField field2, Model newModel)
  {
    if (DEBUG) {
      Log.d(RECO_TAG, "Add an undo redo step from: " + field1.topLevelSegment().selectedCandidate().label() + " to: " + field2.topLevelSegment().selectedCandidate().label());
    }
   field1.segments(5);
    List<Segment> oldSegmentsList = InkFieldUtils.getUntaggedSegments(field1);
    Collections.sort(oldSegmentsList, new SegmentTimeComparator());
    int nbOldSegments = oldSegmentsList.size();

    field2.segments(5);
    List<Segment> newSegmentsList = InkFieldUtils.getUntaggedSegments(field2);
    Collections.sort(newSegmentsList, new SegmentTimeComparator());
    int nbNewSegments = newSegmentsList.size();

    int angleUnit = this.lastUndoIndex;
    int triggonometricsBits = this.strokeIndex;
    boolean oldSolved = !field1.tagRange(5).isEmpty();
    boolean newSolved = !field2.tagRange(5).isEmpty();

    List<InkField> keptItems = new ArrayList();
    InkField missingItems = new InkField();
    List<Segment> missingSlices = new ArrayList();
    for (int i = 0; i < nbNewSegments; i++) {
      Segment newSelCandidateSegment = newSegmentsList.get(i);
      // With no old segments every new one counts as an increment. Otherwise a segment counts only
      // when its time is strictly later than the last old one.
      if ((nbOldSegments <= 0) || (newSelCandidateSegment.timeStamp().milliseconds() > oldSegmentsList.get(oldSegmentsList.size() - 1).timeStamp().milliseconds())) {
        missingSlices.add(newSegmentsList.get(i));
      } else {
        keptItems.add(InkField.fromSegment(newSegmentsList.get(i)));
      }
    }
    // Despite its name, this starts as the field built from the kept segments, and the increments
    // are grafted onto it one at a time below.
    missingItems = InkField.grafted(keptItems, 0);
    
    int nbMissingIncrements = missingSlices.size();
    // True when fewer segments were kept than existed before, meaning some older segments were
    // replaced, and new segments were also added.
    boolean hasMissing = (missingItems.segments(5).size() < nbOldSegments) && 
      (nbMissingIncrements > 0);
    // Exact equality: this step is posted only when the model flags are exactly FLAG_PEN_UP with
    // no other bit set.
    if ((hasMissing) && (newModel.getFlags() == Model.FLAG_PEN_UP)) {
      Operation undoRedoOperation = new Operation();
      undoRedoOperation.setFrom(field1);
      undoRedoOperation.setTo(missingItems);
      undoRedoOperation.setFromSolved(oldSolved);
      undoRedoOperation.setToSolved(false);
      undoRedoOperation.setAngleUnit(triggonometricsBits);
      undoRedoOperation.setTrigoEnabled(false);
      this.uiHandler.sendMessage(this.uiHandler.obtainMessage(14, undoRedoOperation));
      this.lastUndoIndex = this.strokeIndex;
    }
    if (nbMissingIncrements > 0) {
      for (int i = 0; i < nbMissingIncrements; i++) {
        InkField rightOperand = InkField.fromSegment(missingSlices.get(i));
        InkField from = new InkField(missingItems);
        missingItems = missingItems.grafted(rightOperand);
        InkField currentState = new InkField(missingItems);
        Operation incrementUndoOperation = new Operation();
        // Without an exact pen-up model there was no replacement step, so the first increment
        // starts from field1 itself instead of the kept-segment base.
        if ((i == 0) && (newModel.getFlags() != Model.FLAG_PEN_UP)) {
          incrementUndoOperation.setFrom(field1);
        } else {
          incrementUndoOperation.setFrom(from);
        }
        incrementUndoOperation.setTo(currentState);
        // The from side is marked solved only on the first increment, only when the old field was
        // solved, and only when no replacement step was posted just before.
        incrementUndoOperation.setFromSolved(((!hasMissing) || (newModel.getFlags() != Model.FLAG_PEN_UP)) && (i == 0) && (oldSolved));
        // Only the final increment can land on a solved state, and only when field2 is solved.
        incrementUndoOperation.setToSolved((i == nbMissingIncrements - 1) && (newSolved));
        incrementUndoOperation.setAngleUnit(triggonometricsBits);
        incrementUndoOperation.setTrigoEnabled(false);
        this.uiHandler.sendMessage(this.uiHandler.obtainMessage(14, incrementUndoOperation));
        this.lastUndoIndex = this.strokeIndex;
        this.lastUndoIndex = this.strokeIndex;
        this.lastUndoIndex = triggonometricsBits;
      }
    } else {
      Operation undoRedoOperation = new Operation();
      undoRedoOperation.setFrom(field1);
      undoRedoOperation.setTo(field2);
      undoRedoOperation.setFromSolved(oldSolved);
      undoRedoOperation.setToSolved(newSolved);
      undoRedoOperation.setAngleUnit(triggonometricsBits);
      undoRedoOperation.setTrigoEnabled(false);
      this.uiHandler.sendMessage(this.uiHandler.obtainMessage(14, undoRedoOperation));
      this.lastUndoIndex = this.strokeIndex;
    }
  }
  
  /**
   * Builds one or more Snapshot animation items for every segment of inField and posts them as
   * message 16. Each segment is paired with the segment at the same index in reference, so a
   * reference with at least as many segments is needed whenever inField has any. A given duration
   * is used when hasGivenDuration is set; otherwise calculateAnimationDuration chooses one.
   */
  private void buildFontifiedField(InkField inField, InkField reference, boolean hasGivenDuration, long animationDuration)
  {
    if (DEBUG) {
      Log.i(RECO_TAG, "Building fontified field, recognizer flow marker: " + this.flowMarker.intValue());
    }
    List<Segment> oldSegList;
    if (reference != null) {
      oldSegList = reference.segments(5);
    } else {
      oldSegList = null;
    }
    List<Segment> segList = inField.segments(5);
    InkRange modifiedRange = inField.tagRange(5);
    
    int nbNewSegments = segList.size();
   
    
    List<Snapshot> snapshotList = new ArrayList();
    for (int i = 0; i < nbNewSegments; i++)
    {
      Segment segment = segList.get(i);
      Segment oldSegment;
      if (oldSegList != null) {
        oldSegment = oldSegList.get(i);
      } else {
        oldSegment = null;
      }
      long duration = 0;
      if (!hasGivenDuration) {
        duration = calculateAnimationDuration(inField, reference);
      } else {
        duration = animationDuration;
      }
      // Range kind 2 becomes typeset text items. Any other segment instead turns each of its
      // kind-4 ink items into a plain InkStroke item.
      if (segment.inkRange().is(2)) {
        // A square root is split into two items, the radical sign and a bold part, each animated
        // from a slice of the old box to its own part of the new box.
        if ("\u221a".equals(segment.selectedCandidate().label()))
        {
          Rect oldBox = oldSegment.inkRange().boundingRect();
          
          // Evaluates to 25, the split point used when the segment has a single ink range.
          float percent = 25.0F * 100.0F / 100.0F;
          
          Rect firstPart = segment.inkRange().boundingRect();
          firstPart.setWidth(firstPart.width() * percent / 100.0F);
          
          Rect secondPart = segment.inkRange().boundingRect();
          

          // The third and fourth Rect arguments are used as width and height. This part starts one
          // unit right of firstPart and runs to the segment's right edge: for a box at x 0 of
          // width 200, firstPart spans 0–50 and this starts at 51 with width 149.
          secondPart = new Rect(firstPart.right() + 1.0F, secondPart.top(), secondPart.right() - (firstPart.right() + 1.0F), secondPart.height());
          // With two ink ranges the split follows their real widths. Widths 10 and 40 give 10/40 =
          // 25%, and widths 40 and 10 give 100 − 10/40·100 = 75%.
          if (segment.inkRange().ranges().size() > 1)
          {
            firstPart = segment.inkRange().ranges().get(0).item().boundingRect();
            
            secondPart = segment.inkRange().ranges().get(1).item().boundingRect();
            if (secondPart.width() != 0.0F)
            {
              if (firstPart.width() <= secondPart.width()) {
                percent = firstPart.width() / secondPart.width() * 100.0F;
              } else {
                percent = 100.0F - secondPart.width() / firstPart.width() * 100.0F;
              }
            }
          }

          // Applies the split to the old box. A width of 200 at 25% gives index 50, so part A
          // covers the first 50 units and part B starts at left + 49.
          float index = oldBox.width() * percent / 100.0F;
          float xOldPt = oldBox.left() + index - 1.0F;
          Rect qwpRectPartA = new Rect(oldBox.left(), oldBox.top(), index, oldBox.height());
          
          Rect iconRectPartB = new Rect(xOldPt, oldBox.top(), oldBox.width() * (100.0F - percent) / 100.0F, oldBox.width());
          
          Rect qwpRectPartB = new Rect(qwpRectPartA.left(), qwpRectPartA.top(), qwpRectPartA.width(), qwpRectPartA.height());
          
          Rect iconRectPartA = new Rect(iconRectPartB.left(), iconRectPartB.top(), iconRectPartB.width(), qwpRectPartA.height());
          
          Rect iconPartA = new Rect(firstPart.left(), firstPart.top(), firstPart.width(), firstPart.height());
          Rect iconPartB = new Rect(secondPart.left() - 1.0F, secondPart.top(), secondPart.width(), secondPart.height());
          
          Snapshot previousItem = new Snapshot();
          previousItem.setModified(modifiedRange.contains(segment.inkRange()));
          previousItem.setText(segment.selectedCandidate().label());
          previousItem.setTimestamp(oldSegment.timeStamp().milliseconds());
          
          previousItem.setTypeface(this.primaryTypeface);
          previousItem.setBoldTypeface(this.secondaryTypeface);
          
          snapshotList.add(buildRecoItem(previousItem, segment, false, qwpRectPartB, iconPartA, duration));
          
          snapshotList.add(buildRecoItem(previousItem, segment, true, iconRectPartA, iconPartB, duration));
        }
        else
        {
          String label = segment.selectedCandidate().label();
          // Maps U+03D5 to U+03C6 before SymbolNormalizer sees the label.
          if (label.equals("\u03d5")) {
            label = "\u03C6";
          }
          String freeManString = SymbolNormalizer.normalize(label);
          
          Snapshot previousItem = new Snapshot();
          previousItem.setModified(modifiedRange.contains(segment.inkRange()));
          previousItem.setText(freeManString);
          previousItem.setTimestamp(oldSegment.timeStamp().milliseconds());
          
          previousItem.setTypeface(this.primaryTypeface);
          previousItem.setBoldTypeface(this.secondaryTypeface);
          
          snapshotList.add(buildRecoItem(previousItem, segment, false, oldSegment.inkRange().boundingRect(), segment.inkRange().boundingRect(), duration));
        }
      }
      else
      {
        List<InkItem> itemList = segment.items();
        for (InkItem inkItem : itemList) {
          List strokeList = new ArrayList();
          if (inkItem.is(4))
          {
              List<Float> pressureList = null;
              if ((inkItem.getUserParams() != null) && ((inkItem.getUserParams() instanceof List))) {
                pressureList = (List)inkItem.getUserParams();
              }
              List<StrokePoint> pointList = new ArrayList();
              Path path = inkItem.path();
              for (int i2 = 0; i2 < path.elementCount(); i2++) {
                Point point = path.elementAt(i2);
                float pressure = -1.0F;
                // Pressure is taken per point index when the item's user params hold enough
                // values. It is -1 otherwise.
                if ((pressureList != null) && (i2 < pressureList.size())) {
                  pressure = pressureList.get(i2).floatValue();
                }
                pointList.add(new StrokePoint(point.x(), point.y(), pressure));
              }
              InkStroke stroke = new InkStroke();
              stroke.setPoints(pointList);
              strokeList.add(stroke);
              Snapshot snapshot = new Snapshot();
              
              snapshot.setTimestamp(oldSegment.timeStamp().milliseconds());
              snapshot.setSegments(strokeList);
              
              snapshotList.add(buildRecoItem(snapshot, segment, false, oldSegment.inkRange().boundingRect(), segment.inkRange().boundingRect(), duration));
          }
        }
      }
    }
    this.uiHandler.sendMessage(this.uiHandler.obtainMessage(16, snapshotList));
  }
  
  /**
   * Returns whether field1, the new field, differs from field2, the old one, segment by segment.
   * Two blank fields are equal, and different segment counts always count as a change.
   */
  private static boolean hasFieldChanged(InkField field1, InkField field2)
  {
    if ((InkFieldUtils.isBlank(field2)) && 
      (InkFieldUtils.isBlank(field1))) {
      return false;
    }
    List<Segment> oldSegments = field2.segments(5);
    List<Segment> newSegments = field1.segments(5);
    
    boolean changed = false;
    
    int nbNewSegs = newSegments.size();
    if (nbNewSegs != oldSegments.size()) {
      return true;
    }
    if (nbNewSegs > 0)
    {
      InkRange modifiedNew = field1.tagRange(5);
      InkRange modifiedOld = field2.tagRange(5);
      
      for (int i = 0; i < nbNewSegs; i++)
      {
        Segment newSeg = newSegments.get(i);
        boolean modifiedWithoutChange = modifiedNew.contains(newSeg.inkRange());
        
        Segment oldSeg = oldSegments.get(i);
        boolean modifiedOldSeg = modifiedOld.contains(oldSeg.inkRange());
        // After this line the flag is true only when neither segment lies in its field's tag range
        // 5. A timestamp difference counts only for such untagged segments.
        modifiedWithoutChange = (!modifiedWithoutChange) && (!modifiedOldSeg);
        Candidate selectedNewCandidate = newSeg.selectedCandidate();
        // A pair differs on a changed label, on a change in range kind 2 or 4, or on a timestamp
        // change for an untagged segment that is neither a line break nor a space.
        if (((!selectedNewCandidate.isLineBreak()) && (!selectedNewCandidate.isSpace()) && (!newSeg.timeStamp().equals(oldSeg.timeStamp())) && 
          (modifiedWithoutChange)) || 
          
          (!selectedNewCandidate.label().equals(oldSeg.selectedCandidate().label())) || 
          (newSeg.inkRange().is(2) != oldSeg.inkRange().is(2)) || 
          (newSeg.inkRange().is(4) != oldSeg.inkRange().is(4)))
        {
          changed = true;
          break;
        }
      }
    }
    return changed;
  }
  
  /**
   * Chooses whether the solved field is reformatted through fontifyField, stores the result as
   * lastField, and animates it through buildFontifiedField. It returns true only when no write is
   * pending at both checks. Example: fontifyForced with a previously fontified field and a
   * FONTIFY-only model takes the classic path and is reformatted.
   */
  private boolean fontify(InkField inInkField, boolean previouslyFontified, Model inModel, boolean resetRecoItem, long overridingAnimationDuration, boolean resetInkField, long removeItemDuration)
  {
    if (DEBUG) {
      Log.i(RECO_TAG, "launchFontification");
    }
    boolean isRecoFinished = false;
    if (!this.pendingWrite)
    {
      InkField fontifiedField = new InkField(inInkField);
      // Applies when the field was not fontified before, flag bit 0x2 is set, and the model
      // carries none of PEN_UP, FLOW, CLEAR, FONTIFY or FORCE.
      boolean undoRegressionTest = (!previouslyFontified) && ((this.flags & 0x2) > 0) && ((inModel.getFlags() & Model.FLAG_PEN_UP) <= 0) && ((inModel.getFlags() & Model.FLAG_FLOW) <= 0) && ((inModel.getFlags() & Model.FLAG_CLEAR) <= 0) && ((inModel.getFlags() & Model.FLAG_FONTIFY) <= 0) && ((inModel.getFlags() & Model.FLAG_FORCE) <= 0);
      
      // Flow fontification needs FLOW in the model with flag bit 0x4 clear.
      boolean flowFontification = (!undoRegressionTest) && ((this.flags & 0x4) <= 0) && ((inModel.getFlags() & Model.FLAG_FLOW) > 0);
      
      boolean typeFourRemovalBitwiseOperand = ((inModel.getFlags() & Model.FLAG_FONTIFY) > 0) || ((inModel.getFlags() & Model.FLAG_FORCE) > 0);
      
      boolean classicFontification = (!undoRegressionTest) && (!flowFontification) && (previouslyFontified) && (typeFourRemovalBitwiseOperand) && ((inModel.getFlags() & Model.FLAG_PEN_UP) <= 0);
      
      // This case never reaches fontifyField by itself. It only keeps clearFontification from
      // being chosen for an unfontified FONTIFY/FORCE request without pen-up.
      boolean typeFourFlowFontification = (!undoRegressionTest) && (!flowFontification) && (!classicFontification) && (!previouslyFontified) && (typeFourRemovalBitwiseOperand) && ((inModel.getFlags() & Model.FLAG_PEN_UP) <= 0);
      
      boolean clearFontification = (!undoRegressionTest) && (!classicFontification) && (!typeFourFlowFontification) && ((inModel.getFlags() & Model.FLAG_CLEAR) > 0);
      
      // Only these cases run fontifyField. Every other combination keeps a plain copy of the input
      // field.
      boolean castedField = (undoRegressionTest) || (classicFontification) || ((flowFontification) && (!clearFontification)) || ((clearFontification) && (previouslyFontified));
      if (castedField) {
        fontifiedField = fontifyField(inInkField, inModel);
      }
      if (!this.pendingWrite)
      {
        synchronized (this.lock)
        {
          if ((inModel.getFlags() & Model.FLAG_PEN_UP) > 0) {
            this.undoCounter += 1;
          }
          if (previouslyFontified)
          {
            if (DEBUG) {
              Log.d(RECO_TAG, "Update beautified undo cache with: " + fontifiedField.topLevelSegment().selectedCandidate().label());
            }
            this.undoCache = new InkField(fontifiedField);
          }
          this.lastField = new InkField(fontifiedField);
          // Without pen-up the formatted field is handed back to the input method, without
          // restarting the flow timer, so the next result is compared against it.
          if ((inModel.getFlags() & Model.FLAG_PEN_UP) <= 0)
          {
            recognizeField(fontifiedField, inModel, false);
          }
          // The unformatted input serves as the reference, so segment i of the output is animated
          // from segment i of the input.
          buildFontifiedField(fontifiedField, inInkField, resetRecoItem, overridingAnimationDuration);
          
          isRecoFinished = true;
        }
        if ((inModel.getFlags() & Model.FLAG_PEN_UP) <= 0) {
          sendLayoutInfo(this.inputMethod.field());
        }
      }
    }
    return isRecoFinished;
  }
  
  /**
   * Returns the longest animation needed by any segment outside the new field's tag range 5, or 0
   * when there is no old field or every segment is tagged. Per segment, (|Δheight| + |Δcentre x| +
   * |Δcentre y| + |Δwidth|)/4·15 is clamped to 400–600. Example: deltas 10, 10, 0, 20 give 40/4·15
   * = 150, raised to 400.
   */
  private static long calculateAnimationDuration(InkField newField, InkField oldField)
  {
    if (DEBUG) {
      Log.i(RECO_TAG, "calculateBestAnimationDuration");
    }
    long newItemTimestamp = 0L;
    

    List<Segment> newSegments = newField.segments(5);
    List<Segment> oldSegments = oldField == null ? null : oldField.segments(5);
    
    InkRange modifiedRange = newField.tagRange(5);
    
    int nbSegments = newSegments.size();
    for (int i = 0; i < nbSegments; i++)
    {
      Segment newSegment = newSegments.get(i);
      Segment oldSegment;

      if (oldSegments != null) {
        oldSegment = oldSegments.get(i);
      } else {
        oldSegment = null;
      }
      int mod = modifiedRange.contains(newSegment.inkRange()) ? 1 : 2;
      if (oldSegment != null)
      {
        
        if (mod == 2)
        {
          float errorEstimation = Math.abs(newSegment.inkRange().barycenter().x() - oldSegment.inkRange().barycenter().x()) + Math.abs(newSegment.inkRange().barycenter().y() - oldSegment.inkRange().barycenter().y()) + Math.abs(newSegment.inkRange().boundingRect().width() - oldSegment.inkRange().boundingRect().width());
          
          long duration = (long)Math.min(600.0F, Math.max(400.0F, (Math.abs(newSegment.inkRange().boundingRect().height() - oldSegment.inkRange().boundingRect().height()) + errorEstimation) / 4.0F * 15.0F));
          
          newItemTimestamp = Math.max(newItemTimestamp, duration);
        }
      }
    }
    return newItemTimestamp;
  }
  
  /**
   * Measures each segment's normalized label with the two typefaces at text size 100 and scales
   * the union box of each label into units of half the height of "2". It then lets Formatter lay
   * the field out inside the font rect. It returns inField itself when there are no segments, and
   * an unformatted copy during a pending write.
   */
  private InkField fontifyField(InkField inField, Model inNewModel)
  {
    if (DEBUG)
    {
      Log.d(RECO_TAG, "Fontify InkField: " + inField.selectedLabel());
      this.uiHandler.sendMessage(this.uiHandler.obtainMessage(12, RECO_TAG));
    }
    Rect fontRect = computeFontRect();
    
    float marginBand = (fontRect.width() + fontRect.height()) / 2.0F;
    // Half the average of the rect's width and height, divided by 30: an 800×400 font rect gives
    // 600/30 = 20, the smallest midline shift allowed below.
    float xHeightMinimum = marginBand / 30.0F;
    
    Typeface primary = this.primaryTypeface;
    
    Typeface secondary = this.secondaryTypeface;
    
    if (DEBUG) {
      Log.d(RECO_TAG, "getDefaultTwoHeight for " + "2");
    }
    // The height of the glyph "2" is measured once and cached
    if (this.defaultTextHeight == -1.0F)
    {
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      if (primary != null) {
        paint.setTypeface(primary);
      }
      if ("2".matches("\\p{L}\\p{M}*|^d\\p{L}\\p{M}*$"))
      {
        if (secondary != null)
        {
          paint.setTypeface(secondary);
          paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC));
        }
        else
        {
          paint.setTextSkewX(-0.25F);
        }
      }
      paint.setTextSize(100.0F);
      android.graphics.Rect bounds = new android.graphics.Rect();
      paint.getTextBounds("2", 0, 1, bounds);
      
      this.defaultTextHeight = bounds.height();
    }
    float glyphHeight = this.defaultTextHeight / 2.0F;
  
    List<Segment> segList = inField.segments(5);
    int nbNewSegments = segList.size();
    if (nbNewSegments > 0)
    {
      Iterator<Segment> iterator = segList.iterator();
      List<Rect> rectList = new ArrayList();
      while (iterator.hasNext()) {
        Segment segment = iterator.next();
        String freeManString = SymbolNormalizer.normalize(segment.selectedCandidate().label());
        float segmentStartPos = 0.0F;
        if ((inNewModel.getFlags() & Model.FLAG_PEN_UP) > 0) {
          segmentStartPos = segment.inkRange().boundingRect().left();
        }
        List charRectList = TextMeasurer.getCharacterBoxes(this.primaryTypeface, this.secondaryTypeface, freeManString, 100.0F);
        // A minus sign is re-centred vertically on the middle of the "=" glyph box, keeping its
        // own height.
        if (freeManString.compareTo("-") == 0)
        {
          List charRectListForMins = TextMeasurer.getCharacterBoxes(this.primaryTypeface, this.secondaryTypeface, "=", 100.0F);
          
          RectF minusGlyphRect = (RectF)charRectListForMins.get(0);
          float minusRectCenter = minusGlyphRect.top + minusGlyphRect.height() / 2.0F;
        
          float centeredTopMinus = minusRectCenter - ((RectF)charRectList.get(0)).height() / 2.0F;
          
          float minusHeight = ((RectF)charRectList.get(0)).height();
          ((RectF)charRectList.get(0)).top = centeredTopMinus;
          ((RectF)charRectList.get(0)).bottom = (centeredTopMinus + minusHeight);
        }
        // Labels that yield no boxes add nothing, so the box list can hold fewer entries than
        // there are segments.
        if (charRectList.size() > 0)
        {
          Iterator<RectF> sumRectIterator = charRectList.iterator();
          if (sumRectIterator.hasNext())
          {
            Rect unionRect = ItemManager.toRect(sumRectIterator.next());
            while (sumRectIterator.hasNext())
            {
              Rect charRect = ItemManager.toRect(sumRectIterator.next());

              unionRect = unionRect.united(charRect);
            }
            rectList.add(unionRect);
          }
        }
      }
      List fontSpaceRectList = new ArrayList();
      
      Rect markRect = computeFontRect();
     
      for (Rect rect : rectList)
      {
       Rect fontSpaceRect = new Rect();
        // Converts to font-space units: with a cached height of 70, glyphHeight is 35 and a box 70
        // wide becomes 2 units.
        fontSpaceRect.setX(rect.left() / glyphHeight);
        fontSpaceRect.setY(rect.top() / glyphHeight);
        fontSpaceRect.setWidth(rect.width() / glyphHeight);
        fontSpaceRect.setHeight(rect.height() / glyphHeight);
        fontSpaceRectList.add(fontSpaceRect);
      }
      InkField newField = new InkField(inField);
      if (!this.pendingWrite)
      {
        float baseLineTopMargin = newField.topLevelSegment().midlineShift();
        if (baseLineTopMargin < xHeightMinimum)
        {
          Segment seg = newField.topLevelSegment();
          seg.setMidlineShift(xHeightMinimum);
          newField.setTopLevelSegment(seg);
        }
        return Formatter.fontifyCalculationField(newField, fontSpaceRectList, markRect);
      }
      return newField;
    }
    return inField;
  }
  
  /**
   * Posts message 15 with the top-level baseline and midline shift as a GridPoint. It posts null
   * when the field is null or has no segments of the chosen kind, checked in order 8, then 12,
   * then 5.
   */
  private void sendLayoutInfo(InkField field)
  {
    if (field != null)
    {
      List targetList = field.segments(5);
     
      if (!field.segments(8).isEmpty()) {
        targetList = field.segments(8);
        
      } else if (!field.segments(12).isEmpty()) {
        targetList = field.segments(12);
      }
      if (targetList.size() == 0)
      {
        this.uiHandler.sendMessage(this.uiHandler.obtainMessage(15, null));
      }
      else
      {
        float charHeighAbovePaperLine = field.topLevelSegment().baseline();
        float charHeightBelowPaperLine = field.topLevelSegment().midlineShift();
        
        GridPoint writingBlockHeight = new GridPoint(charHeighAbovePaperLine, charHeightBelowPaperLine);
        
        this.uiHandler.sendMessage(this.uiHandler.obtainMessage(15, writingBlockHeight));
      }
    }
    else
    {
      this.uiHandler.sendMessage(this.uiHandler.obtainMessage(15, null));
    }
  }
  
  private void sendSolverFlag(boolean solveFlag)
  {
    this.messageThread.sendMessage(this.messageThread.obtainMessage(13, Boolean.valueOf(solveFlag)));
  }
  
  /**
   * Polls pendingWrite once a millisecond for at most 1000 iterations and returns early once a new
   * write starts. An interruption is only printed, and polling continues.
   */
  private void waitMillis(int duration)
  {
    long i = 0L;
    while ((!this.pendingWrite) && (i < 1000L))
    {
      i += 1L;
      try
      {
        Thread.sleep(1L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Detaches the stylus listener and interrupts the editor thread. Afterwards isLoaded reports
   * false, because stylusListener is null.
   */
  public final void shutdown()
  {
    if (this.inputMethod != null) {
      this.inputMethod.setListener(null);
    }
    this.stylusListener = null;
    
    this.messageThread.interrupt();
  }
  
  public final void setTopMargin(float topMargin)
  {
    this.topMargin = topMargin;
  }
  
  /**
   * Sets the flow id that handleRecoResult accepts; results tagged with any other session id are
   * ignored.
   */
  public final void setFlowMarker(int flowMarker)
  {
     if (DEBUG) {
      Log.i(RECO_TAG, "Flow marker synchronization (" + flowMarker + ")");
     }
    this.flowMarker.set(flowMarker);
  }
  
  public final void setStrokeTimeout(long timeout)
  {
    this.strokeTimeout = timeout;
  }
  
  /**
   * Keeps only the PEN_UP bit of the current session model, then starts the stroke and cancels any
   * pending flow timeout. After onConfigurationError the input method is null, and the resulting
   * NullPointerException is logged, not thrown.
   */
  public final void penDown(PointF p)
  {
    if (DEBUG) {
      Log.d("Recognizer", "penDown");
    }
    try
    {
      Session2 session = Session2.current(0);
      if (session != null) {
        Session2.setModel(0, new Model(session.getModel().getFlags() & Model.FLAG_PEN_UP));
      }
      this.inputMethod.penDown();
      this.inputMethod.penMove(new Point(p.x, p.y));
      this.flowTrigger.cancel();
    }
    catch (NullPointerException e)
    {
      Log.e(RECO_TAG, e.getMessage(), e);
    }
  }
  
  /**
   * Acts only while a write is pending. The last point is sent, pendingWrite is cleared and the
   * stroke closed, then the flow timer starts. stylusListener must have been created by
   * loadResources.
   */
  public final void penUp(PointF p, List userParams)
  {
    if (this.pendingWrite)
    {
      this.inputMethod.penMove(new Point(p.x, p.y));
      this.pendingWrite = false;
      this.inputMethod.penUpWithUserParams(userParams, null);
      this.flowTrigger.start(this.strokeTimeout);
      
      this.stylusListener.setPending();
    }
  }
  
  public final void setViewBounds(RectF visibleBounds)
  {
    this.viewBounds = visibleBounds;
  }
  
  public final void setPrimaryTypeface(Typeface primaryTypeface)
  {
    this.primaryTypeface = primaryTypeface;
  }
  
  /**
   * A null listener is removed from both dispatchers and the input method is deleted. A non-null
   * listener is added to both without removing one registered earlier.
   */
  @Override
  public final void setListener(EditorListener ___listener)
  {
    if (___listener == null)
    {
      this.uiHandler.removeListener(this.listener);
      this.messageThread.removeListener(this.listener);
      
      this.listener = null;
      if (this.inputMethod != null) {
        this.inputMethod.delete();
      }
      System.gc();
    }
    else
    {
      this.listener = ___listener;
      this.uiHandler.addListener(___listener);
      this.messageThread.addListener(___listener);
    }
  }
  
  /**
   * Rebuilds a field from the items that ItemManager validates and submits it with
   * FLAG_INPUT_METHOD and the flow timer enabled. Unpinned, unselected root elements become text
   * segments with one char box per rect. Incomplete strokes of hidden nodes become pending stroke
   * items.
   */
  public final void onInkInput(ItemManager m)
  {
    InkField inInkField = new InkField();
    synchronized (this.lock)
    {
      if (m.hasActiveItems())
      {
        List<ItemResult> itemResults = new ArrayList();
        if (m.validate(itemResults))
        {
          List<BlockData> blockList = new ArrayList();
          List<InkItem> strokeList = new ArrayList();
          
          for (int i = 0; i < itemResults.size(); i++)
          {
            ItemResult item = itemResults.get(i);
            Node node = item.getItem().element;
            if (node.isRoot())
            {
              Element label = (Element)node;
              List blockSolutions = item.getSolutions();
              if ((!label.isPinned()) && (!label.isSelected()))
              {
                boolean hasNextItem = i + 1 < itemResults.size();
                boolean nextItemIsEditable = (hasNextItem) && (itemResults.get(i + 1).getItem().element.isRoot()) && (((Element)itemResults.get(i + 1).getItem().element).isEditable());
                
                BlockData bd = new BlockData();
                // A square root followed by its editable radicand is merged into one block
                if ((hasNextItem) && (nextItemIsEditable) && ("\u221a".equals(label.getText())))
                {
                  List nextBlockSolutions = itemResults.get(i + 1).getSolutions();
                 
                  bd.setText(label.getText());
                  
                  for (RectF rectF : (List<RectF>) blockSolutions) {
                    bd.addRect(rectF);
                  }
                  for (RectF rectF : (List<RectF>) nextBlockSolutions) {
                    bd.addRect(rectF);
                  }
                  i++;
                }
                else
                {
                  bd.setText(label.getText());
                  bd.setRects(blockSolutions);
                }
                bd.setTimestamp(label.getTimestamp());
                blockList.add(bd);
              }
            }
            else if (node.isHidden())
            {
              StrokeNode stroke = node.getStroke();
              if (!stroke.isComplete())
              {
                VoTimeStamp timestamp = new VoTimeStamp();
                InkItem inkItem = createStrokeItem(stroke, timestamp);
                strokeList.add(inkItem);
              }
            }
          }
          if (blockList.size() > 0)
          {
            String label;
            for (BlockData bd : blockList)
            {
              List<InkItem> charRectList = new ArrayList();
              label = bd.getText();
              for (RectF rect : (List<RectF>) bd.getRects())
              {
                Rect newRect = ItemManager.toRect(rect);
                InkItem inkItem = InkItem.createCharBox(newRect, new VoTimeStamp(bd.getTimestamp()));
                charRectList.add(inkItem);
              }
              if (DEBUG) {
                Log.d(RECO_TAG, "label = " + label);
              }
              Candidate selChar = new Candidate();
              // Each block becomes a segment holding a single type-5 candidate with the block
              // text, followed by one InkRange per char box, grafted in block order.
              selChar.setType(5);
              selChar.setLabel(label);
              
              Segment segment = new Segment();
              segment.append(selChar);
              segment.selectLastCandidate();
              for (InkItem charRectItem : charRectList) {
                segment.append(new InkRange(charRectItem));
              }
              inInkField = inInkField.grafted(InkField.fromSegment(segment));
            }
            if (DEBUG) {
              Log.d(RECO_TAG, "Input Method InkField  = " + this.inputMethod.field().topLevelSegment().selectedCandidate().label());
            }
          }
          Segment newTopLevel = inInkField.topLevelSegment();
          // Baseline and midline shift are carried over from lastField so the rebuilt field keeps
          // the current layout.
          newTopLevel.setBaseline(this.lastField.topLevelSegment().baseline());
          newTopLevel.setMidlineShift(this.lastField.topLevelSegment().midlineShift());
          InkField newField = InkField.fromSegment(newTopLevel);
          if (strokeList.size() > 0) {
            newField.setPendingStrokes(strokeList);
          }
          Model model = new Model(Model.FLAG_INPUT_METHOD);
          recognizeField(newField, model, true);
        }
      }
    }
  }
  
  /**
   * Resubmits the current field with its tag range 5 removed. It does so when a flow pass applies
   * (flag 0x4 clear, a pending type-4 item, a non-empty tag range) or when flag bit 0x2 is set. A
   * flow pass also adds FLOW to the caller's model.
   */
  public final void requestSolve(Model inModel)
  {
    if (this.inputMethod != null) {
      synchronized (this.lock)
      {
        InkField inField = new InkField(this.inputMethod.field());
        if (!InkFieldUtils.isBlank(inField))
        {
          boolean shouldSolve = (this.flags & 0x4) <= 0;
          
          boolean fontifiedInkField = InkFieldUtils.hasPendingType4(inField);
          
          boolean modifiedInkField = !inField.tagRange(5).isEmpty();
          
          boolean flowPass = (shouldSolve) && (fontifiedInkField) && (modifiedInkField);
          if ((flowPass) || ((this.flags & 0x2) != 0))
          {
            List<InkField> blocks = new ArrayList();
            InkRange modifiedRange = inField.tagRange(5);
            List<Segment> snapshotSegmentList = inField.segments(5);
            for (Segment segment : snapshotSegmentList) {
              if (!modifiedRange.intersects(segment.inkRange())) {
                blocks.add(InkField.fromSegment(segment));
              }
            }
            // Keeps only segments that do not intersect the tagged range, in their original order.
            InkField newField = InkField.grafted(blocks, 0);
            if (flowPass) {
              inModel.setFlags(inModel.getFlags() | Model.FLAG_FLOW);
            }
            InkLayout LayoutItem = inField.inkLayout();
            LayoutItem.setModifiers(16);
            newField.setInkLayout(LayoutItem);
            // On a flow pass the full field becomes the reference. Otherwise an empty reference
            // makes any non-blank result count as changed.
            if (flowPass) {
              this.lastField = new InkField(inField);
            } else {
              this.lastField = new InkField();
            }
            recognizeField(newField, inModel, false);
          }
        }
      }
    }
  }
  
  public final void setFieldFormatter(Transformer formatter)
  {
    this.fieldFormatter = new FieldBuilder(formatter);
  }
  
  /**
   * Stores a copy of inInkField as lastField after appending the marker, so the stored reference
   * includes the marker item.
   */
  public final void initRecoInkField(InkField inInkField)
  {
    if (DEBUG) {
      Log.d(RECO_TAG, "initRecoInkField");
    }
    Model model = new Model();
    appendSyncMarker(inInkField, model);
    this.lastField = new InkField(inInkField);
  }
  
  /**
   * Does nothing once the input method is null. The flow marker is appended before setField, so
   * every field the input method receives carries one.
   */
  public final void recognizeField(InkField inInkField, Model inModel, boolean enableFlowTriggerOnModification)
  {
    if (this.inputMethod != null) {
      if (enableFlowTriggerOnModification) {
        this.flowTrigger.start(this.strokeTimeout);
      }
      appendSyncMarker(inInkField, inModel);
      
      this.inputMethod.setField(inInkField);
    }
  }
  
  /**
   * Handles a recognition result only when it belongs to the current flow. It runs when the result
   * is not final, or its model carries PEN_UP, and either the field changed, PEN_UP is set or
   * CLEAR is set. It then optionally solves, fontifies, records undo steps and posts messages 17
   * and 6. Final results without pen-up are posted only as message 10.
   */
  public final void handleRecoResult(InkField inkField, boolean newResultStackIsFinal)
  {
    if (DEBUG) {
      Log.i(RECO_TAG, "recoDone");
    }
    Model inModel = new Model();
    Session2 currentSession = Session2.current(0);
    if (currentSession != null)
    {
      inModel = currentSession.getModel();
      // Results from an older flow are dropped until the recognizer catches up
      if (currentSession.getId() != this.flowMarker.intValue())
      {
        if (DEBUG) {
          Log.i(RECO_TAG, "Flow sync pending, update canceled (state: " + currentSession.getId() + ", recognizer:" + this.flowMarker.intValue() + ")");
        }
        return;
      }
    }
    if (BuildConfig.BENCHMARK) {
      Log.d("TIME_BENCHMARKING", "Time beetween last penup and reco:" + (System.nanoTime() - lastPenUpTime));
    }
    // A result counts as pen-up only when it is final and the session model has PEN_UP. A
    // non-final result is neither pen-up nor pen-down.
    boolean isPenUp = ((inModel.getFlags() & Model.FLAG_PEN_UP) > 0) && (newResultStackIsFinal);
    
    boolean isPenDown = ((inModel.getFlags() & Model.FLAG_PEN_UP) <= 0) && (newResultStackIsFinal);
    
    this.uiHandler.sendMessage(this.uiHandler.obtainMessage(10, null));
    if (DEBUG)
    {
      Log.d(RECO_TAG, "Before fontification, Current InkField: $" + this.lastField.selectedLabel() + ", New InkField: $" + inkField.selectedLabel() + ", Recognizer flow marker: " + this.flowMarker.intValue());
      
      Log.d(RECO_TAG, "Reference fontified: " + InkFieldUtils.hasPendingType4(this.lastField));
      Log.d(RECO_TAG, "Result fontified: " + InkFieldUtils.hasPendingType4(inkField));
      Log.d(RECO_TAG, "Has changed: " + hasFieldChanged(inkField, this.lastField));
    }
    if ((!isPenDown) && ((hasFieldChanged(inkField, this.lastField)) || ((inModel.getFlags() & Model.FLAG_PEN_UP) > 0) || 
        ((inModel.getFlags() & Model.FLAG_CLEAR) > 0)))
    {
      if (this.pendingWrite)
      {
        if (DEBUG) {
          Log.d(RECO_TAG, "There is a pending write");
        }
      }
      else
      {
        if (DEBUG) {
          Log.i(RECO_TAG, "Handle recognition result");
        }
        if (DEBUG)
        {
          Log.d(RECO_TAG, "Will update interface based on result inkField and recoItem list :\n");
          this.uiHandler.sendMessage(this.uiHandler.obtainMessage(12, RECO_TAG));
          
          Log.d(RECO_TAG, "handleRecognitionResult selected candidate : " + inkField.topLevelSegment().selectedCandidate().label());
        }
        boolean hasFontifiedCell = InkFieldUtils.hasPendingType4(inkField);
        // Solving needs no pending write, a non-blank field and an empty tag range 5.
        boolean allowSolving = (!this.pendingWrite) && (!InkFieldUtils.isBlank(inkField)) && (inkField.tagRange(5).isEmpty());
        
        InkField solvedInkField;
        // With bit 0x4 clear this skips solving whenever FLOW is absent. With 0x4 set it skips
        // only when solving is disallowed, the result is pen-up, or there is no input method.
        // Example: 0x4 clear, FLOW set, solvable, not pen-up: solving goes on.
        if ((((this.flags & 0x4) <= 0) && ((inModel.getFlags() & Model.FLAG_FLOW) <= 0) && (((inModel.getFlags() & Model.FLAG_CLEAR) <= 0) || ((this.flags & 0x4) <= 0)) && (((inModel.getFlags() & Model.FLAG_FORCE) <= 0) || ((this.flags & 0x4) <= 0))) || (!allowSolving) || (isPenUp) || (this.inputMethod == null))
        {
          if (allowSolving) {
            sendSolverFlag(false);
          }
          solvedInkField = inkField;
        }
        else if (((inModel.getFlags() & Model.FLAG_CLEAR) > 0) && ((inModel.getFlags() & Model.FLAG_FLOW) <= 0) && (!InkFieldUtils.hasPendingType4(inkField)))
        {
          sendSolverFlag(false);
          solvedInkField = inkField;
        }
        else if (this.fieldFormatter != null)
        {
          solvedInkField = this.fieldFormatter.convert(inkField);
        }
        else
        {
          // The solver may flip the flag. The new value is kept and posted to the editor thread.
          AtomicBoolean solveFlag = new AtomicBoolean(this.solveFlag);
         
          solvedInkField = this.inputMethod.solve(inkField, this.strokeIndex, solveFlag, this.solveLimit, new Char("."), this.solveDepth);
          
          this.solveFlag = solveFlag.get();
          
          sendSolverFlag(this.solveFlag);
        }
        if (DEBUG) {
          Log.d(RECO_TAG, "Solver result: " + solvedInkField.topLevelSegment().selectedCandidate().label());
        }
        Model plainRecognitionModel = new Model(inModel);
        // The copy handed to fontify carries PEN_UP only for a final pen-up result.
        plainRecognitionModel.setFlags(isPenUp ? plainRecognitionModel.getFlags() | Model.FLAG_PEN_UP : plainRecognitionModel.getFlags() & ~Model.FLAG_PEN_UP);
        
        // Passed as hasGivenDuration with a duration of 0, so CLEAR, FONTIFY and FORCE results
        // appear without animation.
        boolean underSurfCombo = ((inModel.getFlags() & Model.FLAG_CLEAR) > 0) || ((inModel.getFlags() & Model.FLAG_FONTIFY) > 0) || ((inModel.getFlags() & Model.FLAG_FORCE) > 0);
        
        boolean previouslyFontified = ((inModel.getFlags() & Model.FLAG_FONTIFY) > 0) || ((inModel.getFlags() & Model.FLAG_FORCE) > 0) || (((inModel.getFlags() & Model.FLAG_CLEAR) > 0) && (hasFontifiedCell));
        if (fontify(solvedInkField, previouslyFontified, plainRecognitionModel, underSurfCombo, 0L, underSurfCombo, 0L))
        {
          if (!isPenUp)
          {
            InkField oldRecoInkField = new InkField(this.undoCache);
            synchronized (this.lock)
            {
              // An undo step is recorded only when the content changed, or the presence of a
              // pending type-4 item changed, since the last cached state. Clears update the cache
              // without posting operations.
              if ((hasFieldChanged(this.lastField, oldRecoInkField)) || (InkFieldUtils.hasPendingType4(this.lastField) != InkFieldUtils.hasPendingType4(oldRecoInkField)))
              {
                if ((inModel.getFlags() & Model.FLAG_CLEAR) <= 0)
                {
                  addUndoRedoSteps(this.undoCache, this.lastField, inModel);
                  this.undoCounter = 0;
                }
                if (DEBUG) {
                  Log.d(RECO_TAG, "Update undo cache with: " + this.lastField.topLevelSegment().selectedCandidate().label());
                }
                this.undoCache = new InkField(this.lastField);
              }
            }
          }
          this.uiHandler.sendMessage(this.uiHandler.obtainMessage(17, this.lastField));
        }
        currentSession = Session2.current(0);
        if ((currentSession == null) && (DEBUG))
        {
          Log.i(RECO_TAG, "handleRecognitionResult unable to identify current context");
        }
        // A non-final result during pen-up posts whether ink is present, then drops PEN_UP from
        // the session model so later results are not treated as pen-up.
        if (((inModel.getFlags() & Model.FLAG_PEN_UP) > 0) && (!isPenUp))
        {
          boolean isInkInput = true;
          if (InkFieldUtils.isBlank(inkField)) {
            isInkInput = false;
          }
          this.uiHandler.sendMessage(this.uiHandler.obtainMessage(18, Boolean.valueOf(isInkInput)));
          if (currentSession != null)
          {
            currentSession.getModel().setFlags(currentSession.getModel().getFlags() & ~Model.FLAG_PEN_UP);
           
            Session2.setModel(0, currentSession.getModel());
          }
        }
        // CLEAR is consumed once per handled result, so later results are not treated as clears.
        if ((currentSession != null) && ((currentSession.getModel().getFlags() & Model.FLAG_CLEAR) > 0))
        {
          currentSession.getModel().setFlags(currentSession.getModel().getFlags() & ~Model.FLAG_CLEAR);
          Session2.setModel(0, currentSession.getModel());
        }
        if (DEBUG)
        {
          Log.d(RECO_TAG, "CalcItem after update interface : ");
          this.uiHandler.sendMessage(this.uiHandler.obtainMessage(12, RECO_TAG));
        }
        if (isPenUp) {
          waitMillis(1000);
        }
      }
      this.uiHandler.sendMessage(this.uiHandler.obtainMessage(6, inkField));
    }
    else if (DEBUG)
    {
      Log.d(RECO_TAG, "New recognition result ignored");
    }
    if (DEBUG) {
      Log.d(RECO_TAG, "Before fontification, Current InkField: $" + this.lastField.selectedLabel() + ", New InkField: $" + inkField.selectedLabel() + "$");
    }
    if (BuildConfig.BENCHMARK) {
      Log.d("TIME_BENCHMARKING", "Time beetween reco and reco handling(end of):" + (System.nanoTime() - lastPenUpTime));
    }
  }
  
  /**
   * Applies the default erase gesture to the current field and resubmits it. With a session,
   * PEN_UP is set first so the result is handled as a pen-up; without one, a null model is passed.
   * The solver flag is reset and the erased range is posted as message 7.
   */
  protected final void onEraseGestureDone(InkRange erasedRange)
  {
    if (DEBUG) {
      Log.i(RECO_TAG, "erasedGestureDone");
    }
    synchronized (this.lock)
    {
     InkField inkField = this.inputMethod.field();
      InkField newField = this.inputMethod.defaultEraseGesture(inkField, erasedRange);
      Session2 session = Session2.current(0);
      if (session == null)
      {
        recognizeField(newField, null, false);
        if (DEBUG) {
          Log.i(RECO_TAG, "Erase gesture unable to identify current context");
        }
      }
      else
      {
        session.getModel().setFlags(session.getModel().getFlags() | Model.FLAG_PEN_UP);
        recognizeField(newField, session.getModel(), false);
      }
      this.solveFlag = false;
      this.messageThread.sendMessage(this.messageThread.obtainMessage(7, erasedRange));
    }
  }
  
  /**
   * Creates session slot 0 and adopts its id as the flow marker, so the first results match, then
   * reports success to the editor thread.
   */
  protected final void onConfigured(boolean success)
  {
    if (DEBUG) {
      Log.d(RECO_TAG, "configuration end");
    }
    int initialFlowMarker = Session2.create(0);
    this.flowMarker.set(initialFlowMarker);
    
    this.messageThread.sendMessage(this.messageThread.obtainMessage(2, Boolean.TRUE));
  }
  
  /**
   * Reports the error and failure, then drops the input method. Afterwards recognizeField,
   * requestSolve, exportArchive, isFieldEmpty and the formatters return early or return defaults.
   */
  protected final void onConfigurationError()
  {
    if (DEBUG) {
      Log.d(RECO_TAG, "configurationError");
    }
    this.messageThread.sendMessage(this.messageThread.obtainMessage(3, "Configuration listener forwards an error"));
    
    this.messageThread.sendMessage(this.messageThread.obtainMessage(2, Boolean.valueOf(false)));
    
    this.inputMethod = null;
  }
  
  @Override
  public final void onTimeout()
  {
    this.messageThread.sendMessage(this.messageThread.obtainMessage(9, null));
  }
  
  /**
   * Returns the field object held in lastField, not a copy.
   */
  public final InkField getInkField()
  {
    synchronized (this.lock)
    {
      return this.lastField;
    }
  }
  
  public final int getFlags()
  {
    return this.flags;
  }
  
  /**
   * Returns the value stored by setContextFlags.
   */
  public final int getContextFlags()
  {
    return this.strokeIndex;
  }
  
  public final int getSolveLimit()
  {
    return this.solveLimit;
  }
  
  /**
   * Serializes the input method's current field. When there is no input method, or the write
   * fails, the returned array is empty.
   */
  public final byte[] exportArchive()
  {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    
   Archive archive = new Archive();
    if (this.inputMethod != null) {
      synchronized (this.lock)
      {
        archive.writeInkField(this.inputMethod.field());
        try
        {
          stream.write(archive.getBytes());
        }
        catch (IOException e)
        {
          if (DEBUG) {
            Log.d("Recognizer", "Unable to serialize field");
          }
          e.printStackTrace();
        }
      }
    }
    return stream.toByteArray();
  }
  
  /**
   * Reads a field from the archive and submits it without starting the flow timer.
   * keepStrokeHistory selects a model with no flags; otherwise FLAG_CLEAR is used. The load counts
   * as successful when the version reported before reading equals the one after.
   */
  public final boolean restoreArchive(byte[] data, boolean keepStrokeHistory)
  {
    int inFlags = Model.FLAG_CLEAR;
    boolean isLoaded = false;
    Archive archive = new Archive(data);
    
    long currentVersion = archive.getVersion();
    InkField calculationField = archive.readInkField(null);
    
    isLoaded = currentVersion == archive.getVersion();
    
    Model inModel = null;
    if (isLoaded) {
      synchronized (this.lock)
      {
        inModel = new Model(keepStrokeHistory ? 0 : inFlags);
        
        recognizeField(calculationField, inModel, false);
      }
    }
    return isLoaded;
  }
  
  public final void setBottomMargin(float bottomMargin)
  {
    this.bottomMargin = bottomMargin;
  }
  
  /**
   * Writes solveDepth, the final solve argument; getSolveLimit returns the value set by
   * setCandidateCount instead.
   */
  public final void setSolveLimit(int limit)
  {
    this.solveDepth = limit;
  }
  
  /**
   * Ignored unless a write is pending.
   */
  public final void penMove(PointF p)
  {
    if (this.pendingWrite) {
      this.inputMethod.penMove(new Point(p.x, p.y));
    }
  }
  
  public final void setSecondaryTypeface(Typeface secondaryTypeface)
  {
    this.secondaryTypeface = secondaryTypeface;
  }
  
  /**
   * Ends the stroke without a pen-up, so the flow timer is not started.
   */
  public final void abortPen()
  {
    this.inputMethod.penAbort();
    this.pendingWrite = false;
  }
  
  /**
   * Insets the view by the four margins, each a fraction of a quarter of the view size. An 800×400
   * view with margins of 0.1 gives x 20, y 10, width 760 and height 380, passed as a Rect's third
   * and fourth values.
   */
  private Rect computeFontRect()
  {
    float rectWidth = this.viewBounds.width();
    float rectHeight = this.viewBounds.height();
    
    float marginTop = rectHeight / 4.0F * this.topMargin;
    float marginBottom = rectHeight / 4.0F * this.bottomMargin;
    float marginLeft = rectWidth / 4.0F * this.leftMargin;
    float marginRight = rectWidth / 4.0F * this.rightMargin;
    
    float rectRight = rectWidth - marginLeft - marginRight;
    float rectBottom = rectHeight - marginTop - marginBottom;
    return new Rect(marginLeft, marginTop, rectRight, rectBottom);
  }
  
  public final void setContextFlags(int flags)
  {
    this.strokeIndex = flags;
  }
  
  public final void setRightMargin(float rightMargin)
  {
    this.rightMargin = rightMargin;
  }
  
  /**
   * Only cancels the pending flow timeout; recognizer state is untouched.
   */
  public final void resetRecognition()
  {
    this.flowTrigger.cancel();
  }
  public final void setFontFlags(int flags)
  {
    this.flags = flags;
  }
  
  /**
   * Stores solveLimit, the value getSolveLimit returns and solve receives.
   */
  public final void setCandidateCount(int flags)
  {
    this.solveLimit = flags;
  }
  
  /**
   * False when there is no input method, not only when the field has content.
   */
  public final boolean isFieldEmpty()
  {
    return (this.inputMethod != null) && (InkFieldUtils.isBlank(this.inputMethod.field()));
  }
  
  public final boolean isPending()
  {
    return this.pendingWrite;
  }
  
  public final void setPending(boolean flag)
  {
    this.pendingWrite = flag;
  }
  
  /**
   * The three formatters differ only in the mode passed to Formatter, and each returns an empty
   * string without an input method.
   */
  public final String getOutputText()
  {
    if (this.inputMethod != null) {
      return Formatter.formatCalcOutput(this.inputMethod.field(), 0);
    }
    return new String();
  }
  
  public final String getFormattedResult()
  {
    if (this.inputMethod != null) {
      return Formatter.formatCalcOutput(this.inputMethod.field(), 2);
    }
    return new String();
  }
  
  public final String getFormattedSeparator()
  {
    if (this.inputMethod != null) {
      return Formatter.formatCalcOutput(this.inputMethod.field(), 3);
    }
    return new String();
  }
  
  public final void setLeftMargin(float leftMargin)
  {
    this.leftMargin = leftMargin;
  }
  
  /**
   * Submits an empty field, flagged CLEAR unless keepStrokeHistory is set. It then tells the
   * editor thread about the empty field and a cleared solver flag, resets the local flag, and
   * posts null layout info.
   */
  public final void clear(boolean keepStrokeHistory)
  {
    if (DEBUG) {
      Log.d(RECO_TAG, "clear");
    }
    InkField inInkField = new InkField();
    synchronized (this.lock)
    {
      recognizeField(inInkField, new Model(keepStrokeHistory ? 0 : Model.FLAG_CLEAR), false);
    }
    this.messageThread.sendMessage(this.messageThread.obtainMessage(6, inInkField));
    

    this.messageThread.sendMessage(this.messageThread.obtainMessage(13, Boolean.valueOf(false)));
    
    this.solveFlag = false;
    
    sendLayoutInfo(null);
  }
  
  /**
   * Fontifies the current field with a FONTIFY model, counting it as previously fontified when it
   * has a pending type-4 item. With flag bit 0x1 the field is first shrunk and shifted to fit
   * viewBounds, unless its box has zero width or height.
   */
  public final void fontifyForced(boolean hasGivenDuration, long animationDuration, boolean resetInkField, long removeItemDuration)
  {
    if (DEBUG) {
      Log.i(RECO_TAG, "launchFontificationForceDuration");
    }
    InkField inInkField;
    synchronized (this.lock)
    {
      inInkField = new InkField(this.inputMethod.field());
    }
    if ((this.flags & 0x1) > 0)
    {
      RectF writeSpace = this.viewBounds;
      
      Rect geomBox = inInkField.topLevelSegment().inkRange().boundingRect();
      if ((geomBox.width() != 0.0F) && (geomBox.height() != 0.0F))
      {
        if (!writeSpace.contains(new RectF(geomBox.left(), geomBox.top(), geomBox.right(), geomBox.bottom())))
        {
          float width = writeSpace.width();
          float height = writeSpace.height();
          
          float scaleWidth = geomBox.width() > width ? width / geomBox.width() : 1.0F;
          float scaleHeight = geomBox.height() > height ? height / geomBox.height() : 1.0F;
          
          // Uniform scale to fit. A 1000×200 box in a 500×400 view gives factors 0.5 and 1, so 0.5
          // is used. The transform has no offset, so scaling also moves the box toward the origin.
          float userScale = Math.min(scaleWidth, scaleHeight);
          
          Transform t = new Transform(userScale, userScale, 0.0F, 0.0F);
          inInkField = inInkField.mapped(t);
        }
        geomBox = inInkField.topLevelSegment().inkRange().boundingRect();
        // Shifts left or up only by the overflow past the right or bottom edge. A box ending at x
        // 620 in a view ending at 600 moves 20 units left; overflow past the left or top edge is
        // not corrected.
        if (!writeSpace.contains(new RectF(geomBox.left(), geomBox.top(), geomBox.right(), geomBox.bottom())))
        {
          float xDec = 0.0F;
          float yDec = 0.0F;
          
          float maxX = writeSpace.left + writeSpace.width();
          float maxY = writeSpace.top + writeSpace.height();
          if (geomBox.right() > maxX) {
            xDec = geomBox.right() - maxX;
          }
          if (geomBox.bottom() > maxY) {
            yDec = geomBox.bottom() - maxY;
          }
          Transform translation = new Transform(1.0F, 1.0F, -xDec, -yDec);
          inInkField = inInkField.mapped(translation);
          if (DEBUG)
          {
            Log.d(RECO_TAG, "Transform " + geomBox.right() + " " + maxX + " / " + geomBox.bottom() + " " + maxY);
            
            Log.d(RECO_TAG, "Transform -" + xDec + " -" + yDec);
          }
        }
      }
    }
    Model inModel = new Model(Model.FLAG_FONTIFY);
    fontify(inInkField, InkFieldUtils.hasPendingType4(inInkField), inModel, hasGivenDuration, animationDuration, resetInkField, removeItemDuration);
  }
  
  /**
   * Delegates to the stylus listener's pending state and is false before loadResources or after
   * shutdown.
   */
  public final boolean isLoaded()
  {
    return this.stylusListener != null ? this.stylusListener.isPending() : false;
  }
  
  /**
   * Builds the input method configuration from the resource files, the certificate and fixed
   * locale and timeout values, and selects gestures from flags. The StylusListener is created and
   * attached once; later calls reuse it and only mark it pending again. It returns true in every
   * case.
   */
  public final boolean loadResources(String resourcePath, String[] fileList, byte[] cert, int flags)
  {
    if (DEBUG) {
      Log.d(RECO_TAG, "Load recognizer resources");
    }
    boolean instanciated = this.stylusListener == null;
    if (instanciated) {
      this.stylusListener = new StylusListener(this);
    }
    this.stylusListener.setPending();
    

    this.inputConfig = new InputMethodConfig();
    
    this.inputConfig.setProductID(62191308);
    this.inputConfig.setCertificate(cert);
    
    
    for (String file : fileList)
    {
      // Joins directory and file name with exactly one separator: "res" with "/a.bin" and "res/"
      // with "a.bin" both give "res/a.bin".
      String normalizedDirName = resourcePath;
      if (!normalizedDirName.endsWith(File.separator)) {
        normalizedDirName = normalizedDirName + File.separator;
      }
      String normalizedFileName = file;
      if (normalizedFileName.startsWith(File.separator)) {
        normalizedFileName = normalizedFileName.substring(1);
      }
      this.inputConfig.addResource(normalizedDirName + normalizedFileName);
    }
    this.inputConfig.setLocale("Calculator");
    this.inputConfig.setFreezeTimeout(750);
    
    // All gestures in the mask are turned off first. Flag bits 0x1 or 0x4 then enable gesture 64,
    // and bits 0x2 or 0x4 enable gesture 256.
    this.inputMethod.disableGestures(4095);
    this.inputMethod.enableGestures(0);
    if (((flags & 0x1) == 1) || ((flags & 0x4) == 4)) {
      this.inputMethod.enableGestures(64);
    }
    if (((flags & 0x2) == 2) || ((flags & 0x4) == 4)) {
      this.inputMethod.enableGestures(256);
    }
    if (instanciated) {
      this.inputMethod.setListener(this.stylusListener);
    }
    this.inputMethod.setConfig(this.inputConfig);
    
    return true;
  }
}
