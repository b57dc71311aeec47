/*
 * Gives typed access to the bookmarks_no_refresh_fragment layout, which exposes only a
 * RecyclerView, and holds a bindable BookmarksFragment view model. Inflation and binding follow
 * one overload chain: the inflate and bind versions without a component fill in
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated versions. Those pass
 * R.layout.bookmarks_no_refresh_fragment to ViewDataBinding. The subclass decides what
 * setViewModel does with the value.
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
import androidx.recyclerview.widget.RecyclerView;

import com.belritra.enterprisebrowser.R;
import com.belritra.enterprisebrowser.view.bookmarks.BookmarksFragment;

public abstract class BookmarksNoRefreshFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Protected so the subclass can assign it; getViewModel returns whatever was last stored, or
   * null.
   */
  @Bindable
  protected BookmarksFragment mViewModel;

  /**
   * The local field count sizes the base class's table of observable-field listeners.
   */
  protected BookmarksNoRefreshFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  /**
   * Abstract so the subclass controls whether setting the model schedules a rebind.
   */
  public abstract void setViewModel(@Nullable BookmarksFragment viewModel);

  @Nullable
  public BookmarksFragment getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static BookmarksNoRefreshFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BookmarksNoRefreshFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, the parent only supplies layout params and the view is not added
    // to it.
    return ViewDataBinding.<BookmarksNoRefreshFragmentBinding>inflateInternal(inflater, R.layout.bookmarks_no_refresh_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static BookmarksNoRefreshFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BookmarksNoRefreshFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root is detached and has no parent layout params.
    return ViewDataBinding.<BookmarksNoRefreshFragmentBinding>inflateInternal(inflater, R.layout.bookmarks_no_refresh_fragment, null, false, component);
  }

  public static BookmarksNoRefreshFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BookmarksNoRefreshFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view came from bookmarks_no_refresh_fragment, the layout id the lookup
    // is keyed by.
    return (BookmarksNoRefreshFragmentBinding)bind(component, view, R.layout.bookmarks_no_refresh_fragment);
  }
}
