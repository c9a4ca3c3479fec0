/*
 * Hosts a tutorial in an untitled, non-cancellable dialog run by a TutorialViewManager, which it
 * builds from the inflated layout, receives callbacks from and hands saved state to. While started
 * it stores true under a visibility key in the default shared preferences and keeps the manager
 * registered; onStop writes false and unregisters. Finishing the tutorial dismisses the dialog,
 * and any dismissal disables GlobalFlag.
 */
package com.zensatro.notesmobile.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.manager.view.tutorial.TutorialListener;
import com.zensatro.notesmobile.manager.view.tutorial.TutorialViewManager;
import com.zensatro.notesmobile.util.GlobalFlag;

public class TutorialDialogFragment extends android.support.v4.app.DialogFragment implements TutorialListener {
		
	private TutorialViewManager controller;
	private boolean displayLanguages;

	/**
	 * Requires an arguments bundle; only the "displayLanguages" entry is read.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setStyle(STYLE_NO_TITLE, 0); // no title style
		
		// Languages are displayed unless the arguments say otherwise.
		displayLanguages = getArguments().getBoolean("displayLanguages", true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.view_tutorial, null);
		// getDialog is non-null here only when the fragment is shown as a dialog, since the dialog
		// is created before the view.
		Dialog dialog = getDialog();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		
		boolean forceFullScreen = true;
		// Passing savedInstanceState lets the manager restore what saveState wrote in
		// onSaveInstanceState.
		this.controller = new TutorialViewManager(getActivity(), displayLanguages, rootView, getChildFragmentManager(), savedInstanceState, this, forceFullScreen);
		
		return rootView;
	}
	
	@Override
	public void onStart(){
		super.onStart();
		
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("SharedPref:TutorialDialogVisibility", true);
		// commit writes synchronously, so the flag is stored before the manager registers.
		editor.commit();
		controller.register();
	}

	@Override
	public void onStop(){
		super.onStop();
		
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("SharedPref:TutorialDialogVisibility", false);
		editor.commit();
		controller.unregister();
	}

	@Override
	public void onTutorialFinished() {
		// Dismissing leads to onDismiss, which clears GlobalFlag.
		dismiss();		
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		
		super.onDismiss(dialog);
		
		GlobalFlag.setEnabled(false);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		// controller is set in onCreateView, so state is saved only after a view was created.
		controller.saveState(outState);
	}

	@Override
	public void onStepChanged(boolean isLanguageChosen) {

	}
}
