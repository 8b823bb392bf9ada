/*
 * Scans storage for video folders in the background, lists them in a two-column grid, and plays or
 * casts the tapped item. loadMedia fills the public static videoList and attaches a VideoAdapter
 * whose click listener passes the tapped position to playItemAt. playItemAt takes its path list
 * from the first folder of videoList. If ConnectionManager reports a connection, it hands that
 * list to the UpnpPlayer singleton; otherwise it marks the launch as native. In both cases it then
 * opens UpnpShowMusicActivity with the list and position. Pull-to-refresh runs the scan again.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.db.bean.UpnpRecyclerBean;
import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.activity.UpnpShowMusicActivity;
import com.braderio.m9ikandian.module.tv.adapter.VideoAdapter;
import com.braderio.m9ikandian.module.tv.manager2.UpnpPlayer;
import com.braderio.m9ikandian.module.tv.manager2.VideoScanner;
import com.braderio.m9ikandian.uikit.springview.SpringFooter;
import com.braderio.m9ikandian.uikit.springview.SpringHeader;
import com.braderio.m9ikandian.uikit.springview.SpringView;

import java.util.ArrayList;

public class UpnpVideoFragment extends BaseFragment {


    private RecyclerView recyclerView;
    private TextView emptyView;
    private VideoAdapter videoAdapter;
    private Context mContext;
    //所有不同的视频集合
    public static ArrayList<UpnpRecyclerBean> videoList = new ArrayList<>();
    //当前显示的视频集合
    private ArrayList<IconifiedText> pathList=new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_upnp_video_music;
    }

    @Override
    public void setupView(View view, @Nullable Bundle bundle) {
        // Must be set first, since the permission check in loadMedia and the toasts in playItemAt
        // use it.
        mContext=getContext();
        initRecyclerView();
        initSpringView();
        loadMedia();
    }


    private void initRecyclerView() {
        recyclerView = (RecyclerView) findView(R.id.rcv_upup_video_music);
        // Two columns per row; the override only stops the grid from scrolling vertically by
        // itself.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        } );
        emptyView=(TextView)findView(R.id.tv_npnp_nothing);
    }


    private void loadMedia() {
        // Without read permission nothing is scanned. A toast and a message in emptyView tell the
        // user, and videoList keeps its previous contents.
        if ((android.support.v4.content.ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE))==PackageManager.PERMISSION_GRANTED) {
            new AsyncTask<Void, Void, ArrayList<UpnpRecyclerBean>>() {
                @Override
                protected ArrayList<UpnpRecyclerBean> doInBackground(Void... params) {
                    return queryVideo(params);
                }

                @Override
                protected void onPostExecute(ArrayList<UpnpRecyclerBean> videolist) {
                    showVideoList(videolist);
                }

                protected ArrayList<UpnpRecyclerBean> queryVideo(Void... params) {
                    // Scans with the context kept in AppGlobals rather than mContext.
                    return VideoScanner.queryVideoFolders(AppGlobals.mContext);
                }

                protected void showVideoList(ArrayList<UpnpRecyclerBean> videoList) {
                    super.onPostExecute(videoList);
                    // A null result leaves everything unchanged. An empty list replaces videoList
                    // and shows the message. A non-empty list gets a new adapter with its own
                    // click listener.
                    if (videoList!=null){
                        UpnpVideoFragment.videoList = videoList;
                        if (UpnpVideoFragment.videoList==null || UpnpVideoFragment.videoList.size()==0) {
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText("\u7a7a\u7a7a\u5982\u4e5f~\u6ca1\u6709\u53d1\u73b0\u89c6\u9891");
                        }else {
                            videoAdapter=new VideoAdapter(getContext(), UpnpVideoFragment.videoList);
                            recyclerView.setAdapter(videoAdapter);
                            emptyView.setVisibility(View.GONE);
                            // The listener is attached to each new adapter, so after every refresh
                            // taps again reach playItemAt.
                            videoAdapter.setListener(new VideoAdapter.VideoItemListener() {
                                @Override
                                public void onItemClick(int position) {
                                    playItemAt(position);
                                }
                            });
                        }
                    }
                }
            }.execute();
        } else {
            ToastUtils.showToast(mContext,"\u6743\u9650\u4e0d\u8db3\uff0c\u8bf7\u5230\u624b\u673a\u8bbe\u7f6e-\u6743\u9650\u7ba1\u7406-\u5141\u8bb8\u8bfb\u5199\u5b58\u50a8");
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("\u6743\u9650\u4e0d\u8db3\uff0c\u8bf7\u9000\u51fa\u5e94\u7528\u5e76\u5230\u624b\u673a\u8bbe\u7f6e-\u6743\u9650\u7ba1\u7406-\u5141\u8bb8\u8bfb\u5199\u5b58\u50a8,");
        }
    }


    public void playItemAt(int position) {
        // An empty or absent videoList, and a first folder with no entries, both end in the same
        // toast, and no screen is opened.
        if (videoList==null || videoList.size()==0) {
            ToastUtils.showToast(mContext, "\u8bf7\u5148\u9009\u62e9\u9879\u76ee\u518d\u6295\u5c4f");
        } else {

            pathList =  videoList.get(0).getPathList();
            if (pathList.size() == 0) {
                ToastUtils.showToast(mContext, "\u8bf7\u5148\u9009\u62e9\u9879\u76ee\u518d\u6295\u5c4f");
            } else {
                Intent intent = new Intent(mContext, UpnpShowMusicActivity.class);
                // When not connected, the intent gets the native extra and UpnpPlayer is not
                // touched. When connected, the player receives the list and start position and
                // starts before the activity opens.
                if (!ConnectionManager.getInstance().isConnected()) {
                    intent.putExtra("native", true);
                } else {
                    UpnpPlayer.getInstance().setPlaylist(pathList, position);
                    UpnpPlayer.getInstance().start(mContext);
                }

                // musicMode is a static field on UpnpShowMusicActivity, set before startActivity
                // so the new screen can read it.
                UpnpShowMusicActivity.musicMode=false;
                // Passed through putExtra as a Serializable ArrayList, so every element must be
                // serializable when the intent is marshalled.
                intent.putExtra("list",pathList);
                intent.putExtra("currentPosition", position);
                mContext.startActivity(intent);
            }
        }

    }





    private void initSpringView() {
        final SpringView springView = (SpringView) findView(R.id.springview);
        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                loadMedia();
                // The refresh header closes after a fixed 2300 ms delay, regardless of when the
                // scan completes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        springView.finishRefresh();
                    }
                }, 2300);
            }
            @Override
            public void onLoadmore() {
            }
        });
        // Both parts are created from the host activity and need the fragment attached.
        springView.setHeader(new SpringHeader(getActivity()));
        springView.setFooter(new SpringFooter(getActivity()));
    }


}
