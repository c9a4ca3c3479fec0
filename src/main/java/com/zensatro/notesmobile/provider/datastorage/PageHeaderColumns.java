/*
 * Fixed column order for page header reads, without the data blob.
 */
package com.zensatro.notesmobile.provider.datastorage;

interface PageHeaderColumns {
	String[] projection={"_id_page","pagePosition","pageModificationdate","notebookId"};
}
