package com.zensatro.notesmobile.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PageHeader implements Parcelable, Comparable {

	@Override
	public int compareTo(Object anotherPageHeader) {
		// Throws ClassCastException unless the argument is a PageHeader.
		return comparePosition((PageHeader) anotherPageHeader);
	}

	private long id;
	private int position;
	private long modified;
	private NotebookHeader notebook;

	PageHeader(Parcel source) {
		super();
		readFromParcel(source);
	}

	public PageHeader(){
		super();
	}

	public PageHeader(NotebookHeader notebook, int position) {
		super();
		this.notebook = notebook;
		this.position = position;
		// -1 marks a page that has no id yet; isUnsetId tests for it.
		id = -1;
	}
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return true if the given ID is the default page ID, false otherwise.
	 */
	public static boolean isUnsetId(long id)
	{
		return -1 == id;
	}

	/**
	 * @return true if the id of this page instance is the default page ID, false otherwise.
	 */
	public boolean isIdUnset() {
		return isUnsetId(id);
	}
	
	/**
	 * @return the position
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * @param position the position to set
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * @return the notebook
	 */
	public NotebookHeader getNotebook() {
		return notebook;
	}

	/**
	 * @param notebook the notebook to set
	 */
	public void setNotebook(NotebookHeader notebook) {
		this.notebook = notebook;
	}

	/**
	 * @return the modified
	 */
	public long getModified() {
		return modified;
	}

	/**
	 * @param modified the modified to set
	 */
	public void setModified(long modified) {
		this.modified = modified;
	}

	@Override
	public String toString() {
		return String.format("[id : %d, position : %d, notebook : %s]", id, position, notebook);
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// Order is id, modified, notebook, position; readFromParcel reads the same order.
		dest.writeLong(id);
		dest.writeLong(modified);
		// The notebook goes as a nested parcelable with its class name, and may be null.
		dest.writeParcelable(notebook, 0);
		dest.writeInt(position);
	}

	private void readFromParcel(Parcel source)
	{
		id = source.readLong();
		modified = source.readLong();
		notebook = (NotebookHeader)source.readParcelable(NotebookHeader.class.getClassLoader());
		position = source.readInt();
	}

	public int comparePosition(PageHeader anotherPageHeader) {
		// Ascending by position; Integer.compareTo avoids the overflow a subtraction could cause
		// with extreme positions.
		return ((Integer) position).compareTo(anotherPageHeader.position);
	}

	public static final Creator CREATOR = new Creator() {

		@Override
		public PageHeader createFromParcel(Parcel source) {
			return new PageHeader(source);
		}

		@Override
		public PageHeader[] newArray(int size) {
			return new PageHeader[size];
		}
	};
}
