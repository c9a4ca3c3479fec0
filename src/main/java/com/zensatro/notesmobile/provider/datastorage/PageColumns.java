/*
 * Fixed column order for full page reads, data blob first.
 */
package com.zensatro.notesmobile.provider.datastorage;

interface PageColumns {
	String[] projection={"data","pagePosition","_id_page","pageModificationdate","notebookId"};
}
