/*
 * Holds the views of one result row plus its ThumbnailRequest; ThumbnailHandler gets a holder as a
 * thumbnail result's tag and fills its thumbnail and placeholder views.
 */
package com.zensatro.notesmobile.search.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatro.notesmobile.feature.thumbnail.ThumbnailRequest;
import com.zensatro.notesmobile.widget.page.selection.HighlightView;

class ResultViewHolder {
	public TextView title;
	public TextView subtitle;
	public ImageView thumbnail;
	public ImageView placeholder;
	public HighlightView highlight;
	public View divider;
	public View container;
	public ImageButton menuButton;
	public ThumbnailRequest thumbnailLoader;
}
