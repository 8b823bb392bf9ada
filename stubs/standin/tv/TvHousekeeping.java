// Stand-in for the TV app's housekeeping HTTP paths (deep clean, flow, net upload test), on loopback only.
package standin.tv;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The TV app's housekeeping paths on its HTTP server (TvHttp), answered from the TV's state:
 * <ul>
 * <li>{@code /deepClean/?garbageType=1..6&operateType=0|1}: what deep clean step N finds (1 system
 * and app caches, 2 video ads, 3 uninstall rests, 4 install packages, 5 memory, 6 big files),
 * scanState 1 = the step is done;</li>
 * <li>{@code /deepTrash/} (form dataList = {packageNameList, filePathList, ...}): cleans what the
 * list names: an app's package (its cache and memory), the app cache and ad entries, files by path;</li>
 * <li>{@code /flowMonitor/?flowType=1|2|3}: rates now, the week's and all-time flow, each app's
 * traffic of the period asked for (2 the last seven days, else all time);</li>
 * <li>{@code /flow/apps}: the apps using the net now (bytes per second);</li>
 * <li>{@code /mobile/}: takes the phone's upload and answers how many bytes came.</li>
 * </ul>
 */
final class TvHousekeeping {

    static final String APP_CACHE_PATH = "1/(第三方应用)的缓存";
    static final String AD_PATH = "/sdcard/.ad/video";

    private TvHousekeeping() {
    }

    static void register(final TvHttp http, final StandInTv tv) {
        http.on("/deepClean/", new TvHttp.Handler() {
            @Override
            public TvHttp.Answer handle(TvHttp.Request request) throws JSONException {
                String step = request.param("garbageType");
                return TvHttp.json(deepScan(tv.state(), step == null ? 1 : Integer.parseInt(step)));
            }
        });
        http.on("/deepTrash/", new TvHttp.Handler() {
            @Override
            public TvHttp.Answer handle(TvHttp.Request request) throws JSONException {
                deepClean(tv.state(), new JSONObject(request.param("dataList")));
                return TvHttp.json(new JSONObject());
            }
        });
        http.on("/flowMonitor/", new TvHttp.Handler() {
            @Override
            public TvHttp.Answer handle(TvHttp.Request request) throws JSONException {
                String type = request.param("flowType");
                return TvHttp.json(flowMonitor(tv.state(), type == null ? 1 : Integer.parseInt(type)));
            }
        });
        http.on("/flow/apps", new TvHttp.Handler() {
            @Override
            public TvHttp.Answer handle(TvHttp.Request request) throws JSONException {
                JSONArray data = new JSONArray();
                for (Map.Entry<String, Integer> app : tv.state().netApps.entrySet()) {
                    data.put(new JSONObject().put("appName", app.getKey()).put("flowSize", app.getValue() * 1024L));
                }
                return TvHttp.json(new JSONObject().put("data", data));
            }
        });
        http.on("/mobile/", new TvHttp.Handler() {
            @Override
            public TvHttp.Answer handle(TvHttp.Request request) throws JSONException {
                return TvHttp.json(new JSONObject().put("received", request.body.length));
            }
        });
    }

    private static JSONObject item(String name, long size, String path, String packageName) throws JSONException {
        JSONObject item = new JSONObject().put("deepObjName", name).put("deepObjSize", size).put("deepObjPath", path);
        return packageName == null ? item : item.put("deepPackName", packageName);
    }

