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

/**
 * Tutorial shown as a dialog; it records its visibility in shared preferences.
 */
public class TutorialDialogFragment extends android.support.v4.app.d implements TutorialListener {
		
	private TutorialViewManager controller;
	private boolean displayLanguages;

	@Override
	public void a(Bundle savedInstanceState) {

		super.a(savedInstanceState);
		
		a(1, 0); // no title style
		
		// Languages are displayed unless the arguments say otherwise.
		displayLanguages = i().getBoolean("displayLanguages", true);
	}
	
	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.view_tutorial, null);
		Dialog dialog = b();
		// Back and outside touches cannot close it; only code can.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		
		boolean forceFullScreen = true;
		// controller is created here; the lifecycle methods below assume it exists.
		this.controller = new TutorialViewManager(j(), displayLanguages, rootView, m(), savedInstanceState, this, forceFullScreen);
		
		return rootView;
	}
	
	@Override
	public void e(){
		super.e();
		
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(j());
		SharedPreferences.Editor editor = preferences.edit();
		// Written synchronously with commit, paired with the false write below.
		editor.putBoolean("SharedPref:TutorialDialogVisibility", true);
		editor.commit();
		controller.register();
	}

	@Override
	public void i_(){
		super.i_();
		
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(j());
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("SharedPref:TutorialDialogVisibility", false);
		editor.commit();
		// Unregister mirrors the register in e(); both sides must stay paired.
		controller.unregister();
	}
	
	@Override
	public void w(){
		super.w();
	}

	@Override
	public void onTutorialFinished() {
		a();		
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		
		super.onDismiss(dialog);
		
		// Clears the global flag on every dismissal, finished or not.
		GlobalFlag.setEnabled(false);
	}
	
	@Override
	public void e(Bundle outState) {

		super.e(outState);
		controller.saveState(outState);
	}

	@Override
	public void onStepChanged(boolean isLanguageChosen) {

	}
}
