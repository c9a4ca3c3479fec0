/*
 * Wraps a cursive handwriting engine so callers can keep feeding strokes and fields while it is
 * being configured. initialize leads to applyConfig, which either starts an AsyncTask-based
 * RecognizerTask whose result reaches onTaskResult, or restarts the session directly. Both paths
 * end in setActive, which resolves the stored field, appends buffered strokes and guidelines, and
 * hands the result to the engine. Until a session is started and no configuration runs, strokes
 * are buffered and fields stored instead. Engine callbacks record the latest gesture, and update
 * passes it with the recognized field to the FieldHandler once no strokes are pending.
 */
package com.zensatro.snt.hwr;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.evtatec.atk.styluscore.CursiveInputMethod;
import com.evtatec.atk.styluscore.InkField;
import com.evtatec.atk.styluscore.InkItem;
import com.evtatec.atk.styluscore.InkLayout;
import com.evtatec.atk.styluscore.InkLocation;
import com.evtatec.atk.styluscore.InkRange;
import com.evtatec.atk.styluscore.InputMethod;
import com.evtatec.atk.styluscore.InputMethodConfig;
import com.evtatec.atk.styluscore.InputMethodListener;
import com.evtatec.atk.styluscore.ItfWriter;
import com.evtatec.atk.styluscore.Point;
import com.zensatro.snt.IPageManager;
import com.zensatro.snt.hwr.field.InkFieldFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecognizerWrapper extends InputMethodListener {

	/**
	 * Becomes null after dispose, so methods that reach the engine must not be called afterwards.
	 */
	CursiveInputMethod inputMethod;

	/**
	 * Holds strokes received while not started or while configuring; setActive moves them into the
	 * field and clears the list.
	 */
	private ArrayList bufferedStrokes;
	/**
	 * Field kept outside a session: it is the start field for the next setActive, and endSession
	 * saves the engine's field into it.
	 */
	private InkField field;
	private String libraryPath = "data/data/com.zensatro.snt/lib";

	boolean disabled;
	boolean initialized;

	/**
	 * Non-null while an asynchronous configuration may be running; onTaskResult and dispose reset
	 * it.
	 */
	private RecognizerTask configTask;
	private Runnable pendingRun;

	/**
	 * started means strokes and fields go straight to the engine; active, once set by
	 * setActive(true), lets update and flowSync notify listeners.
	 */
	private boolean started;
	private boolean active;

	/**
	 * These stay -1 until setGuidelines; guidelinesSet tells whether they are applied to each
	 * field handed to the engine.
	 */
	private float guideX, guideY;
	private int guideCount;
	private boolean guidelinesSet;

	/**
	 * hasGesture says whether pendingGesture belongs to the next notification in update.
	 */
	private boolean hasGesture;
	private Gesture pendingGesture;

	/**
	 * Default path for written itf files.
	 */
	private static final String defaultItfPath = Environment
			.getExternalStorageDirectory()
			+ "/"
			+ "sntItfFiles"
			+ "/"
			+ new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US)
					.format(new Date()) + ".itf";
	private IndexListener indexListener;

	private FieldResolver fieldResolver;
	private FieldHandler fieldHandler;

	/**
	 * Indexed by SmartGestureType.index(). A false entry skips the engine's default handling of
	 * that gesture but still records it for update. All entries start true.
	 */
	private boolean[] gestureEnabled = new boolean[9];
	private boolean alwaysNotify;

	public RecognizerWrapper() {
		disabled = false;
		// createInputMethod also creates the empty field and the stroke buffer, so the wrapper can
		// buffer input before any configuration.
		inputMethod = createInputMethod();
		Arrays.fill(gestureEnabled, true);
		// -1 marks guidelines as unset; hasGuidelines tests guideX against it.
		guideX = -1;
		guideY = -1;
		guideCount = -1;
	}

	private CursiveInputMethod createInputMethod() {
		CursiveInputMethod result = new CursiveInputMethod();
		result.setListener(this);
		// disable everything
		result.disableGestures(4095);
		// enable every gesture mapped in setInputGesture
		result.enableGestures(1532);
		// Only missing state is created, so recreating the engine keeps a stored field and
		// buffered strokes.
		if (null == field) {
			field = InkFieldFactory.createEmptyField();
		}
		if (null == bufferedStrokes) {
			bufferedStrokes = new ArrayList();
		}
		return result;
	}

	public void setFieldResolver(FieldResolver fieldResolver) {
		this.fieldResolver = fieldResolver;
	}

	public void setFieldHandler(FieldHandler fieldHandler) {
		this.fieldHandler = fieldHandler;
	}

	public void setIndexListener(IndexListener indexListener) {
		this.indexListener = indexListener;
	}

	/**
	 * Configures the engine with the given locale and resources. If a
	 * configuration task is still running, the call is deferred until that
	 * task has finished.
	 * 
	 * @param bundlePaths
	 *            Paths to bundles to use in the engine.
	 * @param lexicon
	 *            Lexicon entries for the engine to use. Can be
	 *            <code>null</code>.
	 * @param certificate
	 *            Certificate for the engine to use.
	 * @param coordinateResolution
	 *            The resolution for the stroke points.
	 * @param freezeTimeout
	 *            The timeout before the interpretation is frozen.
	 */
	public void initialize(final String locale, final String[] bundlePaths,
			final String[] lexicon, final byte[] certificate,
			final float coordinateResolution, final int freezeTimeout) {

		// Only the latest deferred call is kept; an earlier pending one is replaced. setActive
		// clears it and then runs it.
		if (isConfiguring()) {
			pendingRun = new Runnable() {

				@Override
				public void run() {
					applyConfig(locale, bundlePaths, lexicon, certificate,
							coordinateResolution, freezeTimeout);
				}
			};
		} else {
			pendingRun = null;
			applyConfig(locale, bundlePaths, lexicon, certificate,
					coordinateResolution, freezeTimeout);
		}
	}

	final void applyConfig(String locale, String[] bundlePaths,
			String[] lexicon, byte[] certificate, float coordinateResolution,
			int freezeTimeout) {
		// Create configuration
		InputMethodConfig config = new InputMethodConfig();
		config.setLocale(locale);
		config.setCandidateListSize(1, 5L);
		config.setCertificate(certificate);
		config.setProductID(96354742);
		config.setFreezeTimeout(freezeTimeout);
		config.setCoordinateResolution(coordinateResolution);
		config.setEndOfTextLineInsertAndJoin(true);

		for (String bundlePath : bundlePaths) {
			config.addResource(bundlePath);
		}
		// A null lexicon adds no entries; bundlePaths has no such check and must not be null.
		if (lexicon != null) {
			for (String lexiconPath : lexicon) {
				config.addLexiconEntry(lexiconPath);
			}
		}

		if (inputMethod == null) {
			inputMethod = createInputMethod();
		}

		// The engine is only reconfigured when the new config differs from its current one or it
		// is in a failed state. Otherwise the session is restarted so the field resolver can
		// supply a fresh field.
		boolean reinitialize = !config.equals(inputMethod.config());
		reinitialize = reinitialize || inputMethod.failed();

		if (reinitialize) {
			// Perform asynchronous initialization
			configTask = new RecognizerTask(this);
			configTask.execute(config);
		} else {
			// Engine is already initialized
			if(!isConfiguring()) {
				// endSession saves the engine field before setActive resolves and reloads it.
				endSession();
				setActive(true);
			}
		}
	}

	final void endSession() {
		if (started) {
			// The engine's field is only saved when a session ran; otherwise the stored field is
			// kept.
			field = inputMethod.field();
		}
		started = false;

		if (null != fieldResolver) {
			fieldResolver.reset();
		}
	}

	private void setActive(boolean active) {
		if (active) {
			// Requires fieldResolver to be set. Buffered strokes go after the field's own pending
			// strokes, and withNewItemId then appends one flow marker after all of them.
			InkField current = fieldResolver.resolve(inputMethod.config()
					.locale(), field);
			List pendingStrokes = current.pendingStrokes();
			pendingStrokes.addAll(bufferedStrokes);
			current.setPendingStrokes(pendingStrokes);
			this.active = true;
			if (guidelinesSet) {
				current = withGuidelines(current, guideX, guideY, guideCount);
			} else {
				current = withoutGuidelines(current);
			}
			inputMethod.setField(StrokeIds.withNewItemId(current));
			// Cleared only after the engine has the field, since the buffered strokes are now
			// among its pending strokes.
			bufferedStrokes.clear();
		}
		// With active false this only stops the session; buffered strokes and the stored field
		// stay for the next activation.
		started = active;

		if (null != fieldResolver) {
			fieldResolver.setEnabled(active);
		}

		// A call to initialize deferred during configuration runs here, after the session state is
		// settled. Clearing pendingRun first lets that call defer itself again.
		if (pendingRun != null) {
			Runnable run = pendingRun;
			pendingRun = null;
			run.run();
		}
	}

	private boolean isConfiguring() {
		// A disabled wrapper never counts as configuring, so the buffering and deferral checks
		// ignore a running task.
		return !disabled && configTask != null
				&& configTask.getStatus() != AsyncTask.Status.FINISHED;
	}

	/**
	 * End of the configuration task: a configured engine starts the session; a failed
	 * configuration or activation leaves it stopped, strokes stay buffered.
	 */
	void onTaskResult(boolean configured) {
		configTask = null;
		if (!configured) {
			Log.d("RecognizerWrapper", "Configuring the engine failed: "
					+ inputMethod.errorCode() + " " + inputMethod.errorString());
		}
		setActive(configured);
	}

	/**
	 * Dispose of the ATK input method
	 */
	public void dispose() {
		// The deferred configuration is dropped and a running task awaited before the engine is
		// deleted, so no deferred call runs against a deleted engine.
		pendingRun = null;
		if (isConfiguring()) {
			configTask.awaitResult();
			configTask = null;
		}
		
		started = false;
		field = null;
		bufferedStrokes = null;
		inputMethod.setField(new InkField());
		inputMethod.setListener(null);
		inputMethod.delete();
		inputMethod = null;
		System.gc();
	}

	public void setInputGesture(IPageManager.SmartGestureType type, boolean add) {
		// ATK gesture flags
		int atkType = 0;
		if (type == IPageManager.SmartGestureType.NONE) {
			atkType = 0;
		} else if (type == IPageManager.SmartGestureType.JOIN) {
			atkType = 32;
		} else if (type == IPageManager.SmartGestureType.INSERT) {
			atkType = 16;
		} else if (type == IPageManager.SmartGestureType.ERASE) {
			atkType = 64;
		} else if (type == IPageManager.SmartGestureType.OVERWRITE) {
			atkType = 256;
		} else if (type == IPageManager.SmartGestureType.SINGLE_TAP) {
			atkType = 8;
		} else if (type == IPageManager.SmartGestureType.SELECTION) {
			atkType = 128;
		} else if (type == IPageManager.SmartGestureType.UNDERLINE) {
			atkType = 1024;
		} else if (type == IPageManager.SmartGestureType.RETURN) {
			atkType = 4;
		}

		// NONE and any type not listed give 0, which is passed on unchanged. This changes the
		// engine's own gesture set, while setGestureFlag only decides whether a detected gesture's
		// default handling runs.
		if (add) {
			inputMethod.enableGestures(atkType);
		} else {
			inputMethod.disableGestures(atkType);
		}
	}

	public void setGestureFlag(IPageManager.SmartGestureType type, boolean add) {
		// Takes effect at the next gesture callback; the gesture is still recorded when the flag
		// is false.
		gestureEnabled[type.index()] = add;
	}

	/**
	 * Edits the layout in place and returns the same field, so callers can chain it into
	 * withNewItemId.
	 */
	private static InkField withGuidelines(InkField field, float x, float y,
			int count) {
		InkLayout layout = field.inkLayout();
		layout.setGuidelines(x, y, count);
		field.setInkLayout(layout);
		return field;
	}

	private static InkField withoutGuidelines(InkField field) {
		InkLayout layout = field.inkLayout();
		layout.clearGuidelines();
		field.setInkLayout(layout);
		return field;
	}

	/**
	 * Set guideline information. Ignored if any value is -1.
	 */
	public void setGuidelines(float xmargin, float baseline, int space) {
		if (xmargin != -1 && baseline != -1 && space != -1) {
			guidelinesSet = true;
			guideX = xmargin;
			guideY = baseline;
			guideCount = space;
			// Reapplies the engine's current field so the new guidelines take effect now. When not
			// started, the stored field is kept for the next session instead.
			updateField(started && !isConfiguring() ? inputMethod.field() : field);
		}
	}

	/**
	 * Whether Guidelines are defined or not
	 * 
	 * @return true if guidelines have been set
	 */
	public boolean hasGuidelines() {
		// Only guideX is tested; setGuidelines sets all three values together and rejects -1, so
		// the result matches guidelinesSet.
		return guideX != -1;
	}

	public void updateField(InkField field) {
		// Outside a session the field is only stored, and setActive applies guidelines to it
		// later.
		if (!started || isConfiguring()) {
			this.field = field;
		} else {
			InkField current;
			if (guidelinesSet) {
				current = withGuidelines(field, guideX, guideY, guideCount);
			} else {
				current = withoutGuidelines(field);
			}
			// fieldHandler must be set once a session has started.
			fieldHandler.finish();
			// A fresh flow marker is appended each time a field is loaded, as in setActive.
			inputMethod.setField(StrokeIds.withNewItemId(current));
		}
	}

	public void addStrokes(List strokes) {
		if (!started || isConfiguring()) {
			// Buffered strokes get no flow marker here; setActive adds one marker after all of
			// them.
			bufferedStrokes.addAll(strokes);
		} else {
			fieldHandler.finish();
			// Each batch is prefixed with a new flow marker stroke.
			inputMethod.addStrokes(StrokeIds.withNewStrokeId(strokes));
		}
	}

	public String getLocale() {
		return inputMethod.config().locale();
	}

	@Override
	public void update(InputMethod im) {
		InkField current = im.field();
		// Nothing is reported until the engine has no pending strokes.
		boolean pending = current.pendingStrokes().size() > 0;
		if (!pending) {
			// notify when the whole field lies inside tag range 1, or always
			// if alwaysNotify is set
			InkRange staticRange = current.tagRange(1);
			InkRange topRange = current.topLevelSegment().inkRange();
			// Example: a field whose top-level range reaches beyond tag range 1 is transient, and
			// is only reported when alwaysNotify is set.
			boolean transient_ = !staticRange.contains(topRange);
			if (alwaysNotify || !transient_) {
				if (null != fieldHandler && active) {
					fieldHandler.handleField(transient_, current,
							hasGesture ? pendingGesture : null);
				}
				// Cleared whenever a notification was due, even if no handler received it, so a
				// gesture seen during transient updates carries over to the next non-transient
				// one.
				hasGesture = false;
			}
		}
	}

	private void writeItfFile(InkItem lastStroke,
			List<InkItem> pendingStrokesWithGuides, InkField field,
			String itfPath) {
		boolean hasPath = itfPath != null && !itfPath.equals("");
		String state = Environment.getExternalStorageState();
		// An explicit path skips the external storage check.
		if (Environment.MEDIA_MOUNTED.equals(state) || hasPath) {
			ItfWriter writer = new ItfWriter();
			InkField atkField = inputMethod.field();
			List<InkItem> pendingStrokes = atkField.pendingStrokes();

			// Optional extra strokes are appended after the engine's pending strokes.
			if (lastStroke != null && !lastStroke.isEmpty())
				pendingStrokes.add(lastStroke);

			if (pendingStrokesWithGuides != null
					&& !pendingStrokesWithGuides.isEmpty())
				pendingStrokes.addAll(pendingStrokesWithGuides);

			// A non-empty supplied field is written instead of the engine's, carrying the engine's
			// pending strokes.
			if (!(field == null || field.isEmpty())) {
				if (!pendingStrokes.isEmpty())
					field.setPendingStrokes(pendingStrokes);
				writer.setField(field);
			} else {
				if (!pendingStrokes.isEmpty())
					atkField.setPendingStrokes(pendingStrokes);
				writer.setField(atkField);
			}

			writer.setConfig(inputMethod.config());
			// defaultItfPath was timestamped when the class loaded, so every write without a path
			// targets the same file.
			String path = hasPath ? itfPath : defaultItfPath;
			// Make sure the directory exists.
			File dirs = new File(path).getParentFile();
			// mkdirs returns false both on failure and when the directory already exists, so
			// isDirectory separates the two cases.
			if (dirs != null && !dirs.mkdirs() && !dirs.isDirectory()) {
				Log.d("RecognizerWrapper",
						"Writing itf failed: failed creating output directory");
				return;
			}
			writer.write(path);
		} else {
			Log.d("RecognizerWrapper",
					"Writing itf failed: external storage not available");
		}
	}

	public void writeItf(String path) {
		// Outside a session the page is in the field stored for the next session, not in the
		// engine's field
		writeItfFile(null, null, started ? null : field, path);
	}

	/**
	 * Wrapper for ATK's penDown event.
	 */
	public void penDown() {
		// Dropped outside a started session or while configuring, like direct stroke input.
		if (started && !isConfiguring())
			inputMethod.penDown();
	}

	/**
	 * Wrapper for ATK's penAbort event.
	 */
	public void penAbort() {
		if (started && !isConfiguring())
			inputMethod.penAbort();
	}

	@Override
	public void insertGesture(InputMethod i, InkLocation l) {
		boolean enabled = gestureEnabled[IPageManager.SmartGestureType.INSERT.index()];
		int index = 0;
		// The line index is that of the first line range containing the location. Example: with
		// three line ranges and the location in the second, index is 1. If no range contains it,
		// no gesture is recorded and any earlier pendingGesture stays.
		List<InkRange> lineRanges = i.field().lineRangesFromLineBreaks();
		while (index < lineRanges.size()
				&& !lineRanges.get(index).contains(l)) {
			index++;
		}
		if (index < lineRanges.size()) {
			// Only x from the first gesture stroke is kept; y stays 0 for line-based gestures.
			InkItem gestureStroke = i.gestureStrokes().get(0);
			float x = gestureStroke.barycenter().x();
			pendingGesture = new GestureBuilder(
					IPageManager.SmartGestureType.INSERT, enabled, x,
					i.gestureStrokes()).setIndex(index).build();
			hasGesture = true;
		}
		if (enabled) {
			// The flag only skips the engine's default handling; the gesture was already recorded
			// above.
			super.insertGesture(i, l);
		}
	}

	@Override
	public void joinGesture(InputMethod i, InkLocation l) {
		boolean enabled = gestureEnabled[IPageManager.SmartGestureType.JOIN.index()];
		List<InkRange> lineRanges = i.field().lineRangesFromLineBreaks();
		int index = 0;
		while (index < lineRanges.size()
				&& !lineRanges.get(index).contains(l)) {
			index++;
		}
		if (index < lineRanges.size()) {
			InkItem gestureStroke = i.gestureStrokes().get(0);
			float x = gestureStroke.barycenter().x();
			pendingGesture = new GestureBuilder(
					IPageManager.SmartGestureType.JOIN, enabled, x,
					i.gestureStrokes()).setIndex(index).build();
			hasGesture = true;
		}
		if (enabled) {
			super.joinGesture(i, l);
		}
	}

	@Override
	public void eraseGesture(InputMethod i, InkRange r) {
		boolean enabled = gestureEnabled[IPageManager.SmartGestureType.ERASE.index()];
		// Range gestures always record a gesture with both coordinates and the range, without a
		// line lookup.
		InkItem gestureStroke = i.gestureStrokes().get(0);
		Point barycenter = gestureStroke.barycenter();
		pendingGesture = new GestureBuilder(
				IPageManager.SmartGestureType.ERASE, enabled,
				barycenter.x(), i.gestureStrokes())
				.setY(barycenter.y()).setRange(r).build();
		hasGesture = true;
		if (enabled) {
			super.eraseGesture(i, r);
		}
	}

	@Override
	public void overwriteGesture(InputMethod i, InkRange r) {
		boolean enabled = gestureEnabled[IPageManager.SmartGestureType.OVERWRITE.index()];
		// Unlike the other gestures, the position comes from the barycenter of the affected range,
		// not of the gesture stroke.
		Point barycenter = r.barycenter();
		pendingGesture = new GestureBuilder(
				IPageManager.SmartGestureType.OVERWRITE, enabled,
				barycenter.x(), i.gestureStrokes())
				.setY(barycenter.y()).setRange(r).build();
		hasGesture = true;
		if (enabled) {
			super.overwriteGesture(i, r);
		}
	}

	@Override
	public void singleTapGesture(InputMethod i, InkLocation l) {
		boolean enabled = gestureEnabled[IPageManager.SmartGestureType.SINGLE_TAP.index()];
		InkItem gestureStroke = i.gestureStrokes().get(0);
		Point barycenter = gestureStroke.barycenter();
		// A single tap carries a position but no range, and index 0.
		pendingGesture = new GestureBuilder(
				IPageManager.SmartGestureType.SINGLE_TAP, enabled,
				barycenter.x(), i.gestureStrokes()).setY(
				barycenter.y()).build();
		hasGesture = true;
		if (gestureEnabled[IPageManager.SmartGestureType.SINGLE_TAP.index()]) {
			super.singleTapGesture(i, l);
		}
	}

	@Override
	public void selectionGesture(InputMethod i, InkRange r) {
		boolean enabled = gestureEnabled[IPageManager.SmartGestureType.SELECTION.index()];
		InkItem gestureStroke = i.gestureStrokes().get(0);
		Point barycenter = gestureStroke.barycenter();
		pendingGesture = new GestureBuilder(
				IPageManager.SmartGestureType.SELECTION, enabled,
				barycenter.x(), i.gestureStrokes())
				.setY(barycenter.y()).setRange(r).build();
		hasGesture = true;
		if (enabled) {
			super.selectionGesture(i, r);
		}
	}

	@Override
	public void underlineGesture(InputMethod i, InkRange r) {
		boolean enabled = gestureEnabled[IPageManager.SmartGestureType.UNDERLINE.index()];
		InkItem gestureStroke = i.gestureStrokes().get(0);
		Point barycenter = gestureStroke.barycenter();
		pendingGesture = new GestureBuilder(
				IPageManager.SmartGestureType.UNDERLINE, enabled,
				barycenter.x(), i.gestureStrokes())
				.setY(barycenter.y()).setRange(r).build();
		hasGesture = true;
		if (enabled) {
			super.underlineGesture(i, r);
		}
	}

	@Override
	public void returnGesture(InputMethod i, InkLocation l) {
		boolean enabled = gestureEnabled[IPageManager.SmartGestureType.RETURN.index()];
		List<InkRange> lineRanges = i.field().lineRangesFromLineBreaks();
		int index = 0;
		while (index < lineRanges.size()
				&& !lineRanges.get(index).contains(l)) {
			index++;
		}
		if (index < lineRanges.size()) {
			InkItem gestureStroke = i.gestureStrokes().get(0);
			float x = gestureStroke.barycenter().x();
			pendingGesture = new GestureBuilder(
					IPageManager.SmartGestureType.RETURN, enabled, x,
					i.gestureStrokes()).setIndex(index).build();
			hasGesture = true;
		}
		if (enabled) {
			super.returnGesture(i, l);
		}
	}

	@Override
	public void flowSync(InputMethod im, int idx) {
		if (null != indexListener && active) {
			// The index reaches the listener only once setActive(true) has run.
			indexListener.onIndexChanged(idx);
		}
		// Dropping pendingGesture leaves hasGesture as it is, so a following notification in
		// update may pass null.
		pendingGesture = null;
	}

}
