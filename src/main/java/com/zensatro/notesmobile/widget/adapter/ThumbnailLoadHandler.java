/*
 * Receives a finished thumbnail result on the handler's thread and shows its bitmap in the row
 * view holder that the result carries as its tag.
 */
package com.zensatro.notesmobile.widget.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zensatro.notesmobile.feature.thumbnail.ThumbnailResult;

class ThumbnailLoadHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		final ThumbnailResult result = (ThumbnailResult) msg.obj;
		// The tag must be a PagesAdapter ThumbnailViewHolder, or this cast throws.
		final PagesAdapter.ThumbnailViewHolder viewHolder = (PagesAdapter.ThumbnailViewHolder) result.getTag();

		Bitmap thumbnailBitmap = result.getBitmap();
		viewHolder.itemThumbnail.setImageBitmap(thumbnailBitmap);

		viewHolder.itemThumbnail.setVisibility(View.VISIBLE);
		viewHolder.itemThumbnailBackground.setVisibility(View.VISIBLE);
	}
}
