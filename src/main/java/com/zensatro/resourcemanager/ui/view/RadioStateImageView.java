/*
 * An ImageView that implements Checkable and shows the theme's single-choice list indicator.
 * setChecked or toggle changes the flag and calls refreshDrawableState. That call runs
 * onCreateDrawableState, which adds state_checked when checked. drawableStateChanged then pushes
 * the resulting state into the indicator and redraws. The indicator therefore switches between its
 * checked and unchecked images without any separate image being set.
 */
package com.zensatro.resourcemanager.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

public class RadioStateImageView extends ImageView implements Checkable {
    
    private static final int[] CHECKED_STATE = new int[] { android.R.attr.state_checked };
    
    private boolean checked;

    private Drawable indicator;
    

    public RadioStateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupIndicator(context);
    }

    public RadioStateImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public RadioStateImageView(Context context) {
        this(context, null);
    }

    private void setupIndicator(Context context) {
        // Reads the indicator drawable from the current theme's listChoiceIndicatorSingle
        // attribute.
        TypedArray attrs = context.obtainStyledAttributes(new int[] {android.R.attr.listChoiceIndicatorSingle});
        
        indicator = attrs.getDrawable(0);
        
        // The TypedArray is recycled once the drawable has been taken out of it.
        attrs.recycle();
        
        setImageDrawable(indicator);
    }
    
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so that state_checked can be merged into the array without
        // overflow.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE);
        }
        return drawableState;
    }
    
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The indicator may be null if the theme does not define the attribute, so state is pushed
        // only when it exists.
        if (indicator != null) {
            int[] myDrawableState = getDrawableState();
            indicator.setState(myDrawableState);
            invalidate();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Unchanged values return early, which avoids a needless drawable-state refresh and
        // redraw.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

}
