/*
 * Gives typed access to the bottom_bar layout's views and holds a bindable BottomBar view model.
 * The views are four ImageButtons named back, forward, home and logout, a ConstraintLayout and a
 * FrameLayout. The subclass passes the looked-up views to the constructor, which keeps them in
 * final fields, so callers can attach listeners to them directly. The inflate and bind overloads
 * without a component fill in DataBindingUtil.getDefaultComponent() and forward to deprecated
 * versions that pass R.layout.bottom_bar to ViewDataBinding.
 */
package com.belritra.enterprisebrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belritra.enterprisebrowser.R;
import com.belritra.enterprisebrowser.view.BottomBar;

public abstract class BottomBarBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton buttonBack;

  @NonNull
  public final ImageButton buttonForward;

  @NonNull
  public final ImageButton buttonHome;

  @NonNull
  public final ImageButton buttonLogout;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final FrameLayout refreshClearContainer;

  /**
   * Protected so the subclass's setViewModel can assign it; getViewModel returns the last value
   * stored, or null.
   */
  @Bindable
  protected BottomBar mViewModel;

  /**
   * Argument order must match the subclass's call, because the four ImageButtons share a type and
   * a swap would still compile.
   */
  protected BottomBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton buttonBack, ImageButton buttonForward, ImageButton buttonHome,
      ImageButton buttonLogout, ConstraintLayout constraint, FrameLayout refreshClearContainer) {
    // The base class is set up first, as Java requires, before the six view references are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonBack = buttonBack;
    this.buttonForward = buttonForward;
    this.buttonHome = buttonHome;
    this.buttonLogout = buttonLogout;
    this.constraint = constraint;
    this.refreshClearContainer = refreshClearContainer;
  }

  public abstract void setViewModel(@Nullable BottomBar viewModel);

  @Nullable
  public BottomBar getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static BottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component; the deprecated four-argument overload does the actual
    // inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is false, root only provides layout params and the inflated view is not
    // added to it.
    return ViewDataBinding.<BottomBarBinding>inflateInternal(inflater, R.layout.bottom_bar, root, attachToRoot, component);
  }

  @NonNull
  public static BottomBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the returned root view is detached and has no parent layout params.
    return ViewDataBinding.<BottomBarBinding>inflateInternal(inflater, R.layout.bottom_bar, null, false, component);
  }

  public static BottomBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomBarBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from bottom_bar, the layout id used for the lookup.
    return (BottomBarBinding)bind(component, view, R.layout.bottom_bar);
  }
}
