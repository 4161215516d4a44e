package com.sydenex.qhlibrary;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.callback.SdkCallbackListener;
import com.sydenex.qhlibrary.ui.SdkLoginActivity;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.SPUtils;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;

/** Drives the SDK as the game and the player do, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    static final String GID = "1001";
    static final String ADULT_ID = "110101199001011234";
    /**
     * Seeded from the clock so names and phones differ between runs against the same server.
     * Incremented so they also differ within a run.
     */
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 1000000);

    protected SdkServer server;
    protected Activity game;
    protected final Result result = new Result();
    /**
     * Static, so leaveScreen() acts on whichever screen next() opened last.
     */
    private static ActivityController<? extends Activity> shown;

    /**
     * Keeps only the latest callback. done() is true once either callback has arrived, until the
     * test resets the fields.
     */
    static class Result implements SdkCallbackListener<String> {
        String success;
        Integer code;
        String msg;

        @Override
        public void onSuccess(String s) {
            success = s;
        }

        @Override
        public void onFailure(int c, String m) {
            code = c;
            msg = m;
        }

        boolean done() {
            return success != null || code != null;
        }
    }

    @Before
    public void startGame() throws Exception {
        server = SdkServer.start();
        game = Robolectric.setupActivity(Activity.class);
    }

    /** Runs the main looper until the stand-in's answer has been handled. */
    protected static void waitFor(BooleanSupplier done) {
        // 500 rounds with 20 ms sleeps gives about 10 s before failing. Each round first runs the
        // answers posted to the main looper.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("no answer in time");
    }

    protected Result init(String gid) {
        return init(gid, true);
    }

    /**
     * debug true turns on the HTTP log that requests() reads.
     */
    protected Result init(String gid, boolean debug) {
        Result r = new Result();
        GameSdkLogic.getInstance().sdkInit(game, debug, gid, r);
        waitFor(r::done);
        return r;
    }

    /** Waits until the stand-in's answer has started a screen. */
    protected static void waitForScreen() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /** The last started screen of that class, opened from its intent. */
    protected static <T extends Activity> T next(Class<T> cls) {
        // Drains every started intent and keeps the last one for cls, so older starts cannot be
        // picked up by a later call.
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                found = i;
            }
        }
        assertNotNull("not started: " + cls.getSimpleName(), found);
        // setup() runs create, start and resume before the screen is returned.
        ActivityController<T> controller = Robolectric.buildActivity(cls, found).setup();
        shown = controller;
        return controller.get();
    }

    /** The player leaves the last screen opened by next() before its answer has come: it is destroyed. */
    protected static void leaveScreen() {
        shown.pause().stop().destroy();
    }

    /** How many requests the SDK's HTTP log (debug on) shows with this text in their line or answer. */
    protected static long requests(String text) {
        return ShadowLog.getLogsForTag("QHSDK").stream().filter(l -> l.msg.contains(text)).count();
    }

    /** Waits until the answer to the n-th such request has been handed to the main looper and run. */
    protected static void waitForAnswer(String text, long n) throws InterruptedException {
        waitFor(() -> requests(text) >= n);
        // The log line can appear before the answer is posted to the main looper. The pause gives
        // the post time to arrive before idling.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View view(Activity a, String id) {
        // Ids are looked up by name; a missing view fails with the id as its message.
        View v = a.findViewById(ResourceUtils.getIdByName(id));
        assertNotNull(id, v);
        return v;
    }

    protected static void type(Activity a, String id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    protected static void click(Activity a, String id) {
        view(a, id).performClick();
    }

    /** What the page's script calls on the screen's "android" interface. */
    protected static void js(WebView web, String method, String... args) throws Exception {
        Object js = shadowOf(web).getJavascriptInterface("android");
        // Bridge methods take only String arguments, so the argument count picks the method.
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = js.getClass().getMethod(method, types);
        // Lets invoke work even when the interface class is not public.
        m.setAccessible(true);
        m.invoke(js, (Object[]) args);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String unique(String prefix) {
        return prefix + SEQ.incrementAndGet();
    }

    protected static String phone() {
        // "139" plus eight zero-padded digits, 11 in all; a SEQ of 42 gives 13900000042.
        return "139" + String.format("%08d", SEQ.incrementAndGet() % 100000000);
    }

    protected static String minorId() {
        return "110101" + (LocalDate.now().getYear() - 10) + "01011234";
    }

    /** A request to the stand-in's api endpoint, as another device or the web user centre sends it. */
    protected static JsonObject api(String query) throws Exception {
        // Query values are not URL-encoded, so callers pass plain ASCII only.
        try (InputStream in = new URL("https://m.sdkhost.example/unionapp/api.html?" + query).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** An account registered and verified as an adult elsewhere. */
    protected static JsonObject adult(String name, String pwd) throws Exception {
        JsonObject reg = api("cmd=reg&account=" + name + "&pwd=" + pwd + "&gid=" + GID);
        verifyAdult(reg);
        return reg;
    }

    private static void verifyAdult(JsonObject account) throws Exception {
        String uid = account.get("uid").getAsString();
        api("cmd=userverify&act=add&uid=" + uid + "&cardname=x&cardnum=" + ADULT_ID);
        api("cmd=userverify&uid=" + uid);
    }

    /** An adult's account registered elsewhere by phone, with the SMS code the phone got. */
    protected String phoneAccount(String pwd) throws Exception {
        String tel = phone();
        // The SMS request must come first so that smsCode(tel) has a code to return.
        new URL("http://m.sdk.example/Api/api/cmd/getSmsCode.html?type=7&tel=" + tel).openStream().close();
        try (InputStream in = new URL("https://m.sdk.example/unionapp/api/cmd/phonereg.html?pwd=" + pwd + "&tel=" + tel
                + "&gid=" + GID + "&vcode=" + server.smsCode(tel)).openStream()) {
            verifyAdult(JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject());
        }
        return tel;
    }

    static String cacheKey() {
        return RuntimeEnvironment.getApplication().getString(ResourceUtils.getStringIdByName("qh_login_cache"));
    }

    protected static void press(AlertDialog dialog, int button) {
        // Idling runs whatever the click posted to the main looper before the caller asserts.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game inits and calls sdkLogin for a player without a login cache: the login screen. */
    protected SdkLoginActivity loginScreen() {
        // Without a login cache, sdkLogin opens the login screen instead of logging in directly.
        SPUtils.getInstance().remove(cacheKey());
        init(GID);
        GameSdkLogic.getInstance().sdkLogin(game, GID, result);
        return next(SdkLoginActivity.class);
    }

    protected static void login(SdkLoginActivity a, String account, String pwd) {
        type(a, "etLoginInputAccountNumber", account);
        type(a, "etLoginInputPassword", pwd);
        ((CheckBox) view(a, "cbYs")).setChecked(true);
        click(a, "btnLoginLoading");
    }
}
