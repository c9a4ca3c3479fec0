/*
 * Hosts a handwritten-equation view inside a RelativeLayout and carries settings, results and
 * events between the app and a CalculatorViewController. The constructor adds an EquationFrameView
 * and creates the message handler. configure then builds the controller, registers this widget as
 * its listeners and callback, loads settings and replays the stored RenderConfig. Setters write to
 * settings first and reach the controller only once it exists. Methods that dereference controller
 * without a null check need configure first. Callbacks become numbered messages on messageHandler,
 * and undo and redo replay Operation objects kept in history.
 */
package com.evtatec.atk.maw;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.DashPathEffect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evtatec.atk.maw.config.BuildConfig;
import com.evtatec.atk.maw.calculator.CalculatorViewController;
import com.evtatec.atk.maw.calculator.EquationCallbacks;
import com.evtatec.atk.maw.view.EquationFrameView;
import com.evtatec.atk.maw.history.History;
import com.evtatec.atk.maw.history.Observer;
import com.evtatec.atk.maw.view.EquationView;
import com.evtatec.atk.maw.view.EquationViewListener;
import com.evtatec.atk.maw.listener.EngineCallback;
import com.evtatec.atk.maw.listener.Listener;
import com.evtatec.atk.maw.listener.ViewCallback;
import com.evtatec.atk.maw.events.FieldListener;
import com.evtatec.atk.maw.events.FinishListener;
import com.evtatec.atk.maw.events.ItemManager;
import com.evtatec.atk.maw.events.Model;
import com.evtatec.atk.maw.events.Recognizer2;
import com.evtatec.atk.maw.events.StatusListener;
import com.evtatec.atk.maw.operation.Operation;
import com.evtatec.atk.styluscore.InkField;
import com.evtatec.atk.styluscore.InkRange;
import com.evtatec.atk.styluscore.Segment;

import java.util.ArrayList;
import java.util.List;

public class MathWidget extends RelativeLayout implements MathWidgetApi, EngineCallback, ViewCallback, Listener, Observer, StatusListener, FinishListener, FieldListener, EquationCallbacks, EquationViewListener
{
  /**
   * Gates every log call wrapped in if (debugLogging), so those calls are skipped outside debug
   * builds.
   */
  private static final boolean debugLogging = BuildConfig.DEBUG;
  /**
   * Created without a Looper argument, so it posts to the looper of the thread that built the
   * widget. onStateChanged uses it to show the overlay.
   */
  private final Handler mainHandler;
  private MessageHandler messageHandler;
  private CalculatorViewController controller;
  private History history;
  /**
   * Holds the values the setters store. configure passes it to applyConfig, so values set before
   * the controller existed still take effect.
   */
  private final RenderConfig settings = new RenderConfig();
  /**
   * Defaults to the app's files directory, can be replaced by setResourcesPath, and is read only
   * by configure.
   */
  private String resourcesPath;
  /**
   * Set by onMessage and cleared by onReset. onStateChanged logs it when configuration fails, and
   * getErrorString returns it.
   */
  private String errorString;
  private ConfigureListener configureListener;
  private TimeoutListener timeoutListener;
  private WritingListener writingListener;
  private RecognitionListener recognitionListener;
  private GestureListener gestureListener;
  private SolvingListener solvingListener;
  private UndoRedoListener undoRedoListener;
  /**
   * Holds the last value reported to onTrigonometricFunctionUsed. setAngleUnit sends a
   * SETTINGS_CHANGED pen style only while it is true.
   */
  private boolean trigonometricFunctionUsed;
  /**
   * Set only by setEnginePath. While it is false, configure loads the StylusCore library by name.
   */
  private boolean engineLoaded;

  public MathWidget(Context context)
  {
    this(context, null);
  }

