/*
 * Common AsyncTask supertype of the page tasks; it adds no members.
 */
package com.zensatro.notesmobile.controller.page;

import android.os.AsyncTask;

public abstract class PageTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
