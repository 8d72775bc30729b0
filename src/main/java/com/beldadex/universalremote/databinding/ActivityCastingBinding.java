/*
 * Maps the activity_casting layout onto fifteen typed, non-null fields. These include a
 * MediaRouteButton from androidx.mediarouter alongside ImageButtons, MaterialCardViews, a
 * FrameLayout, a LinearLayout, a Toolbar and TextViews. Control runs one way: inflate builds the
 * view tree, bind checks and collects every required child by id, and only bind calls the private
 * constructor. A missing id stops bind with a NullPointerException naming the resource, so no
 * half-built binding escapes. The binding holds view references only, with no other state and no
 * listeners.
 */
package com.beldadex.universalremote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldadex.universalremote.R;
import com.google.android.material.card.MaterialCardView;

/**
 * ActivityCastingBinding — ViewBinding for activity_casting.xml
 */
public final class ActivityCastingBinding implements ViewBinding {

    // =========================================================================
    // Views
    // =========================================================================

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The three ImageButtons are bound from ids btn_cast_pause, btn_cast_play and btn_cast_stop.
     * Like every public field here, they are final, set once, and guaranteed non-null by the
     * checks in bind.
     */
    @NonNull
    public final ImageButton btnCastPause;

    @NonNull
    public final ImageButton btnCastPlay;

    @NonNull
    public final ImageButton btnCastStop;

    /**
     * Typed as the mediarouter MediaRouteButton, so the element with id btn_media_route must be
     * that class or a subclass. findChildViewById casts without checking, so a mismatch surfaces
     * as a ClassCastException inside bind, not when the field is first used.
     */
    @NonNull
    public final MediaRouteButton btnMediaRoute;

    /**
     * All the card fields share the MaterialCardView type but come from distinct ids. Swapping two
     * of these ids in the layout would still bind without error, because bind checks only that
     * each id is present and castable, not where it sits.
     */
    @NonNull
    public final MaterialCardView cardCastAudio;

    @NonNull
    public final MaterialCardView cardCastPhoto;

    @NonNull
    public final MaterialCardView cardCastVideo;

    /**
     * cvCastStatus is a card and tvCastStatus is a TextView. The two names differ only in the
     * prefix, which follows the view type, so choose the field by the type you need.
     */
    @NonNull
    public final MaterialCardView cvCastStatus;

    @NonNull
    public final MaterialCardView cvNowPlaying;

    @NonNull
    public final FrameLayout flNativeAdContainer;

    /**
     * The LinearLayout bound from ll_media_types is a separate view from the three cards. This
     * class never links them, so any parent-child relation comes only from the layout XML.
     */
    @NonNull
    public final LinearLayout llMediaTypes;

    @NonNull
    public final Toolbar toolbarCasting;

    @NonNull
    public final TextView tvCastDevice;

    @NonNull
    public final TextView tvCastStatus;

    @NonNull
    public final TextView tvNowPlayingTitle;

    // =========================================================================
    // Constructor
    // =========================================================================

