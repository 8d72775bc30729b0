/*
 * Wraps the include_banner_ad layout, whose only view is its FrameLayout root. bind performs no ID
 * lookups and simply exposes the root as the container field.
 */
package com.beldadex.universalremote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.beldadex.universalremote.R;

public final class IncludeBannerAdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flBannerContainer;

  private IncludeBannerAdBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flBannerContainer) {
    this.rootView = rootView;
    this.flBannerContainer = flBannerContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeBannerAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeBannerAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_banner_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeBannerAdBinding bind(@NonNull View rootView) {
    // With no lookup here that could fail first, a null root is caught explicitly and reported
    // with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The container is the root itself, so flBannerContainer and getRoot return the same object.
    FrameLayout flBannerContainer = (FrameLayout) rootView;

    return new IncludeBannerAdBinding((FrameLayout) rootView, flBannerContainer);
  }
}
