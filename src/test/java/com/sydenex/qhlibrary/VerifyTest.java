/*
 * Tests the real-name verification screen, reached either by logging in with a newly registered
 * account or by the game calling sdkVerify. Accounts are made through the api helper, and the
 * screen is filled with a name and ID number. The tests check the age returned and cached, what
 * happens when the screen is left or no login cache exists, and the refusal codes.
 */
package com.sydenex.qhlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.ui.SdkUserVerifyActivity;
import com.sydenex.qhlibrary.utils.SPUtils;

import org.junit.Test;

public class VerifyTest extends SdkTestBase {

    /** A new account logs in: the verification screen opens. */
    private SdkUserVerifyActivity verifyScreen() throws Exception {
        // A fresh name is registered through the API without verification, so logging in with it
        // leads to the verification screen.
        String name = unique("verify");
        api("cmd=reg&account=" + name + "&pwd=pass123&gid=" + GID);
        login(loginScreen(), name, "pass123");
        waitForScreen();
        return next(SdkUserVerifyActivity.class);
    }

    private static int cachedAge(String key) {
        // Parses the JSON string cached under key and reads its qhage field.
        return JsonParser.parseString(SPUtils.getInstance().getString(key)).getAsJsonObject().get("qhage").getAsInt();
    }

    @Test
    public void adultVerificationCompletesTheLogin() throws Exception {
        SdkUserVerifyActivity screen = verifyScreen();
        type(screen, "etInputVerifyName", "张三");
        type(screen, "etInputVerifyCode", ADULT_ID);
        click(screen, "tvVerify");
        waitFor(result::done);
        // The success value is the login JSON carrying the age derived from ADULT_ID, and both
        // cache entries get the same age.
        int age = JsonParser.parseString(result.success).getAsJsonObject().get("qhage").getAsInt();
        assertTrue(age >= 18);
        assertEquals(age, cachedAge(cacheKey()));
        assertEquals(age, cachedAge("loginCallBackBean"));
        assertTrue(screen.isFinishing());
    }

    /** The game asks for the verification itself, and the player fills in an adult's ID. */
    private void verifyOnScreen(String uid, Result r) {
        // sdkVerify starts the screen before returning, so next() can build it without waiting.
        GameSdkLogic.getInstance().sdkVerify(game, GID, uid, r);
        SdkUserVerifyActivity screen = next(SdkUserVerifyActivity.class);
        type(screen, "etInputVerifyName", "张三");
        type(screen, "etInputVerifyCode", ADULT_ID);
        click(screen, "tvVerify");
    }

    @Test
    public void verificationLeftOrWithoutLoginCache() throws Exception {
        init(GID);
        // Both caches are cleared, so the first two verifications run with no login stored.
        SPUtils.getInstance().remove(cacheKey());
        SPUtils.getInstance().remove("loginCallBackBean");
        JsonObject account = api("cmd=reg&account=" + unique("nocache") + "&pwd=pass123&gid=" + GID);
        String uid = account.get("uid").getAsString();
        Result left = new Result();
        verifyOnScreen(uid, left);
        leaveScreen();
        // the answer comes to the destroyed screen
        waitForAnswer("认证成功", 1);

        Result noLogin = new Result();
        verifyOnScreen(uid, noLogin);
        // Verification still succeeds with no login cache at all.
        waitFor(noLogin::done);
        assertNotNull(noLogin.success);

        // logged in, then a password change emptied the login cache
        SPUtils.getInstance().put("loginCallBackBean", account.toString());
        Result loggedIn = new Result();
        verifyOnScreen(uid, loggedIn);
        waitFor(loggedIn::done);
        // loginCallBackBean gets the new age, while the emptied login cache stays the empty string
        // and is not recreated.
        assertTrue(cachedAge("loginCallBackBean") >= 18);
        assertEquals("", SPUtils.getInstance().getString(cacheKey()));
    }

    @Test
    public void verificationRefusals() throws Exception {
        SdkUserVerifyActivity screen = verifyScreen();
        // With both fields empty the check is local: a toast, and no request is awaited.
        click(screen, "tvVerify");
        assertEquals("身份证姓名,号码不能为空", toast());

        type(screen, "etInputVerifyName", "李四");
        type(screen, "etInputVerifyCode", "12345");
        click(screen, "tvVerify");
        waitFor(result::done);
        // A malformed ID gives code 3 and a toast. The code is then cleared so that done() waits
        // for the next answer.
        assertEquals(Integer.valueOf(3), result.code);
        assertEquals("身份证信息有误", toast());

        result.code = null;
        // minorId builds an ID whose birth year is ten years before the current year; it is
        // refused with code -3.
        type(screen, "etInputVerifyCode", minorId());
        click(screen, "tvVerify");
        waitFor(result::done);
        assertEquals(Integer.valueOf(-3), result.code);

        Result direct = new Result();
        GameSdkLogic.getInstance().sdkVerify(game, GID, "1", direct);
        SdkUserVerifyActivity other = next(SdkUserVerifyActivity.class);
        // Leaving by the back button reports 5003 to sdkVerify's listener, with no wait needed.
        click(other, "ivVerifyBack");
        assertEquals(Integer.valueOf(5003), direct.code);
    }
}
