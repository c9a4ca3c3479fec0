package com.zensatro.notesmobile.fragment.onboarding;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.zensatro.notesmobile.R;
import com.zensatro.resourcemanager.ui.data.LanguageProvider;
import com.zensatro.notesmobile.loader.LanguageListLoader;
import com.zensatro.notesmobile.manager.view.tutorial.TutorialViewManager;
import com.zensatro.notesmobile.task.LanguageSetupCallback;
import com.zensatro.notesmobile.task.LanguageSetupTask;
import com.zensatro.notesmobile.util.PreferenceStyler;
import com.zensatro.notesmobile.widget.adapter.LanguageAdapter;
import com.zensatro.resourcemanager.ui.bean.Language;
import com.zensatro.resourcemanager.ui.data.LanguageBroadcaster;
import com.zensatro.resourcemanager.ui.data.LanguagePreferences;

import java.util.List;

/**
 * Onboarding page that lists languages from a loader. The checked row is applied in confirm(): an
 * installed language becomes current at once, and any other language is broadcast for setup, but
 * only when online.
 */
public class LanguageFragment extends Fragment implements LoaderManager.LoaderCallbacks<List>, OnItemClickListener, SelectionPage, LanguageSetupCallback
{
	private boolean showingContent;
	private ProgressBar progressBar;
	StickyListHeadersListView list;
	private ListAdapter adapter;
	private TutorialViewManager callback;
	private LanguageBroadcaster languageStore;
	private LanguagePreferences languagePrefs;
	private Language pendingLanguage;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Both helpers are built from the attaching Activity. confirm() and findSelectedIndex()
		// need them, so they must exist before the list loads.
		languageStore = new LanguageBroadcaster(activity);
		languagePrefs = new LanguagePreferences(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View pageView = inflater.inflate(R.layout.fragment_onboarding_language_picker, container, false);
		list = (StickyListHeadersListView) pageView.findViewById(android.R.id.list);
		progressBar = (ProgressBar) pageView.findViewById(android.R.id.progress);
		list.setOnItemClickListener(this);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		PreferenceStyler.stylePreferenceTitle(getActivity(), pageView);
		((TextView)pageView.findViewById(android.R.id.title)).setText(this.getString(R.string.str_onboarding_title_languages, this.getString(R.string.app_name)));
		return pageView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// A null or empty store starts a full setup. Its onResult() loads the list whether or not
		// setup succeeded.
		List<Language> allLanguages = new LanguageProvider(getActivity()).getLanguages();
		if ((allLanguages != null) && !allLanguages.isEmpty())
		{
			// if languages have already been retrieved, just populate the list:
			loadLanguages();
		}
		else
		{
			// otherwise do a full languages setup:
			new LanguageSetupTask(getActivity(), null, this).execute();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Reads the list's checked position rather than the position argument.
		Language language = (Language) adapter.getItem(list.getCheckedItemPosition());
		if (language.getState() != Language.State.UP_TO_DATE)
		{
			// Show a warning if the Internet connection is not available or if
			// a Mobile connection is used
			if (!isOnline())
			{
				// Offline, the check reverts to selectedIndex, the row of the current language
				// found at load time.
				list.setItemChecked(selectedIndex, true);
				showNoNetworkDialog();
			}
			else if (isOnMobileData())
			{
				// On mobile data the user is asked first. Only cancelling reverts the check;
				// accepting keeps the new row.
				showConfirmDialog();
			}
		}
	}

	@Override
	public Loader<List> onCreateLoader(int id, Bundle args)
	{
		return new LanguageListLoader(getActivity());
	}

	@Override
	public void onLoaderReset(Loader<List> loader)
	{
	}

	@Override
	public void onLoadFinished(Loader<List> loader, List languages)
	{
		this.setAdapter(new LanguageAdapter(getActivity(), languages));
		// selectedIndex is the row of the stored current language, or -1 when no row matches.
		selectedIndex = findSelectedIndex(languages);
		if (selectedIndex > -1) list.setItemChecked(selectedIndex, true);
		this.setContentShown(true);
		// callback may still be unset here if setCallback() is called later.
		if (callback != null) callback.enableButtons();
	}

	@Override
	public void onResult(boolean success)
	{
		loadLanguages();		
	}
	
	@Override
	public void setCallback(TutorialViewManager callback)
	{
		this.callback = callback;
	}

	@Override
	public void confirm()
	{
		// Nothing is applied until an adapter is set, the view exists and a row is checked.
		if (adapter != null && list != null && list.getCheckedItemPosition() != ListView.INVALID_POSITION)
		{
			Language selectedLanguage = (Language) adapter.getItem(list.getCheckedItemPosition());
			
			if (Language.Section.INSTALLED.equals(selectedLanguage.getSection()))
			{
				LanguagePreferences languagePrefs = new LanguagePreferences(getActivity());
				languagePrefs.addLanguage(selectedLanguage.getKey());
				languagePrefs.setCurrentLanguage(selectedLanguage.getKey());
			}
			else
			{
				if (isOnline())
				{
					// pendingLanguage holds at most one choice. An earlier pending choice has its
					// download cancelled before the new one replaces it.
					if (pendingLanguage != null)
					{
						languageStore.broadcastCancelUpdate(pendingLanguage.getKey());
					}
					pendingLanguage = selectedLanguage;
					languageStore.broadcastLanguageState(selectedLanguage);
				}
			}
		}
	}

	private void loadLanguages()
	{
		if (isAdded())
		{
			getLoaderManager().initLoader(0, null, this);
			// Hides the list without animation while loading; onLoadFinished() shows it again.
			animateContentShown(false, false);
		}
	}

	private boolean isOnline()
	{
		ConnectivityManager connManager = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected());
	}

