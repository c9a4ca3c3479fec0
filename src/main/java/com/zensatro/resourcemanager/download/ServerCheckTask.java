/*
 * Runs in the background and downloads the file at the resource root path plus serverPath into the
 * stream given at construction, reporting whether that worked. checkServer first tries with the
 * short timeout. On a socket timeout it clears the stream and retries once with the long timeout.
 * The Boolean result reaches handleResult through onPostExecute on the main thread, and subclasses
 * can override handleResult to act on it.
 */
package com.zensatro.resourcemanager.download;

import android.os.AsyncTask;
import android.util.Log;

import com.zensatro.resourcemanager.model.ResourcePaths;
import com.zensatro.resourcemanager.model.StoragePaths;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Checks the server by downloading a file from it into the given output stream.
 */
public class ServerCheckTask extends AsyncTask<Void, Boolean, Boolean>
{
    private static final String TAG = ServerCheckTask.class.getSimpleName();

    /**
     * Appended directly to ResourcePaths' root path to form the URL; no separator is added.
     */
    private final String serverPath;

    /**
     * Only flushed here, never closed.
     */
    private final OutputStream output;

    @Override
    protected Boolean doInBackground(Void... params)
    {
        return checkServer(params);
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        handleResult(result);
    }

    public ServerCheckTask(String serverPath, OutputStream output)
    {
        this.serverPath = serverPath;
        this.output = output;
    }

    /**
     * Downloads the file at serverPath into the output stream.
     *
     * @throws java.io.IOException
     */
    private void fetchToStream(HttpURLConnection fileConnection,
                               BufferedInputStream buffer,
                               BufferedOutputStream output,
                               boolean withLongTimeout)
            throws IOException
    {
        HttpURLConnection conn = (HttpURLConnection) new URL(ResourcePaths.getInstance().getRootPath() + serverPath).openConnection();
        // The same StoragePaths delay serves as both connect and read timeout.
        conn.setConnectTimeout(withLongTimeout ? StoragePaths.longDelayMs : StoragePaths.shortDelayMs);
        conn.setReadTimeout(withLongTimeout ? StoragePaths.longDelayMs : StoragePaths.shortDelayMs);
        conn.connect();
        buffer = new BufferedInputStream(conn.getInputStream());
        output = new BufferedOutputStream(this.output);

        int nRead;
        // Copies in 8192-byte chunks until read returns -1; 20000 bytes arrive as 8192, 8192 and
        // 3616.
        byte[] data = new byte[8192];
        while ((nRead = buffer.read(data)) != -1)
        {
            output.write(data, 0, nRead);
        }
        // Since the wrapper is not closed, this flush is what pushes the final buffered bytes into
        // this.output.
        output.flush();
    }

    protected Boolean checkServer(Void... params)
    {
        boolean connectionAvailable = true;
        HttpURLConnection fileConnection = null;
        BufferedInputStream buffer = null;
        OutputStream output = null;
        try
        {
            // The first attempt uses the short timeout.
            fetchToStream(fileConnection, buffer, (BufferedOutputStream) output, false);
        } catch (NullPointerException e)
        {
            // A NullPointerException while fetching is taken to mean no server is configured, and
            // the check reports false.
            Log.i(TAG, "no server set");
            connectionAvailable = false;
        } catch (SocketTimeoutException e)
        { //retry with long timeout, dropping what the first attempt wrote
            try
            {
                // Only ByteArrayOutputStream and FileOutputStream are cleared; any other stream
                // type keeps the first attempt's bytes.
                if (this.output instanceof ByteArrayOutputStream)
                {
                    ((ByteArrayOutputStream) this.output).reset();
                } else if (this.output instanceof FileOutputStream)
                {
                    ((FileOutputStream) this.output).getChannel().truncate(0);
                }
                // Any IOException on this second attempt, including another timeout, gives false.
                // There is no third attempt.
                fetchToStream(fileConnection, buffer, (BufferedOutputStream) output, true);
            } catch (IOException e1)
            {
                e1.printStackTrace();
                connectionAvailable = false;
            }
        } catch (IOException e)
        {
            // Other IOExceptions, such as a refused connection or a missing file, give false
            // without retrying.
            Log.e(TAG, "No connection right now or file not found", e);
            connectionAvailable = false;
        } finally
        {
            if (fileConnection != null)
            {
                fileConnection.disconnect();
            }
        }
        // True only when one of the fetches copied the whole response without an exception.
        return connectionAvailable;
    }

    /**
     * The default does nothing beyond the base class; a subclass overrides it to use the result on
     * the main thread.
     */
    protected void handleResult(Boolean connectionAvailable)
    {
        super.onPostExecute(connectionAvailable);
    }
}
