/*
 * Gives typed, non-null access to the five child views of the activity_about layout. Either
 * inflate overload builds the view tree and passes its root to bind. bind looks up each required
 * child by id under that root, stops with a NullPointerException naming the first id it cannot
 * find, then casts the root to ConstraintLayout. Only bind calls the private constructor, so every
 * instance holds all five children.
 */
package com.beldadex.universalremote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldadex.universalremote.R;
import com.google.android.material.button.MaterialButton;

/**
 * ActivityAboutBinding — ViewBinding for activity_about.xml
 */
public final class ActivityAboutBinding implements ViewBinding {

    // =========================================================================
    // Views
    // =========================================================================

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Each public view field is final and assigned once in the constructor. Because bind rejects a
     * missing view before construction, callers can use these fields without null checks for the
     * life of the binding.
     */
    @NonNull
    public final MaterialButton btnPrivacyPolicy;

    @NonNull
    public final MaterialButton btnRateApp;

    @NonNull
    public final MaterialButton btnTerms;

    @NonNull
    public final FrameLayout flNativeAdContainer;

    @NonNull
    public final Toolbar toolbarAbout;

    // =========================================================================
    // Constructor
    // =========================================================================

    private ActivityAboutBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull MaterialButton btnPrivacyPolicy,
            @NonNull MaterialButton btnRateApp,
            @NonNull MaterialButton btnTerms,
            @NonNull FrameLayout flNativeAdContainer,
            @NonNull Toolbar toolbarAbout
    ) {
        // Stores the references as given and does no lookup or validation. That is why the
        // constructor stays private and is reached only through bind, which has already checked
        // every argument.
        this.rootView             = rootView;
        this.btnPrivacyPolicy     = btnPrivacyPolicy;
        this.btnRateApp           = btnRateApp;
        this.btnTerms             = btnTerms;
        this.flNativeAdContainer  = flNativeAdContainer;
        this.toolbarAbout         = toolbarAbout;
    }

    // =========================================================================
    // ViewBinding Contract
    // =========================================================================

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        // Returns the exact root view that bind received, typed as ConstraintLayout so no cast is
        // needed to reach layout-specific methods.
        return rootView;
    }

    // =========================================================================
    // Inflation Factory
    // =========================================================================

    @NonNull
    public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the root's layout attributes have no
        // parent to resolve against and the caller must attach getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAboutBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflates with attachToRoot false even when attaching, so the returned View is the layout
        // root rather than parent, while parent still supplies the root's layout params.
        // attachToParent true therefore needs a non-null parent, because addView is then called on
        // it.
        View root = inflater.inflate(R.layout.activity_about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Hands the new root to bind, so inflated and pre-existing views go through the same
        // checks.
        return bind(root);
    }

    // =========================================================================
    // Bind — wires root View into the binding object
    // =========================================================================

    @NonNull
    public static ActivityAboutBinding bind(@NonNull View rootView) {

        // The single id variable is reused for every lookup, so each error message names exactly
        // the id that failed. Lookups run in this order and the first missing view throws, so no
        // partly filled binding is ever returned.
        int id = R.id.btn_privacy_policy;
        MaterialButton btnPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
        if (btnPrivacyPolicy == null) {
            // getResourceName turns the numeric id into its readable resource name, ending in
            // id/btn_privacy_policy here, so the failure says which element is missing rather than
            // printing a bare integer.
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        id = R.id.btn_rate_app;
        MaterialButton btnRateApp = ViewBindings.findChildViewById(rootView, id);
        if (btnRateApp == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        id = R.id.btn_terms;
        MaterialButton btnTerms = ViewBindings.findChildViewById(rootView, id);
        if (btnTerms == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        id = R.id.fl_native_ad_container;
        FrameLayout flNativeAdContainer = ViewBindings.findChildViewById(rootView, id);
        if (flNativeAdContainer == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        id = R.id.toolbar_about;
        Toolbar toolbarAbout = ViewBindings.findChildViewById(rootView, id);
        if (toolbarAbout == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        // The cast assumes the layout's root element is a ConstraintLayout. Any other root type
        // throws ClassCastException here, after every child lookup has already succeeded.
        return new ActivityAboutBinding(
                (ConstraintLayout) rootView,
                btnPrivacyPolicy,
                btnRateApp,
                btnTerms,
                flNativeAdContainer,
                toolbarAbout
        );
    }
}
