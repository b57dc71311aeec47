/*
 * Stand-in for androidx.databinding.adapters.ViewBindingAdapter from the data-binding adapters
 * library, which no registry serves. Only the adapter the app's bindings call.
 */
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.databinding.BindingAdapter;

/** Binding adapters for View attributes. */
public class ViewBindingAdapter {
    @BindingAdapter({"android:background"})
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
