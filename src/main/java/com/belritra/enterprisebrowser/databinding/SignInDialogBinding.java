/*
 * Declares the binding for the sign_in_dialog layout, exposing its code EditText and its codeLabel
 * TextView as final fields. The static inflate and bind methods return instances for
 * R.layout.sign_in_dialog, passing DataBindingUtil's default component unless one is given. No
 * variable setter is declared.
 */
package com.belritra.enterprisebrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belritra.enterprisebrowser.R;

public abstract class SignInDialogBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.EditText code;
    @NonNull
    public final android.widget.TextView codeLabel;
    @NonNull
    public static SignInDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SignInDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root and attachToRoot have their LayoutInflater meaning: with attachToRoot true, the
        // inflated layout is added to root.
        return ViewDataBinding.<SignInDialogBinding>inflateInternal(inflater, R.layout.sign_in_dialog, root, attachToRoot, component);
    }
    @NonNull
    public static SignInDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SignInDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and attachToRoot false, the returned root is not attached to any
        // ViewGroup.
        return ViewDataBinding.<SignInDialogBinding>inflateInternal(inflater, R.layout.sign_in_dialog, null, false, component);
    }
    public static SignInDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static SignInDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // The result is cast, so the view is expected to come from sign_in_dialog.
        return (SignInDialogBinding)bind(component, view, R.layout.sign_in_dialog);
    }

    /**
     * The subclass passes in both views already located in the inflated hierarchy.
     */
    protected SignInDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.EditText code
        , android.widget.TextView codeLabel
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.code = code;
        this.codeLabel = codeLabel;
    }
}
