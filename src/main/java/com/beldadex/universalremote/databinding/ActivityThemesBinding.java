/*
 * Gives typed access to the views of the activity_themes layout. inflate loads the layout and
 * passes its root to bind. bind looks up the unlock button, the three theme radio buttons, their
 * radio group and the toolbar by ID, and hands them to the private constructor, which stores them
 * in final fields. The fields and getRoot then point into that one inflated tree.
 */
package com.beldadex.universalremote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldadex.universalremote.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityThemesBinding implements ViewBinding {
  /**
   * The view that bind was given. bind casts it to ConstraintLayout, so a layout with any other
   * root type fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnUnlockAccent;

  @NonNull
  public final RadioButton rbThemeDark;

  @NonNull
  public final RadioButton rbThemeLight;

  @NonNull
  public final RadioButton rbThemeSystem;

  @NonNull
  public final RadioGroup rgThemeModes;

  @NonNull
  public final Toolbar toolbarThemes;

  private ActivityThemesBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnUnlockAccent, @NonNull RadioButton rbThemeDark,
      @NonNull RadioButton rbThemeLight, @NonNull RadioButton rbThemeSystem,
      @NonNull RadioGroup rgThemeModes, @NonNull Toolbar toolbarThemes) {
    this.rootView = rootView;
    this.btnUnlockAccent = btnUnlockAccent;
    this.rbThemeDark = rbThemeDark;
    this.rbThemeLight = rbThemeLight;
    this.rbThemeSystem = rbThemeSystem;
    this.rgThemeModes = rgThemeModes;
    this.toolbarThemes = toolbarThemes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityThemesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThemesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent, which is
    // what bind needs. A given parent still supplies layout params. Attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.activity_themes, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true and dereferences parent, so a caller that asks to
      // attach must pass a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThemesBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      // Views are checked in this order and id holds the one last tried, so only the first absent
      // view is reported.
      id = R.id.btn_unlock_accent;
      MaterialButton btnUnlockAccent = ViewBindings.findChildViewById(rootView, id);
      if (btnUnlockAccent == null) {
        break missingId;
      }

      id = R.id.rb_theme_dark;
      RadioButton rbThemeDark = ViewBindings.findChildViewById(rootView, id);
      if (rbThemeDark == null) {
        break missingId;
      }

      id = R.id.rb_theme_light;
      RadioButton rbThemeLight = ViewBindings.findChildViewById(rootView, id);
      if (rbThemeLight == null) {
        break missingId;
      }

      id = R.id.rb_theme_system;
      RadioButton rbThemeSystem = ViewBindings.findChildViewById(rootView, id);
      if (rbThemeSystem == null) {
        break missingId;
      }

      id = R.id.rg_theme_modes;
      RadioGroup rgThemeModes = ViewBindings.findChildViewById(rootView, id);
      if (rgThemeModes == null) {
        break missingId;
      }

      id = R.id.toolbar_themes;
      Toolbar toolbarThemes = ViewBindings.findChildViewById(rootView, id);
      if (toolbarThemes == null) {
        break missingId;
      }

      return new ActivityThemesBinding((ConstraintLayout) rootView, btnUnlockAccent, rbThemeDark,
          rbThemeLight, rbThemeSystem, rgThemeModes, toolbarThemes);
    }
    // getResourceName turns the int ID into a package:type/entry name. For example, a missing
    // rb_theme_dark gives a message ending in id/rb_theme_dark.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
