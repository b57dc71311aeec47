/*
 * Abstract data binding for the acknowledgements layout. Subclasses supply setViewModel. Both
 * inflate methods end in ViewDataBinding.inflateInternal with no parent view.
 */
package com.belritra.enterprisebrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belritra.enterprisebrowser.R;
import com.belritra.enterprisebrowser.viewmodel.AcknowledgementsFragmentViewModel;

/**
 * Typed access to the acknowledgements_fragment layout. It has no views with ids and holds the
 * AcknowledgementsFragmentViewModel whose notice text the layout shows.
 */
public abstract class AcknowledgementsFragmentBinding extends ViewDataBinding {
  /**
   * Null until setViewModel runs; getViewModel returns whatever was last stored.
   */
  @Bindable
  protected AcknowledgementsFragmentViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable fields the subclass watches, as it passes to this
   * constructor.
   */
  protected AcknowledgementsFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Implementations accept null, which leaves the text empty.
   */
  public abstract void setViewModel(@Nullable AcknowledgementsFragmentViewModel viewModel);

  @Nullable
  public AcknowledgementsFragmentViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static AcknowledgementsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses DataBindingUtil's default component, so callers need not supply one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AcknowledgementsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attach false leaves the inflated root detached, so the caller must add it
    // to a view hierarchy.
    return ViewDataBinding.<AcknowledgementsFragmentBinding>inflateInternal(inflater, R.layout.acknowledgements_fragment, null, false, component);
  }
}
