/*
 * Turns an inflated layout's resource id into the matching binding object. getDataBinder first
 * translates the resource id into a small internal index (1 to 13) through a static
 * SparseIntArray, then switches on that index. Each case checks the root view's tag against the
 * one string expected for that layout and builds the binding from the given component and root
 * view. The table is filled once in the static initializer and is only read afterwards. An id
 * missing from the table gives null, a root with no tag gives a RuntimeException, and a tag that
 * does not match gives an IllegalArgumentException.
 */
package com.belritra.enterprisebrowser;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.belritra.enterprisebrowser.databinding.AboutFragmentBindingImpl;
import com.belritra.enterprisebrowser.databinding.AcknowledgementsFragmentBindingImpl;
import com.belritra.enterprisebrowser.databinding.AuthDialogBindingImpl;
import com.belritra.enterprisebrowser.databinding.BookmarkItemBindingImpl;
import com.belritra.enterprisebrowser.databinding.BookmarksFragmentBindingImpl;
import com.belritra.enterprisebrowser.databinding.BookmarksNoRefreshFragmentBindingImpl;
import com.belritra.enterprisebrowser.databinding.BottomBarBindingImpl;
import com.belritra.enterprisebrowser.databinding.LoginFragmentBindingImpl;
import com.belritra.enterprisebrowser.databinding.MainActivityBindingImpl;
import com.belritra.enterprisebrowser.databinding.ProgressBarBindingImpl;
import com.belritra.enterprisebrowser.databinding.SignInDialogBindingImpl;
import com.belritra.enterprisebrowser.databinding.SwitchProjectFragmentBindingImpl;
import com.belritra.enterprisebrowser.databinding.TopBarBindingImpl;

