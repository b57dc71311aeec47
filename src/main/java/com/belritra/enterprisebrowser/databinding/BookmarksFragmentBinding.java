/*
 * Gives typed access to the views of the bookmarks_fragment layout and holds a bindable
 * BookmarksFragment used as its view model. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.bookmarks_fragment, and every bind overload ends
 * in ViewDataBinding.bind with the same layout. The overloads without a component argument fill in
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated ones. A concrete subclass
 * supplies the view references to the constructor and decides what setViewModel does; getViewModel
 * only returns the stored field.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belritra.enterprisebrowser.R;
import com.belritra.enterprisebrowser.view.bookmarks.BookmarksFragment;

public abstract class BookmarksFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Protected so the subclass's setViewModel can assign it and its binding pass can read it.
   */
  @Bindable
  protected BookmarksFragment mViewModel;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass may register
   * change listeners for.
   */
  protected BookmarksFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, SwipeRefreshLayout swipeRefresh) {
    // The base class must be set up before the view fields are assigned, because Java requires
    // super first.
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  public abstract void setViewModel(@Nullable BookmarksFragment viewModel);

  @Nullable
  public BookmarksFragment getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static BookmarksFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BookmarksFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a parent and attachToRoot false, the parent's layout params apply to the new view but
    // it is not added to the parent.
    return ViewDataBinding.<BookmarksFragmentBinding>inflateInternal(inflater, R.layout.bookmarks_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static BookmarksFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BookmarksFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated root gets no parent layout params and stays detached.
    return ViewDataBinding.<BookmarksFragmentBinding>inflateInternal(inflater, R.layout.bookmarks_fragment, null, false, component);
  }

  public static BookmarksFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BookmarksFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from bookmarks_fragment, since the lookup is
    // keyed by that layout id.
    return (BookmarksFragmentBinding)bind(component, view, R.layout.bookmarks_fragment);
  }
}
