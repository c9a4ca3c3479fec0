package com.zensatro.notesmobile.provider.datastorage.upgrade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;

import com.zensatro.appFramework.model.item.FormatVersion;
import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.controller.document.SimpleDocumentModel;
import com.zensatro.msat.editing.ItemPartitioner;
import com.zensatro.msat.model.Media;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.ParagraphUtils;
import com.zensatro.msat.model.Word;
import com.zensatro.msat.model.userparams.MediaUserParams;
import com.zensatro.msat.model.userparams.MediaUserParams.MediaType;
import com.zensatro.msat.model.userparams.ParagraphUserParams;
import com.zensatro.msat.model.wrapper.MediaWrapper;
import com.zensatro.msat.model.wrapper.ParagraphWrapper;
import com.zensatro.msat.text.GeometryUtils;
import com.zensatro.msat.text.InkWords;
import com.zensatro.notesmobile.provider.datastorage.model.StorageModel;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IWord;
import com.zensatro.snt.PageStrokes;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Upgrades the stored page data from format version 8 to format version 9.
 * 
 */
public class UpgraderV8toV9 implements Upgrader
{
	
	private static final String	TAG	= "UpgraderV8toV9";


	/**
	 * Constructor.
	 */
	public UpgraderV8toV9()
	{
	}


	/**
	 * Rewrites every page row from format 8 to format 9. Each row gets a fresh StorageModel, so no
	 * content leaks from one page into the next, and the model is cleared once its row is written
	 * back. Rows whose data is null or cannot be read whole are left untouched.
	 */
	@Override
	public void upgrade(final Context context, SQLiteDatabase db)
	{
		// A null cursor means no page is upgraded.
		Cursor query = queryPageIds(db);
		if (query != null)
		{
			while (query.moveToNext())
			{
				// Column 0 is "_id_page", the only column queryPageIds selects.
				long pageId = query.getLong(0);
				Cursor query2 = queryPageData(db, pageId);
				if (query2 != null)
				{
					while (query2.moveToNext())
					{
						// Column 1 is "data" in the projection of queryPageData.
						byte[] data = query2.getBlob(1);
						if (data != null)
						{
							SimpleDocumentModel model = new StorageModel(context, false);
							if (readPageBytes(model, data))
							{
								data = serializePage(model);
								updatePageData(db, pageId, data);
							}
							model.clear();
						}
					}
					query2.close();
				}
			}
			query.close();
		}
	}


	/**
	 * Replaces the data of every row carrying this page id.
	 */
	private static void updatePageData(SQLiteDatabase db, long pageId, byte[] data)
	{
		ContentValues content = new ContentValues();
		content.put("data", data);
		db.update("pages", content, "_id_page=" + pageId, null);
		content.clear();
	}


	/**
	 * FormatVersion.version is global and must be 9 before toByteArray, so the bytes come out in
	 * the format 9 layout. The wrappers are partitioned first, so the partitioned list is what
	 * gets written.
	 */
	private static byte[] serializePage(InkController controller)
	{
		FormatVersion.version = 9;

		controller.applyChanges(ItemPartitioner.partitionWrappers(controller.getItems(), controller.getItems()));

		byte[] data = controller.toBytes();
		FormatVersion.version = 9;

		return data;
	}


