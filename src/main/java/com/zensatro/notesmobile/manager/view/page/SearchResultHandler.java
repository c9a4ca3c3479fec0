/*
 * Passes each SearchResult posted with what 0 to SearchViewManager.addResult on this Handler's
 * Looper thread; other codes get the default handling.
 */
package com.zensatro.notesmobile.manager.view.page;

import android.os.Handler;
import android.os.Message;

import com.zensatro.notesmobile.bean.SearchResult;

class SearchResultHandler extends Handler {

	final SearchViewManager manager;

	SearchResultHandler(SearchViewManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case 0:
				manager.addResult((SearchResult) message.obj);
				break;
			default:
				super.handleMessage(message);
		}

	}
}
