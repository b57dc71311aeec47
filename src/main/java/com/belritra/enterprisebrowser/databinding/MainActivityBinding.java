/*
 * Declares the binding type for the main_activity layout: it holds the bottom bar container, text
 * view, coordinator, fragment container and logo, and stores a MainActivityViewModel as the
 * viewModel variable. A subclass is expected to implement setViewModel, since it is abstract here.
 * The static inflate and bind overloads create an instance from a layout or from an existing view,
 * and the overloads without a component pass DataBindingUtil's default component on.
 */
package com.belritra.enterprisebrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belritra.enterprisebrowser.R;
import com.belritra.enterprisebrowser.viewmodel.MainActivityViewModel;

public abstract class MainActivityBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout bottomBar;
    @NonNull
    public final TextView browserText;
    @NonNull
    public final CoordinatorLayout coordinator;
    @NonNull
    public final FrameLayout fragmentContainer;
    @NonNull
    public final ImageView logo;
    /**
     * Stays null until setViewModel is called; getViewModel returns it as stored.
     */
    @Bindable
    protected MainActivityViewModel mViewModel;

    /**
     * The five views are passed in already found by the subclass; _localFieldCount is its number
     * of observable slots.
     */
    protected MainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout bottomBar, TextView browserText, CoordinatorLayout coordinator,
            FrameLayout fragmentContainer, ImageView logo) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomBar = bottomBar;
        this.browserText = browserText;
        this.coordinator = coordinator;
        this.fragmentContainer = fragmentContainer;
        this.logo = logo;
    }

    public abstract void setViewModel(@Nullable MainActivityViewModel viewModel);

    @Nullable
    public MainActivityViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root and attachToRoot mean the same as in LayoutInflater.inflate.
        return ViewDataBinding.inflateInternal(inflater, R.layout.main_activity, root, attachToRoot, component);
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The view is inflated with no parent and is not attached, so the caller must place the
        // root itself.
        return ViewDataBinding.inflateInternal(inflater, R.layout.main_activity, null, false, component);
    }

    public static MainActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MainActivityBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id selects the binding class for the view; the result is cast to this type.
        return (MainActivityBinding)bind(component, view, R.layout.main_activity);
    }
}
