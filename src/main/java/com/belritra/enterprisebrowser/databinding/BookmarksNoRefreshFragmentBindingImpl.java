/*
 * Wires the RecyclerView of bookmarks_no_refresh_fragment and tracks a pending-work flag, with no
 * bound expressions to evaluate. The constructor maps a single view, the root RecyclerView, and
 * calls invalidateAll. executeBindings then only clears mDirtyFlags. setViewModel stores the value
 * without notifying or scheduling a rebind, and onFieldChange always reports no change.
 */
package com.belritra.enterprisebrowser.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class BookmarksNoRefreshFragmentBindingImpl extends BookmarksNoRefreshFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  private long mDirtyFlags = -1L;
  public BookmarksNoRefreshFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }
  private BookmarksNoRefreshFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observable fields are declared, matching onFieldChange, which always returns false.
    super(bindingComponent, root, 0
        , (androidx.recyclerview.widget.RecyclerView) bindings[0]
        );
    this.recyclerView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the only flag bit; hasPendingBindings stays true until executeBindings zeroes it.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Id 1 is accepted even though storing the model triggers no view update.
    if (1 == variableId) {
      setViewModel((com.belritra.enterprisebrowser.view.bookmarks.BookmarksFragment) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable com.belritra.enterprisebrowser.view.bookmarks.BookmarksFragment ViewModel) {
    this.mViewModel = ViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