  public MathWidget(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public MathWidget(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    // getFilesDir is skipped in the layout editor, where isInEditMode is true, which leaves
    // resourcesPath null.
    if (!isInEditMode())
      resourcesPath = context.getFilesDir().getPath();
    mainHandler = new Handler();
    history = new History(this);
    // Must run before any callback can arrive, because the callbacks post to messageHandler
    // without a null check. All listeners are still null at this point.
    syncListeners();
    EquationFrameView view = new EquationFrameView(context);
    overlayView = view.getEquationView();
    overlayView.setListener(this);
    // -1 is MATCH_PARENT for both width and height, so the frame fills the widget.
    addView(view, -1, -1);
    // From ICE_CREAM_SANDWICH on, this view draws into a software layer.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
  }

  /**
   * Accepts 0 to 1 inclusive: 1.0 passes, while 1.01 or -0.1 logs the message and returns false.
   * The warning is logged even outside debug builds.
   */
  private static boolean isValidRatio(float value, String error)
  {
    boolean result = true;
    if ((value < 0) || (value > 1))
    {
      Log.w("MathWidget", error);
      result = false;
    }
    return result;
  }

  /**
   * messageHandler is created only here; the constructor calls this once so callbacks can post to
   * it before any setOn...Listener call. Each call installs the current listeners, replacing any
   * installed earlier.
   */
  private void syncListeners()
  {
    if (messageHandler == null)
      messageHandler = new MessageHandler();
    messageHandler.setDisplayListener(configureListener);
    messageHandler.setToolbarListener(recognitionListener);
    messageHandler.setValidationListener(gestureListener);
    messageHandler.setSelectionListener(writingListener);
    messageHandler.setEraseListener(timeoutListener);
    messageHandler.setRecognitionListener(solvingListener);
    messageHandler.setStateListener(undoRedoListener);
  }

  @Override
  public Bitmap loadBitmap(Context context, int resId)
  {
    // Decodes the resource, wraps it in a BitmapDrawable and lets the controller render it. Needs
    // configure first, since controller is not null-checked.
    Resources resources = context.getResources();
    Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
    BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
    return controller.renderBitmap(context, drawable);
  }

  @Override
  public final void onReset()
  {
    if (debugLogging)
      Log.d("MathWidget", "Recognizer service configuration begin");
    // Clears the previous error and hides the overlay. The overlay becomes visible again only when
    // onStateChanged reports success and ShowViewRunnable runs.
    errorString = null;
    if (overlayView != null)
      overlayView.setVisibility(View.GONE);
    messageHandler.sendMessage(messageHandler.obtainMessage(1));
  }

  @Override
  public void setPaddingRatios(float ratioLeft, float ratioTop, float ratioRight, float ratioBottom)
  {
    // && stops at the first invalid ratio, so only that ratio's warning is logged and none of the
    // four values is stored. Example: (0.1, 1.5, 0.1, 0.1) warns about top, never checks right or
    // bottom, and keeps all previous ratios.
    if (isValidRatio(ratioLeft, "Invalid left padding ratio, use all defaults paddings.")
     && isValidRatio(ratioTop, "Invalid top padding ratio, use all defaults paddings.")
     && isValidRatio(ratioRight, "Invalid right padding ratio, use all defaults paddings.")
     && isValidRatio(ratioBottom, "Invalid bottom padding ratio, use all defaults paddings."))
    {
      settings.setLeft(ratioLeft);
      settings.setTop(ratioTop);
      settings.setBottom(ratioBottom);
      settings.setRight(ratioRight);
      // Without a controller the ratios live only in settings until configure calls applyConfig.
      if(controller != null)
      {
        controller.setPenWidth(ratioTop);
        controller.setBottomMargin(ratioBottom);
        controller.setSpacing(ratioLeft);
        controller.setLetterSpacing(ratioRight);
      }
    }
  }

  @Override
  public void releaseEngine(Context context)
  {
    if (debugLogging)
      Log.d("MathWidget", "Release equation recognition engine");
    Recognizer2.release();
  }

  @Override
  public void configure(final Context context, String[] configFilePaths, byte[] buffer, int flags)
  {
    if (debugLogging)
      Log.d("MathWidget", "Configure View controller");
    // System.loadLibrary looks up the StylusCore library among the app's native libraries. Call
    // setEnginePath beforehand to load it from a given file instead.
    if (!engineLoaded)
      System.loadLibrary("StylusCore");
    // findViewWithTag returns null when no view carries this tag, and that null is then handed to
    // the controller.
    FrameLayout frameLayout = (FrameLayout) findViewWithTag("equationFrameView");
    // Each call builds a new controller and replaces the reference to any earlier one.
    controller = new CalculatorViewController(context, frameLayout, null);
    controller.setPenListener(this);
    controller.setListener(this);
    controller.setTextListener(this);
    controller.setRecognitionListener(this);
    controller.setEraseListener(this);
    controller.setOtherListener(this);
    controller.setCallback(this);
    controller.initialize();
    controller.loadSettings(resourcesPath, configFilePaths, buffer, flags);
    // applyConfig runs last so it replays the values stored by setters called before configure.
    controller.applyConfig(settings);
  }

  @Override
  public final void onOperationAdded(Operation operation)
  {
    // Each operation reported by the controller is pushed onto history, which undo and redo later
    // pop.
    if (history != null)
      history.push(operation);
  }

  @Override
  public final void onFieldUpdated(InkField field)
  {
    if (debugLogging)
      Log.d("MathWidget", "Recognizer recognition result updated '" + field.selectedLabel() + "'");
    messageHandler.sendMessage(messageHandler.obtainMessage(5));
  }

  @Override
  public final void onMessage(String message)
  {
    if (debugLogging)
      Log.d("MathWidget", "New configuration error message notification " + message);
    // Stored so that a later onStateChanged(false) can log the reason and getErrorString can
    // return it.
    this.errorString = message;
  }

  @Override
  public final void onStateChanged(boolean success)
  {
    if (debugLogging)
      if(success)
        Log.d("MathWidget", "Recognizer service configuration succeeded");
      else
        Log.d("MathWidget", "Recognizer service configuration failed (" + this.errorString + ")");
    // The overlay is shown through mainHandler, so the view change runs on the constructing
    // thread's looper. The outcome is also posted to messageHandler with the boxed success flag as
    // its object.
    mainHandler.post(new ShowViewRunnable(this, success));
    messageHandler.sendMessage(messageHandler.obtainMessage(2, Boolean.valueOf(success)));
  }

  @Override
  public boolean addStrokes(byte[] serializedData, boolean clear)
  {
    return controller.loadSerializedData(serializedData,clear);
  }

  @Override
  public final void onBegin()
  {
    if (debugLogging)
      Log.d("MathWidget", "Recognizer new pending strokes added.");
    messageHandler.sendMessage(messageHandler.obtainMessage(4));
  }

  @Override
  public final void onTrigonometricFunctionUsed(boolean used)
  {
    if (debugLogging)
      Log.d("MathWidget", "onTrigonometricFunctionUsed " + used);
    // Kept so that setAngleUnit knows whether a change of unit needs a SETTINGS_CHANGED pen style.
    this.trigonometricFunctionUsed = used;
    messageHandler.sendMessage(messageHandler.obtainMessage(10, Boolean.valueOf(used)));
  }

  @Override
  public final void onEnd()
  {
    if (debugLogging)
      Log.d("MathWidget", "Recognizer timeout fired");
    messageHandler.sendMessage(messageHandler.obtainMessage(9));
  }

  @Override
  public final void onEnabledChanged(boolean enabled)
  {
    if (debugLogging)
      Log.d("MathWidget", "onEraseGestureDone");
    messageHandler.sendMessage(messageHandler.obtainMessage(6, Boolean.valueOf(enabled)));
  }

  @Override
  public void setAutoRecognition(boolean clearAll)
  {
    // Clears the equation, then calls onRedo, which asks history to clearRedo.
    controller.clearEquation(clearAll);
    onRedo();
  }

  @Override
  public byte[] getStrokesData()
  {
    return  controller.getSerializedData();
  }

  @Override
  public final void onFinished()
  {
    if (debugLogging)
      Log.d("MathWidget", "Recognizer erase gesture");
  }

  @Override
  public final void onShow()
  {
    if (debugLogging)
      Log.d("MathWidget", "on start writing");
    messageHandler.sendMessage(messageHandler.obtainMessage(7));
  }

  @Override
  public final void onHide()
  {
    if(debugLogging)
      Log.d("MathWidget", "on end writing");
    messageHandler.sendMessage(messageHandler.obtainMessage(8));
  }

  public MathWidgetApi.AngleUnit getAngleUnit()
  {
    // Returns DEGREE until configure has created the controller. After that, a getLineCount of 1
    // maps to RADIAN and any other value to DEGREE.
    MathWidgetApi.AngleUnit angleUnit = MathWidgetApi.AngleUnit.DEGREE;
    if (controller != null)
    {
      if (controller.getLineCount() == 1)
        angleUnit = MathWidgetApi.AngleUnit.RADIAN;
      else
        angleUnit = MathWidgetApi.AngleUnit.DEGREE;
    }
    else if (debugLogging)
      Log.d("MathWidget", "Wait for a complete initialization before calling getAngleUnit function.");
    return angleUnit;
  }

  public String getErrorString()
  {
    return this.errorString;
  }

  @Override
  public String getResultAsLaTeX()
  {
    return controller.getResourceName();
  }

  @Override
  public String getResultAsMathML()
  {
    return controller.getModelName();
  }

  public List getResultAsSymbolList()
  {
    // Builds one SymbolItem per segment from three values: the selected candidate's label, the
    // bounding box converted to RectF, and whether the field's tag range contains the segment's
    // ink range. Returns an empty list when there are no segments. Needs configure first.
    ArrayList<SymbolItem> items = new ArrayList<SymbolItem>();
    InkField inkField = controller.getInkField();
    List<Segment> segments = inkField.segments(5);
    InkRange range = inkField.tagRange(5);
    int i = 0;
    for(int len = segments.size(); i < len; ++i)
    {
      Segment segment = segments.get(i);
      String label = segment.selectedCandidate().label();
      RectF rectF = ItemManager.toRectF(segment.inkRange().boundingRect());
      boolean inRange = range.contains(segment.inkRange());
      items.add(new SymbolItem(label, rectF, inRange));
    }
    return items;
  }

  @Override
  public String getResultAsText()
  {
    return controller.getRecognizerName();
  }

  public MathWidgetApi.RoundingMode getRoundingMode()
  {
    MathWidgetApi.RoundingMode roundingMode = MathWidgetApi.RoundingMode.TRUNCATION;
    // Needs configure first. A line index of 0 maps to TRUNCATION and any other value to ROUNDING.
    int lineIndex = controller.getLineIndex();
    if (lineIndex == 0)
      roundingMode = MathWidgetApi.RoundingMode.TRUNCATION;
    else
      roundingMode = MathWidgetApi.RoundingMode.ROUNDING;
    return roundingMode;
  }

  @Override
  public final void onUndo()
  {
    if (debugLogging)
      Log.d("MathWidget", "onEraseContent");
  }

  @Override
  public final void onRedo()
  {
    if (history != null)
      history.clearRedo();
  }

  @Override
  public boolean isEmpty()
  {
    return controller.isRecognitionEnabled();
  }

  @Override
  public boolean canUndo()
  {
    return history.canUndo();
  }

  EquationView overlayView;

  @Override
  public void undo()
  {
    // history.undo returns null when there is nothing to undo, and then nothing changes. Otherwise
    // the operation's earlier field is reinserted with its solved flag, and history.unlock follows
    // the reinsertion.
    Operation operation = history.undo();
    InkField inkField = null;
    if (operation != null)
    {
      inkField = operation.getFrom();
      boolean solved = operation.isFromSolved();
      operation.getAngleUnit();
      operation.isTrigoEnabled();
      controller.insertField(inkField, solved);
      history.unlock();
    }
  }

  @Override
  public boolean canRedo()
  {
    return history.canRedo();
  }

  @Override
  public void redo()
  {
    // Mirrors undo, but reinserts the operation's later field with its solved flag.
    Operation operation = this.history.redo();
    InkField inkField = null;
    if (operation != null)
    {
      inkField = operation.getTo();
      boolean solved = operation.isToSolved();
      operation.getAngleUnit();
      operation.isTrigoEnabled();
      controller.insertField(inkField, solved);
      this.history.unlock();
    }
  }

  @Override
  public final void onChanged()
  {
    messageHandler.sendMessage(messageHandler.obtainMessage(11));
  }

  public void setAngleUnit(MathWidgetApi.AngleUnit angleUnit)
  {
    // The unit is always stored in settings. With a controller, RADIAN is sent as 1 and DEGREE as
    // 0 through setPenColor.
    settings.setAngleUnit(angleUnit);
    if (controller != null)
    {
      int i = 0;
      if (angleUnit == MathWidgetApi.AngleUnit.RADIAN)
        i = 1;
      controller.setPenColor(i);
      // The SETTINGS_CHANGED style is sent only while the last report said a trigonometric
      // function is used.
      if ((this.trigonometricFunctionUsed) && (controller != null))
      {
        this.controller.setPenStyle(Model.SETTINGS_CHANGED);
      }
    }
  }

  @Override
  public void setBackgroundColor(int color)
  {
    super.setBackgroundColor(color);
  }

  @Override
  public void setBackgroundDrawable(Drawable drawable)
  {
    super.setBackgroundDrawable(drawable);
  }

  /**
   * Empty override: resource backgrounds are ignored, while setBackgroundColor and
   * setBackgroundDrawable still reach RelativeLayout.
   */
  @Override
  public void setBackgroundResource(int resId)
  {
  }

  public void setBaselineColor(int color)
  {
    settings.setGridColor(color);
    if (controller != null)
      controller.setGridColor(color);
  }

  public void setBaselineStyle(DashPathEffect effect)
  {
    this.settings.setDashEffect(effect);
    if (this.controller != null)
      controller.setPathEffect(effect);
  }

  public void setBaselineThickness(int thickness)
  {
    // Zero or negative thickness is rejected and the previous value kept. The warning appears only
    // in debug builds.
    if (thickness <= 0)
    {
      if (debugLogging)
        Log.w("MathWidget", "Invalid baseline thickness value then use default");
      return;
    }
    settings.setBackgroundColor(thickness);
    if (controller != null)
      this.controller.setGridStyle(thickness);
  }

  @Override
  public void setBeautificationOption(MathWidgetApi.RecognitionBeautification beautification)
  {
    settings.setBeautification(beautification);
    if (controller != null)
      controller.setBeautification(beautification, true);
  }

  public void setDecimalsCount(int count) {
    // Accepts 0 to 6 decimals inclusive; 7 or -1 changes nothing and warns only in debug builds. A
    // valid count with a controller is followed by a PRECISION_CHANGED pen style.
    if(count >= 0 && count <= 6) {
      settings.setPrecision(count);
      if(controller != null) {
        controller.setWriteMode(count);
      }

      if(controller != null) {
        this.controller.setPenStyle(Model.PRECISION_CHANGED);
      }

    } else {
      if(debugLogging) {
        Log.w("MathWidget", "Decimal value should be between 0 and 6.");
      }

    }
  }

  public void setEnginePath(String path)
  {
    if (debugLogging)
      Log.d("MathWidget", "Load engine from path " + path);
    // A path ending in .so is loaded as given. Anything else is treated as a directory, so dir
    // becomes dir/libStylusCore.so. System.load needs an absolute path. Call this before configure
    // so that configure skips loadLibrary.
    if (path.endsWith(".so"))
      System.load(path);
    else
      System.load(path + "/libStylusCore.so");
    engineLoaded = true;
  }

  public void setInkColor(int color)
  {
    settings.setLineColor(color);
    if (controller != null)
      controller.setDefaultInkColor(color);
  }

  @Override
  public void setInkThickness(int thickness)
  {
    // Zero or negative thickness is rejected, logged only at debug level, and the previous value
    // kept.
    if (thickness <= 0)
    {
      if (debugLogging)
        Log.d("MathWidget", "Invalid thickness value then use default");
      return;
    }
    this.settings.setTextColor(thickness);
    if (controller != null)
      controller.setPenWidthIndex(thickness);
  }

  public void setItalicTypeface(Typeface typeface)
  {
    settings.setSecondaryTypeface(typeface);
    if (controller != null)
      controller.setFontFace(typeface);
  }

  @Override
  public void setOnConfigureListener(ConfigureListener listener)
  {
    configureListener = listener;
    // syncListeners installs all seven listener fields again, so setting one leaves the others in
    // place.
    syncListeners();
  }

  @Override
  public void setOnGestureListener(GestureListener listener)
  {
    gestureListener = listener;
    syncListeners();
  }

  @Override
  public void setOnRecognitionListener(RecognitionListener listener)
  {
    recognitionListener = listener;
    syncListeners();
  }

  public void setOnSolvingListener(SolvingListener listener)
  {
    this.solvingListener = listener;
    syncListeners();
  }

  @Override
  public void setOnTimeoutListener(TimeoutListener listener)
  {
    this.timeoutListener = listener;
    syncListeners();
  }

  @Override
  public void setOnUndoRedoListener(UndoRedoListener listener)
  {
    undoRedoListener = listener;
    syncListeners();
  }

  @Override
  public void setOnWritingListener(WritingListener listener)
  {
    writingListener = listener;
    syncListeners();
  }

  public void setPalmRejectionEnabled(boolean enabled)
  {
    this.settings.setShowGrid(enabled);
    if (controller != null)
    {
      // The left-handed flag is stored as a nullable Boolean and counts as true when it has never
      // been set.
      boolean leftHanded = settings.isShowLabels() != null ? settings.isShowLabels() : true;
      controller.setEquationFlags(enabled,leftHanded);
    }
  }

  public void setPalmRejectionLeftHanded(boolean leftHanded)
  {
    this.settings.setShowLabels(leftHanded);
    // The enabled flag likewise counts as true when setPalmRejectionEnabled was never called.
    if (controller != null)
      controller.setEquationFlags(settings.isShowGrid() != null ? settings.isShowGrid() : true, leftHanded);
  }

  public void setRecognitionTimeout(long timeout)
  {
    // Negative timeouts are rejected. A timeout of 0 is accepted and stored as a Long.
    if (timeout < 0L)
    {
      if (debugLogging)
        Log.w("MathWidget", "Invalid recognition timeout then use default");
      return;
    }
    settings.setTimeout(Long.valueOf(timeout));
    if (controller != null)
      controller.setRecognitionDelay(timeout);
  }

  @Override
  public void setResourcesPath(String path)
  {
    if (debugLogging)
      Log.d("MathWidget", "Load resources path from");
    // Read only by configure, so a change made after configure has no effect until configure runs
    // again.
    resourcesPath = path;
  }

  public void setRoundingMode(MathWidgetApi.RoundingMode roundingMode)
  {
    settings.setRoundingMode(roundingMode);
    if (controller != null)
    {
      // TRUNCATION is sent as 0 and ROUNDING as 1, followed by a SETTINGS_CHANGED pen style.
      int i = 1;
      if (roundingMode == MathWidgetApi.RoundingMode.TRUNCATION)
        i = 0;
      controller.setDisplayMode(i);
      controller.setPenStyle(Model.SETTINGS_CHANGED);
    }
  }

  public void setTextColor(int color)
  {
    settings.setPenColor(color);
    if (this.controller != null)
      controller.setInkColor(color);
  }

  public void setTransientTextColor(int color)
  {
    settings.setHighlightColor(color);
    if (controller != null)
      controller.setBackgroundColor(color);
  }

  public void setTypeface(Typeface typeface)
  {
    settings.setTypeface(typeface);
    if (controller != null)
      controller.setTypeface(typeface);
  }

}
