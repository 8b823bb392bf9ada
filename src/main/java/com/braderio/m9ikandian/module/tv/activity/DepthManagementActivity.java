/*
 * Lets the user start a depth-management job on the connected box and tracks its download and
 * install progress. A click on the start button fetches a JSON string through TvApiProxy, parses
 * it into a DepthManagementModel, sets control type 23 and sends it as a packet through the shared
 * ConnectionManager. Progress comes back asynchronously as packets in onPacket. That listener is
 * registered only between onResume and onPause, so packets arriving while the page is paused are
 * not seen. resetUi sets the idle state that install completion restores.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.proxy.TvApiProxy;
import com.braderio.m9ikandian.base.remote.TvInfoRemoteSource;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.DepthManagementModel;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.response.DownloadStatusResp;
import com.braderio.m9ikandian.model.connect.packet.response.InstallResp;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.util.JsonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DepthManagementActivity extends BaseActivity implements View.OnClickListener, PacketListener {

  /**
   * Taken from the launching Intent's "model" extra; it is null when that extra is absent.
   */
  private DepthManagementModel model;

  private TextView startButton;

  private ProgressBar progressBar;

  private String logTag = "DepthManagementActivity";

  @Override
  public int getLayoutResId() {
    return R.layout.activity_tv_depth;
  }

  @Override
  public void initPage(@Nullable Bundle savedInstanceState) {
    // The intent is parsed before the views are built. resetUi needs startButton and progressBar,
    // which initViews assigns.
    parseIntent(getIntent());
    initViews();
    resetUi();
  }

  protected void parseIntent(Intent intent) {
    model = (DepthManagementModel) intent.getSerializableExtra("model");
  }

  protected void initViews() {
    startButton = (TextView) findView(R.id.tv_deep_start_management);
    progressBar = (ProgressBar) findView(R.id.tv_deep_start_progress);
    startButton.setOnClickListener(this);
    findView(R.id.iv_tv_deep_show_ctrl).setOnClickListener(this);
  }

  protected void resetUi() {
    startButton.setText(R.string.text_tv_dept_start);
    // Both bars full is the idle state, which holds until a download packet lowers the primary
    // progress.
    progressBar.setProgress(100);
    progressBar.setSecondaryProgress(100);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Registration is paired with the removal in onPause, so the singleton does not keep
    // delivering packets to a paused activity.
    ConnectionManager.getInstance().addPacketListener(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    ConnectionManager.getInstance().removePacketListener(this);
  }

  @Override
  public void onClick(View v) {
    final int id = v.getId();
    if (id == R.id.iv_tv_deep_show_ctrl) {
      openControlPage();
    } else if (id == R.id.tv_deep_start_management) {
      TvApiProxy proxy = new TvApiProxy(TvInfoRemoteSource.getInstance());
      proxy.getTvString(new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
          // Only 2xx and 3xx responses are handled. In that range, a null body or JSON that cannot
          // be parsed shows the retry toast and sends nothing.
          if (response.code() >= 200 && response.code() < 400) {
            String model = response.body();
            if (model == null) {
              ToastUtils.showToast(DepthManagementActivity.this, getString(R.string.net_request_filid_please_try_ageain));
              return;
            }
            DepthManagementModel deptModel = JsonUtils.fromJsonOrNull(model, DepthManagementModel.class);
            if (deptModel == null) {
              ToastUtils.showToast(DepthManagementActivity.this, getString(R.string.net_request_filid_please_try_ageain));
              return;
            }
            // The control type is set after parsing, so it overrides any value from the JSON
            // before the packet is sent.
            deptModel.setCtrlType(23);
            ConnectionManager.getInstance().sendPacket(deptModel);
            Log.d(logTag, "onResponse. code " + response.code());
          }
        }

        @Override
        public void onFailure(Call<String> call, Throwable throwable) {
          ToastUtils.showToast(DepthManagementActivity.this, getString(R.string.net_request_filid_please_try_ageain));
        }
      });
    }
  }

  private void openControlPage() {
    // Opens the control page by its route path; overridePendingTransition also applies the
    // animations to this activity's own transition.
    ARouter.getInstance().build("/module_control/control")
      .withTransition(R.anim.push_static_out, R.anim.rescreen_in).navigation();
    overridePendingTransition(R.anim.rescreen_in, R.anim.push_static_out);
  }

  @Override
  public void onPacket(BasePacket packet) {
    // Each case casts to the response class that matches its control type, so a packet must carry
    // the type that matches its class. Any other type is ignored.
    switch (packet.getCtrlType()) {
      // install status
      case PacketFactory.RESPONSE_INSTALL:
        InstallResp installResp = (InstallResp) packet;
        // Status 0 fills the bar. The label and white color return to idle only when the box id is
        // not 100 and the response type is not 32; otherwise the preparing label stays.
        if (installResp.status == 0) {
          progressBar.setProgress(100);
          if (DeviceSearchManager.connectedDev.getBoxId() != 100 && installResp.type != 32) {
            startButton.setText(R.string.text_tv_dept_start);
            startButton.setTextColor(Color.parseColor("#FFFFFF"));
          }
        }
        break;
      // download status
      case PacketFactory.RESPONSE_DOWNLOAD:
        DownloadStatusResp downloadStatusResp = (DownloadStatusResp) packet;
        // Status 0 switches the button to the grey preparing label. The progress value is applied
        // for every status: a packet with progress 40 leaves the primary bar at 40, while the
        // secondary bar stays at 100 from resetUi.
        if (downloadStatusResp.status == 0) {
          startButton.setText(R.string.text_tv_management_perpering);
          startButton.setTextColor(Color.parseColor("#606060"));
        }
        progressBar.setProgress(downloadStatusResp.progress);
        Log.d(logTag, "downloadStatusResp.progress = " + downloadStatusResp.progress);
        break;
    }
  }
}
