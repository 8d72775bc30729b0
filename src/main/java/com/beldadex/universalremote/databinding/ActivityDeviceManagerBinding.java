/*
 * Binds the activity_device_manager layout to three non-null views: a LinearLayout, a RecyclerView
 * and a Toolbar. inflate builds the view tree and passes its root to bind. bind finds each child
 * by id beneath that root, throws a NullPointerException naming the first missing id, casts the
 * root to ConstraintLayout, and only then calls the private constructor.
 */
package com.beldadex.universalremote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldadex.universalremote.R;

/**
 * ActivityDeviceManagerBinding — ViewBinding for activity_device_manager.xml
 */
public final class ActivityDeviceManagerBinding implements ViewBinding {

    // =========================================================================
    // Views
    // =========================================================================

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Final and non-null after bind. The LinearLayout and the RecyclerView below are independent
     * fields, and this class changes neither one's visibility.
     */
    @NonNull
    public final LinearLayout llEmptyManager;

    /**
     * No adapter is set here; a caller must attach one for rows to appear.
     */
    @NonNull
    public final RecyclerView rvManagedDevices;

    @NonNull
    public final Toolbar toolbarDeviceManager;

    // =========================================================================
    // Constructor
    // =========================================================================

    private ActivityDeviceManagerBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull LinearLayout llEmptyManager,
            @NonNull RecyclerView rvManagedDevices,
            @NonNull Toolbar toolbarDeviceManager
    ) {
        // Only assigns references that bind has already checked, which is why the constructor is
        // private.
        this.rootView            = rootView;
        this.llEmptyManager      = llEmptyManager;
        this.rvManagedDevices    = rvManagedDevices;
        this.toolbarDeviceManager = toolbarDeviceManager;
    }

    // =========================================================================
    // ViewBinding Contract
    // =========================================================================

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        // Returns the root given to bind, as a ConstraintLayout.
        return rootView;
    }

    // =========================================================================
    // Inflation Factory
    // =========================================================================

    @NonNull
    public static ActivityDeviceManagerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent or attachment, leaving placement of getRoot() to the caller.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceManagerBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is false so bind receives the layout root rather than parent. With
        // attachToParent true, parent must be non-null because addView is then called on it.
        View root = inflater.inflate(R.layout.activity_device_manager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // =========================================================================
    // Bind — wires root View into the binding object
    // =========================================================================

    @NonNull
    public static ActivityDeviceManagerBinding bind(@NonNull View rootView) {

        // The shared id variable lets each failure message name the exact id whose lookup returned
        // null. Checks run in order and stop at the first missing view.
        int id = R.id.ll_empty_manager;
        LinearLayout llEmptyManager = ViewBindings.findChildViewById(rootView, id);
        if (llEmptyManager == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        id = R.id.rv_managed_devices;
        RecyclerView rvManagedDevices = ViewBindings.findChildViewById(rootView, id);
        if (rvManagedDevices == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        id = R.id.toolbar_device_manager;
        Toolbar toolbarDeviceManager = ViewBindings.findChildViewById(rootView, id);
        if (toolbarDeviceManager == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        // Casts the root only after all three children are found. A layout whose root is not a
        // ConstraintLayout fails here with ClassCastException.
        return new ActivityDeviceManagerBinding(
                (ConstraintLayout) rootView,
                llEmptyManager,
                rvManagedDevices,
                toolbarDeviceManager
        );
    }
}
