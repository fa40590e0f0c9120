/*
 * Base for Robolectric tests of the GMcenter SDK. Each test gets a new local PortalApiServer
 * reached through the HTTP proxy properties, reset singletons, a bound FloatViewService and a
 * started Activity acting as the game. The harness is itself the init, login and pay listener, and
 * each callback appends a string to events. await(prefix) pumps the main looper until a matching
 * event appears, and it remembers how far it has read so each event is matched once. Other helpers
 * find views in the latest dialog by resource name and drive the page WebView.
 */
package com.belnedor.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.listener.InitListener;
import com.belnedor.sdk.listener.LoginListener;
import com.belnedor.sdk.listener.PayListener;
import com.belnedor.sdk.server.PortalApiServer;
import com.belnedor.sdk.util.FloatViewService;
import com.belnedor.sdk.webdialog.FloatView;
import com.belnedor.sdk.webdialog.PayWindow;
import com.heepay.plugin.api.HeepayPlugin;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The game's side: a plain Activity, GMcenter's listeners writing to events, the platform API stand-in. */
public abstract class GameHarness implements InitListener, LoginListener, PayListener {

    /**
     * CopyOnWriteArrayList lets await iterate while a listener adds from another thread, without
     * ConcurrentModificationException.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    protected PortalApiServer server;
    protected Application app;
    protected Activity game;
    protected GMcenter center;
    /**
     * Index just past the event that await(prefix) last matched; events before it are never
     * matched again.
     */
    private int seen;

    @Before
    public void startGame() throws Exception {
        server = new PortalApiServer();
        // start() returns the server's port, and proxying to it routes the SDK's plain HTTP
        // requests there. The reflective resets that follow null the GMcenter, FloatView and
        // PayWindow singletons, so each test builds them anew.
        proxy(server.start());
        set(GMcenter.class, null, "mCenter", null);
        set(FloatView.class, null, "instance", null);
        set(PayWindow.class, null, "instance", null);
        app = RuntimeEnvironment.getApplication();
        FloatViewService service = Robolectric.setupService(FloatViewService.class);
        // Robolectric binds no service by itself; registering this binder makes bindService for
        // FloatViewService connect to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class),
                service.onBind(null));
        // setup() takes the Activity through create, start and resume, so it has a window that
        // accepts content views.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the proxy properties keeps later tests from being pointed at a stopped port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // PayTask and HeepayPlugin hold a static paid flag that tests turn on, so it is reset here
        // for the next test.
        PayTask.setPaid(false);
        HeepayPlugin.setPaid(false);
    }

    /** Points the platform's host names at 127.0.0.1:port. */
    protected static void proxy(int port) {
        // Host names stay as written in the SDK's URLs, and the proxy receives the requests for
        // them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** The game's start: getInstance, the init listener, onCreate; waits for the init result. */
    protected GMcenter init() {
        // The init listener is set before onCreate, so the init result is recorded in events.
        center = GMcenter.getInstance(game);
        center.setInitListener(this);
        center.onCreate(game);
        // The login listener is in place before any checkLogin or login screen runs.
        center.setLoginListener(this);
        // Matches success and failure alike, since both listener methods write "init " plus the
        // code.
        await("init");
        return center;
    }

    /** init, then an auto login with the stand-in's account. */
    protected void signIn() {
        init();
        // Seeds the session and credentials under the keys the tests read back, so checkLogin
        // signs in without a screen; commit writes synchronously.
        prefs().edit().putString("sessionid", "old")
                .putString("u", "player01").putString("p", "secret1").commit();
        center.checkLogin();
        // Only a "login 1" event ends the wait. A "login -1" is skipped, and the wait then runs
        // until the timeout.
        await("login 1");
    }

    /** Waits for the next event, after those already awaited, that starts with prefix. */
    protected String await(String prefix) {
        await(() -> {
            // Scans from seen, so events consumed earlier are skipped. For example, with events
            // [init 0, login -1, login 1], seen 1 and prefix "login 1", i=1 fails, i=2 matches,
            // and seen becomes 3.
            for (int i = seen; i < events.size(); i++) {
                if (events.get(i).startsWith(prefix)) {
                    seen = i + 1;
                    return true;
                }
            }
            return false;
        });
        // seen - 1 is the event just matched.
        return events.get(seen - 1);
    }

    protected static void await(Callable<Boolean> done) {
        // Ten-second limit; the assert fails with "timed out" once it passes.
        long end = System.currentTimeMillis() + 10000;
        try {
            // Each pass runs the tasks queued on the main looper, where main-thread callbacks
            // land, then sleeps briefly so background threads can progress.
            while (!done.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        } catch (Exception e) {
            // assertTrue's AssertionError is an Error and passes straight through; only exceptions
            // from done or from sleep are wrapped here.
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected int id(String name) {
        // Resolves an id by name at runtime; getIdentifier returns 0 when the app package has no
        // such id.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    protected <T extends View> T view(String name) {
        // Looks only in the latest dialog Robolectric saw shown, so call it after the dialog
        // opens; with no dialog shown it throws NullPointerException.
        return ShadowDialog.getLatestDialog().findViewById(id(name));
    }

    /** The android.webkit.WebView behind the X5 WebView of the page dialog last shown. */
    protected WebView page() {
        // Relies on the web_view container's first child being the system WebView.
        return (WebView) ((ViewGroup) view("web_view")).getChildAt(0);
    }

    /** The page navigates to url, as the browser core reports it. */
    protected void open(String url) {
        WebView page = page();
        // Calls the WebViewClient directly, as if the page had navigated, then runs the posted
        // work so the SDK's reaction completes.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        idle();
    }

    protected SharedPreferences prefs() {
        // The preferences file whose sessionid, u, p, logintype and thirdPartId keys the tests
        // seed and read.
        return app.getSharedPreferences("abc", Context.MODE_PRIVATE);
    }

    protected static void set(Class<?> type, Object target, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        // Needed for private fields; a null target sets a static field, as the singleton resets
        // do.
        f.setAccessible(true);
        f.set(target, value);
    }

    @Override
    public void onSuccess(int code) {
        events.add("init " + code);
    }

    @Override
    public void onFailure(int code, String msg) {
        // Success and failure share one format, so tests tell them apart only by code, for example
        // "init 0" versus "init 500".
        events.add("init " + code);
    }

    @Override
    public void loginSuccessed(String code) {
        events.add("login " + code);
    }

    @Override
    public void logoutSuccessed(String code) {
        events.add("logout " + code);
    }

    @Override
    public void payGoBack() {
        events.add("back");
    }

    @Override
    public void paySuccessed(String status, String cpOrderId) {
        events.add("pay " + status + " " + cpOrderId);
    }
}
