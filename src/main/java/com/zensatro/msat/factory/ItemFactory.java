/*
 * Builds and re-derives the note model: strokes, typeset words, media, paragraphs and alineas,
 * plus the parameter objects that the stroke and word engines ask for when they combine, copy,
 * scale or parse items. Strokes are made through a weakly held StrokeFactory and words through a
 * RecognizerProxy around the WordFactory, so the caller must keep both engines alive. Nearly every
 * new object takes its id from the shared idCounter via nextId, so ids depend on call order, and
 * setIdCounter must come before creation when a numbering is resumed. Font, language, stroke
 * settings and decoration are mutable shared state read at creation time, so setFont, setLanguage
 * and setSettings must precede the calls that use them.
 */
package com.zensatro.msat.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.evtatec.atk.styluscore.VoTimeStamp;
import com.zensatro.inkwidget.InkPoint;
import com.zensatro.inkwidget.stroke.Stroker;
import com.zensatro.msat.model.Alinea;
import com.zensatro.msat.model.Ink;
import com.zensatro.msat.model.Media;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.Typeset;
import com.zensatro.msat.model.Word;
import com.zensatro.msat.model.userparams.AbstractUserParams;
import com.zensatro.msat.model.userparams.AbstractWordUserParams;
import com.zensatro.msat.model.userparams.AlineaUserParams;
import com.zensatro.msat.model.userparams.DrawingUserParams;
import com.zensatro.msat.model.userparams.InkUserParams;
import com.zensatro.msat.model.userparams.MediaUserParams;
import com.zensatro.msat.model.userparams.ParagraphUserParams;
import com.zensatro.msat.model.userparams.StrokeUserParams;
import com.zensatro.msat.model.userparams.TypesetUserParams;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.msat.model.wrapper.DrawingWrapper;
import com.zensatro.msat.model.wrapper.MediaWrapper;
import com.zensatro.msat.model.wrapper.ParagraphWrapper;
import com.zensatro.msat.model.wrapper.StrokeWrapper;
import com.zensatro.msat.model.wrapper.TypesetWrapper;
import com.zensatro.msat.pen.StrokeData;
import com.zensatro.msat.text.InkWords;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IUserParams;
import com.zensatro.snt.IWord;
import com.zensatro.snt.PaintTextMeasurer;
import com.zensatro.snt.StrokeFactory;
import com.zensatro.snt.UserParamsCombiner;
import com.zensatro.snt.UserParamsTransformer;
import com.zensatro.snt.WordFactory;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ItemFactory implements ModelFactory, UserParamsCombiner, UserParamsTransformer
{
	/**
	 * Shared text measurer; setFont reconfigures it permanently, while createTypesetWord switches
	 * it only for one call and then restores the previous typeface and size.
	 */
	protected final PaintTextMeasurer textState;
	protected final Context context;
	protected final String basePath;
	/**
	 * Next id handed out by nextId; a value of 5 yields ids 5, 6 and 7 for three successive
	 * creations.
	 */
	protected int idCounter;
	protected WordFactory wordRecognizer;
	/**
	 * Held weakly: once the StrokeFactory is no longer strongly reachable elsewhere, get() returns
	 * null and the stroke-creating methods here throw a NullPointerException.
	 */
	protected WeakReference recognizerRef;
	/**
	 * Single Decoration instance passed into most parameter objects created here;
	 * setDecorationScale and setDecorationStyle change this same instance.
	 */
	protected Decoration decoration;
	protected Typeface typeface;
	protected String fontFamily;
	protected float fontSize;
	/**
	 * Read whenever strokes are built, rebuilt or scaled; null until setSettings is called.
	 */
	protected Stroker settings;
	protected String language;

	public ItemFactory(final Context context, final PaintTextMeasurer textState, final StrokeFactory recognizer, final WordFactory wordRecognizer, final String basePath)
	{
		this.context = context;
		this.textState = textState;
		this.recognizerRef = new WeakReference(recognizer);
		this.basePath = basePath;
		this.decoration = new Decoration();
		// Words come back through the proxy, which runs InkWords.attachWord on each result, so
		// words obtained through wordRecognizer here are already attached.
		this.wordRecognizer = new RecognizerProxy(wordRecognizer);
	}

	/**
	 * Time taken from VoTimeStamp; used as the creation time of media, paragraphs and alineas.
	 */
	public static long currentTimeMillis()
	{
		final VoTimeStamp time = new VoTimeStamp();
		return time.milliseconds();
	}

	/**
	 * Setting 42 after loading items numbered up to 41 makes the next created item get id 42.
	 */
	public void setIdCounter(final int idc)
	{
		idCounter = idc;
	}

	public int getIdCounter()
	{
		return idCounter;
	}

	public StrokeFactory getRecognizer()
	{
		// Can return null once the weakly held factory has been collected.
		return (StrokeFactory)recognizerRef.get();
	}

	public WordFactory getWordRecognizer()
	{
		return wordRecognizer;
	}

	public void setSettings(final Stroker pref)
	{
		settings = pref;
	}

	public Stroker getSettings()
	{
		return settings;
	}

	public void setDecorationScale(final float scale)
	{
		decoration.setScale(scale);
	}

	public void setDecorationStyle(final int style)
	{
		decoration.setStyle(style);
	}

	@Override
	public void setFont(final String familyName, final Typeface typeface, final float fontSize)
	{
		this.fontFamily = familyName;
		this.typeface = typeface;
		this.fontSize = fontSize;
		textState.setTypeface(typeface);
		textState.setTextSize(fontSize);
	}

	@Override
	public void setLanguage(final String language)
	{
		this.language = language;
	}

	/**
	 * Rebuilds a stroke of the same type as original from new samples, keeping its colour and
	 * thickness under a fresh id; data must hold at least one timestamp because the first and last
	 * entries give the start and end times. For non-drawing strokes the original ink parameters
	 * must also be a Word, since the language is read through that cast.
	 */
	public IStroke createStrokeFromSamples(final IStroke original, final StrokeData data)
	{
		final Ink matrix = InkWords.getInkParams(original);
		final long startTime = data.timestamps[0];
		final long endTime = data.timestamps[data.timestamps.length-1];
		final IStroke.StrokeType type = original.getType();
		AbstractUserParams params;
		if (original.getType() == IStroke.StrokeType.DRAWING_STROKE)
		{
			params = new DrawingUserParams(nextId(), settings, data, matrix.getColor(), matrix.getThickness(), decoration);
		}
		else
		{
			params = new StrokeUserParams(nextId(), settings, data, matrix.getColor(), ((Word) matrix).getLanguage(), matrix.getThickness(), decoration);
		}
		return getRecognizer().createStroke(data.xs, data.ys, startTime, endTime, params, type);
	}

	@Override
	public IStroke createRecognizedStroke(final IStroke original, final String text)
	{
		// The recognized text is carried in fresh stroke parameters built from the original ink,
		// and the stroke factory pairs them with the original stroke.
		final StrokeUserParams params = new StrokeUserParams(nextId(), InkWords.getInk(original), text);
		final StrokeFactory recognizer = (StrokeFactory)recognizerRef.get();
		return recognizer.createStrokeWithParams(original, params);
	}

	@Override
	public IStroke createWordStroke(final IStroke recognizedStroke, final String matchedText, final AbstractWordUserParams params)
	{
		// params is changed in place with a fresh id and the matched text passed to setLanguage,
		// so the caller's object is modified as a side effect.
		params.setId(nextId());
		params.setLanguage(matchedText);
		final StrokeFactory recognizer = (StrokeFactory)recognizerRef.get();
		return recognizer.createStrokeWithParams(recognizedStroke, params);
	}

	@Override
	public IWord createTypesetWord(final IWord word, final int paragraphId, final String language, final String fontFamily, final Typeface typeface, final float fontSize, final boolean italic)
	{
		// The measurer is switched to the requested font so getSpaceWidth reflects that font, then
		// put back afterwards so the factory's own font settings stay in effect.
		final Typeface prevTypeface = textState.getTypeface();
		final float prevFontSize = textState.getTextSize();
		textState.setTypeface(typeface);
		textState.setTextSize(fontSize);
		final TypesetUserParams params = new TypesetUserParams(nextId(), null, paragraphId, language, fontFamily, typeface, fontSize, italic, textState.getSpaceWidth(), decoration);
		// mergeWords gets one entry per stroke, all the same params object; a word with 3 strokes
		// yields a list holding that instance three times.
		final List paramsList = new ArrayList();
		for (int indexWord = 0, max = word.getStrokeCount(); indexWord < max; ++indexWord)
		{
			paramsList.add(params);
		}
		final IWord mergedWord = wordRecognizer.mergeWords(word, paramsList);
		// The merged word is moved to its own left edge and baseline, so its position is
		// unchanged.
		final float x = mergedWord.getLeft();
		final float y = mergedWord.getBaseline();
		final IWord typesetWord = wordRecognizer.moveWord(mergedWord, x, y);
		textState.setTypeface(prevTypeface);
		textState.setTextSize(prevFontSize);
		return InkWords.attachWord(typesetWord);
	}

	/**
	 * Typesets the string at list[index] at (x, y) with the factory's current language and font;
	 * the id comes from the caller, not nextId. Only the first word produced is returned, and an
	 * empty result list throws IndexOutOfBoundsException.
	 */
	public IWord createTypesetFromText(final int id, final List list, final int index, final float x, final float y, final int paragraphId, final boolean italic)
	{
		final TypesetUserParams params = new TypesetUserParams(id, null, paragraphId, language, fontFamily, typeface, fontSize, italic, textState.getSpaceWidth(), decoration);
		final List words = wordRecognizer.createWords((String)list.get(index), language, x, y, params);
		return InkWords.attachWord((IWord)words.get(0));
	}

	/**
	 * Copies the existing drawing or stroke parameters with the new style under a fresh id and
	 * hands them, with the original, to the stroke factory.
	 */
	@Override
	public IStroke restyleStroke(final IStroke original, final int style)
	{
		AbstractUserParams params;
		if (original.getType() == IStroke.StrokeType.DRAWING_STROKE)
		{
			params = new DrawingUserParams(nextId(), InkWords.getDrawingParams(original), style);
		}
		else
		{
			params = new StrokeUserParams(nextId(), InkWords.getStrokeParams(original), style);
		}
		final StrokeFactory recognizer = (StrokeFactory)recognizerRef.get();
		return recognizer.createStrokeWithParams(original, params);
	}

	/**
	 * Like restyleStroke, but the copied parameters also receive the current settings and the
	 * scale factor.
	 */
	@Override
	public IStroke scaleStroke(final IStroke original, final float scale)
	{
		AbstractUserParams params;
		if (original.getType() == IStroke.StrokeType.DRAWING_STROKE)
		{
			params = new DrawingUserParams(nextId(), InkWords.getDrawingParams(original), settings, scale);
		}
		else
		{
			params = new StrokeUserParams(nextId(), InkWords.getStrokeParams(original), settings, scale);
		}
		final StrokeFactory recognizer = (StrokeFactory)recognizerRef.get();
		return recognizer.createStrokeWithParams(original, params);
	}

	/**
	 * Splits the pen points into parallel x and y arrays and takes the start and end times from
	 * the first and last points, so points must be non-empty; the stroke is always a recognition
	 * stroke.
	 */
	public IStroke createRecognitionStroke(final List points, final Path path, final int ageThreshold, final String fontName, final float fontSize)
	{
		final int count = points.size();
		final float[] xs = new float[count];
		final float[] ys = new float[count];
		for (int i = 0; i < count; ++i)
		{
			final InkPoint point = (InkPoint)points.get(i);
			xs[i] = point.x;
			ys[i] = point.y;
		}
		final long startTime = ((InkPoint)points.get(0)).timestamp;
		final long endTime = ((InkPoint)points.get(count-1)).timestamp;
		final IStroke.StrokeType type = IStroke.StrokeType.RECOGNITION_STROKE;
		final StrokeUserParams params = new StrokeUserParams(nextId(), path, points, ageThreshold, fontName, fontSize, decoration);
		final StrokeFactory recognizer = getRecognizer();
		return recognizer.createStroke(xs, ys, startTime, endTime, params, type);
	}

	/**
	 * Same conversion as createRecognitionStroke, but it produces a drawing stroke with drawing
	 * parameters and no font name.
	 */
	public IStroke createDrawingStroke(final List points, final Path path, final int ageThreshold, final float fontSize)
	{
		final int count = points.size();
		final float[] xs = new float[count];
		final float[] ys = new float[count];
		for (int i = 0; i < count; ++i)
		{
			final InkPoint point = (InkPoint)points.get(i);
			xs[i] = point.x;
			ys[i] = point.y;
		}
		final long startTime = ((InkPoint)points.get(0)).timestamp;
		final long endTime = ((InkPoint)points.get(count-1)).timestamp;
		final IStroke.StrokeType type = IStroke.StrokeType.DRAWING_STROKE;
		final DrawingUserParams params = new DrawingUserParams(nextId(), path, points, ageThreshold, fontSize, decoration);
		final StrokeFactory recognizer = getRecognizer();
		return recognizer.createStroke(xs, ys, startTime, endTime, params, type);
	}

	/**
	 * The MediaUserParams object is itself the Media returned, with a fresh id and the current
	 * time.
	 */
	public Media createMedia(final String path, final Bitmap bitmap, final RectF rect, final MediaUserParams.MediaType type)
	{
		return new MediaUserParams(nextId(), currentTimeMillis(), path, bitmap, rect, decoration, type);
	}

	@Override
	public Paragraph createParagraph()
	{
		// Consumes two ids: with idCounter at 10 the paragraph gets 10 and the second id argument
		// gets 11.
		return createParagraphAt(nextId());
	}

	@Override
	public Paragraph createParagraphAt(final int id)
	{
		return new ParagraphUserParams(id, nextId(), currentTimeMillis(), decoration);
	}

	/**
	 * Like createParagraphAt, but the paragraph id and time come from the caller; only one id is
	 * taken from the counter.
	 */
	public Paragraph createParagraphAtTime(final int paragraphId, final long time)
	{
		return new ParagraphUserParams(paragraphId, nextId(), time, decoration);
	}

	@Override
	public Alinea createAlineaAt(final int paragraphId)
	{
		// The new alinea gets a fresh id and is assigned to the given paragraph id.
		return createAlinea(nextId(), paragraphId);
	}

	@Override
	public Alinea createAlinea(final int alineaId, final int paragraphId)
	{
		return new AlineaUserParams(alineaId, paragraphId, currentTimeMillis(), decoration);
	}

	@Override
	public AbstractItemWrapper transformWrapper(AbstractItemWrapper item, final Matrix matrix)
	{
		if (item.isMedia())
		{
			item = transformMedia(item.asMediaWrapper(), matrix);
		}
		else if (item.isDrawing())
		{
			item = transformDrawing(item.asDrawingWrapper(), matrix);
		}
		else if (item.isDrawingStroke())
		{
			item = transformStroke(item.asStrokeWrapper(), matrix);
		}
		else if (item.isRecognitionStroke())
		{
			item = transformStroke(item.asStrokeWrapper(), matrix);
		}
		return item;
	}

	private DrawingWrapper transformDrawing(final DrawingWrapper original, final Matrix matrix)
	{
		// Maps the sample points through the matrix and rebuilds the stroke via
		// createStrokeFromSamples, which gives it fresh parameters and an id; the wrapper then
		// takes those parameters back from the new stroke.
		final IStroke oldStroke = original.getStroke();
		final StrokeData points = transformPoints(original.getPoints(), matrix);
		final IStroke stroke = createStrokeFromSamples(oldStroke, points);
		final DrawingUserParams params = (DrawingUserParams)stroke.getUserParams();
		return new DrawingWrapper(stroke, params);
	}

	private MediaWrapper transformMedia(final MediaWrapper original, final Matrix matrix)
	{
		// The matrix goes to the MediaUserParams constructor together with the original parameters
		// and a fresh id.
		final MediaUserParams params = new MediaUserParams(nextId(), original.getParams2(), matrix);
		return new MediaWrapper(params);
	}

	private StrokeWrapper transformStroke(final StrokeWrapper original, final Matrix matrix)
	{
		// Same route as transformDrawing, ending in a StrokeWrapper whose first argument is null.
		final IStroke oldStroke = original.getStroke();
		final StrokeData points = transformPoints(original.getPoints(), matrix);
		final IStroke stroke = createStrokeFromSamples(oldStroke, points);
		final StrokeUserParams params = (StrokeUserParams)stroke.getUserParams();
		return new StrokeWrapper(null, stroke, params);
	}

	/**
	 * Reads one item whose kind is given by params: 8 reads media parameters and loads their
	 * bitmap, 32 reads a paragraph and 1 reads a recognition stroke; any other value consumes
	 * nothing from dis and returns null.
	 */
	public AbstractItemWrapper readWrapper(final int params, final DataInputStream dis) throws IOException
	{
		AbstractItemWrapper wrapper = null;
		if (params == 8)
		{
			final MediaUserParams mediaParams = new MediaUserParams(decoration);
			mediaParams.readFrom(dis);
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 stores two bytes per pixel instead of four, with no alpha channel.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			// The stored path is relative to basePath; if the file is missing or cannot be
			// decoded, decodeFile returns null and the media is left without a bitmap.
			final Bitmap bitmap = BitmapFactory.decodeFile(basePath + File.separator + mediaParams.getPath(), options);
			if (bitmap != null)
			{
				mediaParams.setBitmap(bitmap);
			}
			wrapper = new MediaWrapper(mediaParams);
		}
		else if (params == 32)
		{
			final ParagraphUserParams paragraphParams = new ParagraphUserParams(decoration);
			paragraphParams.readFrom(dis);
			wrapper = new ParagraphWrapper(paragraphParams);
		}
		else if (params == 1)
		{
			final StrokeUserParams strokeParams = new StrokeUserParams(dis, settings, decoration);
			final StrokeData points = strokeParams.getPoints();
			final long startTime = points.timestamps[0];
			// The recorded points must hold at least one sample; the stroke spans the first to the
			// last timestamp.
			final long endTime = points.timestamps[points.size()-1];
			final IStroke.StrokeType type = IStroke.StrokeType.RECOGNITION_STROKE;
			final IStroke stroke = getRecognizer().createStroke(points.xs, points.ys, startTime, endTime, strokeParams, type);
			wrapper = new StrokeWrapper(null, stroke, strokeParams);
		}
		return wrapper;
	}

	public List copyWrappers(final List source)
	{
		// Copies element by element in order; items of kinds that copyWrapper does not handle
		// appear in the result as the same objects, not as copies.
		final List copy = new ArrayList(source.size());
		for(Object object : source)
		{
			final AbstractItemWrapper item = (AbstractItemWrapper)object;
			copy.add(copyWrapper(item));
		}
		return copy;
	}

	public AbstractItemWrapper copyWrapper(final AbstractItemWrapper original)
	{
		// Starting from original means a wrapper of an unhandled kind is returned as is.
		AbstractItemWrapper copy = original;
		if (original.isMedia())
		{
			// Media copies get a fresh id; drawings and strokes below are duplicated with their
			// own type and take their parameters from the duplicate; typeset words take the
			// parameters of their first character.
			copy = new MediaWrapper(new MediaUserParams(nextId(), original.asMediaWrapper().getParams2()));
		}
		else if (original.isDrawing())
		{
			final IStroke origStroke = original.asDrawingWrapper().getStroke();
			StrokeFactory strokeFactory = (StrokeFactory)recognizerRef.get();
			final IStroke stroke = strokeFactory.createStrokeOfType(origStroke, origStroke.getType());
			copy = new DrawingWrapper(stroke, (DrawingUserParams)stroke.getUserParams());
		}
		else if (original.isTypeset())
		{
			final IWord origWord = original.asTypesetWrapper().getWord();
			final IWord wordCopy = wordRecognizer.copyWord(origWord);
			copy = new TypesetWrapper(wordCopy, (TypesetUserParams)wordCopy.getCharParams(0));
		}
		else if (original.isDrawingStroke() || original.isRecognitionStroke())
		{
			final IStroke origStroke = original.asStrokeWrapper().getStroke();
			StrokeFactory strokeFactory = (StrokeFactory)recognizerRef.get();
			final IStroke stroke = strokeFactory.createStrokeOfType(origStroke, origStroke.getType());
			copy = new StrokeWrapper(null, stroke, (StrokeUserParams)stroke.getUserParams());
		}
		else if (original.isParagraph())
		{
			final Paragraph origParagraph = original.asParagraph();
			// The copied paragraph gets two fresh ids, and its words are regrouped into newly
			// created alineas.
			final ParagraphUserParams paragraphParams = new ParagraphUserParams(nextId(), nextId(), currentTimeMillis(), decoration);
			// Maps each original alinea id to its new alinea, so words that shared an alinea still
			// share one: alinea ids 3, 3, 7 produce two new alineas, the first holding two words.
			final SparseArray alineaMap = new SparseArray();
			for (final IWord origWord : (List<IWord>)origParagraph.getWords())
			{
				final Word word = InkWords.getWord(origWord);
				Alinea alinea = (Alinea)alineaMap.get(word.getAlineaId());
				if (alinea == null)
				{
					alinea = createAlineaAt(paragraphParams.getId());
					alineaMap.append(word.getAlineaId(), alinea);
				}
				final IWord copiedWord = wordRecognizer.copyWord(origWord);
				paragraphParams.addWordTo(copiedWord, alinea);
			}
			copy = new ParagraphWrapper(paragraphParams);
		}
		return copy;
	}

	/**
	 * Packs the coordinates as x0, y0, x1, y1, … because Matrix.mapPoints expects interleaved
	 * pairs, maps them in one call and unpacks them; a translation by (10, 5) turns the point (2,
	 * 3) into (12, 8). Timestamps are not touched here.
	 */
	private static StrokeData transformPoints(final StrokeData points, final Matrix matrix)
	{
		final StrokeData transformed = new StrokeData(points);
		final float[] xs = transformed.xs;
		final float[] ys = transformed.ys;
		final int count = xs.length;
		final float[] buf = new float[count * 2];
		for (int i = 0; i < count; ++i)
		{
			buf[i * 2] = xs[i];
			buf[i * 2 + 1] = ys[i];
		}
		matrix.mapPoints(buf);
		for (int i = 0; i < count; ++i)
		{
			xs[i] = buf[i * 2];
			ys[i] = buf[i * 2 + 1];
		}
		return transformed;
	}

	/**
	 * Post-increment: returns the current counter and advances it, so with idCounter at 5 the call
	 * returns 5 and leaves 6.
	 */
	private int nextId()
	{
		int id = idCounter;
		idCounter = id + 1;
		return id;
	}

	@Override
	public IUserParams combineWithData(final IStroke original, final byte[] data)
	{
		if (original.getType() == IStroke.StrokeType.DRAWING_STROKE)
		{
			return new DrawingUserParams(settings, original, data, decoration);
		}
		else
		{
			return new StrokeUserParams(settings, original, data, decoration);
		}
	}

	@Override
	public IUserParams combineStrokes(final IStroke merged, final IStroke original)
	{
		final Ink inkParams = InkWords.getInk(original);
		final InkUserParams params;
		if (inkParams.isDrawing())
		{
			params = new DrawingUserParams(nextId(), (DrawingUserParams)inkParams);
		}
		else
		{
			params = new StrokeUserParams(nextId(), (StrokeUserParams)inkParams);
		}
		params.setStroke(merged);
		return params;
	}

	@Override
	public IStroke duplicateStroke(final IStroke original)
	{
		final StrokeFactory strokeFactory = (StrokeFactory)recognizerRef.get();
		final IStroke copyStroke = strokeFactory.createStrokeOfType(original, IStroke.StrokeType.DRAWING_STROKE);
		final Ink params = InkWords.getInk(original);
		final DrawingUserParams newParams = new DrawingUserParams(nextId(), params);
		final StrokeFactory recognizer1 = (StrokeFactory)recognizerRef.get();
		final IStroke restylePoints = recognizer1.createStrokeWithParams(copyStroke, newParams);
		newParams.setStroke(restylePoints);
		return restylePoints;
	}

	@Override
	public IUserParams combineStrokesIndexed(final IStroke merged, final IStroke original, final int start, final int end)
	{
		final Ink inkParams = InkWords.getInk(original);
		final InkUserParams params;
		if (inkParams.isDrawing())
		{
			params = new DrawingUserParams(nextId(), (DrawingUserParams)inkParams, settings, start, end);
		}
		else
		{
			params = new StrokeUserParams(nextId(), (StrokeUserParams)inkParams, settings, start, end);
		}
		params.setStroke(merged);
		return params;
	}

	@Override
	public IUserParams combineStrokesScaled(final IStroke merged, final IStroke original, final float initialAspectRatio, final float aspectRatio)
	{
		final Ink inkParams = InkWords.getInk(original);
		final InkUserParams params;
		if (inkParams.isDrawing())
		{
			params = new DrawingUserParams(nextId(), (DrawingUserParams)inkParams, initialAspectRatio, aspectRatio);
		}
		else
		{
			params = new StrokeUserParams(nextId(), (StrokeUserParams)inkParams, initialAspectRatio, aspectRatio);
		}
		params.setStroke(merged);
		return params;
	}

	/**
	 * Last result of mergeParams; reused by every call with destpos above 0 until a call at
	 * position 0 replaces it.
	 */
	private IUserParams cachedParams;

	@Override
	public IUserParams parseParams(final byte[] data)
	{
		// Builds typeset parameters from serialized bytes, with no word attached and no id taken
		// from the counter.
		return new TypesetUserParams(context, null, data, decoration);
	}

	@Override
	public IUserParams mergeParams(final IWord dest, final int destpos, final IWord src)
	{
		if (destpos > 0 && cachedParams != null)
		{
			return cachedParams;
		}
		String language = this.language;
		String fontFamily = this.fontFamily;
		Typeface typeface = this.typeface;
		float fontSize = this.fontSize;
		float baseLineOffset = textState.getSpaceWidth();
		if (InkWords.isTypeset(src))
		{
			final Typeset typeset = InkWords.getTypeset(src);
			language = typeset.getLanguage();
			fontFamily = typeset.getFontName();
			typeface = typeset.getTypeface();
			fontSize = typeset.getFontSize();
			baseLineOffset = typeset.getSize();
		}
		final Word word = InkWords.getWord(src);
		int paragraphId = word.getColor();
		boolean italic = word.hasSpaceBefore();
		TypesetUserParams params = new TypesetUserParams(nextId(), dest, paragraphId, language, fontFamily, typeface, fontSize, italic, baseLineOffset, decoration);
		// Paragraph id, alinea id and index within the paragraph are copied from the word data of
		// src.
		params.setParagraphId(word.getParagraphId());
		params.setAlineaId(word.getAlineaId());
		params.setIndexInParagraph(word.getIndexInParagraph());
		cachedParams = params;
		return params;
	}

	@Override
	public IUserParams copyParams(final IUserParams copy)
	{
		// Copies the typeset parameters under a fresh id; copy must be a TypesetUserParams or the
		// cast throws.
		return new TypesetUserParams(nextId(), (TypesetUserParams)copy, null);
	}

	@Override
	public IUserParams scaleParams(final IUserParams copy, final float initialAspectRatio, final float aspectRatio)
	{
		// The parameters are returned unchanged; both aspect ratios are ignored.
		return copy;
	}
}
