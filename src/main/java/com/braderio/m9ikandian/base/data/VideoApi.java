package com.braderio.m9ikandian.base.data;

import com.braderio.m9ikandian.base.entity.HomePageTabModel;
import com.braderio.m9ikandian.base.entity.HotWordModel;
import com.braderio.m9ikandian.base.entity.HotspotInfoModel;
import com.braderio.m9ikandian.base.entity.PlayLiveInfoModel;
import com.braderio.m9ikandian.base.entity.PluginInfoModel;
import com.braderio.m9ikandian.base.entity.RegulationModel;
import com.braderio.m9ikandian.base.entity.ThirdLoginModel;
import com.braderio.m9ikandian.base.entity.TidbitsModel;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.network.BaseResponse;
import com.braderio.m9ikandian.base.network.response.PlayResponse;
import com.braderio.m9ikandian.base.network.response.TabHintResponse;

/**
 * Home, film and player data (HomeApiProxy over VideoRepository and MovieLocalSource).
 */
public interface VideoApi {

    void reportStats(int oid, String ot, String otp, String bfc, String isv, String iid, String otn, int dvt, String ott, ResultCallback<PlayResponse> callback);

    void getHotWords(ResultCallback<HotWordModel> callback);

    void getPluginInfo(String token, String pi, String type, ResultCallback<PluginInfoModel> callback);

    void fetchConfigText(String key, ResultCallback<String> callback);

    void fetchTabHint(String rt, ResultCallback<TabHintResponse> callback);

    void cacheResult(String k_, ResultCallback<String> callback);

    void fetchPageList(String k1_, String k2_, String k3_, String k4_, int k5_, int k6_, ResultCallback<String> callback);

    void fetchPageItems(String k1_, String k2_, int k3_, int k4_, ResultCallback<String> callback);

    void reportEvent(String deviceId_, String event_, String flag_, String extra_);

    void submitAccount(String identifier, String old, String level, String type, ResultCallback<BaseResponse> callback);

    void checkUpdate(String k1, String k2, ResultCallback<String> callback);

    void getRegulation(ResultCallback<RegulationModel> callback);

    void getTidbits(String str, ResultCallback<TidbitsModel> callback);

    void thirdLogin(String dT, int dt, String dI, String dN, ResultCallback<ThirdLoginModel> callback);

    void getPlayLiveInfo(String url, String str, int t100, ResultCallback<PlayLiveInfoModel> callback);

    void getHotspotInfo(ResultCallback<HotspotInfoModel> callback);

    void getHomePageTabs(ResultCallback<HomePageTabModel> callback);

    void getWelcomeText(ResultCallback<String> callback);
}
