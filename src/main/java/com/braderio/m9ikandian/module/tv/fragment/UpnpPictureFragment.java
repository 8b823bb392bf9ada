/*
 * Scans storage for image folders in the background and shows them in a two-column grid that does
 * not scroll by itself. If nothing is found, or read permission is missing, a message is shown
 * instead. Setup builds the grid, then the pull-to-refresh container, and then starts the first
 * scan, which each pull-down repeats. The latest non-null result replaces the public static
 * pictureList and gets a new adapter. Every onStart also calls clear on the ActivityStack
 * singleton.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.content.Context;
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
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.adapter.UpnpPictureFolderAdapter;
import com.braderio.m9ikandian.module.tv.manager2.ImageScanner;
import com.braderio.m9ikandian.uikit.springview.SpringFooter;
import com.braderio.m9ikandian.uikit.springview.SpringHeader;
import com.braderio.m9ikandian.uikit.springview.SpringView;
import com.braderio.m9ikandian.util.ActivityStack;

import java.util.ArrayList;

public class UpnpPictureFragment extends BaseFragment {

    private RecyclerView recyclerView;
        private TextView emptyView;
        private UpnpPictureFolderAdapter pictureAdapter;
        private Context mContext;
        /**
         * Static, so the last scan survives this fragment and can be read from other classes. A
         * scan replaces the reference rather than editing the list.
         */
        public static ArrayList<UpnpRecyclerBean> pictureList = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_upnp_video_image_music;
    }

    @Override
    public void setupView(View view, @Nullable Bundle bundle) {
        mContext=getContext();
        initRecyclerView();
        initSpringView();
        loadMedia();
    }


    private void initRecyclerView() {
            recyclerView = (RecyclerView) findView(R.id.rcv_upup_video);
            // Lays out two columns per row. The subclass only blocks the grid's own vertical
            // scrolling.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            } );
            emptyView=(TextView)findView(R.id.tv_npnp_nothing);


        }

    @Override
    public void onStart() {
        super.onStart();
         // Runs on every start of the fragment, not only the first, so returning to this screen
         // clears ActivityStack again.
         ActivityStack.getInstance().clear();
    }


    private void loadMedia() {
            // Without read permission no scan runs. The user gets a toast and a message in
            // emptyView, and pictureList keeps its previous contents.
            if ((android.support.v4.content.ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE))==PackageManager.PERMISSION_GRANTED) {
                new AsyncTask<Void, Void, ArrayList<UpnpRecyclerBean>>() {
                    @Override
                    protected ArrayList<UpnpRecyclerBean> doInBackground(Void... params) {
                        // Only the scan runs here on the worker thread; views are updated later in
                        // onPostExecute on the main thread.
                        return queryPicture(params);
                    }

                    @Override
                    protected void onPostExecute(ArrayList<UpnpRecyclerBean> picturelist) {
                        showPictureList(picturelist);
                    }

                    protected ArrayList<UpnpRecyclerBean> queryPicture(Void... params) {
                        // Scans with the context stored in AppGlobals instead of the fragment's
                        // mContext.
                        return ImageScanner.queryImageFolders(AppGlobals.mContext);
                    }

                    protected void showPictureList(ArrayList<UpnpRecyclerBean> pictureList) {
                        super.onPostExecute(pictureList);
                        // A null scan result leaves the old list and views as they were. An empty
                        // list replaces pictureList and shows the message.
                        if (pictureList!=null){
                            UpnpPictureFragment.pictureList = pictureList;
                            if (UpnpPictureFragment.pictureList==null || UpnpPictureFragment.pictureList.size()==0) {
                                emptyView.setVisibility(View.VISIBLE);
                                emptyView.setText("\u7a7a\u7a7a\u5982\u4e5f~\u6ca1\u6709\u53d1\u73b0\u89c6\u9891");
                            }else {
                                // Each successful scan builds a new adapter over the new list,
                                // dropping the previous adapter.
                                pictureAdapter= new UpnpPictureFolderAdapter(getContext(), UpnpPictureFragment.pictureList);
                                recyclerView.setAdapter(pictureAdapter);
                                emptyView.setVisibility(View.GONE);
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

    private void initSpringView() {
            final SpringView springView = (SpringView) findView(R.id.springview);
            springView.setType(SpringView.SpringType.FOLLOW);
            springView.setListener(new SpringView.SpringListener() {
                @Override
                public void onRefresh() {
                    loadMedia();
                    // The header closes after a fixed 2300 ms, whether or not the scan has
                    // finished by then.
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
            // Uses the host activity, so this requires the fragment to be attached when setupView
            // runs.
            springView.setHeader(new SpringHeader(getActivity()));
            springView.setFooter(new SpringFooter(getActivity()));
        }

}
