/*
 * Wraps an optional RecognitionController built on a shared SmartWordBuilder and registers itself
 * for all six of that controller's callback roles, then relays each callback to whichever single
 * listener was last registered for it. Without the engine (useEngine false), engine-forwarding
 * calls do nothing and getDrawingStrokes returns null, while the stroke factory, word factory and
 * params setters still work through the builder. setPageStore pushes a loaded page into the
 * controller and into the builder's registry, then replays the page's words and strokes as
 * all-added lists and fires completion. Stroke and word change callbacks hand listeners fresh
 * ArrayList copies.
 */
package com.zensatro.snt.impl;

import com.zensatro.snt.IPageManager;
import com.zensatro.snt.PageCompletionListener;
import com.zensatro.snt.PageLifecycleListener;
import com.zensatro.snt.PageStateListener;
import com.zensatro.snt.PageStrokes;
import com.zensatro.snt.StrokeChangeListener;
import com.zensatro.snt.StrokeFactory;
import com.zensatro.snt.StrokeListListener;
import com.zensatro.snt.TextMeasurer;
import com.zensatro.snt.UserParamsCombiner;
import com.zensatro.snt.UserParamsTransformer;
import com.zensatro.snt.WordEventListener;
import com.zensatro.snt.WordFactory;
import com.zensatro.snt.WordRange;
import com.zensatro.snt.hwr.GestureHandler;
import com.zensatro.snt.hwr.InkAddListener;
import com.zensatro.snt.hwr.InkRemoveListener;
import com.zensatro.snt.hwr.RecognitionCallback;
import com.zensatro.snt.hwr.RecognitionController;
import com.zensatro.snt.hwr.RecognitionStateListener;
import com.zensatro.snt.hwr.ResultListener;
import com.zensatro.snt.hwr.UserParamsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Page manager that forwards recognition engine events to the registered listeners.
 */
public final class SmartPageManager implements IPageManager, RecognitionCallback, GestureHandler, InkAddListener, ResultListener, InkRemoveListener, RecognitionStateListener
{
	/**
	 * Shared builder; its context is both the stroke factory returned by getStrokeFactory and the
	 * owner of the registry returned by getRecognizerConfig.
	 */
	private SmartWordBuilder holder = new SmartWordBuilder();
	/**
	 * Null when constructed with useEngine false; each engine-forwarding method checks it before
	 * calling.
	 */
	private RecognitionController engine;
	/**
	 * Each listener slot holds one listener, so an add call replaces the previous listener rather
	 * than appending to a list.
	 */
	private WordEventListener wordListener;
	private PageStateListener pageListener;
	private PageLifecycleListener lifecycleListener;
	private StrokeChangeListener strokeListener;
	private StrokeListListener strokeListListener;
	private PageCompletionListener completionListener;

	public SmartPageManager(boolean useEngine)
	{
		if (useEngine)
		{
			// The controller gets the same builder this manager uses, and every callback role is
			// pointed at this instance, so all engine events arrive in the methods below.
			this.engine = new RecognitionController(this.holder);
			this.engine.setListener(this);
			this.engine.setStateListener(this);
			this.engine.setGestureHandler(this);
			this.engine.setInkAddListener(this);
			this.engine.setInkRemoveListener(this);
			this.engine.setResultListener(this);
		}
	}

	@Override
	public PageStrokes getStrokes()
	{
		// Each call wraps this manager in a new SmartPage; nothing is cached.
		return new SmartPage(this);
	}

