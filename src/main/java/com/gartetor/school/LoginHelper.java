/*
 * Process-wide singleton: login and getWebAppString each run their request on a new thread, and
 * post relays the outcome to every listener through a main-thread Handler, using the four status
 * codes. A successful login writes the user into SaveLoginInfo, which later subscription and
 * database calls read. getWebAppString adds the school's channels to the collections table for the
 * given user.
 */
package com.gartetor.school;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gartetor.WebInterfaces;
import com.gartetor.dao.SqliteCollectionsDao;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.util.JsonParser;
import com.gartetor.util.L;

import org.json.JSONObject;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Signs in against the backend and fetches the school's web apps, telling the listeners on the
 * main thread.
 */
public class LoginHelper {
    /**
     * Status codes passed to listeners as actionId; post delivers any code it does not match as
     * updateUI.
     */
    private static final int LOGIN_START = 0;
    private static final int LOGIN_FINISH = 1;
    private static final int LOGIN_ERROR = 2;
    private static final int UPDATE_UI = 3;
    private static LoginHelper instance;

    /**
     * Copy-on-write, so listeners can register or leave during a callback loop without disturbing
     * it.
     */
    private final Set<LoginStateListener> listeners = new CopyOnWriteArraySet<LoginStateListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized LoginHelper getInstance() {
	if (instance == null)
	    instance = new LoginHelper();
	return instance;
    }

    public void addLoginStateListener(LoginStateListener listener) {
	listeners.add(listener);
    }

    public void removeLoginStateListener(LoginStateListener listener) {
	listeners.remove(listener);
    }

    private void post(final int what, final String msg) {
	handler.post(new Runnable() {
	    @Override
	    public void run() {
		for (LoginStateListener listener : listeners) {
		    if (what == LOGIN_START)
			listener.loginStart(what);
		    else if (what == LOGIN_FINISH)
			listener.loginFinish(what);
		    else if (what == LOGIN_ERROR)
			listener.loginError(what, msg);
		    else
			listener.updateUI(what);
		}
	    }
	});
    }

    /**
     * A successful sign-in stores the user, school, area and online mode.
     */
    public void login(final Context context, final String username, final String password) {
	// Posted before the thread starts, so on the main queue the start always comes before the
	// result.
	post(LOGIN_START, null);
	new Thread() {
	    public void run() {
		String msg = "用户名或密码错误";
		try {
		    // The username fills the URL template, and the password is sent as the request body.
		    String body = JsonParser.request(
			    String.format(WebInterfaces.LOGIN_URL, username), "POST", password);
		    // A null body counts as a rejected sign-in and keeps the default message; a body
		    // without schoolId throws, and the exception text is reported instead.
		    if (body != null) {
			JSONObject user = new JSONObject(body);
			// areaId falls back to -1 when the response omits it.
			SaveLoginInfo.save(context, username, user.getInt("schoolId"),
				user.optInt("areaId", -1), SaveLoginInfo.LOGIN_ONLINE);
			post(LOGIN_FINISH, null);
			// The return skips the error post, so exactly one of finish or error follows start.
			return;
		    }
		} catch (Exception e) {
		    msg = "登录失败：" + e;
		}
		post(LOGIN_ERROR, msg);
	    }
	}.start();
    }

    public void getWebAppString(int areaId, final int schoolId, final String username,
	    final Context context) {
	new Thread() {
	    public void run() {
		try {
		    String body = JsonParser.request(
			    String.format(WebInterfaces.WEB_APPS_URL, schoolId), "GET", null);
		    // No body means no change and no notice to listeners.
		    if (body == null)
			return;
		    SqliteCollectionsDao dao = SqliteCollectionsDao.getInstance(context);
		    // Each app is updated or appended for this school and user, so repeated calls do not
		    // duplicate rows. Listeners hear updateUI only after every row is written; any failure
		    // is only logged.
		    for (RssCollectionsInfo info : RssCollectionsInfo.fromJson(body))
			dao.save(info, schoolId, username);
		    post(UPDATE_UI, null);
		} catch (Exception e) {
		    L.i("getWebAppString", e.toString());
		}
	    }
	}.start();
    }
}
