package com.almelix.daydaycook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.AccountModel;
import com.almelix.daydaycook.util.Utils;
import com.almelix.daydaycook.util.okhttp.request.OkHttpRequest;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import api.ApiStandIn;
import okhttp3.OkHttpClient;

/**
 * The host's part of a start (README): starts the API stand-in and points the app at it through
 * the JVM proxy setting, launches the manifest's launcher activity with the manifest's Application
 * under Robolectric, lets the looper run, follows each activity the app starts (and runs each
 * service it starts), prints each screen's class and texts and saves a PNG of it under
 * target/screens/. Run twice in one process: the second start finds what the first one saved.
 * Its static helpers drive the app the same way in the job tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    /**
     * Static, so the numbering goes on across both runs of start() and across tests in this
     * process, and each PNG gets a new prefix.
     */
    private static int shot;

    @Test
    public void start() throws Exception {
        ApiStandIn server = startServer();
        try {
            // The second run reuses the statics and saved files the first left behind, as a
            // relaunch in the same process would.
            for (int run = 1; run <= 2; run++) {
                System.out.println("=== start " + run);
                Activity current = launch();
                // At most six screens per run, so screens that keep starting each other cannot
                // loop forever; a null from follow ends the run early.
                for (int step = 0; step < 6 && current != null; step++) {
                    show(current);
                    Activity next = follow(current);
                    // A screen that started nothing itself but shows the skip button gets one tap;
                    // without that button, or with it hidden, the run ends here.
                    if (next == null && current.findViewById(R.id.startBtn) != null
                            && current.findViewById(R.id.startBtn).isShown()) {
                        System.out.println("tap: " + name(current) + " skip");
                        current.findViewById(R.id.startBtn).performClick();
                        next = follow(current);
                    }
                    current = next;
                }
            }
            System.out.println("=== requests: " + server.requests().size() + " (target/api-standin.log)");
        } finally {
            server.stop();
        }
    }

    /**
     * Starts the API stand-in and points the JVM's HTTP proxy at it. A token from an earlier test's
     * stand-in is dropped, as a new process would start without one (Robolectric keeps statics).
     * Every test and the start come here first, so the device gets its status bar here too.
     */
    public static ApiStandIn startServer() throws Exception {
        statusBar();
        Global.tokenId = null;
        // a new process starts with no account and reads the saved region again
        Global.currentAccountModel = null;
        Global.mCheckModel = null;
        Global.mCheckModel = Utils.getCheckModel();
        ApiStandIn server = new ApiStandIn();
        int port = server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return server;
    }

    /**
     * Gives the device the standard status bar, which Robolectric leaves out by default: a phone has
     * one, and the given BaseActivity draws a translucent one over each screen's top. Robolectric's
     * SystemUi is package-private, hence reflection.
     */
    private static void statusBar() throws ReflectiveOperationException {
        // Looked up by name: without this class the lookup throws, and every test fails in
        // startServer.
        Class<?> systemUi = Class.forName("org.robolectric.shadows.SystemUi");
        Method forDefault = systemUi.getMethod("systemUiForDefaultDisplay");
        Method setBehavior = systemUi.getMethod("setStatusBarBehavior",
                Class.forName("org.robolectric.shadows.SystemUi$StatusBarBehavior"));
        Field standard = systemUi.getField("STANDARD_STATUS_BAR");
        // setAccessible is needed because SystemUi is package-private, even though these members
        // are public.
        forDefault.setAccessible(true);
        setBehavior.setAccessible(true);
        standard.setAccessible(true);
        // Both the method and the field are static, hence the null receivers.
        setBehavior.invoke(forDefault.invoke(null), standard.get(null));
    }

    /** Launches the activity the manifest names for MAIN/LAUNCHER. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Null when the manifest has no MAIN/LAUNCHER activity; open then fails on it.
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(main);
    }

    /** Creates, starts and resumes the activity an intent names, then lets it settle. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            // The intent must name its component. A class missing from the test classpath becomes
            // an IllegalStateException.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() creates, starts, resumes and shows the activity before settle runs the work
            // it posted.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper and lets background requests come back, until nothing is left to do
     * for a while; the clock moves on a second at a time, so delayed messages run too.
     */
    public static void settle() {
        settle(8);
    }

    public static void settle(int seconds) {
        // seconds * 4 steps of 250 ms. settle(8) moves the clock 8 s in 32 steps and sleeps about
        // 32 × 60 ms ≈ 1.9 s of real time.
        for (int i = 0; i < seconds * 4; i++) {
            // idleFor moves the paused looper's clock so messages due in this step run. The sleep
            // gives OkHttp's threads real time, and idle() runs what they posted back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                // The interrupt flag is kept. Later sleeps then return at once, so the waits
                // shrink to nothing.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // a slow machine may still have requests on their way: wait for them (30 s at most)
        for (int i = 0; i < 600; i++) {
            // Only real time passes here. The looper clock stands still, so delayed messages wait
            // for the next settle.
            shadowOf(Looper.getMainLooper()).idle();
            // After 600 rounds it goes on without failing, and any calls still running finish
            // later.
            if (requestsOnTheirWay() == 0) {
                break;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Services run last, so requests they start are not waited for by this settle.
        runStartedServices();
    }

    /** The calls the app's OkHttp client is still running. */
    private static int requestsOnTheirWay() {
        try {
            // Reads the private static field "client". Renaming it makes every settle throw
            // IllegalStateException.
            Field client = OkHttpRequest.class.getDeclaredField("client");
            client.setAccessible(true);
            // runningCallsCount counts executing calls only, not ones still queued in the
            // dispatcher.
            return ((OkHttpClient) client.get(null)).dispatcher().runningCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the app started (from any screen), opened as the host would, or null. */
    public static Activity follow(Activity from) {
        settle();
        // getNextStartedActivity removes the intent it returns, so each start is followed once.
        // Any others stay for later calls.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An implicit intent is dropped here after it has already been taken off the list.
        if (next == null || next.getComponent() == null) {
            return null;
        }
        System.out.println("-> " + next.getComponent().getShortClassName()
                + (next.getExtras() != null ? " " + next.getExtras().keySet() : ""));
        return open(next);
    }

    /** Runs each service the app asked to start, as the host would. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Intent intent;
        // Drains every started service, including ones started while these run.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue;
            }
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Prints the screen's class and the texts it shows, and saves a PNG of it. */
    public static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        System.out.println("screen: " + name(activity));
        for (String text : texts) {
            System.out.println("  | " + text);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // %02d keeps names in order up to 99: shot 7 of a screen gives 07-<SimpleName>.png, and
        // shot 100 gives 100-….
        File png = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        // A view that was never laid out has size 0, which createBitmap rejects, hence at least 1
        // px.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  png: " + png.getPath());
    }

    /** The texts a screen shows. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView(), new ArrayList<String>());
    }

    /** The texts of the shown TextViews (buttons and fields included), in layout order. */
    public static List<String> texts(View view, List<String> out) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are left out. Newlines become spaces, so asserts compare against the
            // one-line form.
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Logs in as NewLoginActivity's success branch does with the account the server sent: the
     * account (given as its JSON) becomes Global.currentAccountModel and is saved as userInfo.
     */
    public static AccountModel logInAs(String accountJson) {
        AccountModel account = new Gson().fromJson(accountJson, AccountModel.class);
        Global.currentAccountModel = account;
        Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "userInfo", new Gson().toJson(account));
        return account;
    }

    /** The text of the latest toast, plain or in NotifyMgr's own toast layout; null when none. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // The app's toast layout holds its text in R.id.content. Any other toast falls back to the
        // shadow's text.
        View content = toast.getView() == null ? null : toast.getView().findViewById(R.id.content);
        return content instanceof TextView ? ((TextView) content).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The next activity the app asked to start (from any screen), without opening it; null when none. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Hands the result the finished screen set to the screen that started it for a result, as the
     * host does when the finished screen closes (an address or coupon list, a photo picker).
     */
    public static void deliver(Activity caller, Activity finished) {
        ShadowActivity shadow = shadowOf(caller);
        // The oldest pending for-result start of the caller. When there is none this is null and
        // the next line throws NullPointerException.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // The result is matched to the caller's request by the started intent, so its requestCode
        // reaches onActivityResult.
        shadow.receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The requests the stand-in got for a path ending in this text, in order. */
    public static List<ApiStandIn.Request> sent(ApiStandIn server, String pathEnd) {
        List<ApiStandIn.Request> out = new ArrayList<>();
        for (ApiStandIn.Request request : server.requests()) {
            // Matches by suffix, unlike Tabs.requests and ShopHelp.last, which need the exact
            // path.
            if (request.path.endsWith(pathEnd)) {
                out.add(request);
            }
        }
        return out;
    }

    private static String name(Activity activity) {
        // Shortens log names: com.almelix.daydaycook.activity.X prints as activity.X.
        return activity.getClass().getName().replace("com.almelix.daydaycook.", "");
    }
}
