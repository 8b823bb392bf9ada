/*
 * Lets the user pick TVs and boxes from a server device list before moving on to the main screen.
 * It takes tab info from the intent, plus a device list if one is there; without one it requests
 * the list itself. applyDevices moves entries whose id matches a locally searched device to the
 * front of each list and refreshes two horizontal grids. Each check change updates selectedDevices
 * and switches between the start button and the skip link. Either button reports a usage event,
 * marks the guide done and opens the next screen; the start button first saves the selected ids
 * and names.
 */
package com.braderio.m9ikandian.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.util.net.NetworkUtils;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.network.response.GetDevicesResponse;
import com.braderio.m9ikandian.base.proxy.CommonApiProxy;
import com.braderio.m9ikandian.base.proxy.DeviceApiProxy;
import com.braderio.m9ikandian.base.remote.RemoteDataSource;
import com.braderio.m9ikandian.base.remote.StatisticsRemote;
import com.braderio.m9ikandian.component.adapter.SelectDevAdapter;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择盒子页
 */
public class SelectDevActivity extends BaseActivity implements View.OnClickListener,SelectDevAdapter.OnDevCheckedListener {

    /**
     * Tab info from the intent, forwarded to MainActivity in every launch bundle.
     */
    private String tabInfos;

    /**
     * Device list handed over by the guide; null makes loadDevices fetch it.
     */
    private GetDevicesResponse deviceInfo;
    public static final String EXTRA_DEVICE_INFO = "extra_device_info";

    /**
     * Lists the adapters were built with. applyDevices refills them in place so the adapters keep
     * seeing the same objects.
     */
    private List<GetDevicesResponse.DevInfo> tvList = new ArrayList<>();
    private List<GetDevicesResponse.DevInfo> boxList = new ArrayList<>();
    /**
     * Checked devices in the order they were checked, changed only through onDevChecked.
     */
    private List<GetDevicesResponse.DevInfo> selectedDevices = new ArrayList<>();

    /**
     * Working lists, cleared and rebuilt on every applyDevices call.
     */
    private List<GetDevicesResponse.DevInfo> matchedTvList = new ArrayList<>();
    private List<GetDevicesResponse.DevInfo> matchedBoxList = new ArrayList<>();

    private SelectDevAdapter tvAdapter;
    private SelectDevAdapter boxAdapter;

    private RelativeLayout startConnLayout;
    private TextView jumpOutView;

    public static final String LOG_TAG = "SelectDevActivity";

