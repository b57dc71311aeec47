/*
 * Declares the binding for the top_bar layout. It exposes the AppBarLayout and the Toolbar and
 * holds the TopBar view model, which subclasses set. The static inflate and bind methods go
 * through ViewDataBinding with R.layout.top_bar, and the overloads without a component argument
 * pass DataBindingUtil's default component.
 */
package com.belritra.enterprisebrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.belritra.enterprisebrowser.R;
import com.belritra.enterprisebrowser.view.TopBar;

public abstract class TopBarBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout actionBar;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Bindable, so notifyPropertyChanged on its id tells observers the view model changed.
   */
  @Bindable
  protected TopBar mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass may register.
   */
  protected TopBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout actionBar, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBar = actionBar;
    this.toolbar = toolbar;
  }

  public abstract void setViewModel(@Nullable TopBar viewModel);

  @Nullable
  public TopBar getViewModel() {
    return mViewModel;
  }

  /**
   * root supplies layout parameters; the view is added to it only when attachToRoot is true.
   */
  @NonNull
  public static TopBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TopBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TopBarBinding>inflateInternal(inflater, R.layout.top_bar, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the new view is not attached anywhere.
   */
  @NonNull
  public static TopBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TopBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<TopBarBinding>inflateInternal(inflater, R.layout.top_bar, null, false, component);
  }

  /**
   * view must be the root of a top_bar layout; the result is cast to this type.
   */
  public static TopBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TopBarBinding bind(@NonNull View view, @Nullable Object component) {
    return (TopBarBinding)bind(component, view, R.layout.top_bar);
  }
}
