/*
 * Holds one page's row data: its database id, its position within a notebook, the owning
 * notebook's id, the raw page content and a last-modified time. It can be built empty, from a
 * notebook id and position for a new page, or from a PageHeader. The PageHeader form copies the
 * id, position, notebook id and modified time, but leaves data null.
 */
package com.zensatro.notesmobile.bean;

import java.util.Locale;

public class PageRecord {

    /**
     * Starts at -1 and keeps that value until setId is called or the PageHeader constructor copies
     * a real id.
     */
    private long id = -1L;
    private int position;
    private long notebookId;
    private byte[] data;
    private long lastModified;

    public PageRecord() {
    }

    /**
     * The id stays at -1, and data and lastModified keep their defaults.
     */
    public PageRecord(long notebookId, int position) {
        this.position = position;
        this.notebookId = notebookId;
    }

    /**
     * Copies only header fields, so getData returns null until setData is called.
     */
    public PageRecord(PageHeader page) {
        this.id = page.getId();
        this.position = page.getPosition();
        this.notebookId = page.getNotebook().getId();
        this.lastModified = page.getModified();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getNotebookId() {
        return notebookId;
    }

    public void setNotebookId(long notebookId) {
        this.notebookId = notebookId;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    @Override
    public String toString() {
        // Locale.US keeps the digits ASCII whatever the device locale. Only id, position and
        // notebook id are printed; data and lastModified are left out.
        return String.format(Locale.US, "[id : %d, position : %d, notebook id : %s]", id, position, notebookId);
    }
}
