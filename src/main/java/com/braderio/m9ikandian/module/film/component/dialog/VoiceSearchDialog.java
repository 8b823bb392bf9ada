/*
 * Drives a voice-search dialog for a connected TV: it shows a speech icon, a recognizing view with
 * a timeout, a command-executing view and a network-error view, plus five auto-scrolling columns
 * of keyword suggestions. Every view change goes through setStatus, which records the static
 * currentStatus and swaps the visibility of two layers and several icons, while click handlers and
 * notifier events decide which status to enter. A Handler created with the dialog runs the
 * recognition timeout and the tip-text reset, and also carries notifier events onto its thread.
 * onCreate must run before setStatus or dismiss, because it looks up the views, registers with
 * ObjectNotifier and starts the scroll columns that dismiss later stops and unregisters. User
 * actions are reported to an optional VoiceSearchListener.
 */
package com.braderio.m9ikandian.module.film.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.Glide;
import com.braderio.m9ikandian.base.observer.ObjectNotifier;
import com.braderio.m9ikandian.base.observer.ObjectObserver;
import com.braderio.m9ikandian.model.connect.BoxManager;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.packet.requst.Speech2TVReq;
import com.braderio.m9ikandian.module.film.FilmResources;
import com.braderio.m9ikandian.module.film.component.speech.SpeechManager;
import com.braderio.m9ikandian.uikit.horselamp.ScrollTabAdapter;
import com.braderio.m9ikandian.uikit.horselamp.VerticalScrollView;
import com.braderio.m9ikandian.util.net.NetworkUtils;

import java.util.List;

