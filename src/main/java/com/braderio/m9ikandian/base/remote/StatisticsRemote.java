/*
 * Turns calls on the StatisticsSource interface into asynchronous Retrofit requests on
 * BehaviorReportApi, getting a service object from NetworkClient.createService each time a method
 * runs. The caller's values go straight into the API method, sometimes reordered or mixed with
 * ClientConfig.deviceId and fixed literals, and enqueue returns at once. Each result comes back
 * later through an ApiCallback. In most methods that result is only logged or dropped, so callers
 * never learn whether a report reached the server. getUserProfile is the exception: it hands the
 * body, or the error code and message, to a ResultCallback the caller passes in. Several methods
 * read the shared static ClientConfig.deviceId at call time, so that value should be set before
 * those reports are made.
 */
package com.braderio.m9ikandian.base.remote;

import android.util.Log;

import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.data.StatisticsSource;
import com.braderio.m9ikandian.base.network.ApiCallback;
import com.braderio.m9ikandian.base.network.BaseResponse;
import com.braderio.m9ikandian.base.network.NetworkClient;
import com.braderio.m9ikandian.base.network.api.BehaviorReportApi;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Function:行为统计
 */

public class StatisticsRemote implements StatisticsSource {

    /**
     * Only uploadLogs and sendFeedback use this tag. The other methods pass literal tags such as
     * StatisticsHelper or StatisticsRemoteSource, so changing this value does not move their log
     * lines.
     */
    private static final String LOG_TAG = "StatisticsRemote";

    /**
     * Holds the shared object that getInstance hands out. The class declares no constructor, so
     * the default public one still lets code create separate objects with new, and those are not
     * the one held here.
     */
    private static StatisticsRemote instance;

    /**
     * Creates the object on the first call, while the field is still null, and returns that same
     * object on later calls.
     */
    public static StatisticsRemote getInstance() {
        if (instance == null) instance = new StatisticsRemote();
        return instance;
    }

    @Override
    public void clearSession(String name) {

    }

