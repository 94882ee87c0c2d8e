/*
 * Drives the web screen that the About screen's site link opens, and checks its title, its loaded
 * URL and what its script bridge and error handling do. Each test starts a local API server in
 * setUp and stops it in tearDown. Robolectric's WebView runs no script, so js() fetches the bridge
 * object registered under a name and calls one of its methods by reflection. Load failures are
 * produced by calling the screen's own WebViewClient directly.
 */
package com.almelix.daydaycook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

import api.ApiStandIn;

/**
 * The generic web page (LoadUrlActivity_): its title and page, the page's script calls (myJsf)
 * that open a recipe or a theme, and the error page that loads the failed page again.
 * Robolectric's WebView runs no script: the test calls the interface as the page would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LoadUrlActivityTest {

    /**
     * A fresh server is started before each test and stopped after it.
     */
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The cast fails with a ClassCastException if mWebView is some other kind of view.
     */
    static WebView web(Activity page) {
        return (WebView) page.findViewById(R.id.mWebView);
    }

    /** Calls a method of the script interface the screen gave its WebView, as the page's script would. */
    static void js(Activity page, String name, String method, Object... args) throws Exception {
        // The shadow returns the object passed to addJavascriptInterface under this name; if none
        // was registered it is null, and getClass() below throws a NullPointerException.
        Object bridge = shadowOf(web(page)).getJavascriptInterface(name);
        // getDeclaredMethods covers only the bridge's own class, so inherited methods are never
        // found; the first method with the name is called, so overloads are not told apart.
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                // Lets invoke reach a method that Java access rules would otherwise block.
                m.setAccessible(true);
                m.invoke(bridge, args);
                // Settles once so the work the call posts has run before the caller reads the next
                // started intent or the loaded URL.
                AppStart.settle(1);
                return;
            }
        }
        // Reached when no declared method has that name, so a renamed bridge method fails here
        // rather than passing quietly.
        throw new AssertionError("no " + method);
    }

    /** The settings' About screen (as SetActivity opens it) and the site it links to. */
    private Activity aboutSite() {
        // Opens About directly; tap() clicks the link and returns the activity that the click
        // started.
        Activity about = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), AboutActivity_.class));
        return MeTab.tap(about, R.id.urlTextView);
    }

    @Test
    public void aboutSiteShowsItsPageAndItsLinksOpenRecipesAndThemes() throws Exception {
        Activity page = aboutSite();

        // The started class must be LoadUrlActivity_ exactly, so starting plain LoadUrlActivity
        // fails here.
        assertEquals(LoadUrlActivity_.class, page.getClass());
        assertEquals(page.getString(R.string.activity_about), ((TextView) page.findViewById(R.id.mTitle)).getText().toString());
        assertEquals("http://www.stand-in.example/about.html", shadowOf(web(page)).getLastLoadedUrl());

        // 101 must come back as the "ids" extra; the 0 default only shows if the extra is missing.
        js(page, "myJsf", "linkRecipeDtl", 101);
        Intent recipe = AppStart.nextStarted();
        assertEquals(DetailsRecipeActivity.class.getName(), recipe.getComponent().getClassName());
        assertEquals(101, recipe.getIntExtra("ids", 0));

        js(page, "myJsf", "linkTheme", 7);
        Intent theme = AppStart.nextStarted();
        assertEquals(DetailsThemeActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals(7, theme.getIntExtra("ids", 0));

        // An id of 0 starts nothing from either method, so nextStarted() is null after both calls.
        js(page, "myJsf", "linkRecipeDtl", 0);
        js(page, "myJsf", "linkTheme", 0);
        assertNull(AppStart.nextStarted());
    }

    @Test
    public void aPageThatFailsShowsTheErrorPageWhichLoadsItAgain() throws Exception {
        Activity page = aboutSite();
        WebView web = web(page);
        // Calling onReceivedError on this client takes the place of a real network failure.
        WebViewClient client = shadowOf(web).getWebViewClient();

        // With no failure yet, reloadPage loads the current page again, so the last URL stays the
        // about page.
        js(page, "myJsf", "reloadPage");
        assertEquals("http://www.stand-in.example/about.html", shadowOf(web).getLastLoadedUrl());

        // A failure on a native_app link with an unsupported scheme leaves the page as it was; the
        // error page is not loaded.
        client.onReceivedError(web, WebViewClient.ERROR_UNSUPPORTED_SCHEME, "unknown scheme", "native_app=LINK_RECIPE_DTL&id=5");
        assertEquals("http://www.stand-in.example/about.html", shadowOf(web).getLastLoadedUrl());

        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host not found", "http://www.stand-in.example/team.html");
        // A host lookup failure on another page loads the bundled error page from the app's
        // assets.
        assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());
        js(page, "myJsf", "reloadPage");
        // reloadPage now loads the URL that failed, team.html, not the page the screen was opened
        // with.
        assertEquals("http://www.stand-in.example/team.html", shadowOf(web).getLastLoadedUrl());
    }
}
