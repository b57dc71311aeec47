/*
 * Robolectric tests for the licence checks of the picker activities. Each test starts an activity
 * through start(), which can mark it as launched for a result, runs setup and drains the main
 * looper. It then checks the result intent's error extra and the children of the content view. The
 * external activity is judged on its secondary key right after setup, while the plain picker
 * activity is judged only after a camera frame arrives.
 */
package com.belritra.barcodepicker;

import static com.belritra.barcodepicker.PickerFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The picker activities return the licence refusal as their result. */
@RunWith(RobolectricTestRunner.class)
public class BarcodePickerExternalActivityTest {

    @Test
    public void externalActivityRefusesASecondaryKey() {
        Activity activity = start(BarcodePickerExternalActivity.class, "secondary-key", true);
        // Finishing straight after setup, with an empty content view, shows the refusal came
        // before any picker was added.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("License validation failed", errorOf(activity));
        assertEquals(0, content(activity).getChildCount());
    }

    @Test
    public void externalActivityScansNothingWithoutAValidSecondaryKey() {
        // An empty key gets a different message from a wrong one, so the caller can tell the two
        // cases apart.
        assertEquals("License key missing",
                errorOf(start(BarcodePickerExternalActivity.class, "", true)));
        // Without a key, or when not started for a result, nothing is checked or started.
        for (Activity activity : new Activity[] {
                start(BarcodePickerExternalActivity.class, null, true),
                start(BarcodePickerExternalActivity.class, "secondary-key", false)}) {
            assertFalse(activity.isFinishing());
            assertEquals(0, content(activity).getChildCount());
        }
    }

    @Test
    public void pickerActivityReturnsTheRefusalOfTheFirstFrame() {
        addCameras();
        // With no app key set, the first processed frame fails validation with the missing-key
        // message.
        BelritraLicense.setAppKey(null);
        Activity activity = start(BarcodePickerActivity.class, null, true);
        assertTrue(content(activity).getChildAt(0) instanceof BarcodePicker);
        settle();
        feedFrame();
        // Finishing only after feedFrame shows this activity reports its licence result on the
        // first processed frame.
        assertTrue(activity.isFinishing());
        assertEquals("License key missing", errorOf(activity));
    }

    private static Activity start(Class<? extends BarcodePickerActivity> type, String secondaryKey,
                                  boolean forResult) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (secondaryKey != null) {
            intent.putExtra(BarcodePickerExternalActivity.EXTRA_SECONDARY_APP_KEY, secondaryKey);
        }
        ActivityController<? extends BarcodePickerActivity> controller =
                Robolectric.buildActivity(type, intent);
        // The calling activity is set on the shadow only when forResult is true, so the "not for a
        // result" case leaves it unset.
        if (forResult) {
            shadowOf(controller.get()).setCallingActivity(new ComponentName("com.example", "Caller"));
        }
        controller.setup();
        // Idling the main looper runs work posted during setup, such as a finish, before the
        // caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static String errorOf(Activity activity) {
        return shadowOf(activity).getResultIntent()
                .getStringExtra(BarcodePickerActivity.EXTRA_ERROR_MESSAGE);
    }

    private static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }
}
