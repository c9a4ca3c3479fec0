/*
 * Applies a finished thumbnail on the thread whose Looper the handler was created on. The
 * message's ThumbnailResult carries the bitmap and, as its tag, the ResultViewHolder whose
 * thumbnail and placeholder views are set visible.
 */
package com.zensatro.notesmobile.search.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zensatro.notesmobile.feature.thumbnail.ThumbnailResult;

class ThumbnailHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		ThumbnailResult result = (ThumbnailResult) msg.obj;
		ResultViewHolder holder = (ResultViewHolder) result.getTag();
		Bitmap bitmap = result.getBitmap();
		holder.thumbnail.setImageBitmap(bitmap);
		holder.thumbnail.setVisibility(View.VISIBLE);
		holder.placeholder.setVisibility(View.VISIBLE);
	}

}
