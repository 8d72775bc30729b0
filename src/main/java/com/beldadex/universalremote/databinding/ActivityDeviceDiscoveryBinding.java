/*
 * Binds the activity_device_discovery layout to eleven non-null fields: four MaterialButtons, a
 * MaterialCardView, two LinearLayouts, a ProgressBar, a RecyclerView, a Toolbar and a TextView.
 * inflate creates the tree and forwards the root to bind. bind resolves each child by id under
 * that root, failing fast with a named NullPointerException, and then calls the private
 * constructor. The binding only stores references: it sets no adapter, visibility or listener, so
 * all such behaviour belongs to whoever uses the fields.
 */
package com.beldadex.universalremote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldadex.universalremote.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * ActivityDeviceDiscoveryBinding — ViewBinding for activity_device_discovery.xml
 */
public final class ActivityDeviceDiscoveryBinding implements ViewBinding {

    // =========================================================================
    // Views
    // =========================================================================

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The four MaterialButton fields come from btn_how_to_connect, btn_manual_ip, btn_rescan and
     * btn_scan_qr. Each is final and non-null once bind returns.
     */
    @NonNull
    public final MaterialButton btnHowToConnect;

    @NonNull
    public final MaterialButton btnManualIp;

    @NonNull
    public final MaterialButton btnRescan;

    @NonNull
    public final MaterialButton btnScanQr;

    @NonNull
    public final MaterialCardView cvScanBanner;

    /**
     * llDiscoveryActions and llEmptyDiscovery are both LinearLayouts with different ids. This
     * class never changes their visibility, so any switching between them is the caller's job.
     */
    @NonNull
    public final LinearLayout llDiscoveryActions;

    @NonNull
    public final LinearLayout llEmptyDiscovery;

    /**
     * The ProgressBar is bound as is, and this class never starts or hides it.
     */
    @NonNull
    public final ProgressBar pbScanning;

    /**
     * Bound as a bare RecyclerView. No adapter is attached here, so the list shows nothing until a
     * caller supplies one.
     */
    @NonNull
    public final RecyclerView rvDiscoveredDevices;

    @NonNull
    public final Toolbar toolbarDiscovery;

    @NonNull
    public final TextView tvScanStatus;

    // =========================================================================
    // Constructor
    // =========================================================================

    private ActivityDeviceDiscoveryBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull MaterialButton btnHowToConnect,
            @NonNull MaterialButton btnManualIp,
            @NonNull MaterialButton btnRescan,
            @NonNull MaterialButton btnScanQr,
            @NonNull MaterialCardView cvScanBanner,
            @NonNull LinearLayout llDiscoveryActions,
            @NonNull LinearLayout llEmptyDiscovery,
            @NonNull ProgressBar pbScanning,
            @NonNull RecyclerView rvDiscoveredDevices,
            @NonNull Toolbar toolbarDiscovery,
            @NonNull TextView tvScanStatus
    ) {
        // Plain assignment of already validated views; the private constructor is reachable only
        // from bind.
        this.rootView            = rootView;
        this.btnHowToConnect     = btnHowToConnect;
        this.btnManualIp         = btnManualIp;
        this.btnRescan           = btnRescan;
        this.btnScanQr           = btnScanQr;
        this.cvScanBanner        = cvScanBanner;
        this.llDiscoveryActions  = llDiscoveryActions;
        this.llEmptyDiscovery    = llEmptyDiscovery;
        this.pbScanning          = pbScanning;
        this.rvDiscoveredDevices = rvDiscoveredDevices;
        this.toolbarDiscovery    = toolbarDiscovery;
        this.tvScanStatus        = tvScanStatus;
    }

    // =========================================================================
    // ViewBinding Contract
    // =========================================================================

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        // Returns the same root instance passed to bind, typed as ConstraintLayout.
        return rootView;
    }

    // =========================================================================
    // Inflation Factory
    // =========================================================================

    @NonNull
    public static ActivityDeviceDiscoveryBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses a null parent and no attachment, so the caller adds getRoot() wherever it is
        // needed.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceDiscoveryBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot stays false so the returned View is the layout root, which bind requires.
        // Attaching is done separately with addView, which needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_device_discovery, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // =========================================================================
    // Bind — wires root View into the binding object
    // =========================================================================

    @NonNull
    public static ActivityDeviceDiscoveryBinding bind(@NonNull View rootView) {

        // Ids are checked in this fixed order and the first one missing throws with its resource
        // name. A layout that lacks several views therefore reports only the earliest of them.
        int id = R.id.btn_how_to_connect;
        MaterialButton btnHowToConnect = ViewBindings.findChildViewById(rootView, id);
        if (btnHowToConnect == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        id = R.id.btn_manual_ip;
        MaterialButton btnManualIp = ViewBindings.findChildViewById(rootView, id);
        if (btnManualIp == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        id = R.id.btn_rescan;
        MaterialButton btnRescan = ViewBindings.findChildViewById(rootView, id);
        if (btnRescan == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        id = R.id.btn_scan_qr;
        MaterialButton btnScanQr = ViewBindings.findChildViewById(rootView, id);
        if (btnScanQr == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        id = R.id.cv_scan_banner;
        MaterialCardView cvScanBanner = ViewBindings.findChildViewById(rootView, id);
        if (cvScanBanner == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        id = R.id.ll_discovery_actions;
        LinearLayout llDiscoveryActions = ViewBindings.findChildViewById(rootView, id);
        if (llDiscoveryActions == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        id = R.id.ll_empty_discovery;
        LinearLayout llEmptyDiscovery = ViewBindings.findChildViewById(rootView, id);
        if (llEmptyDiscovery == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        id = R.id.pb_scanning;
        ProgressBar pbScanning = ViewBindings.findChildViewById(rootView, id);
        if (pbScanning == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        // findChildViewById casts to the variable's type without a check, so an element with id
        // rv_discovered_devices that is not a RecyclerView fails with ClassCastException here.
        id = R.id.rv_discovered_devices;
        RecyclerView rvDiscoveredDevices = ViewBindings.findChildViewById(rootView, id);
        if (rvDiscoveredDevices == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        id = R.id.toolbar_discovery;
        Toolbar toolbarDiscovery = ViewBindings.findChildViewById(rootView, id);
        if (toolbarDiscovery == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        // tv_scan_status is the last lookup. Passing its check means all eleven children were
        // found.
        id = R.id.tv_scan_status;
        TextView tvScanStatus = ViewBindings.findChildViewById(rootView, id);
        if (tvScanStatus == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                    + rootView.getResources().getResourceName(id)
            );
        }

        // The root cast comes last and assumes the layout's top element is a ConstraintLayout. Any
        // other root type throws ClassCastException even though every child was found.
        return new ActivityDeviceDiscoveryBinding(
                (ConstraintLayout) rootView,
                btnHowToConnect,
                btnManualIp,
                btnRescan,
                btnScanQr,
                cvScanBanner,
                llDiscoveryActions,
                llEmptyDiscovery,
                pbScanning,
                rvDiscoveredDevices,
                toolbarDiscovery,
                tvScanStatus
        );
    }
}
