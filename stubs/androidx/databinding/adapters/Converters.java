/*
 * Stand-in for androidx.databinding.adapters.Converters from the data-binding adapters library,
 * which no registry serves. Only the conversions the app's bindings call.
 */
package androidx.databinding.adapters;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;

import androidx.databinding.BindingConversion;

/** Turns colour ints into the types view attributes take. */
public class Converters {
    @BindingConversion
    public static ColorDrawable convertColorToDrawable(int color) {
        return new ColorDrawable(color);
    }

    @BindingConversion
    public static ColorStateList convertColorToColorStateList(int color) {
        return ColorStateList.valueOf(color);
    }
}
