/*
 * Stand-in for androidx.databinding.ObservableBoolean from the data-binding runtime, which no
 * registry serves.
 */
package androidx.databinding;

/** A boolean that notifies its callbacks (field id 0) when set to a different value. */
public class ObservableBoolean extends BaseObservable {
    private boolean mValue;

    public ObservableBoolean(boolean value) {
        mValue = value;
    }

    public ObservableBoolean() {
    }

    public boolean get() {
        return mValue;
    }

    public void set(boolean value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
