/*
 * Stand-in for androidx.databinding.ObservableField from the data-binding runtime, which no
 * registry serves.
 */
package androidx.databinding;

import androidx.annotation.Nullable;

/**
 * An object reference that notifies its callbacks (field id 0) when set to a different
 * instance.
 */
public class ObservableField<T> extends BaseObservable {
    private T mValue;

    public ObservableField(T value) {
        mValue = value;
    }

    public ObservableField() {
    }

    @Nullable
    public T get() {
        return mValue;
    }

    public void set(T value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
