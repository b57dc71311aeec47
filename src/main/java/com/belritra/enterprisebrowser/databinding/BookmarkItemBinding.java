package com.belritra.enterprisebrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belritra.enterprisebrowser.R;
import com.belritra.enterprisebrowser.view.bookmarks.BookmarksHolder;

/**
 * Typed access to the bookmark_item layout, one row of the bookmarks list. Its model is the row's
 * BookmarksHolder.
 */
public abstract class BookmarkItemBinding extends ViewDataBinding {
  @Bindable
  protected BookmarksHolder mViewModel;

  protected BookmarkItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Implementations accept null, which leaves the row's texts empty.
   */
  public abstract void setViewModel(@Nullable BookmarksHolder viewModel);

  @Nullable
  public BookmarksHolder getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static BookmarkItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BookmarkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent, so the list gives the row its layout parameters.
    return ViewDataBinding.<BookmarkItemBinding>inflateInternal(inflater, R.layout.bookmark_item, null, false, component);
  }
}
