/*
 * Shows a voice-command dialog whose panels depend on a single status value. setStatus picks which
 * of four layer layouts, icons and texts are visible, and it manages two delayed runnables on one
 * Handler. Taps in onClick and on items of three auto-scrolling label lists move the dialog
 * between statuses, and the list items also send speech requests through ConnectionManager.
 * dispatchAction turns numeric action ids into key or volume packets. Entering the listening
 * status arms a five-second timeout that falls back to the retry path, and a notification from
 * ObjectNotifier can force the network error panel. onCreate must run before setStatus or dismiss,
 * because it binds every view and creates the scroll lists, and dismiss releases the observer, the
 * scrolling and the timeout.
 */
package com.braderio.m9ikandian.module.film.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.Glide;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.observer.ObjectNotifier;
import com.braderio.m9ikandian.base.observer.ObjectObserver;
import com.braderio.m9ikandian.model.connect.BoxManager;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.CtrlTvVolumePacket;
import com.braderio.m9ikandian.model.connect.packet.requst.Speech2TVReq;
import com.braderio.m9ikandian.module.film.FilmResources;
import com.braderio.m9ikandian.module.film.component.speech.SpeechManager;
import com.braderio.m9ikandian.uikit.horselamp.ScrollTabAdapter;
import com.braderio.m9ikandian.uikit.horselamp.VerticalScrollView;
import com.braderio.m9ikandian.util.net.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own click listener for every bound view, and as an ObjectNotifier observer from
 * onCreate until dismiss.
 */
public class VoiceCommandDialog extends Dialog implements View.OnClickListener, ObjectObserver {

    public static final String LOG_TAG = "CustomDialog";

    /**
     * Status codes read by setStatus. A value outside 1 to 8 is still stored in currentStatus and
     * logged, but it changes no view.
     */
    public static final int STATUS_IDLE = 1;
    public static final int STATUS_LISTENING = 2;
    public static final int STATUS_HELP = 3;
    public static final int STATUS_REMOTE = 4;
    public static final int STATUS_SEARCH = 5;
    public static final int STATUS_RETRY = 6;
    public static final int STATUS_EXECUTING = 7;
    public static final int STATUS_NETWORK_ERROR = 8;
    /**
     * Static, so one value is shared by every instance and keeps the last status after dismiss.
     * onClick and timeoutRunnable read it to choose the next step.
     */
    public static int currentStatus = STATUS_IDLE;
    private Context context;
    private int layoutId;
    private VoiceCommandListener listener;
    /**
     * 0 sends the help button and back action to the help panel and lets listening send the
     * one-off closeTip request. Any other value goes to the search panel or to idle instead.
     */
    private int entryMode = 0;

    /**
     * Callbacks to the owner. Each call site checks the listener for null first, so passing null
     * only silences them.
     */
    public interface VoiceCommandListener {
        /**
         * Fired by timeoutRunnable once five seconds of listening have passed, just before the
         * dialog takes the retry path.
         */
        public abstract void onTimeout();

        /**
         * Fired after the dialog has already switched to listening, from a tap on the animation
         * while idle or retrying.
         */
        public abstract void onStartListening();

        /**
         * Fired by the help button and both control-type panels before their status change, and by
         * scrolling list items after theirs.
         */
        public abstract void onUserInteraction();

        /**
         * Fired last in dismiss, after the timeout, the scrolling and the observer have been
         * released.
         */
        public abstract void onDialogDismissed();

        /**
         * Fired after a return to idle from the notice icon or the back icon, or from the back
         * action in a non-zero entry mode.
         */
        void onReturnToIdle();
    }

    /**
     * Only stores its arguments. Views are bound later in onCreate, so setStatus and dismiss must
     * not be called before the dialog is created.
     */
    public VoiceCommandDialog(Context context, int styleId, int layoutId, int entryMode, VoiceCommandListener listener) {
        super(context, styleId);
        this.entryMode = entryMode;
        this.context = context;
        this.layoutId = layoutId;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);

        // Loaded before any status change can run, so the remote and search panels always have
        // their word lists.
        loadRecommendWords();

