/*
 * Gives typed access to the views of the activity_voice layout: the mic button, the toolbar and
 * two text views. inflate loads the layout and passes its root to bind. bind finds each view by ID
 * and builds the binding only if all four exist; otherwise it throws with the missing ID's name.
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityVoiceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton fabVoiceMic;

  @NonNull
  public final Toolbar toolbarVoice;

  @NonNull
  public final TextView tvVoiceInstruction;

  @NonNull
  public final TextView tvVoiceResult;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private ActivityVoiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton fabVoiceMic, @NonNull Toolbar toolbarVoice,
      @NonNull TextView tvVoiceInstruction, @NonNull TextView tvVoiceResult) {
    this.rootView = rootView;
    this.fabVoiceMic = fabVoiceMic;
    this.toolbarVoice = toolbarVoice;
    this.tvVoiceInstruction = tvVoiceInstruction;
    this.tvVoiceResult = tvVoiceResult;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root rather than the parent. A parent, when
    // given, still supplies layout params, and attaching happens below.
    View root = inflater.inflate(R.layout.activity_voice, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoiceBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      // Checked in this order, with id tracking the current lookup, so the first absent view is
      // the one reported.
      id = R.id.fab_voice_mic;
      FloatingActionButton fabVoiceMic = ViewBindings.findChildViewById(rootView, id);
      if (fabVoiceMic == null) {
        break missingId;
      }

      id = R.id.toolbar_voice;
      Toolbar toolbarVoice = ViewBindings.findChildViewById(rootView, id);
      if (toolbarVoice == null) {
        break missingId;
      }

      id = R.id.tv_voice_instruction;
      TextView tvVoiceInstruction = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceInstruction == null) {
        break missingId;
      }

      id = R.id.tv_voice_result;
      TextView tvVoiceResult = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceResult == null) {
        break missingId;
      }

      return new ActivityVoiceBinding((ConstraintLayout) rootView, fabVoiceMic, toolbarVoice,
          tvVoiceInstruction, tvVoiceResult);
    }
    // Example: if tv_voice_result is missing, id is R.id.tv_voice_result, and the message ends in
    // id/tv_voice_result.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
