/*
 * Shows TV devices in a RecyclerView, one item_tv_device row each, and reports row taps and delete
 * taps to an optional listener. setDevices replaces the whole backing list and refreshes every
 * row. onBindViewHolder fills each row with the name, the address and brand, a Paired label for
 * paired devices, and a delete icon only when the adapter was built with showDeleteAction.
 */
package com.beldadex.universalremote.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldadex.universalremote.R;
import com.beldadex.universalremote.models.TvDevice;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder> {

    /**
     * Receives the TvDevice bound to the tapped row; onDeviceDelete fires only from the delete
     * icon, which exists only when showDeleteAction is true.
     */
    public interface OnDeviceClickListener {
        void onDeviceClick(TvDevice device);

        void onDeviceDelete(TvDevice device);
    }

    /**
     * The adapter's own list; setDevices copies the caller's items in, so later changes to the
     * caller's list don't show until setDevices runs again.
     */
    private final List<TvDevice> devices = new ArrayList<>();
    private final OnDeviceClickListener listener;
    /**
     * Fixed at construction, it decides for every row whether the delete icon is shown and
     * clickable.
     */
    private final boolean showDeleteAction;

    public DeviceListAdapter(OnDeviceClickListener listener, boolean showDeleteAction) {
        this.listener = listener;
        this.showDeleteAction = showDeleteAction;
    }

    public void setDevices(List<TvDevice> newDevices) {
        devices.clear();
        // A null list leaves the adapter empty instead of failing.
        if (newDevices != null) {
            devices.addAll(newDevices);
        }
        // Any item may have changed, so every row is rebound.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tv_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TvDevice device = devices.get(position);
        holder.tvName.setText(device.getDisplayName());
        // Shows the address, a bullet, then the brand's enum constant name; getBrand must return
        // non-null because name() is called on it.
        holder.tvIp.setText(device.getIpAddress() + " • " + device.getBrand().name());

        // Holders are recycled, so the label must be hidden again for unpaired devices, or a
        // previous row's Paired text would remain.
        if (device.isPaired()) {
            holder.tvStatus.setText("Paired");
            holder.tvStatus.setVisibility(View.VISIBLE);
        } else {
            holder.tvStatus.setVisibility(View.GONE);
        }

        if (showDeleteAction) {
            holder.btnDelete.setVisibility(View.VISIBLE);
            // The lambda captures this row's device; each bind gives a recycled holder a new
            // listener for its current device.
            holder.btnDelete.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onDeviceDelete(device);
                }
            });
        } else {
            holder.btnDelete.setVisibility(View.GONE);
        }

        // Set on every bind for the same reason, so a tap never reports a device the holder showed
        // earlier.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeviceClick(device);
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvIp;
        TextView tvStatus;
        ImageView btnDelete;
        ImageView imgTv;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgTv = itemView.findViewById(R.id.img_tv);
            tvName = itemView.findViewById(R.id.tv_device_name);
            tvIp = itemView.findViewById(R.id.tv_device_ip);
            tvStatus = itemView.findViewById(R.id.tv_device_status);
            btnDelete = itemView.findViewById(R.id.btn_device_delete);
        }
    }
}
