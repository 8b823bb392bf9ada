/*
 * Plays a guide video from the app's resources and restarts it in a loop. The screen offers two
 * choices, and both end the host GuideActivity. Playback starts in onResume and pauses in onPause.
 * The at-home choice either goes straight to main or opens device selection, depending on the
 * package name. The other choice launches main with flags derived from how many devices
 * DeviceSearchManager has found.
 */
package com.braderio.m9ikandian.component.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.braderio.kangjiakandian.R;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.component.activity.GuideActivity;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.util.net.NetworkUtils;

public class GuidePlayerFragment extends BaseFragment implements View.OnClickListener {

    private VideoView videoView;
    private FragmentActivity activity;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_guide_player;
    }

    @Override
    public void setupView(View view, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        initViews();
    }

    private void initViews() {
        TextView textView = (TextView) findView(R.id.tv_in_same_wifi_guide_player_fr);
        if (NetworkUtils.isWifi(activity)) {
            // INVISIBLE keeps the view's space, so the layout does not shift between Wi-Fi and
            // other networks.
            textView.setVisibility(View.INVISIBLE);
        }else {
            textView.setVisibility(View.VISIBLE);
        }
        // Builds an android.resource URI from the app's package name and a fixed numeric resource
        // id.
        String uriPath = "android.resource://" + getActivity().getPackageName() + "/2131230721";
        videoView = (VideoView) findView(R.id.vv_guide_player_fr);
        videoView.setVideoURI(Uri.parse(uriPath));
        // On each completion the player restarts and looping is switched on. After the first pass
        // it repeats without reaching this callback again.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });
        findView(R.id.rl_at_home_guide_player_fr).setOnClickListener(this);
        findView(R.id.rl_without_guide_player_fr).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback begins on each resume, including the first, because setupView only sets the
        // URI.
        videoView.start();
    }

    @Override
    public void onPause() {
        videoView.pause();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.rl_at_home_guide_player_fr:
                // For these two package names the guide version is recorded and main opens
                // directly. Any other package opens device selection and leaves the version unset.
                if("com.cantv.remote.assistant.android".equals(activity.getPackageName()) || "com.vsoontech.lequjia.helper".equals(activity.getPackageName())){
                    AppUtils.setGuideVersion(activity,1);
                    ((GuideActivity) activity).skipToMain();
                } else {
                    ((GuideActivity) activity).openSelectDev();
                }
                // Both branches finish the host activity here.
                getActivity().finish();
                break;
            case R.id.rl_without_guide_player_fr:
                bundle = new Bundle();
                // The three flags follow the device count. One or more devices gives
                // extra_can_search true, extra_time_push false and extra_skip_hotspot true. Zero
                // devices gives false, true, false.
                bundle.putBoolean("extra_can_search", DeviceSearchManager.getDevices().size() > 0);
                bundle.putBoolean("extra_time_push", DeviceSearchManager.getDevices().size() < 1);
                bundle.putBoolean("extra_skip_hotspot", DeviceSearchManager.getDevices().size() > 0?true:false);
                bundle.putBoolean("extra_enter_source", true);
                ((GuideActivity) activity).launchMainWithBundle(bundle);
                activity.finish();
                // Written after finish is requested, which only schedules the close, so the
                // version is still saved.
                AppUtils.setGuideVersion(activity,1);
                break;
        }
    }
}
