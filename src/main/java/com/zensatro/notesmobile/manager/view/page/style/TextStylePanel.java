/*
 * Puts together the style panel from five PenModeItem rows (color, size, font, language,
 * conversion type) and relays each row's callback to every registered StyleListener. setStyleFlags
 * pushes the style flags into every row and rebuilds the label. setPenMode then applies the mode
 * to the rows and shows or hides the hint and the two groups from the result. Getters return null
 * for a row that is hidden in the current mode. Picking a conversion other than drawing first asks
 * for a language through a dialog, then reports the conversion with it.
 */
package com.zensatro.notesmobile.manager.view.page.style;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensatro.msat.controller.IPenController.PenMode;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.controller.ConversionController.TypeConversion;
import com.zensatro.notesmobile.controller.LanguageManager;
import com.zensatro.notesmobile.dialog.ConversionDialogCallback;
import com.zensatro.notesmobile.manager.view.conversion.picker.ColorPalette;
import com.zensatro.notesmobile.manager.view.conversion.picker.ColorSelectionListener;
import com.zensatro.notesmobile.manager.view.conversion.picker.ConversionTypeButton;
import com.zensatro.notesmobile.manager.view.conversion.picker.FontSelector;
import com.zensatro.notesmobile.manager.view.conversion.picker.FontSelectorListener;
import com.zensatro.notesmobile.manager.view.conversion.picker.LanguageButton;
import com.zensatro.notesmobile.manager.view.conversion.picker.LanguageListener;
import com.zensatro.notesmobile.manager.view.conversion.picker.PenModeItem;
import com.zensatro.notesmobile.manager.view.conversion.picker.SizeListener;
import com.zensatro.notesmobile.manager.view.conversion.picker.SizeSelector;
import com.zensatro.notesmobile.manager.view.page.dialog.LanguageChooserDialog;
import com.zensatro.notesmobile.manager.view.page.dialog.LanguageDismissListener;
import com.zensatro.notesmobile.manager.view.page.dialog.LanguageSelectListener;
import com.zensatro.notesmobile.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TextStylePanel
	implements ConversionDialogCallback, ColorSelectionListener, FontSelectorListener, LanguageListener, SizeListener
{
	private final Context context;
	private final ViewGroup topGroup;
	private final ViewGroup bottomGroup;
	private final ColorPalette colorPalette;
	private final SizeSelector sizeSelector;
	private final FontSelector fontSelector;
	private final LanguageButton languageButton;
	private final ConversionTypeButton conversionRow;
	/**
	 * Fixed order; setPenMode and setStyleFlags walk it to update every row.
	 */
	private final List<PenModeItem> rows;
	
	private final TextView label;
	private final TextView subLabel;
	
	private final View hintView;
	
	private PenMode penMode;
	/**
	 * Bits as read by describeStyles: 1 bold, 2 italic, 4 underlined, 8 color.
	 */
	private int styleFlags;
	
	private boolean labelVisible = true;
	
	/**
	 * Each listener is added once and called in the order it was added.
	 */
	final List<StyleListener> listeners;
	
	public TextStylePanel(Context context, View container)
	{
		super();
		this.context = context;
		topGroup = (ViewGroup) container.findViewById(R.id.styleTopGroup);
		bottomGroup = (ViewGroup) container.findViewById(R.id.styleBottomGroup);
		
		colorPalette = new ColorPalette(container.findViewById(R.id.colorsGroup));
		sizeSelector = new SizeSelector(container.findViewById(R.id.sizesGroup));
		fontSelector = new FontSelector(container.findViewById(R.id.fontGroup));
		languageButton = new LanguageButton(container.findViewById(R.id.languageGroup));
		conversionRow = new ConversionTypeButton(container.findViewById(R.id.conversionTypeGroup));
		
		colorPalette.setListener(this);
		sizeSelector.setListener(this);
		fontSelector.setListener(this);
		languageButton.setListener(this);
		conversionRow.setListener(this);
		
		rows = new ArrayList<PenModeItem>();
		rows.add(colorPalette);
		rows.add(sizeSelector);
		rows.add(fontSelector);
		rows.add(languageButton);
		rows.add(conversionRow);
		
		label = (TextView) container.findViewById(R.id.label);
		subLabel = (TextView) container.findViewById(R.id.subLabel);
		listeners = new ArrayList<StyleListener>();
		hintView = container.findViewById(R.id.hintPage);
		
	}
	
	public void setLabelVisible(boolean visible)
	{
		this.labelVisible = visible;
		label.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void addListener(StyleListener listener)
	{
		if (!listeners.contains(listener))
			listeners.add(listener);
	}
	
	public void setPenMode(PenMode penMode)
	{
		this.penMode = penMode;
		// Ends up 1 if any row is visible and 0 if none is, which decides whether the hint is
		// shown.
		int displayCount = 0;
		for (PenModeItem row : rows)
		{
			// When mode is null, a row's visibility comes from its flags, so setStyleFlags must
			// run before this for the flags to count.
			row.applyPenMode(penMode);
			displayCount |= row.isVisibleForMode() ? 1 : 0;
		}
		
		if (displayCount == 0)
		{
			showHint();
		}
		else
		{
			hintView.setVisibility(View.GONE);
		}
		
		// The label is hidden only when a sub label exists and a mode is set; it comes back
		// through setStyleFlags or setLabelVisible.
		if (subLabel != null && this.penMode != null)
		{
			label.setVisibility(View.GONE);
		}
		
		if (topGroup != null)
		{
			// Checked after the rows are updated, since the rows' new visibility decides whether
			// each group has a visible child.
			if (hasVisibleChild(topGroup))
			{
				topGroup.setVisibility(View.VISIBLE);
			}
			else
			{
				topGroup.setVisibility(View.GONE);
			}
		}
		if (bottomGroup != null)
		{
			if (hasVisibleChild(bottomGroup))
			{
				bottomGroup.setVisibility(View.VISIBLE);
			}
			else
			{
				bottomGroup.setVisibility(View.GONE);
			}
		}
	}
	
	public void setLabelText(String labelText)
	{
		if (labelText != null)
		{
			// Without a sub label in the layout, the text goes to the main label.
			if (subLabel != null)
			{
				subLabel.setText(labelText);
			}
			else
			{
				label.setText(labelText);
			}
		}
	}
	
	public void setColor(Integer color)
	{
		colorPalette.setSelectedColor(color);
	}
	
	public void setSize(Float size)
	{
		sizeSelector.setSizeValue(size);
	}
	
	public void setFont(String fontName, boolean isBold)
	{
		fontSelector.setFont(fontName, isBold);
	}
	
	public void setLanguage(String language)
	{
		languageButton.setLanguageName(language);
	}
	
	public PenMode getPenMode()
	{
		return penMode;
	}
	
	public Integer getColor()
	{
		// A hidden row gives null, so callers do not apply a value the user could not see.
		return colorPalette.isVisibleForMode() ? colorPalette.getSelectedColor() : null;
	}
	
	public Float getSize()
	{
		return sizeSelector.isVisibleForMode() ? sizeSelector.getSizeValue() : null;
	}
	
	public String getLanguage()
	{
		String language;
		// With the language row hidden, a MIXED conversion gives no language; any other type still
		// returns the stored name.
		if (!languageButton.isVisibleForMode())
		{
			if (conversionRow.getConversionType() == TypeConversion.MIXED)
				language = null;
			else
				language = languageButton.getLanguageName();
		}
		else
		{
			language = languageButton.getLanguageName();
		}
		return language;
	}
	
	public String getFont()
	{
		return fontSelector.isVisibleForMode() ? fontSelector.getFontName() : null;
	}
	
	public boolean isFontChecked()
	{
		// Returns the bold state whether or not the font row is visible.
		return fontSelector.isBoldChecked();
	}
	
	public TypeConversion getConversion()
	{
		return conversionRow.isVisibleForMode() ? conversionRow.getConversionType() : null;
	}
	
	public int getStyleFlags()
	{
		return styleFlags;
	}
	
	public void setStyleFlags(int styleFlags)
	{
		// Rows only use the new flags the next time a pen mode is applied, so call setPenMode
		// after this.
		this.styleFlags = styleFlags;
		for (PenModeItem row : rows)
		{
			row.setFlags(this.styleFlags);
		}
		// The label is shown and rebuilt only while labelVisible is true.
		if (labelVisible)
		{
			label.setVisibility(View.VISIBLE);
			label.setText(buildLabelText());
		}
	}
	
	private CharSequence buildLabelText()
	{
		String prefix = context.getString(R.string.applyStyleTo);
		
		String styles = describeStyles();
		// The style names are lowercased unless the default locale's language is German.
		if (!Locale.getDefault().getISO3Language().equals(Locale.GERMAN.getISO3Language()))
		{
			styles = styles.toLowerCase(Locale.getDefault());
		}
		
		Resources res = context.getResources();
		int textColor = res.getColor(R.color.color_text_title);
		SpannableString range = new SpannableString(styles);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(textColor);
		// The color span covers only the style names, not the prefix or the space before them.
		range.setSpan(foregroundColorSpan, 0, styles.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return TextUtils.concat(prefix, " ", range);
	}
	
	private boolean hasVisibleChild(ViewGroup group)
	{
		boolean foundChild = false;
		
		int childCount = group.getChildCount();
		// Stops at the first visible child.
		for (int i = 0; i < childCount && !foundChild; i++)
		{
			View child = group.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE)
			{
				foundChild = true;
			}
		}
		return foundChild;
	}
	
	private void showHint()
	{
		hintView.setVisibility(View.VISIBLE);
	}
	
	public String describeStyles()
	{
		List<String> strings = new ArrayList<String>(4);
		
		// Names are listed as italic, bold, underlined, color whatever the bit values, so flags 3
		// give italic then bold.
		if (hasStyle(2))
		{
			strings.add(context.getString(R.string.italic));
		}
		
		if (hasStyle(1))
		{
			strings.add(context.getString(R.string.bold));
		}
		
		if (hasStyle(4))
		{
			strings.add(context.getString(R.string.underlined));
		}
		
		if (hasStyle(8))
		{
			strings.add(context.getString(R.string.color));
		}
		
		return CollectionUtils.join(", ", ", ", strings);
	}
	
	protected boolean hasStyle(int styleFlag)
	{
		// True if any bit of styleFlag is set in the current flags.
		int maskedFlags = styleFlags & styleFlag;
		return maskedFlags != 0;
	}
	
	@Override
	public void onConversionSelected(final TypeConversion conversion)
	{
		// A drawing conversion needs no language, so it is reported right away with a null
		// language.
		if (conversion == TypeConversion.DRAWING)
		{
			for (StyleListener listener : listeners)
			{
				listener.onConversionChanged(conversion, null);
			}
		}
		else
		{
			LanguageChooserDialog d = new LanguageChooserDialog(context, new LanguageSelectListener()
			{
				@Override
				public void onLanguageSelected(final String language, Object data)
				{
					// Stores the language on the language button and updates its text before the
					// listeners hear of the conversion.
					setLanguage(language);
					for (StyleListener listener : listeners)
					{
						listener.onConversionChanged(conversion, language);
					}
				}
			}, new LanguageDismissListener()
			{
				@Override
				public void onDismissed()
				{
					// Dismissing the dialog without a choice clears the style instead of reporting
					// a conversion.
					for (StyleListener listener : listeners)
					{
						listener.onStyleCleared();
					}
				}
			});
			// Preselects the stored language, or the manager's language when none is stored.
			String languageName = languageButton.getLanguageName();
			if (languageName == null)
			{
				LanguageManager manager = LanguageManager.getInstance(context);
				languageName = manager.getSelectedLanguage();
			}
			d.selectLanguage(languageName);
			// The conversion is passed as the dialog data.
			d.showLanguageDialog(conversion);
		}
	}
	
	@Override
	public void onColorSelected(int color)
	{
		for (StyleListener listener : listeners)
		{
			listener.onColorSelected(color);
		}
	}
	
	@Override
	public void onFontChanged(String name, Typeface typeface)
	{
		for (StyleListener listener : listeners)
		{
			listener.onFontChanged(name, typeface);
		}
	}
	
	@Override
	public void onBoldChanged(boolean checked)
	{
		for (StyleListener listener : listeners)
		{
			listener.onBoldChanged(checked);
		}
	}
	
	@Override
	public void onLanguageChanged(String language)
	{
		for (StyleListener listener : listeners)
		{
			listener.onLanguageChanged(language);
		}
	}
	
	@Override
	public void onSizeChanged(float size)
	{
		for (StyleListener listener : listeners)
		{
			// Each size change is passed on as notifyScale.
			listener.notifyScale(size);
		}
	}
}
