/* Stand-in for Kalle's download Callback (see Kalle.java); called on the main looper. */
package com.yanzhenjie.kalle.download;

public interface Callback {
    void onStart();

    void onFinish(String path);

    void onCancel();

    void onEnd();

    void onException(Exception e);
}
