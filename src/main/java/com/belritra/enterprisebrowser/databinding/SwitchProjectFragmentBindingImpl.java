/*
 * Binds the switch-project layout to a SwitchProjectFragment so that a tap on the manual entry
 * button calls its manualEntryClick. Pending work is kept in dirty flags guarded by the object's
 * lock: bit 0x1 marks a new view model and bit 0x2 a full invalidation. setViewModel and
 * invalidateAll set these bits and ask for a rebind, and executeBindings takes and clears them
 * before attaching the click callback.
 */
package com.belritra.enterprisebrowser.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.belritra.enterprisebrowser.R;
import com.belritra.enterprisebrowser.view.switchproject.SwitchProjectFragment;

public class SwitchProjectFragmentBindingImpl extends SwitchProjectFragmentBinding implements com.belritra.enterprisebrowser.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts; the id table lets mapBindings put the scanner container at index 2 of
     * the bindings array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.scanner_container, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback12;

    public SwitchProjectFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the constructor reads index 0 as the root LinearLayout, 1 as the button and
        // 2 as the scanner container.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SwitchProjectFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable fields are registered, so onFieldChange has nothing to react to.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            );
        this.manualEntryButton.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback12 = new com.belritra.enterprisebrowser.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed, so any pending view model bit is dropped; 0x2 alone
                // is enough for executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            // A value of another type throws ClassCastException.
            setViewModel((SwitchProjectFragment) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable SwitchProjectFragment ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property id 1 matches the id setVariable accepts; requestRebind then schedules
        // executeBindings.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so a change made during this pass sets
            // new bits and gets a pass of its own.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SwitchProjectFragment viewModel = mViewModel;
        // After construction the flags are 0x2 and the listener is attached. A later setViewModel
        // gives 0x1 and leaves the listener alone, because the callback reads mViewModel at click
        // time.
        if ((dirtyFlags & 0x2L) != 0) {
            this.manualEntryButton.setOnClickListener(mCallback12);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        SwitchProjectFragment viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // With no view model set, a tap does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.manualEntryClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
