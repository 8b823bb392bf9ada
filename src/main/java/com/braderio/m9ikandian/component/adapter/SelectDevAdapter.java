/*
 * Shows devices in a RecyclerView as checkable cards and tracks which ones are checked. Checked
 * state lives in checkedStates, keyed by adapter position rather than on the views, so recycled
 * holders are redrawn from that map in bindItem. A click toggles the checkbox and background,
 * records the state and reports the device to the listener. When the host is SelectDevActivity,
 * checking another device is refused with a toast once its selected count reaches
 * deviceColumnCount.
 */
package com.braderio.m9ikandian.component.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.adapter.ItemEventAdapter;
import com.braderio.m9ikandian.base.network.response.GetDevicesResponse;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.component.activity.SelectDevActivity;
import com.braderio.m9ikandian.util.GlideUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectDevAdapter extends ItemEventAdapter<SelectDevAdapter.DevViewHolder> {

    private final String LOG_TAG = "SelectDevAdapter";

    private List<GetDevicesResponse.DevInfo> devList = new ArrayList<>();
    /**
     * Keyed by adapter position, not by device, so states stay attached to positions if the list
     * changes.
     */
    private Map<Integer, Boolean> checkedStates = new HashMap<>();
    private OnDevCheckedListener listener;
    private AppCompatActivity activity;

    public interface OnDevCheckedListener {
        void onDevChecked(boolean isChecked, GetDevicesResponse.DevInfo devInfo);
    }

    /**
     * Keeps outside code from creating an adapter without a list and an activity.
     */
    private SelectDevAdapter() {

    }

    public SelectDevAdapter(List<GetDevicesResponse.DevInfo> devList, AppCompatActivity activity) {
        this.activity = activity;
        this.devList = devList;
    }

    public void setList(List<GetDevicesResponse.DevInfo> devList) {
        // Replaces the list without notifying observers or resetting checkedStates; the caller
        // must refresh the view.
        this.devList = devList;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // getItemCount reports 9 rows for an empty list, and this guard skips binding them: with
        // no devices, 0 >= 9 is false. With n devices, n >= n is true.
        if (devList.size() >= getItemCount()) {
            final GetDevicesResponse.DevInfo devInfo = devList.get(position);
            final DevViewHolder devViewHolder = (DevViewHolder) holder;
            Boolean aBoolean = checkedStates.get(position);
            // The first bind of a position records it as unchecked, so later binds take the else
            // branch.
            if (aBoolean == null) {
                checkedStates.put(position, false);
                devViewHolder.checkBox.setChecked(false);
                devViewHolder.itemLayout.setBackgroundResource(R.drawable.shape_select_dev_item_bg);
            } else {
                devViewHolder.checkBox.setChecked(aBoolean);
                if (aBoolean) {
                    devViewHolder.itemLayout.setBackgroundResource(R.drawable.shape_select_dev_item_selected_bg);
                } else {
                    devViewHolder.itemLayout.setBackgroundResource(R.drawable.shape_select_dev_item_bg);
                }
            }
            // A new click listener is set on every bind, capturing this position and holder.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The limit applies only when checking an unchecked box; unchecking is always
                    // allowed. For example, with a limit of 3 and 3 already selected, a fourth
                    // click shows the toast and returns.
                    if (activity != null && (activity instanceof SelectDevActivity) && !devViewHolder.checkBox.isChecked()) {
                        if (((SelectDevActivity) activity).getSelectedCount() >= SelectDevActivity.deviceColumnCount) {
                            ToastUtils.showToast(activity, String.format(activity.getString(R.string.must_selected_three), SelectDevActivity.deviceColumnCount));
                            return;
                        }
                    }
                    devViewHolder.checkBox.setChecked(!devViewHolder.checkBox.isChecked());
                    if (devViewHolder.checkBox.isChecked()) {
                        devViewHolder.itemLayout.setBackgroundResource(R.drawable.shape_select_dev_item_selected_bg);
                    } else {
                        devViewHolder.itemLayout.setBackgroundResource(R.drawable.shape_select_dev_item_bg);
                    }
                    // Recorded by position so the state survives the holder being recycled and
                    // rebound.
                    checkedStates.put(position, devViewHolder.checkBox.isChecked());
                    if (listener != null) {
                        listener.onDevChecked(devViewHolder.checkBox.isChecked(), devInfo);
                    }
                }
            });
            devViewHolder.nameText.setText(devInfo.getBoxName());
            // Loaded with the application context rather than the activity.
            GlideUtils.loadImage(M9iApp.mContext, devInfo.getImgUrl(), devViewHolder.logoImage);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DevViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dev_select_dev_ac, parent, false));
    }

    public class DevViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView nameText;
        private ImageView logoImage;
        private RelativeLayout itemLayout;

        public DevViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_select_dev_item);
            nameText = (TextView) itemView.findViewById(R.id.tv_dev_name_select_dev_item);
            logoImage = (ImageView) itemView.findViewById(R.id.iv_dev_logo_select_dev_item);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_dev_select_dev_item);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still yields 9 rows; bindItem leaves them unbound, so they show the
        // layout's defaults.
        return devList.size() == 0 ? 9 : devList.size();
    }

    public void setOnDevCheckedListener(OnDevCheckedListener l) {
        // Only one listener is kept, and a new one replaces it; null is allowed because the click
        // handler checks for it.
        listener = l;
    }
}
