/*
 * Binds the views of the activity_remote layout to typed, final fields so that callers can reach
 * each control directly instead of calling findViewById. The inflate overloads turn the layout
 * resource into a view tree and pass its root to bind. bind looks up all 59 required children by
 * id, in a fixed order, before it calls the private constructor. As a result, a binding object
 * exists only when every view was found with the expected type; otherwise bind throws. getRoot
 * returns the root ConstraintLayout, which a caller can hand to setContentView or to a parent
 * container.
 */
package com.beldadex.universalremote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldadex.universalremote.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * Acts as an immutable holder: every field is final and is set once in the private constructor.
 * Because bind is the only path that builds an instance and it rejects null lookups, every public
 * field is non-null for the life of the object.
 */
public final class ActivityRemoteBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. Its ConstraintLayout type depends on the cast in
   * bind, so the root element of the layout must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each declared field type must match the widget class used in the layout. findChildViewById is
   * generic, so a mismatch does not return null. It fails with a ClassCastException at the
   * matching assignment in bind, before any missing-id check runs.
   */
  @NonNull
  public final MaterialButton btnAllApps;

  /**
   * Despite the btn prefix, this field and the next three are MaterialCardView objects, not
   * buttons. Click handling attaches to the card itself through View.setOnClickListener.
   */
  @NonNull
  public final MaterialCardView btnAppDisney;

  @NonNull
  public final MaterialCardView btnAppNetflix;

  @NonNull
  public final MaterialCardView btnAppPrime;

  @NonNull
  public final MaterialCardView btnAppYoutube;

  @NonNull
  public final MaterialButton btnCenterGuide;

  @NonNull
  public final MaterialButton btnCenterInfo;

  @NonNull
  public final ImageButton btnChDown;

  @NonNull
  public final ImageButton btnChUp;

  @NonNull
  public final ImageButton btnColorBlue;

  @NonNull
  public final ImageButton btnColorGreen;

  @NonNull
  public final ImageButton btnColorRed;

  @NonNull
  public final ImageButton btnColorYellow;

  @NonNull
  public final ImageButton btnDpadDown;

  @NonNull
  public final ImageButton btnDpadLeft;

  /**
   * The centre key is a MaterialButton, while the four direction keys around it are ImageButtons.
   * The two groups therefore offer different styling APIs, such as text and icon on one side and
   * image drawables on the other.
   */
  @NonNull
  public final MaterialButton btnDpadOk;

  @NonNull
  public final ImageButton btnDpadRight;

  @NonNull
  public final ImageButton btnDpadUp;

  @NonNull
  public final ImageButton btnMediaForward;

  @NonNull
  public final ImageButton btnMediaNextTrack;

  @NonNull
  public final ImageButton btnMediaPause;

  @NonNull
  public final ImageButton btnMediaPlay;

  @NonNull
  public final ImageButton btnMediaPrevTrack;

  @NonNull
  public final ImageButton btnMediaRewind;

  @NonNull
  public final ImageButton btnMediaStop;

  @NonNull
  public final MaterialButton btnNavKeyboard;

  @NonNull
  public final MaterialButton btnNavTouchpad;

  @NonNull
  public final MaterialButton btnNavVoice;

  /**
   * The ten digit keys are separate Button fields, not an array. Code that wires them up has to
   * name each one or gather them into its own collection.
   */
  @NonNull
  public final Button btnNum0;

  @NonNull
  public final Button btnNum1;

  @NonNull
  public final Button btnNum2;

  @NonNull
  public final Button btnNum3;

  @NonNull
  public final Button btnNum4;

  @NonNull
  public final Button btnNum5;

  @NonNull
  public final Button btnNum6;

  @NonNull
  public final Button btnNum7;

  @NonNull
  public final Button btnNum8;

  @NonNull
  public final Button btnNum9;

  @NonNull
  public final Button btnNumpadInfo;

  @NonNull
  public final Button btnNumpadPrech;

  @NonNull
  public final MaterialButton btnRemoteBack;

  @NonNull
  public final MaterialButton btnRemoteExit;

  @NonNull
  public final MaterialButton btnRemoteHome;

  @NonNull
  public final MaterialButton btnRemoteMenu;

  @NonNull
  public final MaterialButton btnRemoteMute;

  @NonNull
  public final MaterialButton btnRemotePower;

  @NonNull
  public final MaterialButton btnRemoteSettings;

  @NonNull
  public final MaterialButton btnRemoteSource;

  @NonNull
  public final MaterialButton btnToggleNumpad;

  @NonNull
  public final ImageButton btnVolDown;

  @NonNull
  public final ImageButton btnVolUp;

  /**
   * Field types follow the layout, not the name prefix. clRemoteBottomBar, cvChannelRocker and
   * cvVolumeRocker are all LinearLayouts, while cvNumpadContainer is a MaterialCardView.
   */
  @NonNull
  public final LinearLayout clRemoteBottomBar;

  @NonNull
  public final LinearLayout cvChannelRocker;

  @NonNull
  public final MaterialCardView cvNumpadContainer;

  @NonNull
  public final LinearLayout cvVolumeRocker;

  @NonNull
  public final LinearLayout llColorKeys;

  @NonNull
  public final LinearLayout llMediaControls;

  /**
   * This is the AppCompat Toolbar, not the framework one, so it is the type that
   * AppCompatActivity.setSupportActionBar accepts.
   */
  @NonNull
  public final Toolbar toolbarRemote;

  @NonNull
  public final TextView tvRemoteDeviceInfo;

  /**
   * Private, so bind is the only way to create an instance, and bind has already null-checked
   * every argument. Parameters are positional and many share a type, so swapping two Buttons or
   * two ImageButtons in the call would compile without error and bind the wrong views.
   */
  private ActivityRemoteBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnAllApps, @NonNull MaterialCardView btnAppDisney,
      @NonNull MaterialCardView btnAppNetflix, @NonNull MaterialCardView btnAppPrime,
      @NonNull MaterialCardView btnAppYoutube, @NonNull MaterialButton btnCenterGuide,
      @NonNull MaterialButton btnCenterInfo, @NonNull ImageButton btnChDown,
      @NonNull ImageButton btnChUp, @NonNull ImageButton btnColorBlue,
      @NonNull ImageButton btnColorGreen, @NonNull ImageButton btnColorRed,
      @NonNull ImageButton btnColorYellow, @NonNull ImageButton btnDpadDown,
      @NonNull ImageButton btnDpadLeft, @NonNull MaterialButton btnDpadOk,
      @NonNull ImageButton btnDpadRight, @NonNull ImageButton btnDpadUp,
      @NonNull ImageButton btnMediaForward, @NonNull ImageButton btnMediaNextTrack,
      @NonNull ImageButton btnMediaPause, @NonNull ImageButton btnMediaPlay,
      @NonNull ImageButton btnMediaPrevTrack, @NonNull ImageButton btnMediaRewind,
      @NonNull ImageButton btnMediaStop, @NonNull MaterialButton btnNavKeyboard,
      @NonNull MaterialButton btnNavTouchpad, @NonNull MaterialButton btnNavVoice,
      @NonNull Button btnNum0, @NonNull Button btnNum1, @NonNull Button btnNum2,
      @NonNull Button btnNum3, @NonNull Button btnNum4, @NonNull Button btnNum5,
      @NonNull Button btnNum6, @NonNull Button btnNum7, @NonNull Button btnNum8,
      @NonNull Button btnNum9, @NonNull Button btnNumpadInfo, @NonNull Button btnNumpadPrech,
      @NonNull MaterialButton btnRemoteBack, @NonNull MaterialButton btnRemoteExit,
      @NonNull MaterialButton btnRemoteHome, @NonNull MaterialButton btnRemoteMenu,
      @NonNull MaterialButton btnRemoteMute, @NonNull MaterialButton btnRemotePower,
      @NonNull MaterialButton btnRemoteSettings, @NonNull MaterialButton btnRemoteSource,
      @NonNull MaterialButton btnToggleNumpad, @NonNull ImageButton btnVolDown,
      @NonNull ImageButton btnVolUp, @NonNull LinearLayout clRemoteBottomBar,
      @NonNull LinearLayout cvChannelRocker, @NonNull MaterialCardView cvNumpadContainer,
      @NonNull LinearLayout cvVolumeRocker, @NonNull LinearLayout llColorKeys,
      @NonNull LinearLayout llMediaControls, @NonNull Toolbar toolbarRemote,
      @NonNull TextView tvRemoteDeviceInfo) {
    // Each assignment copies the reference bind found. No further lookup or check happens here,
    // and the binding holds these views for as long as it is reachable.
    this.rootView = rootView;
    this.btnAllApps = btnAllApps;
    this.btnAppDisney = btnAppDisney;
    this.btnAppNetflix = btnAppNetflix;
    this.btnAppPrime = btnAppPrime;
    this.btnAppYoutube = btnAppYoutube;
    this.btnCenterGuide = btnCenterGuide;
    this.btnCenterInfo = btnCenterInfo;
    this.btnChDown = btnChDown;
    this.btnChUp = btnChUp;
    this.btnColorBlue = btnColorBlue;
    this.btnColorGreen = btnColorGreen;
    this.btnColorRed = btnColorRed;
    this.btnColorYellow = btnColorYellow;
    this.btnDpadDown = btnDpadDown;
    this.btnDpadLeft = btnDpadLeft;
    this.btnDpadOk = btnDpadOk;
    this.btnDpadRight = btnDpadRight;
    this.btnDpadUp = btnDpadUp;
    this.btnMediaForward = btnMediaForward;
    this.btnMediaNextTrack = btnMediaNextTrack;
    this.btnMediaPause = btnMediaPause;
    this.btnMediaPlay = btnMediaPlay;
    this.btnMediaPrevTrack = btnMediaPrevTrack;
    this.btnMediaRewind = btnMediaRewind;
    this.btnMediaStop = btnMediaStop;
    this.btnNavKeyboard = btnNavKeyboard;
    this.btnNavTouchpad = btnNavTouchpad;
    this.btnNavVoice = btnNavVoice;
    this.btnNum0 = btnNum0;
    this.btnNum1 = btnNum1;
    this.btnNum2 = btnNum2;
    this.btnNum3 = btnNum3;
    this.btnNum4 = btnNum4;
    this.btnNum5 = btnNum5;
    this.btnNum6 = btnNum6;
    this.btnNum7 = btnNum7;
    this.btnNum8 = btnNum8;
    this.btnNum9 = btnNum9;
    this.btnNumpadInfo = btnNumpadInfo;
    this.btnNumpadPrech = btnNumpadPrech;
    this.btnRemoteBack = btnRemoteBack;
    this.btnRemoteExit = btnRemoteExit;
    this.btnRemoteHome = btnRemoteHome;
    this.btnRemoteMenu = btnRemoteMenu;
    this.btnRemoteMute = btnRemoteMute;
    this.btnRemotePower = btnRemotePower;
    this.btnRemoteSettings = btnRemoteSettings;
    this.btnRemoteSource = btnRemoteSource;
    this.btnToggleNumpad = btnToggleNumpad;
    this.btnVolDown = btnVolDown;
    this.btnVolUp = btnVolUp;
    this.clRemoteBottomBar = clRemoteBottomBar;
    this.cvChannelRocker = cvChannelRocker;
    this.cvNumpadContainer = cvNumpadContainer;
    this.cvVolumeRocker = cvVolumeRocker;
    this.llColorKeys = llColorKeys;
    this.llMediaControls = llMediaControls;
    this.toolbarRemote = toolbarRemote;
    this.tvRemoteDeviceInfo = tvRemoteDeviceInfo;
  }

  /**
   * Returns the same root instance on every call. The ConstraintLayout return type narrows the
   * View type declared by the ViewBinding interface, so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. With a null parent the inflater has no container
   * from which to build LayoutParams, so layout_ attributes on the root element are not applied to
   * the returned view.
   */
  @NonNull
  public static ActivityRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attachment is always done by hand after inflation rather than by the inflater. If
   * attachToParent is true, parent must be non-null; otherwise the addView call below throws a
   * NullPointerException.
   */
  @NonNull
  public static ActivityRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater create LayoutParams for the root that suit the parent's
    // type. Passing false keeps the return value as the layout root itself; with true, inflate
    // would return the parent instead.
    View root = inflater.inflate(R.layout.activity_remote, parent, false);
    if (attachToParent) {
      // Adding the view happens before bind, so the view is already in the parent's hierarchy when
      // bind runs. The lookups in bind search below the root only, so attachment does not affect
      // which views are found.
      parent.addView(root);
    }
    // Whichever overload was used, the caller receives either a fully populated binding or the
    // exception thrown by bind.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds all the listed ids, not only a view inflated by this
   * class. This lets an existing hierarchy be wrapped. The lookups search descendants of rootView,
   * so an id set on rootView itself would not satisfy one.
   */
  @NonNull
  public static ActivityRemoteBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // The labeled block exists only so that each failed check can jump past the constructor call
    // to the error path below. The block ends in a return, so control reaches the code after it
    // only through a break.
    missingId: {
      // Lookups run in alphabetical order of the field names, and the first null ends the search.
      // Later ids are never checked. For example, if both btn_ch_up and btn_vol_up are absent, the
      // message names only btn_ch_up, and after that is fixed, the next call reports btn_vol_up.
      id = R.id.btn_all_apps;
      MaterialButton btnAllApps = ViewBindings.findChildViewById(rootView, id);
      if (btnAllApps == null) {
        break missingId;
      }

      id = R.id.btn_app_disney;
      MaterialCardView btnAppDisney = ViewBindings.findChildViewById(rootView, id);
      if (btnAppDisney == null) {
        break missingId;
      }

      id = R.id.btn_app_netflix;
      MaterialCardView btnAppNetflix = ViewBindings.findChildViewById(rootView, id);
      if (btnAppNetflix == null) {
        break missingId;
      }

      id = R.id.btn_app_prime;
      MaterialCardView btnAppPrime = ViewBindings.findChildViewById(rootView, id);
      if (btnAppPrime == null) {
        break missingId;
      }

      id = R.id.btn_app_youtube;
      MaterialCardView btnAppYoutube = ViewBindings.findChildViewById(rootView, id);
      if (btnAppYoutube == null) {
        break missingId;
      }

      id = R.id.btn_center_guide;
      MaterialButton btnCenterGuide = ViewBindings.findChildViewById(rootView, id);
      if (btnCenterGuide == null) {
        break missingId;
      }

      id = R.id.btn_center_info;
      MaterialButton btnCenterInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnCenterInfo == null) {
        break missingId;
      }

      id = R.id.btn_ch_down;
      ImageButton btnChDown = ViewBindings.findChildViewById(rootView, id);
      if (btnChDown == null) {
        break missingId;
      }

      id = R.id.btn_ch_up;
      ImageButton btnChUp = ViewBindings.findChildViewById(rootView, id);
      if (btnChUp == null) {
        break missingId;
      }

      id = R.id.btn_color_blue;
      ImageButton btnColorBlue = ViewBindings.findChildViewById(rootView, id);
      if (btnColorBlue == null) {
        break missingId;
      }

      id = R.id.btn_color_green;
      ImageButton btnColorGreen = ViewBindings.findChildViewById(rootView, id);
      if (btnColorGreen == null) {
        break missingId;
      }

      id = R.id.btn_color_red;
      ImageButton btnColorRed = ViewBindings.findChildViewById(rootView, id);
      if (btnColorRed == null) {
        break missingId;
      }

      id = R.id.btn_color_yellow;
      ImageButton btnColorYellow = ViewBindings.findChildViewById(rootView, id);
      if (btnColorYellow == null) {
        break missingId;
      }

      id = R.id.btn_dpad_down;
      ImageButton btnDpadDown = ViewBindings.findChildViewById(rootView, id);
      if (btnDpadDown == null) {
        break missingId;
      }

      id = R.id.btn_dpad_left;
      ImageButton btnDpadLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnDpadLeft == null) {
        break missingId;
      }

      // This lookup expects a MaterialButton. If the layout's view with this id were an
      // ImageButton like its neighbours, the failure would be a ClassCastException here, not a
      // missing-view report.
      id = R.id.btn_dpad_ok;
      MaterialButton btnDpadOk = ViewBindings.findChildViewById(rootView, id);
      if (btnDpadOk == null) {
        break missingId;
      }

      id = R.id.btn_dpad_right;
      ImageButton btnDpadRight = ViewBindings.findChildViewById(rootView, id);
      if (btnDpadRight == null) {
        break missingId;
      }

      id = R.id.btn_dpad_up;
      ImageButton btnDpadUp = ViewBindings.findChildViewById(rootView, id);
      if (btnDpadUp == null) {
        break missingId;
      }

      id = R.id.btn_media_forward;
      ImageButton btnMediaForward = ViewBindings.findChildViewById(rootView, id);
      if (btnMediaForward == null) {
        break missingId;
      }

      id = R.id.btn_media_next_track;
      ImageButton btnMediaNextTrack = ViewBindings.findChildViewById(rootView, id);
      if (btnMediaNextTrack == null) {
        break missingId;
      }

      id = R.id.btn_media_pause;
      ImageButton btnMediaPause = ViewBindings.findChildViewById(rootView, id);
      if (btnMediaPause == null) {
        break missingId;
      }

      id = R.id.btn_media_play;
      ImageButton btnMediaPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnMediaPlay == null) {
        break missingId;
      }

      id = R.id.btn_media_prev_track;
      ImageButton btnMediaPrevTrack = ViewBindings.findChildViewById(rootView, id);
      if (btnMediaPrevTrack == null) {
        break missingId;
      }

      id = R.id.btn_media_rewind;
      ImageButton btnMediaRewind = ViewBindings.findChildViewById(rootView, id);
      if (btnMediaRewind == null) {
        break missingId;
      }

      id = R.id.btn_media_stop;
      ImageButton btnMediaStop = ViewBindings.findChildViewById(rootView, id);
      if (btnMediaStop == null) {
        break missingId;
      }

      id = R.id.btn_nav_keyboard;
      MaterialButton btnNavKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (btnNavKeyboard == null) {
        break missingId;
      }

      id = R.id.btn_nav_touchpad;
      MaterialButton btnNavTouchpad = ViewBindings.findChildViewById(rootView, id);
      if (btnNavTouchpad == null) {
        break missingId;
      }

      id = R.id.btn_nav_voice;
      MaterialButton btnNavVoice = ViewBindings.findChildViewById(rootView, id);
      if (btnNavVoice == null) {
        break missingId;
      }

      // Each digit key is looked up by its own id. Removing one digit from the layout makes bind
      // fail for the whole screen, not just for that key.
      id = R.id.btn_num_0;
      Button btnNum0 = ViewBindings.findChildViewById(rootView, id);
      if (btnNum0 == null) {
        break missingId;
      }

      id = R.id.btn_num_1;
      Button btnNum1 = ViewBindings.findChildViewById(rootView, id);
      if (btnNum1 == null) {
        break missingId;
      }

      id = R.id.btn_num_2;
      Button btnNum2 = ViewBindings.findChildViewById(rootView, id);
      if (btnNum2 == null) {
        break missingId;
      }

      id = R.id.btn_num_3;
      Button btnNum3 = ViewBindings.findChildViewById(rootView, id);
      if (btnNum3 == null) {
        break missingId;
      }

      id = R.id.btn_num_4;
      Button btnNum4 = ViewBindings.findChildViewById(rootView, id);
      if (btnNum4 == null) {
        break missingId;
      }

      id = R.id.btn_num_5;
      Button btnNum5 = ViewBindings.findChildViewById(rootView, id);
      if (btnNum5 == null) {
        break missingId;
      }

      id = R.id.btn_num_6;
      Button btnNum6 = ViewBindings.findChildViewById(rootView, id);
      if (btnNum6 == null) {
        break missingId;
      }

      id = R.id.btn_num_7;
      Button btnNum7 = ViewBindings.findChildViewById(rootView, id);
      if (btnNum7 == null) {
        break missingId;
      }

      id = R.id.btn_num_8;
      Button btnNum8 = ViewBindings.findChildViewById(rootView, id);
      if (btnNum8 == null) {
        break missingId;
      }

      id = R.id.btn_num_9;
      Button btnNum9 = ViewBindings.findChildViewById(rootView, id);
      if (btnNum9 == null) {
        break missingId;
      }

      id = R.id.btn_numpad_info;
      Button btnNumpadInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnNumpadInfo == null) {
        break missingId;
      }

      id = R.id.btn_numpad_prech;
      Button btnNumpadPrech = ViewBindings.findChildViewById(rootView, id);
      if (btnNumpadPrech == null) {
        break missingId;
      }

      id = R.id.btn_remote_back;
      MaterialButton btnRemoteBack = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoteBack == null) {
        break missingId;
      }

      id = R.id.btn_remote_exit;
      MaterialButton btnRemoteExit = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoteExit == null) {
        break missingId;
      }

      id = R.id.btn_remote_home;
      MaterialButton btnRemoteHome = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoteHome == null) {
        break missingId;
      }

      id = R.id.btn_remote_menu;
      MaterialButton btnRemoteMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoteMenu == null) {
        break missingId;
      }

      id = R.id.btn_remote_mute;
      MaterialButton btnRemoteMute = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoteMute == null) {
        break missingId;
      }

      id = R.id.btn_remote_power;
      MaterialButton btnRemotePower = ViewBindings.findChildViewById(rootView, id);
      if (btnRemotePower == null) {
        break missingId;
      }

      id = R.id.btn_remote_settings;
      MaterialButton btnRemoteSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoteSettings == null) {
        break missingId;
      }

      id = R.id.btn_remote_source;
      MaterialButton btnRemoteSource = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoteSource == null) {
        break missingId;
      }

      id = R.id.btn_toggle_numpad;
      MaterialButton btnToggleNumpad = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleNumpad == null) {
        break missingId;
      }

      id = R.id.btn_vol_down;
      ImageButton btnVolDown = ViewBindings.findChildViewById(rootView, id);
      if (btnVolDown == null) {
        break missingId;
      }

      id = R.id.btn_vol_up;
      ImageButton btnVolUp = ViewBindings.findChildViewById(rootView, id);
      if (btnVolUp == null) {
        break missingId;
      }

      // From here on the lookups resolve containers rather than keys. They are still required, so
      // hiding a container in the layout is fine but deleting it or renaming its id is not.
      id = R.id.cl_remote_bottom_bar;
      LinearLayout clRemoteBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (clRemoteBottomBar == null) {
        break missingId;
      }

      id = R.id.cv_channel_rocker;
      LinearLayout cvChannelRocker = ViewBindings.findChildViewById(rootView, id);
      if (cvChannelRocker == null) {
        break missingId;
      }

      id = R.id.cv_numpad_container;
      MaterialCardView cvNumpadContainer = ViewBindings.findChildViewById(rootView, id);
      if (cvNumpadContainer == null) {
        break missingId;
      }

      id = R.id.cv_volume_rocker;
      LinearLayout cvVolumeRocker = ViewBindings.findChildViewById(rootView, id);
      if (cvVolumeRocker == null) {
        break missingId;
      }

      id = R.id.ll_color_keys;
      LinearLayout llColorKeys = ViewBindings.findChildViewById(rootView, id);
      if (llColorKeys == null) {
        break missingId;
      }

      id = R.id.ll_media_controls;
      LinearLayout llMediaControls = ViewBindings.findChildViewById(rootView, id);
      if (llMediaControls == null) {
        break missingId;
      }

      // The type parameter is inferred from the declared local, so the view must be the AppCompat
      // Toolbar class or a subclass of it.
      id = R.id.toolbar_remote;
      Toolbar toolbarRemote = ViewBindings.findChildViewById(rootView, id);
      if (toolbarRemote == null) {
        break missingId;
      }

      // This is the last lookup, so reaching the return below means all 59 children were found.
      id = R.id.tv_remote_device_info;
      TextView tvRemoteDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvRemoteDeviceInfo == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout. Any other root type causes a
      // ClassCastException here, even though every child was found. Arguments must stay in the
      // constructor's parameter order.
      return new ActivityRemoteBinding((ConstraintLayout) rootView, btnAllApps, btnAppDisney,
          btnAppNetflix, btnAppPrime, btnAppYoutube, btnCenterGuide, btnCenterInfo, btnChDown,
          btnChUp, btnColorBlue, btnColorGreen, btnColorRed, btnColorYellow, btnDpadDown,
          btnDpadLeft, btnDpadOk, btnDpadRight, btnDpadUp, btnMediaForward, btnMediaNextTrack,
          btnMediaPause, btnMediaPlay, btnMediaPrevTrack, btnMediaRewind, btnMediaStop,
          btnNavKeyboard, btnNavTouchpad, btnNavVoice, btnNum0, btnNum1, btnNum2, btnNum3, btnNum4,
          btnNum5, btnNum6, btnNum7, btnNum8, btnNum9, btnNumpadInfo, btnNumpadPrech,
          btnRemoteBack, btnRemoteExit, btnRemoteHome, btnRemoteMenu, btnRemoteMute,
          btnRemotePower, btnRemoteSettings, btnRemoteSource, btnToggleNumpad, btnVolDown,
          btnVolUp, clRemoteBottomBar, cvChannelRocker, cvNumpadContainer, cvVolumeRocker,
          llColorKeys, llMediaControls, toolbarRemote, tvRemoteDeviceInfo);
    }
    // Reached only through a break, when id holds the resource that was not found. getResourceName
    // turns the integer into the package:type/entry form, for example
    // "com.beldadex.universalremote:id/btn_vol_up", so the message names the view rather than a
    // raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException, not a custom type. A caller that wants to
    // recover from a mismatched layout has to catch that type, and can read the missing id from
    // the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
