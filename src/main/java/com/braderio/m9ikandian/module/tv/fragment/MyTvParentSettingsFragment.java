/*
 * Shows the parental-control state of a connected TV and counts down the remaining viewing time.
 * The fragment registers as a PacketListener when its view is created and unregisters in
 * onDestroy. On each resume while connected, it sends a ParentCtrlResp with operateType 3 and time
 * 0. A RESPONSE_TV_PARENT_SET reply with timeRuning 1 loads the remaining milliseconds into hour,
 * minute and second, and starts a thread that posts message 1 every second. The Handler then
 * counts down and redraws on its own thread. A reply with timeRuning 2 stops the countdown and
 * clears the time.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.TvTipsStore;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.entity.TvTipsEntity;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.response.ParentCtrlResp;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.activity.ParentSetActivity;

public class MyTvParentSettingsFragment extends BaseFragment implements View.OnClickListener, PacketListener {
    private static final String TAG = "MyTvParentSettingsFragm";
    /**
     * The starting value 10:30:00 is replaced by the first reply whose time is over 1000.
     */
    private long hour = 10, minute = 30, second = 0;
    private TextView timeText;
    private TextView tipText;
    /**
     * Shared between the timer thread and the handler; the thread's loop ends once this is false.
     */
    private boolean timing = true;
    private boolean parentControlOn = false;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tv_parent_setting;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ConnectionManager.getInstance().addPacketListener(this);
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ConnectionManager.getInstance().isConnected()) {
            // Sent only while connected; the reply comes back through onPacket.
            sendParentCtrl(3, 0);
        }
    }

    private void initViews(View view) {
        // Uses BaseFragment.findView rather than view.findViewById.
        timeText = (TextView) findView(R.id.tv_time);
        tipText = (TextView) findView(R.id.tv_content);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_parent_set) {
            Intent intent = new Intent();
            intent.setClass(getContext(), ParentSetActivity.class);
            startActivity(intent);
        }
    }

    private void sendParentCtrl(int operateType, long time) {
        ParentCtrlResp startResp = new ParentCtrlResp();
        startResp.operateType = operateType;
        startResp.time = time;
        ConnectionManager.getInstance().sendPacket(startResp);
    }

    /**
     * Subtracts one second with borrowing: 1:00:00 becomes 0:59:59. Only a decrement from 0:00:00
     * would wrap to 23:59:59, and the handler stops once it reaches zero.
     */
    private void computeTime() {
        second--;
        if (second < 0) {
            minute--;
            second = 59;
            if (minute < 0) {
                minute = 59;
                hour--;
                if (hour < 0) {
                    hour = 23;
                }
            }
        }
    }

    /**
     * cover is in milliseconds. 0 clears the time and stops timing. Values from 1 to 1000 change
     * nothing.
     */
    private void setRemainingTime(long cover) {
        if (cover == 0) {
            hour = 0;
            minute = 0;
            second = 0;
            if (timeText != null) {
                timeText.setText("");
            }
            timing = false;
        }
        if (cover > 1000) {
            // Holds whole seconds. For example, 3,725,500 gives 3725, then hour 1 (3725/3600),
            // minute 2 (125/60) and second 5 (125%60).
            long ms = cover / 1000;
            hour = (int) (ms / 3600);
            minute = (int) ((ms % 3600) / 60);
            second = (int) ((ms % 3600) % 60);
            timing = true;
            if (timeText != null) {
                timeText.setVisibility(View.VISIBLE);
            }
            // startCountdown interrupts any earlier timer thread first, so repeated replies do not
            // stack tickers.
            startCountdown();
            Log.d(TAG, "coverTime:" + ms + "--> hour:" + hour + " minute:" + minute + " second:" + second);
        }
    }

    @Override
    public void onPacket(BasePacket packet) {
        // Packets of any other type are ignored.
        if (packet.getCtrlType() == PacketFactory.RESPONSE_TV_PARENT_SET) {
            ParentCtrlResp resp = (ParentCtrlResp) packet;
            int timeRuning = resp.timeRuning;
            TvTipsEntity entity = TvTipsStore.getTvTips(getContext());
            // A timeRuning other than 1 or 2 leaves the screen unchanged, but the entity is still
            // saved.
            if (timeRuning == 1) {
                parentControlOn = true;
                setRemainingTime(resp.time);
                tipText.setText("已启用家长设置，剩余观影时间：");
                entity.tvParentSettingWeight = 2;
            } else if (timeRuning == 2) {
                parentControlOn = false;
                timing = false;
                tipText.setText("未开启家长设置，点击进入开启家长设置");
                timeText.setText("");
                entity.tvParentSettingWeight = 0;
            }
            TvTipsStore.saveTvTips(getContext(), entity);
        }
    }

    private void startCountdown() {
        // Interrupting the old thread during its sleep raises InterruptedException, which breaks
        // its loop.
        if (timerThread != null) {
            timerThread.interrupt();
            timerThread = null;
        }
        //计时功能
        timerThread = new Thread(new Runnable() {
            public void run() {
                while (timing) {
                    try {
                        synchronized (MyTvFunctionFragment.class) {
                            Thread.sleep(1000);
                            Message msg = Message.obtain();
                            msg.what = 1;
                            // handler is null after onDestroy, so ticks posted after that are
                            // dropped.
                            if (handler != null) {
                                handler.sendMessage(msg);
                            }
                        }
                    } catch (InterruptedException e) {
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        timerThread.start();
    }

    private Thread timerThread;
    /**
     * Ticks are processed on the looper of the thread that builds the fragment. Each tick counts
     * down one second. At 00:00:00 timing stops and the time view is hidden. Otherwise each part
     * is zero-padded, so 1, 2, 5 shows as "01:02:05".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                computeTime();
                if (hour == 0 && minute == 0 && second == 0) {
                    timing = false;
                    tipText.setText("未开启家长设置，点击进入开启家长设置");
                    timeText.setVisibility(View.GONE);
                } else if (timing) {
                    timeText.setText((hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second));
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        ConnectionManager.getInstance().removePacketListener(this);
        // Ends the timer loop after its current sleep; removeMessages drops any ticks already
        // queued.
        timing = false;
        if (handler != null) {
            handler.removeMessages(1);
            handler = null;
        }
        super.onDestroy();
    }
}
