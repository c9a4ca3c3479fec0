/*
 * Fixed column order for notebook reads; cursor code indexes by position.
 */
package com.zensatro.notesmobile.provider.datastorage;

interface NotebookColumns {
	String[] projection={"_id","notebookName","backgroundId","backgroundMargin","pageCount","notebookModificationdate","readOnly"};
}
