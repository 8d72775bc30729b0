/*
 * Wraps the include_bottom_nav layout. inflate loads it, and bind finds the bottom navigation view
 * by ID beneath the LinearLayout root. The root is exposed both through getRoot and as the
 * container field.
 */
package com.beldadex.universalremote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldadex.universalremote.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class IncludeBottomNavBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavBar;

  @NonNull
  public final LinearLayout llBottomNavContainer;

  private IncludeBottomNavBinding(@NonNull LinearLayout rootView,
      @NonNull BottomNavigationView bottomNavBar, @NonNull LinearLayout llBottomNavContainer) {
    this.rootView = rootView;
    this.bottomNavBar = bottomNavBar;
    this.llBottomNavContainer = llBottomNavContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeBottomNavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeBottomNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root for bind. Attaching happens below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.include_bottom_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeBottomNavBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      // The only ID looked up, so it is the only name the error below can report.
      id = R.id.bottom_nav_bar;
      BottomNavigationView bottomNavBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavBar == null) {
        break missingId;
      }

      // Not looked up by ID. The container is the root view itself, so this field and getRoot
      // refer to the same LinearLayout.
      LinearLayout llBottomNavContainer = (LinearLayout) rootView;

      return new IncludeBottomNavBinding((LinearLayout) rootView, bottomNavBar,
          llBottomNavContainer);
    }
    // Reached only when bottom_nav_bar is absent. The message then ends in id/bottom_nav_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
