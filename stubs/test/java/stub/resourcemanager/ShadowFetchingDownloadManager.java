package stub.resourcemanager;

import android.app.DownloadManager;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for Android's download service: Robolectric's DownloadManager only records requests.
 * This shadow really fetches each enqueued URL into the request's destination file, on a thread
 * of its own, then marks the download successful or failed and sends
 * ACTION_DOWNLOAD_COMPLETE with its id, as the platform does.
 */
@Implements(DownloadManager.class)
public class ShadowFetchingDownloadManager extends ShadowDownloadManager {

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        final long id = super.enqueue(request);
        final ShadowRequest download = Shadow.extract(request);
        new Thread(new Runnable() {
            @Override
            public void run() {
                long size = fetch(download.getUri().toString(), new File(download.getDestination().getPath()));
                download.setTotalSize(size);
                download.setBytesSoFar(size);
                download.setStatus(size >= 0 ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
                Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                complete.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
                RuntimeEnvironment.getApplication().sendBroadcast(complete);
            }
        }).start();
        return id;
    }

    /** Returns the number of bytes written, or -1 when the download failed. */
    private static long fetch(String url, File destination) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(destination);
                long size = 0;
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; size += n) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
                return size;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return -1;
        }
    }
}
