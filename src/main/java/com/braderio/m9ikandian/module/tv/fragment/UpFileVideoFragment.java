/*
 * Lists video folders in a two-column grid with pull-to-refresh and starts playback when an item
 * is tapped. Loading is a permission-gated background scan: VideoScanner runs on an AsyncTask, and
 * on the main thread a non-empty result gets a VideoAdapter whose item clicks call
 * onVideoItemClick. That method takes the playlist from the first scanned bean. It pushes the
 * playlist to UpnpPlayer when ConnectionManager reports a connection, and on either path opens
 * UpnpShowMusicActivity with the list and the tapped position. The scan result lives in a static
 * list shared by all instances of this class.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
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

public class UpFileVideoFragment extends BaseFragment {

    private Context mContext;
    private VideoAdapter videoAdapter;
    private RecyclerView recyclerView;
    /**
     * Last non-null scan result; static, so it survives the fragment, and onVideoItemClick reads
     * it.
     */
    public static ArrayList<UpnpRecyclerBean> recyclerBeans =  new ArrayList<UpnpRecyclerBean>();
    private TextView emptyView;
    /**
     * onVideoItemClick overwrites this with the first bean's list before every read.
     */
    private ArrayList<IconifiedText> pathList = new ArrayList<>();



    @Override
    public int getLayoutResId() {
        return R.layout.fragment_upnp_video_music;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        mContext = getContext();
        // Order matters: loadVideos needs mContext and the empty view set up by initRecyclerView.
        initRecyclerView();
        initSpringView();
        loadVideos();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findView(R.id.rcv_upup_video_music);
        recyclerView.setLayoutManager(new GridLayoutManager(getHostContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

        });
        emptyView = (TextView) findView(R.id.tv_npnp_nothing);

    }

    private void loadVideos(){
        boolean hasPermission = (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);
        if (hasPermission){
            new AsyncTask<Void, Void, ArrayList<UpnpRecyclerBean>>(){

                @Override
                protected ArrayList<UpnpRecyclerBean> doInBackground(Void... params) {
                    return VideoScanner.queryVideoFolders(AppGlobals.mContext);
                }

                @Override
                protected void onPostExecute(ArrayList<UpnpRecyclerBean> arrayList) {
                    super.onPostExecute(arrayList);
                    // A null result keeps the earlier state; an empty list shows the empty message
                    // without replacing the adapter.
                    if (arrayList != null) {
                        recyclerBeans = arrayList;
                        if (recyclerBeans == null || recyclerBeans.size() == 0){
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText("空空如也~没有发现视频");
                        }else {
                            videoAdapter = new VideoAdapter(getContext(), recyclerBeans);
                            recyclerView.setAdapter(videoAdapter);
                            emptyView.setVisibility(View.GONE);
                            // Set after the adapter is attached; a click passes the adapter
                            // position straight to onVideoItemClick.
                            videoAdapter.setListener(new VideoAdapter.VideoItemListener() {
                                @Override
                                public void onItemClick(int position) {
                                    onVideoItemClick(position);
                                }
                            });
                        }
                    }
                }
            }.execute();
        }else{
            ToastUtils.showToast(mContext,"权限不足，请到手机设置-权限管理-允许读写存储");
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("权限不足，请退出应用并到手机设置-权限管理-允许读写存储,");
        }
    }

    public void onVideoItemClick(int position) {
        // Guards against a tap before any non-empty scan has stored beans.
        if (null == recyclerBeans || recyclerBeans.size() == 0) {
            ToastUtils.showToast(mContext, "请先选择项目再投屏");
            return;
        }
        // the playlist is taken from the first bean
        pathList = recyclerBeans.get(0).getPathList();
        // Example: a tap at position 2 with a five-entry list passes this check and is sent as
        // currentPosition 2; position is not compared to the list size here.
        if (pathList.size() == 0) {
            ToastUtils.showToast(mContext, "请先选择项目再投屏");
        } else {
            Intent intent = new Intent(mContext, UpnpShowMusicActivity.class);
            // Without a connection the activity is told to play natively; with one, UpnpPlayer
            // gets the playlist and starts before the activity opens.
            if (!ConnectionManager.getInstance().isConnected()) {
                intent.putExtra("native", true);
            } else {
                UpnpPlayer.getInstance().setPlaylist(pathList, position);
                UpnpPlayer.getInstance().start(mContext);
            }
            // Static flag read by the activity; it is set to false on both paths, before launch.
            UpnpShowMusicActivity.musicMode = false;

            // The ArrayList goes through the Serializable overload of putExtra, so its
            // IconifiedText elements must be serializable when the intent is sent.
            intent.putExtra("list", pathList);
            intent.putExtra("currentPosition", position);
            mContext.startActivity(intent);
        }
    }

    private void initSpringView() {
        final SpringView springView = (SpringView) findView(R.id.springview);
        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // Rescans in the background; the header below closes after a fixed 2300 ms whether
                // or not the scan has finished.
                loadVideos();
                // close the refresh header after a fixed delay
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
        springView.setHeader(new SpringHeader(getHostContext()));
        springView.setFooter(new SpringFooter(getHostContext()));
    }

}
