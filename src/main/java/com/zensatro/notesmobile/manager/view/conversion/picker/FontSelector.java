/*
 * Lets the user choose a handwriting font from a dialog and toggle bold with a switch, both
 * reported to a FontSelectorListener. Two parallel resource arrays drive it: fontNames holds the
 * labels shown and fontsList the font entries loaded by FontLoader. fontIndex is shared, set by
 * refreshFontName when code calls setFont and by the dialog when the user picks. Whether the
 * button is enabled depends on the bold state and on whether a pen mode is set, so it is
 * recomputed in applyPenMode, setFont and the switch callback.
 */
package com.zensatro.notesmobile.manager.view.conversion.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Switch;

import com.zensatro.msat.controller.IPenController.PenMode;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.FontEntry;
import com.zensatro.notesmobile.util.CollectionUtils;
import com.zensatro.notesmobile.util.FontLoader;
import com.zensatro.notesmobile.widget.adapter.SingleChoiceAdapter;

import java.util.ArrayList;
import java.util.List;

public class FontSelector extends PenModeItem implements OnClickListener, OnCheckedChangeListener {

	private View container;
	private Switch boldSwitch;
	private Button fontButton;
	/**
	 * Holds a fontsList entry, not a display name: the dialog stores fontList[fontIndex] here.
	 */
	String fontName;
	private boolean bold;
	/**
	 * Index into both fontsList and fontNames; it starts at 0 and is also the preselected row of
	 * the dialog.
	 */
	int fontIndex;
	FontSelectorListener listener;

	public FontSelector(View itemView) {
		super(itemView);
		bindViews(getContext(), (ViewGroup) itemView);
	}

	@Override
	protected int getItemCount() {
		// Bit mask used when no pen mode is set: 2 shows this item only for style flags 0 or 2.
		return 2;
	}

	@Override
	protected boolean supportsPenMode(PenMode penMode) {
		// Only the RECOPEN mode shows this item.
		return PenMode.RECOPEN.equals(penMode);
	}

	private void bindViews(Context ctx, ViewGroup itemView) {
		container = itemView.findViewById(R.id.fontContainer);
		boldSwitch = (Switch) itemView.findViewById(R.id.boldSwitch);
		fontButton = (Button) itemView.findViewById(R.id.fontButton);

		boldSwitch.setOnCheckedChangeListener(this);
		fontButton.setOnClickListener(this);
	}

	@Override
	public void applyPenMode(PenMode penMode) {
		super.applyPenMode(penMode);
		// With no pen mode the font container is shown and the bold switch hidden; with a mode it
		// is the other way round.
		container.setVisibility(isPenModeNull() ? View.VISIBLE : View.GONE);
		boldSwitch.setVisibility(!isPenModeNull() ? View.VISIBLE : View.GONE);
		fontButton.setEnabled(bold || isPenModeNull());
	}

	/**
	 * Does not call onFontChanged, but setChecked fires onCheckedChanged when the switch state
	 * changes, which calls onBoldChanged if a pen mode is set.
	 */
	public void setFont(String fontName, boolean bold) {
		this.fontName = fontName;
		refreshFontName();
		
		this.bold = bold;
		// The enabled state is set again after setChecked because onCheckedChanged leaves the
		// button alone when no pen mode is set.
		boldSwitch.setChecked(bold);
		// Force styling for the button:
		fontButton.setEnabled(bold || isPenModeNull());
	}

	public String getFontName() {
		return fontName;
	}

	public boolean isBoldChecked() {
		return bold;
	}

	public void setListener(FontSelectorListener listener) {
		this.listener = listener;
	}

	/**
	 * Both arrays must hold an entry at index; the label comes from fontNames and the typeface
	 * from the fontsList entry at the same position.
	 */
	final void applyFontIndex(int index) {
		Resources res = getResources();
		String[] fontList = res.getStringArray(R.array.fontsList);
		String[] fontName = res.getStringArray(R.array.fontNames);
		fontButton.setText(fontName[index]);
		
		Typeface font = FontLoader.loadTypeface(getContext(), fontList[index]);
		fontButton.setTypeface(font);
	}
	
	@Override
	public void onClick(final View v) {
		Resources res = getResources();
		// The dialog rows follow fontNames, so fontsList must be at least as long.
		final String[] fontName = res.getStringArray(R.array.fontNames);
		final String[] fontList = res.getStringArray(R.array.fontsList);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
		dialogBuilder.setTitle(R.string.handwriting_style);
		dialogBuilder.setNegativeButton(android.R.string.cancel, null);

		List<FontEntry> fontEntries = new ArrayList<FontEntry>();
		for (int i = 0; i < fontName.length; i++) {
			String fontFile = fontList[i];
			Typeface font = FontLoader.loadTypeface(getContext(), fontFile);
			fontEntries.add(new FontEntry(fontName[i], null, font));
		}
		
		SingleChoiceAdapter selectAdapter = new SingleChoiceAdapter(getContext(), fontEntries, fontIndex);
		dialogBuilder.setSingleChoiceItems(selectAdapter, fontIndex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Choosing the row that is already selected changes nothing and sends no
				// notification; the dialog is still dismissed.
				int previousFontIndex = fontIndex;
				fontIndex = which;
				if (previousFontIndex != fontIndex) {
					FontSelector.this.fontName = fontList[fontIndex];
					applyFontIndex(fontIndex);
					if (listener != null) {
						// Loads the typeface from the stored fontsList entry, the same source
						// applyFontIndex uses for the button.
						Typeface typeface = FontLoader.loadTypeface(v.getContext(), FontSelector.this.fontName);
						listener.onFontChanged(fontList[fontIndex], typeface);
					}
				}
				dialog.dismiss();
			}
		});
		dialogBuilder.show();
	}
	
	private void refreshFontName() {
		if (!TextUtils.isEmpty(fontName)) {
			String[] fontList = getResources().getStringArray(R.array.fontsList);
			
			// Finds the stored name among the fontsList entries and shows that font on the button.
			fontIndex = CollectionUtils.indexOfString(fontName, fontList, 0);
			applyFontIndex(fontIndex);
		} else {
			// An empty or null name shows the undefined text in the default typeface and leaves
			// fontIndex unchanged.
			fontButton.setTypeface(null);
			fontButton.setText(getContext().getString(R.string.language_undefined));
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The bold state is kept in every mode, but the button and the listener are updated only
		// when a pen mode is set.
		bold = isChecked;
		if (!isPenModeNull()) {
			fontButton.setEnabled(bold);
			listener.onBoldChanged(isChecked);
		}
	}
}
