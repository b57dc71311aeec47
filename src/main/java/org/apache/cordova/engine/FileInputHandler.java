package org.apache.cordova.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.WebChromeClient;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.cordova.LOG;
import org.apache.cordova.R;

/**
 * Responsible for handling file input fields in order to setup the content and get the result of the file chooser
 */
public class FileInputHandler {

    private static final String RETURN_DATA_EXTRA = "return-data";
    private static final String IMAGE_MIME_TYPE = "image/";
    private static final String AUTHORITY = "com.belritra.fileprovider";
    private static final String LOG_TAG = "FileInputHandler";
    private Context mContext;
    private Uri captureUri;

    public FileInputHandler(Context context) {
        captureUri = null;
        mContext = context;
    }

    /**
     * The chooser intent is returned unchanged when capture is not offered. Otherwise the camera
     * intent is placed first when preferCapture is set and becomes the chooser's main option.
     */
    public Intent getPickImageIntent(Intent chooserIntent, boolean isMultipleSelect, String[] acceptTypes, boolean preferCapture) {
        if (!isPhotoCaptureSupported(isMultipleSelect, acceptTypes)) {
            return chooserIntent;
        }

        List<Intent> cameraIntents = new ArrayList<Intent>();
        Intent captureIntent = createPhotoCaptureIntent();
        cameraIntents.add(chooserIntent);

        if (preferCapture) {
            cameraIntents.add(0, captureIntent);
        } else {
            cameraIntents.add(captureIntent);
        }

        if (cameraIntents.size() > 1) {
            // Create a chooser intent to select the source to get the image from.
            // All possible sources are added to the intent chooser.
            Intent mainIntent = cameraIntents.get(0);

            // Remove the first source from the source list.
            cameraIntents.remove(0);

            // Create the Chooser with the first source and add remaining sources.
            chooserIntent = Intent.createChooser(mainIntent, mContext.getString(R.string.select_image));
            // The sources left in the list appear as extra options next to the main intent.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));
        }

        return chooserIntent;
    }

    /**
     * Capture is ruled out only when multiple selection is requested together with an image MIME
     * type. Every other combination allows it.
     */
    private boolean isPhotoCaptureSupported(boolean enableMultiple, String[] acceptTypes) {
        return (!enableMultiple) || (!containsImageMimeType(acceptTypes));
    }

    private boolean containsImageMimeType(String[] acceptTypes) {
        for (String type : acceptTypes) {
            if (type.startsWith(IMAGE_MIME_TYPE)) {
                return true;
            }
        }
        return false;
    }

    /*
     * Creates an image capture intent that writes to a new temporary file, if one could be created
     */
    private Intent createPhotoCaptureIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(RETURN_DATA_EXTRA, true);
        // Each call replaces the remembered URI. handleResults falls back to it when the camera
        // returns no data. If no file could be created, EXTRA_OUTPUT is left unset.
        captureUri = createImageFile();
        if (captureUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        }
        return intent;
    }

    /**
     * Returns null unless the result is RESULT_OK. Multiple picks arrive as clip data, one URI per
     * item. A single pick is parsed by the platform.
     */
    public Uri[] handleResults(Intent intent, int resultCode) {
        Uri[] results = null;
        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null || (intent.getClipData() == null && intent.getData() == null)) {
                // If there is not data, then we may have taken a photo
                if (captureUri != null) {
                    results = new Uri[]{captureUri};
                }
            } else {
                if (intent != null && intent.getClipData() != null) {
                    results = new Uri[intent.getClipData().getItemCount()];
                    for (int i = 0; i < results.length; i++) {
                        results[i] = intent.getClipData().getItemAt(i).getUri();
                        LOG.d(LOG_TAG, "Receive file chooser URL: " + results[i]);
                    }
                } else {
                    results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                    LOG.d(LOG_TAG, "Receive file chooser URL: " + results);
                }
            }
        }
        return results;
    }

    /**
     * Only a list of two or more types switches to the wildcard plus EXTRA_MIME_TYPES. Zero or one
     * type leaves the intent untouched.
     */
    public void setMimeType(Intent intent, String[] acceptTypes) {
        if (acceptTypes.length > 1) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
        }
    }

    private Uri createImageFile() {
        // A timestamp to the second, together with the random part createTempFile adds, keeps
        // repeated captures from colliding.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = mContext.getExternalCacheDir();

        File imageFile;
        try {
            imageFile = File.createTempFile(imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */);
            // AUTHORITY must match a FileProvider declared for the app, or getUriForFile throws
            // IllegalArgumentException.
            return FileProvider.getUriForFile(mContext, AUTHORITY, imageFile);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Cannot create a file because of " + e.getLocalizedMessage());
            return null;
        }
    }
}
