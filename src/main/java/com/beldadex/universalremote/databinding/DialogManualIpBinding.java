/*
 * Gives typed access to the dialog_manual_ip layout: two text inputs and a spinner under a
 * LinearLayout root. inflate loads the layout, and bind finds the three views by ID. The binding
 * is built only if all three are present.
 */
package com.beldadex.universalremote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldadex.universalremote.R;

public final class DialogManualIpBinding implements ViewBinding {
  /**
   * bind casts the given view to LinearLayout, so the layout's root must be that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etManualIp;

  @NonNull
  public final EditText etManualName;

  @NonNull
  public final Spinner spManualBrand;

  private DialogManualIpBinding(@NonNull LinearLayout rootView, @NonNull EditText etManualIp,
      @NonNull EditText etManualName, @NonNull Spinner spManualBrand) {
    this.rootView = rootView;
    this.etManualIp = etManualIp;
    this.etManualName = etManualName;
    this.spManualBrand = spManualBrand;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogManualIpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogManualIpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root for bind. A given parent still provides layout params,
    // and attaching happens below.
    View root = inflater.inflate(R.layout.dialog_manual_ip, parent, false);
    if (attachToParent) {
      // Dereferences parent, so a caller passing true must also pass a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogManualIpBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.et_manual_ip;
      EditText etManualIp = ViewBindings.findChildViewById(rootView, id);
      if (etManualIp == null) {
        break missingId;
      }

      id = R.id.et_manual_name;
      EditText etManualName = ViewBindings.findChildViewById(rootView, id);
      if (etManualName == null) {
        break missingId;
      }

      id = R.id.sp_manual_brand;
      Spinner spManualBrand = ViewBindings.findChildViewById(rootView, id);
      if (spManualBrand == null) {
        break missingId;
      }

      return new DialogManualIpBinding((LinearLayout) rootView, etManualIp, etManualName,
          spManualBrand);
    }
    // For example, a missing sp_manual_brand leaves id at R.id.sp_manual_brand, and the thrown
    // message ends in id/sp_manual_brand.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
