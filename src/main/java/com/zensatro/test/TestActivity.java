/*
 * Coordinates a touch-recording test session around an ink view. The constructor builds the helper
 * objects, each given a reference back to this instance, creates the test directory, and then the
 * class routes options-menu selections to those helpers. It holds the shared session settings
 * (user, widget type, language, mode, time coefficient), which are exposed through getters.
 * Readiness, reset, language changes and results are forwarded to the optional TestHost.
 */
package com.zensatro.test;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.zensatro.test.bean.CampaignRunner;
import com.zensatro.test.bean.FtpSyncer;
import com.zensatro.test.bean.LanguageDownloader;
import com.zensatro.test.bean.ServerPaths;
import com.zensatro.test.bean.TestLogs;
import com.zensatro.test.bean.TestRecorder;
import com.zensatro.test.bean.TestUI;
import com.zensatro.test.motioncapture.R;
import com.zensatro.test.util.DisplayUtils;
import com.zensatro.test.util.FileUtils;
import com.zensatro.test.util.TextFileUtils;
import com.zensatro.test.util.UiUtils;

import java.util.Map;

@TargetApi(Build.VERSION_CODES.DONUT)
public class TestActivity
{
	public final static TestLogs.DebugMode defaultLogMode = TestLogs.DebugMode.NoLogs;
	
	private Context context;
	private View inkView;
	private View trackerView;
	private String language;
	private String mode;
	private String userName;
	private String widgetType;
	private float timeCoefficient;
	private CampaignRunner cleaner;
	private ServerPaths testState;
	private FtpSyncer syncManager;
	private TestRecorder recorder;
	private TestUI ui;
	private TestHost host;

	public TestActivity(Context context, View inkView, TestHost host, String userName, String widgetType, String language, String mode)
	{
		this.context = context;
		this.inkView = inkView;
		this.host = host;
		this.userName = userName;
		this.widgetType = widgetType;
		this.language = language;
		this.mode = mode;
		this.timeCoefficient = 1;
		// TrackerView's constructor calls getContext on this instance, so context must already be
		// assigned here.
		this.trackerView = new TrackerView(this);
		this.recorder = new TestRecorder(this);
		this.cleaner = new CampaignRunner(this);
		this.testState = new ServerPaths(this);
		this.syncManager = new FtpSyncer(this);
		this.ui = new TestUI(this);
		// The directory path comes from the ServerPaths helper, so this step must run after
		// testState is built.
		FileUtils.createDirectories(testState.getTestDirectory());
	}

	public boolean addMenuItems(Menu menu)
	{
		new MenuInflater(context).inflate(R.menu.menu, menu);
		return true;
	}

	public boolean onMenuItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		// Each branch handles one menu ID, and an ID that matches nothing returns false so the
		// caller can handle it.
		if(id == R.id.vo_tw_optionDownloadTests)
			syncManager.sync(true);
		else if(id == R.id.vo_tw_optionUploadTests)
			syncManager.upload();
		else if(id == R.id.vo_tw_optionCleanAll)
		{
			// Clean-all stops the campaign runner first, then clears the recordings and resets the
			// host.
			cleaner.stop();
			clearRecordings();
		}
		else if(id == R.id.vo_tw_optionAddInk)
			ui.showSaveDialog();
		else if(id ==R.id.vo_tw_optionFastRecord)
		{
			// The file name joins user, language, mode and timestamp, e.g. user u, language en_US
			// and mode text give Default/u-en_US-text-<timestamp>.itf; after saving, it stops and
			// clears like clean-all.
			recorder.saveRecord("Default/" + userName +"-" +language +"-" +mode +"-"+ TextFileUtils.currentTimestamp() +".itf");
			cleaner.stop();
			clearRecordings();
		}
		else if(id == R.id.vo_tw_optionDeleteInk || id == R.id.vo_tw_optionDeleteCampaign)
			ui.showRemoveDialog();
		else if(id == R.id.vo_tw_optionAddCampaign)
			ui.showAddCampaignDialog();
		else if(id == R.id.vo_tw_optionRun)
			ui.showRunDialog();
		else if(id == R.id.vo_tw_option_ResourceManager)
			new LanguageDownloader(context).openLanguagesScreen();
		else if(id == R.id.vo_tw_optionSetTimeCoefficient)
			ui.showCoeffDialog();
		else if(id == R.id.vo_tw_optionSetPalmRejection)
			((TrackerView) trackerView).setTracker(!((TrackerView) trackerView).isTrackerEnabled());
		else if(id == R.id.vo_tw_optionSetDebug)
			recorder.setDebugMode(!recorder.isDebugMode());
		else
			return false;
		return true;
	}

	public boolean isReady()
	{
		// Without a host the session is never reported ready.
		return host != null ? host.isReady() : false;
	}

	public void clearRecordings()
	{
		// The host is reset only when a recorder exists.
		if(recorder != null)
		{
			recorder.clear();
			if(host != null)
				host.reset();
		}
	}

	public void setLanguageMode(String language, String mode)
	{
		// Without a host the whole call is ignored, so the stored language and mode stay
		// unchanged.
		if(host != null)
		{
			this.language = language;
			this.mode = mode;
			host.setLanguageMode(language, mode);
			TestLogs.debug("Language : " + language + " , Mode : " + mode);
			UiUtils.showToast(context, "Language : " + language + "\nMode : " + mode, Toast.LENGTH_SHORT);
		}
	}

	public void setTimeCoefficient(float timeCoeff)
	{
		// A zero or negative coefficient is ignored and the previous value is kept; the value
		// starts at 1.
		if(timeCoeff > 0)
			this.timeCoefficient = timeCoeff;
	}

	public float getTimeCoefficient()
	{
		return this.timeCoefficient;
	}

	public Map<String,String> getResults()
	{
		// Returns null when no host is attached.
		return host != null ? host.getResults() : null;
	}

	public float getWidgetHeight()
	{
		// TextWidget gets a fixed 105 dp converted to pixels, and MathWidget gets 60% of the
		// tracker view's current height (1000 px gives 600). Any other type, including null, gives
		// 0.
		return "TextWidget".equals(widgetType) ? DisplayUtils.dpToPx(105.0f, context) : "MathWidget".equals(widgetType) ? trackerView.getHeight() * 0.6f : 0;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getMode()
	{
		return mode;
	}

	public String getWidgetType()
	{
		return widgetType;
	}

	public Context getContext()
	{
		return context;
	}

	public View getTrackerView()
	{
		return trackerView;
	}

	public View getInkView()
	{
		return inkView;
	}

	public CampaignRunner getCleaner()
	{
		return cleaner;
	}

	public ServerPaths getTestState()
	{
		return testState;
	}

	public FtpSyncer getSyncManager()
	{
		return syncManager;
	}

	public TestRecorder getRecorder()
	{
		return recorder;
	}

	public TestUI getUi()
	{
		return ui;
	}
}
