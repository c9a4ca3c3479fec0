/*
 * Connects a handwriting equation view and a baseline grid view to the shared recognition engine
 * returned by Recognizer2.getEngine, sending pen input to it and turning its results back into
 * displayed items. Pen events arrive in order: onStrokeStarted sends penDown, onStrokeUpdated
 * sends only the points not yet forwarded through penMove, and onStrokeAdded sends penUp, with
 * penPoints recording how many points the engine already has. Recognition results come back
 * through onSelectionChanged, which matches them against the items kept by the ItemManager, builds
 * Element objects for text results and replaces the old items with the new ones. Setters and
 * applyConfig push settings into the engine and the two views, and many setters then request a
 * refresh solve. Other engine and view events are passed on to whichever listeners were registered
 * through the setters.
 */
package com.evtatec.atk.maw.calculator;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.widget.FrameLayout;

import com.evtatec.atk.maw.MathWidgetApi;
import com.evtatec.atk.maw.RenderConfig;
import com.evtatec.atk.maw.config.DebugConfig;
import com.evtatec.atk.maw.events.EditorListener;
import com.evtatec.atk.maw.events.FieldListener;
import com.evtatec.atk.maw.events.FinishListener;
import com.evtatec.atk.maw.events.SegmentItem;
import com.evtatec.atk.maw.events.ItemManager;
import com.evtatec.atk.maw.events.Model;
import com.evtatec.atk.maw.events.Recognizer;
import com.evtatec.atk.maw.events.Recognizer2;
import com.evtatec.atk.maw.events.Session2;
import com.evtatec.atk.maw.events.Snapshot;
import com.evtatec.atk.maw.events.StatusListener;
import com.evtatec.atk.maw.render.bitmap.BitmapRenderer;
import com.evtatec.atk.maw.listener.EngineCallback;
import com.evtatec.atk.maw.listener.Listener;
import com.evtatec.atk.maw.listener.ViewCallback;
import com.evtatec.atk.maw.operation.Operation;
import com.evtatec.atk.maw.uifw.formview.api.FormViewApi;
import com.evtatec.atk.maw.uifw.formview.api.FormViewListener;
import com.evtatec.atk.maw.uifw.util.ContextCache;
import com.evtatec.atk.maw.uifw.util.MonkeyScriptRecorder;
import com.evtatec.atk.maw.uifw.util.graphics.StrokePoint;
import com.evtatec.atk.maw.uifw.model.Element;
import com.evtatec.atk.maw.uifw.model.ElementProvider;
import com.evtatec.atk.maw.uifw.model.Marker;
import com.evtatec.atk.maw.uifw.model.Node;
import com.evtatec.atk.maw.uifw.model.StrokeNode;
import com.evtatec.atk.maw.uifw.model.Token;
import com.evtatec.atk.maw.grid.BoundsProvider;
import com.evtatec.atk.maw.grid.GridBounds;
import com.evtatec.atk.maw.grid.GridDefaults;
import com.evtatec.atk.maw.grid.GridPoint;
import com.evtatec.atk.maw.grid.BaselineGridView;
import com.evtatec.atk.maw.ink.InkFieldUtils;
import com.evtatec.atk.styluscore.InkField;
import com.evtatec.atk.styluscore.InkLayout;
import com.evtatec.atk.styluscore.InkRange;
import com.evtatec.atk.styluscore.Segment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The constructor registers this instance as listener on the equation view, the grid view and the
 * engine, so callbacks from all three arrive in the methods below.
 */
public final class CalculatorViewController extends EquationViewBase implements EditorListener, BoundsProvider, Marker, Token, FormViewListener
{
    /**
     * Read once when the class loads, so changing DebugConfig.logEnabled later has no effect on
     * logging here.
     */
    private static final boolean DEBUG = DebugConfig.logEnabled;
    /**
     * Holds the stroke and text items currently shown for recognition results; onSelectionChanged
     * compares new results against it, clearEquation resets it, and renderBitmap widens the output
     * area with its segment bounds.
     */
    private final ItemManager recoItemManager;
    private final List pendingItems;
    /**
     * Copy of the current stroke's points that have already been sent to the engine; its size is
     * the index of the first point onStrokeUpdated still has to send. It is cleared on pen down,
     * pen up and interaction start, so each stroke starts counting from zero.
     */
    private final List penPoints;
    /**
     * Passed to the equation view as its input listener; the constructor builds its name from the
     * package version.
     */
    private final MonkeyScriptRecorder trace;
    private final ContextCache inkCanvas;
    private final Context context;
    /**
     * Created once and reused: computeBounds resizes and updates this same object on every call
     * and returns it.
     */
    private final GridBounds grid;
    private final GridDefaults gridBuilder;
    private final ArrayList pendingSegments;
    private final List pendingLines;
    private final ElementProvider itemFactory;
    private EquationCallbacks penListener;
    private Listener callback;
    /**
     * Set on stroke start and cleared by onInteractionEnd; together with the engine's isPending it
     * decides which placement branch onSelectionChanged uses for text results.
     */
    private boolean penDownActive;
    private SparseArray tagMap;
    private EngineCallback otherListener;
    private ViewCallback listener3;
    private String settingsName;
    private FinishListener eraseListener;
    private StatusListener textListener;
    private FieldListener recognitionListener;
    private FrameLayout frameLayout;
    private FormViewApi equationView;
    private BaselineGridView gridView;
    /**
     * Last baseline point applied to the grid view; its X is passed to animateLineTo, and
     * onSegmentsChanged only animates when a different value arrives.
     */
    private GridPoint currentStyle;
    /**
     * Built by computeBounds with a baseline at three fifths of the height, and used as the
     * fallback when onSegmentsChanged receives null; it stays null until computeBounds has run.
     */
    private GridPoint defaultStyle;
    /**
     * Text color for new elements in onSelectionChanged, which uses black while this is null.
     */
    private Integer inkColor;
    /**
     * Secondary color for new elements in onSelectionChanged, which uses gray while this is null.
     */
    private Integer transientTextColor;
    /**
     * Passed to setSelected on each text element created in onSelectionChanged.
     */
    private boolean pendingFlag;
    /**
     * Static, so it is shared by all instances; written with System.nanoTime() on every pen up
     * while profiling is enabled.
     */
    public static long lastPenUpNanos = 0L;

