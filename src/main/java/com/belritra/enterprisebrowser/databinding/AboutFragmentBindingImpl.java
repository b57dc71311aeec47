package com.belritra.enterprisebrowser.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds the three about texts to an AboutFragmentViewModel. The acknowledgements and learn more
 * texts are also click targets that report back through _internalCallbackOnClick.
 */
public class AboutFragmentBindingImpl extends AboutFragmentBinding implements com.belritra.enterprisebrowser.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Every view in the layout carries a binding expression, so none is looked up by id.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    // listeners
    private final android.view.View.OnClickListener mCallback11;
    private final android.view.View.OnClickListener mCallback12;

    public AboutFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 view slots: the root, then the versions, acknowledgements and learn more texts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private AboutFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 observable slots, one per text, matching onFieldChange.
        super(bindingComponent, root, 3
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // listeners
        mCallback11 = new com.belritra.enterprisebrowser.generated.callback.OnClickListener(this, 1);
        mCallback12 = new com.belritra.enterprisebrowser.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-rebind bit; it is in every mask of executeBindings and alone
                // attaches the listeners.
                mDirtyFlags = 0x10L;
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
            setViewModel((com.belritra.enterprisebrowser.viewmodel.AboutFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.belritra.enterprisebrowser.viewmodel.AboutFragmentViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x8 marks a new model; all three text masks include it.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelAboutVersionText((androidx.databinding.ObservableField<android.text.Spanned>) object, fieldId);
            case 1 :
                return onChangeViewModelAboutAcknowledgementsText((androidx.databinding.ObservableField<android.text.Spanned>) object, fieldId);
            case 2 :
                return onChangeViewModelAboutLearnMoreText((androidx.databinding.ObservableField<android.text.Spanned>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelAboutVersionText(androidx.databinding.ObservableField<android.text.Spanned> ViewModelAboutVersionText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAboutAcknowledgementsText(androidx.databinding.ObservableField<android.text.Spanned> ViewModelAboutAcknowledgementsText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAboutLearnMoreText(androidx.databinding.ObservableField<android.text.Spanned> ViewModelAboutLearnMoreText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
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
        androidx.databinding.ObservableField<android.text.Spanned> ViewModelAboutVersionText = null;
        android.text.Spanned ViewModelAboutVersionTextGet = null;
        androidx.databinding.ObservableField<android.text.Spanned> ViewModelAboutAcknowledgementsText = null;
        android.text.Spanned ViewModelAboutAcknowledgementsTextGet = null;
        androidx.databinding.ObservableField<android.text.Spanned> ViewModelAboutLearnMoreText = null;
        android.text.Spanned ViewModelAboutLearnMoreTextGet = null;
        com.belritra.enterprisebrowser.viewmodel.AboutFragmentViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x1fL) != 0) {


            // Each mask is the text's own bit plus 0x8 (new model) and 0x10 (full rebind).
            if ((dirtyFlags & 0x19L) != 0) {

                    // read viewModel.aboutVersionText
                    ViewModelAboutVersionText = viewModel != null ? viewModel.getAboutVersionText() : null;
                    updateRegistration(0, ViewModelAboutVersionText);

                if (ViewModelAboutVersionText != null) {
                    // read viewModel.aboutVersionText.get()
                    ViewModelAboutVersionTextGet = ViewModelAboutVersionText.get();
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    // read viewModel.aboutAcknowledgementsText
                    ViewModelAboutAcknowledgementsText = viewModel != null ? viewModel.getAboutAcknowledgementsText() : null;
                    updateRegistration(1, ViewModelAboutAcknowledgementsText);

                if (ViewModelAboutAcknowledgementsText != null) {
                    // read viewModel.aboutAcknowledgementsText.get()
                    ViewModelAboutAcknowledgementsTextGet = ViewModelAboutAcknowledgementsText.get();
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    // read viewModel.aboutLearnMoreText
                    ViewModelAboutLearnMoreText = viewModel != null ? viewModel.getAboutLearnMoreText() : null;
                    updateRegistration(2, ViewModelAboutLearnMoreText);

                if (ViewModelAboutLearnMoreText != null) {
                    // read viewModel.aboutLearnMoreText.get()
                    ViewModelAboutLearnMoreTextGet = ViewModelAboutLearnMoreText.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x19L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, ViewModelAboutVersionTextGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, ViewModelAboutAcknowledgementsTextGet);
        }
        // The listeners never change, so they are attached only on a full rebind.
        if ((dirtyFlags & 0x10L) != 0) {
            // api target 1

            this.mboundView2.setOnClickListener(mCallback11);
            this.mboundView3.setOnClickListener(mCallback12);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, ViewModelAboutLearnMoreTextGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // mViewModel is read once into a local; a click with no model does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.belritra.enterprisebrowser.viewmodel.AboutFragmentViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.acknowledgementsClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                com.belritra.enterprisebrowser.viewmodel.AboutFragmentViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.learnMoreClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.aboutVersionText
        flag 1 (0x2L): viewModel.aboutAcknowledgementsText
        flag 2 (0x4L): viewModel.aboutLearnMoreText
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
