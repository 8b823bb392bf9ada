/*
 * Runs a combined network test between the phone and the connected TV and displays the results.
 * onStart starts three independent measurements: a timed upload of a bundled asset through
 * TvApiProxy, a four-packet ping of the connected device on a background thread, and a
 * DepthSpeedTestReq packet asking the TV to report its own upload speed through onPacket. Each
 * measurement sets its own done flag. Once the upload finishes, a Handler runs pollRunnable every
 * two seconds until all three flags are set, then fills the result views and sends the closing
 * request. The download speed is not measured here but taken from the launching intent.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;

import com.bumptech.glide.Glide;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.TvApiProxy;
import com.braderio.m9ikandian.base.remote.TvInfoRemoteSource;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.requst.DepthSpeedTestReq;
import com.braderio.m9ikandian.module.tv.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;

/**
 * 网络健康度和带宽测试
 */
public class DepthNetSpeedTestActivity extends BaseActivity implements View.OnClickListener, PacketListener {

    private String tag =  "DepthNetSpeActivitty";

    private Handler handler;

    private Runnable pollRunnable;

    /**
     * Download speed passed in through the "speed" intent extra, 0 when absent; it is displayed
     * through showSpeed and is the only input of calcBandwidth.
     */
    private int downloadSpeed;

    private TextView cancelTitleView;

    private TextView completeTitleView;

    private ImageView leftCircleView , rightCircleView;

    private TextView phoneContentView , tvContentView;

    private TextView tvTransmissionSizeView,networkDelayView,downloadSpeedView,tvUploadSpeedView,bandwidthView;

    private TextView depthTransmissionUnit,downloadSpeedSizeUnit,tvUploadSpdUnit;

    private LinearLayout phoneResultLayout , tvResultLayout;

    /**
     * Upload speed the TV reports in its DepthSpeedTestReq reply; it is divided by 1024 before
     * display.
     */
    private long reportedUploadSpeed = 0;

    /**
     * Phone upload speed computed in onUploadResponse from elapsed whole seconds; 0 when the
     * upload failed.
     */
    private long phoneUploadSpeed =  0;

    private ProgressBar tvProgressBar , phoneProgressBar;

    /**
     * This flag and the two below gate completion in pollRunnable; onStart resets each one, so a
     * restarted activity waits for fresh results.
     */
    private boolean pingDone ;

    /**
     * Average ping delay shown in the results; it keeps this default when no ping output line
     * contains "avg".
     */
    private String pingAvrDelay = "35.52" ;

    private boolean phoneUploadDone;

    private boolean speedReported;

