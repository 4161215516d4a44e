/*
 * Stand-in for Kalle's SimpleUrlRequest (see Kalle.java): a GET with URL-encoded query parameters,
 * or, for SimpleBodyRequest, a POST with them as a URL-encoded form in the body.
 */
package com.yanzhenjie.kalle.simple;

import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.connect.http.LoggerInterceptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class SimpleUrlRequest {

    public static class Api {
        private final StringBuilder url;
        private final StringBuilder form;

        public Api(String url) {
            this(url, false);
        }

        Api(String url, boolean post) {
            this.url = new StringBuilder(url);
            this.form = post ? new StringBuilder() : null;
        }

        public Api param(String key, String value) {
            if (value != null) {
                if (form == null) {
                    url.append(url.indexOf("?") < 0 ? '?' : '&');
                } else if (form.length() > 0) {
                    form.append('&');
                }
                (form != null ? form : url).append(URLEncoder.encode(key, StandardCharsets.UTF_8)).append('=')
                        .append(URLEncoder.encode(value, StandardCharsets.UTF_8));
            }
            return this;
        }

        public void perform(final SimpleCallback<String> callback) {
            final String target = url.toString();
            Kalle.execute(() -> {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    if (form != null) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    int code = connection.getResponseCode();
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    String body = in == null ? "" : read(in);
                    for (LoggerInterceptor interceptor : Kalle.getConfig().getInterceptors()) {
                        interceptor.log((form != null ? "POST " : "GET ") + target + " -> " + code + " " + body);
                    }
                    final SimpleResponse<String, String> response = code / 100 == 2
                            ? new SimpleResponse<String, String>(body, null)
                            : new SimpleResponse<String, String>(null, "HTTP " + code + " " + body);
                    Kalle.deliver(() -> callback.onResponse(response));
                } catch (final Exception e) {
                    Kalle.deliver(() -> callback.onException(e));
                }
            });
        }

        private static String read(InputStream in) throws IOException {
            try (InputStream stream = in) {
                return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
    }
}
