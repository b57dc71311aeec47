/*
 * Keeps a TextView in the bookmarks_fragment layout showing the view model's project name. The
 * constructor maps the layout's four views into an array, hands the RecyclerView and
 * SwipeRefreshLayout to the parent, and calls invalidateAll to schedule a first pass. A new view
 * model, or a change in its projectName ObservableField, sets bits in mDirtyFlags. executeBindings
 * takes and clears those bits under the object's lock, re-registers the listener on the current
 * projectName field and writes its value to the TextView.
 */
package com.belritra.enterprisebrowser.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belritra.enterprisebrowser.R;

public class BookmarksFragmentBindingImpl extends BookmarksFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Array slots 2 and 3 go to the views found by id; slots 0 and 1 hold the root LinearLayout
    // and the TextView.
    sViewsWithIds.put(R.id.swipe_refresh, 2);
    sViewsWithIds.put(R.id.recycler_view, 3);
  }
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @NonNull
  private final android.widget.TextView mboundView1;

  /**
   * Bit 0x1 marks a projectName change, 0x2 a new view model and 0x4 a full invalidation; starting
   * at -1 keeps every bit set until the constructor's invalidateAll runs.
   */
  private long mDirtyFlags = -1L;
  public BookmarksFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private BookmarksFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One observable field slot is declared; slot 0 is used for projectName.
    super(bindingComponent, root, 1
        , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.TextView) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigning instead of OR-ing replaces pending bits with the full-rebind bit, which
        // executeBindings still catches through its 0x7 mask.
        mDirtyFlags = 0x4L;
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
    // Id 1 is the only variable this binding accepts; any other id returns false so the caller can
    // tell it was ignored.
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
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    // Property id 1 is reported to listeners on this binding before the rebind is requested.
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // The unchecked cast is sound because executeBindings registers slot 0 only with the
        // projectName field.
        return onChangeViewModelProjectName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelProjectName(androidx.databinding.ObservableField<java.lang.String> ViewModelProjectName, int fieldId) {
    // fieldId 0 signals the whole field changed, which ObservableField.set reports; other ids
    // leave the flags untouched and return false.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and zeroing under the lock means a change arriving mid-pass sets fresh bits and
      // gets another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.belritra.enterprisebrowser.view.bookmarks.BookmarksFragment viewModel = mViewModel;
    java.lang.String viewModelProjectName = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelProjectName1 = null;

    if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.projectName
                    viewModelProjectName1 = viewModel.getProjectName();
                }
        // Runs even when the field is null, so a listener left on a previous view model's field is
        // dropped.
        updateRegistration(0, viewModelProjectName1);


                if (viewModelProjectName1 != null) {
                    // read viewModel.projectName.get()
                    viewModelProjectName = viewModelProjectName1.get();
                }
    }
    if ((dirtyFlags & 0x7L) != 0) {

        // With a null view model or field, viewModelProjectName stays null and is passed to
        // setText as-is.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, viewModelProjectName);
    }
  }
}
