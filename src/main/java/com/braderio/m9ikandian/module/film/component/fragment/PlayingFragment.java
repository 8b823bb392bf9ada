/*
 * Banner page that shows the currently playing title with a state label. Position 0 leaves the
 * banner blank. Other positions show AppGlobals.playName, let the cancel icon ask the parent
 * FilmHomePageFragment to hide the banner, and open a detail screen when the banner is tapped.
 * setWatchingState must be called before the view is created, because the label is read only in
 * onCreateView.
 */
package com.braderio.m9ikandian.module.film.component.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.module.film.FilmResources;
import com.braderio.m9ikandian.module.film.component.activity.MovieDetailActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveDetailActivity;

/**
 * function: 首页正在播放
 */
public class PlayingFragment extends Fragment{
    private TextView playText;
    private ImageView cancelButton;
    private String stateLabel;
    private int position;
    private static final String positionKey = "extra_position";

    public static Fragment newInstance(int position) {
        Bundle arg = new Bundle();
        arg.putInt(positionKey, position);
        Fragment fragment = new PlayingFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        position = getArguments().getInt(positionKey);
        View view = inflater.inflate(FilmResources.LayoutRes.fragment_playing, container, false);
        playText = (TextView) view.findViewById(FilmResources.IdRes.tv_play);
        LinearLayout llPlayerBg = (LinearLayout) view.findViewById(FilmResources.IdRes.ll_player_bg_playing_fr);
        llPlayerBg.setBackgroundResource(FilmResources.DrawableRes.home_playing_bg);
        TextView stateText = (TextView) view.findViewById(FilmResources.IdRes.tv_state_playing_fr);
        // Read once here, so a later setWatchingState call does not change the shown text.
        stateText.setText(stateLabel);
        cancelButton = (ImageView) view.findViewById(FilmResources.IdRes.iv_mini_cancle);
        // Position 0 hides the content with INVISIBLE, so it still takes layout space, and
        // registers no click listeners.
        if (position == 0) {
            playText.setVisibility(View.INVISIBLE);
            llPlayerBg.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
        } else {
            if (AppGlobals.playName != null) {
                playText.setText(AppGlobals.playName);
            }
            // The cast requires this fragment to be nested in a FilmHomePageFragment; any other
            // parent throws ClassCastException on tap.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((FilmHomePageFragment)PlayingFragment.this.getParentFragment()).hidePlayingBanner();
                }
            });

            llPlayerBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // AppGlobals.lastErrorMessage is used as the detail URL, and an empty or null
                    // value makes the tap do nothing. The &fastPlay=1 part is removed, e.g.
                    // ...?id=3&fastPlay=1 becomes ...?id=3.
                    if (!TextUtils.isEmpty(AppGlobals.lastErrorMessage)) {
                        Bundle arg = new Bundle();
                        arg.putString("extra_navigate_url",AppGlobals.lastErrorMessage.replace("&fastPlay=1",""));
                        // The test runs on the unstripped value; a match opens the live detail
                        // with showBigPlay false, and anything else opens the movie detail.
                        if (AppGlobals.lastErrorMessage.contains("selectchannel=zhibotai")) {
                            arg.putBoolean("showBigPlay", false);
                            Intent intent = new Intent(getContext(),PlayLiveDetailActivity.class);
                            intent.putExtras(arg);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getContext(),MovieDetailActivity.class);
                            intent.putExtras(arg);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
        return view;
    }

    /**
     * true selects the continue-watching label and false the now-watching one.
     */
    public void setWatchingState(boolean haveWatched) {
        if (haveWatched) {
            this.stateLabel = "继续观看";
        }else {
            this.stateLabel = "正在观看";
        }
    }
}
