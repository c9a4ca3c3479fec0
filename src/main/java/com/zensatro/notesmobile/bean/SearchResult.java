/*
 * Carries one search hit between Android components as a Parcelable: a notebook, a page position,
 * start and end times, flags and a list of highlight rectangles. addHighlight keeps the list free
 * of exact duplicates. In the parcel the highlights are written as a count followed by four floats
 * per rectangle.
 */
package com.zensatro.notesmobile.bean;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchResult implements Parcelable {
    private NotebookHeader notebook;
    private int page;
    private long startTime;
    private long endTime;
    private int flags;
    private List highlights; // of RectF

    /**
     * Leaves the notebook null and the page and times at 0; only the flags and an empty highlight
     * list are set.
     */
    public SearchResult(int flags) {
        this.flags = flags;
        highlights = new ArrayList();
    }

    /**
     * Builds a new SearchResult object
     *
     * @param notebook
     *            notebook containing the page
     * @param startTime
     *            start time
     * @param page
     *            page position
     * @param endTime
     *            end time
     */
    public SearchResult(NotebookHeader notebook, long startTime, int page, long endTime) {
        // flags stays 0 here until setFlags is called.
        this.notebook = notebook;
        this.page = page;
        this.startTime = startTime;
        this.endTime = endTime;
        this.highlights = new ArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The notebook goes first in its own Parcelable form, so readFromParcel must read it first
        // with NotebookHeader's class loader.
        dest.writeParcelable(notebook, flags);
        dest.writeInt(page);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(this.flags);
        // The count tells the reader how many groups of four floats follow; each rectangle is
        // written as left, top, right, bottom.
        dest.writeInt(highlights.size());
        for (Object o : highlights) {
            RectF r = (RectF) o;
            dest.writeFloat(r.left);
			dest.writeFloat(r.top);
			dest.writeFloat(r.right);
			dest.writeFloat(r.bottom);
		}
	}

	private SearchResult(Parcel source) {
        readFromParcel(source);
    }

    private void readFromParcel(Parcel source) {
        notebook = source.readParcelable(NotebookHeader.class.getClassLoader());
        page = source.readInt();
        startTime = source.readLong();
        endTime = source.readLong();
        flags = source.readInt();
        int n = source.readInt();
        highlights = new ArrayList();
        while (n > 0) {
            // Arguments are evaluated left to right, so the four reads fill left, top, right and
            // bottom in the order they were written.
            highlights.add(new RectF(source.readFloat(), source.readFloat(), source.readFloat(), source.readFloat()));
            --n;
        }
    }

    public void addHighlight(RectF r) {
        boolean isAdded = false;
        Iterator iterator = highlights.iterator();
		while ((!isAdded) && (iterator.hasNext())) {
			RectF hr = (RectF) iterator.next();
			// A rectangle counts as present only if all four edges are equal by float ==. The scan
			// stops at the first such match, so each add costs up to n comparisons for n stored
			// rectangles.
			isAdded = (r.top == hr.top) && (r.left == hr.left) && (r.bottom == hr.bottom) && (r.right == hr.right);
		}
		if (!isAdded)
			highlights.add(r);
	}

	/**
	 * Each rectangle goes through addHighlight, so duplicates within the given list are dropped as
	 * well.
	 */
	public void addHighlights(List r) {
		Iterator iterator = r.iterator();
		while (iterator.hasNext()) {
			RectF hr = (RectF) iterator.next();
			addHighlight(hr);
		}
	}

	public NotebookHeader getNotebook() {
		return notebook;
	}

	public int getPage() {
		return page;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * Returns the stored list itself, so changes made to it affect this result.
	 */
	public List<RectF> getHighlights() {
		return highlights;
	}

	public static final Creator CREATOR = new Creator() {

		@Override
		public SearchResult createFromParcel(Parcel source) {
			return new SearchResult(source);
		}

		@Override
		public SearchResult[] newArray(int size) {
			return new SearchResult[size];
		}

	};
}
