/*
 * Menu item that shows either an icon or a text title and draws a bottom line in its selection
 * color while activated. The constructor inflates the title and icon children and reads icon,
 * title, line width, line color and the text-only flag from the styled attributes. It then picks
 * the line color, which a debug preference may override, and decides once which child is visible.
 * Touch handling is gated by the item's own clickable flag rather than the View's.
 */
package com.zensatro.notesmobile.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensatro.notesmobile.R;

/**
 * An {@link LinearLayout} representing an (optionally 'selectable') item
 * containing an icon and an optional title on the right.
 */
public class PenToolMenuItem extends LinearLayout {

	private final TextView titleView;
	private final ImageView iconView;

	/**
	 * From the showText attribute and read once, so the choice between title and icon is fixed
	 * after construction.
	 */
	private final boolean textOnly;

	private final Paint selectionPaint;

	/**
	 * Kept apart from the View's clickable state, because setClickable below only writes this
	 * field.
	 */
	private boolean clickable;

	@SuppressWarnings("javadoc")
	public PenToolMenuItem(Context context) {
		this(context, null);
	}

	@SuppressWarnings("javadoc")
	public PenToolMenuItem(Context context, AttributeSet attrs) {
		// default style
		this(context, attrs, R.style.PenToolMenuItem);
	}

	@SuppressWarnings("javadoc")
	public PenToolMenuItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setGravity(Gravity.CENTER);

		selectionPaint = new Paint();
		selectionPaint.setStyle(Style.STROKE);

		LayoutInflater.from(context).inflate(R.layout.merge_pen_tool_menu_item, this, true);
		titleView = (TextView) findViewById(android.R.id.title);
		iconView = (ImageView) findViewById(android.R.id.icon);

		// borderBottom is the selection stroke width, borderColor the selection color and showText
		// makes the item text only.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PenToolMenuItem, 0, defStyle);
		// The same drawable goes into the icon view and becomes the title's left compound
		// drawable, so either visible child shows it.
		Drawable drawable = array.getDrawable(R.styleable.PenToolMenuItem_android_icon);
		String title = array.getString(R.styleable.PenToolMenuItem_android_title);
		iconView.setImageDrawable(drawable);
		titleView.setText(title);
		titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

		// Debug mode comes from a boolean resource. When that is false, a stored preference can
		// switch it on, and the preference is read only if it exists.
		boolean debug = context.getResources().getBoolean(R.bool.microphone_volume_meter);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		if (!debug && preferences.contains("pref_easter_egg_debug_activation"))
			debug = preferences.getBoolean("pref_easter_egg_debug_activation", false);

		if (debug) {
			// In debug mode a stored color string wins, and Color.parseColor throws
			// IllegalArgumentException if it can't parse it. Otherwise the borderColor attribute
			// is used, red when absent.
			if (preferences.contains("pref_debug_custom_pen_selection_color")) {
				String color = preferences.getString("pref_debug_custom_pen_selection_color",
						"#FF0000");
				selectionPaint.setColor(Color.parseColor(color));
			} else
				selectionPaint.setColor(array
						.getColor(R.styleable.PenToolMenuItem_borderColor, Color.RED));
		} else
			selectionPaint.setColor(array.getColor(R.styleable.PenToolMenuItem_borderColor,
					Color.RED));

		// A width of 0 makes the paint draw a one-pixel hairline.
		selectionPaint.setStrokeWidth(array.getDimension(R.styleable.PenToolMenuItem_borderBottom, 0));
		textOnly = array.getBoolean(R.styleable.PenToolMenuItem_showText, false);
		// Captures the clickable state set by layout attributes during construction, before this
		// class's setClickable is the only writer.
		clickable = isClickable();
		updateVisibility();
		// Recycled last, since every attribute read above needs the array.
		array.recycle();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isActivated()) {
			// The line sits on the bottom edge, and the stroke is centred on y, so only its upper
			// half falls inside the view.
			float y = getMeasuredHeight();
			canvas.drawLine(0, y, getMeasuredWidth(), y, selectionPaint);
		}
	}

	private void updateVisibility() {
		// Example: showText true with title "Pen" shows only the title, while showText true with
		// an empty title, or showText false, shows only the icon.
		boolean textVisible = !TextUtils.isEmpty(titleView.getText()) && textOnly;
		if (textVisible) {
			titleView.setVisibility(View.VISIBLE);
			iconView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.GONE);
			iconView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Set the Icon of this Item
	 * 
	 * @param resId
	 *            Icon resource id
	 */
	public void setIconResource(int resId) {
		iconView.setImageResource(resId);
		// Sets the icon on both children so the change shows whichever one is visible.
		titleView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	/**
	 * Set the Icon of this Item
	 * 
	 * @param drawable
	 *            Drawable used.
	 */
	public void setIconDrawable(Drawable drawable) {
		iconView.setImageDrawable(drawable);
		titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	@Override
	public void setClickable(boolean clickable) {
		// Does not call super, so the View's own clickable flag is left untouched.
		this.clickable = clickable;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When not clickable the event is returned as unhandled, so the parent gets the chance to
		// handle it.
		if (clickable) {
			return super.onTouchEvent(event);
		}
		return false;
	}

}
