/*
 * Binds the bottom navigation bar layout to a BottomBar view model: seven ObservableBoolean
 * properties drive the enabled state, visibility and rendering of the bar's image buttons, and
 * seven click callbacks forward taps to view model methods. setViewModel and onFieldChange record
 * each change by ORing a bit into mDirtyFlags and then let requestRebind lead to executeBindings.
 * executeBindings takes and clears those bits and updates only the views whose masks overlap them.
 * invalidateAll must run once before the first pass, as the constructor does, because only its
 * 0x100 bit attaches the click listeners. The refresh and cancel buttons depend on navVisible and
 * isLoading together, so their block reads both.
 */
package com.belritra.enterprisebrowser.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belritra.enterprisebrowser.R;

public class BottomBarBindingImpl extends BottomBarBinding implements com.belritra.enterprisebrowser.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The refresh_clear_container frame has an id but no expression, so mapBindings finds it
        // by id and stores it in slot 8, which the constructor hands to the base class.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.refresh_clear_container, 8);
    }
    // views
    @NonNull
    private final android.widget.ImageButton mboundView4;
    /**
     * Slots 4 to 6 have no public field in the base class, so they are kept here: slot 4 is shown
     * by scanVisible and clicks to scanClick, while slots 5 and 6 are rendered from navVisible and
     * isLoading and click to refreshClick and cancelClick.
     */
    @NonNull
    private final android.widget.ImageButton mboundView5;
    @NonNull
    private final android.widget.ImageButton mboundView6;
    // click listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Each callback object carries the number it was built with, and that number selects the
     * matching case in _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;

    public BottomBarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree into 9 slots: slot 0 is the root ConstraintLayout,
        // slots 1 to 7 are the tagged buttons, and slot 8 is the view found through sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private BottomBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the count of observable slots, matching localFieldIds 0 to 6 in onFieldChange;
        // slots 1, 2, 3, 7, 0 and 8 become buttonHome, buttonBack, buttonForward, buttonLogout,
        // constraint and the refresh/clear frame.
        super(bindingComponent, root, 7
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageButton) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[8]
            );
        // Clearing the tags removes the markers that mapBindings used to locate each view.
        this.buttonBack.setTag(null);
        this.buttonForward.setTag(null);
        this.buttonHome.setTag(null);
        this.buttonLogout.setTag(null);
        this.constraint.setTag(null);
        this.mboundView4 = (android.widget.ImageButton) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.ImageButton) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.ImageButton) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new com.belritra.enterprisebrowser.generated.callback.OnClickListener(this, 6);
        mCallback4 = new com.belritra.enterprisebrowser.generated.callback.OnClickListener(this, 4);
        mCallback2 = new com.belritra.enterprisebrowser.generated.callback.OnClickListener(this, 2);
        mCallback7 = new com.belritra.enterprisebrowser.generated.callback.OnClickListener(this, 7);
        mCallback5 = new com.belritra.enterprisebrowser.generated.callback.OnClickListener(this, 5);
        mCallback3 = new com.belritra.enterprisebrowser.generated.callback.OnClickListener(this, 3);
        mCallback1 = new com.belritra.enterprisebrowser.generated.callback.OnClickListener(this, 1);
        // This replaces the all-ones initial value of mDirtyFlags with 0x100 and schedules the
        // first pass, which binds every value and attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The flags are assigned rather than ORed, and every mask in executeBindings includes
            // 0x100, so the next pass runs every block.
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one left by a change that came in during a pass, counts as
            // pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the viewModel variable. The cast throws ClassCastException for any object that
        // is not a BottomBar, and any other id returns false so the caller knows that this layout
        // has no such variable.
        if (1 == variableId) {
            setViewModel((com.belritra.enterprisebrowser.view.BottomBar) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.belritra.enterprisebrowser.view.BottomBar ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x80 is part of every read mask in executeBindings, so a new model causes every
            // property to be read again from it; null is accepted and leaves every boolean false
            // on the next pass.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number that executeBindings passed to updateRegistration for
        // that observable, so slot 4 (navVisible) maps to bit 0x10.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelHomeVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelScanVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelBackEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModelLogoutVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeViewModelNavVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeViewModelForwardEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeViewModelIsLoading((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelHomeVisible(androidx.databinding.ObservableBoolean ViewModelHomeVisible, int fieldId) {
        // Only fieldId 0 counts as a change; any other id returns false and leaves the flags
        // untouched.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelScanVisible(androidx.databinding.ObservableBoolean ViewModelScanVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelBackEnabled(androidx.databinding.ObservableBoolean ViewModelBackEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLogoutVisible(androidx.databinding.ObservableBoolean ViewModelLogoutVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNavVisible(androidx.databinding.ObservableBoolean ViewModelNavVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelForwardEnabled(androidx.databinding.ObservableBoolean ViewModelForwardEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsLoading(androidx.databinding.ObservableBoolean ViewModelIsLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a change arriving while the views
        // are updated sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        boolean ViewModelHomeVisibleGet = false;
        com.belritra.enterprisebrowser.view.BottomBar ViewModel = mViewModel;
        androidx.databinding.ObservableBoolean ViewModelHomeVisible = null;
        boolean ViewModelScanVisibleGet = false;
        androidx.databinding.ObservableBoolean ViewModelScanVisible = null;
        boolean ViewModelBackEnabledGet = false;
        androidx.databinding.ObservableBoolean ViewModelBackEnabled = null;
        boolean ViewModelLogoutVisibleGet = false;
        androidx.databinding.ObservableBoolean ViewModelLogoutVisible = null;
        boolean ViewModelNavVisibleGet = false;
        androidx.databinding.ObservableBoolean ViewModelNavVisible = null;
        boolean viewmodelShowNavAndVisibleRendering = false;
        boolean viewmodelShowNavAndVisibleGet = false;
        boolean ViewModelForwardEnabledGet = false;
        androidx.databinding.ObservableBoolean ViewModelForwardEnabled = null;
        boolean ViewModelIsLoadingGet = false;
        androidx.databinding.ObservableBoolean ViewModelIsLoading = null;

        // 0x1ff covers bits 0 to 8; bits 9 to 12 are never stored in mDirtyFlags.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // Each property block tests its own bit plus 0x80 and 0x100; for example, 0x181 is
            // homeVisible's 0x1 together with a view model change or a full invalidation.
            if ((dirtyFlags & 0x181L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.homeVisible
                        ViewModelHomeVisible = ViewModel.getHomeVisible();
                    }
                    // Registration happens before the value is read, so the listener follows
                    // whichever observable the current model returns and leaves one from a
                    // previous model.
                    updateRegistration(0, ViewModelHomeVisible);


                    if (ViewModelHomeVisible != null) {
                        // read ViewModel.homeVisible.get()
                        ViewModelHomeVisibleGet = ViewModelHomeVisible.get();
                    }
            }
            if ((dirtyFlags & 0x182L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.scanVisible
                        ViewModelScanVisible = ViewModel.getScanVisible();
                    }
                    updateRegistration(1, ViewModelScanVisible);


                    if (ViewModelScanVisible != null) {
                        // read ViewModel.scanVisible.get()
                        ViewModelScanVisibleGet = ViewModelScanVisible.get();
                    }
            }
            if ((dirtyFlags & 0x184L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.backEnabled
                        ViewModelBackEnabled = ViewModel.getBackEnabled();
                    }
                    updateRegistration(2, ViewModelBackEnabled);


                    if (ViewModelBackEnabled != null) {
                        // read ViewModel.backEnabled.get()
                        ViewModelBackEnabledGet = ViewModelBackEnabled.get();
                    }
            }
            if ((dirtyFlags & 0x188L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.logoutVisible
                        ViewModelLogoutVisible = ViewModel.getLogoutVisible();
                    }
                    updateRegistration(3, ViewModelLogoutVisible);


                    if (ViewModelLogoutVisible != null) {
                        // read ViewModel.logoutVisible.get()
                        ViewModelLogoutVisibleGet = ViewModelLogoutVisible.get();
                    }
            }
            // 0x1d0 includes isLoading's bit 0x40 as well as navVisible's 0x10, because the
            // refresh and cancel values below need navVisible even when only isLoading changed.
            if ((dirtyFlags & 0x1d0L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.navVisible
                        ViewModelNavVisible = ViewModel.getNavVisible();
                    }
                    updateRegistration(4, ViewModelNavVisible);


                    if (ViewModelNavVisible != null) {
                        // read ViewModel.navVisible.get()
                        ViewModelNavVisibleGet = ViewModelNavVisible.get();
                    }
                // Bits 0x200 to 0x1000 are set only on the local copy, recording which branch
                // navVisible took for this pass; the 0x1400 test below relies on them.
                if((dirtyFlags & 0x1d0L) != 0) {
                    if(ViewModelNavVisibleGet) {
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                    }
                }
            }
            if ((dirtyFlags & 0x1a0L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.forwardEnabled
                        ViewModelForwardEnabled = ViewModel.getForwardEnabled();
                    }
                    updateRegistration(5, ViewModelForwardEnabled);


                    if (ViewModelForwardEnabled != null) {
                        // read ViewModel.forwardEnabled.get()
                        ViewModelForwardEnabledGet = ViewModelForwardEnabled.get();
                    }
            }
        }
        // isLoading is only read while the navigation buttons are visible
        if ((dirtyFlags & 0x1400L) != 0) {

                if (ViewModel != null) {
                    // read ViewModel.isLoading
                    ViewModelIsLoading = ViewModel.isLoading();
                }
                // When navVisible is false neither 0x400 nor 0x1000 is set, so this block is
                // skipped: slot 6 is not re-registered in this pass and ViewModelIsLoadingGet
                // stays false.
                updateRegistration(6, ViewModelIsLoading);


                if (ViewModelIsLoading != null) {
                    // read ViewModel.isLoading.get()
                    ViewModelIsLoadingGet = ViewModelIsLoading.get();
                }
        }
        // Example: with navVisible true and isLoading true, the first value is false and the
        // second true, so slot 5 gets false and slot 6 gets true; with navVisible false both are
        // false whatever isLoading holds.
        if ((dirtyFlags & 0x1d0L) != 0) {
            // refresh is shown while idle, cancel while loading, both only with visible navigation
            viewmodelShowNavAndVisibleRendering = ViewModelNavVisibleGet && !ViewModelIsLoadingGet;
            viewmodelShowNavAndVisibleGet = ViewModelNavVisibleGet && ViewModelIsLoadingGet;
        }

        // 0x184 is backEnabled's bit plus 0x80 and 0x100; a null model or a null observable gives
        // false here.
        if ((dirtyFlags & 0x184L) != 0) {

            this.buttonBack.setEnabled(ViewModelBackEnabledGet);
        }
        // 0x190 leaves out isLoading's 0x40, so a loading change does not touch the back and
        // forward visibility.
        if ((dirtyFlags & 0x190L) != 0) {

            com.belritra.enterprisebrowser.ExtensionsKt.setVisibility(this.buttonBack, ViewModelNavVisibleGet);
            com.belritra.enterprisebrowser.ExtensionsKt.setVisibility(this.buttonForward, ViewModelNavVisibleGet);
        }
        // Listeners are attached only on a full invalidation, because the callbacks read
        // mViewModel at click time; setViewModel therefore does not need to attach them again.
        if ((dirtyFlags & 0x100L) != 0) {

            this.buttonBack.setOnClickListener(mCallback2);
            this.buttonForward.setOnClickListener(mCallback3);
            this.buttonHome.setOnClickListener(mCallback1);
            this.buttonLogout.setOnClickListener(mCallback7);
            this.mboundView4.setOnClickListener(mCallback4);
            this.mboundView5.setOnClickListener(mCallback5);
            this.mboundView6.setOnClickListener(mCallback6);
        }
        // The forward button follows forwardEnabled alone, through mask 0x1a0.
        if ((dirtyFlags & 0x1a0L) != 0) {

            this.buttonForward.setEnabled(ViewModelForwardEnabledGet);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            // buttonHome uses setRendering rather than setVisibility, driven by homeVisible.
            com.belritra.enterprisebrowser.ExtensionsKt.setRendering(this.buttonHome, ViewModelHomeVisibleGet);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            // buttonLogout also uses setRendering, driven by logoutVisible.
            com.belritra.enterprisebrowser.ExtensionsKt.setRendering(this.buttonLogout, ViewModelLogoutVisibleGet);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            // Slot 4, whose callback is scanClick, follows scanVisible.
            com.belritra.enterprisebrowser.ExtensionsKt.setVisibility(this.mboundView4, ViewModelScanVisibleGet);
        }
        if ((dirtyFlags & 0x1d0L) != 0) {

            // Both values were computed in the 0x1d0 block above.
            com.belritra.enterprisebrowser.ExtensionsKt.setRendering(this.mboundView5, viewmodelShowNavAndVisibleRendering);
            com.belritra.enterprisebrowser.ExtensionsKt.setRendering(this.mboundView6, viewmodelShowNavAndVisibleGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number given to the callback in the constructor; an id with no case does
        // nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // ViewModel
                com.belritra.enterprisebrowser.view.BottomBar ViewModel = mViewModel;
                // ViewModel != null
                boolean ViewModelJavaLangObjectNull = false;



                // mViewModel is copied once and then null-checked, so a tap before any model is
                // set, or after it is set to null, is ignored.
                ViewModelJavaLangObjectNull = (ViewModel) != (null);
                if (ViewModelJavaLangObjectNull) {




                    ViewModel.homeClick();
                }
                break;
            }
            // Id 7 is buttonLogout's callback.
            case 7: {
                // localize variables for thread safety
                // ViewModel
                com.belritra.enterprisebrowser.view.BottomBar ViewModel = mViewModel;
                // ViewModel != null
                boolean ViewModelJavaLangObjectNull = false;



                ViewModelJavaLangObjectNull = (ViewModel) != (null);
                if (ViewModelJavaLangObjectNull) {




                    ViewModel.logoutClick();
                }
                break;
            }
            // Id 4 is slot 4's callback, the button shown by scanVisible.
            case 4: {
                // localize variables for thread safety
                // ViewModel
                com.belritra.enterprisebrowser.view.BottomBar ViewModel = mViewModel;
                // ViewModel != null
                boolean ViewModelJavaLangObjectNull = false;



                ViewModelJavaLangObjectNull = (ViewModel) != (null);
                if (ViewModelJavaLangObjectNull) {




                    ViewModel.scanClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // ViewModel
                com.belritra.enterprisebrowser.view.BottomBar ViewModel = mViewModel;
                // ViewModel != null
                boolean ViewModelJavaLangObjectNull = false;



                ViewModelJavaLangObjectNull = (ViewModel) != (null);
                if (ViewModelJavaLangObjectNull) {




                    ViewModel.backClick();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // ViewModel
                com.belritra.enterprisebrowser.view.BottomBar ViewModel = mViewModel;
                // ViewModel != null
                boolean ViewModelJavaLangObjectNull = false;



                ViewModelJavaLangObjectNull = (ViewModel) != (null);
                if (ViewModelJavaLangObjectNull) {




                    ViewModel.forwardClick();
                }
                break;
            }
            // Ids 5 and 6 belong to slots 5 and 6, the buttons rendered while idle and while
            // loading respectively.
            case 5: {
                // localize variables for thread safety
                // ViewModel
                com.belritra.enterprisebrowser.view.BottomBar ViewModel = mViewModel;
                // ViewModel != null
                boolean ViewModelJavaLangObjectNull = false;



                ViewModelJavaLangObjectNull = (ViewModel) != (null);
                if (ViewModelJavaLangObjectNull) {




                    ViewModel.refreshClick();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // ViewModel
                com.belritra.enterprisebrowser.view.BottomBar ViewModel = mViewModel;
                // ViewModel != null
                boolean ViewModelJavaLangObjectNull = false;



                ViewModelJavaLangObjectNull = (ViewModel) != (null);
                if (ViewModelJavaLangObjectNull) {




                    ViewModel.cancelClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.homeVisible
        flag 1 (0x2L): viewModel.scanVisible
        flag 2 (0x4L): viewModel.backEnabled
        flag 3 (0x8L): viewModel.logoutVisible
        flag 4 (0x10L): viewModel.navVisible
        flag 5 (0x20L): viewModel.forwardEnabled
        flag 6 (0x40L): viewModel.isLoading
        flag 7 (0x80L): viewModel
        flag 8 (0x100L): null
        flag 9 (0x200L): viewModel.navVisible.get() is false
        flag 10 (0x400L): viewModel.navVisible.get() is true
        flag 11 (0x800L): viewModel.navVisible.get() is false
        flag 12 (0x1000L): viewModel.navVisible.get() is true
    flag mapping end*/
}
