/*
 * Stand-in for the Kalle HTTP client (com.yanzhenjie.kalle), which no reachable registry serves:
 * only the members the SDK calls, written from its callers. Real HTTP through java.net on worker
 * threads; every callback is delivered on the main looper.
 */
package com.yanzhenjie.kalle;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.kalle.simple.SimpleBodyRequest;
import com.yanzhenjie.kalle.simple.SimpleUrlRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Kalle {
    private static KalleConfig config = KalleConfig.newBuilder().build();
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "kalle");
        t.setDaemon(true);
        return t;
    });

    public static void setConfig(KalleConfig kalleConfig) {
        config = kalleConfig;
    }

    public static KalleConfig getConfig() {
        return config;
    }

    public static SimpleUrlRequest.Api get(String url) {
        return new SimpleUrlRequest.Api(url);
    }

    public static SimpleBodyRequest.Api post(String url) {
        return new SimpleBodyRequest.Api(url);
    }

    /** Runs work off the main thread. */
    public static void execute(Runnable work) {
        WORKERS.execute(work);
    }

    /** Hands a callback to the main looper. */
    public static void deliver(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static class Download {
        public static com.yanzhenjie.kalle.download.Download get(String url) {
            return new com.yanzhenjie.kalle.download.Download(url);
        }
    }
}
