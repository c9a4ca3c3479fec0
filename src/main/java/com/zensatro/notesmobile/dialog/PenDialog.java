/*
 * Shows the handwriting style panel as a dialog and forwards each style change to the host's
 * ConversionResultHandler, which commits when the dialog closes. The panel's state goes through a
 * Bundle: setSavedState can seed it before showing, and onSaveInstanceState stores it under one
 * key. onCreateView restores the current Bundle before describing the styles in the title.
 * Language, conversion and clear choices close the dialog, and every close ends in
 * controller.commit.
 */
package com.zensatro.notesmobile.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.controller.ConversionController;
import com.zensatro.notesmobile.manager.view.overlay.ConversionResultHandler;
import com.zensatro.notesmobile.manager.view.page.style.StyleListener;
import com.zensatro.notesmobile.manager.view.page.style.TextStylePanel;
import com.zensatro.notesmobile.util.BundleHelper;
import com.zensatro.notesmobile.util.TextCase;

import java.util.Locale;

public class PenDialog extends DialogFragment implements StyleListener {

	private TextStylePanel settingsView;
	
	private ConversionResultHandler controller;

	private Bundle savedState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.pen_dialog);
	}
	
	
	@Override
	public void onActivityCreated(Bundle outState) {
		super.onActivityCreated(outState);

		FragmentActivity activity = getActivity(); 
		
		if (activity instanceof PenDialogHost) {
			// This runs after onCreateView, so the controller is still null while the view is
			// being built. The forwarding methods rely on it being set by the time the user
			// interacts.
			controller = ((PenDialogHost)activity).getPenController();
		} else {
			throw new IllegalArgumentException("Parent activity must implements " +
					"PenDialogFramentActivity");
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Restore runtime state of the dialog when recreating.
		if (savedInstanceState != null && savedInstanceState.containsKey("PenDialogFrament:bundle")) {
			// A Bundle saved during recreation replaces any Bundle given through setSavedState.
			savedState = savedInstanceState.getBundle("PenDialogFrament:bundle");
		}

		final View view = inflater.inflate(R.layout.dialog_pen, null);
		final TextView title = (TextView) view.findViewById(android.R.id.title);
		
		settingsView = new TextStylePanel(getActivity(), view);
		settingsView.addListener(this);
		settingsView.setLabelVisible(false);
		
		// The panel is restored before describeStyles, so the title reflects the restored styles.
		BundleHelper.applyBundleToView(settingsView, savedState);
		String textStyles = settingsView.describeStyles();
		// For German, the style description is converted to title case before display.
		if (Locale.getDefault().getISO3Language().equals(Locale.GERMAN.getISO3Language())) {
			textStyles = TextCase.normalizeTitleCase(textStyles);
		}
		title.setText(buildTitle(textStyles));
		
		final Dialog dialog = getDialog();
		// A touch outside or the back key also closes the dialog, and that close still passes
		// through onDismiss and commits.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		return view;
	}

	
	/**
	 * Set an existing Bundle.
	 */
	public void setSavedState(Bundle savedState) {
		this.savedState = savedState;
	}
	
	
	/**
	 * Save runtime state when recreating this dialog.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the panel's current state so the next onCreateView can restore it.
		outState.putBundle("PenDialogFrament:bundle", BundleHelper.toBundleFromView(settingsView));
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onColorSelected(int cursorCode) {
		controller.onColorSelected(cursorCode);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Commit runs before the framework's own dismissal work. This happens on every close: the
		// dismiss() calls below, the back key, or a touch outside.
		controller.commit();
		super.onDismiss(dialog);
	}

	
	@Override
	public void notifyScale(float scaleFactor) {
		controller.notifyScale(scaleFactor);
	}

	@Override
	public void onLanguageChanged(String textStyle) {
		// Unlike the other style changes, this one, onConversionChanged and onStyleCleared also dismiss after
		// forwarding.
		controller.onLanguageChanged(textStyle);
		dismiss();
	}

	@Override
	public void onConversionChanged(ConversionController.TypeConversion style, String options) {
		controller.onConversionChanged(style, options);
		dismiss();
	}

	@Override
	public void onStyleCleared() {
		// Nothing is forwarded here. The dismissal leads to onDismiss, and its commit is the only
		// controller call.
		dismiss();
	}

	@Override
	public void onFontChanged(String name, Typeface typeface) {
		controller.onFontChanged(name, typeface);
	}

	@Override
	public void onBoldChanged(boolean bold) {
		controller.onBoldChanged(bold);
	}

	
    /**
     * The hand_style string forms the first line. The subtitle, for example "Bold", becomes a
     * second line drawn at 70% of the title's text size.
     */
    private CharSequence buildTitle(String subTitle) {
        String title = getActivity().getString(R.string.hand_style);
        SpannableStringBuilder textBuilder = new SpannableStringBuilder(title);
        SpannableString spannableString = new SpannableString(subTitle);
        spannableString.setSpan(new RelativeSizeSpan(0.7f), 0, subTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textBuilder.append("\n").append(spannableString);
        return textBuilder;
    }
	
	
}
