/*
 * Collects test events, either captured live from touches and scripted calls or parsed from an ITF
 * text record, and replays them on a timer. Recording and loading both append to one shared events
 * list and add language keys to a keys list, and loading also sets the scale and guide values from
 * the file's header lines. replay merges simultaneous moves, prepares motion events, and starts a
 * scheduled ReplayTask once every key's language is available, downloading missing ones first.
 * saveRecord writes expectations, a header and each event's serialization, and clear stops replay
 * and recycles motions before emptying both lists.
 */
package com.zensatro.test.bean;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.zensatro.test.TestActivity;
import com.zensatro.test.util.CallerInfo;
import com.zensatro.test.util.TextFileUtils;
import com.zensatro.test.util.UiUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Enables event recording and replay
 *
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class TestRecorder {

	private TestActivity host;
	/**
	 * Ordered TestEvent objects; ReplayTask walks them through a ListIterator in list order, so
	 * list order is playback order.
	 */
	private List events;
	/**
	 * Non-empty language keys of method events; each event adds its own key, so duplicates are
	 * possible.
	 */
	private List keys;
	/**
	 * Null until startReplay and again after stopReplay; isReplaying depends on it.
	 */
	private ScheduledExecutorService replayExecutor;
	private boolean debugMode;
	/**
	 * Debug log under external storage: setDebugMode deletes it and rewrites it with the header,
	 * and logEvent appends to it.
	 */
	public static final String debugFilePath =
			Environment.getExternalStorageDirectory().toString()
			+ "/TestVO/debug.itf";

	/**
	 * Passed to TextFileUtils.indexOfPrefix in parseRecords; a match at index 0 or above makes the
	 * line skipped.
	 */
	private static final String[] commandNames = { "StartPage", "SetPageBox",
			"AddActiveBox", "SetGuideBox", "SetGuideLines" };

	/**
	 * activeLeft and guideSpacing come from a loaded file's header; buildHeader writes activeLeft,
	 * activeTop, guideX and guideY back out, but not guideSpacing.
	 */
	private int activeLeft;
	private int activeTop;
	private int guideX;
	private int guideY;
	private int guideSpacing;
	/**
	 * Set by parseConfiguration to the smaller of view width over box right and view height over
	 * box bottom.
	 */
	private float scale;

	// Read from the configuration, not used otherwise
	private int orientation;

	/**
	 * Starts with empty lists and debug mode off; replayExecutor stays null, so isReplaying is
	 * false until startReplay.
	 */
	public TestRecorder(TestActivity host) {
		events = new ArrayList();
		keys = new ArrayList();
		this.host = host;
		debugMode = false;
	}

	// Methods to record test events

	public void recordCommand(Object... args) {
		// Nothing is recorded during a replay, since adding to events would break the ListIterator
		// that ReplayTask is walking over the same list.
		if (!isReplaying()) {
			// The event is named after the calling method as reported by CallerInfo, and keeps the
			// given arguments.
			MethodEvent e = new MethodEvent(host,
					CallerInfo.callerMethodName(), args);
			String key = e.getLanguage();
			if (key.compareTo("") != 0)
				keys.add(key);
			events.add(e);
		}
	}

	public void recordTouch(View v, MotionEvent ev) {
		MotionRecord r;
		// Down and up actions, including those of secondary pointers, give one record for the
		// pointer at the action index; actions not listed, such as cancel, add nothing.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			r = new MotionRecord(host, ev, ev.getActionIndex());
			events.add(r);
			break;
		// A move batches samples: every historical sample for every pointer, oldest first, then
		// the current sample per pointer. For example 3 history entries with 2 pointers give 6 + 2
		// = 8 records.
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < ev.getHistorySize(); i++) {
				for (int j = 0; j < ev.getPointerCount(); j++) {
					r = new MotionRecord(host, ev, j, i);
					events.add(r);
				}
			}
			for (int i = 0; i < ev.getPointerCount(); i++) {
				r = new MotionRecord(host, ev, i);
				events.add(r);
			}
			break;
		}
	}

	// ITF parsing of tests

	public void loadFile(String path) {
		loadFile(new File(path));
	}

	public void loadFile(File file) {
		// A missing file is ignored. The file is read in two passes with separate readers, header
		// settings first and events second.
		if (file.exists()) {
			parseConfiguration(file);
			parseRecords(file);
		}
	}

	/**
	 * Scans every line, so a later header line of the same kind overwrites values from an earlier
	 * one.
	 */
	private void parseConfiguration(File file) {
		TestLogs.debug("Load configuration");
		BufferedReader br;
		// Stay 0 without an AddActiveBox line, which leaves the scale factor at 1 for that axis.
		int bottom = 0;
		int right = 0;

		try {
			br = new BufferedReader(new FileReader(file));
		} catch (FileNotFoundException e1) {
			TestLogs.error("Impossible to open the file : " + file.getName());
			TestLogs.exception(e1);
			return;
		}

		String currentLine;
		try {
			while ((currentLine = br.readLine()) != null) {
				// Fields after the command word are left, top, right and bottom, parsed as floats
				// and truncated: "AddActiveBox 10 0 480.7 800" gives activeLeft 10, right 480,
				// bottom 800. The top value is not read.
				if (currentLine.startsWith("AddActiveBox")) {
					String[] words = currentLine.split(" +");
					activeLeft = Float.valueOf(words[1]).intValue();
					right = Float.valueOf(words[3]).intValue();
					bottom = Float.valueOf(words[4]).intValue();
				} else if (currentLine.startsWith("SetGuideLines")) {
					String[] words = currentLine.split(" +");
					guideSpacing = Float.valueOf(words[2]).intValue();
				} else if (currentLine.startsWith("#:Orientation")) {
					orientation = Integer.valueOf(currentLine
							.substring(currentLine.length() - 1));
				}
			}
		} catch (NumberFormatException e) {
			TestLogs.error("Error while reading the file : " + file.getName());
			TestLogs.exception(e);
			try {
				br.close();
			} catch (IOException e1) {
				TestLogs.error("Error while closing the file : "
						+ file.getName());
				TestLogs.exception(e);
				return;
			}
		} catch (IOException e) {
			TestLogs.error("Error while reading the file : " + file.getName());
			TestLogs.exception(e);
			try {
				br.close();
			} catch (IOException e1) {
				TestLogs.error("Error while closing the file : "
						+ file.getName());
				TestLogs.exception(e1);
				return;
			}
		}

		float heightScale;
		float widthScale;
		// Each axis factor is view size over recorded box size; a 1080x1920 view with a box ending
		// at 540, 960 gives 2.0 on both axes.
		if (right > 0)
			widthScale = (float) host.getTrackerView().getWidth() / right;
		else
			widthScale = 1f;
		if (bottom > 0)
			heightScale = (float) host.getTrackerView().getHeight() / bottom;
		else
			heightScale = 1f;

		// The smaller factor is kept so the recorded area fits both dimensions; width 2.0 and
		// height 1.5 give 1.5.
		if (heightScale <= widthScale)
			scale = heightScale;
		else
			scale = widthScale;

		// Without a SetGuideLines value, or with 0, the spacing falls back to the current widget
		// height.
		if (guideSpacing == 0)
			guideSpacing = (int) host.getWidgetHeight();

		try {
			br.close();
		} catch (IOException e) {
			TestLogs.error("Error while closing the file : " + file.getName());
			TestLogs.exception(e);
		}
	}

	/**
	 * Turns each non-header line into events: #! lines become MethodEvents, and point lines become
	 * MotionRecords whose action depends on the lines after them.
	 */
	private void parseRecords(File file) {
		BufferedReader br;

		try {
			br = new BufferedReader(new FileReader(file));
		} catch (FileNotFoundException e1) {
			TestLogs.error("Impossible to open the file : " + file.getName());
			TestLogs.exception(e1);
			return;
		}

		// Last stroke ending and starting times.
		String[] strokesEndTime = new String[10];
		// Indexed by pointer id, so they hold ids 0 to 9. Two-field points carry no time, so their
		// times are made up here in steps of 50.
		String[] strokesBeginTime = new String[10];
		String currentLine;

		try {
			while ((currentLine = br.readLine()) != null) {
				// Skip command lines, expectations and configuration
				if (TextFileUtils.indexOfPrefix(currentLine, commandNames) >= 0
						|| currentLine.startsWith("#?")
						|| currentLine.startsWith("#:"))
					continue;

				// Line is a script event
				if (currentLine.startsWith("#!")) {
					// Whatever remains after every "#!" is removed is handed to MethodEvent to
					// parse.
					MethodEvent event = new MethodEvent(host,
							currentLine.replace("#!", ""));
					String key = event.getLanguage();
					if (key.compareTo("") != 0)
						keys.add(key);
					events.add(event);
					continue;
				}

				// A new stroke starts
				if (currentLine.contains("AddStroke")) {
					// Read until we get the first point of the stroke
					while (currentLine != null && currentLine.contains("AddStroke"))
						currentLine = br.readLine();
					// A file that ends right after AddStroke lines ends the parse.
					if (currentLine == null)
						break;
					// The first four characters, the #$ marker plus two more, are cut off before
					// the point is split.
					if (currentLine.contains("#$"))
						currentLine = currentLine.substring("#$".length()
								+ " ".length() + 1);

					String[] splitString = currentLine.split(" ");
					int activeID;

					// The field count picks the format: 2 fields are x and y, 5 add a time at
					// index 2 and two more values, and 6 add a pointer id.
					switch (splitString.length) {
					case 2: // Finger support pen
						// The first stroke starts at 0 and each later one at the previous end plus
						// 50, with begin and end equal; a stroke ending at 150 makes the next
						// start at 200.
						if (strokesEndTime[0] == null || strokesEndTime[0] == "")
							strokesEndTime[0] = "0";
						else
							strokesEndTime[0] = (String.valueOf(Integer
									.valueOf(strokesEndTime[0]) + 50));
						strokesBeginTime[0] = strokesEndTime[0];
						events.add(new MotionRecord(
								host,
								Float.parseFloat(splitString[0]),
								Float.parseFloat(splitString[1]),
								1f,
								1f,
								0,
								Long.valueOf(strokesBeginTime[0]),
								Long.valueOf(strokesEndTime[0]),
								MotionEvent.ACTION_DOWN));
						// The first point is a down event, and continue skips the move and up
						// handling below.
						continue;
					case 5: // Mouse or pressure support pen
					case 6: // Button support pen
						// Extract the id
						if (splitString.length == 6)
							activeID = Integer.valueOf(splitString[5]);
						else
							activeID = 0;
						// Stores the stroke's start time for this pointer; following points use it
						// as their begin time.
						strokesEndTime[activeID] = splitString[2];
						events.add(new MotionRecord(
								host,
								Float.parseFloat(splitString[0]),
								Float.parseFloat(splitString[1]),
								Float.parseFloat(splitString[3]),
								Float.parseFloat(splitString[4]),
								activeID,
								Long.valueOf(splitString[2]),
								Long.valueOf(splitString[2]),
								MotionEvent.ACTION_DOWN));
						continue;
					// A first point with any other field count is dropped.
					default:
						continue;
					}
				}

				// A point of the current stroke, optionally prefixed
				String prefix;
				// Keeps the two-character marker, so the look-ahead only matches lines of the same
				// kind, prefixed or not.
				if (currentLine.contains("#$")) {
					prefix = currentLine.substring(0, "#$".length());
					currentLine = currentLine.substring("#$".length()
							+ " ".length() + 1);
				} else
					prefix = "";

				String[] splitString = currentLine.split(" ");

				// Look ahead to know whether the stroke goes on after this point
				br.mark(5000);
				int i = 0;
				int action;
				while (true) {
					String nextLine = br.readLine();
					// An up action ends the stroke after more than 50 unmatched lines, at end of
					// file, or at a script or expectation line.
					if (++i > 50 || nextLine == null
							|| nextLine.startsWith("#!")
							|| nextLine.startsWith("#?")) {
						action = MotionEvent.ACTION_UP;
						break;
					}
					// The first line of the same kind decides: AddStroke there means this point
					// ends the stroke, anything else means it moves on.
					if (nextLine.startsWith(prefix) && prefix != ""
							|| !nextLine.startsWith("#$") && prefix == "") {
						// A new stroke after this point ends the current one
						if (nextLine.contains("AddStroke"))
							action = MotionEvent.ACTION_UP;
						else
							action = MotionEvent.ACTION_MOVE;
						break;
					}
				}

				int activeID;
				// Lines with other field counts, such as blank lines, add no event.
				switch (splitString.length) {
				// Advances pointer 0's end time by 50 and keeps the stroke's begin time, so a
				// stroke starting at 0 has points at 50, 100, 150.
				case 2: // Finger support pen
					strokesEndTime[0] = (String.valueOf(Integer
							.valueOf(strokesEndTime[0]) + 50));
					events.add(new MotionRecord(
							host,
							Float.parseFloat(splitString[0]),
							Float.parseFloat(splitString[1]),
							1f,
							1f,
							0,
							Long.valueOf(strokesBeginTime[0]),
							Long.valueOf(strokesEndTime[0]),
							action));
					break;
				// The begin time is the pointer's stroke start, and the end time is this point's
				// own timestamp.
				case 5: // Default support pen
				case 6: // With button pen
					// Extract the id. If it has no id, 0 by default
					if (splitString.length == 6)
						activeID = Integer.valueOf(splitString[5]);
					else
						activeID = 0;
					events.add(new MotionRecord(
							host,
							Float.parseFloat(splitString[0]),
							Float.parseFloat(splitString[1]),
							Float.parseFloat(splitString[3]),
							Float.parseFloat(splitString[4]),
							activeID,
							Long.valueOf(strokesEndTime[activeID]),
							Long.valueOf(splitString[2]),
							action));
					break;
				}
				// Goes back to just after the current point, so lines read during the look-ahead
				// are parsed in turn.
				br.reset();
			}
		} catch (IOException e) {
			// On a read error, including a failed reset, the file is closed and events parsed so
			// far are kept.
			TestLogs.error("Error while reading the file : " + file.getName());
			TestLogs.exception(e);
			try {
				br.close();
				return;
			} catch (IOException e1) {
				TestLogs.error("Error while closing the file : "
						+ file.getName());
				TestLogs.exception(e1);
				return;
			}
		}
		try {
			br.close();
		} catch (IOException e1) {
			TestLogs.error("Error while closing the file : " + file.getName());
			TestLogs.exception(e1);
		}
	}

	/**
	 * Only paths containing a slash are saved; the part before the first slash is created as one
	 * directory level under the test directory.
	 */
	public void saveRecord(String recordFile) {
		int firstSplit = recordFile.indexOf("/");
		if (firstSplit != -1) {
			File f = new File(host.getTestState().getTestDirectory() + "/"
					+ recordFile.substring(0, firstSplit));
			if (!f.exists())
				f.mkdir();

			// Expectation lines come first, then the header, then each event's serialization in
			// list order, the layout that readExpectations, parseConfiguration and parseRecords
			// read.
			String writeString = buildExpectationLines() + buildHeader();

			Iterator it = events.iterator();
			while (it.hasNext()) {
				TestEvent ev = (TestEvent) it.next();
				writeString += ev.serialize();
			}

			TextFileUtils.writeFile(host.getTestState().getTestDirectory()
					+ "/" + recordFile, writeString);
		}
	}

	/**
	 * For each MOVE, scans earlier events for a MOVE with the same time; the first match takes the
	 * later record's points, and the later record is recycled and removed. Moves at indexes 3 and
	 * 7, both at time 120, leave one record at index 3.
	 */
	private void mergeMotions() {
		TestLogs.debug("Look for merging motions");
		// Look for MOVE events with alternated positions (one point on one, one
		// point on the other) at the same time and try to merge them
		for (int idx = 0; idx < events.size(); idx++) {
			TestEvent e = (TestEvent) events.get(idx);

			// Only motions are merged
			if (e.getType() == TestEvent.Type.MOTION) {
				for (int i = 0; i < idx; i++) {
					TestEvent e2 = (TestEvent) events.get(i);

					if (e2.getType() == TestEvent.Type.MOTION) {
						MotionRecord r1 = (MotionRecord) e;
						MotionRecord r2 = (MotionRecord) e2;
						if (r1.getAction() == MotionEvent.ACTION_MOVE
								&& r2.getAction() == MotionEvent.ACTION_MOVE
								&& r1.getTime() == r2.getTime()) {
							r2.addPoints(r1.getPoints());
							r1.recycle();
							events.remove(idx);
							// Steps back so the element that shifted into idx is still checked.
							idx--;
							break;
						}
					}
				}
			}
		}
	}

	private void createMotions() {
		TestLogs.debug("Create motions");
		for (int idx = 0; idx < events.size(); idx++) {
			TestEvent e = (TestEvent) events.get(idx);
			if (e.getType() == TestEvent.Type.MOTION)
				((MotionRecord) e).prepareEvent();
		}
	}

	public void replay() {
		// Merging runs before preparation, so each prepared record already holds its merged
		// points.
		mergeMotions();
		createMotions();

		if (this.isAllKeysValid())
			startReplay();
		else {
			// Each unavailable key starts a download, and only a completion callback that finds
			// every language available starts the replay.
			LanguageDownloader ld = new LanguageDownloader(host.getContext());
			for (int i = 0; i < keys.size(); i++) {
				if (!ld.isLanguageAvailable((String) keys.get(i))) {
					ld.downloadLanguageThen(((String) keys.get(i)),
							new Runnable() {
								@Override
								public void run() {
									if (isAllKeysValid())
										startReplay();
								}
							});
				}
			}
		}
	}

	/**
	 * An empty record starts nothing. Otherwise one ReplayTask runs every 5 milliseconds with the
	 * first event's time as origin; fixed-rate runs of one task do not overlap, so each run picks
	 * up the shared iterator where the last stopped.
	 */
	@SuppressWarnings("unchecked")
	final void startReplay() {
		TestLogs.debug("Start replay of the current record");
		ListIterator it = events.listIterator();
		if (it.hasNext()) {
			replayExecutor = Executors.newScheduledThreadPool(5);
			replayExecutor.scheduleAtFixedRate(new ReplayTask(host, it,
					timeAt(0)), 0, 5, TimeUnit.MILLISECONDS);
		}
	}

	// Cleaning

	public void finishMotions() {
		// Recycles motion records but leaves them in the list, which clear empties afterwards.
		for (int idx = 0; idx < events.size(); idx++) {
			TestEvent e = (TestEvent) events.get(idx);
			if (e.getType() == TestEvent.Type.MOTION)
				((MotionRecord) e).recycle();
		}
	}

	public void clear() {
		// Stops the replay first so its thread does not run events while they are recycled.
		stopReplay();
		TestLogs.debug("Clear the current record");
		finishMotions();
		events.clear();
		keys.clear();
	}

	// Getters & Setters

	public boolean isReplaying() {
		return (replayExecutor != null && !replayExecutor.isShutdown());
	}

	public void stopReplay() {
		if (replayExecutor != null && this.isReplaying()) {
			TestLogs.debug("Stop the current record");
			// shutdown cancels further runs of the periodic task; a run already under way
			// finishes.
			replayExecutor.shutdown();

			// The replay stops itself from its own thread at the end of the record, where waiting
			// would never end; the UI thread waits before it recycles the events.
			while (!replayExecutor.isTerminated() && Looper.myLooper() == Looper.getMainLooper()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					TestLogs.error("Error while waiting for shutdown");
					TestLogs.exception(e);
				}
			}
			// Clearing the reference keeps isReplaying false and lets startReplay create a new
			// executor.
			replayExecutor = null;
		}
	}

	public long getDuration() {
		// The first event's time subtracted from the last's; an empty record gives 0, since timeAt
		// returns 0 outside the list.
		return timeAt(events.size() - 1) - timeAt(0);
	}

	public int getActiveLeft() {
		return activeLeft;
	}

	public int getGuideSpacing() {
		return guideSpacing;
	}

	public float getScale() {
		return scale;
	}

	public boolean isAllKeysValid() {
		// True for an empty key list; otherwise returns false at the first key whose language is
		// not available.
		boolean isAllLanguagesAvailable = true;
		for (int i = 0; i < keys.size(); i++)
			if (!(new LanguageDownloader(host.getContext()))
					.isLanguageAvailable((String) keys.get(i)))
				return false;
		return isAllLanguagesAvailable;
	}

	/**
	 * Returns null when the file is missing or cannot be opened or read. Otherwise maps each #?
	 * line's name, between #? and the first colon, to the text after it, and a later name
	 * overwrites an earlier one: "#?field1:abc" maps field1 to abc.
	 */
	public Map readExpectations(String fileName) {
		Map results = null;
		File f = new File(fileName);
		if (f.exists()) {
			BufferedReader br;

			try {
				br = new BufferedReader(new FileReader(f));
			} catch (FileNotFoundException e1) {
				TestLogs.error("Impossible to open the file : " + f.getName());
				TestLogs.exception(e1);
				return null;
			}

			String currentLine;
			results = new HashMap();

			try {
				while ((currentLine = br.readLine()) != null) {
					if (currentLine.startsWith("#?")) {
						int nameLength = currentLine.indexOf(':');
						results.put(
								currentLine.substring("#?".length(),
										nameLength),
								currentLine.substring(nameLength + 1));
					}
				}
			} catch (IOException e) {
				TestLogs.error("Error while reading the file : " + f.getName());
				TestLogs.exception(e);
				try {
					br.close();
					return null;
				} catch (IOException e1) {
					TestLogs.error("Error while closing the file : "
							+ f.getName());
					TestLogs.exception(e1);
					return null;
				}
			}

			try {
				br.close();
			} catch (IOException e1) {
				TestLogs.error("Error while closing the file : " + f.getName());
				TestLogs.exception(e1);
			}
		}
		return results;
	}

	// Utils

	private long timeAt(int idx) {
		// Out-of-range indexes, including -1 for an empty list, give 0.
		return idx >= 0 && idx < events.size() ? ((TestEvent) events.get(idx)).getTime()
				: 0;
	}

	/**
	 * One #?key:value line per current result; for the multi-line widget, newlines and carriage
	 * returns become *NL* and *CR* markers, and for other widgets they are removed.
	 */
	private String buildExpectationLines() {
		String results = "";
		Map res = host.getResults();

		if (res != null) {
			Set<Map.Entry<String, String>> set = res.entrySet();
			Iterator<Map.Entry<String, String>> it = set.iterator();

			while (it.hasNext()) {
				Map.Entry<String, String> me = it.next();
				if ("MultiLineTextWidget".equals(host.getWidgetType()))
					results += ("#?" + me.getKey() + ":"
							+ me.getValue().replaceAll("\\n", "*NL*")
									.replaceAll("\\r", "*CR*") + "\n");
				else
					results += ("#?" + me.getKey() + ":"
							+ TextFileUtils.removeNewlines(me.getValue()) + "\n");
			}
		}

		return results;
	}

	/**
	 * Writes the commands parseConfiguration reads; the tracker view's width and height stand as
	 * the box's right and bottom, so a replay on a view of another size is scaled by their ratio.
	 */
	private String buildHeader() {
		String header = "";

		// start of recording
		header += "StartPage\n";

		// orientation
		header += "#:Orientation:"
				+ UiUtils.getOrientation(host.getContext()) + "\n";

		// active box
		header += "AddActiveBox "
				+ activeLeft
				+ " "
				+ activeTop
				+ " "
				+ String.valueOf(host.getTrackerView().getWidth())
				+ " "
				+ String.valueOf(host.getTrackerView().getHeight())
				+ "\n";

		// guide lines
		if (host.getWidgetHeight() > 0)
			header += "SetGuideLines " + guideX + " " + host.getWidgetHeight()
					+ " " + guideY + "\n";

		return header;
	}

	public void logEvent(TestEvent ev) {
		// Appends one serialized event per call, and only while debug mode is on.
		if (debugMode) {
			String line = ev.serialize();
			TextFileUtils.appendFile(debugFilePath, line);
		}
	}

	public void setDebugMode(boolean state) {
		// Turning the mode on starts a fresh debug file holding only the header; turning it off
		// leaves the file as it is.
		if (state) {
			File debugFile = new File(TestRecorder.debugFilePath);
			if (debugFile.exists())
				debugFile.delete();
			TextFileUtils.writeFile(debugFilePath, buildHeader());
			UiUtils.showToast(host.getContext(), "Debug Mode Has Started",
					Toast.LENGTH_SHORT);
		} else
			UiUtils.showToast(host.getContext(), "Debug Mode Has Stopped",
					Toast.LENGTH_SHORT);

		debugMode = state;
	}

	public boolean isDebugMode() {
		return debugMode;
	}
}
