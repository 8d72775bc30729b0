/*
 * Gives typed access to the views of the activity_touchpad layout. inflate loads the layout and
 * hands its root to bind. bind finds fifteen child views by ID in a fixed order and calls the
 * private constructor only when all are present, so a binding is never partly filled. A layout
 * change that drops or renames any of these IDs makes bind throw. The screen then reads the public
 * fields and shows getRoot.
 */
package com.beldadex.universalremote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldadex.universalremote.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;

public final class ActivityTouchpadBinding implements ViewBinding {
  /**
   * The outermost view of the tree. Every public field below is a view that bind found beneath it
   * by ID.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnModeAir;

  @NonNull
  public final MaterialButton btnModeTouchpad;

  @NonNull
  public final MaterialButton btnTouchpadBack;

  @NonNull
  public final MaterialButton btnTouchpadHome;

  @NonNull
  public final MaterialButton btnTouchpadVolDown;

  @NonNull
  public final MaterialButton btnTouchpadVolUp;

  @NonNull
  public final MaterialCardView cvTouchpadSurface;

  @NonNull
  public final FrameLayout flTouchpadTouchArea;

  @NonNull
  public final LinearLayout llSensitivity;

  @NonNull
  public final LinearLayout llTouchpadQuickControls;

  @NonNull
  public final SeekBar sbTouchpadSensitivity;

  @NonNull
  public final MaterialButtonToggleGroup tgTouchpadMode;

  @NonNull
  public final Toolbar toolbarTouchpad;

  @NonNull
  public final TextView tvTouchpadHint;

  @NonNull
  public final TextView tvTouchpadSensitivity;

  /**
   * Private, so instances come only from bind, which has already confirmed that every argument was
   * found. The constructor only assigns and runs no checks of its own.
   */
  private ActivityTouchpadBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnModeAir, @NonNull MaterialButton btnModeTouchpad,
      @NonNull MaterialButton btnTouchpadBack, @NonNull MaterialButton btnTouchpadHome,
      @NonNull MaterialButton btnTouchpadVolDown, @NonNull MaterialButton btnTouchpadVolUp,
      @NonNull MaterialCardView cvTouchpadSurface, @NonNull FrameLayout flTouchpadTouchArea,
      @NonNull LinearLayout llSensitivity, @NonNull LinearLayout llTouchpadQuickControls,
      @NonNull SeekBar sbTouchpadSensitivity, @NonNull MaterialButtonToggleGroup tgTouchpadMode,
      @NonNull Toolbar toolbarTouchpad, @NonNull TextView tvTouchpadHint,
      @NonNull TextView tvTouchpadSensitivity) {
    this.rootView = rootView;
    this.btnModeAir = btnModeAir;
    this.btnModeTouchpad = btnModeTouchpad;
    this.btnTouchpadBack = btnTouchpadBack;
    this.btnTouchpadHome = btnTouchpadHome;
    this.btnTouchpadVolDown = btnTouchpadVolDown;
    this.btnTouchpadVolUp = btnTouchpadVolUp;
    this.cvTouchpadSurface = cvTouchpadSurface;
    this.flTouchpadTouchArea = flTouchpadTouchArea;
    this.llSensitivity = llSensitivity;
    this.llTouchpadQuickControls = llTouchpadQuickControls;
    this.sbTouchpadSensitivity = sbTouchpadSensitivity;
    this.tgTouchpadMode = tgTouchpadMode;
    this.toolbarTouchpad = toolbarTouchpad;
    this.tvTouchpadHint = tvTouchpadHint;
    this.tvTouchpadSensitivity = tvTouchpadSensitivity;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, so callers get the layout type
   * without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTouchpadBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTouchpadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root itself; passing true would return the parent
    // instead, which bind could not use. A given parent still supplies layout params, and
    // attaching happens separately below.
    View root = inflater.inflate(R.layout.activity_touchpad, parent, false);
    if (attachToParent) {
      // Dereferences parent, so attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTouchpadBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      // Lookups run in declaration order and id is updated before each one. When the loop breaks,
      // id names the first view that is missing, and views after it are not checked.
      id = R.id.btn_mode_air;
      MaterialButton btnModeAir = ViewBindings.findChildViewById(rootView, id);
      if (btnModeAir == null) {
        break missingId;
      }

      id = R.id.btn_mode_touchpad;
      MaterialButton btnModeTouchpad = ViewBindings.findChildViewById(rootView, id);
      if (btnModeTouchpad == null) {
        break missingId;
      }

      id = R.id.btn_touchpad_back;
      MaterialButton btnTouchpadBack = ViewBindings.findChildViewById(rootView, id);
      if (btnTouchpadBack == null) {
        break missingId;
      }

      id = R.id.btn_touchpad_home;
      MaterialButton btnTouchpadHome = ViewBindings.findChildViewById(rootView, id);
      if (btnTouchpadHome == null) {
        break missingId;
      }

      id = R.id.btn_touchpad_vol_down;
      MaterialButton btnTouchpadVolDown = ViewBindings.findChildViewById(rootView, id);
      if (btnTouchpadVolDown == null) {
        break missingId;
      }

      id = R.id.btn_touchpad_vol_up;
      MaterialButton btnTouchpadVolUp = ViewBindings.findChildViewById(rootView, id);
      if (btnTouchpadVolUp == null) {
        break missingId;
      }

      id = R.id.cv_touchpad_surface;
      MaterialCardView cvTouchpadSurface = ViewBindings.findChildViewById(rootView, id);
      if (cvTouchpadSurface == null) {
        break missingId;
      }

      id = R.id.fl_touchpad_touch_area;
      FrameLayout flTouchpadTouchArea = ViewBindings.findChildViewById(rootView, id);
      if (flTouchpadTouchArea == null) {
        break missingId;
      }

      id = R.id.ll_sensitivity;
      LinearLayout llSensitivity = ViewBindings.findChildViewById(rootView, id);
      if (llSensitivity == null) {
        break missingId;
      }

      id = R.id.ll_touchpad_quick_controls;
      LinearLayout llTouchpadQuickControls = ViewBindings.findChildViewById(rootView, id);
      if (llTouchpadQuickControls == null) {
        break missingId;
      }

      id = R.id.sb_touchpad_sensitivity;
      SeekBar sbTouchpadSensitivity = ViewBindings.findChildViewById(rootView, id);
      if (sbTouchpadSensitivity == null) {
        break missingId;
      }

      id = R.id.tg_touchpad_mode;
      // findChildViewById is generic, so the cast to MaterialButtonToggleGroup happens at this
      // assignment. A view of another type under this ID throws ClassCastException.
      MaterialButtonToggleGroup tgTouchpadMode = ViewBindings.findChildViewById(rootView, id);
      if (tgTouchpadMode == null) {
        break missingId;
      }

      id = R.id.toolbar_touchpad;
      Toolbar toolbarTouchpad = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTouchpad == null) {
        break missingId;
      }

      id = R.id.tv_touchpad_hint;
      TextView tvTouchpadHint = ViewBindings.findChildViewById(rootView, id);
      if (tvTouchpadHint == null) {
        break missingId;
      }

      id = R.id.tv_touchpad_sensitivity;
      TextView tvTouchpadSensitivity = ViewBindings.findChildViewById(rootView, id);
      if (tvTouchpadSensitivity == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups have succeeded. The cast requires the layout root
      // to be a ConstraintLayout.
      return new ActivityTouchpadBinding((ConstraintLayout) rootView, btnModeAir, btnModeTouchpad,
          btnTouchpadBack, btnTouchpadHome, btnTouchpadVolDown, btnTouchpadVolUp, cvTouchpadSurface,
          flTouchpadTouchArea, llSensitivity, llTouchpadQuickControls, sbTouchpadSensitivity,
          tgTouchpadMode, toolbarTouchpad, tvTouchpadHint, tvTouchpadSensitivity);
    }
    // Only the break path reaches here. For example, if tv_touchpad_hint is absent, id still holds
    // R.id.tv_touchpad_hint, and the message ends in id/tv_touchpad_hint.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
