/*
 * Downloads an advertised APK on a background thread into GameApplication.imageDir as
 * "<packageName>.apk" and, on success, hands the item back to PushNotifier.show so it can post the
 * install notification. PushNotifier.show queues this task after marking the item true in
 * pendingMap, and the task sets it to false once the file is complete. Every failure path ends
 * with the file deleted, so show never finds a half-written archive.
 */
package unnamed;

import android.text.TextUtils;

import com.telvano.utils.GameApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class ApkDownloadTask implements Runnable {
    /**
     * The item supplies both the URL to fetch and the package name that forms the file name.
     */
    private final AdConfig item;
    private PushNotifier owner;

    ApkDownloadTask(final PushNotifier owner, final AdConfig item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run() {
        if (!TextUtils.isEmpty(this.item.apkUrl) && this.item.apkUrl.startsWith("http://")) {
            boolean downloaded = false;
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                conn = (HttpURLConnection) new URL(this.item.apkUrl).openConnection();
                conn.setConnectTimeout(10000);
                // Any status other than 200 skips the copy, leaves downloaded false and so reaches
                // the delete below.
                if (conn.getResponseCode() == 200) {
                    is = conn.getInputStream();
                    fos = new FileOutputStream(GameApplication.imageDir + File.separator + this.item.packageName + ".apk");
                    final BufferedInputStream bis = new BufferedInputStream(is);
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    final byte[] buffer = new byte[1024];
                    while (true) {
                        final int len = bis.read(buffer);
                        if (len == -1)
                            break;
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    fos.close();
                    is.close();
                    downloaded = true;
                }
            } catch (final MalformedURLException e) {
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            } catch (final Throwable t) {
                final File file = new File(GameApplication.imageDir + File.separator + this.item.packageName + ".apk");
                try {
                    file.delete();
                } catch (Exception e) {
                }
                throw t;
            } finally {
                // Closing again after the explicit closes is harmless and covers the paths where
                // the copy stopped early.
                try {
                    if (fos != null)
                        fos.close();
                    if (is != null)
                        is.close();
                } catch (IOException e) {
                }
                if (conn != null)
                    conn.disconnect();
            }
            if (downloaded) {
                // Setting the flag to false means a later show call may queue a new download if
                // the file has since been removed.
                PushNotifier.pendingMap.put(this.item, false);
                owner.show(this.item);
                return;
            }
            // remove a partial or missing download
            final File file = new File(GameApplication.imageDir + File.separator + this.item.packageName + ".apk");
            try {
                file.delete();
            } catch (Exception e) {
            }
        }
    }
}
