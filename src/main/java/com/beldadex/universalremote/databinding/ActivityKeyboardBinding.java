/*
 * Gives typed access to the views of the keyboard screen layout: a toolbar, a text input and its
 * TextInputLayout, four buttons and a text view. inflate creates the tree from
 * R.layout.activity_keyboard and passes its root to bind. bind finds each of the eight required
 * views by ID, throws for the first one absent, and otherwise hands them all with the root to the
 * private constructor.
 */
package com.beldadex.universalremote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldadex.universalremote.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Instances exist only through bind, so each of the eight view fields refers to a view found in
 * the same tree as rootView.
 */
public final class ActivityKeyboardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnKeyboardBackspace;

  @NonNull
  public final MaterialButton btnKeyboardClear;

  @NonNull
  public final MaterialButton btnKeyboardEnter;

  @NonNull
  public final MaterialButton btnKeyboardSend;

  @NonNull
  public final TextInputEditText etKeyboardInput;

  @NonNull
  public final TextInputLayout tilKeyboardInput;

  @NonNull
  public final Toolbar toolbarKeyboard;

  @NonNull
  public final TextView tvKeyboardUnsupported;

  /**
   * Private and unchecked: bind is the only caller and has already rejected nulls.
   */
  private ActivityKeyboardBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnKeyboardBackspace, @NonNull MaterialButton btnKeyboardClear,
      @NonNull MaterialButton btnKeyboardEnter, @NonNull MaterialButton btnKeyboardSend,
      @NonNull TextInputEditText etKeyboardInput, @NonNull TextInputLayout tilKeyboardInput,
      @NonNull Toolbar toolbarKeyboard, @NonNull TextView tvKeyboardUnsupported) {
    this.rootView = rootView;
    this.btnKeyboardBackspace = btnKeyboardBackspace;
    this.btnKeyboardClear = btnKeyboardClear;
    this.btnKeyboardEnter = btnKeyboardEnter;
    this.btnKeyboardSend = btnKeyboardSend;
    this.etKeyboardInput = etKeyboardInput;
    this.tilKeyboardInput = tilKeyboardInput;
    this.toolbarKeyboard = toolbarKeyboard;
    this.tvKeyboardUnsupported = tvKeyboardUnsupported;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params taken from one and nothing attached; the caller places the
    // view from getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params; attaching, when
    // requested, is done by addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_keyboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout, since the constructor call casts it and throws
   * ClassCastException otherwise.
   */
  @NonNull
  public static ActivityKeyboardBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // Checked in this order, so with both the backspace and the unsupported-text views missing,
      // the message names btn_keyboard_backspace.
      id = R.id.btn_keyboard_backspace;
      MaterialButton btnKeyboardBackspace = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyboardBackspace == null) {
        break missingId;
      }

      id = R.id.btn_keyboard_clear;
      MaterialButton btnKeyboardClear = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyboardClear == null) {
        break missingId;
      }

      id = R.id.btn_keyboard_enter;
      MaterialButton btnKeyboardEnter = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyboardEnter == null) {
        break missingId;
      }

      id = R.id.btn_keyboard_send;
      MaterialButton btnKeyboardSend = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyboardSend == null) {
        break missingId;
      }

      id = R.id.et_keyboard_input;
      TextInputEditText etKeyboardInput = ViewBindings.findChildViewById(rootView, id);
      if (etKeyboardInput == null) {
        break missingId;
      }

      id = R.id.til_keyboard_input;
      TextInputLayout tilKeyboardInput = ViewBindings.findChildViewById(rootView, id);
      if (tilKeyboardInput == null) {
        break missingId;
      }

      id = R.id.toolbar_keyboard;
      Toolbar toolbarKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (toolbarKeyboard == null) {
        break missingId;
      }

      id = R.id.tv_keyboard_unsupported;
      TextView tvKeyboardUnsupported = ViewBindings.findChildViewById(rootView, id);
      if (tvKeyboardUnsupported == null) {
        break missingId;
      }

      return new ActivityKeyboardBinding((ConstraintLayout) rootView, btnKeyboardBackspace,
          btnKeyboardClear, btnKeyboardEnter, btnKeyboardSend, etKeyboardInput, tilKeyboardInput,
          toolbarKeyboard, tvKeyboardUnsupported);
    }
    // Only reached by a break, so id is the first missing ID; getResourceName turns it into
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