        // Paired with removeObserver in dismiss. onChanged reposts its work to mHandler instead of
        // touching views directly.
        ObjectNotifier.getInstance().addObserver(this);

        speechAnimView = (ImageView) findViewById(FilmResources.IdRes.iv_xf_anim);
        backActionIcon = (ImageView) findViewById(FilmResources.IdRes.iv_back_action);
        backIcon = (ImageView) findViewById(FilmResources.IdRes.iv_back_icon);
        closeFrameIcon = (ImageView) findViewById(FilmResources.IdRes.iv_close_frame);
        closeSearchIcon = (ImageView) findViewById(FilmResources.IdRes.iv_close_search);
        helpButton = (Button) findViewById(FilmResources.IdRes.btn_help);
        introScrollView = (ScrollView) findViewById(FilmResources.IdRes.sv_intro);
        topTitleText = (TextView) findViewById(FilmResources.IdRes.tv_top_title);
        ctlIntroText = (TextView) findViewById(FilmResources.IdRes.tv_ctl_intro);
        commandText = (TextView) findViewById(FilmResources.IdRes.tv_command);
        topTitleFindText = (TextView) findViewById(FilmResources.IdRes.tv_top_title_find);
        noticeIcon = (ImageView) findViewById(FilmResources.IdRes.iv_notice);
        netIcon = (ImageView) findViewById(FilmResources.IdRes.iv_net_icon);
        layerOne = (RelativeLayout) findViewById(FilmResources.IdRes.rl_layer_one);
        layerTwo = (RelativeLayout) findViewById(FilmResources.IdRes.rl_layer_two);
        layerThree = (RelativeLayout) findViewById(FilmResources.IdRes.rl_layer_three);
        layerFour = (RelativeLayout) findViewById(FilmResources.IdRes.rl_layer_four);
        contentIntroLayout = (LinearLayout) findViewById(FilmResources.IdRes.ll_content_intro);

        controlTypeOne = (RelativeLayout) findViewById(FilmResources.IdRes.rl_conrol_type_one);
        controlTypeTwo = (RelativeLayout) findViewById(FilmResources.IdRes.rl_conrol_type_two);
        controlTypeOne.setOnClickListener(this);
        controlTypeTwo.setOnClickListener(this);

        helpButton.setOnClickListener(this);
        noticeIcon.setOnClickListener(this);
        speechAnimView.setOnClickListener(this);
        backActionIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        closeFrameIcon.setOnClickListener(this);
        closeSearchIcon.setOnClickListener(this);

        // Glide's into() must run on the main thread, so the animated image is only loaded there.
        // Off that thread the view keeps whatever image it already had.
        if (Util.isOnMainThread()) {
            Glide.with(context.getApplicationContext()).load(FilmResources.DrawableRes.icon_gif_speech).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(speechAnimView);
        }

        // Creates and starts the three scrolling lists. dismiss stops them, so it depends on this
        // call having run.
        initScrollViews();

