/*
 * Gives typed access to the item_tv_device layout: a MaterialCardView root holding two image views
 * and three text views. inflate loads one copy of the layout, and bind finds the five views by ID.
 * The binding is built only when all of them exist; otherwise bind throws with the first missing
 * ID. Each inflate call produces a separate tree and binding.
 */
package com.beldadex.universalremote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldadex.universalremote.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemTvDeviceBinding implements ViewBinding {
  /**
   * bind casts the given view to MaterialCardView, so the layout's root must be a card view.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView btnDeviceDelete;

  @NonNull
  public final ImageView imgTv;

  @NonNull
  public final TextView tvDeviceIp;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvDeviceStatus;

  private ItemTvDeviceBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView btnDeviceDelete, @NonNull ImageView imgTv, @NonNull TextView tvDeviceIp,
      @NonNull TextView tvDeviceName, @NonNull TextView tvDeviceStatus) {
    this.rootView = rootView;
    this.btnDeviceDelete = btnDeviceDelete;
    this.imgTv = imgTv;
    this.tvDeviceIp = tvDeviceIp;
    this.tvDeviceName = tvDeviceName;
    this.tvDeviceStatus = tvDeviceStatus;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTvDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTvDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the card itself. A supplied parent still provides layout
    // params, and the view is added to it below only on request.
    View root = inflater.inflate(R.layout.item_tv_device, parent, false);
    if (attachToParent) {
      // Dereferences parent, so attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTvDeviceBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      // Views are checked in declaration order, and id tracks the current lookup. A missing view
      // stops the search, so later views go unchecked.
      id = R.id.btn_device_delete;
      ImageView btnDeviceDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDeviceDelete == null) {
        break missingId;
      }

      id = R.id.img_tv;
      ImageView imgTv = ViewBindings.findChildViewById(rootView, id);
      if (imgTv == null) {
        break missingId;
      }

      id = R.id.tv_device_ip;
      TextView tvDeviceIp = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceIp == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_device_status;
      TextView tvDeviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceStatus == null) {
        break missingId;
      }

      return new ItemTvDeviceBinding((MaterialCardView) rootView, btnDeviceDelete, imgTv, tvDeviceIp,
          tvDeviceName, tvDeviceStatus);
    }
    // For example, if tv_device_status is missing, id is R.id.tv_device_status, and the message
    // ends in id/tv_device_status.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
