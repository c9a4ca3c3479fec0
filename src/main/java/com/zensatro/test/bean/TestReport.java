/*
 * Builds a pass/fail report for one replayed record file by comparing the expectations stored in
 * that file with the host's current results. The constructor runs the comparison first, which also
 * sets allPassed, then adds summary lines ahead of the per-key lines. writeReport saves those
 * lines to a timestamped file and shows them in a toast.
 */
package com.zensatro.test.bean;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.Toast;

import com.zensatro.test.TestActivity;
import com.zensatro.test.motioncapture.R;
import com.zensatro.test.util.TextFileUtils;
import com.zensatro.test.util.UiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reports the result of a test
 * 
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class TestReport {

	private TestActivity host;
	private List lines;
	/**
	 * Starts true and turns false as soon as one expected value differs.
	 */
	private boolean allPassed;
	private String fileName;

	public TestReport(TestActivity activity, String file) {
		host = activity;
		fileName = file;
		lines = new ArrayList();

		List compare = compareExpectations();

		lines.add("Date = " + TextFileUtils.currentTimestamp());
		lines.add("File = " + file);
		lines.add("Duration = "
				+ String.valueOf(host.getRecorder().getDuration()));
		// Holds the final value because compareExpectations already ran.
		lines.add("General result = " + String.valueOf(allPassed));

		for (int i = 0; i < compare.size(); i++)
			lines.add(compare.get(i));
	}

	public void writeReport() {
		// Reports go in a folder named after the general result, "true" or "false", one
		// timestamped file each. The reports folder is made too when a download replaced it.
		String folderName = host.getTestState().getReportsDirectory() + "/"
				+ String.valueOf(allPassed);

		File f = new File(folderName);

		if (!f.exists())
			f.mkdirs();

		String logs = "";
		for (int i = 0; i < lines.size(); i++)
			logs += ((String) lines.get(i)) + "\r\n";

		TextFileUtils.writeFile(folderName + "/"
				+ TextFileUtils.currentTimestamp() + ".txt", logs);

		// The toast starts with a string resource and then lists the same lines.
		String log = host.getContext().getResources()
				.getString(R.string.vo_tw_endtest);
		for (int i = 0; i < lines.size(); i++)
			log += "\r\n" + (String) lines.get(i);

		UiUtils.showToast(host.getContext(), log, Toast.LENGTH_LONG);
	}

	/**
	 * A trailing ~ is dropped from each key before its result is looked up. The match is exact
	 * once newlines are removed from the actual value, so "abc" against "abc " fails.
	 */
	private List compareExpectations() {
		allPassed = true;
		List reportLines = new ArrayList();

		Map expected = host.getRecorder().readExpectations(fileName);
		Set<Map.Entry<String, String>> set = expected.entrySet();
		Iterator<Map.Entry<String, String>> it = set.iterator();

		while (it.hasNext()) {
			Map.Entry<String, String> me = it.next();
			String id = me.getKey().replaceAll("~$", "");
			String desired = me.getValue();
			String actual = TextFileUtils.removeNewlines(host
					.getResults().get(id));

			boolean result = actual.compareTo(desired) == 0;
			if (result == false)
				allPassed = false;

			reportLines.add("Key = " + id);
			reportLines.add("Expected Result = " + desired);
			reportLines.add("Test Result = " + actual);
			reportLines.add("Result = " + String.valueOf(result));
		}

		return reportLines;
	}
}