    private ActivityCastingBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageButton btnCastPause,
            @NonNull ImageButton btnCastPlay,
            @NonNull ImageButton btnCastStop,
            @NonNull MediaRouteButton btnMediaRoute,
            @NonNull MaterialCardView cardCastAudio,
            @NonNull MaterialCardView cardCastPhoto,
            @NonNull MaterialCardView cardCastVideo,
            @NonNull MaterialCardView cvCastStatus,
            @NonNull MaterialCardView cvNowPlaying,
            @NonNull FrameLayout flNativeAdContainer,
            @NonNull LinearLayout llMediaTypes,
            @NonNull Toolbar toolbarCasting,
            @NonNull TextView tvCastDevice,
            @NonNull TextView tvCastStatus,
            @NonNull TextView tvNowPlayingTitle
    ) {
        // Only assigns; every argument was already looked up and null-checked in bind, and this
        // private constructor has no other caller.
        this.rootView             = rootView;
        this.btnCastPause         = btnCastPause;
        this.btnCastPlay          = btnCastPlay;
        this.btnCastStop          = btnCastStop;
        this.btnMediaRoute        = btnMediaRoute;
        this.cardCastAudio        = cardCastAudio;
        this.cardCastPhoto        = cardCastPhoto;
        this.cardCastVideo        = cardCastVideo;
        this.cvCastStatus         = cvCastStatus;
        this.cvNowPlaying         = cvNowPlaying;
        this.flNativeAdContainer  = flNativeAdContainer;
        this.llMediaTypes         = llMediaTypes;
        this.toolbarCasting       = toolbarCasting;
        this.tvCastDevice         = tvCastDevice;
        this.tvCastStatus         = tvCastStatus;
        this.tvNowPlayingTitle    = tvNowPlayingTitle;
    }

    // =========================================================================
    // ViewBinding Contract
    // =========================================================================

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        // Returns the root that bind was given, as its concrete ConstraintLayout type.
        return rootView;
    }

    // =========================================================================
    // Inflation Factory
    // =========================================================================

    @NonNull
    public static ActivityCastingBinding inflate(@NonNull LayoutInflater inflater) {
        // Calls the three-argument overload with no parent and no attachment, leaving the caller
        // to place getRoot() in a window or container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCastingBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is false so inflate returns the layout root itself, which bind needs.
        // parent only shapes the root's layout params. When attachToParent is true, parent must be
        // non-null because addView is then called on it.
        View root = inflater.inflate(R.layout.activity_casting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // =========================================================================
    // Bind — wires root View into the binding object
    // =========================================================================

    @NonNull
    public static ActivityCastingBinding bind(@NonNull View rootView) {

        // Lookups run in declaration order and the first missing id throws. For example, if
        // btn_cast_play were absent, btn_cast_pause would be found, then the NullPointerException
        // would name btn_cast_play and no later id would be searched.
        int id = R.id.btn_cast_pause;
        ImageButton btnCastPause = ViewBindings.findChildViewById(rootView, id);
        if (btnCastPause == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        id = R.id.btn_cast_play;
        ImageButton btnCastPlay = ViewBindings.findChildViewById(rootView, id);
        if (btnCastPlay == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        id = R.id.btn_cast_stop;
        ImageButton btnCastStop = ViewBindings.findChildViewById(rootView, id);
        if (btnCastStop == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        // This is where a wrong element type for btn_media_route would fail. The generic return is
        // cast to MediaRouteButton on assignment, before the null check is reached.
        id = R.id.btn_media_route;
        MediaRouteButton btnMediaRoute = ViewBindings.findChildViewById(rootView, id);
        if (btnMediaRoute == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        id = R.id.card_cast_audio;
        MaterialCardView cardCastAudio = ViewBindings.findChildViewById(rootView, id);
        if (cardCastAudio == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        id = R.id.card_cast_photo;
        MaterialCardView cardCastPhoto = ViewBindings.findChildViewById(rootView, id);
        if (cardCastPhoto == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        id = R.id.card_cast_video;
        MaterialCardView cardCastVideo = ViewBindings.findChildViewById(rootView, id);
        if (cardCastVideo == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        id = R.id.cv_cast_status;
        MaterialCardView cvCastStatus = ViewBindings.findChildViewById(rootView, id);
        if (cvCastStatus == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        id = R.id.cv_now_playing;
        MaterialCardView cvNowPlaying = ViewBindings.findChildViewById(rootView, id);
        if (cvNowPlaying == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        // fl_native_ad_container is also bound by the about layout's binding. The search is
        // limited to views under rootView, so only this layout's instance is found.
        id = R.id.fl_native_ad_container;
        FrameLayout flNativeAdContainer = ViewBindings.findChildViewById(rootView, id);
        if (flNativeAdContainer == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        id = R.id.ll_media_types;
        LinearLayout llMediaTypes = ViewBindings.findChildViewById(rootView, id);
        if (llMediaTypes == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        id = R.id.toolbar_casting;
        Toolbar toolbarCasting = ViewBindings.findChildViewById(rootView, id);
        if (toolbarCasting == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        id = R.id.tv_cast_device;
        TextView tvCastDevice = ViewBindings.findChildViewById(rootView, id);
        if (tvCastDevice == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        // The id tv_cast_status is distinct from cv_cast_status checked above. Each is looked up
        // and null-checked on its own, so both must exist in the layout.
        id = R.id.tv_cast_status;
        TextView tvCastStatus = ViewBindings.findChildViewById(rootView, id);
        if (tvCastStatus == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        id = R.id.tv_now_playing_title;
        TextView tvNowPlayingTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvNowPlayingTitle == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        // The root is cast to ConstraintLayout only after all fifteen children are found. A
        // different root element type fails here with ClassCastException rather than with the
        // missing-view message.
        return new ActivityCastingBinding(
                (ConstraintLayout) rootView,
                btnCastPause,
                btnCastPlay,
                btnCastStop,
                btnMediaRoute,
                cardCastAudio,
                cardCastPhoto,
                cardCastVideo,
                cvCastStatus,
                cvNowPlaying,
                flNativeAdContainer,
                llMediaTypes,
                toolbarCasting,
                tvCastDevice,
                tvCastStatus,
                tvNowPlayingTitle
        );
    }
}
