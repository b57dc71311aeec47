/*
 * Declares the binding type for the login_fragment layout: it holds the manual-entry button and
 * the scanner container, and stores a LoginFragment as the viewModel variable.
 * LoginFragmentBindingImpl supplies setViewModel and the view updates. The static inflate and bind
 * overloads turn a layout or an existing view into an instance; the overloads without a component
 * pass DataBindingUtil's default component on.
 */
package com.belritra.enterprisebrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belritra.enterprisebrowser.R;
import com.belritra.enterprisebrowser.view.login.LoginFragment;

public abstract class LoginFragmentBinding extends ViewDataBinding {
    @NonNull
    public final Button manualEntryButton;
    @NonNull
    public final FrameLayout scannerContainer;
    /**
     * Stays null until setViewModel is called; getViewModel returns it unchanged.
     */
    @Bindable
    protected LoginFragment mViewModel;

    /**
     * _localFieldCount is the number of observable slots the subclass tracks;
     * LoginFragmentBindingImpl passes 0.
     */
    protected LoginFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button manualEntryButton, FrameLayout scannerContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.manualEntryButton = manualEntryButton;
        this.scannerContainer = scannerContainer;
    }

    public abstract void setViewModel(@Nullable LoginFragment viewModel);

    @Nullable
    public LoginFragment getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root and attachToRoot mean the same as in LayoutInflater.inflate; root may be null when
        // attachToRoot is false.
        return ViewDataBinding.inflateInternal(inflater, R.layout.login_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The view is inflated with no parent and is not attached, so the caller must add the root
        // to a container.
        return ViewDataBinding.inflateInternal(inflater, R.layout.login_fragment, null, false, component);
    }

    public static LoginFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LoginFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the library which binding class to build for the view; the result is
        // cast to this type.
        return (LoginFragmentBinding)bind(component, view, R.layout.login_fragment);
    }
}
