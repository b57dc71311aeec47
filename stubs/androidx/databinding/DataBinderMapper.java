/*
 * Stand-in for androidx.databinding.DataBinderMapper from the data-binding runtime, which no
 * registry serves.
 */
package androidx.databinding;

import android.view.View;

/** Maps a layout id and its inflated root to the layout's binding class. */
public abstract class DataBinderMapper {
    /** Returns null when the layout is not one of this mapper's. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId);
}
