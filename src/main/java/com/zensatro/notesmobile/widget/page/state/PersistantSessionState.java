/*
 * Parcelable holder for one page's pen mode and undo/redo data, keyed by page id. A new state
 * starts in RECOPEN mode with its own UndoRedoPage.
 */
package com.zensatro.notesmobile.widget.page.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.zensatro.msat.controller.IPenController.PenMode;
import com.zensatro.notesmobile.controller.page.undo.UndoRedoPage;

public class PersistantSessionState implements Parcelable
{
	public long pageId;
	public UndoRedoPage sessionData;
	public PenMode penMode;
	
	public PersistantSessionState(final long pageId)
	{
		this.pageId = pageId;
		this.sessionData = new UndoRedoPage();
		penMode = PenMode.RECOPEN;
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Only the id and the pen-mode ordinal go into the parcel, so a restored state gets a new
		// UndoRedoPage from the constructor.
		dest.writeLong(pageId);
		dest.writeInt(penMode.ordinal());
	}
	
	public static final Parcelable.Creator CREATOR =
			new Parcelable.Creator()
		{
			@Override
			public PersistantSessionState createFromParcel(final Parcel in)
			{
				final PersistantSessionState state = 
						new PersistantSessionState(in.readLong());
				// Reads in the same order as writeToParcel. The ordinal indexes PenMode.values(),
				// so reordering that enum changes what saved states decode to.
				state.penMode = PenMode.values()[in.readInt()];
				return state;
			}

			@Override
			public PersistantSessionState[] newArray(final int size)
			{
				return new PersistantSessionState[size];
			}
		};
}