	/**
	 * Loads page and configures recognition engine to run over this page instance
	 */
	@Override
	public void setPageStore(PageStrokes page)
	{
		// The cast requires a SmartPage or null; any other PageStrokes implementation throws
		// ClassCastException here.
		SmartPage smartPage = (SmartPage)page;
		if (this.engine != null) this.engine.setPage(smartPage);

		// The registry receives the page even when it is null, before the null return below.
		getRecognizerConfig().setPage(smartPage);
		if (smartPage == null) return;
		// For a non-null page, listeners see its whole content as added with an empty removed
		// list, followed by a completion signal, so a load looks like a full refresh.
		if (this.strokeListListener != null)
		{
			this.strokeListListener.onStrokeListsChanged(this, smartPage.getWords(), new ArrayList());
		}
		if (this.strokeListener != null)
		{
			this.strokeListener.onStrokesChanged(this, smartPage.getStrokes(), new ArrayList());
		}
		if (this.completionListener != null)
		{
			this.completionListener.onPageComplete(this);
		}
	}

	@Override
	public PageStrokes getDrawingStrokes()
	{
		// Null without an engine; otherwise whatever page the controller currently holds.
		return ((this.engine != null) ? this.engine.getPage() : null);
	}

	@Override
	public void addCompletionListener(PageCompletionListener listener)
	{
		this.completionListener = listener;
	}

	@Override
	public StrokeFactory getStrokeFactory()
	{
		return this.holder.getContext();
	}

	@Override
	public void setUserParamsCombiner(UserParamsCombiner provider)
	{
		this.holder.getContext().setParamsProvider(provider);
	}

	@Override
	public void addChangeListener(StrokeChangeListener listener)
	{
		this.strokeListener = listener;
	}

	@Override
	public WordFactory getWordFactory()
	{
		return this.holder;
	}

	@Override
	public void setUserParamsTransformer(UserParamsTransformer provider)
	{
		this.holder.setParamsProvider(provider);
	}

	@Override
	public void addStrokeListListener(StrokeListListener listener)
	{
		this.strokeListListener = listener;
	}

	@Override
	public void setTextMeasurer(TextMeasurer callback)
	{
		this.holder.setWordCallback(callback);
	}

	@Override
	public void reset()
	{
		// Releases the engine but keeps the reference, so isEngineReady still reports true
		// afterwards.
		if (this.engine != null) this.engine.release();
	}

	public boolean isEngineReady()
	{
		// True exactly when the manager was built with an engine; nothing in this class clears the
		// field.
		return (this.engine != null);
	}

	@Override
	public void loadPage(String engineResources, String[] symbols, String[] activeGestures, byte[] licenseBytes, float baseline, int xHeight)
	{
		// All arguments go unchanged to submitGesture.
		if (this.engine != null) this.engine.submitGesture(engineResources, symbols, activeGestures, licenseBytes, baseline, xHeight);
	}

	@Override
	public void addPageListener(PageStateListener listener)
	{
		this.pageListener = listener;
	}

	@Override
	public void selectAt(float position, float gap, int count)
	{
		// Forwards to setGuidelines; unrelated to the word-level selectAt overload further down.
		if (this.engine != null) this.engine.setGuidelines(position, gap, count);
	}

	@Override
	public void addLifecycleListener(PageLifecycleListener listener)
	{
		this.lifecycleListener = listener;
	}

	@Override
	public void addWordListener(WordEventListener listener)
	{
		this.wordListener = listener;
	}

	@Override
	public void setGestureEnabled(IPageManager.SmartGestureType gestureType, boolean enabled)
	{
		// Sets whether the gesture type is active in the engine; toggleGesture below sets whether
		// its handling is enabled, a separate engine call.
		if (this.engine != null) this.engine.setGestureActive(gestureType, enabled);
	}

	@Override
	public void toggleGesture(IPageManager.SmartGestureType gestureType, boolean enabled)
	{
		if (this.engine != null) this.engine.setGestureHandlingEnabled(gestureType, enabled);
	}

	@Override
	public void onReset()
	{
		// The engine's reset callback reaches the page listener as onPageLoaded.
		if (this.pageListener != null) this.pageListener.onPageLoaded(this);
	}

	@Override
	public void onStateChanged(boolean enabled)
	{
		if (this.pageListener != null) this.pageListener.onPageChanged(this, enabled);
	}

