/*
 * Keeps the single ProgressBar of the progress_bar layout in step with a WebProgressBar, whose
 * progress and visibility observables set the bar's progress and visibility. mDirtyFlags records
 * what changed: 0x1 for progress, 0x2 for visibility, 0x4 for a new view model and 0x8 for a full
 * rebind. executeBindings takes and clears these bits, then rewrites only the affected properties.
 * The masks 0xd and 0xe each combine one observable's own bit with the view-model and full-rebind
 * bits.
 */
package com.belritra.enterprisebrowser.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ProgressBarBindingImpl extends ProgressBarBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // There are no id-only views. The root ProgressBar in slot 0 is the only view, so
        // mapBindings is asked for a single slot.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.ProgressBar mboundView0;

    public ProgressBarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ProgressBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observable slots: 0 for progress and 1 for visibility.
        super(bindingComponent, root, 2
            );
        this.mboundView0 = (android.widget.ProgressBar) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // 0x8 selects both blocks of executeBindings, so the first pass reads both values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        // 1 is the id of the viewModel variable
        if (1 == variableId) {
            setViewModel((com.belritra.enterprisebrowser.view.WebProgressBar) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.belritra.enterprisebrowser.view.WebProgressBar ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 is in both masks, so a new WebProgressBar, or null, makes executeBindings
            // re-read and re-register both progress and visibility.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration; a true result tells the base
        // class a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelProgress((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelVisibility((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelProgress(androidx.databinding.ObservableInt ViewModelProgress, int fieldId) {
        // Only fieldId 0, the whole-value change an ObservableInt reports, marks progress dirty.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelVisibility(androidx.databinding.ObservableInt ViewModelVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means changes that arrive during a pass are kept
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableInt ViewModelProgress = null;
        // With no view model, both values stay 0. A visibility of 0 is View.VISIBLE, and a
        // progress of 0 is an empty bar.
        int ViewModelVisibilityGet = 0;
        int ViewModelProgressGet = 0;
        com.belritra.enterprisebrowser.view.WebProgressBar viewModel = mViewModel;
        androidx.databinding.ObservableInt ViewModelVisibility = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // Example: progress.set(40) sets 0x1. Since 0x1 & 0xd is non-zero and 0x1 & 0xe is
            // zero, only progress is read, and only setProgress(40) runs below.
            if ((dirtyFlags & 0xdL) != 0) {

                    // read viewModel.progress
                    ViewModelProgress = viewModel != null ? viewModel.getProgress() : null;
                    updateRegistration(0, ViewModelProgress);

                if (ViewModelProgress != null) {
                    // read viewModel.progress.get()
                    ViewModelProgressGet = ViewModelProgress.get();
                }
            }
            // The int read here is passed straight to View.setVisibility.
            if ((dirtyFlags & 0xeL) != 0) {

                    // read viewModel.visibility
                    ViewModelVisibility = viewModel != null ? viewModel.getVisibility() : null;
                    updateRegistration(1, ViewModelVisibility);

                if (ViewModelVisibility != null) {
                    // read viewModel.visibility.get()
                    ViewModelVisibilityGet = ViewModelVisibility.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xeL) != 0) {
            // api target 1

            this.mboundView0.setVisibility(ViewModelVisibilityGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // api target 1

            this.mboundView0.setProgress(ViewModelProgressGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
