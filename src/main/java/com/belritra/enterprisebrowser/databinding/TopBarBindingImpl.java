/*
 * Keeps the toolbar title in step with the actionBarTitle ObservableField of a TopBar view model.
 * Three dirty bits are used: 0x1 means the field's value changed, 0x2 a new view model and 0x4 a
 * full invalidation. onFieldChange sets 0x1 when the registered field reports a change, and
 * setViewModel sets 0x2. executeBindings takes and clears the bits under the lock, then re-reads
 * the field, moves the listener to it and sets the title.
 */
package com.belritra.enterprisebrowser.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.belritra.enterprisebrowser.view.TopBar;

public class TopBarBindingImpl extends TopBarBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No id table: mapBindings fills two slots, the AppBarLayout at 0 and the Toolbar at 1.
        sViewsWithIds = null;
    }

    public TopBarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private TopBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, index 0, for the actionBarTitle field.
        super(bindingComponent, root, 1
            , (com.google.android.material.appbar.AppBarLayout) bindings[0]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.actionBar.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
            setViewModel((TopBar) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable TopBar ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the one executeBindings registers the title field in.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelActionBarTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelActionBarTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelActionBarTitle, int fieldId) {
        // fieldId 0 is what ObservableField reports when its value is set; returning true asks for
        // a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelActionBarTitleGet = null;
        com.belritra.enterprisebrowser.view.TopBar viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelActionBarTitle = null;

        // Mask 0x7 covers all three bits. For example, a new title gives 0x1, so the field is read
        // again and the toolbar updated.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.actionBarTitle
                    viewModelActionBarTitle = viewModel.getActionBarTitle();
                }
                // Moves slot 0's listener to the current field, or drops it when the field is
                // null, so a replaced view model's field no longer marks this binding dirty.
                updateRegistration(0, viewModelActionBarTitle);


                if (viewModelActionBarTitle != null) {
                    // read viewModel.actionBarTitle.get()
                    viewModelActionBarTitleGet = viewModelActionBarTitle.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // A null title, from a missing view model or field, is passed through as is.
            this.toolbar.setTitle(viewModelActionBarTitleGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.actionBarTitle
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
