/*
 * Shows the device's image folders in a two-column grid inside a pull-to-refresh container. When
 * the view is created it binds the grid and empty-text views and wires the refresh listener. It
 * then checks storage read permission and, if granted, scans for folders on an AsyncTask and hands
 * the result to an adapter on the main thread. A refresh repeats the same load. The last non-null
 * scan result sits in a static list shared by every instance of this class, and each onStart asks
 * UpnpHelper to keep UPnP running.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.Manifest;
import android.content.Context;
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
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.adapter.UpnpPictureFolderAdapter;
import com.braderio.m9ikandian.module.tv.manager2.ImageScanner;
import com.braderio.m9ikandian.module.tv.manager2.UpnpHelper;
import com.braderio.m9ikandian.uikit.springview.SpringFooter;
import com.braderio.m9ikandian.uikit.springview.SpringHeader;
import com.braderio.m9ikandian.uikit.springview.SpringView;

import java.util.ArrayList;

public class UpFilePictureFragment extends BaseFragment {
    private Context mContext;
    private RecyclerView recyclerView;
    /**
     * Holds the last non-null scan result; being static, it outlives the fragment and is replaced,
     * not cleared, by each successful scan.
     */
    public static ArrayList<UpnpRecyclerBean> recyclerBeans =  new ArrayList<UpnpRecyclerBean>();
    private UpnpPictureFolderAdapter pictureAdapter;
    private TextView emptyView;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_upnp_video_image_music;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        // Order matters: loadPictures needs mContext and the empty view from initRecyclerView, on
        // both the scan path and the permission-failure path.
        mContext = getContext();
        initRecyclerView();
        initSpringView();
        loadPictures();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findView(R.id.rcv_upup_video);
        // Grid of two columns. The anonymous subclass overrides canScrollVertically() to return false.
        recyclerView.setLayoutManager(new GridLayoutManager(getHostContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        emptyView = (TextView) findView(R.id.tv_npnp_nothing);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the fragment re-checks UPnP each time, not only
        // on first creation.
        UpnpHelper.ensureUpnpRunning(mContext);
    }

    private void loadPictures(){
        // Permission is only checked here, never requested; without it no scan runs and the user
        // is sent to system settings.
        boolean hasPermission = (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);
        if (hasPermission){
            new AsyncTask<Void, Void, ArrayList<UpnpRecyclerBean>>(){

                @Override
                protected ArrayList<UpnpRecyclerBean> doInBackground(Void... params) {
                    // Runs off the main thread and uses the application-wide context rather than
                    // the fragment's.
                    return ImageScanner.queryImageFolders(AppGlobals.mContext);
                }

                @Override
                protected void onPostExecute(ArrayList<UpnpRecyclerBean> arrayList) {
                    super.onPostExecute(arrayList);
                    // A null result leaves the previous list, adapter and empty view untouched; an
                    // empty list shows the empty message but keeps whatever adapter was set
                    // before.
                    if (arrayList != null) {
                        recyclerBeans = arrayList;
                        if (recyclerBeans == null || recyclerBeans.size() == 0){
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText("空空如也~没有发现视频");
                        }else {
                            // A new adapter is built on every non-empty scan, so a refresh
                            // replaces the grid contents wholesale.
                            pictureAdapter = new UpnpPictureFolderAdapter(getContext(), recyclerBeans);

                            recyclerView.setAdapter(pictureAdapter);
                            emptyView.setVisibility(View.GONE);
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

    private void initSpringView() {
        final SpringView springView = (SpringView) findView(R.id.springview);
        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // Starts a fresh asynchronous scan; nothing here waits for it to finish.
                loadPictures();
                // close the refresh header after a fixed delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The 2300 ms timer is independent of the scan, so the header can close
                        // before or after the new results appear.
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
