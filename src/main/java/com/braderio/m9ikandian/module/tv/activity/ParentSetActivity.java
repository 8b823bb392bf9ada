/*
 * Lets the user pick a countdown of up to 2 h 59 min on two wheels. It sends that duration to the
 * connected TV box as a parent-control packet and shows a local HH:MM:SS countdown that closes the
 * activity at zero. A click either sends a set packet and starts the countdown, or sends a cancel
 * packet and restores the wheels. A set response from the box switches the screen the same way. A
 * worker thread posts one message per second to tickHandler, which decrements the shared hours,
 * minutes and seconds fields on the main looper.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.event.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.response.ParentCtrlResp;
import com.braderio.m9ikandian.model.connect.search.TipPopup;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.uikit.TimeWheelView;
import com.braderio.m9ikandian.util.net.NetworkUtils;

import java.util.ArrayList;

public class ParentSetActivity extends BaseActivity implements View.OnClickListener, PacketListener, ConnectStateListener {

    public static final String LOG_TAG = "MyParentSet";

    /**
     * Operation codes written into ParentCtrlResp.operateType: 1 sets, 2 cancels and 3 queries the
     * box's current timer state.
     */
    public static final int TYPE_SET = 1;
    public static final int TYPE_CANCEL = TYPE_SET + 1;
    public static final int TYPE_GET = TYPE_SET + 2;

    // 倒计时开关TextView
    private TextView timeBtnText;
    private TextView timingText;
    private TextView connectTipText;
    private RelativeLayout timingButton;

    private LinearLayout scrollWheelLayout;

    private TimeWheelView hourWheel;
    private TimeWheelView minuteWheel;

    private String[] timeMinuteValues;

    private int selectedHour;
    private int selectedMinute;
    private TipPopup connectPopup;
    private boolean isTiming = false;
    /**
     * Remaining countdown shared by startCountdown, computeTime and the tick handler's display.
     * The worker thread never touches these fields; it only posts messages.
     */
    private long hours = 10, minutes = 30, seconds = 0;
    /**
     * Loop flag for the countdown thread. It is cleared on cancel and in onDestroy, so the thread
     * stops after its current one-second sleep.
     */
    private boolean countingDown = true;
    /**
     * volatile so a running loop sees when the field is replaced by a newer thread, and exits on
     * its identity check.
     */
    private volatile Thread countdownThread;

    public ParentSetActivity() {
    }

    private String[] hourOptions = new String[]{"0", "1", "2",};

    @Override
    public int getLayoutResId() {
        return R.layout.avtivity_parent_setting;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        setTitle(getString(R.string.parent_setting));
        initViews();
        initData();
    }

    private void initViews() {
        timeMinuteValues = getResources().getStringArray(R.array.time_minute_value);
        timeBtnText = ((TextView) findView(R.id.tv_time_btn));
        scrollWheelLayout = ((LinearLayout) findView(R.id.ll_scroll_wheel));
        timingText = (TextView) findView(R.id.tv_timing);
        connectTipText = (TextView) findView(R.id.tv_connect_tip);
        timingButton = (RelativeLayout) findView(R.id.rl_timing_btn);
        timingButton.setOnClickListener(this);
        hourWheel = ((TimeWheelView) findView(R.id.wv_hour_select_time_dialog));
        minuteWheel = ((TimeWheelView) findView(R.id.wv_minute_select_time_dialog));
        hourWheel.setOnSelectListener(hourSelectListener);
        // Both wheels hold strings built from their index, so a selected position equals its
        // numeric value: hours 0–2, minutes 0–59.
        hourWheel.setData(createHourList());
        minuteWheel.setOnSelectListener(minuteSelectListener);
        minuteWheel.setData(createMinuteList(59));
        connectPopup = new TipPopup(this);
    }

    private ArrayList<String> createHourList() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            list.add(i + "");
        }
        return list;

    }

    private ArrayList<String> createMinuteList(int maxValue) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i <= maxValue; i++) {
            list.add(i + "");
        }
        return list;
    }

    /**
     * Registers for packets early and, if already connected, asks the box for its timer state so a
     * running countdown can be shown.
     */
    private void initData() {
        ConnectionManager.getInstance().addPacketListener(this);
        if (ConnectionManager.getInstance().isConnected()) {
            sendParentCtrl(TYPE_GET, 0);
        }
        // Wheel defaults are applied 100 ms later through a main-thread Handler, after both wheels
        // have been given their data.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resetWheels();
            }
        }, 100);
    }

    /**
     * The selection fields are set next to setDefault, so computeDurationMillis sees 0 h 10 min
     * (600,000 ms) even if the user never scrolls.
     */
    private void resetWheels() {
        hourWheel.setDefault(0);
        selectedHour = 0;
        minuteWheel.setDefault(10);
        selectedMinute = 10;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConnectionManager.getInstance().addPacketListener(this);
        ConnectEventManager.getInstance().addObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConnectionManager.getInstance().removePacketListener(this);
        ConnectEventManager.getInstance().removeObserver(this);
    }

    /**
     * Stores the position, which equals the hour value; onItemScrolled does nothing, so only a
     * settled selection counts.
     */
    private TimeWheelView.OnWheelSelectListener hourSelectListener = new TimeWheelView.OnWheelSelectListener() {

        @Override
        public void onItemSelected(int position, String item) {
            selectedHour = position;
        }

        @Override
        public void onItemScrolled(int position, String item) {
        }
    };

    private TimeWheelView.OnWheelSelectListener minuteSelectListener = new TimeWheelView.OnWheelSelectListener() {

        @Override
        public void onItemSelected(int position, String item) {
            selectedMinute = position;
        }

        @Override
        public void onItemScrolled(int position, String item) {
        }
    };

    /**
     * 更新倒计时界面Timer
     */
    private Handler tickHandler = new Handler() {
        // Each what==1 message first takes one second off, then shows the time zero-padded, e.g.
        // 1, 5, 9 becomes "01:05:09". Reaching 00:00:00 finishes the activity. The handler is
        // created in a field initializer, so it runs on the main looper.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    computeTime();
                    timingText.setText(new StringBuilder().append(hours < 10 ? "0" + hours : hours)
                            .append(":").append(minutes < 10 ? "0" + minutes : minutes).append(":")
                            .append(seconds < 10 ? "0" + seconds : seconds).toString());
                    if (hours == 0 && minutes == 0 && seconds == 0) {
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * true shows the wheels with the start label and background and hides the countdown and tip;
     * false does the reverse. Callers pass the opposite of the new isTiming value.
     */
    private void updateTimingUi(boolean isTiming) {
        if (isTiming) {
            timeBtnText.setText(getString(R.string.parent_set_timing_start));
            timingButton.setBackgroundResource(R.drawable.shape_parent_set_btn_start);
            scrollWheelLayout.setVisibility(View.VISIBLE);
            timingText.setVisibility(View.GONE);
            connectTipText.setVisibility(View.GONE);
        } else {
            timeBtnText.setText(getString(R.string.parent_set_timing_cancel));
            timingButton.setBackgroundResource(R.drawable.shape_parent_set_btn_end);
            scrollWheelLayout.setVisibility(View.GONE);
            timingText.setVisibility(View.VISIBLE);
            connectTipText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Anchors the connect prompt at the top view, passing whether the device is on Wi-Fi.
     */
    public void showConnectPopup() {
        if (connectPopup != null) {
            connectPopup.showPopup(findViewById(R.id.view_top_activity_tv_clean),
                    0, 0, NetworkUtils.isWifi(this));
        }
    }

    @Override
    public void onClick(View view) {
        // Both checks must pass before anything is sent. Without a connection the connect prompt
        // appears, and when AppGlobals.isMuted is false only a toast is shown.
        if (view.getId() == R.id.rl_timing_btn) {
            if (!ConnectionManager.getInstance().isConnected()) {
                showConnectPopup();
                return;
            }
            if (!AppGlobals.isMuted) {
                ToastUtils.showToast(ParentSetActivity.this, "请打开电视上9i看点后管理电视");
                return;
            }

            // Stops the loop and thread first so no further tick arrives, then tells the box and
            // returns to the wheels at their defaults.
            if (isTiming) {
                // 取消定时
                isTiming = false;
                // 停止计时任务
                countingDown = false;
                if (countdownThread != null) {
                    countdownThread.interrupt();
                }
                sendParentCtrl(TYPE_CANCEL, 0);
                updateTimingUi(true);
                resetWheels();
            } else {
                // 开始定时
                isTiming = true;
                // The same millisecond value goes to the box and to the local countdown, so both
                // start from one duration.
                long coverTime = computeDurationMillis();
                sendParentCtrl(TYPE_SET, coverTime);
                updateTimingUi(false);
                startCountdown(coverTime);
            }
        }
    }

    @Override
    public void onPacket(BasePacket packet) {
        int code = packet.getCtrlType();
        switch (code) {
            case PacketFactory.RESPONSE_TV_PARENT_SET:
                ParentCtrlResp parentCtrlResp = (ParentCtrlResp) packet;
                // timeRuning 1 resumes the countdown from the box's time, read as milliseconds
                // since startCountdown divides by 1000. timeRuning 2 only switches to the wheel
                // view and leaves any running countdown thread alone.
                switch (parentCtrlResp.timeRuning) {
                    case 1:
                        // 收到box返回，box正在计时
                        isTiming = true;
                        long time = parentCtrlResp.time;
                        updateTimingUi(false);
                        startCountdown(time);
                        break;
                    case 2:
                        isTiming = false;
                        updateTimingUi(true);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取倒计时时间,单位毫秒
     */
    private long computeDurationMillis() {
        int hour = 0;
        int minute = 0;
        hour = selectedHour;
        minute = selectedMinute;

        long duration;
        // Both branches give hour*3600 + minute*60 seconds; e.g. 1 h 10 min is 4,200 s, returned
        // as 4,200,000 ms. The int product stays small because hour ≤ 2 and minute ≤ 59.
        if (hour == 0) {
            // 不够一小时的时间
            duration = minute * 60;
        } else {
            duration = (hour * 3600 + minute * 60);
        }
        long durationMillis = duration * 1000;
        return durationMillis;
    }

    private void startCountdown(long time) {
        // Zero shows the idle text and leaves any thread alone. Only values above 1000 ms start
        // counting, so 1–1000 ms change nothing.
        if (time == 0) {
            hours = 0;
            minutes = 0;
            seconds = 0;
            if (timingText != null) {
                timingText.setText(getResources().getString(R.string.parent_set_timing_time));
            }
        }

        // Splits whole seconds into fields: 4,200,000 ms is 4,200 s, giving 1 h, (4200 % 3600) /
        // 60 = 10 min and 0 s. countingDown must be true before the thread starts, or its loop
        // exits at once.
        if (time > 1000) {
            long coverTime = time / 1000;
            int hour = (int) (coverTime / 3600);
            int minute = (int) (coverTime % 3600) / 60;
            int second = (int) (coverTime % 3600) % 60;
            hours = hour;
            minutes = minute;
            seconds = second;
            countingDown = true;
            startCountdownThread();
            Log.d(LOG_TAG, "coverTime:" + coverTime + "--> hour:" + hours + " minute:" + minutes + " second:" + seconds);
        }
    }

    /**
     * 用线程每秒发一次消息，让倒计时-1
     */
    private void startCountdownThread() {
        // Interrupting the old thread and replacing the field ends the old loop at its identity
        // check once the field holds the new thread.
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
        countdownThread = new Thread(new Runnable() {
            public void run() {
                while (countingDown && Thread.currentThread() == countdownThread) {
                    try {
                        Thread.sleep(1000);
                        Message msg = Message.obtain();
                        msg.what = 1;
                        if (tickHandler != null) {
                            tickHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        countdownThread.start();
    }

    /**
     * 计算时间　-1
     */
    private void computeTime() {
        // Borrows across fields, e.g. 01:00:00 becomes 00:59:59; below zero, hours wrap to 23.
        seconds -= 1;
        if (seconds < 0) {
            minutes -= 1;
            seconds = 59;
            if (minutes < 0) {
                minutes = 59;
                hours -= 1;
                if (hours < 0) {
                    hours = 23;
                }
            }
        }
    }

    /**
     * The response packet class doubles as the outgoing request. operateType selects set, cancel
     * or get, and time carries the duration in milliseconds (0 for cancel and get).
     */
    private void sendParentCtrl(int startAndCancel, long time) {
        ParentCtrlResp parentCtrlResp = new ParentCtrlResp();
        parentCtrlResp.operateType = startAndCancel;
        parentCtrlResp.time = time;
        ConnectionManager.getInstance().sendPacket(parentCtrlResp);
    }

    @Override
    protected void onDestroy() {
        // Queued ticks are removed before tickHandler is nulled; the thread skips sending once
        // tickHandler is null, and countingDown ends its loop.
        ConnectionManager.getInstance().removePacketListener(this);
        countingDown = false;
        if (tickHandler != null) {
            tickHandler.removeMessages(1);
            tickHandler = null;
        }
        if (connectPopup != null) {
            connectPopup.release();
        }
        super.onDestroy();
    }

    @Override
    public void onEvent(Object event) {
        // Event values 1 and 4 trigger a state query (operate type 3, TYPE_GET), whose reply comes
        // back through onPacket; other values are ignored.
        int evnetType = (int) event;

        if (evnetType == 1 || evnetType == 4) {
            sendParentCtrl(3, 0);
        }

    }

}
