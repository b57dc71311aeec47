package org.apache.cordova;

import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;

/**
 * Listener interface for Web Client events.
 */
public interface WebClientListener {
    public void pageStarted();                                                 // page loading started
    public void progressUpdated(int progress);                                 // page loading updated its progress
    public void pageFinished();                                                // page loading finished
    public boolean onNavigationAttempt(String url);
    /**
     * The handler is passed along so the implementer can proceed with credentials or cancel the
     * request.
     */
    public void onReceivedHttpAuthRequest(HttpAuthHandler handler, String host, String realm);
    /**
     * The implementer decides through the handler whether to proceed despite the SSL error or
     * cancel the load.
     */
    public void onReceivedSslError(SslErrorHandler handler, SslError error);
    public void updateVisitedHistory();
    public void onKeyUp(int scanCode);
}
