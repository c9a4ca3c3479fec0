/*
 * Keeps a handwriting page as a set of recognized single-line ink fields, with the strokes and
 * words built from them, and keeps that model in step with a recognition engine held by the owning
 * manager. New strokes are time-shifted when they collide with the page's time span, registered,
 * and sent to the engine as pending recognition strokes. Recognized stroke groups then come back
 * through setStrokeGroups, where words are removed, possibly relocated in time, and inserted into
 * the right line. Word insertions and deletions are queued and flushed to the owner's listeners by
 * notifyChanges. Every engine call is skipped unless the owner reports the engine ready, and the
 * page can be written to and rebuilt from a versioned binary archive.
 */
package com.zensatro.snt.impl;

import android.util.Log;

import com.evtatec.atk.styluscore.Archive;
import com.evtatec.atk.styluscore.Candidate;
import com.evtatec.atk.styluscore.InkField;
import com.evtatec.atk.styluscore.InkItem;
import com.evtatec.atk.styluscore.InkItem$Type;
import com.evtatec.atk.styluscore.InkRange;
import com.evtatec.atk.styluscore.InkTag;
import com.evtatec.atk.styluscore.IntegerRange;
import com.evtatec.atk.styluscore.ItemRange;
import com.evtatec.atk.styluscore.Segment;
import com.zensatro.snt.BinaryReader;
import com.zensatro.snt.BinaryWriter;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IStroke.StrokeType;
import com.zensatro.snt.IWord;
import com.zensatro.snt.PageCompletionListener;
import com.zensatro.snt.PageLifecycleListener;
import com.zensatro.snt.PageStrokes;
import com.zensatro.snt.StrokeChangeListener;
import com.zensatro.snt.StrokeListListener;
import com.zensatro.snt.StrokeRange;
import com.zensatro.snt.WordRange;
import com.zensatro.snt.hwr.ExplicitSpaces;
import com.zensatro.snt.hwr.UserParamsListener;
import com.zensatro.snt.hwr.field.InkFieldFactory;
import com.zensatro.snt.hwr.field.SegmentListUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SmartPage implements PageStrokes
{
	/**
	 * Source of the engine, factories, recognizer config and every listener; the page keeps no
	 * listener of its own.
	 */
	private final SmartPageManager owner;
	
	// Model
	List lines; // InkField (single lines)
	/**
	 * Set by eraseItem to the very list object held in lines at that moment, not to a copy, and
	 * reassigned to lines by restoreLines.
	 */
	List savedLines; // InkField
	/**
	 * Strokes waiting for or under recognition; writeTo archives them separately from the field,
	 * and eraseItem moves the surviving strokes of an erased word back here.
	 */
	private List recognitionStrokes; // SmartStroke (lines)
	/**
	 * Strokes that belong to recognized words; replaceStrokes adds word children here, and strokes
	 * created while reading the archived field land here.
	 */
	private List demotedStrokes; // SmartStroke (excluded strokes)
	/**
	 * Drawings are registered in strokeByItem but never put on a line or sent to the engine;
	 * notifyChanges reports all of them as added on each flush it makes.
	 */
	private List drawingStrokes; // SmartStroke (drawings)
	
	/**
	 * Holds every registered stroke of all three kinds, so getStrokes and the duplicate check in
	 * insertStrokes read its values.
	 */
	private HashMap strokeByItem; // InkItem -> SmartStroke
	/**
	 * Keyed by the word's segment; a word whose segment changes must be removed and put back under
	 * the new key, as updateWordMap does.
	 */
	private HashMap wordBySegment; // Segment -> SmartWord
	
	/**
	 * Filled by eraseItem with the word whose segment lost an item, and emptied only by
	 * clearRemovedWords.
	 */
	private List removedWords; // List<SmartWord>
	// Change propagation
	private List insertedWords; // List<SmartWord>
	/**
	 * insertedWords and this list form the pending change set; queueWordChanges fills them and
	 * notifyChanges empties both after reporting.
	 */
	private List deletedWords; // List<SmartWord>
	
	/**
	 * Created once and never replaced; reset clears it, insertWord and addWord record word spacing
	 * in it, and removeWord drops a word's entries.
	 */
	private final ExplicitSpaces segmenter;
	
	public SmartPage(SmartPageManager owner)
	{
		this.owner = owner;
		
		lines = new ArrayList();
		savedLines = new ArrayList();
		recognitionStrokes = new ArrayList();
		demotedStrokes = new ArrayList();
		drawingStrokes = new ArrayList();
		
		strokeByItem = new HashMap();
		wordBySegment = new HashMap();
		
		removedWords = new ArrayList();
		
		insertedWords = new ArrayList();
		deletedWords = new ArrayList();
		
		segmenter = new ExplicitSpaces();
	}
	
	// PageStrokes
	
	@Override
	public synchronized void writeTo(OutputStream stream) throws IOException
	{
		BinaryWriter output = new BinaryWriter(stream);
		// Format version; readFrom reads this long back and ignores its value.
		output.writeLong(1L);
		
		// The archive is built fully in memory first so that its byte count can be written ahead
		// of the bytes.
		InkField field = buildField();
		Archive archive = new Archive();
		archive.writeInkField(field);
		
		// Each stroke list is written as a count followed by that many ink items, recognition
		// strokes before drawings; readFrom reads them back in the same order.
		archive.writeInt(recognitionStrokes.size());
		
		Iterator it = recognitionStrokes.iterator();
		while (it.hasNext())
		{
			SmartStroke stroke = (SmartStroke) it.next();
			archive.writeInkItem(stroke.getInkItem());
		}
		
		archive.writeInt(drawingStrokes.size());
		
		it = drawingStrokes.iterator();
		while (it.hasNext())
		{
			SmartStroke stroke = (SmartStroke) it.next();
			archive.writeInkItem(stroke.getInkItem());
		}
		
		// Length prefix lets readFrom read exactly the archive's bytes from a stream that may
		// carry more data.
		output.writeInt(archive.getByteCount());
		output.writeBytes(archive.getBytes());
		
		output.flush();
	}
	
	/**
	 * Restores a page written by writeTo. Strokes are not returned by the archive reads; the
	 * registry builds them while reading and drainLoadedStrokes hands over those built since the
	 * last drain, so each section's strokes are drained right after it. Only recognition strokes
	 * go to the engine as pending strokes, and every loaded word is queued as inserted before
	 * notifyChanges(true), which also reports the drawings when no word exists.
	 */
	@Override
	public synchronized void readFrom(InputStream stream) throws IOException
	{
		// Passing true clears the model and fires the listeners without the resume callback that
		// clear's reset(false) adds.
		reset(true);
		
		BinaryReader input = new BinaryReader(stream);
		input.readLong();
		
		UserParamsListener registry = ((SmartStrokeFactory) owner.getStrokeFactory()).getRegistry();
		
		// The registry tags the strokes it creates with this type, so it must be set before the
		// field and recognition items are read and switched before the drawing items.
		registry.setStrokeType(StrokeType.RECOGNITION_STROKE);
		
		int nbytes = input.readInt();
		// A negative length would make readArchiveBytes loop zero times and silently yield an
		// empty archive, so it is rejected here.
		if (nbytes < 0)
		{
			throw new IOException("Invalid archive size: " + nbytes);
		}
		byte[] bytes = readArchiveBytes(input, nbytes);
		Archive archive = new Archive(bytes, nbytes);
		
		InkField field = archive.readInkField(registry);
		// Strokes created while reading the field are already placed in words, so they start
		// demoted rather than pending.
		demotedStrokes.addAll(registry.drainLoadedStrokes());
		
		int nlines = archive.readInt(registry);
		for (int i = 0; i < nlines; i++)
		{
			archive.readInkItem(registry);
		}
		recognitionStrokes.addAll(registry.drainLoadedStrokes());
		
		// From here on the created strokes are typed as drawings.
		registry.setStrokeType(StrokeType.DRAWING_STROKE);
		
		int nparas = archive.readInt(registry);
		for (int i = 0; i < nparas; i++)
		{
			archive.readInkItem(registry);
		}
		drawingStrokes.addAll(registry.drainLoadedStrokes());
		
		// Collects the recognition strokes' items so the engine can be given them as pending
		// strokes on the rebuilt field.
		List items = new ArrayList(recognitionStrokes.size());
		
		Iterator it;
		SmartStroke stroke;
		
		it = recognitionStrokes.iterator();
		while (it.hasNext())
		{
			stroke = (SmartStroke) it.next();
			strokeByItem.put(stroke.getInkItem(), stroke);
			items.add(stroke.getInkItem());
		}
		
		it = demotedStrokes.iterator();
		while (it.hasNext())
		{
			stroke = (SmartStroke) it.next();
			strokeByItem.put(stroke.getInkItem(), stroke);
		}
		
		it = drawingStrokes.iterator();
		while (it.hasNext())
		{
			stroke = (SmartStroke) it.next();
			strokeByItem.put(stroke.getInkItem(), stroke);
		}
		
		// Must run after strokeByItem is filled, because addWord looks up each word's strokes from
		// its segment's items.
		splitIntoLines(field);
		
		// Add pending recognition strokes to the engine
		if (owner.isEngineReady())
		{
			// The field is rebuilt from the freshly split lines rather than reusing the archived
			// one.
			InkField newField = buildField();
			newField.setPendingStrokes(items);
			
			// send all loaded strokes to the engine
			owner.getEngine().submitField(newField);
		}
		
		// propagate insertions
		queueWordChanges(new ArrayList(getWordCollection()), new ArrayList());
		
		// propagate insertions and deletions
		notifyChanges(true);
	}

	/**
	 * Paired with endEdit; both only forward to the engine and change no page state.
	 */
	@Override
	public void beginEdit()
	{
		if (owner.isEngineReady())
		{
			owner.getEngine().startRecognizer();
		}
	}

	@Override
	public void endEdit()
	{
		if (owner.isEngineReady())
		{
			owner.getEngine().stopRecognizer();
		}
	}

	/**
	 * Wraps the stroke in a one-element list so it takes the same shifting and registration path
	 * as setStrokes.
	 */
	@Override
	public void addStroke(IStroke iStroke)
	{
		List strokes = new ArrayList(1);
		strokes.add(iStroke);
		setStrokes(strokes);
	}
	
	/**
	 * insertStrokes registers the strokes, possibly as time-shifted copies, and returns only the
	 * recognition strokes among them.
	 */
	@Override
	public void setStrokes(List strokes)
	{
		List list = insertStrokes(strokes);
		
		// A null list means at least one stroke was already registered, so nothing was added and
		// the engine is not told.
		if (list != null && owner.isEngineReady())
		{
			// send all loaded strokes to the engine
			owner.getEngine().commitStrokes(list);
		}
	}

	/**
	 * A single-stroke form of removeStrokes; the cast means the stroke must be a SmartStroke.
	 */
	@Override
	public void removeStroke(IStroke stroke)
	{
		List strokes = new ArrayList(1);
		strokes.add((SmartStroke) stroke);
		
		// Checked before removal, since takeStrokesToRemove drops drawings from the lists; when
		// only drawings are removed, the engine is not asked to re-recognize anything.
		boolean onlyDrawingStrokes = allDrawing(strokes);
		List list = takeStrokesToRemove(strokes);
		
		if (!onlyDrawingStrokes && owner.isEngineReady())
		{
			owner.getEngine().recognizeStrokesBatch(list);
		}
	}

	@Override
	public void removeStrokes(List strokes)
	{
		boolean onlyDrawingStrokes = allDrawing(strokes);
		List list = takeStrokesToRemove(strokes);
		
		if (!onlyDrawingStrokes && owner.isEngineReady())
		{
			owner.getEngine().recognizeStrokesBatch(list);
		}
	}
	
	/**
	 * Replaces recognized stroke groups: each old word is removed from its line, the new words are
	 * relocated in time if they collide with the page's time span, then inserted and the whole
	 * field resent to the engine. Both lists are sorted in place, so the caller's lists are
	 * reordered and their elements must be mutually comparable.
	 */
	@Override
	public void setStrokeGroups(List groupsToRemove, List groupsToAdd)
	{
		Iterator it;
		
		it = groupsToRemove.iterator();
		while (it.hasNext())
		{
			IWord iWord = (IWord) it.next();
			SmartWord word = (SmartWord) iWord;
			// User params are applied before removal so the word matches the current recognizer
			// configuration.
			word.applyUserParams(owner.getRecognizerConfig());
			removeWord(word);
		}
		
		// Sorting puts both lists in time order, which sameWords and relocateWords rely on when
		// they read the first and last entries.
		Collections.sort(groupsToRemove);
		Collections.sort(groupsToAdd);
		
		if (!SegmentListUtils.sameWords(groupsToRemove, groupsToAdd))
		{
			List list = groupsToAdd;
			
			// Relocate the words in time
			list = relocateWords(list);
			
			// A null result means no collision was found and the words keep their own times.
			if (list != null)
			{
				// Register this change
				queueWordChanges(list, groupsToAdd);
				
				// The relocated copies replace the given words, and queueWordChanges above queued
				// the copies as inserted and the originals for removal.
				groupsToAdd = list;
			}
		}
		
		// First flush reports the relocation queued above before insertWord queues its merges.
		notifyChanges(false);
		
		Iterator words = groupsToAdd.iterator();
		while (words.hasNext())
		{
			SmartWord word = (SmartWord) words.next();
			word.applyUserParams(owner.getRecognizerConfig());
			insertWord(word);
		}
		
		// The engine is given the complete rebuilt page, not just the changed lines.
		if (owner.isEngineReady())
		{
			// update recognition
			owner.getEngine().submitField(buildField());
		}
		
		// Second flush reports the merged and absorbed words queued by insertWord.
		notifyChanges(false);
	}
	
	/**
	 * The engine gets an empty field before the local model is cleared.
	 */
	@Override
	public void clear()
	{
		if (owner.isEngineReady())
		{
			// Send an empty ink field to the engine
			owner.getEngine().submitField(InkFieldFactory.createEmptyField());
		}
		
		// false makes reset also fire the lifecycle listener's onPageResumed.
		reset(false);
	}

	@Override
	public List getStrokes()
	{
		// A copy of every registered stroke, of any kind.
		return new ArrayList(strokeByItem.values());
	}
	
	@Override
	public List getRecognitionStrokes()
	{
		return new ArrayList(recognitionStrokes);
	}
	
	@Override
	public List getDrawingStrokes()
	{
		return new ArrayList(drawingStrokes);
	}
	
	/**
	 * Walks lines in order, so words come out line by line and left to right within each line's
	 * segment list; empty and space candidates are skipped, as are segments with no registered
	 * word.
	 */
	@Override
	public List getWords()
	{
		List strokes = new ArrayList(wordBySegment.size());
		
		Iterator it = lines.iterator();
		while (it.hasNext())
		{
			InkField line = (InkField) it.next();
			
			Iterator it2 = line.segments().iterator();
			while (it2.hasNext())
			{
				Segment segment = (Segment) it2.next();
				
				Candidate segmentCandidate = segment.selectedCandidate();
				if (!segmentCandidate.isEmpty() && !segmentCandidate.isSpace())
				{
					SmartWord word = getWordBySegment(segment);
					if (word != null)
					{
						strokes.add(word);
					}
				}
			}
		}
		
		return strokes;
	}
	
	/**
	 * Turns per-word segment spans into a stroke range. For word i, starts[i] and ends[i] index
	 * the selected candidate's sub-segments with the end exclusive, as in subList; with starts 1
	 * and ends 3 the ink of sub-segments 1 and 2 is collected. Returns null when there are no
	 * words or no matching strokes.
	 */
	@Override
	public StrokeRange getLayout(WordRange range)
	{
		StrokeRange strokeRange = null;
		
		if (range.words.size() > 0)
		{
			InkField field = buildField();
			
			InkRange inkRange = new InkRange();
			for (int i = 0; i < range.words.size(); i++)
			{
				SmartWord word = (SmartWord) range.words.get(i);
				Segment segment = word.getSegment();
				Candidate candidate = segment.selectedCandidate();
				List segments = candidate.segments();
				// An index outside the candidate's segment count throws from subList.
				segments = segments.subList(range.starts.get(i), range.ends.get(i));
				Iterator it = segments.iterator();
				while (it.hasNext())
				{
					Segment segment2 = (Segment) it.next();
					inkRange.append(segment2.inkRange());
				}
			}
			
			strokeRange = selectRange(inkRange, field);
		}
		
		return strokeRange;
	}
	
	/**
	 * Returns null for an index outside 0 to lines.size() minus 1, and an empty list for a line
	 * with only whitespace.
	 */
	public List getLineWords(int line)
	{
		List words = null;
		
		// Unlike getWords, whitespace is tested with isWhitespace and a missing map entry is added
		// as it is returned.
		if (line >= 0 && line < lines.size())
		{
			InkField field = (InkField) lines.get(line);
			List segments = field.segments();
			
			words = new ArrayList(segments.size());
			Iterator it = segments.iterator();
			while (it.hasNext())
			{
				Segment segment = (Segment) it.next();
				if (!segment.selectedCandidate().isWhitespace())
				{
					SmartWord word = getWordBySegment(segment);
					words.add(word);
				}
			}
		}
		
		return words;
	}
	
	@Override
	public void writeItf(String path)
	{
		if (owner.isEngineReady())
		{
			// Write the page's ink to an ITF file at path
			owner.getEngine().writeItf(path);
		}
	}

	// Requests
	
	public List eraseStroke(SmartStroke stroke)
	{
		// eraseItem rebuilds the line without the stroke and returns the other strokes of the
		// erased word, which it has put back into recognitionStrokes; the stroke's strokeByItem
		// entry is left for the caller to remove.
		List list = eraseItem(stroke.getInkItem());
		
		// Un-register
		recognitionStrokes.remove(stroke);
		demotedStrokes.remove(stroke);
		
		return list;
	}
	
	/**
	 * Only a stroke currently pending recognition is moved; unknown items and strokes already
	 * demoted or drawn are left as they are.
	 */
	public void demoteStroke(InkItem item)
	{
		SmartStroke stroke = (SmartStroke) strokeByItem.get(item);
		
		if (stroke != null)
		{
			if (recognitionStrokes.remove(stroke))
			{
				demotedStrokes.add(stroke);
			}
		}
	}

	/**
	 * Strokes in toRemove are fully unregistered, then each of strokes is registered and appended
	 * to demotedStrokes without checking whether it is already there.
	 */
	public void replaceStrokes(List strokes, List toRemove)
	{
		Iterator it;
		
		it = toRemove.iterator();
		while (it.hasNext())
		{
			SmartStroke iStroke = (SmartStroke) it.next();
			strokeByItem.remove(iStroke.getInkItem());
			recognitionStrokes.remove(iStroke);
			demotedStrokes.remove(iStroke);
		}
		
		it = strokes.iterator();
		while (it.hasNext())
		{
			SmartStroke iStroke = (SmartStroke) it.next();
			strokeByItem.put(iStroke.getInkItem(), iStroke);
			demotedStrokes.add(iStroke);
		}
	}

	/**
	 * Items of every line in line order, followed by the items of the strokes still pending
	 * recognition.
	 */
	public List getItems()
	{
		List items = new ArrayList();
		
		Iterator it = lines.iterator();
		while (it.hasNext())
		{
			InkField field = (InkField) it.next();
			items.addAll(field.items());
		}
		
		// Add the items of the pending recognition strokes
		items.addAll(strokesToItems(recognitionStrokes));
		
		return items;
	}
	
	/**
	 * Removals run before additions, so a word whose segment appears in both lists ends up
	 * registered.
	 */
	public void updateWordMap(List wordsToRemove, List wordsToAdd)
	{
		Iterator it;
		
		it = wordsToRemove.iterator();
		while (it.hasNext())
		{
			SmartWord word = (SmartWord) it.next();
			wordBySegment.remove(word.getSegment());
		}
		
		it = wordsToAdd.iterator();
		while (it.hasNext())
		{
			SmartWord word = (SmartWord) it.next();
			wordBySegment.put(word.getSegment(), word);
		}
	}

	/**
	 * Swaps lines back to the list eraseItem saved; because eraseItem saved the same list object
	 * it then edited, this restores the reference, not earlier content.
	 */
	public void restoreLines()
	{
		lines = savedLines;
	}

	public void setLines(List list)
	{
		lines = list;
	}

	public List getLines()
	{
		return lines;
	}
	
	public List getRemovedWords()
	{
		return removedWords;
	}
	
	public void clearRemovedWords()
	{
		removedWords.clear();
	}
	
	public ExplicitSpaces getSegmenter()
	{
		return segmenter;
	}

	/**
	 * Returns null when there are no lines; otherwise the earliest start and latest end over all
	 * lines and pending recognition strokes. A line whose top segment stamps 5000 with duration
	 * 1200 spans 3800 to 5000; a stroke from 4500 to 6000 then widens the result to {3800, 6000}.
	 */
	public long[] getTimeBounds()
	{
		long[] timeBounds = null;
		
		if (!lines.isEmpty())
		{
			// Start at the extremes so the first min and max always take the real values.
			timeBounds = new long[] {Long.MAX_VALUE, Long.MIN_VALUE};
			
			Iterator it = lines.iterator();
			
			while (it.hasNext())
			{
				InkField field = (InkField) it.next();
				Segment top = field.topLevelSegment();
				
				long timeStamp = top.timeStamp().milliseconds();
				long duration = top.duration();
				
				// A line's time stamp is treated as its end, so the start is the stamp minus the
				// duration.
				timeBounds[0] = Math.min(timeBounds[0], timeStamp - duration);
				timeBounds[1] = Math.max(timeBounds[1], timeStamp);
			}
			
			it = recognitionStrokes.iterator();
			{
				while (it.hasNext())
				{
					SmartStroke stroke = (SmartStroke) it.next();
					long endTime = stroke.getEndTime();
					// endTime minus this duration is simply the start time, the same form used for
					// lines.
					long duration = endTime - stroke.getStartTime();
					timeBounds[0] = Math.min(timeBounds[0], endTime - duration);
					timeBounds[1] = Math.max(timeBounds[1], endTime);
				}
			}
		}
		
		return timeBounds;
	}

	public SmartStroke getStrokeByItem(InkItem item)
	{
		return (SmartStroke) strokeByItem.get(item);
	}
	
	/**
	 * Non-stroke items and items with no registered stroke are skipped, so the result can be
	 * shorter than the input.
	 */
	public List getStrokesFromItems(List items)
	{
		List strokes = new ArrayList(items.size());
		
		Iterator it = items.iterator();
		while (it.hasNext())
		{
			InkItem item = (InkItem) it.next();
			
			// Only stroke items
			if (item.is(InkItem$Type.Stroke))
			{
				SmartStroke stroke = getStrokeByItem(item);
				
				if (stroke != null)
				{
					strokes.add(stroke);
				}
			}
		}
		
		return strokes;
	}
	
	public List strokesToItems(List strokes)
	{
		List items = new ArrayList(strokes.size());
		
		Iterator it = strokes.iterator();
		while (it.hasNext())
		{
			SmartStroke stroke = (SmartStroke) it.next();
			items.add(stroke.getInkItem());
		}
		
		return items;
	}

	public SmartWord getWordBySegment(Segment segment)
	{
		return (SmartWord) wordBySegment.get(segment);
	}

	/**
	 * Whitespace segments and segments with no registered word yield nothing.
	 */
	public List getWordsForSegments(List segments)
	{
		List words = new ArrayList(segments.size());
		
		Iterator it = segments.iterator();
		while (it.hasNext())
		{
			Segment segment = (Segment) it.next();
			if (!segment.selectedCandidate().isWhitespace())
			{
				SmartWord word = getWordBySegment(segment);
				
				if (word != null)
				{
					words.add(word);
				}
			}
		}
		
		return words;
	}
	
	public List toSegments(List words)
	{
		List segments = new ArrayList(words.size());
		
		Iterator it = words.iterator();
		while (it.hasNext())
		{
			IWord iWord = (IWord) it.next();
			segments.add(((SmartWord) iWord).getSegment());
		}
		
		return segments;
	}
	
	/**
	 * Lines are joined with newline fields between them; see graftFields.
	 */
	public InkField buildField()
	{
		// Graft all lines into one field
		return graftFields(lines);
	}
	
	/**
	 * HashMap.values() is a live view, so callers that go on to change the page, as readFrom and
	 * reset do, copy it first.
	 */
	public Collection getWordCollection()
	{
		return wordBySegment.values();
	}
	
	// Privates
	
	private static byte[] readArchiveBytes(BinaryReader input, int nbytes) throws IOException
	{
		// Reads exactly nbytes in chunks of at most 8192 bytes, so the buffer grows only as bytes
		// arrive instead of being sized from the length prefix. For 20000 bytes the reads are
		// 8192, 8192 and then a 3616-byte chunk; for 0 bytes the loop never runs and an empty
		// array is returned.
		int chunkSize = Math.min(nbytes, 8192);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = nbytes;
		while (remaining > 0)
		{
			if (remaining < chunk.length)
			{
				chunk = new byte[remaining];
			}
			input.readBytes(chunk);
			buffer.write(chunk, 0, chunk.length);
			remaining -= chunk.length;
		}
		return buffer.toByteArray();
	}
	
	/**
	 * Clears the whole model and reports everything as removed: all words to the list listener,
	 * all strokes to the stroke listener, then page completion, and with resuming false also the
	 * resume callback.
	 */
	private void reset(boolean resuming)
	{
		// Snapshots are taken before clearing, since getWordCollection is a live view and the
		// listeners need the old contents.
		List strokes = getStrokes();
		List strokeGroups = new ArrayList(getWordCollection());
		
		lines.clear();
		recognitionStrokes.clear();
		demotedStrokes.clear();
		drawingStrokes.clear();
		strokeByItem.clear();
		wordBySegment.clear();
		
		segmenter.clear();

		// Changes
		StrokeListListener strokeListReplacer = owner.getStrokeListListener();
		if (strokeListReplacer != null)
		{
			strokeListReplacer.onStrokeListsChanged(owner, new ArrayList(), strokeGroups);
		}
		
		StrokeChangeListener strokeListener = owner.getStrokeListener();
		if (strokeListener != null)
		{
			strokeListener.onStrokesChanged(owner, new ArrayList(), strokes);
		}
		
		PageCompletionListener completionListener = owner.getCompletionListener();
		if (completionListener != null)
		{
			completionListener.onPageComplete(owner);
		}
		
		if (!resuming)
		{
			PageLifecycleListener lifecycleListener = owner.getLifecycleListener();
			if (lifecycleListener != null)
			{
				lifecycleListener.onPageResumed(owner);
			}
		}
	}
	
	/**
	 * Registers new strokes and returns those of recognition type, or null if any stroke is
	 * already registered. Recognition strokes go to recognitionStrokes, everything else to
	 * drawingStrokes.
	 */
	private List insertStrokes(List changedStrokes)
	{
		List list = takeStrokes(changedStrokes);
		
		boolean copied = false;
		
		// takeStrokes returns null when no shift is needed, so the given strokes are registered as
		// they are; otherwise its shifted copies are registered in their place.
		if (list == null)
		{
			// strokes keep their own times
			list = changedStrokes;
		}
		else
		{
			copied = true;
		}
		
		List loaded = new ArrayList(changedStrokes.size());
		List demoted = new ArrayList(changedStrokes.size());
		// A live view of strokeByItem, so strokes put into the map earlier in this loop are
		// visible to the contains check.
		Collection strokes = strokeByItem.values();
		
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			SmartStroke originalStroke = (SmartStroke) it.next();
			
			// If any stroke is already registered, the whole call returns null. strokeByItem
			// entries made for earlier strokes in this loop are removed again.
			if (strokes.contains(originalStroke))
			{
				// Undoes only the map entries; nothing was added to the stroke lists yet, since
				// those are filled after the loop.
				strokeByItem.keySet().removeAll(strokesToItems(loaded));
				strokeByItem.keySet().removeAll(strokesToItems(demoted));
				return null;
			}
			
			SmartStroke copy = originalStroke;
			copy.applyUserParams(owner.getRecognizerConfig());
			
			strokeByItem.put(copy.getInkItem(), copy);
			
			// Any type other than a recognition stroke is stored as a drawing.
			if (originalStroke.getType() == StrokeType.RECOGNITION_STROKE)
			{
				loaded.add(copy);
			}
			else
			{
				demoted.add(copy);
			}
		}
		
		drawingStrokes.addAll(demoted);
		recognitionStrokes.addAll(loaded);
		
		// Report the time-shifted copies in place of the given strokes
		if (copied)
		{
			// The listener learns that the shifted copies replace the strokes it was given, so
			// holders of the originals can swap them.
			if (owner.getStrokeListener() != null)
			{
				owner.getStrokeListener().onStrokesChanged(owner, list, changedStrokes);
			}
		}
		
		return loaded;
	}
	
	/**
	 * Returns null when the words need no move; otherwise copies placed end to end in time. With
	 * page bounds, the move happens only if the words' span overlaps them and then starts at the
	 * page's end; with no page, it happens only if the words overlap each other and then starts at
	 * the first word's own start.
	 */
	private List relocateWords(List words)
	{
		List relocated = null;
		
		if (!words.isEmpty())
		{
			long timeLimit = 0;
			
			long[] timeBounds = getTimeBounds();
			
			// No lines means no time bounds, so only overlaps among the new words themselves
			// matter.
			if (timeBounds == null)
			{
				if (hasWordOverlap(words))
				{
					// Collate at current start time
					timeLimit = ((SmartWord) words.get(0)).getStartTime();
				}
				else
				{
					// Do nothing
					return null;
				}
			}
			else
			{
				SmartWord first = (SmartWord) words.get(0);
				SmartWord last = (SmartWord) words.get(words.size() - 1);
				
				// Only the first word's start and the last word's end are compared, which relies
				// on the words being sorted by time.
				if (SegmentListUtils.overlaps(first.getStartTime(), last.getEndTime(), timeBounds[0], timeBounds[1]))
				{
					timeLimit = timeBounds[1];
				}
				else
				{
					return null; // leave in place
				}
			}
			
			relocated = new ArrayList(words.size());
			// The first word is placed by shiftWord against the chosen limit; every later one is
			// placed against its relocated predecessor.
			SmartWord first = shiftWord((SmartWord) words.get(0), timeLimit);
			relocated.add(first);
			
			int size = words.size();
			for (int i = 1; i < size; i++)
			{
				SmartWord other = (SmartWord) relocated.get(i - 1);
				SmartWord word = (SmartWord) words.get(i);
				word = (SmartWord) ((SmartWordBuilder) owner.getWordFactory()).copyWord(word);
				// Each word starts one unit after the previous relocated word ends: a predecessor
				// ending at 2000 and a word starting at 1500 give an offset of 501, so the word
				// moves to start at 2001.
				long timeOffset = other.getEndTime() - word.getStartTime();
				timeOffset += 1;
				word = ((SmartWordBuilder) owner.getWordFactory()).shiftWord(word, timeOffset);
				relocated.add(word);
			}
		}
		return relocated;
	}
	
	/**
	 * Words count as overlapping when one starts at or before the previous one's end, so a word
	 * starting exactly when the last ended, 1000 after 1000, counts.
	 */
	private boolean hasWordOverlap(List words)
	{
		boolean overlap = false;
		int size = words.size();
		if (size > 0)
		{
			long last = ((SmartWord) words.get(0)).getEndTime();
			for (int i = 1; i < size; i++)
			{
				SmartWord word = (SmartWord) words.get(i);
				// Compared only with the immediately preceding word, which relies on the list
				// being in time order.
				if (word.getStartTime() <= last)
				{
					overlap = true;
					break;
				}
				last = word.getEndTime();
			}
		}
		return overlap;
	}
	
	/**
	 * Works on a copy made by the word factory, so the given word keeps its times.
	 */
	private SmartWord shiftWord(SmartWord word, long timeLimit)
	{
		word = (SmartWord) ((SmartWordBuilder) owner.getWordFactory()).copyWord(word);
		timeLimit = SegmentListUtils.computeLength(word.getEndTime(), (int) (word.getEndTime() - word.getStartTime()), timeLimit);
		word = ((SmartWordBuilder) owner.getWordFactory()).shiftWord(word, timeLimit);
		return word;
	}
	
	/**
	 * Returns null, leaving the strokes' times untouched, when the list is empty, holds only
	 * drawings, or does not collide with the page's time span; otherwise returns shifted copies in
	 * time order. The given list is sorted in place, and original refers to that same sorted list.
	 */
	private List takeStrokes(List strokes)
	{
		List list = null;
		
		if (!strokes.isEmpty())
		{
			List original = strokes;
			// Sorting first makes the first and last strokes the earliest and latest for the span
			// check below.
			Collections.sort(strokes);
			
			// Drawings never reach the engine: they keep their times and stay the strokes that
			// their holders (the undo history, the selection) know.
			if (allDrawing(strokes))
			{
				return null;
			}
			
			long timeLimit = 0;
			
			long[] timeBounds = getTimeBounds();
			
			// An empty page has no bounds, so strokes are shifted only when they overlap each
			// other.
			if (timeBounds == null)
			{
				if (hasStrokeOverlap(original))
				{
					// Collate at current start time
					timeLimit = ((SmartStroke) original.get(0)).getStartTime();
				}
				else
				{
					// Do nothing
					return null;
				}
			}
			else
			{
				SmartStroke first = (SmartStroke) original.get(0);
				SmartStroke last = (SmartStroke) original.get(original.size() - 1);
				
				// With strokes at 1800 to 2500 and page bounds 500 to 2000, the spans overlap and
				// the strokes are moved to follow the page's end at 2000.
				if (SegmentListUtils.overlaps(first.getStartTime(), last.getEndTime(), timeBounds[0], timeBounds[1]))
				{
					timeLimit = timeBounds[1];
				}
				else
				{
					return null; // leave in place
				}
			}
			
			list = new ArrayList(original.size());
			SmartStroke first = shiftStroke((SmartStroke) original.get(0), timeLimit);
			list.add(first);
			
			int size = original.size();
			for (int i = 1; i < size; i++)
			{
				SmartStroke other = (SmartStroke) list.get(i - 1);
				SmartStroke stroke = (SmartStroke) original.get(i);
				// The offset is measured against the previous shifted stroke: one ending at 1000
				// followed by one starting at 900 gives an offset of 101.
				long timeOffset = other.getEndTime() - stroke.getStartTime();
				timeOffset += 1;
				SmartStroke copy = ((SmartStrokeFactory) owner.getStrokeFactory()).shiftStroke(stroke, timeOffset);
				list.add(copy);
			}
		}
		
		return list;
	}
	
	/**
	 * Unlike hasWordOverlap, the test is strict, so a stroke starting exactly when the previous
	 * one ended does not count as overlapping.
	 */
	private boolean hasStrokeOverlap(List strokes)
	{
		boolean overlap = false;
		
		int size = strokes.size();
		if (size > 0)
		{
			long last = ((SmartStroke) strokes.get(0)).getEndTime();
			for (int i = 1; i < size; i++)
			{
				SmartStroke stroke = (SmartStroke) strokes.get(i);
				if (stroke.getStartTime() < last)
				{
					overlap = true;
					break;
				}
				last = stroke.getEndTime();
			}
		}
		
		return overlap;
	}
	
	/**
	 * The shift amount is derived by computeLength from the stroke's end time, its duration cast
	 * to int, and the limit, and the factory then produces the shifted stroke.
	 */
	private SmartStroke shiftStroke(SmartStroke stroke, long timeLimit)
	{
		timeLimit = SegmentListUtils.computeLength(stroke.getEndTime(), (int) (stroke.getEndTime() - stroke.getStartTime()), timeLimit);
		stroke = ((SmartStrokeFactory) owner.getStrokeFactory()).shiftStroke(stroke, timeLimit);
		return stroke;
	}
	
	/**
	 * An empty list counts as all drawings, so removing no strokes never triggers re-recognition.
	 */
	private static boolean allDrawing(List strokes)
	{
		boolean drawing = true;
		
		Iterator it = strokes.iterator();
		while (drawing && it.hasNext())
		{
			IStroke stroke = (IStroke) it.next();
			drawing = stroke.getType() == StrokeType.DRAWING_STROKE;
		}
		
		return drawing;
	}
	
	/**
	 * Unregisters the given strokes and returns the strokes that must be re-recognized. Drawings
	 * are simply dropped; each recognition stroke is erased from its line, which releases the
	 * other strokes of its word as pending. Strokes not currently registered are ignored.
	 */
	private List takeStrokesToRemove(List toRemove)
	{
		List lines = new ArrayList(toRemove.size());
		List drawings = new ArrayList(toRemove.size());
		Collection strokes = strokeByItem.values();
		
		Iterator it = toRemove.iterator();
		while (it.hasNext())
		{
			SmartStroke originalStroke = (SmartStroke) it.next();
			SmartStroke copy = originalStroke;
			copy.applyUserParams(owner.getRecognizerConfig());
			
			// contains on the map's values uses the stroke's equals, not its ink item.
			if (strokes.contains(copy))
			{
				if (copy.getType() == StrokeType.RECOGNITION_STROKE)
				{
					lines.add(copy);
				}
				else
				{
					drawings.add(copy);
					// Drawings are removed from the map here but from drawingStrokes in one step
					// after the loop.
					strokeByItem.remove(copy.getInkItem());
				}
			}
		}
		
		drawingStrokes.removeAll(drawings);
		
		List list = new ArrayList();
		it = lines.iterator();
		while (it.hasNext())
		{
			SmartStroke stroke = (SmartStroke) it.next();
			// eraseStroke runs while the stroke is still in strokeByItem, and eraseItem's lookup
			// of the word's remaining strokes relies on that map.
			List pendingStrokes = eraseStroke(stroke);
			list.addAll(pendingStrokes);
			strokeByItem.remove(stroke.getInkItem());
		}
		
		// A stroke being removed may be released by another removed stroke's word, so all removed
		// strokes are taken out of the result.
		list.removeAll(lines);
		
		return list;
	}
	
	/**
	 * Places a word on the line whose baseline fits it or starts a new line, merges it with
	 * touching words, and rebuilds that line's field. A word already registered is skipped.
	 */
	private void insertWord(SmartWord word)
	{
		if (wordBySegment.containsValue(word))
		{
			Log.d("SmartPage", "(monitorPageWordInsertion)  Word already contained ");
			return;
		}
		
		word.updateUserParams(owner.getRecognizerConfig());
		
		// Register the new word
		wordBySegment.put(word.getSegment(), word);
		
		// One baseline per line, in line order, so a found index is both a baseline index and a
		// lines index.
		float[] baselines = new float[lines.size()];
		for (int i = 0; i < baselines.length; i++)
		{
			InkField field = (InkField) lines.get(i);
			baselines[i] = field.topLevelSegment().baseline();
		}
		
		Segment wordSegment = word.getSegment();
		float wordBaseline = wordSegment.baseline();
		
		int line;
		// Without guidelines the nearest baseline is taken; with guidelines the baseline must
		// match, and indexOfValue may answer -1.
		if (!owner.isEngineReady() || !owner.getEngine().hasGuidelines())
		{
			line = SegmentListUtils.nearestIndex(wordBaseline, baselines);
		}
		else
		{
			line = SegmentListUtils.indexOfValue(wordBaseline, baselines);
		}
		
		boolean outOfLine = false;
		// A word 40 units tall tolerates a distance of 32; a baseline of 100 against a line at 140
		// is 40 away, so it goes to a new line.
		if (line != -1)
		{
			// Too far from the line's baseline for the word's height
			outOfLine = wordSegment.inkRange().boundingRect().height() * 0.8 < Math.abs(wordBaseline - baselines[line]);
		}
		
		// A new line is made when no line was found or the word sits too far from the found line.
		boolean newLine = line == -1 || outOfLine;
		
		List list;
		
		if (newLine)
		{
			// Start a new line
			list = new ArrayList();
		}
		else
		{
			InkField field = (InkField) lines.get(line);
			list = field.segments();
		}
		
		// Find where the word fits
		list = SegmentListUtils.insertSegment(true, word.getSegment(), word.getIndex(), list);
		
		// Merge seamless segments into words
		List mergedWords = new ArrayList();
		List absorbedWords = new ArrayList();
		// Touching segments around the word are merged; merged words are returned in mergedWords
		// and the words they swallowed in absorbedWords.
		list = mergeSeamlessWords(list, word, mergedWords, absorbedWords);
		
		// Merged words are queued as inserted and absorbed ones as deleted.
		queueWordChanges(mergedWords, absorbedWords);
		
		// With no merge the word itself is the only one whose spacing must be recorded.
		if (mergedWords.isEmpty())
		{
			mergedWords.add(word);
		}
		
		Iterator wordIter = mergedWords.iterator();
		while (wordIter.hasNext())
		{
			SmartWord smartWord = (SmartWord) wordIter.next();
			// The word's index serves as its space count for the segmenter.
			segmenter.setSpaceAt(smartWord.getSegment().selectedCandidate().segments(), smartWord.getIndex());
		}
		
		// Registers merged words and unregisters absorbed ones, moving their child strokes between
		// the stroke lists.
		updateWordIndex(mergedWords, absorbedWords);
		
		InkField field = InkFieldFactory.fromWordSegments(list);
		
		String newText = "";
		if (owner.isEngineReady())
		{
			newText = owner.getEngine().getLanguage();
		}
		
		List excludedSegments = getWordsForSegments(list);
		// tagExcluding is given the line's registered words and the string from the engine's
		// getLanguage, which is empty when the engine is not ready.
		field = SegmentListUtils.tagExcluding(field, excludedSegments, list, newText);
		
		if (!newLine)
		{
			// Replace field on current line
			lines.set(line, field);
		}
		else
		{
			if (line == -1)
			{
				lines.add(field); // append line
			}
			else
			{
				// A word above the found line's baseline goes before it, otherwise after; the sort
				// below then orders all lines by baseline.
				if (word.getBaseline() < baselines[line])
				{
					lines.add(line, field); // insert line
				}
				else
				{
					lines.add(line + 1, field); // insert line
				}
			}
			
			// Keep lines sorted
			Collections.sort(lines, SegmentListUtils.BASELINE_COMPARATOR);
		}
	}
	
	/**
	 * Only the first line holding the word's segment is changed: the segment and any spaces
	 * directly before it are removed, and the line is rebuilt or dropped when empty. Unregistered
	 * words are ignored.
	 */
	private void removeWord(SmartWord word)
	{
		if (!wordBySegment.containsValue(word))
		{
			return;
		}
		
		int twords;
		
		twords = lines.size();
		for (int i = 0; i < twords; i++)
		{
			InkField field = (InkField) lines.get(i);
			List segments = field.segments();
			// indexOf uses the segment's equals to find the word on the line.
			int index = segments.indexOf(word.getSegment());
			
			if (index != -1)
			{
				segments.remove(index); // Remove the word
				
				// Walks left from the removed word, dropping spaces until a non-space segment or
				// the start of the line.
				int j = index - 1;
				while (j >= 0)
				{
					Segment segment = (Segment) segments.get(j);
					Candidate candidate = segment.selectedCandidate();
					
					if (candidate.isSpace())
					{
						segments.remove(j);
						j--; // skip the space
					}
					else
					{
						j = -1; // Stop
					}
				}
				
				// A line with nothing left gets no field and is removed below.
				field = null;
				if (segments.size() != 0)
				{
					field = InkFieldFactory.fromWordSegments(segments);
					
					String newText = "";
					if (owner.isEngineReady())
					{
						newText = owner.getEngine().getLanguage();
					}
					
					List excludedSegments = getWordsForSegments(segments);
					field = SegmentListUtils.tagExcluding(field, excludedSegments, segments, newText);
				}
				
				// Replace field
				if (field != null)
				{
					lines.set(i, field);
				}
				else
				{
					lines.remove(i); // Remove the line
				}
				
				// Stop
				i = twords;
			}
		}
		
		// Setting i to twords inside the loop ends the scan after the first matching line; the
		// segmenter entries are dropped whether or not a line held the word.
		segmenter.removeFor(word.getSegment().selectedCandidate().segments());
		
		List added = new ArrayList(1);
		List removed = new ArrayList(1);
		removed.add(word);
		
		// The word's strokes leave strokeByItem and both stroke lists through replaceStrokes.
		updateWordIndex(added, removed);
	}
	
	/**
	 * Added words are registered if absent and their strokes become demoted; removed words are
	 * unregistered and their strokes dropped from the map and both lists.
	 */
	private void updateWordIndex(List added, List removed)
	{
		List strokesToPrint = new ArrayList();
		List strokesToErase = new ArrayList();
		
		Iterator it;
		
		it = added.iterator();
		while (it.hasNext())
		{
			SmartWord word = (SmartWord) it.next();
			if (!wordBySegment.containsValue(word))
			{
				wordBySegment.put(word.getSegment(), word);
			}
			strokesToPrint.addAll(word.getChildren());
		}
		
		it = removed.iterator();
		while (it.hasNext())
		{
			SmartWord word = (SmartWord) it.next();
			wordBySegment.remove(word.getSegment());
			strokesToErase.addAll(word.getChildren());
		}
		
		// Removals run first, so a stroke that is in both lists ends up registered.
		replaceStrokes(strokesToPrint, strokesToErase);
	}
	
	/**
	 * Flushes the queued word changes to the listeners and always empties both queues, even when
	 * no listener is set.
	 */
	private void notifyChanges(boolean complete)
	{
		// Notify changes (words)
		if (owner.getStrokeListener() != null)
		{
			List strokes = null;
			
			// With complete true the stroke listener is also called when only drawings exist; when
			// it is called, all drawings are reported as added, not only new ones.
			if (insertedWords.size() > 0 || deletedWords.size() > 0 || complete && drawingStrokes.size() > 0)
			{
				strokes = collectStrokes(insertedWords);
				strokes.addAll(drawingStrokes);
			}
			
			if (strokes != null)
			{
				owner.getStrokeListener().onStrokesChanged(owner, strokes, collectStrokes(deletedWords));
			}
		}
		
		// The list listener gets copies of the queued words, since the queues are cleared right
		// after.
		if (owner.getStrokeListListener() != null)
		{
			List added = null;
			List removed = null;
			
			// Report words whenever a word changes
			if (insertedWords.size() > 0 || deletedWords.size() > 0)
			{
				added = new ArrayList(insertedWords);
				removed = new ArrayList(deletedWords);
			}
			
			if (added != null)
			{
				owner.getStrokeListListener().onStrokeListsChanged(owner, added, removed);
			}
		}
		
		// Reset storage for next pass
		insertedWords.clear();
		deletedWords.clear();
	}
	
	/**
	 * Joins line fields with newline fields between them into one field: three lines become line,
	 * newline, line, newline, line, so n lines need 2n minus 1 entries. No lines give a new empty
	 * field.
	 */
	private static InkField graftFields(List fields)
	{
		InkField newline = InkFieldFactory.createNewlineField();
		int nlines = fields.size();
		
		InkField field;
		
		if (nlines == 0)
		{
			field = new InkField();
		}
		else
		{
			List inserted = new ArrayList(nlines * 2 - 1);
			
			for (int i = 0; i < nlines; i++)
			{
				inserted.add(fields.get(i));
				// Add newlines inbetween
				if (i != nlines - 1)
				{
					// The same newline field instance is placed between every pair of lines.
					inserted.add(newline);
				}
			}
			
			field = InkField.grafted(inserted, 0);
		}
		
		return field;
	}
	
	/**
	 * Rebuilds lines and words from a field read from the archive. Word-level segments are grouped
	 * into lines at each line break; empty candidates are skipped, and a break with no pending
	 * segments makes no empty line. Each word is told how many spaces came before it.
	 */
	private void splitIntoLines(InkField inkField)
	{
		List newline = new ArrayList(inkField.segments().size());
		
		// Range of the words whose text differs from the engine's text
		InkRange editRange = new InkRange();
		
		String newText = "";
		if (owner.isEngineReady())
		{
			newText = owner.getEngine().getLanguage();
		}
		
		lines.clear();
		
		Candidate candidate;
		Segment segment;
		// Counts spaces since the last word: a word, two spaces and a word give the second word a
		// gap of 2.
		int whiteSpaceGap = 0;
		
		// Word level segments
		List lineSegments = inkField.segments(1);
		
		Iterator it = lineSegments.iterator();
		while (it.hasNext())
		{
			segment = (Segment) it.next();
			candidate = segment.selectedCandidate();
			
			if (!candidate.isEmpty())
			{
				// The edit range restarts for each line, so a line's tag covers only its own
				// differing words.
				if (candidate.isLineBreak())
				{
					if (!newline.isEmpty())
					{
						addLine(newline, editRange);
						newline.clear();
						editRange = new InkRange();
					}
				}
				else
				{
					newline.add(segment);
					if (candidate.isSpace())
					{
						whiteSpaceGap++;
					}
					else
					{
						addWord(segment, whiteSpaceGap, newText, editRange);
						whiteSpaceGap = 0;
					}
				}
			}
		}
		
		// Last line
		if (!newline.isEmpty())
		{
			addLine(newline, editRange);
			newline.clear();
		}
	}

	/**
	 * Tag 4 carries the edit range gathered for the line and tag 1 the line's whole ink range;
	 * eraseItem reads tag 4 back and sets both when it rebuilds a line.
	 */
	private void addLine(List newline, InkRange editRange)
	{
		InkField newField = InkField.fromWordSegmentList(newline);
		newField.setTag(new InkTag(4, editRange));
		newField.setTag(new InkTag(1, newField.topLevelSegment().inkRange()));
		
		lines.add(newField);
	}
	
	/**
	 * Builds the word from the strokes registered for its items, so strokeByItem must already hold
	 * them.
	 */
	private void addWord(Segment segment, int whiteSpaceGap, String newText, final InkRange editRange)
	{
		List strokesFromItems = getStrokesFromItems(segment.items());
		
		SmartWordBuilder wordFactory = (SmartWordBuilder) owner.getWordFactory();
		SmartWord word = wordFactory.createWord(segment, whiteSpaceGap, strokesFromItems, false);
		
		// Expand editable range only if different
		if (!newText.equals("") && !word.getRawText().equals(newText))
		{
			editRange.append(segment.inkRange());
		}
		
		// The whitespace gap is recorded before the word is registered under its segment.
		segmenter.setSpaceAt(word.getSegment().selectedCandidate().segments(), whiteSpaceGap);
		wordBySegment.put(word.getSegment(), word);
	}
	
	/**
	 * Finds the first line whose items include the item and splits that line into one field per
	 * segment, dropping the segment that holds the item. Its word is unregistered and added to
	 * removedWords, the line is regrafted or removed, and the word's other strokes move from
	 * demoted back to recognition. Returns those strokes; it is empty when no segment held the
	 * item.
	 */
	private List eraseItem(InkItem item)
	{
		List fields;
		List itemsToPrint = new ArrayList();
		
		fields = new ArrayList(wordBySegment.size());
		
		InkRange modifiedRange = new InkRange();
		
		List items;
		List segments;
		InkField field;
		
		int freeIndex = -1;
		int tlines = lines.size();
		for (int i = 0; i < tlines; i++)
		{
			field = (InkField) lines.get(i);

			// The line's tag 4 range; segments lying inside it are gathered so the rebuilt line
			// keeps that range.
			InkRange modificationRange = field.tagRange(4);
			
			boolean stop = false;
			Iterator it = field.items().iterator();
			while (!stop && it.hasNext())
			{
				InkItem item2 = (InkItem) it.next();
				
				// Items are compared by equals; once found, every segment of the line is visited.
				if (item2.equals(item))
				{
					segments = field.segments();
					
					Iterator it2 = segments.iterator();
					while (it2.hasNext())
					{
						Segment segment = (Segment) it2.next();
						
						InkRange segmentRange = segment.inkRange();
						if (modificationRange.contains(segmentRange))
						{
							modifiedRange.append(segmentRange);
						}
						
						// Each segment becomes its own field, and the one holding the item is
						// removed again right after being added.
						fields.add(InkField.fromSegment(segment));
						
						if (freeIndex == -1)
						{
							items = new ArrayList(segment.items());
							
							Iterator it3 = items.iterator();
							while (it3.hasNext())
							{
								InkItem item3 = (InkItem) it3.next();
								
								if (item3.equals(item))
								{
									// Records the line to rebuild and keeps the word's other
									// items, whose strokes become pending again.
									freeIndex = i;
									itemsToPrint = new ArrayList(items);
									itemsToPrint.remove(item3);
									
									// Drop the segment holding the item
									fields.remove(fields.size() - 1);
									
									SmartWord word = getWordBySegment(segment);
									removedWords.add(word);
									wordBySegment.remove(word.getSegment());
									break;
								}
							}
						}
					}
					
					// Keep scanning the line's items while no segment held the item
					stop = freeIndex != -1;
				}
			}
			
			if (freeIndex != -1)
			{
				break;
			}
		}
		
		if (freeIndex != -1)
		{
			// The line list is kept in savedLines before the line at freeIndex is replaced or
			// removed below.
			savedLines = lines;
			
			if (fields.size() > 0)
			{
				// An empty grafted field means nothing on the line remains, so the line is dropped
				// instead of replaced.
				field = InkField.grafted(fields, 0).formatted(112);
				
				if (field.isEmpty())
				{
					lines.remove(freeIndex);
				}
				else
				{
					field.setTag(new InkTag(1, field.topLevelSegment().inkRange()));
					field.setTag(new InkTag(4, modifiedRange));
					
					lines.set(freeIndex, field);
				}
			}
			else
			{
				lines.remove(freeIndex);
			}
		}
		
		// Strokes are found through strokeByItem, so the erased stroke's other items must still be
		// registered.
		List list2 = getStrokesFromItems(itemsToPrint);
		Iterator it = list2.iterator();
		while (it.hasNext())
		{
			SmartStroke stroke = (SmartStroke) it.next();
			demotedStrokes.remove(stroke);
			recognitionStrokes.add(stroke);
		}
		
		return list2;
	}

	/**
	 * Returns the strokes under range with per-stroke point spans, or null when no registered
	 * stroke falls inside.
	 */
	public StrokeRange selectRange(InkRange range, InkField inkField)
	{
		StrokeRange strokeRange = null;
		
		int litems = inkField.items().size();
		List strokes = new ArrayList(litems);
		List starts = new ArrayList(litems);
		List ends = new ArrayList(litems);
		
		SmartStroke stroke;
		List cut = inkField.cutAround(range);
		
		int tsegments = cut.size();
		for (int i = 0; i < tsegments; i++)
		{
			// Odd parts are the ones inside the range
			if (i % 2 != 0)
			{
				// cutAround alternates outside and inside parts, so only odd indices are kept.
				InkField field2 = (InkField) cut.get(i);
				InkRange segmentRange = field2.topLevelSegment().inkRange();
				
				Iterator it = segmentRange.ranges().iterator();
				while (it.hasNext())
				{
					ItemRange itemRange2 = (ItemRange) it.next();
					IntegerRange range2 = itemRange2.rangeAt(0);
					InkItem item = itemRange2.item();
					
					stroke = getStrokeByItem(item);
					if (stroke != null)
					{
						strokes.add(stroke);
						starts.add(range2.begin());
						// Only the first integer range of each item is used, and its end is made
						// exclusive: points 3 to 7 give start 3 and end 8.
						ends.add(range2.end() + 1);
					}
				}
			}
		}
		
		if (!strokes.isEmpty())
		{
			strokeRange = new StrokeRange(strokes, starts, ends);
		}
		
		return strokeRange;
	}

	/**
	 * For each merged root segment, the registered words of the segments it absorbed are appended
	 * to absorbedWords and combined into one new word, which replaces the root in the list and is
	 * added to mergedWords.
	 */
	private List mergeSeamlessWords(List list, SmartWord word, List mergedWords, List absorbedWords)
	{
		HashMap segmentMap = new HashMap(list.size() - 1);

		SegmentListUtils.mergeSeamless(list, word.getSegment(), segmentMap);
		
		SmartWordBuilder builder = (SmartWordBuilder) owner.getWordFactory();
		
		for (Iterator it = segmentMap.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			
			Segment root = (Segment) entry.getKey();
			List level = (List) entry.getValue();
			
			// Each root's absorbed words are appended to absorbedWords. The span from start to end is
			// the sublist passed to mergeWords.
			int start = absorbedWords.size();
			int end = start + level.size();
			
			for (int i = start; i < end; i++)
			{
				Segment child = (Segment) level.get(i - start);
				SmartWord strokeGroup = getWordBySegment(child);
				absorbedWords.add(strokeGroup);
			}
			
			// The sublist spans only this root's words: a first root absorbing two words uses
			// positions 0 and 1, and a second absorbing three uses 2 to 4.
			SmartWord newWord = (SmartWord) builder.mergeWords(root, absorbedWords.subList(start, end));
			
			// The root is found with indexOf, so it must be in the list that mergeSeamless left.
			int index = list.indexOf(root);
			list.set(index, newWord.getSegment());
			
			mergedWords.add(newWord);
		}
		
		return list;
	}

	/**
	 * Removals are queued before additions, so a removed word cancels an earlier queued insertion
	 * before new words are appended.
	 */
	private void queueWordChanges(List added, List removed)
	{
		Iterator it;
		
		if (removed.size() > 0)
		{
			it = removed.iterator();
			while (it.hasNext())
			{
				SmartWord removedWord = (SmartWord) it.next();
				queueWordRemoval(removedWord);
			}
		}
		
		if (added.size() > 0)
		{
			insertedWords.addAll(added);
		}
	}

	/**
	 * A still queued insertion of the word cancels out; otherwise the word is
	 * queued as deleted.
	 */
	private void queueWordRemoval(SmartWord word)
	{
		if (insertedWords.contains(word))
		{
			insertedWords.remove(word);
		}
		else
		{
			deletedWords.add(word);
		}
	}

	/**
	 * Flattens the child strokes of the given words in their order; words with no children add
	 * nothing.
	 */
	private List collectStrokes(List words)
	{
		List children = new ArrayList(demotedStrokes.size());
		Iterator it = words.iterator();
		while (it.hasNext())
		{
			IWord iWord = (IWord) it.next();
			List list = iWord.getChildren();
			if (!list.isEmpty())
			{
				children.addAll(list);
			}
		}
		return children;
	}
	
}