        // Only the offline case is applied here. When connected, the layout's default panels stay,
        // and currentStatus keeps whatever static value it already held, possibly from an earlier
        // dialog.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            setStatus(STATUS_NETWORK_ERROR, null);
        }
    }

    /**
     * Fills both lists from string-array resources. Arrays.asList gives fixed-size lists, which
     * setStatus only reads when it builds the remote and search panels.
     */
    private void loadRecommendWords() {
        tvRecommendWords = new ArrayList<String>();
        filmRecommendWords = new ArrayList<String>();
        tvRecommendWords = Arrays.asList(context.getResources().getStringArray(FilmResources.ArrayRes.speech_recommend_tv_word));
        filmRecommendWords = Arrays.asList(context.getResources().getStringArray(FilmResources.ArrayRes.speech_recommend_film));
    }

    /**
     * The payload is cast to Integer, so any other type throws ClassCastException and null throws
     * NullPointerException on unboxing. The view change runs later on mHandler's thread.
     */
    @Override
    public void onChanged(Object data) {
        final int value = (Integer) data;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // value 5 switches the dialog to the network error state
                if (value != 3 && value != 4 && value == 5) {
                    setStatus(STATUS_NETWORK_ERROR, null);
                }
            }
        });
    }

    /**
     * Dispatches on view id. Each of the nine views registered in onCreate has a branch, and a
     * click from any other view does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == FilmResources.IdRes.iv_notice) {
            // The notice icon cannot leave the network error panel. In every other status it
            // returns to idle and tells the listener.
            if (currentStatus != STATUS_NETWORK_ERROR) {
                setStatus(STATUS_IDLE, null);
                if (listener != null) {
                    listener.onReturnToIdle();
                }
            }
        } else if (v.getId() == FilmResources.IdRes.btn_help) {
            if (listener != null) {
                listener.onUserInteraction();
            }
            // Entry mode 0 opens the help panel. Any other mode goes straight to the film search
            // word list.
            if (entryMode == 0) {
                setStatus(STATUS_HELP, null);
            } else {
                setStatus(STATUS_SEARCH, null);
            }
        } else if (v.getId() == FilmResources.IdRes.rl_conrol_type_one) {
            if (listener != null) {
                listener.onUserInteraction();
            }
            setStatus(STATUS_REMOTE, null);
        } else if (v.getId() == FilmResources.IdRes.rl_conrol_type_two) {
            if (listener != null) {
                listener.onUserInteraction();
            }
            setStatus(STATUS_SEARCH, null);
        } else if (v.getId() == FilmResources.IdRes.iv_back_icon) {
            setStatus(STATUS_IDLE, null);
            if (listener != null) {
                listener.onReturnToIdle();
            }
        } else if (v.getId() == FilmResources.IdRes.iv_close_frame) {
            // Both close icons go through the overridden dismiss, so the timeout, the scrolling
            // and the observer are released.
            VoiceCommandDialog.this.dismiss();
        } else if (v.getId() == FilmResources.IdRes.iv_close_search) {
            VoiceCommandDialog.this.dismiss();
        } else if (v.getId() == FilmResources.IdRes.iv_back_action) {
            // In mode 0, back leads to the help panel and the listener is not told of a return.
            // Otherwise it goes to idle and notifies the listener.
            if (entryMode == 0) {
                setStatus(STATUS_HELP, null);
            } else {
                setStatus(STATUS_IDLE, null);
                if (listener != null) {
                    listener.onReturnToIdle();
                }
            }
        } else if (v.getId() == FilmResources.IdRes.iv_xf_anim) {
            Log.i(LOG_TAG, "current:" + currentStatus);

            // A tap on the animation toggles listening. From idle or retry it starts listening and
            // notifies the listener, from listening it takes the retry path, and in any other
            // status the tap is ignored. The retry path normally ends in idle, so the next tap
            // starts listening through the idle branch.
            if (currentStatus == STATUS_IDLE) {
                setStatus(STATUS_LISTENING, null);
                if (listener != null) {
                    listener.onStartListening();
                }
            } else if (currentStatus == STATUS_LISTENING) {
                setStatus(STATUS_RETRY, null);
            } else if (currentStatus == STATUS_RETRY) {
                setStatus(STATUS_LISTENING, null);
                if (listener != null) {
                    listener.onStartListening();
                }
            }
        }
    }

    /**
     * Created with the no-argument constructor while the dialog is built, so it posts to that
     * thread's looper. It carries the timeout, the text reset and the work from onChanged.
     */
    private Handler mHandler = new Handler();
    /**
     * Posted for 5000 ms on entering listening. It is removed by every known status change and by
     * dismiss, and the status check keeps a late run from acting once the dialog has left
     * listening.
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentStatus == STATUS_LISTENING) {
                Log.i(LOG_TAG, "delay");
                if (listener != null) {
                    listener.onTimeout();
                }
                setStatus(STATUS_RETRY, null);
            }
        }
    };

    /**
     * Posted 2000 ms after the executing panel appears, to restore the prompt text. Entering
     * listening cancels it, so the recognising text is not overwritten.
     */
    public Runnable resetTextRunnable = new Runnable() {
        @Override
        public void run() {
            topTitleFindText.setText("点击按钮开始说话");
        }
    };

    /**
     * Maps an action id to a key. For example, id 2 calls sendKey(6), and ids outside 1 to 7 are
     * ignored.
     */
    public void dispatchAction(int id) {
        switch (id) {
            case 1:
                sendKey(4);
                break;

            case 2:
                sendKey(6);
                break;

            case 3:
                sendKey(5);
                break;

            case 4:
                // When volumeMax is at least ENCODE_TV_VERSION and isMuted is set, the same key 7
                // goes out as a CtrlTvVolumePacket through ConnectionManager instead of through
                // BoxManager.
                if (AppGlobals.volumeMax >= BasePacket.ENCODE_TV_VERSION && AppGlobals.isMuted) {
                    CtrlTvVolumePacket volumePacket = new CtrlTvVolumePacket();
                    volumePacket.setKey(7);
                    ConnectionManager.getInstance().sendPacket(volumePacket);
                } else {
                    sendKey(7);
                }
                break;

            case 5:
                if (AppGlobals.volumeMax >= BasePacket.ENCODE_TV_VERSION && AppGlobals.isMuted) {
                    CtrlTvVolumePacket volumePacket = new CtrlTvVolumePacket();
                    volumePacket.setKey(8);
                    ConnectionManager.getInstance().sendPacket(volumePacket);
                } else {
                    sendKey(8);
                }
                break;

            // Sends a volume packet with current volume 0, with no version or mute check.
            case 6: {
                CtrlTvVolumePacket volumePacket = new CtrlTvVolumePacket();
                volumePacket.setCurVolume(0);
                ConnectionManager.getInstance().sendPacket(volumePacket);
                break;
            }

            case 7:
                // Without playback the user only sees a toast, and no key is sent.
                if (!AppGlobals.isPlaying) {
                    ToastUtils.showToast(context, "您尚未连接电视，无需使用到此功能！");
                } else {
                    sendKey(9);
                }
                break;

            default:
                break;
        }
    }

    public void sendKey(int key) {
        BoxManager.getInstance().sendKey(key);
    }

    /**
     * Stores the status first, then applies the matching set of views. arg is only read by the
     * executing status, which shows it as the command text.
     */
    public void setStatus(int status, String arg) {
        currentStatus = status;
        Log.i(LOG_TAG, "current_status:" + currentStatus);

        // Idle shows the first layer with the speaking animation and cancels a pending timeout. A
        // pending text reset is left in place.
        if (status == STATUS_IDLE) {
            speechAnimView.setVisibility(View.VISIBLE);
            if (Util.isOnMainThread()) {
                Glide.with(context.getApplicationContext()).load(FilmResources.DrawableRes.icon_gif_speech).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(speechAnimView);
            }
            noticeIcon.setVisibility(View.GONE);
            netIcon.setVisibility(View.GONE);
            helpButton.setVisibility(View.VISIBLE);
            layerOne.setVisibility(View.VISIBLE);
            layerTwo.setVisibility(View.GONE);
            layerThree.setVisibility(View.GONE);
            layerFour.setVisibility(View.GONE);
            mHandler.removeCallbacks(timeoutRunnable);
        } else if (status == STATUS_LISTENING) {

            // closeTip is a static one-shot flag. The first listening after it is set clears it,
            // and only in entry mode 0 does it send a type 4 request with key 0 and an empty
            // keyword.
            if (Speech2TVReq.closeTip) {
                Speech2TVReq.closeTip = false;
                if (entryMode == 0) {
                    sendSpeechCommand(4, 0, "");
                }
            }

            speechAnimView.setVisibility(View.VISIBLE);
            if (Util.isOnMainThread()) {
                Glide.with(context.getApplicationContext()).load(FilmResources.DrawableRes.icon_gif_finding).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(speechAnimView);
            }
            noticeIcon.setVisibility(View.GONE);
            commandText.setText("");
            topTitleFindText.setText("识别中");
            commandText.setVisibility(View.GONE);
            netIcon.setVisibility(View.GONE);
            helpButton.setVisibility(View.VISIBLE);
            layerOne.setVisibility(View.GONE);
            layerTwo.setVisibility(View.VISIBLE);
            layerThree.setVisibility(View.GONE);
            layerFour.setVisibility(View.GONE);

            // The old timeout is removed before reposting, so repeated entries keep a single
            // five-second deadline measured from the latest one.
            mHandler.removeCallbacks(resetTextRunnable);
            mHandler.removeCallbacks(timeoutRunnable);
            mHandler.postDelayed(timeoutRunnable, 5000);
        } else if (status == STATUS_HELP) {
            speechAnimView.setVisibility(View.GONE);
            noticeIcon.setVisibility(View.VISIBLE);
            netIcon.setVisibility(View.GONE);
            helpButton.setVisibility(View.VISIBLE);
            layerOne.setVisibility(View.GONE);
            layerTwo.setVisibility(View.GONE);
            layerThree.setVisibility(View.VISIBLE);
            layerFour.setVisibility(View.GONE);

            mHandler.removeCallbacks(timeoutRunnable);
        } else if (status == STATUS_REMOTE) {
            speechAnimView.setVisibility(View.GONE);
            noticeIcon.setVisibility(View.VISIBLE);
            netIcon.setVisibility(View.GONE);
            ctlIntroText.setText("遥控电视");
            contentIntroLayout.removeAllViews();
            for (int i = 0; i < tvRecommendWords.size(); i++) {
                String text = tvRecommendWords.get(i);
                View itemView = LayoutInflater.from(context).inflate(FilmResources.LayoutRes.item_scroll_text, null);
                TextView itemTextView = (TextView) itemView.findViewById(FilmResources.IdRes.tv_item_text);
                itemTextView.setText(text);
                itemTextView.setTextColor(context.getResources().getColor(FilmResources.ColorRes.white));
                contentIntroLayout.addView(itemView);
            }
            introScrollView.scrollTo(0, 0);
            helpButton.setVisibility(View.VISIBLE);
            layerOne.setVisibility(View.GONE);
            layerTwo.setVisibility(View.GONE);
            layerThree.setVisibility(View.GONE);
            layerFour.setVisibility(View.VISIBLE);

            mHandler.removeCallbacks(timeoutRunnable);
        } else if (status == STATUS_SEARCH) {
            speechAnimView.setVisibility(View.GONE);
            noticeIcon.setVisibility(View.VISIBLE);
            netIcon.setVisibility(View.GONE);
            ctlIntroText.setText("搜索影视");
            helpButton.setVisibility(View.VISIBLE);
            contentIntroLayout.removeAllViews();
            for (int i = 0; i < filmRecommendWords.size(); i++) {
                String text = filmRecommendWords.get(i);
                View itemView = LayoutInflater.from(context).inflate(FilmResources.LayoutRes.item_scroll_text, null);
                TextView itemTextView = (TextView) itemView.findViewById(FilmResources.IdRes.tv_item_text);
                itemTextView.setText(text);
                itemTextView.setTextColor(context.getResources().getColor(FilmResources.ColorRes.white));
                contentIntroLayout.addView(itemView);
            }
            introScrollView.scrollTo(0, 0);
            layerOne.setVisibility(View.GONE);
            layerTwo.setVisibility(View.GONE);
            layerThree.setVisibility(View.GONE);
            layerFour.setVisibility(View.VISIBLE);

            mHandler.removeCallbacks(timeoutRunnable);
        } else if (status == STATUS_RETRY) {
            if (!SpeechManager.dismissPending) {
                topTitleText.setText("点击按钮重新说话");
                setStatus(STATUS_IDLE, null);
                noticeIcon.setVisibility(View.VISIBLE);
                speechAnimView.setVisibility(View.GONE);
            }
            mHandler.removeCallbacks(timeoutRunnable);
        } else if (status == STATUS_EXECUTING) {
            speechAnimView.setVisibility(View.GONE);
            noticeIcon.setVisibility(View.VISIBLE);
            commandText.setVisibility(View.VISIBLE);
            commandText.setText(arg);
            topTitleFindText.setText("正在电视上执行");
            netIcon.setVisibility(View.GONE);
            helpButton.setVisibility(View.VISIBLE);
            layerOne.setVisibility(View.GONE);
            layerTwo.setVisibility(View.VISIBLE);
            layerThree.setVisibility(View.GONE);
            layerFour.setVisibility(View.GONE);

            mHandler.removeCallbacks(timeoutRunnable);
            mHandler.postDelayed(resetTextRunnable, 2000);
        } else if (status == STATUS_NETWORK_ERROR) {
            speechAnimView.setVisibility(View.GONE);
            netIcon.setVisibility(View.VISIBLE);
            noticeIcon.setVisibility(View.VISIBLE);
            commandText.setVisibility(View.GONE);
            topTitleFindText.setText("网络中断，请检查网络");
            helpButton.setVisibility(View.GONE);
            layerOne.setVisibility(View.GONE);
            layerTwo.setVisibility(View.VISIBLE);
            layerThree.setVisibility(View.GONE);
            layerFour.setVisibility(View.GONE);

            mHandler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * Builds a Speech2TVReq from the three values and sends it through ConnectionManager. The list
     * items use type 0 with a key, for example key 5 for the first label, while the mute label
     * uses type 5 with key 0.
     */
    public void sendSpeechCommand(int type, int key, String keyWord) {
        Speech2TVReq req = new Speech2TVReq();
        req.key = key;
        req.type = type;
        req.keyWord = keyWord;
        ConnectionManager.getInstance().sendPacket(req);
    }

    /**
     * super.dismiss runs first, then dismissPending is raised, so a later retry path leaves the
     * views alone. The flag is not cleared here.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        SpeechManager.dismissPending = true;
        if (mHandler != null) {
            mHandler.removeCallbacks(timeoutRunnable);
        }
        // The scroll views are only assigned in initScrollViews, so this requires onCreate to have
        // run.
        scrollViewOne.stopScroll();
        scrollViewTwo.stopScroll();
        scrollViewThree.stopScroll();
        ObjectNotifier.getInstance().removeObserver(this);
        if (listener != null) {
            listener.onDialogDismissed();
        }
    }

    /**
     * Builds three vertically scrolling lists of four fixed labels each, sets direction 1 and
     * starts them at once. Each item click sends a speech request, shows the executing panel with
     * a command description, and then notifies the listener.
     */
    private void initScrollViews() {
        scrollViewOne = (VerticalScrollView) findViewById(FilmResources.IdRes.mscroll_one);
        scrollViewOne.setDirection(1);
        scrollViewOne.setTabAdapter(new ScrollTabAdapter(
                FilmResources.LayoutRes.vertical_scroll_item,
                new String[]{"回到主页", "返回", "确定", "大声点"}) {

            @Override
            public void onBindView(View view, final String label) {
                TextView item = (TextView) view
                        .findViewById(FilmResources.IdRes.item_text);
                item.setText(label);
                item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Labels are matched by exact string equality. A label changed in the
                        // array must also be changed in these branches, or its click will only
                        // notify the listener.
                        if (label.equals("回到主页")) {
                            sendSpeechCommand(0, 5, "回到主页");
                            setStatus(VoiceCommandDialog.STATUS_EXECUTING, "主页命令");
                        } else if (label.equals("返回")) {
                            sendSpeechCommand(0, 6, "返回");
                            setStatus(VoiceCommandDialog.STATUS_EXECUTING, "返回命令");
                        } else if (label.equals("确定")) {
                            sendSpeechCommand(0, 4, "确定");
                            setStatus(VoiceCommandDialog.STATUS_EXECUTING, "确定命令");
                        } else if (label.equals("大声点")) {
                            sendSpeechCommand(0, 7, "大声点");
                            setStatus(VoiceCommandDialog.STATUS_EXECUTING, "调大声音命令");
                        }
                        if (listener != null) {
                            listener.onUserInteraction();
                        }
                    }
                });
            }

        });
        scrollViewOne.startScroll();

        scrollViewTwo = (VerticalScrollView) findViewById(FilmResources.IdRes.mscroll_two);
        scrollViewTwo.setDirection(1);
        scrollViewTwo.setTabAdapter(new ScrollTabAdapter(
                FilmResources.LayoutRes.vertical_scroll_item,
                new String[]{"调小音量", "静音", "退出播放", "取消"}) {

            @Override
            public void onBindView(View view, final String label) {
                TextView item = (TextView) view
                        .findViewById(FilmResources.IdRes.item_text);
                item.setText(label);
                item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Three of these labels send key 6. The mute label is the only list item
                        // that uses request type 5.
                        if (label.equals("调小音量")) {
                            sendSpeechCommand(0, 8, "调小音量");
                            setStatus(VoiceCommandDialog.STATUS_EXECUTING, "调小声音命令");
                        } else if (label.equals("静音")) {
                            sendSpeechCommand(5, 0, "静音");
                            setStatus(VoiceCommandDialog.STATUS_EXECUTING, "静音命令");
                        } else if (label.equals("退出播放")) {
                            sendSpeechCommand(0, 6, "退出播放");
                            setStatus(VoiceCommandDialog.STATUS_EXECUTING, "返回命令");
                        } else if (label.equals("取消")) {
                            sendSpeechCommand(0, 6, "取消");
                            setStatus(VoiceCommandDialog.STATUS_EXECUTING, "返回命令");
                        }
                        if (listener != null) {
                            listener.onUserInteraction();
                        }
                    }
                });
            }

        });
        scrollViewTwo.startScroll();

        scrollViewThree = (VerticalScrollView) findViewById(FilmResources.IdRes.mscroll_three);
        scrollViewThree.setDirection(1);
        scrollViewThree.setTabAdapter(new ScrollTabAdapter(
                FilmResources.LayoutRes.vertical_scroll_item,
                new String[]{"增大音量", "待机", "退出", "下一步"}) {

            @Override
            public void onBindView(View view, final String label) {
                TextView item = (TextView) view
                        .findViewById(FilmResources.IdRes.item_text);
                item.setText(label);
                item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // This volume label sends key 7, like the first list's fourth label, and
                        // the last label sends key 4, like the first list's third.
                        if (label.equals("增大音量")) {
                            sendSpeechCommand(0, 7, "增大音量");
                            setStatus(VoiceCommandDialog.STATUS_EXECUTING, "调大声音命令");
                        } else if (label.equals("待机")) {
                            sendSpeechCommand(0, 9, "待机");
                            setStatus(VoiceCommandDialog.STATUS_EXECUTING, "待机命令");
                        } else if (label.equals("退出")) {
                            sendSpeechCommand(0, 6, "退出");
                            setStatus(VoiceCommandDialog.STATUS_EXECUTING, "返回命令");
                        } else if (label.equals("下一步")) {
                            sendSpeechCommand(0, 4, "下一步");
                            setStatus(VoiceCommandDialog.STATUS_EXECUTING, "确定命令");
                        }
                        if (listener != null) {
                            listener.onUserInteraction();
                        }
                    }

                });
            }

        });
        scrollViewThree.startScroll();

    }

    /**
     * Filled by loadRecommendWords and read only when building the remote and search panels.
     */
    private List<String> tvRecommendWords, filmRecommendWords;
    private ImageView closeSearchIcon;
    private ImageView closeFrameIcon;
    private ImageView backIcon;
    private ImageView backActionIcon;
    private TextView topTitleFindText;
    private TextView commandText;
    private TextView topTitleText;
    private TextView ctlIntroText;
    private ScrollView introScrollView;
    private Button helpButton;
    private ImageView speechAnimView;
    private ImageView noticeIcon;
    private ImageView netIcon;
    /**
     * The four content layers. Each status that changes them leaves exactly one visible.
     */
    private RelativeLayout layerOne;
    private RelativeLayout layerTwo;
    private RelativeLayout layerThree;
    private RelativeLayout layerFour;
    private RelativeLayout controlTypeOne;
    private RelativeLayout controlTypeTwo;
    private LinearLayout contentIntroLayout;
    /**
     * Assigned and started in initScrollViews, and stopped in dismiss.
     */
    private VerticalScrollView scrollViewOne;
    private VerticalScrollView scrollViewTwo;
    private VerticalScrollView scrollViewThree;
}