	private boolean isOnMobileData()
	{
		ConnectivityManager connManager = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
	}

	int selectedIndex;

	/**
	 * Returns the first index whose key equals the current language, so duplicate keys resolve to
	 * the earliest row. Returns -1 for an empty list or no match.
	 */
	private int findSelectedIndex(List languages)
	{
		String currentLanguage = languagePrefs.getCurrentLanguage();
		int selection = -1;
		for (int i=0; i<languages.size() && selection == -1; i++)
		{
			Language language = (Language)languages.get(i);
			if (language.getKey().equals(currentLanguage)) selection = i;
		}
		return selection;
	}

	public void showNoNetworkDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.str_download_error_title));
		builder.setMessage(getString(R.string.str_download_error_content));
		builder.setNegativeButton(R.string.str_download_error_ok, null);
		builder.show();
	}

	public void showConfirmDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.str_download_confirm_title));
		builder.setMessage(getString(R.string.str_download_confirm_content));
		builder.setNegativeButton(R.string.str_download_confirm_cancel_button, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				list.setItemChecked(selectedIndex, true);
			}
		});
		builder.setPositiveButton(R.string.str_download_confirm_ok_button, null);
		builder.show();
	}

	public void setAdapter(ListAdapter newAdapter)
	{
		boolean hadAdapter = adapter != null;
		adapter = newAdapter;
		if (list != null)
		{
			list.setAdapter(newAdapter);
			// Only the first adapter set on a hidden list reveals it. It fades in only when the
			// view already has a window token.
			if (!showingContent && !hadAdapter)
			{
				// The list was hidden, and previously didn't have an adapter.
				// It is now time to show it.
				animateContentShown(true, getView().getWindowToken() != null);
			}
		}
	}
	
	public void setContentShown(boolean shown)
	{
		animateContentShown(shown, true);
	}

	/**
	 * Does nothing when the requested state is already showing. Throws if the layout has no
	 * progress bar. Without animation, pending animations are cleared so the visibility swap shows
	 * at once.
	 */
	private void animateContentShown(boolean shown, boolean animate)
	{
		if (progressBar == null)
		{
			throw new IllegalStateException("Can't be used with a custom content view");
		}
		if (showingContent != shown)
		{
			showingContent = shown;
			if (shown)
			{
				if (animate)
				{
					progressBar.startAnimation(AnimationUtils.loadAnimation(
							getActivity(), android.R.anim.fade_out));
					list.startAnimation(AnimationUtils.loadAnimation(
							getActivity(), android.R.anim.fade_in));
				}
				else
				{
					progressBar.clearAnimation();
					list.clearAnimation();
				}
				progressBar.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
			}
			else
			{
				if (animate)
				{
					progressBar.startAnimation(AnimationUtils.loadAnimation(
							getActivity(), android.R.anim.fade_in));
					list.startAnimation(AnimationUtils.loadAnimation(
							getActivity(), android.R.anim.fade_out));
				}
				else
				{
					progressBar.clearAnimation();
					list.clearAnimation();
				}
				progressBar.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
			}
		}
	}
}
