/*
 * Checks that the WebClientListener set on a CordovaActivity's web view receives load, progress,
 * history and navigation events from the WebViewClient that Cordova installs. Each hook appends a
 * string to events, so order and count can be compared. onNavigationAttempt returns the
 * stopNavigation field, letting a test choose whether a navigation is taken over.
 */
package org.apache.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.http.SslError;
import android.os.Looper;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The fork's WebClientListener hooks, reached through a stock CordovaActivity. */
@RunWith(RobolectricTestRunner.class)
public class WebClientListenerTest {
    private final List<String> events = new ArrayList<>();
    private boolean stopNavigation;
    private CordovaActivity activity;
    private WebView webView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(CordovaActivity.class).setup().get();
        // init creates appView; its view is the WebView whose shadow simulates loads below.
        activity.init();
        webView = (WebView) activity.appView.getView();
        activity.appView.setWebClientListener(new WebClientListener() {
            public void pageStarted() { events.add("started"); }
            public void progressUpdated(int progress) { events.add("progress " + progress); }
            public void pageFinished() { events.add("finished"); }
            public boolean onNavigationAttempt(String url) { events.add("navigate " + url); return stopNavigation; }
            public void onReceivedHttpAuthRequest(HttpAuthHandler handler, String host, String realm) { }
            public void onReceivedSslError(SslErrorHandler handler, SslError error) { }
            public void updateVisitedHistory() { events.add("history"); }
            public void onKeyUp(int scanCode) { }
        });
    }

    @Test
    public void pageLoadFiresTheHooksInOrder() {
        // Must be armed before loadUrl so the shadow runs the client's load callbacks for that
        // load.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        activity.loadUrl("https://example.com/");
        // Runs the main looper's queued work so the load's callbacks fire before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        // The simulated load does not include a history update, so the client is called directly.
        shadowOf(webView).getWebViewClient().doUpdateVisitedHistory(webView, "https://example.com/", false);

        // Progress 10 is expected before "started", and 100 before "finished".
        assertEquals(Arrays.asList("progress 10", "started", "progress 40", "progress 80",
                "progress 100", "finished", "history"), events);
    }

    @Test
    public void navigationAttemptReturningTrueStopsTheLoad() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        stopNavigation = true;
        // Returning true from the listener makes the client take over the URL, so the WebView does
        // not load it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/report.pdf"));
        // false leaves the URL to stock handling, where config.xml allows https pages.
        stopNavigation = false;
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/"));
        assertEquals(Arrays.asList("navigate https://example.com/report.pdf",
                "navigate https://example.com/"), events);
    }
}
