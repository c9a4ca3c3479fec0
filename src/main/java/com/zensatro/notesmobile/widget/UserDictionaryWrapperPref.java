/*
 * Click handling tries the platform user dictionary settings action first. It starts
 * UserDictionaryActivity only when that launch throws ActivityNotFoundException. The base
 * Preference click handling runs after either launch.
 */
package com.zensatro.notesmobile.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.provider.Settings;
import android.util.AttributeSet;

import com.zensatro.notesmobile.activity.UserDictionaryActivity;

/**
 * Preference opening the system user dictionary settings, or the
 * application's own user dictionary screen when those are not available
 * 
 */
public class UserDictionaryWrapperPref extends Preference {

	/**
	 * Constructor context, used to start whichever activity is chosen on click.
	 */
	private final Context context;
	
	@SuppressWarnings("javadoc")
	public UserDictionaryWrapperPref(Context context) {
		
		super(context);
		
		this.context = context;
	}
	
	@SuppressWarnings("javadoc")
	public UserDictionaryWrapperPref(Context context, AttributeSet attrs) {
	
		super(context, attrs);

		this.context = context;
	}
	
	@SuppressWarnings("javadoc")
	public UserDictionaryWrapperPref(Context context, AttributeSet attrs, int defStyle) {
	
		super(context, attrs, defStyle);

		this.context = context;
	}
	
	@Override
	protected void onClick() {
		
		try {
			// Throws ActivityNotFoundException when no activity handles this action, which sends
			// control to the fallback.
			context.startActivity(new Intent(Settings.ACTION_USER_DICTIONARY_SETTINGS));
		} catch(ActivityNotFoundException e) {
			context.startActivity(new Intent(context, UserDictionaryActivity.class));
		}
		
		// Runs after the launch attempt, so the base class click handling still takes place.
		super.onClick();
	}
}
