/*
 * Binds the main screen's views to a MainActivityViewModel. Six of the view model's observables
 * drive the background and logo colors, the progress bar's visibility and the rendering of three
 * buttons, and clicks on those buttons call back into the view model. setViewModel, invalidateAll
 * and the per-field change handlers record changes as bits in mDirtyFlags. executeBindings later
 * takes and clears those bits and pushes only the affected values to the views. Bits 0x1 to 0x20
 * stand for the six observables in local-id order, 0x40 for a new view model and 0x80 for a full
 * rebind, and each observable's mask also includes the last two bits.
 */
package com.belritra.enterprisebrowser.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belritra.enterprisebrowser.R;

public class MainActivityBindingImpl extends MainActivityBinding implements com.belritra.enterprisebrowser.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only views that have an id but no binding expression are listed here. The values 7 and 8
        // are their slots in the bindings array, which is why mapBindings is asked for 9 slots
        // below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.browser_text, 7);
        sViewsWithIds.put(R.id.bottomBar, 8);
    }
    // views
    @NonNull
    private final android.widget.ProgressBar mboundView3;
    @NonNull
    private final android.widget.Button mboundView4;
    @NonNull
    private final android.widget.Button mboundView5;
    @NonNull
    private final android.widget.Button mboundView6;
    // listeners
    private final android.view.View.OnClickListener mCallback10;
    private final android.view.View.OnClickListener mCallback9;
    private final android.view.View.OnClickListener mCallback8;

    public MainActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's hierarchy and fills a 9-slot array: slots 0 to 6 hold views
        // with binding expressions, and slots 7 and 8 hold the id-only views from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private MainActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of observable local fields, matching the local ids 0 to 5 used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 6
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        // Each bound view's tag is reset to null once the view has been taken from the bindings
        // array.
        this.coordinator.setTag(null);
        this.fragmentContainer.setTag(null);
        this.logo.setTag(null);
        this.mboundView3 = (android.widget.ProgressBar) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.Button) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.Button) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.Button) bindings[6];
        this.mboundView6.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback10 = new com.belritra.enterprisebrowser.generated.callback.OnClickListener(this, 3);
        mCallback9 = new com.belritra.enterprisebrowser.generated.callback.OnClickListener(this, 2);
        mCallback8 = new com.belritra.enterprisebrowser.generated.callback.OnClickListener(this, 1);
        // Marks everything dirty, so the first executeBindings attaches the click listeners and
        // reads every observable.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This overwrites rather than ORs, because 0x80 alone already selects every block
                // in executeBindings, which makes any earlier bits redundant.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has views to update.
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
            setViewModel((com.belritra.enterprisebrowser.viewmodel.MainActivityViewModel) variable);
        }
        else {
            // Any other id is not a variable of this layout, and false reports that to the caller.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.belritra.enterprisebrowser.viewmodel.MainActivityViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x40 is in every observable's mask, so a new view model, or null, makes
            // executeBindings re-read and re-register all six observables.
            mDirtyFlags |= 0x40L;
        }
        // 1 is the viewModel property id, the same one setVariable checks.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings, and each cast
        // follows the type registered in that slot. A true result tells the base class that a
        // rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelProgressVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelLearnMoreVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelSwitchProjectsVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModelAboutVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeViewModelBackgroundColor((androidx.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeViewModelLogoColor((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler sets only its own bit (0x1, 0x2, 0x4, 0x8, 0x10, 0x20 in local-id order), so
     * executeBindings updates only the views that depend on that observable.
     */
    private boolean onChangeViewModelProgressVisible(androidx.databinding.ObservableBoolean ViewModelProgressVisible, int fieldId) {
        // fieldId 0 is the whole-value change an ObservableBoolean reports when set. Any other
        // field id is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLearnMoreVisible(androidx.databinding.ObservableBoolean ViewModelLearnMoreVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSwitchProjectsVisible(androidx.databinding.ObservableBoolean ViewModelSwitchProjectsVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAboutVisible(androidx.databinding.ObservableBoolean ViewModelAboutVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelBackgroundColor(androidx.databinding.ObservableInt ViewModelBackgroundColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLogoColor(androidx.databinding.ObservableInt ViewModelLogoColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so a change arriving while the views
            // are being updated sets fresh bits and leads to another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The defaults false and 0 are what the views receive when the view model, or one of its
        // observables, is null.
        androidx.databinding.ObservableBoolean ViewModelProgressVisible = null;
        boolean ViewModelLearnMoreVisibleGet = false;
        boolean ViewModelSwitchProjectsVisibleGet = false;
        androidx.databinding.ObservableInt ViewModelBackgroundColor = null;
        androidx.databinding.ObservableBoolean ViewModelLearnMoreVisible = null;
        com.belritra.enterprisebrowser.viewmodel.MainActivityViewModel viewModel = mViewModel;
        boolean ViewModelProgressVisibleGet = false;
        boolean ViewModelAboutVisibleGet = false;
        androidx.databinding.ObservableBoolean ViewModelSwitchProjectsVisible = null;
        int ViewModelLogoColorGet = 0;
        int ViewModelBackgroundColorGet = 0;
        androidx.databinding.ObservableInt ViewModelLogoColor = null;
        androidx.databinding.ObservableBoolean ViewModelAboutVisible = null;

        // 0xff covers all eight bits. With none set, nothing is read, and every view-writing check
        // below is skipped too.
        if ((dirtyFlags & 0xffL) != 0) {


            // 0xc1 selects a full rebind, a new view model or a progressVisible change.
            if ((dirtyFlags & 0xc1L) != 0) {

                    // read viewModel.progressVisible
                    ViewModelProgressVisible = viewModel != null ? viewModel.getProgressVisible() : null;
                    // Registering under local id 0 routes later changes to onFieldChange case 0.
                    // Registering null when there is no view model drops the observer from the
                    // previous observable.
                    updateRegistration(0, ViewModelProgressVisible);

                if (ViewModelProgressVisible != null) {
                    // read viewModel.progressVisible
                    ViewModelProgressVisibleGet = ViewModelProgressVisible.get();
                }
            }
            // Example: learnMoreVisible.set(true) sets only 0x2. Since 0x2 & 0xc2 is non-zero,
            // this block reads true while every other block is skipped, and below only mboundView5
            // is re-rendered.
            if ((dirtyFlags & 0xc2L) != 0) {

                    // read viewModel.learnMoreVisible
                    ViewModelLearnMoreVisible = viewModel != null ? viewModel.getLearnMoreVisible() : null;
                    updateRegistration(1, ViewModelLearnMoreVisible);

                if (ViewModelLearnMoreVisible != null) {
                    // read viewModel.learnMoreVisible
                    ViewModelLearnMoreVisibleGet = ViewModelLearnMoreVisible.get();
                }
            }
            if ((dirtyFlags & 0xc4L) != 0) {

                    // read viewModel.switchProjectsVisible
                    ViewModelSwitchProjectsVisible = viewModel != null ? viewModel.getSwitchProjectsVisible() : null;
                    updateRegistration(2, ViewModelSwitchProjectsVisible);

                if (ViewModelSwitchProjectsVisible != null) {
                    // read viewModel.switchProjectsVisible
                    ViewModelSwitchProjectsVisibleGet = ViewModelSwitchProjectsVisible.get();
                }
            }
            if ((dirtyFlags & 0xc8L) != 0) {

                    // read viewModel.aboutVisible
                    ViewModelAboutVisible = viewModel != null ? viewModel.getAboutVisible() : null;
                    updateRegistration(3, ViewModelAboutVisible);

                if (ViewModelAboutVisible != null) {
                    // read viewModel.aboutVisible
                    ViewModelAboutVisibleGet = ViewModelAboutVisible.get();
                }
            }
            if ((dirtyFlags & 0xd0L) != 0) {

                    // read viewModel.backgroundColor
                    ViewModelBackgroundColor = viewModel != null ? viewModel.getBackgroundColor() : null;
                    updateRegistration(4, ViewModelBackgroundColor);

                if (ViewModelBackgroundColor != null) {
                    // read viewModel.backgroundColor.get()
                    ViewModelBackgroundColorGet = ViewModelBackgroundColor.get();
                }
            }
            if ((dirtyFlags & 0xe0L) != 0) {

                    // read viewModel.logoColor
                    ViewModelLogoColor = viewModel != null ? viewModel.getLogoColor() : null;
                    updateRegistration(5, ViewModelLogoColor);

                if (ViewModelLogoColor != null) {
                    // read viewModel.logoColor.get()
                    ViewModelLogoColorGet = ViewModelLogoColor.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xd0L) != 0) {
            // api target 1

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.coordinator, androidx.databinding.adapters.Converters.convertColorToDrawable(ViewModelBackgroundColorGet));
            // The coordinator and the fragment container always take the same color. With no view
            // model, that color is 0.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.fragmentContainer, androidx.databinding.adapters.Converters.convertColorToDrawable(ViewModelBackgroundColorGet));
        }
        // setImageTintList exists only from API 21, so on older devices the logo is left untinted.
        if ((dirtyFlags & 0xe0L) != 0) {
            // api target 21

            if (getBuildSdkInt() >= 21) { this.logo.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(ViewModelLogoColorGet)); }
        }
        // The setVisibility called here is the app's extension taking a boolean, not
        // View.setVisibility(int).
        if ((dirtyFlags & 0xc1L) != 0) {
            // api target 1

            com.belritra.enterprisebrowser.ExtensionsKt.setVisibility(this.mboundView3, ViewModelProgressVisibleGet);
        }
        // The listeners never change, so they are attached only on a full rebind, which the
        // constructor requests. A new view model needs no reattachment because the callbacks read
        // mViewModel at click time.
        if ((dirtyFlags & 0x80L) != 0) {
            // api target 1

            this.mboundView4.setOnClickListener(mCallback8);
            this.mboundView5.setOnClickListener(mCallback9);
            this.mboundView6.setOnClickListener(mCallback10);
        }
        // mboundView4 pairs with aboutVisible and the about click, mboundView5 with learn more,
        // and mboundView6 with switch projects.
        if ((dirtyFlags & 0xc8L) != 0) {
            // api target 1

            com.belritra.enterprisebrowser.ExtensionsKt.setRendering(this.mboundView4, ViewModelAboutVisibleGet);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            // api target 1

            com.belritra.enterprisebrowser.ExtensionsKt.setRendering(this.mboundView5, ViewModelLearnMoreVisibleGet);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            // api target 1

            com.belritra.enterprisebrowser.ExtensionsKt.setRendering(this.mboundView6, ViewModelSwitchProjectsVisibleGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.belritra.enterprisebrowser.viewmodel.MainActivityViewModel viewModel = mViewModel;
        // mViewModel is read once, so the null check and the call use the same reference. With no
        // view model, the click does nothing.
        boolean viewModelJavaLangObjectNull = false;
        // viewModel != null
        boolean viewModelJavaLangObjectNull1 = false;



        // A source id outside 1 to 3 matches no case, and the click is ignored.
        switch(sourceId) {
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull1 = (viewModel) != (null);
                if (viewModelJavaLangObjectNull1) {



                    viewModel.aboutClick();
                }
                break;
            }
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.learnMoreClick();
                }
                break;
            }
            case 3: {
                // viewModel != null
                viewModelJavaLangObjectNull1 = (viewModel) != (null);
                if (viewModelJavaLangObjectNull1) {



                    viewModel.switchProjectsClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