    /**
     * Set once the results are shown, so onResume does not post the poll again.
     */
    private boolean pollCompleted;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_depth_speed_test;
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState){
        downloadSpeed = getIntent().getIntExtra("speed" , 0);
        initViews();
        initState();
    }

    private void initViews() {

        cancelTitleView = (TextView) findView(R.id.tv_cancel_title_depth_speed_ac);
        cancelTitleView.setOnClickListener(this);
        completeTitleView = (TextView) findView(R.id.tv_complete_title_depth_speed_ac);
        completeTitleView.setOnClickListener(this);

        leftCircleView = (ImageView) findView(R.id.iv_left_circle_depth);
        rightCircleView = (ImageView) findView(R.id.iv_right_circle_depth);

        phoneContentView = (TextView) findView(R.id.tv_phone_speed_test_content);
        tvContentView = (TextView) findView(R.id.tv_tv_speed_test_content);

        phoneResultLayout = (LinearLayout) findView(R.id.ll_phone_test_result_depth_ac);
        tvResultLayout = (LinearLayout) findView(R.id.ll_tv_test_result_depth_ac);

        tvTransmissionSizeView = (TextView) findView(R.id.tv_transmisson_speed_size);
        depthTransmissionUnit = (TextView) findView(R.id.tv_depth_transmisson_unit);
        networkDelayView = (TextView) findView(R.id.tv_network_delay_size);
        downloadSpeedView = (TextView) findView(R.id.tv_download_speed_size);
        downloadSpeedSizeUnit = (TextView) findView(R.id.tv_download_speed_size_unit);
        tvUploadSpeedView = (TextView) findView(R.id.tv_tv_upload_speed_size);
        tvUploadSpdUnit = (TextView) findView(R.id.tv_tv_upload_speed_size_unit);
        bandwidthView = (TextView) findView(R.id.tv_network_bandwidth_size);

        tvProgressBar = (ProgressBar) findView(R.id.pb_tv_net_test);
        phoneProgressBar = (ProgressBar) findView(R.id.pb_phone_net_test);

        phoneResultLayout.setVisibility(View.GONE);
        tvResultLayout.setVisibility(View.GONE);
        completeTitleView.setVisibility(View.GONE);


    }

    private void initState() {
        // Registers for incoming packets so onPacket can receive the TV's reply; the listener is
        // removed only in onDestroy.
        ConnectionManager.getInstance().addPacketListener(this);

        speedReported = false;
        phoneUploadDone = false;
        pingDone = false;
    }

    /**
     * Puts isLast into the packet's showToast field: 0 starts the TV-side test in onStart, and 1
     * is sent on completion, cancel and back press.
     */
    private void sendSpeedTestRequest(int isLast) {
        DepthSpeedTestReq packet = new DepthSpeedTestReq();
        packet.showToast = isLast;
        ConnectionManager.getInstance().sendPacket(packet);
    }

    @Override
    protected void onStart() {
        super.onStart();
        speedReported = false;
        phoneUploadDone = false;
        pingDone = false;
        pollCompleted = false;
        // The upload callback is what first posts pollRunnable, so polling never starts until the
        // upload has either succeeded or failed.
        uploadTestFile();

        new Thread(new Runnable() {
            @Override
            public void run() {
                runPingTest();
            }
        }).start();

        // The left circle animates while the phone upload runs.
        loadCircleGif(leftCircleView , true);
        sendSpeedTestRequest(0);

        //定时器
        handler = new Handler();
        // Created here but not posted; showTvProgressAndPoll or onResume schedules it.
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                // All three results are needed; until then the runnable reposts itself every 2000
                // ms.
                if(pingDone && phoneUploadDone && speedReported){ //测试完成
                    pollCompleted = true;
                    Glide.with(DepthNetSpeedTestActivity.this)
                            .load(R.drawable.ic_circle)
                            .into(rightCircleView);

                    tvProgressBar.setVisibility(View.GONE);
                    phoneContentView.setText("检测完成，延迟越小，网速越好");
                    tvContentView.setText("检测完成，结果仅供参考");

                    tvResultLayout.setVisibility(View.VISIBLE);
                    phoneResultLayout.setVisibility(View.VISIBLE);
                    completeTitleView.setVisibility(View.VISIBLE);
                    cancelTitleView.setVisibility(View.GONE);

                    // Both upload speeds are divided by 1024 with long division before display, so
                    // showSpeed labels results under 1024 as KB/S and larger ones as MB/S.
                    showSpeed(tvTransmissionSizeView , depthTransmissionUnit, (phoneUploadSpeed/1024));
                    networkDelayView.setText(pingAvrDelay);
                    showSpeed(downloadSpeedView , downloadSpeedSizeUnit,downloadSpeed);
                    showSpeed(tvUploadSpeedView , tvUploadSpdUnit,(reportedUploadSpeed/1024));
                    bandwidthView.setText( ""+calcBandwidth());

                    // Tells the TV the test is finished; cancel and back press send the same
                    // value.
                    sendSpeedTestRequest(1);

                }else{
                    handler.postDelayed(this , 2000);
                }
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(handler != null ){
            // A pending poll is dropped and the handler is nulled. showTvProgressAndPoll checks
            // for null, so an upload callback arriving after pause starts no poll. onResume builds
            // a new handler and resumes polling; onStart builds one and reruns the whole test.
            handler.removeCallbacks(pollRunnable);
            handler = null;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // pollRunnable is null only if onStart has not run. The poll is reposted only when the
        // upload already finished but the results were not yet shown, because otherwise the upload
        // callback posts it.
        if(handler == null && pollRunnable != null){
            handler = new Handler();
            if(phoneUploadDone && !pollCompleted){
                handler.postDelayed(pollRunnable, 2000);
            }
        }
    }

    /**
     * 计算带宽
     */
    private int calcBandwidth() {
        // Maps download speed to a bandwidth tier in fixed steps: up to 256 gives 2, up to 1024
        // gives 8, up to 2048 gives 10, up to 6400 gives 50 and up to 12800 gives 100. Above that
        // it converts with speed*8/1024 in integer math, so 20000 gives 160000/1024 = 156.
        if(downloadSpeed<=1024){
            if(downloadSpeed> 256){
                return  8 ;
            }else{
                return 2;
            }
        }else if (downloadSpeed <= 2048){
            return 10;
        }else if(downloadSpeed <= 6400){
            return 50;
        }else if (downloadSpeed <= 12800){
            return 100;
        }else {
            return downloadSpeed * 8/1024;
        }
    }

    //显示速度数值和单位
    private void showSpeed(TextView sizeView ,TextView unitView,long speed) {
        // Values under 1024 are shown whole with KB/S. From 1024 up they are divided by 1024 and
        // rounded half-up to two decimals with MB/S, so 1536 shows 1.50 while 1023 shows 1023.
        if (speed < 1024) {
            sizeView.setText(""+speed);
            if (unitView != null) {
                unitView.setText("KB/S");
            }
        } else {//MB
            // Going through the double's string form before BigDecimal keeps the decimal digits as
            // printed rather than the exact binary expansion.
            String speedFormat = Double.toString(speed / 1024.00);
            BigDecimal bigDecimal = new BigDecimal(speedFormat);
            sizeView.setText(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString());
            if (unitView != null) {
                unitView.setText("MB/S");
            }
        }
    }

    /**
     * Starts the GIF on iv; with isStart false it also switches the left circle to the static
     * drawable, which marks the phone half as finished.
     */
    private void loadCircleGif(ImageView iv , boolean isStart) {
        Glide.with(this)
                .load(R.drawable.gif_depth)
                .into(iv);
        if(!isStart){
            Glide.with(this)
                    .load(R.drawable.ic_circle)
                    .into(leftCircleView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConnectionManager.getInstance().removePacketListener(this);
    }

    //上传文件
    private void uploadTestFile() {
        Log.d(tag, tag + "url = " + ApiUrls.pcServerUrl + "/mobile/");
        // The timestamp is taken before the asset is read, so the measured interval covers reading
        // the file as well as the request.
        final long mLastTime = System.currentTimeMillis();

        byte[] bytes = null;
        try {
            TvApiProxy api = new TvApiProxy(TvInfoRemoteSource.getInstance());
            // The whole asset is read into memory and sent as the request body.
            bytes = readStream(AppContext.getInstance().getAssets().open("tv_server.apk"));
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), bytes);

            api.postTvRequest(body, new ResultCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody response) {
                    onUploadResponse(response);
                }

                @Override
                public void onError(int code, String msg) {
                    // A failed upload still counts as done, with speed 0, so the poll can finish
                    // and show the other results.
                    phoneUploadSpeed = 0;
                    phoneUploadDone = true;

                    showTvProgressAndPoll();

                }

                public void onUploadResponse(ResponseBody pResponse) {

                    // Elapsed time in whole seconds, truncated; 0 is raised to 1 to avoid dividing
                    // by zero. For example, 2.7 s gives interval 2 and speed 1572864, which is
                    // displayed as 1536 and then 1.50 MB/S.
                    long interval = (System.currentTimeMillis() - mLastTime) / 1000;
                    if(interval == 0) interval = 1;
                    phoneUploadSpeed = 3145728 / interval;
                    phoneUploadDone = true;
                    Log.d(tag , "phoneUploadSpeed =  "+phoneUploadSpeed);
                    showTvProgressAndPoll();

                }

            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches the UI from the phone phase to the TV phase and schedules the first poll. When
     * handler is null after onPause, it skips both the animation change and the poll.
     */
    private void showTvProgressAndPoll() {
        //上传结束，开始电视端检测，转圈动画是GIF
        phoneProgressBar.setVisibility(View.GONE);
        tvProgressBar.setVisibility(View.VISIBLE);
        if(handler !=null && pollRunnable != null){
            loadCircleGif(rightCircleView , false);
            handler.postDelayed(pollRunnable,2000);
        }
    }

    /**
     * Copies the stream in 100-byte reads until read returns a non-positive count.
     */
    public static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[100];
        int len = -1;
        while ((len = inStream.read(buffer , 0 ,buffer.length))>0){
            outSteam.write(buffer,0 , len);
        }
        return outSteam.toByteArray();
    }

    @Override
    public void onPacket(BasePacket packet) {
        // Only depth-speed-test packets update state; every packet type is logged.
        if(packet.getCtrlType()==PacketFactory.REQUST_DEPTH_SPEED_TEST){
            DepthSpeedTestReq req = (DepthSpeedTestReq) packet;
        reportedUploadSpeed = req.getUploadSpeed();
            //电视端上报的上传速率
            speedReported = true;
        }
        Log.d(tag , "getCtrlType = " + packet.getCtrlType());

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The closing request is sent after the superclass handles back, the same as on cancel.
        sendSpeedTestRequest(1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel ends the TV-side test with a closing request; complete sends nothing because
        // pollRunnable already sent it.
        if(id == R.id.tv_cancel_title_depth_speed_ac){
            finish();
            sendSpeedTestRequest(1);
        }else if (id == R.id.tv_complete_title_depth_speed_ac){
            finish();
        }
    }

    //ping 电视4次，取平均延迟
    public void runPingTest() {
        try {

            // Runs the system ping with four echo requests against the connected device's IP and
            // reads its output line by line until the process output ends.
            Process mPing = Runtime.getRuntime().exec("ping -c 4 " + DeviceSearchManager.connectedDev.getIp());
            BufferedReader inStream = new BufferedReader(new InputStreamReader(mPing.getInputStream()));
           String str = new String();
            while((str = inStream.readLine()) != null){
                int i;
                if(str.contains("avg")){
                    // Starting at index 20 skips the slashes in the field header of a summary line
                    // such as "rtt min/avg/max/mdev = 1.2/3.4/5.6/0.7 ms" and lands on the slash
                    // after the minimum. The text up to the next '.' is the whole-number part of
                    // the average, here "3".
                    i = str.indexOf("/", 20); 		//第一个'/'的位置
                    int j = str.indexOf(".", i); 		//其后第一个'.'的位置
                    Log.d(tag, "延迟:str.substring(i+1, j) ");
                    pingDone = true;
                    pingAvrDelay = str.substring(i + 1, j);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Set after the loop and also after an IOException, so an unreachable or unparsed ping
        // still lets the poll complete with the default delay.
        pingDone = true;
    }



}