    /**
     * The frame layout must contain views tagged "equationView" and "gridView" of the cast types,
     * since both are looked up by tag and used immediately.
     */
    public CalculatorViewController(Context context, FrameLayout frameLayout, BaseListener eventListener) {
        this.penDownActive = false;
        this.pendingItems = new ArrayList();
        this.pendingSegments = new ArrayList();
        this.pendingLines = new ArrayList();
        this.penPoints = new ArrayList();
        if(DEBUG) {
            Log.i("CalculatorViewController", "Notebook contructor");
        }

        // Builds the recorder name from versionName and versionCode; for example versionName "1.2"
        // and versionCode 5 give "1.2.5", and the recorder name becomes "1.2.5Calculator".
        String packageVersion;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageVersion = packageInfo.versionName + "." + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
            // A NameNotFoundException does not stop construction; the name then starts with
            // "unknown".
            packageVersion = "unknown";
        }

        this.trace = new MonkeyScriptRecorder(context, DebugConfig.recordingEnabled, packageVersion + "Calculator");
        this.context = context;
        this.listener = null;
        this.frameLayout = frameLayout;
        this.equationView = (FormViewApi)frameLayout.findViewWithTag("equationView");
        this.equationView.setListener(this);
        this.equationView.setInputListener(this.trace);
        // Gives the engine the equation view's typeface as its primary typeface before any
        // configuration is applied.
        Recognizer2.getEngine(this.context).setPrimaryTypeface(this.equationView.getTypeface());
        this.gridView = (BaselineGridView)frameLayout.findViewWithTag("gridView");
        this.gridView.setListener(this);
        this.inkCanvas = new ContextCache(context);
        this.grid = new GridBounds();
        this.gridBuilder = new GridDefaults();
        // The element provider comes from the equation view, so text elements built in
        // onSelectionChanged belong to that view.
        this.itemFactory = this.equationView.getElementProvider();
        this.recoItemManager = new ItemManager(this.equationView);
        // From here on the engine delivers its events to this instance.
        Recognizer2.getEngine(context).setListener(this);
    }

    /**
     * Starts from the equation view's bounds and unions in the ink bounding rectangle of every
     * managed item, so ink outside the view is still drawn; for example view bounds 0,0,100,100
     * and an item at 90,20,130,40 give 0,0,130,100.
     */
    public final Bitmap renderBitmap(Context context, BitmapDrawable drawable) {
        RectF pageRect = this.equationView.getViewBounds();
        Iterator itemIterator = this.recoItemManager.getItems().iterator();

        while(itemIterator.hasNext()) {
            SegmentItem elem = (SegmentItem)itemIterator.next();
            pageRect.union(ItemManager.toRectF(elem.segment.inkRange().boundingRect()));
        }

        return BitmapRenderer.render(context, pageRect, this.equationView, drawable);
    }
    @Override
    public final void onClear() {
        if(this.textListener != null) {
            this.textListener.onReset();
        }

    }

    /**
     * The width goes to the engine's setTopMargin, and only when the engine already exists.
     */
    public final void setPenWidth(float width) {
        if(Recognizer2.isInstantiated()) {
            Recognizer2.getEngine(this.context).setTopMargin(width);
        }

        // isRecognitionEnabled returns the engine's isFieldEmpty, so this refresh solve is
        // requested only when the field holds content; the same test follows several other
        // setters.
        if(!this.isRecognitionEnabled()) {
            this.setPenStyle(Model.REFRESH);
        }

    }

    /**
     * The value goes to the engine's setContextFlags, and getLineCount reads it back; applyConfig
     * calls this with 1 for radians and 0 otherwise.
     */
    public final void setPenColor(int color) {
        if(Recognizer2.isInstantiated()) {
            Recognizer2.getEngine(this.context).setContextFlags(color);
        }

    }
    @Override
    public final void onSizeChanged(int width, int height) {
        // Sets the engine's view area to the new size with its origin at 0,0, then calls
        // fontifyForced with fixed arguments.
        Recognizer2.getEngine(this.context).setViewBounds(new RectF(0.0F, 0.0F, (float)width, (float) height));
        Recognizer2.getEngine(this.context).fontifyForced(true, 0L, true, 0L);
    }

    /**
     * Sets the engine's stroke timeout only when the engine exists; applyConfig sets the same
     * value from getTimeout without that check.
     */
    public final void setRecognitionDelay(long delay) {
        if(Recognizer2.isInstantiated()) {
            Recognizer2.getEngine(this.context).setStrokeTimeout(delay);
        }

    }

    public final void setPathEffect(DashPathEffect pathEffect) {
        if(this.gridView != null) {
            this.gridView.setDashEffect(pathEffect);
        }

    }

    public final void setTypeface(Typeface typeface) {
        if(Recognizer2.isInstantiated()) {
            Recognizer2.getEngine(this.context).setPrimaryTypeface(typeface);
        }

        if(!this.isRecognitionEnabled()) {
            this.setPenStyle(Model.REFRESH);
        }

    }

    /**
     * The switch needs a non-null value, as switching on a null enum throws NullPointerException.
     */
    public final void setBeautification(MathWidgetApi.RecognitionBeautification beautification, boolean beautifyEntities) {
        if(Recognizer2.isInstantiated()) {
            // BeautifyDisabled and any unlisted value give font flags 1, BeautifyFontify gives 2
            // and BeautifyFontifyAndSolve gives 6; applyConfig uses the same mapping, so both
            // places must change together.
            switch(beautification) {
                case BeautifyDisabled:
                    Recognizer2.getEngine(this.context).setFontFlags(1);
                    break;
                case BeautifyFontify:
                    Recognizer2.getEngine(this.context).setFontFlags(2);
                    break;
                case BeautifyFontifyAndSolve:
                    Recognizer2.getEngine(this.context).setFontFlags(6);
                    break;
                default:
                    Recognizer2.getEngine(this.context).setFontFlags(1);
                    break;
            }
        }

        // The style test compares getFlags with 4 exactly, while insertField tests the 4 bit, so a
        // flags value of 6 chooses REFRESH here but counts as sync there.
        if(!this.isRecognitionEnabled()) {
            // The style is computed and applied
            int style = Recognizer2.getEngine(this.context).getFlags() == 4? Model.FLOW: Model.REFRESH;
            this.setPenStyle(style);
        }

    }
    @Override
    public final void onOperationAdded(Operation operations) {
        int height = this.frameLayout.getHeight();
        int width = this.frameLayout.getWidth();
        operations.setTrigoEnabled(height > width);
        // callback is used without a null check here, so setCallback must run before operations
        // arrive.
        this.callback.onOperationAdded(operations);
    }

    public final void setOtherListener(EngineCallback listener) {
        this.otherListener = listener;
    }

    public final void setCallback(Listener callback) {
        this.callback = callback;
    }

    public final void setListener(ViewCallback listener) {
        this.listener3 = listener;
    }

    public final void setTextListener(StatusListener listener) {
        this.textListener = listener;
    }

    public final void setEraseListener(FinishListener listener) {
        this.eraseListener = listener;
    }

    public final void setRecognitionListener(FieldListener listener) {
        this.recognitionListener = listener;
    }

    public final void setPenListener(EquationCallbacks listener) {
        this.penListener = listener;
    }
    @Override
    public final void onSegmentsChanged(GridPoint styl) {
        if(styl == null) {
            styl = this.defaultStyle;
        }

        if(this.currentStyle == null || !this.currentStyle.equals(styl)) {
            this.currentStyle = styl;
            float baseline = this.currentStyle.getX();
            this.currentStyle.getY();
            this.gridView.animateLineTo(baseline);
        }

    }

    /**
     * Only settings with a value are applied, except that pointer flags, stroke width and
     * beautification are always set, using defaults when the config gives none.
     */
    public final void applyConfig(RenderConfig config) {
        // With both values null the pointer flags are cleared; otherwise the first flag is true
        // when labels are set at all or the grid is true, and the second when labels are true. For
        // example grid true and labels null give true,false, and grid false with labels false also
        // give true,false.
        if(config.isShowGrid() == null && config.isShowLabels() == null) {
            this.equationView.setPointerFlags(false, false);
        } else {
            boolean palmRejection = config.isShowGrid() != null && config.isShowGrid().booleanValue();
            boolean lockPointer = config.isShowLabels() != null | palmRejection;
            boolean leftHanded = config.isShowLabels() != null && config.isShowLabels().booleanValue();
            this.equationView.setPointerFlags(lockPointer, leftHanded);
        }

        if(config.getLineColor() != null) {
            this.equationView.setStrokeColor(config.getLineColor().intValue());
        }

        // getTextColor supplies the stroke width, 10 when null, which is also passed to
        // removeStroke below.
        int textHeight = config.getTextColor() != null?config.getTextColor().intValue():10;
        this.equationView.setStrokeWidth(textHeight);
        this.equationView.resetInstanceCount(1);
        if(config.getLineColor() != null) {
            this.equationView.restoreStroke(config.getLineColor().intValue());
        }

        this.equationView.removeStroke(textHeight);
        if(config.getTimeout() != null) {
            Recognizer2.getEngine(this.context).setStrokeTimeout(config.getTimeout().longValue());
        }

        // The pen color takes precedence over the line color; when both are null the previous
        // inkColor is kept.
        if(config.getPenColor() != null) {
            this.inkColor = config.getPenColor();
        } else if(config.getLineColor() != null) {
            this.inkColor = config.getLineColor();
        }

        // Replaces transientTextColor only when a highlight color is given; otherwise the previous
        // value stays.
        if(config.getHighlightColor() != null) {
            this.transientTextColor = config.getHighlightColor();
        }

        Recognizer engine = Recognizer2.getEngine(this.context);
        // -1.0 means leave this margin as it is; any other value, including 0, is applied. The
        // same rule holds for the bottom, left and right margins below.
        if(config.getTop() != -1.0F) {
            engine.setTopMargin(config.getTop());
        }

        if(config.getBottom() != -1.0F) {
            engine.setBottomMargin(config.getBottom());
        }

        if(config.getLeft() != -1.0F) {
            engine.setLeftMargin(config.getLeft());
        }

        if(config.getRight() != -1.0F) {
            engine.setRightMargin(config.getRight());
        }

        if(config.getGridColor() != null) {
            this.gridView.setLineColor(config.getGridColor().intValue());
        }

        if(config.getBackgroundColor() != null) {
            this.gridView.setLineWidth(config.getBackgroundColor().intValue());
        }

        if(config.getDashEffect() != null) {
            this.gridView.setDashEffect(config.getDashEffect());
        }

        // A null beautification selects flags 6, the same as BeautifyFontifyAndSolve, which
        // setBeautification has no path for.
        if(config.getBeautification() != null) {
            switch(config.getBeautification()) {
                case BeautifyDisabled:
                    Recognizer2.getEngine(this.context).setFontFlags(1);
                    break;
                case BeautifyFontify:
                    Recognizer2.getEngine(this.context).setFontFlags(2);
                    break;
                case BeautifyFontifyAndSolve:
                    Recognizer2.getEngine(this.context).setFontFlags(6);
                    break;
                default:
                    Recognizer2.getEngine(this.context).setFontFlags(1);
                    break;
            }
        } else {
            Recognizer2.getEngine(this.context).setFontFlags(6);
        }

        if(config.getPrecision() != null) {
            Recognizer2.getEngine(this.context).setSolveLimit(config.getPrecision().intValue());
        }

        if(config.getTypeface() != null) {
            Recognizer2.getEngine(this.context).setPrimaryTypeface(config.getTypeface());
        }

        if(config.getSecondaryTypeface() != null) {
            Recognizer2.getEngine(this.context).setSecondaryTypeface(config.getSecondaryTypeface());
        }

        // RADIAN passes 1 and any other unit 0 through setPenColor to the engine's context flags.
        if(config.getAngleUnit() != null) {
            this.setPenColor(config.getAngleUnit() == MathWidgetApi.AngleUnit.RADIAN?1:0);
        }

        // ROUNDING passes 1 and any other mode 0 through setDisplayMode to the engine's candidate
        // count.
        if(config.getRoundingMode() != null) {
            this.setDisplayMode(config.getRoundingMode() == MathWidgetApi.RoundingMode.ROUNDING?1:0);
        }

        if(config.getOperation() != null) {
            Recognizer2.getEngine(this.context).setFieldFormatter(config.getOperation());
        }

    }
    @Override
    public final void onStrokeAdded(StrokeNode pens) {
        if(DEBUG) {
            Log.i("CalculatorViewController", "penUp");
        }

        if(DebugConfig.profilingEnabled) {
            lastPenUpNanos = System.nanoTime();
        }

        if(Recognizer2.getEngine(this.context).isPending()) {
            if(this.callback != null) {
                this.callback.onRedo();
            }
            List points = pens.getPoints();
            // An empty point list skips penUp, but the listeners below are still notified.
            if(!points.isEmpty()) {
                StrokePoint lastPoint = (StrokePoint)points.get(points.size() - 1);
                Recognizer2.getEngine(this.context).penUp(new PointF(lastPoint.posX, lastPoint.posY), pens.getSegments());
            }

            if(this.penListener != null) {
                this.penListener.onHide();
            }

            if(this.recognitionListener != null) {
                this.recognitionListener.onBegin();
            }
        }

        // Cleared whether or not the engine was pending, so the next stroke starts forwarding from
        // index 0.
        this.penPoints.clear();

    }
    @Override
    public final void onFieldChanged(InkField inkField) {
        if(DEBUG) {
            Log.i("CalculatorViewController", "onRecognitionEnd()");
        }

        if(this.recognitionListener != null) {
            this.recognitionListener.onFieldUpdated(inkField);
        }

    }

    /**
     * sync is true when the engine flags have the 4 bit set or when forced; flags 6 give 6 & 4 = 4
     * and sync, while flags 2 give sync only if forced.
     */
    public final void insertField(InkField inkField, boolean forced) {
        Recognizer engine = Recognizer2.getEngine(this.context);
        engine.getContextFlags();
        boolean sync = (engine.getFlags() & 4) > 0 || forced;

        InkLayout layout = inkField.inkLayout();
        // A non-blank field's layout receives modifier 16; the layout is then set back on the
        // field in both cases.
        if(!InkFieldUtils.isBlank(inkField)) {
            layout.setModifiers(16);
        }

        inkField.setInkLayout(layout);
        // The model starts from Model.DEFAULT and gets the SYNC bit added when sync is true.
        Model model = new Model(Model.DEFAULT);
        if(sync) {
            model.setFlags(model.getFlags() | Model.SYNC);
        }

        engine.recognizeField(inkField, model, false);
    }
    @Override
    public final void onEraseRange(InkRange inkRange) {
        if(DEBUG) {
            Log.i("CalculatorViewController", "erasedGestureDone");
        }

        if(this.eraseListener != null) {
            this.eraseListener.onFinished();
        }

    }
    @Override
    public final void onValidated(Boolean valid) {
        if(this.callback != null) {
            this.callback.onEnabledChanged(valid);
        }
    }
    @Override
    public final void onTextRecognized(String text) {
        if(this.textListener != null) {
            this.textListener.onMessage(text);
        }

    }
    @Override
    public final void onSelectionChanged(List selection) {
        if(DEBUG) {
            Log.i("CalculatorViewController", "handleNewItemsFromRecoResult");
        }

        if(!selection.isEmpty()) {
            List textItems = this.recoItemManager.getTextItems();
            List shapeItems = this.recoItemManager.getShapeItems();
            ArrayList newShapeItems = new ArrayList();
            ArrayList editableItems = new ArrayList();
            ArrayList toRemoveItems = new ArrayList();
            ArrayList toAddItems = new ArrayList();
            Iterator resultIterator = selection.iterator();

            while(resultIterator.hasNext()) {
                Snapshot result = (Snapshot)resultIterator.next();
                if(result.getSegments() != null) {
                    List segments = result.getSegments();
                    Iterator strokeIterator = segments.iterator();

                    while(strokeIterator.hasNext()) {
                        StrokeNode strokeItem = (StrokeNode)strokeIterator.next();
                        Iterator shapeIterator = shapeItems.iterator();

                        // Reuse an existing stroke with the same point count and the same end points
                        StrokeNode existingItem = null;
                        // Candidates must have the same point count, and with two or more points
                        // identical first and last coordinates; with fewer than two points equal
                        // count alone matches, so two single-point strokes at different places
                        // count as the same.
                        while(shapeIterator.hasNext()) {
                            StrokeNode candidate = (StrokeNode)shapeIterator.next();
                            if(candidate.getPoints().size() != strokeItem.getPoints().size()) {
                                continue;
                            }

                            if(strokeItem.getPoints().size() >= 2
                                    && (((StrokePoint)candidate.getPoints().get(0)).posX != ((StrokePoint)strokeItem.getPoints().get(0)).posX
                                    || ((StrokePoint)candidate.getPoints().get(0)).posY != ((StrokePoint)strokeItem.getPoints().get(0)).posY
                                    || ((StrokePoint)candidate.getPoints().get(candidate.getPoints().size() - 1)).posX != ((StrokePoint)strokeItem.getPoints().get(strokeItem.getPoints().size() - 1)).posX
                                    || ((StrokePoint)candidate.getPoints().get(candidate.getPoints().size() - 1)).posY != ((StrokePoint)strokeItem.getPoints().get(strokeItem.getPoints().size() - 1)).posY)) {
                                continue;
                            }

                            existingItem = candidate;
                            break;
                        }

                        // A matched stroke keeps the existing item; an unmatched one is added to
                        // the manager with the snapshot's segment. Both end up in newShapeItems.
                        if(existingItem != null) {
                            newShapeItems.add(existingItem);
                        } else {
                            this.recoItemManager.addItemAndNotify(strokeItem, result.getSegment());
                            newShapeItems.add(strokeItem);
                        }
                    }
                } else {
                    if(DEBUG) {
                        Log.i("CalculatorViewController", "handleNewItemsFromRecoResult");
                    }

                    if(DEBUG) {
                        Log.d("CalculatorViewController", "Recognized word segment boundingRect " + result.getPageBounds().toString());
                    }

                    Element element = this.itemFactory.createElement();
                    element.setDuration(result.getTimestamp());
                    element.setVisible(result.isModified());
                    element.setSelected(this.pendingFlag);
                    // Falls back to black text and a gray secondary color while no colors are
                    // configured.
                    int textColor = this.inkColor != null?this.inkColor.intValue():Color.BLACK;
                    int secondaryColor = this.transientTextColor != null?this.transientTextColor.intValue():Color.GRAY;
                    element.setFont(result.getText(), result.getTypeface(), result.getBoldTypeface(), textColor, secondaryColor);
                    element.setMarker(this);
                    element.setPinned(result.isBold());
                    RectF pageBounds = result.getPageBounds();
                    if(DEBUG) {
                        Log.d("CalculatorViewController", "New recoItem rect " + pageBounds.toString());
                    }

                    RectF displayBounds = new RectF(element.getDisplayBounds());
                    // The page bounds are always drawn as a grid cell; the result bounds get a
                    // second cell of another color only when not writing.
                    this.gridView.addCell(pageBounds, -65536);
                    // Writing means the engine is still pending or the pen is down; in that case
                    // the element is placed by its page bounds with a start time of 0 instead of
                    // the result bounds and duration.
                    boolean writing = Recognizer2.getEngine(this.context).isPending() || this.penDownActive;
                    if(!writing) {
                        RectF bounds = result.getBounds();
                        this.gridView.addCell(bounds, -16711936);
                        element.setBounds(bounds);
                        // The transform maps display bounds onto page bounds by scaling first,
                        // then translating; with display 50 by 20 and page bounds 100 by 40 at
                        // 10,30 the scale is 2,2 and display point 5,5 lands at 20,40.
                        float scaleX = pageBounds.width() / displayBounds.width();
                        float scaleY = pageBounds.height() / displayBounds.height();
                        Matrix transform = new Matrix();
                        transform.setTranslate(pageBounds.left, pageBounds.top);
                        transform.preScale(scaleX, scaleY);
                        // The transform is reset before applying the new one, so the mapping does
                        // not stack on an earlier one.
                        element.setTransform(new Matrix());
                        element.applyTransform(transform);
                        element.setClipBounds(pageBounds);
                        element.setStartTime(result.getDuration());
                    } else {
                        if(DEBUG) {
                            Log.d("CalculatorViewController", "WRITING");
                        }

                        RectF writingBounds = result.getPageBounds();
                        element.setBounds(writingBounds);
                        element.setClipBounds(writingBounds);
                        float scaleX = writingBounds.width() / displayBounds.width();
                        float scaleY = writingBounds.height() / displayBounds.height();
                        Matrix shape = new Matrix();
                        shape.setTranslate(writingBounds.left, writingBounds.top);
                        shape.preScale(scaleX, scaleY);
                        element.setTransform(new Matrix());
                        element.applyTransform(shape);
                        element.setStartTime(0L);
                    }

                    boolean isNew = true;
                    Iterator textIterator = textItems.iterator();

                    // Looks for an existing text item at the same place with the same text; a
                    // match goes to editableItems and marks the element as not new.
                    while(textIterator.hasNext()) {
                        Element textItem = (Element)textIterator.next();
                        RectF textBounds = textItem.getDisplayBounds();
                        RectF resultBounds = result.getBounds();
                        boolean bothRoots = "\u221a".equals(element.getText()) && "\u221a".equals(textItem.getText());
                        boolean bothEditable = element.isEditable() && textItem.isEditable();
                        boolean samePosition;

                        if(!bothRoots && !bothEditable) {
                            samePosition = textBounds.left == resultBounds.left && textBounds.top == resultBounds.top && textBounds.right == resultBounds.right && textBounds.bottom == resultBounds.bottom;
                        } else if(bothEditable) {
                            samePosition = Math.abs(textBounds.right - resultBounds.right) <= 1.0F && textBounds.top == resultBounds.top;
                        } else {
                            samePosition = textBounds.left == resultBounds.left && textBounds.top == resultBounds.top;
                        }

                        if(!bothRoots && !bothEditable && samePosition && textItem.getText().equals(element.getText())) {
                            editableItems.add(textItem);
                            isNew = false;
                            break;
                        }

                        if((bothRoots || bothEditable) && samePosition && textItem.getText().equals(element.getText()) && textItem.isEditable() == element.isEditable()) {
                            element.setBounds(textItem.getDisplayBounds());
                            editableItems.add(textItem);
                            isNew = false;
                            break;
                        }
                    }

                    // Every text element is queued for adding, whether or not it matched an
                    // existing item.
                    toAddItems.add(new Pair(element, result.getSegment()));
                    // Modified results start at scale 0 with end time 200 and timestamp from the
                    // duration, new ones the same with timestamp 0, and matched ones at scale 1
                    // with end time 0.
                    if(result.isModified()) {
                        element.setScale(0.0F);
                        element.setThickness(1.0F);
                        element.setEndTime(200L);
                        element.setTimestamp(result.getDuration());
                    } else if(isNew) {
                        element.setScale(0.0F);
                        element.setThickness(1.0F);
                        element.setEndTime(200L);
                        element.setTimestamp(0L);
                    } else {
                        element.setScale(1.0F);
                        element.setThickness(1.0F);
                        element.setEndTime(0L);
                    }

                    // Compares rectangle references, not contents, so equal bounds held in two
                    // separate objects still queue the element for invalidate2.
                    if(result.getBounds() != result.getPageBounds()) {
                        toRemoveItems.add(element);
                    }
                }
            }

            // Order after the loop: stroke selection is updated, stroke items are removed without
            // notifying, new elements are added to the view and the manager, then matched and old
            // text items are removed, and finally queued elements are invalidated.
            this.recoItemManager.updateSelection(newShapeItems);
            if(DEBUG) {
                Log.d("CalculatorViewController", "Remove unidentified strokes");
            }

            this.recoItemManager.removeItems(newShapeItems, false);
            Iterator pairIterator = toAddItems.iterator();

            while(pairIterator.hasNext()) {
                Pair pair = (Pair)pairIterator.next();
                this.equationView.addElement((Node)pair.first);
                this.recoItemManager.addItem((Node)pair.first, (Segment) pair.second);
            }

            this.recoItemManager.removeItemsAndNotify(editableItems, false);
            // All text items listed before this call are removed with notification, including
            // those that matched.
            this.recoItemManager.removeItemsAndNotify(textItems, true);
            Iterator removeIterator = toRemoveItems.iterator();

            while(removeIterator.hasNext()) {
                Element removed = (Element)removeIterator.next();
                removed.invalidate2();
            }
        } else {
            this.recoItemManager.clear();
        }
    }
    @Override
    public final void onEnabledChanged(boolean sync) {
        if(this.textListener != null) {
            this.textListener.onStateChanged(sync);
        }
    }

    public final void setEquationFlags(boolean palmRejection, boolean leftHanded) {
        if(this.equationView != null) {
            this.equationView.setPointerFlags(palmRejection, leftHanded);
        }

    }

    /**
     * Always returns true. The engine loads resources only on the first call; later calls skip the
     * load even when given other resources, because settingsName is already "Calculator".
     */
    public final boolean loadSettings(String path, String[] resources, byte[] data, int options) {
        if(DEBUG) {
            Log.i("CalculatorViewController", "loadSettings");
        }

        this.onClear();
        if(DEBUG) {
            Log.i("CalculatorViewController", "configureRecognizer: Calculator");
        }

        if(this.settingsName == null || !this.settingsName.equals("Calculator")) {
            Recognizer2.getEngine(this.context).loadResources(path, resources, data, options);
            this.settingsName = "Calculator";
        }

        return true;
    }

    /**
     * Returns whatever the engine's restoreArchive reports.
     */
    public final boolean loadSerializedData(byte[] serializedData, boolean clear) {
        return Recognizer2.getEngine(this.context).restoreArchive(serializedData, clear);
    }

    @Override
    public final GridBounds computeBounds(int x, int y) {
        if(DEBUG) {
            Log.d("CalculatorViewController", "buildGrid");
        }

        this.grid.resizeCell(x, y);
        GridDefaults builder = this.gridBuilder;
        GridBounds grid = this.grid;
        builder.reset();
        this.defaultStyle = new GridPoint(y * 3 / 5, 0.0F);
        if(this.currentStyle != null) {
            // A defined baseline and midline update the cell with both; a defined baseline alone
            // uses midline 0; an undefined baseline discards currentStyle in favor of the default
            // without updating the cell.
            if(this.currentStyle.getX() != Segment.getBaselineUndefined() && this.currentStyle.getY() != Segment.getMidlineShiftUndefined()) {
                this.grid.updateCell(x, this.currentStyle.getX(), this.currentStyle.getY());
            } else if(this.currentStyle.getX() != Segment.getBaselineUndefined()) {
                this.grid.updateCell(x, this.currentStyle.getX(), 0.0F);
            } else {
                this.currentStyle = this.defaultStyle;
            }
        } else {
            this.currentStyle = this.defaultStyle;
        }

        float baseline = this.currentStyle.getX();
        this.currentStyle.getY();
        this.gridView.animateLineTo(baseline);

        return this.grid;
    }
    @Override
    public final void onReset() {
        if(DEBUG) {
            Log.i("CalculatorViewController", "recognitionStopTimer()");
        }

        Recognizer2.getEngine(this.context).resetRecognition();
    }

    /**
     * Applies the margin only when the engine exists, then refreshes when the field has content.
     */
    public final void setBottomMargin(float margin) {
        if(Recognizer2.isInstantiated()) {
            Recognizer2.getEngine(this.context).setBottomMargin(margin);
        }

        if(!this.isRecognitionEnabled()) {
            this.setPenStyle(Model.REFRESH);
        }

    }

    /**
     * The mode goes to the engine's setCandidateCount; applyConfig passes 1 for ROUNDING and 0
     * otherwise.
     */
    public final void setDisplayMode(int mode) {
        if(Recognizer2.isInstantiated()) {
            Recognizer2.getEngine(this.context).setCandidateCount(mode);
        }

    }

    /**
     * Sets the engine's secondary typeface, then refreshes when the field has content.
     */
    public final void setFontFace(Typeface typeface) {
        if(Recognizer2.isInstantiated()) {
            Recognizer2.getEngine(this.context).setSecondaryTypeface(typeface);
        }

        if(!this.isRecognitionEnabled()) {
            this.setPenStyle(Model.REFRESH);
        }

    }
    @Override
    public final void onStrokeUpdated(StrokeNode strokeItem) {
        if(DEBUG) {
            Log.d("CalculatorViewController", "penMove");
        }

        if(Recognizer2.getEngine(this.context).isPending()) {
            List points = strokeItem.getPoints();

            // Only forward the points not yet sent to the engine
            for(int index = this.penPoints.size(); index < points.size(); ++index) {
                StrokePoint point = (StrokePoint)points.get(index);
                Recognizer2.getEngine(this.context).penMove(new PointF(point.posX, point.posY));
            }

            // The full point list replaces penPoints so the next update starts after the last
            // point sent.
            this.penPoints.clear();
            this.penPoints.addAll(points);
            GridBounds currentGrid = this.grid;
        }

    }

    @Override
    public final void onFieldRemoved(InkField inkField) {
        if(this.callback != null) {
            Listener currentCallback = this.callback;
        }

    }
    @Override
    public final void onTextChanged(String text) {
        if(DEBUG) {
            Log.d(text, "debugTrace: ");
            this.recoItemManager.refresh(text);
        }
    }
    @Override
    public final void onBusyChanged(boolean busy) {
        if(this.listener3 != null) {
            this.listener3.onTrigonometricFunctionUsed(busy);
        }

    }
    @Override
    public final void onDone() {
        if(DEBUG) {
            Log.i("CalculatorViewController", "recognitionTimedOut()");
        }

        if(this.recognitionListener != null) {
            this.recognitionListener.onEnd();
        }

    }

    /**
     * The value goes to the engine's left margin, then a refresh follows when the field has
     * content.
     */
    public final void setSpacing(float spacing) {
        if(Recognizer2.isInstantiated()) {
            Recognizer2.getEngine(this.context).setLeftMargin(spacing);
        }

        if(!this.isRecognitionEnabled()) {
            this.setPenStyle(Model.REFRESH);
        }

    }

    /**
     * The mode goes to the engine's solve limit, which getLineIndex reads back.
     */
    public final void setWriteMode(int mode) {
        if(Recognizer2.isInstantiated()) {
            Recognizer2.getEngine(this.context).setSolveLimit(mode);
        }

    }
    @Override
    public final void onStrokeStarted(StrokeNode strokeItem) {
        if(DEBUG) {
            Log.i("CalculatorViewController", "penDown");
        }

        this.penPoints.clear();
        Session2 session = Session2.current(0);
        if(session != null) {
            // Session 0's model keeps only the bits in Model.MASK, when a session exists.
            Session2.setModel(0, new Model(session.getModel().getFlags() & Model.MASK));
        }

        if(this.penListener != null) {
            this.penListener.onShow();
        }

        this.penDownActive = true;
        Recognizer2.getEngine(this.context).setPending(true);
        StrokePoint point = (StrokePoint)strokeItem.getPoints().get(0);
        // Updates the view's selection at the first point and stops the grid animation before the
        // engine receives the ink.
        this.equationView.updateSelection(point, false);
        this.gridView.stopAnimation();
        Recognizer2.getEngine(this.context).onInkInput(this.recoItemManager);
        Recognizer2.getEngine(this.context).penDown(new PointF(point.posX, point.posY));
    }

    /**
     * Clears grid cells, engine content and managed items, then the pending lists and tag map, and
     * finally signals undo. postInvalidate lets the grid redraw even when called off the UI
     * thread.
     */
    public final void clearEquation(boolean clearAll) {
        if(DEBUG) {
            Log.v("Erasing", "Clear equation view");
        }

        this.gridView.clearCells();
        Recognizer2.getEngine(this.context).clear(clearAll);
        this.recoItemManager.reset();
        this.gridView.postInvalidate();
        if(this.pendingItems != null) {
            this.pendingItems.clear();
        }

        if(this.pendingSegments != null) {
            this.pendingSegments.clear();
        }

        if(this.pendingLines != null) {
            this.pendingLines.clear();
        }

        if(this.tagMap != null) {
            this.tagMap.clear();
        }

        if(this.callback != null) {
            this.callback.onUndo();
        }

    }
    @Override
    public final void onInteractionEnd() {
        if(DEBUG) {
            Log.i("CalculatorViewController", "penOver");
        }

        this.penDownActive = false;
    }

    /**
     * The value goes to the engine's right margin, then a refresh follows when the field has
     * content.
     */
    public final void setLetterSpacing(float spacing) {
        if(Recognizer2.isInstantiated()) {
            Recognizer2.getEngine(this.context).setRightMargin(spacing);
        }

        if(!this.isRecognitionEnabled()) {
            this.setPenStyle(Model.REFRESH);
        }

    }

    /**
     * Always sets the view's stroke color but fills inkColor only if it is still unset, so a color
     * from setInkColor or the config is kept.
     */
    public final void setDefaultInkColor(int color) {
        if(this.equationView != null) {
            this.equationView.setStrokeColor(color);
        }

        if(this.inkColor == null) {
            this.inkColor = Integer.valueOf(color);
        }

    }
    @Override
    public final void onInteractionStart() {
        if(DEBUG) {
            Log.d("CalculatorViewController", "Touches Abort");
        }

        if(this.grid != null) {
            GridBounds currentGrid = this.grid;
        }

        Recognizer2.getEngine(this.context).abortPen();
        if(!this.isTouchActive()) {
            this.setPenStyle(Model.REFRESH);
        }

        this.penPoints.clear();
    }

    public final void setGridColor(int color) {
        if(this.gridView != null) {
            this.gridView.setLineColor(color);
        }

    }

    public final void setGridStyle(int width) {
        if(this.gridView != null) {
            this.gridView.setLineWidth(width);
        }

    }

    /**
     * Gives the engine a new empty InkField and always returns true.
     */
    public final boolean initialize() {
        if(DEBUG) {
            Log.i("CalculatorViewController", "initialize");
        }

        InkField emptyField = new InkField();
        Recognizer2.getEngine(this.context).initRecoInkField(emptyField);
        return true;
    }

    /**
     * Returns the engine's output text.
     */
    public final String getRecognizerName() {
        return Recognizer2.getEngine(this.context).getOutputText();
    }

    public final void setInkColor(int color) {
        this.inkColor = Integer.valueOf(color);
    }

    /**
     * Returns the engine's formatted result.
     */
    public final String getModelName() {
        return Recognizer2.getEngine(this.context).getFormattedResult();
    }

    public final void setBackgroundColor(int color) {
        this.transientTextColor = Integer.valueOf(color);
    }

    /**
     * Returns the engine's formatted separator.
     */
    public final String getResourceName() {
        return Recognizer2.getEngine(this.context).getFormattedSeparator();
    }

    /**
     * Sets the view's stroke width and passes the same value to removeStroke, as applyConfig does.
     */
    public final void setPenWidthIndex(int width) {
        if(this.equationView != null) {
            this.equationView.setStrokeWidth(width);
            this.equationView.removeStroke(width);
        }

    }

    /**
     * Wraps the style in a Model and asks the engine to solve; the setters above use it with
     * Model.REFRESH.
     */
    public final void setPenStyle(int style) {
        Recognizer2.getEngine(this.context).requestSolve(new Model(style));
    }

    /**
     * Returns the engine's isFieldEmpty, so true means the field has no content.
     */
    public final boolean isRecognitionEnabled() {
        return Recognizer2.getEngine(this.context).isFieldEmpty();
    }

    /**
     * Returns the engine's isLoaded.
     */
    public final boolean isTouchActive() {
        return Recognizer2.getEngine(this.context).isLoaded();
    }

    public final byte[] getSerializedData() {
        return Recognizer2.getEngine(this.context).exportArchive();
    }

    public final InkField getInkField() {
        return Recognizer2.getEngine(this.context).getInkField();
    }

    /**
     * Returns the context flags set through setPenColor, or 0 when the engine has not been
     * created.
     */
    public final int getLineCount() {
        return Recognizer2.isInstantiated()? Recognizer2.getEngine(this.context).getContextFlags():0;
    }

    /**
     * Returns the solve limit set by setWriteMode or applyConfig's precision, or 0 when the engine
     * has not been created.
     */
    public final int getLineIndex() {
        return Recognizer2.isInstantiated()? Recognizer2.getEngine(this.context).getSolveLimit():0;
    }
}
