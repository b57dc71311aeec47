/*
 * Binds the login_fragment layout to a LoginFragment: a single click callback forwards taps on
 * manualEntryButton to manualEntryClick. The layout has no observable fields, so executeBindings
 * only attaches that listener on a full invalidation. Because the callback reads mViewModel at the
 * moment of the click, changing the view model needs no rebinding pass.
 */
package com.belritra.enterprisebrowser.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belritra.enterprisebrowser.R;

public class LoginFragmentBindingImpl extends LoginFragmentBinding implements com.belritra.enterprisebrowser.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // scanner_container has an id but no expression, so mapBindings puts it in slot 2 by id.
        sViewsWithIds.put(R.id.scanner_container, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // click listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public LoginFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 slots hold the root LinearLayout (0), manualEntryButton (1) and the scanner
        // container (2).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LoginFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots means nothing is registered, so onFieldChange is never given real
        // work and always returns false.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            );
        this.manualEntryButton.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.belritra.enterprisebrowser.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 is the only bit that executeBindings tests, so this is what attaches the
            // click listener.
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
        // Id 1 is viewModel; a non-LoginFragment object makes the cast throw ClassCastException,
        // and other ids return false.
        if (1 == variableId) {
            setViewModel((com.belritra.enterprisebrowser.view.login.LoginFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.belritra.enterprisebrowser.view.login.LoginFragment ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // executeBindings never tests 0x1, so the pass this triggers changes no view; the new
            // model is picked up when the button is clicked.
            mDirtyFlags |= 0x1L;
        }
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
            // Flags are copied and cleared under the lock, so a change made during the pass
            // schedules another one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.belritra.enterprisebrowser.view.login.LoginFragment ViewModel = mViewModel;

        if ((dirtyFlags & 0x2L) != 0) {

            this.manualEntryButton.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // ViewModel
        com.belritra.enterprisebrowser.view.login.LoginFragment ViewModel = mViewModel;
        // ViewModel != null
        boolean ViewModelJavaLangObjectNull = false;



        // There is only one callback (id 1), so sourceId is not checked; a click with no view
        // model set does nothing.
        ViewModelJavaLangObjectNull = (ViewModel) != (null);
        if (ViewModelJavaLangObjectNull) {




            ViewModel.manualEntryClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
