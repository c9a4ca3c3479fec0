/*
 * Text view that turns its layout text into a bold first line and adds a colored description line
 * below it. An optional icon is drawn at its top-left corner. All values are read once in the
 * three-argument constructor, and the combined text is built from them and set. onDraw paints the
 * icon after the normal text drawing.
 */
package com.zensatro.notesmobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zensatro.notesmobile.R;

/**
 * TextView using two lines, the first one bold and the second one colored,
 * with an icon drawn on the left
 * 
 */
public class TwoLinesTextView extends TextView {

	private final String firstLine;
	private final String secondLine;
	private final int secondLineColor;
	private final Drawable icon;

	@SuppressWarnings("javadoc")
	public TwoLinesTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Read before the text is replaced, so this is the text given by the layout attributes.
		firstLine = getText().toString();

		final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TwoLinesTextView);
		// Without the second line or the icon attribute (as when created in code with only a
		// context), the second line is empty and no icon is drawn.
		final String description = a.getString(R.styleable.TwoLinesTextView_descriptionText);
		secondLine = description != null ? description : "";
		// Without a description color, the second line uses the paint's current text color.
		secondLineColor = a.getColor(R.styleable.TwoLinesTextView_descriptionColor, getPaint().getColor());
		icon = a.getDrawable(R.styleable.TwoLinesTextView_titleDrawable);
		a.recycle();

		if (icon != null) {
			int width = icon.getIntrinsicWidth();
			int height = icon.getIntrinsicHeight();
			// The icon is placed at the original top-left padding corner, and these bounds are
			// never changed afterwards.
			icon.setBounds(getPaddingLeft(), getPaddingTop(), width + getPaddingLeft(), height + getPaddingTop());
			// Left padding becomes the compound drawable padding plus the icon width, e.g. 8 + 48
			// = 56, so the text starts to the right of the icon.
			setPadding(getCompoundDrawablePadding() + icon.getBounds().width(), getPaddingTop(), getPaddingRight(),
					getPaddingBottom());
		}
		super.setText(buildText());
	}

	@SuppressWarnings("javadoc")
	public TwoLinesTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressWarnings("javadoc")
	public TwoLinesTextView(Context context) {
		this(context, null);
	}

	private CharSequence buildText() {
		SpannableString first = new SpannableString(firstLine);
		// Each span covers its whole line; the newline joining the two lines carries neither
		// style.
		first.setSpan(new StyleSpan(Typeface.BOLD), 0, firstLine.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableString second = new SpannableString(secondLine);
		second.setSpan(new ForegroundColorSpan(secondLineColor), 0, secondLine.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return TextUtils.concat(first, "\n", second);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (icon != null) {
			// Drawn after the text, at the bounds fixed in the constructor.
			icon.draw(canvas);
		}
	}
}
