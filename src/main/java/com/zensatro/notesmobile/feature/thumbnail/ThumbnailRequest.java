/*
 * Carries one thumbnail job: note and page ids, the Handler that receives the result, and an
 * opaque caller tag echoed back in ThumbnailResult.
 */
package com.zensatro.notesmobile.feature.thumbnail;

import android.os.Handler;

public class ThumbnailRequest {
	
	// ===============================
	// Fields
	// ===============================
	
	private final Handler handler;
	/**
	 * Boxed from the long constructor arguments, so never null.
	 */
	private final Long noteId;
	private final Long pageId;
	
	/**
	 * Mutable, and set after construction by the maker's enqueue.
	 */
	private Object tag;

	// ===============================
	// Constructor
	// ===============================

	public ThumbnailRequest(final long noteId, final long pageId, final Handler handler) {
		super();
		this.noteId = noteId;
		this.pageId = pageId;
		this.handler = handler;
	}

	// ===============================
	// Getters & Setters
	// ===============================
	
	public Handler getHandler() {
		return this.handler;
	}
	
	public Long getNoteId() {
		return this.noteId;
	}
	
	public Long getPageId() {
		return this.pageId;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return this.tag;
	}

	// ===============================
	// Methods
	// ===============================
	
	public String getKey() {
		// Joins the ids with a hyphen, for example note 12 page 3 gives "12-3", so separate
		// requests for one page share a cache entry.
		return noteId + "-" + pageId;
	}

}