	/**
	 * The global version is 8 only while decoding and is set back to 9 afterwards, even after an
	 * IOException. That exception is only logged, and false returned, so that upgrade() keeps the
	 * page's data as it is stored.
	 */
	private static boolean readPageBytes(SimpleDocumentModel model, byte[] data)
	{
		FormatVersion.version = 8;
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = null;
		boolean read = false;
		try
		{
			dis = new DataInputStream(bis);
			readPageContent(model, dis);
			read = true;
		}
		catch (IOException e)
		{
			Log.e(TAG, e.getMessage(), e);
		}
		finally
		{
			if (dis != null)
			{
				try
				{
					dis.close();
				}
				catch (IOException e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
		}
		// restore the format version after reading
		FormatVersion.version = 9;
		return read;
	}


	/**
	 * Reads the page content stored in format version 8.
	 * 
	 * @param model the page model to fill
	 * @param dis
	 *            the data input stream
	 * @throws IOException
	 */
	private static void readPageContent(SimpleDocumentModel model, final DataInputStream dis) throws IOException
	{
		// read size parameter
		model.setSize(dis.readInt(), dis.readInt());

		// read main ink wrapper
		PageStrokes stroke = model.getPageManager().getStrokes();
		// The document is detached from the page manager while it is refilled, then handed back
		// through model.setDocument.
		model.getPageManager().setPageStore((PageStrokes) null);
		stroke.readFrom(dis);
		model.setDocument(stroke);

		// rebuilt array lists to manage word and stroke changes
		List<Media> medias = model.getMedia();
		List<IStroke> drawings = model.getToBeRecognizedStrokes();
		List<Paragraph> paragraphs = model.getParagraphs();
		List<IWord> words = stroke.getWords();
		List<IStroke> strokes = new ArrayList<IStroke>(stroke.getDrawingStrokes());
		strokes.addAll(stroke.getRecognitionStrokes());

		// Words must be attached and indexed before paragraphs are matched, because the lookup
		// below reads their paragraph id through InkWords.
		for (IWord word : words)
		{
			InkWords.attachWord(word);
		}
		InkWords.setWordIndices(words);

		// The format 8 stream stores medias, then drawings, then paragraphs; this order must not
		// change.
		readMediaList(model, dis, medias);
		readStrokeList(model, dis, drawings);
		readParagraphList(model, dis, paragraphs);
		for (IWord word : words)
		{
			// A word whose paragraph id matches no paragraph is appended to none.
			Paragraph paragraph = ParagraphUtils.findById(paragraphs, InkWords.getWord(word).getParagraphId());
			if (paragraph != null)
			{
				paragraph.appendWord(word);
			}
		}

		// always set id counter
		int maxId = computeMaxId(medias, drawings, words);
		// New ids continue after the highest id read. For example, a maximum of 41 gives 42, and
		// an empty page gives 1. Paragraph ids are not counted.
		model.getItemFactory().setIdCounter(maxId + 1);

		if (model.getEvents() != null)
		{
			model.getEvents().notifyReloaded(true);
			model.getEvents().setEnabled(true);
		}
	}


	private static void readParagraphList(InkController controller, DataInputStream dis, List<Paragraph> list) throws IOException
	{
		list.clear();
		int n = dis.readInt();
		while (n-- > 0)
		{
			list.add(readParagraph(controller, dis));
		}
	}


	/**
	 * A format 8 paragraph is 16 bytes: index, an ignored int, and a timestamp.
	 */
	private static ParagraphWrapper readParagraph(InkController controller, DataInputStream dis) throws IOException
	{
		int index = dis.readInt();
		dis.readInt();
		long timestamp = dis.readLong();
		return new ParagraphWrapper(new ParagraphUserParams(controller.getItemFactory().createParagraphAtTime(index, timestamp)));
	}


	private static void readStrokeList(InkController controller, DataInputStream dis, List<IStroke> list) throws IOException
	{
		list.clear();
		int n = dis.readInt();
		while (n-- > 0)
		{
			// Type 1 makes the factory read an ink wrapper.
			list.add(controller.getItemFactory().readWrapper(1, dis).asInkWrapper().getStroke());
		}
	}


	private static void readMediaList(InkController controller, DataInputStream dis, List<Media> list) throws IOException
	{
		list.clear();
		int n = dis.readInt();
		while (n-- > 0)
		{
			list.add(readMedia(controller, dis));
		}
	}


	/**
	 * The controller must be a StorageModel, or the cast fails. The image path is taken relative
	 * to the app files directory. A missing or undecodable file leaves the params without a
	 * bitmap. RGB_565 drops alpha and uses 2 bytes per pixel.
	 */
	private static MediaWrapper readMedia(InkController controller, DataInputStream dis) throws IOException
	{
		// +MediaUserparams
		int index = dis.readInt();
		dis.readInt();
		long timestamp = dis.readLong();

		// +Media
		String path = dis.readUTF();
		long timestamp2 = dis.readLong();
		Matrix matrix = new Matrix();
		Matrix transform = new Matrix();
		GeometryUtils.readMatrix(dis, matrix);
		GeometryUtils.readMatrix(dis, transform);
		RectF location = new RectF();
		GeometryUtils.readRectF(dis, location);

		MediaUserParams params = new MediaUserParams(index, timestamp, path, timestamp2, matrix, transform, location, MediaType.IMAGE);

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// getting path of internal file
		StorageModel sm = (StorageModel) controller;
		File internalDir = sm.getContext().getFilesDir();
		String mediaPath = internalDir.getPath() + File.separator + path;
		Bitmap bitmap = BitmapFactory.decodeFile(mediaPath, opt);
		if (bitmap != null)
		{
			params.setBitmap(bitmap);
		}
		return new MediaWrapper(params);
	}


	/**
	 * Query the ids of all pages in database.
	 * @param db the database
	 * @return a cursor on id integer
	 */
	protected static Cursor queryPageIds(SQLiteDatabase db)
	{
		// Distinct ids mean a page with several rows is visited once, and the update then rewrites
		// all of its rows.
		return db.query(true, "pages", new String[] { "_id_page" }, null, null, null, null, null, null);
	}


	/**
	 * Query the id and data of a page in database.
	 * @param db the database
	 * @param id the page
	 * @return a cursor on id integer and data
	 */
	protected static Cursor queryPageData(SQLiteDatabase db, long id)
	{
		return db.query(false, "pages", new String[] { "_id_page", "data" }, "_id_page=" + id, null, null, null, null, null);
	}


	/**
	 * The maximum starts at 0, so the result is never negative and negative ids are ignored.
	 */
	private static int computeMaxId(List<Media> medias, List<IStroke> drawings, List<IWord> words)
	{
		int max = 0;
		for (Media media : medias)
		{
			int id = media.getId();
			if (id > max)
			{
				max = id;
			}
		}
		for (IStroke stroke : drawings)
		{
			int id = InkWords.getStrokeParams(stroke).getId();
			if (id > max)
			{
				max = id;
			}
		}
		for (IWord range : words)
		{
			List<Word> indices = InkWords.getWords(range);
			for (Word word : indices)
			{
				int id = word.getId();
				if (id > max)
				{
					max = id;
				}
			}
		}
		return max;
	}

}
