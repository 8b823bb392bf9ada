/*
 * Runs the first-launch guide screen: on start it reads the tab info string from the launching
 * intent, shows a GuidePlayerFragment, requests the device list in the background, starts a local
 * device search and logs install channel data. The tab info and any fetched device list are then
 * passed on. launchMain, skipToMain and launchMainWithBundle send them to MainActivity, report a
 * usage event and finish this screen. openSelectDev sends them to SelectDevActivity and keeps this
 * screen open. deviceInfo stays null until the device request succeeds, so a choice made before
 * that passes no device list.
 */
package com.braderio.m9ikandian.component.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.apk.channel.reader.InstallInfo;
import com.apk.channel.reader.InstallInfoUtil;
import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.CommonApiProxy;
import com.braderio.m9ikandian.base.proxy.DeviceApiProxy;
import com.braderio.m9ikandian.base.remote.RemoteDataSource;
import com.braderio.m9ikandian.base.remote.StatisticsRemote;
import com.braderio.m9ikandian.base.network.response.GetDevicesResponse;
import com.braderio.m9ikandian.component.fragment.GuideFragment;
import com.braderio.m9ikandian.component.fragment.GuidePlayerFragment;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity {

    /**
     * 描述:引导页ViewPager适配器
     */
    private class GuidePagerAdapter extends FragmentPagerAdapter {

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page shows one image, and the boolean is true only for the final page: with the
            // three images here, position 2 gets true and positions 0 and 1 get false.
            return GuideFragment.newInstance(guideImageIds.get(position),position == guideImageIds.size() - 1);
        }

        @Override
        public int getCount() {
            return guideImageIds.size();
        }
    }

    /**
     * Image resources for the guide pages, filled by the instance initializer below before the
     * constructor body runs; the list order is the page order.
     */
    private List<Integer> guideImageIds = new ArrayList<>();
    private List<ImageView> guideImageViews = new ArrayList<>();

    /**
     * Tab info from the launching intent, forwarded unchanged to whichever activity opens next;
     * null if the intent lacks it.
     */
    private String tabInfos;

    /**
     * Last successful device-list response, written from the network callback and read by
     * openSelectDev.
     */
    private GetDevicesResponse deviceInfo;

    {
        guideImageIds.add(R.mipmap.guide_small_1);
        guideImageIds.add(R.mipmap.guide_small_2);
        guideImageIds.add(R.mipmap.guide_small_3);

    }

    public GuideActivity() {
    }

    public void skipToMain(){
        launchMain(false);
    }

    /**
     * canSearch reaches MainActivity as extra_can_search, and skipToMain always passes false.
     * finish removes the guide from the back stack, so Back does not return here.
     */
    public void launchMain(boolean canSearch){
        reportEvent("100002");

        Bundle extras = new Bundle();
        extras.putBoolean("extra_can_search",canSearch);
        extras.putString("extra_tabinfos",tabInfos);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }

    private void reportEvent(String eventId) {
        CommonApiProxy commonApiProxy = new CommonApiProxy(StatisticsRemote.getInstance());
        // A new proxy is built for each report, and the last two fields are sent empty.
        commonApiProxy.reportAppUsage(ClientConfig.deviceId, eventId, "", "");
    }

    public void launchMainWithBundle(Bundle extras){
        reportEvent("100002");

        // The caller's bundle is changed in place: extra_tabinfos is added or overwritten before
        // the bundle is attached.
        extras.putString("extra_tabinfos",tabInfos);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }

    public void openSelectDev(){
        reportEvent("100001");
        Intent intent = new Intent(this, SelectDevActivity.class);
        intent.putExtra("extra_tabinfos",tabInfos);
        // deviceInfo is still null if the request from loadDevicesAndConnect has not succeeded;
        // SelectDevActivity then fetches the list itself.
        intent.putExtra("extra_device_info",deviceInfo);
        // Unlike the MainActivity launches, this does not finish, so leaving SelectDevActivity
        // lands back on the guide.
        startActivity(intent);
    }

    
    @Override
    public int getLayoutResId() {
        return R.layout.activity_guide;
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // Extras are read first so that tabInfos is set before any navigation method can forward
        // it.
        readIntentExtras(getIntent());
        initFragments();
        loadDevicesAndConnect();
        logInstallInfo();
    }

    private void logInstallInfo() {
        InstallInfo info = InstallInfoUtil.readInstallInfo(getApplicationContext());
        if (info != null) {
            String s = info.getChannel();
            Map<String, String> map = info.getExtraInfo();
            Log.d("testuser",String.valueOf(s));
            Log.d("testuser",String.valueOf(map.get("installResourceType")));
            Log.d("testuser",String.valueOf(map.get("installResourceNumber")));
        }
    }

    //get intent extras
    protected void readIntentExtras(Intent intent){
        tabInfos=intent.getStringExtra("extra_tabinfos");
    }

    private void setImageAlphaCompat(ImageView imageView,int alpha) {
        // setImageAlpha exists from API 16; older versions use the view-level setAlpha(int).
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setImageAlpha(alpha);
        }else {
            imageView.setAlpha(alpha);
        }
    }

    protected void initFragments() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // replace removes any fragment already in the container, so the container holds a single
        // player fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fr_content_guide_fr,new GuidePlayerFragment())
                .commit();
    }

    protected void loadDevicesAndConnect() {
        DeviceApiProxy deviceApiProxy = new DeviceApiProxy(RemoteDataSource.getInstance());
        deviceApiProxy.getDeviceList(new ResultCallback<GetDevicesResponse>() {
            @Override
            public void onSuccess(GetDevicesResponse resp) {
                storeDevices(resp);
            }

            // Errors are ignored, so deviceInfo keeps its earlier value.
            @Override
            public void onError(int errCode, String errMsg) {

            }

            public void storeDevices(GetDevicesResponse response){
                if(null != response){
                    deviceInfo = response;
                }
            }
        });


        // The local search starts right after the request is queued, without waiting for its
        // result; SelectDevActivity later matches the search results against the fetched list.
        DeviceSearchManager.getInstance(this).startSearch();
    }
}