public class VoiceSearchDialog extends Dialog implements View.OnClickListener,
        ObjectObserver {
    /**
     * Callbacks to the dialog's owner; every call site checks callback for null, so passing no
     * listener is allowed.
     */
    public static interface VoiceSearchListener {
        /**
         * Fired when the speech icon moves the dialog from idle or not-heard into recognizing,
         * after setStatus has already switched the views.
         */
        public void onSpeechStarted();

        /**
         * Fired when the notice icon resets the dialog to idle, which the click handler skips
         * while in network error.
         */
        public void onSpeechReset();

        /**
         * Fired by the timeout task before the dialog switches to not-heard.
         */
        public void onRecognitionTimeout();

        public void onDialogDismissed();

        public void onKeywordSelected(String keyword);

        /**
         * Fired before onKeywordSelected whenever a scrolling keyword is tapped.
         */
        public void onScrollItemClicked();
    }

    public static final String LOG_TAG = "SpeechSearchDialog";

    private ImageView speechIcon;
    private TextView topTitle;
    private TextView topTitleFrame;
    private TextView commandText;
    private ImageView closeFrameIcon;
    private ImageView closeSearchIcon;
    private ImageView noticeIcon;
    private ImageView netIcon;
    private RelativeLayout layerOne;
    private RelativeLayout layerTwo;

    /**
     * Consecutive values 1 to 8; setStatus has no branch for STATUS_STOPPED, STATUS_TIP_SHOWN or
     * STATUS_CONNECTION_LOST, so passing one only stores and logs it and leaves the views as they
     * are.
     */
    public static final int STATUS_IDLE = 1;
    public static final int STATUS_RECOGNIZING = STATUS_IDLE + 1;
    public static final int STATUS_STOPPED = STATUS_IDLE + 2;
    public static final int STATUS_TIP_SHOWN = STATUS_IDLE + 3;
    public static final int STATUS_CONNECTION_LOST = STATUS_IDLE + 4;
    public static final int STATUS_NOT_HEARD = STATUS_IDLE + 5;
    public static final int STATUS_EXECUTING = STATUS_IDLE + 6;
    public static final int STATUS_NETWORK_ERROR = STATUS_IDLE + 7;

    private int layoutId;

    /**
     * Static, so one value is shared by every dialog instance. The constructor resets it to
     * STATUS_IDLE, so a new dialog does not start in whatever status the last one left.
     */
    public static int currentStatus = STATUS_IDLE;

    private VerticalScrollView scrollOne;
    private VerticalScrollView scrollTwo;
    private VerticalScrollView scrollThree;
    private VerticalScrollView scrollFour;
    private VerticalScrollView scrollFive;
    private Context context;
    private List<String> keywords;
    /**
     * Only the value 0 lets a move into recognizing send the close-tip request to the TV.
     */
    private int initialMode = 0;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog, so both
     * Runnables and the notifier events run on that thread.
     */
    private Handler mHandler = new Handler();

    private VoiceSearchListener callback;

    /**
     * Posted 5000 ms after each move into recognizing; it acts only if the status is still
     * recognizing, so a run that arrives after the user stopped or the command executed changes
     * nothing.
     */
    public Runnable recognitionTimeoutTask = new Runnable() {

        @Override
        public void run() {
            if (currentStatus == STATUS_RECOGNIZING) {
                Log.i(LOG_TAG, "delay");
                if (callback != null)
                    callback.onRecognitionTimeout();
                setStatus(STATUS_NOT_HEARD, null);
            }

        }

    };

    /**
     * Posted 2000 ms after entering executing; moving into recognizing removes it, so an old post
     * cannot overwrite the recognizing label.
     */
    public Runnable clearTipTask = new Runnable() {

        @Override
        public void run() {
            topTitleFrame
                    .setText("没听清楚,点击按钮重新说话:");

        }

    };

    /**
     * keywords may be null or short, because getKeyword falls back to built-in defaults; resetting
     * the shared status here means the speech icon's first tap always starts recognition.
     */
    public VoiceSearchDialog(Context context, int theme, int layoutResId,
            int initialMode, List<String> keywords, VoiceSearchListener callback) {
        super(context, theme);
        this.keywords = keywords;
        this.initialMode = initialMode;
        this.context = context;
        this.layoutId = layoutResId;
        this.callback = callback;
        currentStatus = STATUS_IDLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, and the views must exist before
        // setupScrollViews and setStatus touch them.
        setContentView(layoutId);
        // Paired with removeObserver in dismiss; until then onChanged can receive events.
        ObjectNotifier.getInstance().addObserver(this);
        speechIcon = (ImageView) findViewById(FilmResources.IdRes.iv_xf_icon);
        closeFrameIcon = (ImageView) findViewById(FilmResources.IdRes.iv_close_frame);
        closeSearchIcon = (ImageView) findViewById(FilmResources.IdRes.iv_close_search);

        topTitle = (TextView) findViewById(FilmResources.IdRes.tv_top_title);
        commandText = (TextView) findViewById(FilmResources.IdRes.tv_command);

        topTitleFrame = (TextView) findViewById(FilmResources.IdRes.tv_top_title_frame);

        noticeIcon = (ImageView) findViewById(FilmResources.IdRes.iv_notice_icon);

        netIcon = (ImageView) findViewById(FilmResources.IdRes.iv_net_icon);

        layerOne = (RelativeLayout) findViewById(FilmResources.IdRes.rl_layer_one);

        layerTwo = (RelativeLayout) findViewById(FilmResources.IdRes.rl_layer_two);

        noticeIcon.setOnClickListener(this);
        speechIcon.setOnClickListener(this);
        closeFrameIcon.setOnClickListener(this);
        closeSearchIcon.setOnClickListener(this);
        // The animated icon is loaded only when Util.isOnMainThread() returns true. Otherwise the layout's own
        // image stays.
        if (Util.isOnMainThread())
            Glide.with(context.getApplicationContext())
                    .load(FilmResources.DrawableRes.icon_gif_sea_speech)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(speechIcon);

        setupScrollViews();
        // Checked last, after every view is found, because setStatus touches them; with no network
        // the dialog opens straight on the error layer.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            setStatus(STATUS_NETWORK_ERROR, null);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == FilmResources.IdRes.iv_notice_icon) {
            // In network error, tapping the notice icon does nothing, so the error view stays
            // until another setStatus call or the dialog closes.
            if (currentStatus != STATUS_NETWORK_ERROR) {
                setStatus(STATUS_IDLE, null);
                if (callback != null) {
                    callback.onSpeechReset();
                }

            }
        } else if (v.getId() == FilmResources.IdRes.iv_close_frame) {
            this.dismiss();
        } else if (v.getId() == FilmResources.IdRes.iv_close_search) {
            this.dismiss();
        } else if (v.getId() == FilmResources.IdRes.iv_xf_icon) {
            Log.i(LOG_TAG, "current:" + currentStatus);
            // The speech icon cycles idle to recognizing, recognizing to not-heard, and not-heard
            // back to recognizing; other statuses ignore it. Because setStatus(STATUS_NOT_HEARD)
            // normally calls setStatus(STATUS_IDLE) itself, a stop usually leaves currentStatus at
            // idle, so the not-heard branch is reached only while SpeechManager.dismissPending is
            // true.
            if (currentStatus == STATUS_IDLE) {
                setStatus(STATUS_RECOGNIZING, null);
                if (callback != null) {

                    callback.onSpeechStarted();
                }
                return;
            }
            if (currentStatus == STATUS_RECOGNIZING) {
                setStatus(STATUS_NOT_HEARD, null);
                return;
            }

            if (currentStatus == STATUS_NOT_HEARD) {
                setStatus(STATUS_RECOGNIZING, null);
                if (callback != null)
                    callback.onSpeechStarted();
                return;
            }

        }
    }

    /**
     * Forwards a key code to the shared BoxManager without touching the dialog's status or views.
     */
    public void sendRemoteKey(int key) {

        BoxManager.getInstance().sendKey(key);

    }

    /**
     * Stores the status before branching, so currentStatus changes even for values with no branch;
     * layerOne is visible only after the idle branch, and every other branch shows layerTwo.
     * command is read only by the executing branch.
     */
    public void setStatus(int status, String command) {
        currentStatus = status;
        Log.i(LOG_TAG, "current_status:" + currentStatus);
        if (status == STATUS_IDLE) {
            speechIcon.setVisibility(View.VISIBLE);
            if (Util.isOnMainThread())
                Glide.with(context.getApplicationContext())
                        .load(FilmResources.DrawableRes.icon_gif_sea_speech)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(speechIcon);
            noticeIcon.setVisibility(View.GONE);
            netIcon.setVisibility(View.GONE);
            layerOne.setVisibility(View.VISIBLE);
            layerTwo.setVisibility(View.GONE);
            // Cancels a pending timeout, so going idle during recognition cannot later flip the
            // view to not-heard; clearTipTask is left pending.
            mHandler.removeCallbacks(recognitionTimeoutTask);
            return;
        }
        if (status == STATUS_RECOGNIZING) {
            // The static flag is cleared before the request is sent, so the request goes out at
            // most once each time something sets the flag; with a non-zero initialMode the flag is
            // still cleared but nothing is sent.
            if (Speech2TVReq.closeTip) {
                Speech2TVReq.closeTip = false;
                // turn off tip
                if (this.initialMode == 0)
                    sendSpeechRequest(4, 0, "");
            }
            speechIcon.setVisibility(View.VISIBLE);
            if (Util.isOnMainThread())
                Glide.with(context.getApplicationContext())
                        .load(FilmResources.DrawableRes.icon_gif_sea_finding)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(speechIcon);
            noticeIcon.setVisibility(View.GONE);
            commandText.setText("");

            topTitleFrame.setText("识别中");
            commandText.setVisibility(View.GONE);
            netIcon.setVisibility(View.GONE);
            layerOne.setVisibility(View.GONE);
            layerTwo.setVisibility(View.VISIBLE);
            // Removing both tasks before posting leaves at most one timeout pending; each re-entry
            // restarts the full 5000 ms window.
            mHandler.removeCallbacks(clearTipTask);
            mHandler.removeCallbacks(recognitionTimeoutTask);
            mHandler.postDelayed(recognitionTimeoutTask, 5000);

            return;
        }
        if (status == STATUS_NOT_HEARD) {
            // Unless a dismiss is pending, this sets the retry title and runs the idle branch for
            // its layout, then shows the notice icon and hides the speech icon; those two calls
            // must come after the idle call or it would undo them. The net result is currentStatus
            // equal to STATUS_IDLE, while a pending dismiss keeps STATUS_NOT_HEARD and changes
            // only the timer.
            if (SpeechManager.dismissPending == false) {
                topTitle.setText("没听清楚,点击按钮重新说话");
                setStatus(STATUS_IDLE, null);
                noticeIcon.setVisibility(View.VISIBLE);
                speechIcon.setVisibility(View.GONE);
            }
            mHandler.removeCallbacks(recognitionTimeoutTask);
            return;

        }

        if (status == STATUS_EXECUTING) {
            speechIcon.setVisibility(View.GONE);
            noticeIcon.setVisibility(View.VISIBLE);
            commandText.setVisibility(View.VISIBLE);
            commandText.setText(command);
            topTitleFrame.setText("正在电视上执行");
            netIcon.setVisibility(View.GONE);
            layerOne.setVisibility(View.GONE);
            layerTwo.setVisibility(View.VISIBLE);
            mHandler.removeCallbacks(recognitionTimeoutTask);
            // After 2000 ms clearTipTask swaps the frame title for the retry prompt, while the
            // command text stays visible.
            mHandler.postDelayed(clearTipTask, 2000);
            return;
        }

        if (status == STATUS_NETWORK_ERROR) {
            speechIcon.setVisibility(View.GONE);
            netIcon.setVisibility(View.VISIBLE);
            noticeIcon.setVisibility(View.VISIBLE);
            commandText.setVisibility(View.GONE);
            topTitleFrame.setText("网络中断，请检查网络");
            layerOne.setVisibility(View.GONE);
            layerTwo.setVisibility(View.VISIBLE);
            // Stops a running recognition timeout so it cannot replace the error view with the
            // not-heard view.
            mHandler.removeCallbacks(recognitionTimeoutTask);
            return;
        }

    }

    /**
     * Fills a Speech2TVReq with the given type, key and keyword and hands it to the shared
     * ConnectionManager; nothing here waits for a reply.
     */
    public void sendSpeechRequest(int speechRequestType, int key, String keyword) {
        Speech2TVReq speech2tvReq = new Speech2TVReq();
        speech2tvReq.key = key;
        speech2tvReq.type = speechRequestType;
        speech2tvReq.keyWord = keyword;

        ConnectionManager.getInstance().sendPacket(speech2tvReq);
    }

    @Override
    public void dismiss() {
        // After the base dismiss, the shared dismissPending flag is set, which makes any later
        // not-heard transition leave the views alone.
        super.dismiss();
        SpeechManager.dismissPending = true;
        if (mHandler != null) {
            mHandler.removeCallbacks(recognitionTimeoutTask);
        }
        // The scroll views are assigned only in setupScrollViews during onCreate, so dismiss
        // relies on onCreate having run.
        scrollOne.stopScroll();
        scrollTwo.stopScroll();
        scrollThree.stopScroll();
        scrollFour.stopScroll();
        scrollFive.stopScroll();
        ObjectNotifier.getInstance().removeObserver(this);

        // The listener is told last, after the timer, the animations and the observer are all shut
        // down.
        if (callback != null)
            callback.onDialogDismissed();

    }

    /**
     * Builds five columns of three keywords each, where column n (from 0) shows list indices n,
     * n+5 and n+10; for example the third column shows indices 2, 7 and 12, so the list fills
     * across the columns one row at a time. Each column gets its own adapter, binding, click
     * handling and scroll start.
     */
    private void setupScrollViews() {

        // set up first VerticalScrollView
        scrollOne = (VerticalScrollView) findViewById(FilmResources.IdRes.mscroll_one);
        scrollOne.setDirection(1);
        ScrollTabAdapter scrollTab = new ScrollTabAdapter(
                FilmResources.LayoutRes.vertical_scroll_search_item,
                new String[] { getKeyword(0, "欢乐颂2"), getKeyword(5, "青云志"),
                        getKeyword(10, "铁血将军") }) {

            @Override
            public void onBindView(View view, final String tabPosition) {
                // The string bound here is the item's own keyword, and the same string is passed
                // on when the item is tapped.
                TextView tv = (TextView) view.findViewById(FilmResources.IdRes.item_text);
                tv.setText(tabPosition);
                tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (callback != null)
                            callback.onScrollItemClicked();
                        onKeywordClicked(tabPosition);

                    }
                });
            }

        };
        scrollOne.setTabAdapter(scrollTab);
        // Scrolling starts as soon as the adapter is set and runs until dismiss stops it.
        scrollOne.startScroll();
        // set up second VerticalScrollView
        scrollTwo = (VerticalScrollView) findViewById(FilmResources.IdRes.mscroll_two);
        scrollTwo.setDirection(1);
        scrollTab = new ScrollTabAdapter(
                FilmResources.LayoutRes.vertical_scroll_search_item,
                new String[] { getKeyword(1, "跨界歌王2017"), getKeyword(6, "步步惊心"),
                        getKeyword(11, "爱情公寓") }) {

            @Override
            public void onBindView(View view, final String tabPosition) {
                TextView tv = (TextView) view.findViewById(FilmResources.IdRes.item_text);
                tv.setText(tabPosition);
                tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (callback != null)
                            callback.onScrollItemClicked();
                        onKeywordClicked(tabPosition);

                    }
                });
            }

        };
        scrollTwo.setTabAdapter(scrollTab);
        scrollTwo.startScroll();
        // set up third VerticalScrollView
        scrollThree = (VerticalScrollView) findViewById(FilmResources.IdRes.mscroll_three);
        scrollThree.setDirection(1);
        scrollTab = new ScrollTabAdapter(
                FilmResources.LayoutRes.vertical_scroll_search_item,
                new String[] { getKeyword(2, "湖南卫视"), getKeyword(7, "人民的名义"),
                        getKeyword(12, "神犬小七") }) {

            @Override
            public void onBindView(View view, final String tabPosition) {
                TextView tv = (TextView) view.findViewById(FilmResources.IdRes.item_text);
                tv.setText(tabPosition);
                tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (callback != null)
                            callback.onScrollItemClicked();
                        onKeywordClicked(tabPosition);

                    }
                });
            }

        };
        scrollThree.setTabAdapter(scrollTab);
        scrollThree.startScroll();
        // set up forth VerticalScrollView
        scrollFour = (VerticalScrollView) findViewById(FilmResources.IdRes.mscroll_four);
        scrollFour.setDirection(1);
        scrollTab = new ScrollTabAdapter(
                FilmResources.LayoutRes.vertical_scroll_search_item,
                new String[] { getKeyword(3, "我是歌手"), getKeyword(8, "武林外传"),
                        getKeyword(13, "湄公河行动") }) {

            @Override
            public void onBindView(View view, final String tabPosition) {
                TextView tv = (TextView) view.findViewById(FilmResources.IdRes.item_text);
                tv.setText(tabPosition);
                tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (callback != null)
                            callback.onScrollItemClicked();
                        onKeywordClicked(tabPosition);

                    }
                });
            }

        };
        scrollFour.setTabAdapter(scrollTab);
        scrollFour.startScroll();
        // set up fifth VerticalScrollView
        scrollFive = (VerticalScrollView) findViewById(FilmResources.IdRes.mscroll_five);
        scrollFive.setDirection(1);
        scrollTab = new ScrollTabAdapter(
                FilmResources.LayoutRes.vertical_scroll_search_item,
                new String[] { getKeyword(4, "奔跑吧兄弟"), getKeyword(9, "极限挑战"),
                        getKeyword(14, "射雕英雄传") }) {

            @Override
            public void onBindView(View view, final String tabPosition) {
                TextView tv = (TextView) view.findViewById(FilmResources.IdRes.item_text);
                tv.setText(tabPosition);
                tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (callback != null)
                            callback.onScrollItemClicked();
                        onKeywordClicked(tabPosition);

                    }
                });
            }

        };
        scrollFive.setTabAdapter(scrollTab);
        scrollFive.startScroll();
    }

    public String getKeyword(int index, String defaultKeyword) {
        // Returns the list entry only when index is below the list size; a null or empty list, or
        // a short one, yields the default. With 10 keywords, indices 10 to 14 fall back, so the
        // bottom row of every column shows defaults. Callers pass only 0 to 14.
        return keywords != null && keywords.size() > 0
                && keywords.size() > index ? keywords.get(index)
                : defaultKeyword;

    }

    private void onKeywordClicked(String keyword) {
        if (callback != null)
            callback.onKeywordSelected(keyword);

    }

    @Override
    public void onChanged(final Object change) {
        // The change must be an Integer: any other type makes this cast throw, and a null makes
        // the unboxing throw.
        int status = (Integer) change;
        // The notifier may call from another thread, so the view update is posted to the dialog's
        // Handler thread.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // The outcome depends only on status == 5, since that already rules out 3 and 4;
                // any other value leaves the dialog as it is.
                if (status != 3 && status != 4 && status == 5) {
                    setStatus(STATUS_NETWORK_ERROR, null);
                }
            }
        });

    }

}
