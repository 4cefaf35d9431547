// Stand-in for the login SDK's entry point (com.taobao.login4android.Login). There is no login
// server: the session is kept on this device for the account that the login form submits, and
// the SDK's local broadcasts (LoginAction) tell the program of each login, failure, cancel and
// logout.
package com.taobao.login4android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ali.user.mobile.app.dataprovider.DataProvider;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.LoggerProxy;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class Login {
    /** Error code of a silent login that finds no stored session (not a system error). */
    public static final int ERROR_NO_SESSION = 1001;

    private static final String PREFS = "login4android_session";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_NICK = "nick";
    private static final String KEY_SID = "sid";
    private static final String KEY_ACCOUNTS = "accounts";

    private static Context sContext;

    public static void init(Context context, String ttid, String appVersion, LoginEnvType envType,
                            DataProvider dataProvider) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        dataProvider.setContext(sContext);
        dataProvider.setTTID(ttid);
        dataProvider.setAppVersion(appVersion);
        dataProvider.setEnvType(envType.getSdkEnvType());
        DataProviderFactory.setDataProvider(dataProvider);
    }

    /**
     * With a stored session, reports success at once. Without one, opens the login screen when
     * showLoginUI is set, or else reports a failure.
     */
    public static void login(boolean showLoginUI) {
        if (checkSessionValid()) {
            send(LoginAction.NOTIFY_LOGIN_SUCCESS, loginType("session"));
        } else if (showLoginUI) {
            UserLoginActivity.start(sContext,
                    DataProviderFactory.getDataProvider().supportPwdLogin() ? UserLoginActivity.PAGE_PASSWORD
                            : UserLoginActivity.PAGE_MOBILE, null);
        } else {
            Bundle extras = loginType("auto");
            extras.putInt("errorCode", ERROR_NO_SESSION);
            send(LoginAction.NOTIFY_LOGIN_FAILED, extras);
        }
    }

    public static boolean checkSessionValid() {
        return getSid() != null;
    }

    public static String getSid() {
        return read(KEY_SID);
    }

    public static String getUserId() {
        return read(KEY_USER_ID);
    }

    public static String getNick() {
        return read(KEY_NICK);
    }

    public static void logout(Context context) {
        log("logout " + getNick());
        prefs().edit().remove(KEY_USER_ID).remove(KEY_NICK).remove(KEY_SID).apply();
        send(LoginAction.NOTIFY_LOGOUT, null);
    }

    /**
     * Called by the login screen with the account its form submitted: opens a session for it
     * (the account's user id stays the same from one login to the next) and reports success.
     */
    public static void signIn(String account, String loginType) {
        String userId = String.valueOf(UUID.nameUUIDFromBytes(account.getBytes()).getMostSignificantBits() & Long.MAX_VALUE);
        Set<String> accounts = new HashSet<>(prefs().getStringSet(KEY_ACCOUNTS, new HashSet<String>()));
        accounts.add(account);
        prefs().edit().putString(KEY_USER_ID, userId).putString(KEY_NICK, account)
                .putString(KEY_SID, UUID.randomUUID().toString()).putStringSet(KEY_ACCOUNTS, accounts).apply();
        log("login " + account + " by " + loginType);
        send(LoginAction.NOTIFY_LOGIN_SUCCESS, loginType(loginType));
    }

    /** Whether the account has signed in on this device before (else SMS login registers it). */
    public static boolean isKnownAccount(String account) {
        return prefs().getStringSet(KEY_ACCOUNTS, new HashSet<String>()).contains(account);
    }

    /** Called by the login screen when it closes without a session. */
    public static void cancel() {
        send(LoginAction.NOTIFY_LOGIN_CANCEL, null);
    }

    private static Bundle loginType(String type) {
        Bundle extras = new Bundle();
        extras.putString("loginType", type);
        return extras;
    }

    private static void send(LoginAction action, Bundle extras) {
        LoginBroadcastHelper.sendLoginBroadcast(sContext, action, extras);
    }

    private static String read(String key) {
        return sContext == null ? null : prefs().getString(key, null);
    }

    private static SharedPreferences prefs() {
        return sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void log(String msg) {
        LoggerProxy logger = DataProviderFactory.getDataProvider().getLoggerProxy();
        if (logger != null) {
            logger.i("Login", msg);
        }
    }
}
