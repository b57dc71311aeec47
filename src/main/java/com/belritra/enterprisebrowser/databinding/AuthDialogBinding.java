package com.belritra.enterprisebrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belritra.enterprisebrowser.R;

/**
 * Binding for the auth_dialog layout, which has no variables. It exposes the password and
 * username fields directly.
 */
public abstract class AuthDialogBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.EditText password;
    @NonNull
    public final android.widget.EditText username;
    @NonNull
    public static AuthDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AuthDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<AuthDialogBinding>inflateInternal(inflater, R.layout.auth_dialog, null, false, component);
    }

    /**
     * The concrete binding passes in the views it found by id, in this order; both are EditTexts,
     * so a swap would not be caught at compile time.
     */
    protected AuthDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.EditText password
        , android.widget.EditText username
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.password = password;
        this.username = username;
    }
}