/**
 * Maps each data-binding layout of the app to its binding class. The root view's tag names the
 * layout it was inflated from, and a root with another tag is refused.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Indices start at 1 because SparseIntArray.get returns 0 for a key it does not hold, so 0 is
   * free to mean "unknown layout". Each constant must appear both in a put in the static block and
   * in a case of the switch in getDataBinder.
   */
  private static final int LAYOUT_ABOUTFRAGMENT = 1;

  private static final int LAYOUT_ACKNOWLEDGEMENTSFRAGMENT = 2;

  private static final int LAYOUT_AUTHDIALOG = 3;

  private static final int LAYOUT_BOOKMARKITEM = 4;

  private static final int LAYOUT_BOOKMARKSFRAGMENT = 5;

  private static final int LAYOUT_BOOKMARKSNOREFRESHFRAGMENT = 6;

  private static final int LAYOUT_BOTTOMBAR = 7;

  private static final int LAYOUT_LOGINFRAGMENT = 8;

  private static final int LAYOUT_MAINACTIVITY = 9;

  private static final int LAYOUT_PROGRESSBAR = 10;

  private static final int LAYOUT_SIGNINDIALOG = 11;

  private static final int LAYOUT_SWITCHPROJECTFRAGMENT = 12;

  private static final int LAYOUT_TOPBAR = 13;

  /**
   * Keys are R.layout resource ids and values are the internal indices above. The initial capacity
   * of 13 matches the number of puts below. Adding a layout means adding a constant, a put and a
   * case together.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

  static {
    // This block runs once when the class loads, before any call to getDataBinder, so the table is
    // already complete whenever it is read.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belritra.enterprisebrowser.R.layout.about_fragment, LAYOUT_ABOUTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belritra.enterprisebrowser.R.layout.acknowledgements_fragment, LAYOUT_ACKNOWLEDGEMENTSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belritra.enterprisebrowser.R.layout.auth_dialog, LAYOUT_AUTHDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belritra.enterprisebrowser.R.layout.bookmark_item, LAYOUT_BOOKMARKITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belritra.enterprisebrowser.R.layout.bookmarks_fragment, LAYOUT_BOOKMARKSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belritra.enterprisebrowser.R.layout.bookmarks_no_refresh_fragment, LAYOUT_BOOKMARKSNOREFRESHFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belritra.enterprisebrowser.R.layout.bottom_bar, LAYOUT_BOTTOMBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belritra.enterprisebrowser.R.layout.login_fragment, LAYOUT_LOGINFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belritra.enterprisebrowser.R.layout.main_activity, LAYOUT_MAINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belritra.enterprisebrowser.R.layout.progress_bar, LAYOUT_PROGRESSBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belritra.enterprisebrowser.R.layout.sign_in_dialog, LAYOUT_SIGNINDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belritra.enterprisebrowser.R.layout.switch_project_fragment, LAYOUT_SWITCHPROJECTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.belritra.enterprisebrowser.R.layout.top_bar, LAYOUT_TOPBAR);
  }

  /**
   * Example: a layoutId of R.layout.top_bar maps to 13. With a root tag of "layout/top_bar_0" the
   * method returns a new TopBarBindingImpl; with any other non-null tag it throws an
   * IllegalArgumentException that quotes the tag it received.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // 0 means the layout is not a data-binding layout of this app; another mapper may know it.
    if(localizedLayoutId > 0) {
      // The tag is checked before the switch, so a root with no tag fails the same way for every
      // known layout. For an unknown id the tag is never read.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns or throws, so no case falls into the next one. Because the table
      // only ever yields 1 to 13, a nonzero index always hits a case.
      switch(localizedLayoutId) {
        case  LAYOUT_ABOUTFRAGMENT: {
          // Comparing through the literal's equals means a tag that is not a String fails the
          // check instead of throwing a ClassCastException.
          if ("layout/about_fragment_0".equals(tag)) {
            return new AboutFragmentBindingImpl(component, view);
          }
          // The message includes the received tag, which shows which layout the root actually came
          // from.
          throw new IllegalArgumentException("The tag for about_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACKNOWLEDGEMENTSFRAGMENT: {
          if ("layout/acknowledgements_fragment_0".equals(tag)) {
            return new AcknowledgementsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for acknowledgements_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_AUTHDIALOG: {
          if ("layout/auth_dialog_0".equals(tag)) {
            return new AuthDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for auth_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_BOOKMARKITEM: {
          if ("layout/bookmark_item_0".equals(tag)) {
            return new BookmarkItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bookmark_item is invalid. Received: " + tag);
        }
        case  LAYOUT_BOOKMARKSFRAGMENT: {
          if ("layout/bookmarks_fragment_0".equals(tag)) {
            return new BookmarksFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bookmarks_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_BOOKMARKSNOREFRESHFRAGMENT: {
          if ("layout/bookmarks_no_refresh_fragment_0".equals(tag)) {
            return new BookmarksNoRefreshFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bookmarks_no_refresh_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMBAR: {
          if ("layout/bottom_bar_0".equals(tag)) {
            return new BottomBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGINFRAGMENT: {
          if ("layout/login_fragment_0".equals(tag)) {
            return new LoginFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for login_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MAINACTIVITY: {
          if ("layout/main_activity_0".equals(tag)) {
            return new MainActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for main_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_PROGRESSBAR: {
          if ("layout/progress_bar_0".equals(tag)) {
            return new ProgressBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for progress_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_SIGNINDIALOG: {
          if ("layout/sign_in_dialog_0".equals(tag)) {
            return new SignInDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sign_in_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_SWITCHPROJECTFRAGMENT: {
          if ("layout/switch_project_fragment_0".equals(tag)) {
            return new SwitchProjectFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for switch_project_fragment is invalid. Received: " + tag);
        }
        // This is the last of the 13 cases, and it follows the same pattern: exactly one accepted
        // tag, the layout name with "_0" appended.
        case  LAYOUT_TOPBAR: {
          if ("layout/top_bar_0".equals(tag)) {
            return new TopBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for top_bar is invalid. Received: " + tag);
        }
      }
    }
    // Only reached when the lookup gave 0, because every case in the switch returns or throws.
    return null;
  }
}