    /**
     * Sends action and proName unchanged to insertVideoFormat. Both callback bodies below are
     * empty, so the caller gets no signal of success or failure.
     */
    @Override
    public void setAppRating(String action, String proName) {
        // createService is called again on every report rather than kept in a field, so each
        // report uses whatever service NetworkClient builds at that moment. enqueue runs the
        // request away from the calling thread and returns at once, so this method never blocks.
        NetworkClient.createService(BehaviorReportApi.class).insertVideoFormat(action, proName).enqueue(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {

            }

            // Failure here is swallowed: neither responseCode nor the throwable is logged or
            // passed on.
            @Override
            public void onError(int responseCode, Throwable t) {

            }
        });
    }

    /**
     * Posts the JSON string to insertRecording as given. It is not parsed or checked here, so a
     * null or malformed string goes into the API call unchanged.
     */
    @Override
    public void onAppStart(String json) {
        NetworkClient.createService(BehaviorReportApi.class).insertRecording(json).enqueue(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {

            }

            @Override
            public void onError(int responseCode, Throwable t) {

            }
        });
    }

    /**
     * Sends the JSON to addSystemInfoDocking. Unlike onAppStart and onAppPause, this method logs
     * both outcomes.
     */
    @Override
    public void onAppStop(String json) {
        NetworkClient.createService(BehaviorReportApi.class).addSystemInfoDocking(json).enqueue(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {
                // The success line uses the tag StatisticsHelper, but the failure lines below use
                // StatisticsRemote, so a log filter must include both tags to see every outcome of
                // this request.
                Log.d("StatisticsHelper", "postConnSuccess: " + response.body());
            }

            @Override
            public void onError(int responseCode, Throwable t) {
                // printStackTrace writes the throwable's trace to standard error as well as the
                // Log.d line that follows.
                t.printStackTrace();
                Log.d("StatisticsRemote", "postConnSuccess: error code =" + responseCode);
            }
        });
    }

    /**
     * Posts the JSON to reportTvAppStart. On success it logs the HTTP status from response.code().
     * On failure it logs the code that ApiCallback supplies, which is not read from a Response
     * object here.
     */
    @Override
    public void onAppResume(String json) {
        NetworkClient.createService(BehaviorReportApi.class).reportTvAppStart(json).enqueue(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {
                Log.d("StatisticsRemote", "post appinfo success code = " + response.code());
            }

            @Override
            public void onError(int responseCode, Throwable t) {
                Log.d("StatisticsRemote", "post appinfo onFail code = " + responseCode);
            }
        });
    }

    /**
     * The JSON goes to reportAppStart. The result is not used in either branch, so a failed pause
     * report leaves no trace in the log.
     */
    @Override
    public void onAppPause(String json) {
        NetworkClient.createService(BehaviorReportApi.class).reportAppStart(json).enqueue(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {

            }

            @Override
            public void onError(int responseCode, Throwable t) {

            }
        });
    }

    /**
     * Forwards the six strings to reportTvBehaviorRecord in the order they arrive. They are all
     * Strings, so a swapped pair would still compile; the order here must match the API method's
     * declared order.
     */
    @Override
    public void reportCrash(String cde, String position, String positionkey, String projectsource, String clipname, String clipkey) {
        NetworkClient.createService(BehaviorReportApi.class).reportTvBehaviorRecord(cde, position, positionkey, projectsource, clipname, clipkey).enqueue(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {

            }

            @Override
            public void onError(int responseCode, Throwable t) {

            }
        });
    }

    /**
     * Passes brand, productName and ip unchanged to insertPageWifiRecord. Neither the response nor
     * an error is looked at.
     */
    @Override
    public void reportClick(String brand, String productName, String ip) {
        NetworkClient.createService(BehaviorReportApi.class).insertPageWifiRecord(brand, productName, ip).enqueue(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {

            }

            @Override
            public void onError(int responseCode, Throwable t) {

            }
        });
    }

    /**
     * Sends the keyword and the two source strings to searchBrandDocking. Success logs the
     * response body, but a failure is silent because onError is empty.
     */
    @Override
    public void reportSearch(String keyWord, String projectSource, String cdeparhm) {
        NetworkClient.createService(BehaviorReportApi.class).searchBrandDocking(keyWord, projectSource, cdeparhm)
                .enqueue(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {
                        Log.d("StatisticsHelper", "postSearchInfo: " + response.body());
                    }

                    @Override
                    public void onError(int responseCode, Throwable t) {

                    }
                });
    }

    /**
     * The six strings reach reportInstalledApp in the order received. Only success is logged, with
     * the body printed through string concatenation, so a null body shows as the text null.
     */
    @Override
    public void reportExposure(String book, String vodName, String proName, String cdeLong, String position, String installationChannel) {
        NetworkClient.createService(BehaviorReportApi.class).reportInstalledApp(book, vodName, proName, cdeLong, position, installationChannel).
                enqueue(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {
                        Log.d("StatisticsHelper", "postPushPlaySourceInfo: " + response.body());
                    }

                    @Override
                    public void onError(int responseCode, Throwable t) {

                    }
                });
    }

    /**
     * versionCode and InstallTime keep their int and long types and are handed to
     * reportAppBehavior without conversion, next to the three strings. Both outcomes are logged
     * under StatisticsHelper.
     */
    @Override
    public void reportDuration(String pkg, String label, String channelPartnerCode, int versionCode, long InstallTime) {
        NetworkClient.createService(BehaviorReportApi.class).reportAppBehavior(pkg, label, channelPartnerCode, versionCode, InstallTime)
                .enqueue(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {
                        Log.d("StatisticsHelper", "postTvManager  success " + response.body());
                    }

                    @Override
                    public void onError(int responseCode, Throwable t) {
                        Log.d("StatisticsHelper", "postTvManager  fail  code =" + responseCode);
                    }
                });
    }

    /**
     * type stays an int and is passed untouched. source, content and datetime follow it in the
     * order received. The caller's datetime string is sent as is, so the caller sets its format.
     */
    @Override
    public void reportCode(int type, String source, String content, String datetime) {
        // ClientConfig.deviceId is read at call time and sent ahead of the caller's values, so a
        // share record carries the client id current when the report is made.
        NetworkClient.createService(BehaviorReportApi.class).insertPageRecordWithSearch(ClientConfig.deviceId, type, source, content, datetime)
                .enqueue(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {
                        Log.d("StatisticsHelper", "postShareRecord  success " + response.body());
                    }

                    @Override
                    public void onError(int responseCode, Throwable t) {
                        Log.d("StatisticsHelper", "postShareRecord  fail  code =" + responseCode);
                    }
                });
    }

    /**
     * Forwards the seven strings to reportInstallApp in the order received, with projectSource
     * split onto the next line of the call. Both outcomes are logged under the
     * StatisticsRemoteSource tag, and only the failure line carries the code.
     */
    @Override
    public void reportInstall(String phone, String osMame, String desk, String projectSource, String isNetWork, String errorCode, String productCode) {
        NetworkClient.createService(BehaviorReportApi.class).reportInstallApp(phone, osMame, desk,
                projectSource, isNetWork, errorCode, productCode)
                .enqueue(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {
                        Log.d("StatisticsRemoteSource", " send  postStartPoint request to server  onSuccess");
                    }

                    @Override
                    public void onError(int responseCode, Throwable t) {
                        Log.d("StatisticsRemoteSource", " send  insertRecordingByPage request to server failed code = " + responseCode);
                    }
                });
    }

    /**
     * Sends cdeLong, cdeDuration, desk and close to recordPageName unchanged. The success log
     * carries no body and the failure log carries only the code.
     */
    @Override
    public void reportAppUsage(String cdeLong, String cdeDuration, String desk, String close) {
        NetworkClient.createService(BehaviorReportApi.class).recordPageName(cdeLong, cdeDuration, desk, close)
                .enqueue(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {
                        Log.d("StatisticsRemoteSource", " send  postGuideRecording request to server  onSuccess");
                    }

                    @Override
                    public void onError(int responseCode, Throwable t) {
                        Log.d("StatisticsRemoteSource", " send  postGuideRecording request to server failed code = " + responseCode);
                    }
                });
    }

    /**
     * Only pkg is sent. The outcome is passed on through callback, which the anonymous ApiCallback
     * captures; that is why the parameter is final. A null callback would not fail here but later,
     * inside the network callback when the request finishes.
     */
    @Override
    public void getUserProfile(String pkg, final ResultCallback<BaseResponse> callback) {
        NetworkClient.createService(BehaviorReportApi.class).insertUpdateInfo(pkg).enqueue(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {
                // The parsed body is handed on directly, with no null check or copy here, so
                // onSuccess receives exactly what Retrofit put in body().
                callback.onSuccess(response.body());
            }

            @Override
            public void onError(int responseCode, Throwable t) {
                // The message comes from t.getMessage(), which may be null for some throwables, so
                // onError implementations should allow a null message.
                callback.onError(responseCode, t.getMessage());
            }
        });
    }

    @Override
    public void reportPlayback(String model, String address, String machine, String ip) {
        // The first argument is ClientConfig.deviceId rather than a caller value, and the third is
        // the literal "projection". Whatever clientId holds when this runs is what is sent.
        NetworkClient.createService(BehaviorReportApi.class).insertProjectionRecord(ClientConfig.deviceId, address, "projection", ip).enqueue(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {
                Log.d("upnpUtils", "has send request to server = onSuccess");
            }

            @Override
            public void onError(int responseCode, Throwable t) {
                Log.d("upnpUtils", "has send request to server  = onFail code = " + responseCode);
            }
        });
    }

    /**
     * Sends source, recordpage and datetime to queryPageRecord. As in reportCode, datetime is the
     * caller's string and is not formatted here.
     */
    @Override
    public void reportPlaySummary(String source, String recordpage, String datetime) {
        NetworkClient.createService(BehaviorReportApi.class).queryPageRecord(source, recordpage, datetime).enqueue(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Logs under the StatisticsRemoteSource tag, separate from LOG_TAG, so filtering
                // on StatisticsRemote alone does not catch this line.
                Log.d("StatisticsRemoteSource", "has send  insertRecordingByPage request to server = onSuccess");
            }

            @Override
            public void onError(int responseCode, Throwable t) {
                Log.d("StatisticsRemoteSource", "has send request to server  = failed code = " + responseCode);
            }
        });
    }

    /**
     * Nine String values go to reportPageLoadDetail in the order received. With this many
     * parameters of one type, reordering either side silently changes which server field gets
     * which value. Results are logged at info level under LOG_TAG.
     */
    @Override
    public void uploadLogs(String source, String questiontype, String youtuberid, String questionid, String top, String Book, String clickPlace, String cdepro, String Ip) {
        NetworkClient.createService(BehaviorReportApi.class).reportPageLoadDetail(source, questiontype, youtuberid, questionid, top, Book, clickPlace, cdepro, Ip)
                .enqueue(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {
                        // Neither log line in this method includes the body or the error code, so
                        // the log shows only that the request finished.
                        Log.i(LOG_TAG, "Discovery TopInfo onSuccess()");
                    }

                    @Override
                    public void onError(int responseCode, Throwable t) {
                        Log.i(LOG_TAG, "Discovery TopInfo onFail()");
                    }
                });
    }

    /**
     * Passes source, recordpage, psource and datetime to refreshPaper. Both outcomes are logged at
     * info level under LOG_TAG, with no response body or error code attached.
     */
    @Override
    public void sendFeedback(String source, String recordpage, String psource, String datetime) {
        NetworkClient.createService(BehaviorReportApi.class).refreshPaper(source, recordpage, psource, datetime).enqueue(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {
                Log.i(LOG_TAG, "Discovery HotArticle onSuccess()");
            }

            @Override
            public void onError(int responseCode, Throwable t) {
                Log.i(LOG_TAG, "Discovery HotArticle onFail()");
            }
        });
    }

    @Override
    public void reportBatch(String brand, String dev, String desk, String pkg, String t, String eventSource) {

    }

    /**
     * memberid stays an int. The five values reach reportPageRecordByToken in the same order as
     * this method's parameters, so the interface's parameter order and the API's must stay
     * aligned.
     */
    @Override
    public void reportCount(String source, int memberid, String devprojectsource, String datetime, String recordpage) {
        NetworkClient.createService(BehaviorReportApi.class).reportPageRecordByToken(source, memberid, devprojectsource, datetime, recordpage)
                .enqueue(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {
                        // The body is joined into the message by string concatenation, so a
                        // missing body logs as the text null and does not throw.
                        Log.d("StatisticsHelper", "postTadbitsRecording  success " + response.body());
                    }

                    @Override
                    public void onError(int responseCode, Throwable t) {
                        Log.d("StatisticsHelper", "postTadbitsRecording  fail  code =" + responseCode);
                    }
                });
    }

    @Override
    public void reportMessage(int applicationmember, String physiquecode) {
        // The argument order differs from the parameter order: physiquecode goes first, then
        // ClientConfig.deviceId, then applicationmember. Keep this order in step with the
        // BehaviorReportApi signature.
        NetworkClient.createService(BehaviorReportApi.class).insertPageRecordByUser(physiquecode, ClientConfig.deviceId, applicationmember)
                .enqueue(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {
                        Log.d("StatisticsHelper", "postShortTableRecording  success " + response.body());
                    }

                    @Override
                    public void onError(int responseCode, Throwable t) {
                        Log.d("StatisticsHelper", "postShortTableRecording  fail  code =" + responseCode);
                    }
                });
    }

    /**
     * Forwards all four values to recordPageVisit in the order received. applicationmember is an
     * int placed between two strings, so the compiler catches moving it, but not swapping the
     * strings around it.
     */
    @Override
    public void reportIndexed(String youtubeYoutuberid, int applicationmember, String seenAStringName, String physiquecode) {
        NetworkClient.createService(BehaviorReportApi.class).recordPageVisit(youtubeYoutuberid, applicationmember, seenAStringName, physiquecode)
                .enqueue(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {
                        Log.d("StatisticsHelper", "postWantSeeRecord  success " + response.body());
                    }

                    @Override
                    public void onError(int responseCode, Throwable t) {
                        Log.d("StatisticsHelper", "postWantSeeRecord  fail  code =" + responseCode);
                    }
                });
    }

    /**
     * Passes youtubeYoutuberid, applicationmember, helpBrandName and physiquecode to
     * insertPageRecordWithName unchanged and in order. Both outcomes are logged under
     * StatisticsHelper.
     */
    @Override
    public void reportLevel(String youtubeYoutuberid, int applicationmember, String helpBrandName, String physiquecode) {
        NetworkClient.createService(BehaviorReportApi.class).insertPageRecordWithName(youtubeYoutuberid, applicationmember, helpBrandName, physiquecode)
                .enqueue(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {
                        Log.d("StatisticsHelper", "postHelpBrandRecord  success " + response.body());
                    }

                    @Override
                    public void onError(int responseCode, Throwable t) {
                        Log.d("StatisticsHelper", "postHelpBrandRecord  fail  code =" + responseCode);
                    }
                });
    }

    /**
     * Sends the three values to insertPageRecord in the order received. Success logs the body and
     * failure logs the code.
     */
    @Override
    public void reportShort(String youtubeYoutuberid, int applicationmember, String devprojectsource) {
        NetworkClient.createService(BehaviorReportApi.class).insertPageRecord(youtubeYoutuberid, applicationmember, devprojectsource)
                .enqueue(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {
                        Log.d("StatisticsHelper", "postTVStationRecord  success " + response.body());
                    }

                    @Override
                    public void onError(int responseCode, Throwable t) {
                        Log.d("StatisticsHelper", "postTVStationRecord  fail  code =" + responseCode);
                    }
                });
    }

    /**
     * Forwards four values to uploadPageRecord. datetime is sent as the caller's string with no
     * formatting here.
     */
    @Override
    public void reportDetail(String youtubeYoutuberid, int applicationmember, String projectsource, String datetime) {
        NetworkClient.createService(BehaviorReportApi.class).uploadPageRecord(youtubeYoutuberid, applicationmember, projectsource, datetime)
                .enqueue(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {
                        Log.d("StatisticsHelper", "postLastPlayRecord  success " + response.body());
                    }

                    @Override
                    public void onError(int responseCode, Throwable t) {
                        Log.d("StatisticsHelper", "postLastPlayRecord  fail  code =" + responseCode);
                    }
                });
    }

    /**
     * clipname, applicationmember, devprojectsource and datetime reach uploadPageVisit in that
     * order. Results are logged under StatisticsHelper.
     */
    @Override
    public void reportSource(String clipname, int applicationmember, String devprojectsource, String datetime) {
        NetworkClient.createService(BehaviorReportApi.class).uploadPageVisit(clipname, applicationmember, devprojectsource, datetime)
                .enqueue(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {
                        Log.d("StatisticsHelper", "postGuessNameAndReqResRecord  success " + response.body());
                    }

                    @Override
                    public void onError(int responseCode, Throwable t) {
                        Log.d("StatisticsHelper", "postGuessNameAndReqResRecord  fail  code =" + responseCode);
                    }
                });
    }

    @Override
    public void reportTarget(String type, String code, String desk, String cdepro) {
        // The call sends desk, the literal "123", ClientConfig.deviceId, the literal "brand" and
        // cdepro, in that order. Reordering these arguments changes which server field each value
        // fills.
        NetworkClient.createService(BehaviorReportApi.class).reportPageRecordWithMac(desk, "123", ClientConfig.deviceId,
                "brand", cdepro).enqueue(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {
                Log.d("StatisticsHelper", "postConnAdbDeviceInfo  success " + response.body());
            }

            @Override
            public void onError(int responseCode, Throwable t) {
                Log.d("StatisticsHelper", "postConnAdbDeviceInfo  fail  code =" + responseCode);
            }
        });
    }

    /**
     * Like reportCode and reportMessage, this request's content depends on ClientConfig.deviceId
     * as well as its parameters. Two calls with the same arguments can therefore send different
     * ids if that field changes between them.
     */
    @Override
    public void reportTrace(String clipkey, String clipname, String clippurl) {
        // ClientConfig.deviceId is read at call time and sent before the clip key, name and URL.
        NetworkClient.createService(BehaviorReportApi.class).insertPlayVideoBehavior(ClientConfig.deviceId, clipkey, clipname, clippurl)
                .enqueue(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {
                        // Success logs the body and failure logs only the code. Nothing is
                        // returned to the caller, who cannot tell whether the play record was
                        // stored.
                        Log.d("StatisticsHelper", "postPlayVideo  success " + response.body());
                    }

                    @Override
                    public void onError(int responseCode, Throwable t) {
                        Log.d("StatisticsHelper", "postPlayVideo  fail  code =" + responseCode);
                    }
                });
    }

}
