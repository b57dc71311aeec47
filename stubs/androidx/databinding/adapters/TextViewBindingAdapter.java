/*
 * Stand-in for androidx.databinding.adapters.TextViewBindingAdapter from the data-binding
 * adapters library, which no registry serves. Only the adapter the app's bindings call.
 */
package androidx.databinding.adapters;

import android.text.Spanned;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;

/** Binding adapters for TextView attributes. */
public class TextViewBindingAdapter {
    /**
     * Sets the text only when it differs from the shown one, so an unchanged value leaves the
     * cursor and selection alone. Null stands for empty text.
     */
    @BindingAdapter("android:text")
    public static void setText(TextView view, CharSequence text) {
        final CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0)) {
            return;
        }
        if (text instanceof Spanned) {
            if (text.equals(oldText)) {
                return;
            }
        } else if (!haveContentsChanged(text, oldText)) {
            return;
        }
        view.setText(text);
    }

    private static boolean haveContentsChanged(CharSequence str1, CharSequence str2) {
        if ((str1 == null) != (str2 == null)) {
            return true;
        } else if (str1 == null) {
            return false;
        }
        return !str1.toString().equals(str2.toString());
    }
}
