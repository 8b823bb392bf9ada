/*
 * Drives voice input for a remote-control client. It loads the native speech library for the
 * device's CPU, downloading it first if it is absent, then creates a cloud speech recognizer and
 * shows a command or search dialog. Recognized text becomes either a TV key action or a search
 * keyword. Partial results are merged by segment number, and the newest merged sentence is what
 * every stop path (end of speech, timeout, manual stop) hands to handleRecognizedText, while each
 * outcome is also reported to the TV as a Speech2TVReq packet. Callers go through getInstance,
 * then init, then actionRecode; release tears the session down and clears the singleton.
 */
package com.braderio.m9ikandian.module.film.component.speech;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.StorageUtils;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.entity.HotWordModel;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.HomeApiProxy;
import com.braderio.m9ikandian.base.remote.VideoRepository;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.packet.requst.Speech2TVReq;
import com.braderio.m9ikandian.module.film.R;
import com.braderio.m9ikandian.module.film.component.dialog.DownloadingDialog;
import com.braderio.m9ikandian.module.film.component.dialog.VoiceCommandDialog;
import com.braderio.m9ikandian.module.film.component.dialog.VoiceSearchDialog;
import com.braderio.m9ikandian.router.SpeechSearchCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves both dialog listener interfaces, so buttons and timers in either dialog drive
 * the same recognizer and the same merge buffers.
 */
public class SpeechManager implements VoiceCommandDialog.VoiceCommandListener, VoiceSearchDialog.VoiceSearchListener {
    public static final String LOG_TAG = "SpeechManager";
    /**
     * Created lazily by getInstance and set back to null by release, so the next getInstance after
     * a release builds a new manager with empty state.
     */
    private static SpeechManager sInstance;
    /**
     * Replaced by init; the download callbacks and toasts use this field rather than the context
     * passed to actionRecode.
     */
    private Context mContext;
    /**
     * 应用包名
     */
    public String packageName = "9itv";
    /**
     * 默认使用在线模式
     */
    private String engineType = "cloud";
    /**
     * 语音搜索入口的类型，及使用场景
     * 0-电视直控
     * 1-搜索
     */
    private int mode = MODE_DEFAULT;
    /**
     * Return code of the last recognizer.startListening call; zero means the session started.
     */
    private int startResult = 0;
    /**
     * ACTION_START and ACTION_MUTE are sent as packet types through sendSpeechRequest, while
     * ACTION_ERROR and ACTION_DIALOG_SHOW are passed to the dialogs' setStatus.
     */
    public static final int ACTION_START = 4;
    public static final int ACTION_MUTE = 5;
    public static final int ACTION_ERROR = 6;
    public static final int ACTION_DIALOG_SHOW = 7;

    /**
     * The mode decides which dialog showDialog builds and whether command words are checked before
     * search patterns.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SEARCH = 1;
    public static final int ENGINE_XUNFEI = 1;
    public static final int ENGINE_PUNI = 2;
    public static final int ENGINE_MI = 3;
    /**
     * Sent as the sdk name of the library download request.
     */
    public static final String ENGINE_NAME = "xunfei";
    /**
     * Set by detectCpuType together with cpuAbi; static, so it survives release.
     */
    public static int cpuType = 0;
    /**
     * Subdirectory under libDir that holds libmsc.so, and the cpu value of the download request;
     * stays "armeabi" when detectCpuType finds no ABI string.
     */
    public static String cpuAbi = "armeabi";
    /**
     * Cleared each time showDialog runs.
     */
    public static boolean dismissPending = false;
    /**
     * Static, so once the library is loaded it stays true across release and later instances;
     * actionRecode uses it to choose between listening and downloading.
     */
    public static boolean libLoaded = false;
    /**
     * Set by release so late recognizer results are ignored; onBeginOfSpeech clears it for a new
     * utterance.
     */
    public boolean cancelled = false;
    /**
     * Set by a manual stop (onReturnToIdle, onSpeechReset); the next onResult then handles the
     * latest text and clears it.
     */
    public boolean stopRequested = false;
    //单例是否析构
    public boolean idle = true;
    /**
     * Receives the final keyword or text; replaced on every actionRecode call.
     */
    public SpeechSearchCallback searchCallback;
    private VoiceCommandDialog voiceCommandDialog;
    private VoiceSearchDialog voiceSearchDialog;
    private DownloadingDialog downloadingDialog;
    private SpeechRecognizer recognizer;
    /**
     * Declared as HashMap but built as LinkedHashMap, so keySet iterates segments in the order
     * they first arrived, which is the order accumulateResult joins them in.
     */
    private HashMap<String, String> resultMap = new LinkedHashMap<>();
    /**
     * Every non-empty merged sentence so far, oldest first; only the last element is ever
     * consumed.
     */
    private ArrayList<String> resultList = new ArrayList<>();

