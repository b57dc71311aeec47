/*
 * Tests the image file chooser and FileInputHandler's result handling under Robolectric. The first
 * test loads a page in a CordovaActivity, ends the load, and asks the web view's chrome client for
 * a single image with capture on. It then checks the chooser intent that gets started and returns
 * a camera result with no data. The second test passes ClipData straight to handleResults.
 */
package org.apache.cordova.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.CordovaActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The file chooser of the fork's chrome client, through FileInputHandler. */
@RunWith(RobolectricTestRunner.class)
public class FileInputHandlerTest {

    @Test
    public void singleImageWithCaptureOffersTheCameraFirstAndReturnsTheCapture() {
        CordovaActivity activity = Robolectric.buildActivity(CordovaActivity.class).setup().get();
        activity.loadUrl("https://example.com/");
        WebView webView = activity.findViewById(100); // the id CordovaActivity gives its web view
        // Ends the load, so Cordova's 20 s load timeout shows no error dialog in a later test.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, "https://example.com/", null);
        client.onPageFinished(webView, "https://example.com/");
        // A one-slot array lets the lambda below store what the callback receives, because a
        // lambda can capture only effectively final locals. chosen[0] stays null until the
        // callback runs.
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> chosen[0] = uris;

        // The params are built by hand so the test controls the mode, the accept types and
        // capture. The assertions below expect a GET_CONTENT pick intent among the chooser's
        // initial intents.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return true; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        // The chooser is started for a result, so Robolectric records it among the
        // started-for-result intents. Its main intent is the camera capture, and the pick is
        // offered as an extra choice.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent capture = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // EXTRA_OUTPUT is the file-provider URI the camera writes to. The final assertion expects
        // this same URI back.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent pick = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Select image", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertEquals("com.belritra.fileprovider", output.getAuthority());
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // The camera gives no data back, so the capture's file is the result.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{output}, chosen[0]);
    }

    @Test
    public void resultsComeFromClipDataAndNothingComesBackWhenCancelled() {
        // The handler is built on a plain Activity, so handleResults is checked without a web view
        // or a chooser.
        FileInputHandler handler = new FileInputHandler(Robolectric.setupActivity(Activity.class));
        Uri a = Uri.parse("content://files/a");
        Uri b = Uri.parse("content://files/b");
        // newRawUri makes a one-item clip. Adding b gives two items, so results are read from
        // every ClipData item.
        ClipData clip = ClipData.newRawUri(null, a);
        clip.addItem(new ClipData.Item(b));
        Intent data = new Intent();
        data.setClipData(clip);

        // The expected array keeps the clip's item order, a then b.
        assertArrayEquals(new Uri[]{a, b}, handler.handleResults(data, Activity.RESULT_OK));
        // The same data with RESULT_CANCELED gives null, not an empty array.
        assertNull(handler.handleResults(data, Activity.RESULT_CANCELED));
    }
}