	@Override
	public void onRecognized(boolean mxError)
	{
		// A true flag maps to onPageClosed and false to onPageResumed; with no lifecycle listener
		// the event is dropped.
		if (this.lifecycleListener == null) return;
		if (mxError)
			this.lifecycleListener.onPageClosed(this);
		else
			this.lifecycleListener.onPageResumed(this);
	}

	@Override
	public void onRecognitionStarted()
	{
		// Recognition start reaches the lifecycle listener as onPageCreated.
		if (this.lifecycleListener != null) this.lifecycleListener.onPageCreated(this);
	}

	@Override
	public void insertWordAt(List modelSegs, float x, SmartWord targetWord, int index)
	{
		if (this.wordListener != null) this.wordListener.onWordInsert(this, modelSegs, x, targetWord, index);
	}

	@Override
	public void joinWordAt(List modelSegs, float x, SmartWord targetWord, int index)
	{
		if (this.wordListener != null) this.wordListener.onWordJoin(this, modelSegs, x, targetWord, index);
	}

	@Override
	public void eraseAt(List modelSegs, float x, float y, WordRange range)
	{
		// The x and y coordinates are not passed on; the listener receives only the segments and
		// the range.
		if (this.wordListener != null) this.wordListener.onWordErase(this, modelSegs, range);
	}

	@Override
	public void overwriteAt(float left, float top,  WordRange range)
	{
		// Only the range reaches the listener; left and top are dropped.
		if (this.wordListener != null) this.wordListener.onWordRange(this, range);
	}

	@Override
	public void tapAt(List modelSegs, float x, float y)
	{
		// Unlike the other gesture relays, tapAt passes the coordinates through.
		if (this.wordListener != null) this.wordListener.onStrokesAt(this, modelSegs, x, y);
	}

	@Override
	public void selectAt(List modelSegs, float x, float y, WordRange range)
	{
		if (this.wordListener != null) this.wordListener.onWordSelect(this, modelSegs, range);
	}

	@Override
	public void underlineAt(List modelSegs, float x, float y, WordRange range)
	{
		if (this.wordListener != null) this.wordListener.onWordUnderline(this, modelSegs, range);
	}

	@Override
	public void returnWordAt(List modelSegs, float x, SmartWord targetWord, int index)
	{
		if (this.wordListener != null) this.wordListener.onWordReturn(this, modelSegs, x, targetWord, index);
	}

	@Override
	public void onRecognitionComplete()
	{
		// Same completion listener that setPageStore notifies after a load.
		if (this.completionListener != null) this.completionListener.onPageComplete(this);
	}

	@Override
	public void onStrokesReplaced(List added, List removed)
	{
		// Listeners get new ArrayList copies, so changing the lists they receive does not alter
		// the caller's lists.
		if (this.strokeListener != null) this.strokeListener.onStrokesChanged(this, new ArrayList(added), new ArrayList(removed));
	}

	@Override
	public void onWordsChanged(List added, List removed)
	{
		if (this.strokeListListener != null) this.strokeListListener.onStrokeListsChanged(this, new ArrayList(added), new ArrayList(removed));
	}

	/**
	 * Accessors for the engine and listener slots; each may return null.
	 */
	protected RecognitionController getEngine()
	{
		return this.engine;
	}

	protected PageLifecycleListener getLifecycleListener()
	{
		return this.lifecycleListener;
	}

	protected StrokeChangeListener getStrokeListener()
	{
		return this.strokeListener;
	}

	protected StrokeListListener getStrokeListListener()
	{
		return this.strokeListListener;
	}

	protected PageCompletionListener getCompletionListener()
	{
		return this.completionListener;
	}

	protected UserParamsListener getRecognizerConfig()
	{
		// The registry that setPageStore configures and the one SmartStrokeFactory attaches to
		// every stroke's params.
		return this.holder.getContext().getRegistry();
	}

}
