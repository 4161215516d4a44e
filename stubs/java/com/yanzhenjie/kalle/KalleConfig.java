/* Stand-in for Kalle's KalleConfig (see Kalle.java): the interceptors that see each request. */
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.connect.http.LoggerInterceptor;

import java.util.ArrayList;
import java.util.List;

public class KalleConfig {
    private final List<LoggerInterceptor> interceptors;

    private KalleConfig(List<LoggerInterceptor> interceptors) {
        this.interceptors = interceptors;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<LoggerInterceptor> getInterceptors() {
        return interceptors;
    }

    /**
     * Kalle's real builder also takes timeouts, headers and other settings; this stub keeps only
     * interceptors.
     */
    public static class Builder {
        private final List<LoggerInterceptor> interceptors = new ArrayList<>();

        public Builder addInterceptor(LoggerInterceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public KalleConfig build() {
            return new KalleConfig(new ArrayList<>(interceptors));
        }
    }
}
