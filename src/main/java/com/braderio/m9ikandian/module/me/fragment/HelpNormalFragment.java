/*
 * Shows the devices from the device-list request as two horizontally scrolling three-row grids,
 * one for TVs and one for boxes, and opens a device's help web page when its cell is tapped.
 * setupView builds both adapters over the fragment's own tvDevs and boxDevs lists before starting
 * the request. The success callback can then refill those same lists in place and notify the
 * adapters. Before display, devices whose id appears in the stored comma-separated selection are
 * moved to the front, and the currently connected device, if found, is put first. Opening a help
 * page also sends a statistics report carrying the device's box name.
 */
package com.braderio.m9ikandian.module.me.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.adapter.ItemEventAdapter;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.containers.SimpleWebActivity;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.CommonApiProxy;
import com.braderio.m9ikandian.base.proxy.DeviceApiProxy;
import com.braderio.m9ikandian.base.remote.RemoteDataSource;
import com.braderio.m9ikandian.base.remote.StatisticsRemote;
import com.braderio.m9ikandian.base.network.response.GetDevicesResponse;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.module.me.R;
import com.braderio.m9ikandian.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class HelpNormalFragment extends BaseFragment {

    /**
     * Sent as the level code in the help-opened statistics report.
     */
    public static final int HELP_REQUEST_CODE = 113;
    /**
     * Backing lists shared by reference with tvAdapter and boxAdapter; applyDevices clears and
     * refills them rather than replacing them, so the adapters keep seeing the current data.
     */
    private List<GetDevicesResponse.DevInfo> tvDevs = new ArrayList<>();
    private List<GetDevicesResponse.DevInfo> boxDevs = new ArrayList<>();
    private FragmentActivity activity;
    private DevAdapter tvAdapter;
    private DevAdapter boxAdapter;
    /**
     * Filled by applyDevices with devices whose id matches a stored selected id; selectedTvDev and
     * selectedBoxDev hold the device whose id equals the connected device's resource id.
     */
    private List<GetDevicesResponse.DevInfo> selectedTvDevs = new ArrayList<>();
    private List<GetDevicesResponse.DevInfo> selectedBoxDevs = new ArrayList<>();
    private GetDevicesResponse.DevInfo selectedTvDev;
    private GetDevicesResponse.DevInfo selectedBoxDev;
    private String[] selectedIds;

    @Override
    public int getLayoutResId() {
        return R.layout.fr_help_normal;
    }

    @Override
    public void setupView(View view, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        // The adapters must exist before loadDevices, because its callback calls
        // notifyDataSetChanged on them.
        initRecyclerViews();
        loadDevices();
    }

    private void initRecyclerViews() {
        RecyclerView rvTvs = (RecyclerView) findView(R.id.rv_tv_help_normal_fr);
        RecyclerView rvBoxes = (RecyclerView) findView(R.id.rv_box_help_normal_fr);
        // With horizontal orientation the span count of 3 is the number of rows, and the grid
        // scrolls sideways.
        GridLayoutManager tvLayoutManager = new GridLayoutManager(activity, 3);
        tvLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        rvTvs.setLayoutManager(tvLayoutManager);
        tvAdapter = new DevAdapter(tvDevs);
        tvAdapter.setOnItemClickListener(new ItemEventAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // When the list is empty the adapter still reports 9 placeholder cells, so a tap
                // on one of them has no device behind it and is ignored.
                if (position < tvDevs.size()) {
                    GetDevicesResponse.DevInfo dev = tvDevs.get(position);
                    openHelpPage(dev);
                }
            }
        });
        rvTvs.setAdapter(tvAdapter);
        GridLayoutManager boxLayoutManager = new GridLayoutManager(activity, 3);
        boxLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        rvBoxes.setLayoutManager(boxLayoutManager);
        boxAdapter = new DevAdapter(boxDevs);
        boxAdapter.setOnItemClickListener(new ItemEventAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                if (position < boxDevs.size()) {
                    GetDevicesResponse.DevInfo dev = boxDevs.get(position);
                    openHelpPage(dev);
                }
            }
        });
        rvBoxes.setAdapter(boxAdapter);
    }

    private void openHelpPage(GetDevicesResponse.DevInfo dev) {
        // A device without a help URL gets an error toast instead of an empty web page, and no
        // report is sent.
        if (dev != null && !TextUtils.isEmpty(dev.getHelpUrl())) {
            Intent intent = new Intent(activity, SimpleWebActivity.class);
            intent.putExtra("extra_navigate_url", dev.getHelpUrl());
            intent.putExtra("extra_title", dev.getBoxName());
            startActivity(intent);
            // Reported only after the web activity has been started; reportHelpOpened itself skips
            // empty box names.
            reportHelpOpened(dev.getBoxName());
        } else {
            ToastUtils.showToast(activity, "获取帮助页面失败");
        }
    }

    private void loadDevices() {
        String selectIds = AppUtils.getSelectId(activity);

        // Entries may be empty, e.g. "12,,34" gives "12", "", "34"; applyDevices skips the empty
        // ones.
        selectedIds = selectIds.split(",");

        DeviceApiProxy proxy = new DeviceApiProxy(RemoteDataSource.getInstance());
        proxy.getDeviceList(new ResultCallback<GetDevicesResponse>() {

            @Override
            public void onSuccess(GetDevicesResponse obj) {
                handleResponse(obj);
            }

            // Failures are ignored, so the lists stay empty and each grid keeps showing its 9
            // blank placeholder cells.
            @Override
            public void onError(int code, String msg) {
            }

            private void handleResponse(GetDevicesResponse obj) {
                applyDevices(obj);
            }
        });
    }

    /**
     * Sorts the response's TV and box lists and copies them into the adapters' lists. Example with
     * TVs [X, A, Y, B, C], selected ids "A,B" and C connected: A moves to the front, then B,
     * giving [B, A, X, Y, C], then C goes first, giving [C, B, A, X, Y]. Later selected ids
     * therefore end up ahead of earlier ones.
     */
    private void applyDevices(GetDevicesResponse response) {
        if (response != null) {
            List<GetDevicesResponse.DevInfo> tvs = response.getTvList();
            List<GetDevicesResponse.DevInfo> boxes = response.getHeZiList();

            // The connected device is only searched for inside this loop, so with no non-empty
            // selected id no device is placed first; an id that appears more than once in the
            // selection collects its device once per occurrence.
            for (String selectedId : selectedIds) {

                if (!TextUtils.isEmpty(selectedId)) {

                    if (tvs != null)
                        for (GetDevicesResponse.DevInfo dev : tvs) {
                            // The connected device is kept apart with continue so it is not also
                            // added to the selected list and can be moved to the very front last.
                            if (dev.getId().equals(DeviceSearchManager.connectedDev.getResId())) {
                                selectedTvDev = dev;
                                continue;
                            }
                            if (selectedId.equals(dev.getId())) {
                                selectedTvDevs.add(dev);
                            }
                        }

                    if (boxes != null)
                        for (GetDevicesResponse.DevInfo dev : boxes) {
                            if (dev.getId().equals(DeviceSearchManager.connectedDev.getResId())) {
                                selectedBoxDev = dev;
                                continue;
                            }
                            if (selectedId.equals(dev.getId())) {
                                selectedBoxDevs.add(dev);
                            }
                        }

                }

            }

            // The loop variable hides the field of the same name; the field is handled separately
            // below, after all selected devices, so it ends up first.
            for (GetDevicesResponse.DevInfo selectedTvDev : selectedTvDevs) {
                tvs.remove(selectedTvDev);
                tvs.add(0, selectedTvDev);
            }

            for (GetDevicesResponse.DevInfo selectedBoxDev : selectedBoxDevs) {
                boxes.remove(selectedBoxDev);
                boxes.add(0, selectedBoxDev);
            }

            if (selectedTvDev != null) {
                tvs.remove(selectedTvDev);
                tvs.add(0, selectedTvDev);
            }

            if (selectedBoxDev != null) {
                boxes.remove(selectedBoxDev);
                boxes.add(0, selectedBoxDev);
            }

            // Cleared and refilled in place because the adapters hold these exact list objects.
            tvDevs.clear();
            boxDevs.clear();
            if (tvs != null) tvDevs.addAll(tvs);
            if (boxes != null) boxDevs.addAll(boxes);
            tvAdapter.notifyDataSetChanged();
            boxAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds device name and image into each grid cell; when its list is empty it reports nine
     * cells and leaves them unbound as placeholders.
     */
    private class DevAdapter extends ItemEventAdapter<DevAdapter.DevViewHolder> {

        private List<GetDevicesResponse.DevInfo> devices = new ArrayList<>();

        /**
         * Keeps the caller's list itself, not a copy, so later changes to that list show after
         * notifyDataSetChanged.
         */
        public DevAdapter(List<GetDevicesResponse.DevInfo> devices) {
            this.devices = devices;
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position) {
            DevViewHolder vh = (DevViewHolder) holder;
            // Placeholder cells from getItemCount exist only while the list is empty; they keep
            // the inflated layout's default content.
            if (devices.size() == 0) return;
            GetDevicesResponse.DevInfo devInfo = devices.get(position);
            vh.nameView.setText(devInfo.getBoxName());
            GlideUtils.loadImage(AppContext.mContext, devInfo.getImgUrl(), vh.logoView);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DevViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dev_select_dev_ac, parent, false));
        }

        @Override
        public int getItemCount() {
            // Nine placeholder cells, three columns of the three-row grid, are shown while no
            // devices are loaded.
            return devices.size() == 0 ? 9 : devices.size();
        }

        public class DevViewHolder extends RecyclerView.ViewHolder {

            private TextView nameView;
            private ImageView logoView;

            public DevViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_dev_name_select_dev_item);
                logoView = (ImageView) itemView.findViewById(R.id.iv_dev_logo_select_dev_item);
            }
        }
    }

    private void reportHelpOpened(String boxName) {
        // Nothing is reported for a device without a box name; the report carries the client
        // device id, the level code, the stored token and the box name.
        if (!TextUtils.isEmpty(boxName)) {
            // 上报标签
            new CommonApiProxy(StatisticsRemote.getInstance()).reportLevel(
                    ClientConfig.deviceId, HELP_REQUEST_CODE,
                    AppUtils.getToken(AppContext.mContext), boxName);
        }
    }

}