    /**
     * Command phrases loaded by loadActionWords; handleRecognizedText compares the cleaned text
     * with exact equality, so a phrase must match the whole utterance.
     */
    private String[] enterActions;
    private String[] backActions;
    private String[] homeActions;
    private String[] soundUpActions;
    private String[] soundDownActions;
    private String[] noVoiceActions;
    private String[] closeActions;
    //关键词匹配
    private String[] wordMatchPatterns;
    /**
     * Filled asynchronously by loadHotWords and handed to a search dialog only when that dialog is
     * constructed.
     */
    private List<String> hotWords;

    public static final int TYPE_TV = 0x01;

    public static final int TYPE_CLOUD = 0x03;

    public static final int TYPE_LOCAL = 0x02;

    public static final int EVENT_KEY_BASE = 0x3d;

    public static final int EVENT_KEY_BASE_ALT = 0x3e;
    /**
     * Set by loadNativeLib from StorageUtils; the per-ABI library folders sit directly under it.
     */
    public String libDir;
    /**
     * Only logs a non-zero init code; nothing else in this class reacts to it.
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != 0) {
                Log.i(LOG_TAG, "初始化失败,错误码:" + code);
            }
        }
    };

    private SpeechManager(Context context) {
        mContext = context;
    }

    /**
     * Returns the shared manager, creating it with the given context on first use; a context
     * passed on later calls is ignored until init replaces mContext.
     */
    public static SpeechManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SpeechManager(context);
        }
        return sInstance;
    }

    /**
     * Must run before handleRecognizedText, which reads these arrays without null checks; init is
     * the only caller.
     */
    private void loadActionWords() {
        enterActions = mContext.getResources().getStringArray(R.array.speech_action_enter);
        backActions = mContext.getResources().getStringArray(R.array.speech_action_back);
        homeActions = mContext.getResources().getStringArray(R.array.speech_action_home);
        soundUpActions = mContext.getResources().getStringArray(R.array.speech_action_sound_up);
        soundDownActions = mContext.getResources().getStringArray(R.array
                .speech_action_sound_down);
        noVoiceActions = mContext.getResources().getStringArray(R.array
                .speech_action_no_voice);
        closeActions = mContext.getResources().getStringArray(R.array.speech_action_close);
        wordMatchPatterns = mContext.getResources().getStringArray(R.array.speech_word_match);
    }

    /**
     * Changes how every later callback routes dialogs and results, including those of a session
     * already in progress.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Order matters: detectCpuType must set cpuAbi before loadNativeLib builds the library path
     * from it, and the utility is created before the recognizer. When the library file is missing
     * nothing SDK-related is created here, and actionRecode later takes the download path.
     */
    public void init(Context context, int searchMode) {
        mContext = context;
        mode = searchMode;
        loadActionWords();
        detectCpuType();
        if(loadNativeLib(context)) {
            createSpeechUtility(context);
            createRecognizer(context);
        }
    }

    /**
     * Picks the app id by the running package: the package in TV_ASSIST_PACKAGENAME gets its own
     * id, every other package the default one.
     */
    private void createSpeechUtility(Context context) {
        if (TV_ASSIST_PACKAGENAME.equals(context.getPackageName())) {
            SpeechUtility.createUtility(mContext, "appid=" + AppGlobals.XUNFEI_APPID_CANTV);
        } else {
            SpeechUtility.createUtility(mContext, "appid=" + AppGlobals.XUNFEI_APPID);
        }
    }

    private static final String TV_ASSIST_PACKAGENAME = "com.cantv.remote.assistant.android";

    /**
     * Starts one voice session. idle must be cleared first, because showDialog and
     * showDownloadingDialog return without doing anything while idle is true.
     */
    public void actionRecode(Context context, SpeechSearchCallback callback) {
        searchCallback = callback;
        idle = false;
        // libLoaded is static, so once any earlier load succeeded, later sessions go straight to
        // the dialog and listening.
        if (libLoaded) {
            showDialog(context, mode);
            startListening();
            if (mode == MODE_DEFAULT) {
                // The start packet with key 1 goes out only while Speech2TVReq.hasRun is false;
                // this class sets the flag and never clears it.
                if(!Speech2TVReq.hasRun) {
                    Speech2TVReq.hasRun = true;
                    Speech2TVReq.closeTip = true;
                    sendSpeechRequest(ACTION_START, 1,"");
                }
            } else if (mode == MODE_SEARCH) {

            }
        } else {
            Log.i(LOG_TAG, "DownLoading... cuptype=" + cpuAbi);
            // Download path: command mode gets a dialog, search mode only a toast.
            if (!TextUtils.isEmpty(cpuAbi)) {
                if (mode == MODE_DEFAULT) {
                    showDownloadingDialog(context);
                } else if (mode == MODE_SEARCH) {
                    ToastUtils.showToast(mContext, "语音插件下载中...");
                }
                // The package value sent to the download server differs for the assistant package;
                // the same value appears in the logged URL.
                if (TV_ASSIST_PACKAGENAME.equals(context.getPackageName())) {
                    packageName = "cantv";
                }
                Log.i(LOG_TAG, "url:" + ApiUrls.SPEECH_LIB_DOWNLOAD_URL + "?sdk_name=" + ENGINE_NAME
                        + "&cpu=" + cpuAbi + "&packageName=" + packageName);
                // On success the same setup as init and actionRecode is repeated with mContext:
                // utility, recognizer, closing the download dialog, then the mode's dialog and
                // listening.
                SpeechDownloader.getInstance(context).startDownload(ENGINE_NAME, cpuAbi, packageName,
                        new SpeechDownloader.SpeechDownloadListener() {
                            @Override
                            public void onLoadSuccess() {
                                Log.i(LOG_TAG, "after download newInstance");
                                createSpeechUtility(mContext);
                                createRecognizer(mContext);
                                if (downloadingDialog != null && downloadingDialog.isShowing()) {
                                    downloadingDialog.dismiss();
                                    downloadingDialog = null;
                                }
                                showDialog(mContext, mode);
                                startListening();
                                if (mode == MODE_DEFAULT) {
                                    if (!Speech2TVReq.hasRun) {
                                        Speech2TVReq.hasRun = true;
                                        Speech2TVReq.closeTip = true;
                                        sendSpeechRequest(ACTION_START, 1,"");
                                    }
                                } else if (mode == MODE_SEARCH) {
                                }
                            }

                            // Failure callbacks only close the download dialog and show a toast;
                            // idle stays false until release.
                            @Override
                            public void onLoadFailed() {
                                if (downloadingDialog != null && downloadingDialog.isShowing()) {
                                    downloadingDialog.dismiss();
                                }
                                ToastUtils.showToast(mContext, "语音插件加载失败");
                            }

                            @Override
                            public void onDownloadError() {
                                if (downloadingDialog != null && downloadingDialog.isShowing()) {
                                    downloadingDialog.dismiss();
                                }
                                ToastUtils.showToast(mContext, "语音插件下载失败，请重试");
                            }
                        });
            }
        }
    }

    /**
     * Builds libDir + cpuAbi + separator + "libmsc.so"; libDir is joined directly to cpuAbi, so it
     * must already end in a separator. With cpuAbi "armeabi-v7a" the file looked for is libDir +
     * "armeabi-v7a/libmsc.so". Returns false when the file is missing, leaving libLoaded
     * unchanged.
     */
    private boolean loadNativeLib(Context context) {
        boolean loaded = true;
        libDir = StorageUtils.getLibDir(mContext);
        String libFile = libDir + cpuAbi + File.separator + "libmsc.so";
        File file = new File(libFile);
        if (file.exists()) {
            Log.i(LOG_TAG, "check 1");
            // System.load takes an absolute path; a file that cannot be linked throws
            // UnsatisfiedLinkError out of init.
            System.load(file.getAbsolutePath());
            libLoaded = true;
        } else {
            Log.i(LOG_TAG, "check 2");
            loaded = false;
        }
        return loaded;
    }

    /**
     * Builds a fresh dialog on every call. The command dialog is shown unconditionally; the search
     * dialog is stretched to full width with wrap-content height and shown only when the context
     * is an Activity that is not finishing.
     */
    private void showDialog(Context context, int searchMode) {
        dismissPending = false;
        if (idle) {
            return;
        }
        if (searchMode == MODE_DEFAULT) {
            voiceCommandDialog = new VoiceCommandDialog(context, R.style.myDialog,
                    R.layout.dialog_xf_video, searchMode,this);
            voiceCommandDialog.show();
        } else if (searchMode == MODE_SEARCH) {
            voiceSearchDialog = new VoiceSearchDialog(context, R.style.myDialog,
                    R.layout.dialog_xf_search, searchMode, hotWords, this);
            Window dialogWindow = voiceSearchDialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            try {
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    voiceSearchDialog.show();
                }
            } catch (WindowManager.BadTokenException e) {
                // A stale window token only logs; the field still references the unshown dialog,
                // so isShowing checks elsewhere return false.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns without a dialog while idle is true; the reference is kept so the download callbacks
     * can dismiss it.
     */
    private void showDownloadingDialog(Context context) {
        if (idle) {
            return;
        }
        downloadingDialog = new DownloadingDialog(context, R.style.myDialog,
                R.layout.dialog_xf_downloading_tip);
        downloadingDialog.show();
    }

    /**
     * applyRecognizerParams reads engineType before this method assigns it; engineType is only
     * ever "cloud" in this class, so the later assignment does not change what was applied.
     */
    private void createRecognizer(Context context) {
        recognizer = SpeechRecognizer.createRecognizer(context, mInitListener);
        applyRecognizerParams();
        engineType = "cloud";
    }

    /**
     * The shared dialog status is updated even when no recognizer exists; results and errors then
     * arrive asynchronously through recognizerListener.
     */
    public void startListening() {
        VoiceCommandDialog.currentStatus = 1;
        if (recognizer != null) {
            startResult = recognizer.startListening(recognizerListener);
            if (startResult != 0) {
            }
        } else {
            Log.i(LOG_TAG, "初始化失败");
        }
    }

    private void logStatus(String status) {
        Log.i(LOG_TAG, status);
    }

    /**
     * 释放语音单例， 字段相应回到初始状态
     */
    public void release() {
        // cancelled is set so any result still delivered by the recognizer is dropped in onResult,
        // and the recognizer is stopped, cancelled and destroyed. A new session needs a fresh
        // manager from getInstance, which this call has made null.
        logStatus("销毁");
        sInstance = null;
        voiceCommandDialog = null;
        voiceSearchDialog = null;
        downloadingDialog = null;
        idle = true;
        cancelled = true;
        stopRequested = false;
        resultMap.clear();
        resultList.clear();
        if (recognizer != null) {
            recognizer.stopListening();
            recognizer.cancel();
            recognizer.destroy();
        }
    }

    /**
     * onBeginOfSpeech clears the merge buffers, each onResult adds a segment, and onEndOfSpeech
     * acts on the newest merged text.
     */
    private RecognizerListener recognizerListener =
            new RecognizerListener() {

                @Override
                public void onVolumeChanged(int volume, byte[] data) {
                }

                @Override
                public void onResult(RecognizerResult result, boolean isLast) {
                    // cancelled is true after release, so nothing is accumulated for a torn-down
                    // session.
                    if (!cancelled) {
                        if (result != null) {
                            Log.d(LOG_TAG, "recognizer result：" + result.getResultString());
                            accumulateResult(result);
                            // A manual stop waits for the next result instead of reading
                            // resultList at once, so the handled text includes the segment that
                            // was still in flight.
                            if (stopRequested) {
                                stopRequested = false;
                                String resultText = null;
                                if (resultList != null && resultList.size() > 0) {
                                    resultText = resultList.get(resultList.size() - 1);
                                }
                                if (!TextUtils.isEmpty(resultText)) {
                                    Log.d(LOG_TAG, "识别结果:" + resultText);
                                    handleRecognizedText(resultText);
                                }
                            }
                        } else {
                            Log.d(LOG_TAG, "recognizer result : null");
                        }
                    }
                }

                // Switches the visible dialog to status 2 and handles the newest merged sentence;
                // when nothing was recognized resultList is empty, nothing is handled and the
                // dialog stays open.
                @Override
                public void onEndOfSpeech() {
                    logStatus("结束说话");
                    if (mode == MODE_DEFAULT) {
                        if (voiceCommandDialog != null && voiceCommandDialog.isShowing()) {
                            voiceCommandDialog.setStatus(2, null);
                        }
                    } else if (mode == MODE_SEARCH) {
                        if (voiceSearchDialog != null && voiceSearchDialog.isShowing()) {
                            voiceSearchDialog.setStatus(2, null);
                        }
                    }
                    String resultText = null;
                    if (resultList != null && resultList.size() > 0) {
                        resultText = resultList.get(resultList.size() - 1);
                    }
                    if (!TextUtils.isEmpty(resultText)) {
                        Log.d(LOG_TAG, "识别结果:" + resultText);
                        handleRecognizedText(resultText);
                    }
                }

                // Resets both stop flags and the segment buffers, so segments from a previous
                // utterance never merge into this one.
                @Override
                public void onBeginOfSpeech() {
                    stopRequested = false;
                    cancelled = false;
                    logStatus("开始说话");
                    //分段合并map,list
                    resultMap.clear();
                    resultList.clear();
                }

                // Shows the error state in the dialog of the current mode and reports type 2 to
                // the TV; the session is not released.
                @Override
                public void onError(SpeechError error) {
                    logStatus("onError Code：" + error.getErrorCode());
                    if (mode == MODE_DEFAULT) {
                        if (voiceCommandDialog != null && voiceCommandDialog.isShowing()) {
                            voiceCommandDialog.setStatus(ACTION_ERROR, null);
                        }
                    } else if (mode == MODE_SEARCH) {
                        if (voiceSearchDialog != null && voiceSearchDialog.isShowing()) {
                            voiceSearchDialog.setStatus(ACTION_ERROR, null);
                        }
                    }
                    sendSpeechRequest(2, 0,"");
                }

                @Override
                public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
                }
            };

    /**
     * Parses the text of one result and its "sn" segment number, stores the text under that
     * number, then joins every stored segment in arrival order and appends the whole sentence to
     * resultList. For example, sn "1" -> "play" then sn "2" -> " movie" leaves resultList as
     * ["play", "play movie"]. A repeated sn overwrites its segment and keeps its original
     * position. A missing "sn" gives the key "", and unparsable JSON leaves the key null.
     */
    private String accumulateResult(RecognizerResult result) {
        String text = ResultParser.parseResult(result.getResultString());
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(result.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //第几段即第几句
        resultMap.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : resultMap.keySet()) {
            resultBuffer.append(resultMap.get(key));
        }
        if (!TextUtils.isEmpty(resultBuffer.toString())) {
            resultList.add(resultBuffer.toString());
        }
        return resultBuffer.toString();
    }

    /**
     * Decision order: empty text shows the error state; otherwise punctuation is stripped, command
     * mode checks the seven command arrays, then the search patterns are tried, and finally
     * unmatched text is sent as a plain search. Every array is scanned in full without breaking,
     * so if one phrase appears in several arrays the later group, with the higher hitMatch, wins.
     */
    private void handleRecognizedText(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Strips the listed ASCII and full-width punctuation characters and trims the result,
            // so "播放电影。" becomes "播放电影" before any comparison.
            text = text.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]", "").trim();
            String resultTxt = text;
            Log.i(LOG_TAG, "去符号:" + resultTxt);
            boolean isHit = false;
            int hitMatch = 0;
            // Command words count only in command mode and only while its dialog is showing;
            // otherwise the text falls through to pattern matching.
            if (mode == MODE_DEFAULT) {
                for (int i = 0; i < enterActions.length; i++) {
                    String enterAction = enterActions[i];
                    if (resultTxt.equals(enterAction) && voiceCommandDialog != null && voiceCommandDialog.isShowing()) {
                        hitMatch = 1;
                        isHit = true;
                    }
                }
                for (int i = 0; i < backActions.length; i++) {
                    String backAction = backActions[i];
                    if (resultTxt.equals(backAction) && voiceCommandDialog != null && voiceCommandDialog.isShowing()) {
                        hitMatch = 2;
                        isHit = true;
                    }
                }
                for (int i = 0; i < homeActions.length; i++) {
                    String homeAction = homeActions[i];
                    if (resultTxt.equals(homeAction) && voiceCommandDialog != null && voiceCommandDialog.isShowing()) {
                        hitMatch = 3;
                        isHit = true;
                    }
                }
                for (int i = 0; i < soundUpActions.length; i++) {
                    String soundUpAction = soundUpActions[i];
                    if (resultTxt.equals(soundUpAction) && voiceCommandDialog != null && voiceCommandDialog.isShowing()) {
                        hitMatch = 4;
                        isHit = true;
                    }
                }
                for (int i = 0; i < soundDownActions.length; i++) {
                    String soundDownAction = soundDownActions[i];
                    if (resultTxt.equals(soundDownAction) && voiceCommandDialog != null && voiceCommandDialog.isShowing()) {
                        hitMatch = 5;
                        isHit = true;
                    }
                }
                for (int i = 0; i < noVoiceActions.length; i++) {
                    String noVoiceAction = noVoiceActions[i];
                    if (resultTxt.equals(noVoiceAction) && voiceCommandDialog != null && voiceCommandDialog.isShowing()) {
                        hitMatch = 6;
                        isHit = true;
                    }
                }
                for (int i = 0; i < closeActions.length; i++) {
                    String closeAction = closeActions[i];
                    if (resultTxt.equals(closeAction) && voiceCommandDialog != null && voiceCommandDialog.isShowing()) {
                        hitMatch = 7;
                        isHit = true;
                    }
                }
            }
            String searchResult = null;
            if (!isHit) {
                // Each resource pattern must match the whole text and must contain a capture
                // group, because group(1) becomes the search keyword; when several match, the last
                // one's group is used. A pattern such as "搜索(.*)" applied to "搜索三国" yields "三国".
                for (int i = 0; i < wordMatchPatterns.length; i++) {
                    String wordPattern = wordMatchPatterns[i];
                    Pattern pattern = Pattern.compile(wordPattern);
                    Matcher matcher = pattern.matcher(resultTxt);
                    if (matcher.matches()) {
                        hitMatch = 8;
                        searchResult = matcher.group(1);
                        isHit = true;
                    }
                }
            }
            // Unmatched text becomes the search term as it is: the dialog closes, a type 3 packet
            // carries the text to the TV, the callback receives it, and the session is released.
            // Without a callback nothing happens and the dialog stays open.
            if (!isHit) {
                logStatus("无匹配结果");
                if (searchCallback != null && !TextUtils.isEmpty(resultTxt)) {
                    if (mode == MODE_DEFAULT) {
                        if (voiceCommandDialog != null && voiceCommandDialog.isShowing()) {
                            voiceCommandDialog.dismiss();
                        }
                    } else if (mode == MODE_SEARCH) {
                        if (voiceSearchDialog != null && voiceSearchDialog.isShowing()) {
                            voiceSearchDialog.dismiss();
                        }
                    }
                    sendSpeechRequest(3, 0,resultTxt);
                    searchCallback.callback(resultTxt);
                    release();
                }
                return;
            }
            // Command hits 1 to 7 share one shape: the dialog performs the action first, and only
            // if it is still showing afterwards does it display the confirmation text and send a
            // packet for that command, type 0 with its own key except mute, which uses
            // ACTION_MUTE. The session is not released.
            if (hitMatch == 1) {
                if (mode == MODE_DEFAULT) {
                    if (voiceCommandDialog != null) {
                        voiceCommandDialog.dispatchAction(1);
                        if (voiceCommandDialog.isShowing()) {
                            voiceCommandDialog.setStatus(ACTION_DIALOG_SHOW, "确定命令");
                            sendSpeechRequest(0, 4,resultTxt);
                            logStatus("ok键");
                        }
                    }
                }
            } else if (hitMatch == 2) {
                if (mode == MODE_DEFAULT) {
                    if (voiceCommandDialog != null) {
                        voiceCommandDialog.dispatchAction(2);
                        if (voiceCommandDialog.isShowing()) {
                            voiceCommandDialog.setStatus(ACTION_DIALOG_SHOW, "返回命令");
                            sendSpeechRequest(0, 6,resultTxt);
                            logStatus("返回键");
                        }
                    }
                }
            } else if (hitMatch == 3) {
                if (mode == MODE_DEFAULT) {
                    if (voiceCommandDialog != null) {
                        voiceCommandDialog.dispatchAction(3);
                        if (voiceCommandDialog.isShowing()) {
                            voiceCommandDialog.setStatus(ACTION_DIALOG_SHOW, "主页命令");
                            sendSpeechRequest(0, 5,resultTxt);
                            logStatus("home键");
                        }
                    }
                }
            } else if (hitMatch == 4) {
                if (mode == MODE_DEFAULT) {
                    if (voiceCommandDialog != null) {
                        voiceCommandDialog.dispatchAction(4);
                        if (voiceCommandDialog.isShowing()) {
                            voiceCommandDialog.setStatus(ACTION_DIALOG_SHOW, "调大声音命令");
                            sendSpeechRequest(0, 7,resultTxt);
                            logStatus("声音增大键");
                        }
                    }
                }
            } else if (hitMatch == 5) {
                if (mode == MODE_DEFAULT) {
                    if (voiceCommandDialog != null) {
                        voiceCommandDialog.dispatchAction(5);
                        if (voiceCommandDialog.isShowing()) {
                            voiceCommandDialog.setStatus(ACTION_DIALOG_SHOW, "调小声音命令");
                            sendSpeechRequest(0, 8,resultTxt);
                            logStatus("声音减小键");
                        }
                    }
                }
            } else if (hitMatch == 6) {
                if (mode == MODE_DEFAULT) {
                    if (voiceCommandDialog != null) {
                        voiceCommandDialog.dispatchAction(6);
                        if (voiceCommandDialog.isShowing()) {
                            voiceCommandDialog.setStatus(ACTION_DIALOG_SHOW, "静音命令");
                            sendSpeechRequest(ACTION_MUTE, 0, resultTxt);
                            logStatus("静音键");
                        }
                    }
                }
            } else if (hitMatch == 7) {
                if (mode == MODE_DEFAULT) {
                    if (voiceCommandDialog != null) {
                        voiceCommandDialog.dispatchAction(7);
                        if (voiceCommandDialog.isShowing()) {
                            voiceCommandDialog.setStatus(ACTION_DIALOG_SHOW, "待机命令");
                            sendSpeechRequest(0, 9,resultTxt);
                            logStatus("待机按键");
                        }
                    }
                }
            } else if (hitMatch == 8) {
                // A pattern hit with an empty capture does nothing. The session is released only
                // when the dialog was showing, but the callback and the type 3 packet go out
                // either way.
                if (searchCallback != null && !TextUtils.isEmpty(searchResult)) {
                    logStatus("搜索已匹配");
                    if (mode == MODE_DEFAULT) {
                        if (voiceCommandDialog != null && voiceCommandDialog.isShowing()) {
                            voiceCommandDialog.dismiss();
                            release();
                        }
                        searchCallback.callback(searchResult);
                        sendSpeechRequest(3, 0,searchResult);
                    } else if (mode == MODE_SEARCH) {
                        if (voiceSearchDialog != null && voiceSearchDialog.isShowing()) {
                            voiceSearchDialog.dismiss();
                            release();
                        }
                        searchCallback.callback(searchResult);
                        sendSpeechRequest(3, 0,searchResult);
                    }
                }
            }
        } else {
            logStatus("数据为空");
            if (mode == MODE_DEFAULT) {
                if (voiceCommandDialog != null && voiceCommandDialog.isShowing()) {
                    voiceCommandDialog.setStatus(ACTION_ERROR, null);
                }
            } else if (mode == MODE_SEARCH) {
                if (voiceSearchDialog != null && voiceSearchDialog.isShowing()) {
                    voiceSearchDialog.setStatus(ACTION_ERROR, null);
                }
            }
        }

    }

    /**
     * Every TV notification in this class goes through here; type, key and keyword are copied
     * unchanged into one Speech2TVReq sent by the shared ConnectionManager.
     */
    public void sendSpeechRequest(int type, int key, String keyWord) {
        Speech2TVReq protocol = new Speech2TVReq();
        protocol.key = key;
        protocol.type = type;
        protocol.keyWord = keyWord;
        ConnectionManager.getInstance().sendPacket(protocol);
    }

    /**
     * Does nothing before createRecognizer has run. Results are requested as JSON because
     * accumulateResult reads the "sn" field from the raw result string; the grammar id comes from
     * AppUtils, and each session's audio is written to msc/iat.wav under external storage.
     */
    public void applyRecognizerParams() {
        if (null != recognizer) {
            recognizer.setParameter("engine_type", engineType);
            recognizer.setParameter("result_type", "json");
            recognizer.setParameter("language", "zh_cn");
            recognizer.setParameter("accent", "mandarin");
            String language = AppUtils.getGrammarAbnfId(mContext);
            recognizer.setParameter("cloud_grammar", language);
            recognizer.setParameter("asr_ptt", "0");
            // 设置语音前端点:静音超时时间
            recognizer.setParameter("vad_bos", "5000");
            // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入
            recognizer.setParameter("vad_eos", "1000");
            // 设置音频保存格式
            recognizer.setParameter("audio_format", "wav");
            // 设置音频保存路径：保存录音文件iat.wav。
            recognizer.setParameter("asr_audio_path", Environment
                    .getExternalStorageDirectory() + "/msc/iat.wav");
        }
    }

    /**
     * On API 21 and later the first two supported ABIs are joined without a separator, so
     * "arm64-v8a" and "armeabi-v7a" give "arm64-v8aarmeabi-v7a" and detectCpuType can still find
     * "v7a" in the second one; older devices report only Build.CPU_ABI.
     */
    public static String getCpuAbi() {
        String abiStr;
        if (Build.VERSION.SDK_INT >= 21) {
            Log.i(LOG_TAG, "" + Build.SUPPORTED_ABIS[0]);
            abiStr = Build.SUPPORTED_ABIS[0]
                    + (Build.SUPPORTED_ABIS.length > 1 ? Build.SUPPORTED_ABIS[1] : "");
        } else {
            Log.i(LOG_TAG, "" + Build.CPU_ABI);
            abiStr = Build.CPU_ABI;
        }
        return abiStr;
    }
    //获取cpu类型，用于加载对应的底层库
    private void detectCpuType() {
        // Maps the ABI string to one of three library folders by substring, checking "v7a" first:
        // the joined string above becomes "armeabi-v7a", "x86_64" becomes "x86", and anything
        // else, including "arm64-v8a" alone, falls back to "armeabi". An empty string keeps the
        // previous values.
        String cpuAbiStr = getCpuAbi();
        if (!TextUtils.isEmpty(cpuAbiStr)) {
            if (cpuAbiStr.contains("v7a")) {
                cpuType = 0x02;
                cpuAbi = "armeabi-v7a";
            } else {
                if (cpuAbiStr.contains("x86")) {
                    cpuType = 0x03;
                    cpuAbi = "x86";
                } else {
                    cpuType = 0x01;
                    cpuAbi = "armeabi";
                }
            }
        }
    }

    /**
     * Command-dialog restart for another utterance, reusing the existing recognizer and its
     * parameters.
     */
    @Override
    public void onStartListening() {
        startListening();
    }

    /**
     * Stops capture and acts on the newest merged sentence immediately, without waiting for a
     * further result as onReturnToIdle does.
     */
    @Override
    public void onTimeout() {
        Log.i(LOG_TAG, "end");
        if (recognizer != null) {
            recognizer.stopListening();
            String resultText = null;
            if (resultList != null && resultList.size() > 0) {
                resultText = resultList.get(resultList.size() - 1);
            }
            if (!TextUtils.isEmpty(resultText)) {
                Log.d(LOG_TAG, "识别结果:" + resultText);
                handleRecognizedText(resultText);
            }
        }
    }

    /**
     * Stops capture and defers handling: stopRequested makes the next onResult process the latest
     * text. With no recognizer only a log entry is written.
     */
    @Override
    public void onReturnToIdle() {
        Log.i(LOG_TAG, "manualStop");
        if (recognizer == null) {
            Log.i(LOG_TAG, "mAsr = null");
        } else {
            recognizer.stopListening();
            stopRequested = true;
        }
    }

    /**
     * Cancels the current recognition without touching the merge buffers or the dialog.
     */
    @Override
    public void onUserInteraction() {
        if (recognizer != null) {
            recognizer.cancel();
        }
    }

    /**
     * Dismissing the dialog ends the session: everything is released first, then a start packet
     * with key 0 is sent, as opposed to key 1 when listening first began.
     */
    @Override
    public void onDialogDismissed() {
        release();
        sendSpeechRequest(ACTION_START, 0,"");
    }

    /**
     * Search-dialog counterpart of onStartListening.
     */
    @Override
    public void onSpeechStarted() {
        startListening();
    }

    /**
     * Search-dialog counterpart of onTimeout; the "s-" log prefix tells the two dialogs apart.
     */
    @Override
    public void onRecognitionTimeout() {
        Log.i(LOG_TAG, "s-end");
        if (recognizer != null) {
            recognizer.stopListening();
            String resultText = null;
            if (resultList != null && resultList.size() > 0) {
                resultText = resultList.get(resultList.size() - 1);
            }
            if (!TextUtils.isEmpty(resultText)) {
                Log.d(LOG_TAG, "s-识别结果:" + resultText);
                handleRecognizedText(resultText);
            }
        }
    }

    /**
     * Search-dialog counterpart of onReturnToIdle.
     */
    @Override
    public void onSpeechReset() {
        Log.i(LOG_TAG, "s-manualStop");
        if (recognizer == null) {
            Log.i(LOG_TAG, "mAsr = null");
        } else {
            recognizer.stopListening();
            stopRequested = true;
        }
    }

    /**
     * Search-dialog counterpart of onUserInteraction.
     */
    @Override
    public void onScrollItemClicked() {
        if (recognizer != null) {
            recognizer.cancel();
        }
    }

    /**
     * A keyword picked in the search dialog bypasses recognition: the dialog closes, the session
     * is released, and jumpDetailCallback receives the keyword; no packet goes to the TV. An empty
     * keyword is ignored.
     */
    @Override
    public void onKeywordSelected(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            if (voiceSearchDialog != null && voiceSearchDialog.isShowing()) {
                voiceSearchDialog.dismiss();
            }
            release();
            if (searchCallback != null) {
                searchCallback.jumpDetailCallback(keyword);
            }
        }
    }

    /**
     * Fetches hot words asynchronously; only a non-null result replaces the list, and errors leave
     * it unchanged. A new list is assigned rather than filled in, so the words appear only in
     * search dialogs built after the request completes.
     */
    public void loadHotWords() {
        new HomeApiProxy(VideoRepository.getInstance()).getHotWords(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                HotWordModel hotWordModel = (HotWordModel) result;
                applyHotWords(hotWordModel);
            }

            public void applyHotWords(HotWordModel result) {
                if (result != null) {
                    hotWords = result.getHotWord();
                }
            }

            @Override
            public void onError(int resultCode, String message) {

            }
        });
    }

}
