/*
 * The start: a game's part and no more. Its Activity calls sdkInit and, on success, sdkLogin,
 * printing what each callback returns. Robolectric plays the Android host and the server
 * stand-in (stubs/) answers. Run: mvn -q test -Dtest=GameExample
 */
package com.sydenex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.callback.SdkCallbackListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;

/**
 * Runs under Robolectric, so Activity, Looper and the shadows below work on the plain JVM without
 * a device.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Game id passed to both sdkInit and sdkLogin, so the two calls use the same value.
     */
    static final String GID = "1001";

    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Fires as soon as the activity is created. Login is chained inside the success
            // callback, so it is attempted only after init reports success.
            GameSdkLogic.getInstance().sdkInit(this, true, GID, new SdkCallbackListener<String>() {
                @Override
                public void onSuccess(String s) {
                    System.out.println("sdkInit onSuccess: " + s);
                    // GameActivity.this is needed because a plain this here is the anonymous
                    // listener, not an Activity.
                    GameSdkLogic.getInstance().sdkLogin(GameActivity.this, GID, new SdkCallbackListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            System.out.println("sdkLogin onSuccess: " + s);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            System.out.println("sdkLogin onFailure: " + code + " " + msg);
                        }
                    });
                }

                @Override
                public void onFailure(int code, String msg) {
                    System.out.println("sdkInit onFailure: " + code + " " + msg);
                }
            });
        }
    }

    @Test
    public void run() throws Exception {
        // Started before setupActivity, because onCreate sends sdkInit straight away.
        SdkServer.start();
        GameActivity game = Robolectric.setupActivity(GameActivity.class);
        Intent screen = null;
        // Polls at most 500 times with a 20 ms sleep, about 10 seconds, and stops early once any
        // started activity shows up.
        for (int i = 0; i < 500 && screen == null; i++) {
            Thread.sleep(20);
            // Runs tasks queued on the main looper, so callbacks posted there can execute between
            // sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            // peekNextStartedActivity returns the intent without consuming it, or null while
            // nothing has been started.
            screen = shadowOf(game).peekNextStartedActivity();
        }
        System.out.println("login opens: " + (screen == null ? "nothing" : screen.getComponent().getClassName()));
    }
}
