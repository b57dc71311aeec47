/*
 * Keeps one TextView showing the current string of the view model's acknowledgements field.
 * setViewModel and field-change callbacks only set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes those bits, re-reads the field, points observer slot 0 at whichever
 * field the model now returns, and writes the string into the text.
 */
package com.belritra.enterprisebrowser.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Keeps the notice text in step with the view model's observable acknowledgementsText.
 */
public class AcknowledgementsFragmentBindingImpl extends AcknowledgementsFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Nothing is included, and no view is found by id; mapBindings reaches both views only
        // through their binding tags.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public AcknowledgementsFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: 0 the scrolling root, 1 the text inside it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private AcknowledgementsFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves observer slot 0 for the acknowledgementsText field.
        super(bindingComponent, root, 1
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clearing the tag that mapBindings used frees the view's tag for other code.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Runs last, once both views are assigned, so the first pass can fill the text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 on its own still passes the 0x7 mask in executeBindings, so a full
                // invalidation re-reads the text.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The all-ones starting value counts as pending too, so a new binding reports work
            // before its first pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, telling the caller this layout has no such variable.
        if (1 == variableId) {
            setViewModel((com.belritra.enterprisebrowser.viewmodel.AcknowledgementsFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.belritra.enterprisebrowser.viewmodel.AcknowledgementsFragmentViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x2 marks a new view model; its text field is re-read and the observer moved to it.
            mDirtyFlags |= 0x2L;
        }
        // Lets listeners on this binding know that the viewModel property changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only observable registered, so any other slot returns false.
                return onChangeViewModelAcknowledgementsText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelAcknowledgementsText(androidx.databinding.ObservableField<java.lang.String> ViewModelAcknowledgementsText, int fieldId) {
        // Only id 0, a change of the whole value, marks the text dirty; other ids return false.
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
            // Copying and clearing under one lock means a change that lands during the pass sets
            // fresh bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelAcknowledgementsTextGet = null;
        com.belritra.enterprisebrowser.viewmodel.AcknowledgementsFragmentViewModel viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelAcknowledgementsText = null;

        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.acknowledgementsText
                    viewModelAcknowledgementsText = viewModel.getAcknowledgementsText();
                }
                // Called even when the field is null, so swapping to a null model also drops the
                // observer on the old field.
                updateRegistration(0, viewModelAcknowledgementsText);


                // A null model or field leaves the string null, and null is what setText receives.
                if (viewModelAcknowledgementsText != null) {
                    // read viewModel.acknowledgementsText.get()
                    viewModelAcknowledgementsTextGet = viewModelAcknowledgementsText.get();
                }
        }
        // This uses the same mask as the read, so the text is written only after a fresh read.
        if ((dirtyFlags & 0x7L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, viewModelAcknowledgementsTextGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.acknowledgementsText
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
