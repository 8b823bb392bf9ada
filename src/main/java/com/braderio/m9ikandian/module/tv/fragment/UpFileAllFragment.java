/*
 * Lists local video folders in a two-column grid and casts a chosen item. setupView builds the
 * grid and the pull-to-refresh view, then calls loadFiles. loadFiles checks READ_EXTERNAL_STORAGE
 * and scans on an AsyncTask, storing the result in the static fileList and a new VideoAdapter.
 * Tapping an item calls openItem. It takes the path list of the first folder, starts UpnpPlayer
 * when connected or marks the intent native otherwise, and opens UpnpShowMusicActivity. A
 * pull-down reruns the scan and closes the header after a fixed delay.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.db.bean.UpnpRecyclerBean;
import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.adapter.VideoAdapter;
import com.braderio.m9ikandian.module.tv.activity.UpnpShowMusicActivity;
import com.braderio.m9ikandian.module.tv.manager2.UpnpPlayer;
import com.braderio.m9ikandian.module.tv.manager2.VideoScanner;
import com.braderio.m9ikandian.uikit.springview.SpringView;
import com.braderio.m9ikandian.uikit.springview.SpringFooter;
import com.braderio.m9ikandian.uikit.springview.SpringHeader;

import java.util.ArrayList;

public class UpFileAllFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    /**
     * Static, so it is shared across instances and outlives the fragment. Each successful scan
     * replaces it, and openItem reads it.
     */
    public static ArrayList<UpnpRecyclerBean> fileList = new ArrayList<>();
    private TextView emptyText;
    private Context mContext;
    private ArrayList<IconifiedText> pathList = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_upnp_video_music;
    }

    @Override
    public void setupView(View rootView, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        setupRecycler();
        setupSpringView();
        loadFiles();
    }

    private void setupRecycler() {
        recyclerView = (RecyclerView) findView(R.id.rcv_upup_video_music);
        // The grid reports that it cannot scroll vertically, leaving drag gestures to the
        // surrounding pull-to-refresh layout.
        recyclerView.setLayoutManager(new GridLayoutManager(getHostContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        emptyText = (TextView) findView(R.id.tv_npnp_nothing);

    }

    private void loadFiles() {

        int v = android.support.v4.content.ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // 0 is PackageManager.PERMISSION_GRANTED; any other value shows the permission message
        // instead of scanning.
        if (v == 0) {
            new AsyncTask<Void, Void, ArrayList<UpnpRecyclerBean>>() {
                @Override
                protected ArrayList<UpnpRecyclerBean> doInBackground(Void... params) {
                    return queryInBackground(params);
                }

                protected ArrayList<UpnpRecyclerBean> queryInBackground(Void... params) {

                    // Runs off the main thread and scans with the application-wide context rather
                    // than the fragment's.
                    return VideoScanner.queryVideoFolders(AppGlobals.mContext);
                }

                @Override
                protected void onPostExecute(ArrayList<UpnpRecyclerBean> fileList) {
                    showResult(fileList);
                }

                protected void showResult(ArrayList<UpnpRecyclerBean> fileList) {
                    super.onPostExecute(fileList);
                    // A null scan result leaves the previous list, adapter and empty-text state
                    // untouched.
                    if (fileList != null) {
                        UpFileAllFragment.this.fileList = fileList;
                        if (UpFileAllFragment.this.fileList == null || UpFileAllFragment.this.fileList.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText("空空如也~没有发现视频");
                        } else {
                            // A fresh adapter is built on every non-empty scan, and its click
                            // listener is reattached below.
                            adapter = new VideoAdapter(getContext(), UpFileAllFragment.this.fileList);
                            recyclerView.setAdapter(adapter);
                            emptyText.setVisibility(View.GONE);
                            adapter.setListener(new VideoAdapter.VideoItemListener() {
                                @Override
                                public void onItemClick(int pos) {
                                    openItem(pos);
                                }
                            });
                        }
                    }
                }
            }.execute();
        } else {
            ToastUtils.showToast(mContext, "权限不足，请到手机设置-权限管理-允许读写存储");
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("权限不足，请退出应用并到手机设置-权限管理-允许读写存储,");
        }
    }

    public void openItem(int pos) {
        if (fileList != null && fileList.size() != 0) {
            // Always uses the first folder's paths; pos is then an index into that list, not into
            // fileList.
            pathList = fileList.get(0).getPathList();
        } else {
            ToastUtils.showToast(mContext, "请先选择项目再投屏");
            return;
        }
        // Reached when the first folder has no paths; the toast is shown and nothing is opened.
        if (pathList.size() == 0) {
            ToastUtils.showToast(mContext, "请先选择项目再投屏");
        }
        else{
            Intent intent = new Intent(mContext, UpnpShowMusicActivity.class);//点击播放视频
            //说明网络已经断开
            if(!ConnectionManager.getInstance().isConnected()){
                intent.putExtra("native",true);
            }else{
                UpnpPlayer.getInstance().setPlaylist(pathList,pos);
                UpnpPlayer.getInstance().start(mContext);
            }
            // Static flag on the activity, set before launch so it opens in video mode.
            UpnpShowMusicActivity.musicMode = false;

            intent.putExtra("list", pathList);
            intent.putExtra("currentPosition", pos);
            mContext.startActivity(intent);
        }

    }

    private void setupSpringView() {
        final SpringView springView = (SpringView) findView(R.id.springview);

        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                loadFiles();
                // The header closes after 2300 ms whether or not the scan has finished.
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