    static JSONObject deepScan(StandInTv.State state, int step) throws JSONException {
        JSONObject r = new JSONObject().put("scanState", 1);
        switch (step) {
            case 1: {
                JSONArray apps = new JSONArray();
                int n = state.apps.size();
                for (StandInTv.App app : state.apps) {
                    apps.put(item(app.appName, n == 0 ? 0 : state.appTrash / n, "/data/data/" + app.packageName + "/cache", app.packageName));
                }
                r.put("sysGarbageSize", state.systemTrash).put("appCacheSize", state.appTrash)
                        .put("appGarbageList", apps).put("emptyFolderList", new JSONArray());
                break;
            }
            case 2: {
                JSONArray ads = new JSONArray();
                if (state.adTrash > 0) {
                    ads.put(item("视频广告", state.adTrash, AD_PATH, null));
                }
                r.put("videoAdScanSize", state.adTrash).put("videoAdvList", ads);
                break;
            }
            case 4:
                r.put("apkScanSize", size(state, 4)).put("apkList", files(state, 4));
                break;
            case 5: {
                long used = state.totalMemory - state.availMemory;
                JSONArray apps = new JSONArray();
                int n = state.apps.size();
                for (StandInTv.App app : state.apps) {
                    apps.put(item(app.appName, n == 0 ? 0 : used / 3 / n, app.packageName, app.packageName));
                }
                r.put("sysMemorySize", used / 3).put("appMemoryList", apps);
                break;
            }
            case 6:
                r.put("imageScanSize", size(state, 1)).put("imageList", files(state, 1))
                        .put("videoScanSize", size(state, 2)).put("videoList", files(state, 2))
                        .put("musicScanSize", size(state, 3)).put("musicList", files(state, 3))
                        .put("otherScanSize", size(state, 5)).put("otherList", files(state, 5));
                break;
            default: // 3: no rests of uninstalled apps are kept
                break;
        }
        return r;
    }

    static void deepClean(StandInTv.State state, JSONObject request) {
        JSONArray paths = request.optJSONArray("filePathList");
        int n = Math.max(1, state.apps.size());
        for (int i = 0; paths != null && i < paths.length(); i++) {
            String path = paths.optString(i);
            if (APP_CACHE_PATH.equals(path)) {
                state.appTrash = 0;
            } else if (AD_PATH.equals(path)) {
                state.adTrash = 0;
            } else if (state.app(path) != null) {
                state.appTrash = Math.max(0, state.appTrash - state.appTrash / n);
                state.availMemory += (state.totalMemory - state.availMemory) / 3 / n;
            } else {
                for (StandInTv.TvFile file : state.files) {
                    if (file.path.equals(path)) {
                        state.files.remove(file);
                    }
                }
            }
        }
    }

    /** By flowType: each app's total of the last seven days (2) or of all time (1, 3), the rates now, both totals. */
    static JSONObject flowMonitor(StandInTv.State state, int flowType) throws JSONException {
        JSONArray traffic = new JSONArray();
        for (Map.Entry<String, Long> app : (flowType == 2 ? state.flowWeek : state.flowTotals).entrySet()) {
            Integer now = state.netApps.get(app.getKey());
            traffic.put(new JSONObject().put("appName", app.getKey()).put("iconPath", "/icons/" + app.getKey() + ".png")
                    .put("total", app.getValue()).put("diff", now == null ? 0 : now * 1024L));
        }
        long week = 0;
        for (long bytes : state.flowWeek.values()) {
            week += bytes;
        }
        long total = 0;
        for (long bytes : state.flowTotals.values()) {
            total += bytes;
        }
        int down = 0;
        for (int speed : state.netApps.values()) {
            down += speed;
        }
        return new JSONObject().put("downloadRate", down + "KB/s").put("uploadRate", state.uploadSpeed / 1024 + "KB/s")
                .put("weekFlow", week / (1024 * 1024) + "MB").put("totalFlow", total / (1024 * 1024) + "MB")
                .put("trafficList", traffic);
    }

    private static long size(StandInTv.State state, int type) {
        long size = 0;
        for (StandInTv.TvFile file : state.files) {
            if (file.type == type) {
                size += file.size;
            }
        }
        return size;
    }

    private static JSONArray files(StandInTv.State state, int type) throws JSONException {
        JSONArray list = new JSONArray();
        for (StandInTv.TvFile file : state.files) {
            if (file.type == type) {
                list.put(item(file.path.substring(file.path.lastIndexOf('/') + 1), file.size, file.path, null));
            }
        }
        return list;
    }
}
