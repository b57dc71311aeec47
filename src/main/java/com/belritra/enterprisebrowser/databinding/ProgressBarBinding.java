/*
 * Declares the binding for the progress_bar layout. Its static inflate and bind methods produce
 * instances for R.layout.progress_bar, and subclasses supply setViewModel to attach a
 * WebProgressBar. Overloads without a component argument pass DataBindingUtil's default component.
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
import com.belritra.enterprisebrowser.view.WebProgressBar;

public abstract class ProgressBarBinding extends ViewDataBinding {
    @NonNull
    public static ProgressBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ProgressBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root and attachToRoot have their LayoutInflater meaning: with attachToRoot true, the
        // inflated layout is added to root.
        return ViewDataBinding.<ProgressBarBinding>inflateInternal(inflater, R.layout.progress_bar, root, attachToRoot, component);
    }
    @NonNull
    public static ProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ProgressBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ProgressBarBinding>inflateInternal(inflater, R.layout.progress_bar, null, false, component);
    }
    /**
     * The view is expected to come from progress_bar, since the result is cast to
     * ProgressBarBinding.
     */
    public static ProgressBarBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ProgressBarBinding bind(@NonNull View view, @Nullable Object component) {
        return (ProgressBarBinding)bind(component, view, R.layout.progress_bar);
    }
    /**
     * _localFieldCount is the number of observable slots the subclass registers.
     */
    protected ProgressBarBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    public abstract void setViewModel(@Nullable WebProgressBar viewModel);
    @Nullable
    public WebProgressBar getViewModel() {
        return mViewModel;
    }
    @Bindable
    protected WebProgressBar mViewModel;
}
