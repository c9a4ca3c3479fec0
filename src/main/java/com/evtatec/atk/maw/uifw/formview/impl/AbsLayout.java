/*
 * Places each visible child at its own marginLeft and marginTop offset inside the padding, with no
 * flow between children. onMeasure first measures every child and then sizes this view to the
 * furthest right and bottom child edge plus padding; onLayout relies on those measured sizes. Both
 * passes cast child params to PositionLayoutParams, so children need that type.
 */
package com.evtatec.atk.maw.uifw.formview.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out children at the positions given by their layout params.
 */
public class AbsLayout extends ViewGroup {

  public AbsLayout(Context context) {
    super(context);
  }

  public AbsLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected boolean checkLayoutParams(LayoutParams p) {
    // Returning false for other param types makes ViewGroup convert them through
    // generateLayoutParams(ViewGroup.LayoutParams) when a child is added.
    return p instanceof PositionLayoutParams;
  }

  @Override
  protected LayoutParams generateDefaultLayoutParams() {
    // That constructor ignores its size and position arguments, so default children are
    // WRAP_CONTENT with zero offsets.
    return new PositionLayoutParams(PositionLayoutParams.WRAP_CONTENT, PositionLayoutParams.WRAP_CONTENT, 0, 0);
  }

  @Override
  public LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new PositionLayoutParams(getContext(), attrs);
  }

  @Override
  protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
    // Only width and height come from the source; marginLeft and marginTop start at zero.
    return new PositionLayoutParams(p);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    final int childCount = getChildCount();

    for (int i = 0; i < childCount; i++) {
      final View child = getChildAt(i);
      // GONE children take no space and are not placed; INVISIBLE ones are still laid out.
      if (child.getVisibility() == GONE) {
        continue;
      }

      final PositionLayoutParams lp = (PositionLayoutParams) child.getLayoutParams();

      // Offsets are measured from this view's padding, not from l and t, which give its position
      // in the parent. Example: paddingLeft 4 and marginLeft 10 put the child's left edge at 14.
      final int childLeft = getPaddingLeft() + lp.marginLeft;
      final int childTop = getPaddingTop() + lp.marginTop;
      child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    final int count = getChildCount();
    int maxWidth = 0;
    int maxHeight = 0;

    // Must run before the loop reads getMeasuredWidth and getMeasuredHeight.
    measureChildren(widthMeasureSpec, heightMeasureSpec);

    for (int i = 0; i < count; i++) {
      final View child = getChildAt(i);
      if (child.getVisibility() == View.GONE) {
        continue;
      }

      final PositionLayoutParams lp = (PositionLayoutParams) child.getLayoutParams();
      final int childRight = lp.marginLeft + child.getMeasuredWidth();
      final int childBottom = lp.marginTop + child.getMeasuredHeight();

      maxWidth = Math.max(maxWidth, childRight);
      maxHeight = Math.max(maxHeight, childBottom);
    }

    // Example: a child with marginLeft 30 and width 50 ends at 80; padding of 5 on each side gives
    // 90.
    maxWidth += getPaddingLeft() + getPaddingRight();
    maxHeight += getPaddingTop() + getPaddingBottom();
    maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());

    setMeasuredDimension(
        resolveSize(Math.max(maxWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
        resolveSize(maxHeight, heightMeasureSpec));
  }

}
