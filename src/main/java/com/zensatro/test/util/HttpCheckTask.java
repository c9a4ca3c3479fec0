/*
 * Runs an HTTP HEAD request off the main thread and reports whether the server answered 200;
 * FileUtils.isUrlReachable executes it and blocks on the result.
 */
package com.zensatro.test.util;

import android.os.AsyncTask;

import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Helper class used to make Http requests outside main thread.
 *
 */
class HttpCheckTask extends AsyncTask<String, Void, Boolean> {

    private String url;

    public HttpCheckTask(String url) {
        super();
        this.url = url;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // The execute arguments are ignored; the URL always comes from the constructor.
        return checkConnection(params);
    }

    protected Boolean checkConnection(String... params) {
        boolean executed = false;

        try {
            URL urlToCheck = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) urlToCheck.openConnection();
            try {
                urlConnection.setRequestMethod("HEAD");
                // Only exactly 200 counts, so any other code, such as 204 or 404, gives false.
                executed = (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK);
            } finally {
                urlConnection.disconnect();
            }
        } catch (UnknownHostException e) {
            // Host cannot be resolved
            executed = false;
        } catch (FileNotFoundException e) {
            // Resource not found
            executed = false;
        } catch (Exception e) {
            // Any other failure, including a malformed URL or an I/O error, yields false rather
            // than propagating.
            executed = false;
        }
        return executed;
    }
}