    /**
     * Static, so the value is shared across the process; this class only writes it.
     */
    public static int deviceColumnCount = 1;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_select_dev;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        readIntentExtras(getIntent());
        initViews();
        loadDevices();
    }

    //get intent extras
    protected void readIntentExtras(Intent intent){
        tabInfos=intent.getStringExtra("extra_tabinfos");
        deviceInfo = (GetDevicesResponse) intent.getSerializableExtra(EXTRA_DEVICE_INFO);
    }

    protected void initViews(){
        //TV rv
        RecyclerView tvRecycler = findView(R.id.rv_dev_tv_select_dev_ac);

        // Three rows per grid, scrolling horizontally.
        GridLayoutManager tvLayoutManager = new GridLayoutManager(this,3);
        tvLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        tvRecycler.setLayoutManager(tvLayoutManager);

        tvAdapter = new SelectDevAdapter(tvList, this);
        tvAdapter.setOnDevCheckedListener(this);
        tvRecycler.setAdapter(tvAdapter);


        //box rv
        RecyclerView boxRecycler = findView(R.id.rv_dev_box_select_dev_ac);
        GridLayoutManager boxLayoutManager = new GridLayoutManager(this,3);
        boxLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        boxRecycler.setLayoutManager(boxLayoutManager);

        boxAdapter = new SelectDevAdapter(boxList, this);
        boxAdapter.setOnDevCheckedListener(this);
        boxRecycler.setAdapter(boxAdapter);

        startConnLayout = (RelativeLayout) findViewById(R.id.rl_start_conn_select_dev_ac);
        jumpOutView = (TextView) findViewById(R.id.tv_jump_out_select_dev_ac);

        // The start button stays hidden until a device is checked; the skip link shows instead.
        startConnLayout.setVisibility(View.GONE);
        startConnLayout.setOnClickListener(this);
        jumpOutView.setOnClickListener(this);

    }

    protected void loadDevices() {
        // Example: two searched devices on Wi-Fi give 3, while two devices on mobile data, or one
        // device on Wi-Fi, give 1.
        if (DeviceSearchManager.getDevices().size() >= 2 && NetworkUtils.isWifi(this)) {
            deviceColumnCount = 3;
        } else {
            deviceColumnCount = 1;
        }

        if (null == deviceInfo) {
            DeviceApiProxy deviceApiProxy = new DeviceApiProxy(RemoteDataSource.getInstance());
            deviceApiProxy.getDeviceList(new ResultCallback<GetDevicesResponse>() {
                @Override
                public void onSuccess(GetDevicesResponse resp) {
                    onDevicesLoaded(resp);
                }

                // Errors are ignored, so the grids stay empty if the request fails.
                @Override
                public void onError(int errCode, String errMsg) {

                }

                public void onDevicesLoaded(GetDevicesResponse response) {
                    applyDevices(response);

                }
            });
        } else {
            applyDevices(deviceInfo);
        }

    }

    private void applyDevices(GetDevicesResponse response) {
        if(null != response){
            //list清理
            matchedTvList.clear();
            matchedBoxList.clear();

            //筛选出与搜索到的设备资源id匹配的电视和盒子
            List<GetDevicesResponse.DevInfo> tvList= response.getTvList();
            List<GetDevicesResponse.DevInfo> boxList= response.getHeZiList();

            // Each searched device with a non-empty resource id is compared against every TV id
            // and every box id from the response.
            for(DevInfo searchedBox : DeviceSearchManager.getDevices()){
                if (null != searchedBox) {
                    String resId = searchedBox.getResId();
                    if (null != resId && !TextUtils.isEmpty(resId)) {
                        for(GetDevicesResponse.DevInfo devInfo : tvList){
                            if(resId.equals(devInfo.getId())){
                                matchedTvList.add(devInfo);
                            }
                        }
                        for(GetDevicesResponse.DevInfo devInfo : boxList){
                            if(resId.equals(devInfo.getId())){
                                matchedBoxList.add(devInfo);
                            }
                        }
                    }
                }

            }

            // Each match is removed and reinserted at index 0, so matches end up first, in reverse
            // match order. Example: [A,B,C] with matches [B,C] becomes [B,A,C] and then [C,B,A].
            for(GetDevicesResponse.DevInfo devInfo : matchedTvList){
                tvList.remove(devInfo);
                tvList.add(0,devInfo);
            }

            for(GetDevicesResponse.DevInfo devInfo : matchedBoxList){
                boxList.remove(devInfo);
                boxList.add(0,devInfo);
            }

            // The adapter lists are cleared and refilled rather than replaced, since each adapter
            // holds these list objects.
            this.tvList.clear();
            this.boxList.clear();

            if (null != tvList && tvList.size() > 0) {
                this.tvList.addAll(tvList);
            }

            if (null != boxList && boxList.size() > 0) {
                this.boxList.addAll(boxList);
            }


            // Both grids redraw in full.
            tvAdapter.notifyDataSetChanged();
            boxAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    @Override
    public void onClick(View v) {
        //构建跳转时的bundle参数
        Bundle extras = new Bundle();
        extras.putString("extra_tabinfos",tabInfos);
        CommonApiProxy commonApiProxy = new CommonApiProxy(StatisticsRemote.getInstance());
        
        switch (v.getId()){
            case R.id.rl_start_conn_select_dev_ac:
                //点击开始连接统计事件
                extras.putBoolean("extra_can_search",true);
                String selectBoxName = getSelectedBoxNames();
                // The selected names go in the report's last field; the skip path sends that field
                // empty.
                commonApiProxy.reportAppUsage(ClientConfig.deviceId, "100004", "", selectBoxName);
                final int size = selectedDevices.size();
                //保存选中信息
                if(size > 0){
                    StringBuilder idStb = new StringBuilder();
                    StringBuilder boxStb = new StringBuilder();
                    for(GetDevicesResponse.DevInfo info : selectedDevices){
                        String id = info.getId();
                        String boxName = info.getBoxName();

                        // Ids and names are joined with a trailing comma that the substring below
                        // removes: ids 7 and 9 become "7,9," and then "7,9".
                        idStb.append(id).append(",");
                        boxStb.append(boxName).append(",");
                    }

                    if(idStb.toString().length()>0)
                        AppUtils.setSelectId(this,idStb.toString().substring(0,idStb.toString().length()-1));
                    if(boxStb.toString().length()>0)
                        AppUtils.setSelectName(this,boxStb.toString().substring(0,boxStb.toString().length()-1));

                }
                // Guide version 1 is saved on both the start and skip paths.
                AppUtils.setGuideVersion(this,1);

                //根据选择的个数进行不同的跳转
                if (size == 1) {
                    String deviceName = selectedDevices.get(0).getBoxName();
                    if (TextUtils.equals(deviceName, "创维电视") || TextUtils.equals(deviceName, "创维盒子") || TextUtils.equals(deviceName, "荣耀盒子") || TextUtils.equals(deviceName, "华为盒子")) {
                        Intent intent = new Intent(this, TvBrandConnHelpActivity.class);
                        intent.putExtra("extra_navigate_url", selectedDevices.get(0).getHelpUrl());
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtras(extras);
                        startActivity(intent);
                    }
                }else {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtras(extras);
                    startActivity(intent);
                }

                // This screen closes whichever screen was opened.
                finish();
                break;
            case R.id.tv_jump_out_select_dev_ac:
                //点击跳过统计事件
                extras.putBoolean("extra_can_search",true);
                commonApiProxy.reportAppUsage(ClientConfig.deviceId, "100004", "", "");
                AppUtils.setGuideVersion(this,1);

                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtras(extras);
                startActivity(intent);
                finish();
                break;
        }

    }

    /**
     * Builds the selected device names for the usage report, with a comma after each name except
     * the one at index 2.
     */
    private String getSelectedBoxNames() {
        StringBuffer selectBoxName = new StringBuffer();
        for (int index = 0; index < selectedDevices.size(); index++) {
            if(index == 2){
                selectBoxName.append(selectedDevices.get(index).getBoxName());
            }else {
                selectBoxName.append(selectedDevices.get(index).getBoxName() + ",");
            }
        }
        Log.d("getSelectBoxName",selectBoxName.toString());
        return selectBoxName.toString();
    }

    @Override
    public void onDevChecked(boolean checked,GetDevicesResponse.DevInfo info) {
        // Unchecking removes the first equal entry from the selection.
        if(checked){
            selectedDevices.add(info);
        }else{
            selectedDevices.remove(info);
        }

        // Exactly one of the start button and the skip link is visible, depending on whether
        // anything is checked.
        if(selectedDevices.size() > 0){
            startConnLayout.setVisibility(View.VISIBLE);
            jumpOutView.setVisibility(View.GONE);
        }else{
            startConnLayout.setVisibility(View.GONE);
            jumpOutView.setVisibility(View.VISIBLE);
        }

        Log.d(LOG_TAG,selectedDevices.toString());
    }
    /**
     * 获取选中的设备数
     */
    public int getSelectedCount(){
        return selectedDevices.size();
    }
}
