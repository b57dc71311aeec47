/*
 * Declares the binding for the switch_project_fragment layout. It exposes manualEntryButton and
 * scannerContainer and holds a SwitchProjectFragment as its bindable viewModel. The static inflate
 * and bind methods return instances for R.layout.switch_project_fragment, passing
 * DataBindingUtil's default component unless one is given. Subclasses implement setViewModel.
 */
package com.belritra.enterprisebrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belritra.enterprisebrowser.R;
import com.belritra.enterprisebrowser.view.switchproject.SwitchProjectFragment;

public abstract class SwitchProjectFragmentBinding extends ViewDataBinding {
    @NonNull
    public static SwitchProjectFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SwitchProjectFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root and attachToRoot have their LayoutInflater meaning: with attachToRoot true, the
        // inflated layout is added to root.
        return ViewDataBinding.<SwitchProjectFragmentBinding>inflateInternal(inflater, R.layout.switch_project_fragment, root, attachToRoot, component);
    }
    @NonNull
    public static SwitchProjectFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SwitchProjectFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and attachToRoot false, the returned root is not attached to any
        // ViewGroup.
        return ViewDataBinding.<SwitchProjectFragmentBinding>inflateInternal(inflater, R.layout.switch_project_fragment, null, false, component);
    }
    public static SwitchProjectFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static SwitchProjectFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The result is cast, so the view is expected to come from switch_project_fragment.
        return (SwitchProjectFragmentBinding)bind(component, view, R.layout.switch_project_fragment);
    }
    @NonNull
    public final android.widget.Button manualEntryButton;
    @NonNull
    public final android.widget.FrameLayout scannerContainer;
    /**
     * The subclass passes in both views already located in the inflated hierarchy, and they are
     * kept as final fields.
     */
    protected SwitchProjectFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button manualEntryButton
        , android.widget.FrameLayout scannerContainer
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.manualEntryButton = manualEntryButton;
        this.scannerContainer = scannerContainer;
    }
    /**
     * The layout's variable is a SwitchProjectFragment instance, and getViewModel reads it back
     * from mViewModel.
     */
    public abstract void setViewModel(@Nullable SwitchProjectFragment viewModel);
    @Nullable
    public SwitchProjectFragment getViewModel() {
        return mViewModel;
    }
    @Bindable
    protected SwitchProjectFragment mViewModel;
}
