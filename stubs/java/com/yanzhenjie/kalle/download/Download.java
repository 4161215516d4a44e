/*
 * Stand-in for Kalle's file download (see Kalle.java): writes the body to directory/fileName and
 * reports progress (percent, bytes so far, bytes a second) while it reads.
 */
package com.yanzhenjie.kalle.download;

import com.yanzhenjie.kalle.Kalle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Download {
    public interface ProgressBar {
        void onProgress(int progress, long byteCount, long speed);
    }

    private final String url;
    private String directory;
    private String fileName;
    private ProgressBar progressBar;

    public Download(String url) {
        this.url = url;
    }

    public Download directory(String directory) {
        this.directory = directory;
        return this;
    }

    public Download fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public Download onProgress(ProgressBar progressBar) {
        this.progressBar = progressBar;
        return this;
    }

    /**
     * This stub never calls onCancel and perform returns nothing, so a download cannot be
     * cancelled; Kalle's perform returns a Canceller.
     */
    public void perform(final Callback callback) {
        Kalle.deliver(callback::onStart);
        Kalle.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() / 100 != 2) {
                    throw new java.io.IOException("HTTP " + connection.getResponseCode());
                }
                long length = connection.getContentLengthLong();
                File file = new File(directory, fileName);
                file.getParentFile().mkdirs();
                long start = System.currentTimeMillis();
                long count = 0;
                int reported = -1;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        count += n;
                        int progress = length > 0 ? (int) (count * 100 / length) : 0;
                        if (progressBar != null && progress != reported) {
                            reported = progress;
                            final long bytes = count;
                            final long speed = bytes * 1000 / Math.max(1, System.currentTimeMillis() - start);
                            Kalle.deliver(() -> progressBar.onProgress(progress, bytes, speed));
                        }
                    }
                }
                Kalle.deliver(() -> callback.onFinish(file.getPath()));
            } catch (final Exception e) {
                Kalle.deliver(() -> callback.onException(e));
            }
            Kalle.deliver(callback::onEnd);
        });
    }
}
