/*
 * Wraps the home screen layout so callers get typed references to its views instead of looking
 * each ID up themselves. Either inflate overload or bind is the entry point. inflate builds the
 * view tree from R.layout.activity_home and hands its root to bind. bind looks up each required
 * child by ID, stops at the first one absent, and otherwise passes the root and all found views to
 * the private constructor. The resulting instance holds fixed references into that one tree, and
 * getRoot returns its top ConstraintLayout for the caller to display.
 */
package com.beldadex.universalremote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldadex.universalremote.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * Every view field is final and set once in the constructor, which only bind calls, so a binding
 * object never holds a missing view.
 */
public final class ActivityHomeBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot as ViewBinding requires; it is the same object bind
   * received, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavHome;

  @NonNull
  public final MaterialCardView btnHomeAppDisney;

  @NonNull
  public final MaterialCardView btnHomeAppNetflix;

  @NonNull
  public final MaterialCardView btnHomeAppPrime;

  @NonNull
  public final MaterialCardView btnHomeAppYoutube;

  @NonNull
  public final MaterialButton btnHomeConnectTv;

  @NonNull
  public final MaterialButton btnHomeDisconnectTv;

  @NonNull
  public final TextView btnHomeManageDevices;

  @NonNull
  public final ImageView btnHomeSettings;

  @NonNull
  public final MaterialCardView cardShortcutAirMouse;

  @NonNull
  public final MaterialCardView cardShortcutCast;

  @NonNull
  public final MaterialCardView cardShortcutKeyboard;

  @NonNull
  public final MaterialCardView cardShortcutMirror;

  @NonNull
  public final MaterialCardView cardShortcutRemote;

  @NonNull
  public final MaterialCardView cardShortcutTouchpad;

  @NonNull
  public final MaterialCardView cardShortcutVoice;

  @NonNull
  public final ConstraintLayout clHeader;

  @NonNull
  public final MaterialCardView cvConnectionStatus;

  @NonNull
  public final FrameLayout flBannerContainer;

  @NonNull
  public final FrameLayout flNativeAdContainer;

  @NonNull
  public final ImageView ivHeroTv;

  @NonNull
  public final ImageView ivHomeLogo;

  @NonNull
  public final ImageView ivQuickCastIcon;

  @NonNull
  public final RecyclerView rvHomeSavedDevices;

  @NonNull
  public final TextView tvActiveDeviceDetails;

  @NonNull
  public final TextView tvActiveStatus;

  @NonNull
  public final TextView tvHomeNoSaved;

  @NonNull
  public final TextView tvHomeSubtitle;

  @NonNull
  public final TextView tvHomeTitle;

  @NonNull
  public final TextView tvSavedHeader;

  @NonNull
  public final TextView tvTapToLaunch;

  @NonNull
  public final View viewBottomNavDivider;

  @NonNull
  public final View viewStatusIndicator;

  /**
   * Private so that bind is the only way in; it stores each argument as given without checking,
   * relying on bind to have already rejected nulls.
   */
  private ActivityHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView bottomNavHome, @NonNull MaterialCardView btnHomeAppDisney,
      @NonNull MaterialCardView btnHomeAppNetflix, @NonNull MaterialCardView btnHomeAppPrime,
      @NonNull MaterialCardView btnHomeAppYoutube, @NonNull MaterialButton btnHomeConnectTv,
      @NonNull MaterialButton btnHomeDisconnectTv, @NonNull TextView btnHomeManageDevices,
      @NonNull ImageView btnHomeSettings, @NonNull MaterialCardView cardShortcutAirMouse,
      @NonNull MaterialCardView cardShortcutCast, @NonNull MaterialCardView cardShortcutKeyboard,
      @NonNull MaterialCardView cardShortcutMirror, @NonNull MaterialCardView cardShortcutRemote,
      @NonNull MaterialCardView cardShortcutTouchpad, @NonNull MaterialCardView cardShortcutVoice,
      @NonNull ConstraintLayout clHeader, @NonNull MaterialCardView cvConnectionStatus,
      @NonNull FrameLayout flBannerContainer, @NonNull FrameLayout flNativeAdContainer,
      @NonNull ImageView ivHeroTv, @NonNull ImageView ivHomeLogo,
      @NonNull ImageView ivQuickCastIcon, @NonNull RecyclerView rvHomeSavedDevices,
      @NonNull TextView tvActiveDeviceDetails, @NonNull TextView tvActiveStatus,
      @NonNull TextView tvHomeNoSaved, @NonNull TextView tvHomeSubtitle,
      @NonNull TextView tvHomeTitle, @NonNull TextView tvSavedHeader,
      @NonNull TextView tvTapToLaunch, @NonNull View viewBottomNavDivider,
      @NonNull View viewStatusIndicator) {
    this.rootView = rootView;
    // Fields hold references into the tree under rootView, not copies, so changes made through
    // them show up in the displayed layout.
    this.bottomNavHome = bottomNavHome;
    this.btnHomeAppDisney = btnHomeAppDisney;
    this.btnHomeAppNetflix = btnHomeAppNetflix;
    this.btnHomeAppPrime = btnHomeAppPrime;
    this.btnHomeAppYoutube = btnHomeAppYoutube;
    this.btnHomeConnectTv = btnHomeConnectTv;
    this.btnHomeDisconnectTv = btnHomeDisconnectTv;
    this.btnHomeManageDevices = btnHomeManageDevices;
    this.btnHomeSettings = btnHomeSettings;
    this.cardShortcutAirMouse = cardShortcutAirMouse;
    this.cardShortcutCast = cardShortcutCast;
    this.cardShortcutKeyboard = cardShortcutKeyboard;
    this.cardShortcutMirror = cardShortcutMirror;
    this.cardShortcutRemote = cardShortcutRemote;
    this.cardShortcutTouchpad = cardShortcutTouchpad;
    this.cardShortcutVoice = cardShortcutVoice;
    this.clHeader = clHeader;
    this.cvConnectionStatus = cvConnectionStatus;
    this.flBannerContainer = flBannerContainer;
    this.flNativeAdContainer = flNativeAdContainer;
    this.ivHeroTv = ivHeroTv;
    this.ivHomeLogo = ivHomeLogo;
    this.ivQuickCastIcon = ivQuickCastIcon;
    this.rvHomeSavedDevices = rvHomeSavedDevices;
    this.tvActiveDeviceDetails = tvActiveDeviceDetails;
    this.tvActiveStatus = tvActiveStatus;
    this.tvHomeNoSaved = tvHomeNoSaved;
    this.tvHomeSubtitle = tvHomeSubtitle;
    this.tvHomeTitle = tvHomeTitle;
    this.tvSavedHeader = tvSavedHeader;
    this.tvTapToLaunch = tvTapToLaunch;
    this.viewBottomNavDivider = viewBottomNavDivider;
    this.viewStatusIndicator = viewStatusIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the one root held since construction, so repeated calls give the same view.
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the three-argument form with no parent and no attaching, so the root gets no
    // layout params from a parent and the caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while giving false lets LayoutInflater build layout params for the root from
    // the parent's type, as it does for a non-null root, and leaves attaching to the explicit
    // addView below; with parent null the root's layout attributes have nothing to build params
    // from.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    // When attachToParent is true, parent is dereferenced, so a non-null parent is a precondition
    // of that case.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a required view is missing the exception is thrown with
    // the root already attached to parent.
    return bind(root);
  }

  /**
   * Accepts any view whose tree contains all 33 required IDs; the root itself must also be a
   * ConstraintLayout, or the cast in the constructor call throws ClassCastException.
   */
  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block so its ID can be reported.
    int id;
    // Lookups run in the order below and the first absent ID ends the search, so later IDs are
    // never checked: if both tv_home_title and view_status_indicator were missing, only
    // tv_home_title would be reported.
    missingId: {
      // id is reassigned before each lookup so that, after a break, it still holds the ID that
      // failed.
      id = R.id.bottom_nav_home;
      // findChildViewById returns null for an absent ID, and its result is assigned straight to
      // the declared view type, so a view with the right ID but an incompatible class fails here
      // with ClassCastException rather than with the missing-ID message.
      BottomNavigationView bottomNavHome = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavHome == null) {
        break missingId;
      }

      id = R.id.btn_home_app_disney;
      MaterialCardView btnHomeAppDisney = ViewBindings.findChildViewById(rootView, id);
      if (btnHomeAppDisney == null) {
        break missingId;
      }

      id = R.id.btn_home_app_netflix;
      MaterialCardView btnHomeAppNetflix = ViewBindings.findChildViewById(rootView, id);
      if (btnHomeAppNetflix == null) {
        break missingId;
      }

      id = R.id.btn_home_app_prime;
      MaterialCardView btnHomeAppPrime = ViewBindings.findChildViewById(rootView, id);
      if (btnHomeAppPrime == null) {
        break missingId;
      }

      id = R.id.btn_home_app_youtube;
      MaterialCardView btnHomeAppYoutube = ViewBindings.findChildViewById(rootView, id);
      if (btnHomeAppYoutube == null) {
        break missingId;
      }

      id = R.id.btn_home_connect_tv;
      MaterialButton btnHomeConnectTv = ViewBindings.findChildViewById(rootView, id);
      if (btnHomeConnectTv == null) {
        break missingId;
      }

      id = R.id.btn_home_disconnect_tv;
      MaterialButton btnHomeDisconnectTv = ViewBindings.findChildViewById(rootView, id);
      if (btnHomeDisconnectTv == null) {
        break missingId;
      }

      id = R.id.btn_home_manage_devices;
      TextView btnHomeManageDevices = ViewBindings.findChildViewById(rootView, id);
      if (btnHomeManageDevices == null) {
        break missingId;
      }

      id = R.id.btn_home_settings;
      ImageView btnHomeSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnHomeSettings == null) {
        break missingId;
      }

      id = R.id.card_shortcut_air_mouse;
      MaterialCardView cardShortcutAirMouse = ViewBindings.findChildViewById(rootView, id);
      if (cardShortcutAirMouse == null) {
        break missingId;
      }

      id = R.id.card_shortcut_cast;
      MaterialCardView cardShortcutCast = ViewBindings.findChildViewById(rootView, id);
      if (cardShortcutCast == null) {
        break missingId;
      }

      id = R.id.card_shortcut_keyboard;
      MaterialCardView cardShortcutKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (cardShortcutKeyboard == null) {
        break missingId;
      }

      id = R.id.card_shortcut_mirror;
      MaterialCardView cardShortcutMirror = ViewBindings.findChildViewById(rootView, id);
      if (cardShortcutMirror == null) {
        break missingId;
      }

      id = R.id.card_shortcut_remote;
      MaterialCardView cardShortcutRemote = ViewBindings.findChildViewById(rootView, id);
      if (cardShortcutRemote == null) {
        break missingId;
      }

      id = R.id.card_shortcut_touchpad;
      MaterialCardView cardShortcutTouchpad = ViewBindings.findChildViewById(rootView, id);
      if (cardShortcutTouchpad == null) {
        break missingId;
      }

      id = R.id.card_shortcut_voice;
      MaterialCardView cardShortcutVoice = ViewBindings.findChildViewById(rootView, id);
      if (cardShortcutVoice == null) {
        break missingId;
      }

      id = R.id.cl_header;
      // This header is a separate ConstraintLayout found by ID inside the tree, distinct from the
      // root ConstraintLayout.
      ConstraintLayout clHeader = ViewBindings.findChildViewById(rootView, id);
      if (clHeader == null) {
        break missingId;
      }

      id = R.id.cv_connection_status;
      MaterialCardView cvConnectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (cvConnectionStatus == null) {
        break missingId;
      }

      id = R.id.fl_banner_container;
      FrameLayout flBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (flBannerContainer == null) {
        break missingId;
      }

      id = R.id.fl_native_ad_container;
      FrameLayout flNativeAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (flNativeAdContainer == null) {
        break missingId;
      }

      id = R.id.iv_hero_tv;
      ImageView ivHeroTv = ViewBindings.findChildViewById(rootView, id);
      if (ivHeroTv == null) {
        break missingId;
      }

      id = R.id.iv_home_logo;
      ImageView ivHomeLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeLogo == null) {
        break missingId;
      }

      id = R.id.iv_quick_cast_icon;
      ImageView ivQuickCastIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivQuickCastIcon == null) {
        break missingId;
      }

      // The RecyclerView is only located here; this class attaches no adapter or layout manager to
      // it.
      id = R.id.rv_home_saved_devices;
      RecyclerView rvHomeSavedDevices = ViewBindings.findChildViewById(rootView, id);
      if (rvHomeSavedDevices == null) {
        break missingId;
      }

      id = R.id.tv_active_device_details;
      TextView tvActiveDeviceDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvActiveDeviceDetails == null) {
        break missingId;
      }

      id = R.id.tv_active_status;
      TextView tvActiveStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvActiveStatus == null) {
        break missingId;
      }

      id = R.id.tv_home_no_saved;
      TextView tvHomeNoSaved = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeNoSaved == null) {
        break missingId;
      }

      id = R.id.tv_home_subtitle;
      TextView tvHomeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_home_title;
      TextView tvHomeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeTitle == null) {
        break missingId;
      }

      id = R.id.tv_saved_header;
      TextView tvSavedHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvSavedHeader == null) {
        break missingId;
      }

      id = R.id.tv_tap_to_launch;
      TextView tvTapToLaunch = ViewBindings.findChildViewById(rootView, id);
      if (tvTapToLaunch == null) {
        break missingId;
      }

      id = R.id.view_bottom_nav_divider;
      View viewBottomNavDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomNavDivider == null) {
        break missingId;
      }

      // The last lookup; once it passes, all 33 required views have been found.
      id = R.id.view_status_indicator;
      View viewStatusIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewStatusIndicator == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast of rootView here is the one place the
      // root's type is checked.
      return new ActivityHomeBinding((ConstraintLayout) rootView, bottomNavHome, btnHomeAppDisney,
          btnHomeAppNetflix, btnHomeAppPrime, btnHomeAppYoutube, btnHomeConnectTv,
          btnHomeDisconnectTv, btnHomeManageDevices, btnHomeSettings, cardShortcutAirMouse,
          cardShortcutCast, cardShortcutKeyboard, cardShortcutMirror, cardShortcutRemote,
          cardShortcutTouchpad, cardShortcutVoice, clHeader, cvConnectionStatus, flBannerContainer,
          flNativeAdContainer, ivHeroTv, ivHomeLogo, ivQuickCastIcon, rvHomeSavedDevices,
          tvActiveDeviceDetails, tvActiveStatus, tvHomeNoSaved, tvHomeSubtitle, tvHomeTitle,
          tvSavedHeader, tvTapToLaunch, viewBottomNavDivider, viewStatusIndicator);
    }
    // Reached only through a break, so id names the first missing view, which is turned into its
    // full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName returns package:type/entry, so the message reads, for example, "Missing
    // required view with ID: com.beldadex.universalremote:id/bottom_nav_home".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
