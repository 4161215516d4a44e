/* Stand-in for Kalle's SimpleBodyRequest (see Kalle.java): a POST, its parameters in the body. */
package com.yanzhenjie.kalle.simple;

public class SimpleBodyRequest {

    public static class Api extends SimpleUrlRequest.Api {
        public Api(String url) {
            super(url, true);
        }
    }
}
