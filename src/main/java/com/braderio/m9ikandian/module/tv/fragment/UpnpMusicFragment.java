/*
 * Scans device storage for audio folders on a background thread and shows them as a list that does
 * not scroll by itself. If no folders are found, or read permission is missing, a message is shown
 * in place of the list. setupView looks up the list and the pull-to-refresh container first and
 * then starts the scan, and each pull-down runs the scan again. The result replaces the public
 * static musicList. The two selection helpers walk that same list's folders and their path entries
 * in place.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.db.bean.UpnpRecyclerBean;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.adapter.UpnpMusicFolderAdapter;
import com.braderio.m9ikandian.module.tv.manager2.MusicScanner;
import com.braderio.m9ikandian.uikit.springview.SpringFooter;
import com.braderio.m9ikandian.uikit.springview.SpringHeader;
import com.braderio.m9ikandian.uikit.springview.SpringView;

import java.util.ArrayList;

public class UpnpMusicFragment extends BaseFragment {


    private RecyclerView recyclerView;
    private TextView emptyView;
    private UpnpMusicFolderAdapter musicAdapter;
    private Context mContext;
    private View loadingView;
    /**
     * Being static, the last scan result outlives this fragment instance and can be read from
     * other classes. A new scan swaps in a different list object instead of editing this one, so
     * references taken earlier keep the old folders.
     */
    public static ArrayList<UpnpRecyclerBean> musicList = new ArrayList<>();
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_upnp_video_music;
    }

    @Override
    public void setupView(View view, @Nullable Bundle bundle) {
        // Must be set before the helpers run, because the layout manager and the permission check
        // both read it. The view lookups in initRecyclerView must also come before loadMedia,
        // whose callbacks write to emptyView and recyclerView.
        mContext=getContext();
        initRecyclerView();
          initSpringView();
        loadMedia();

    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findView(R.id.rcv_upup_video_music);
        // The anonymous subclass changes only canScrollVertically, so the list never scrolls
        // vertically on its own while otherwise using the stock linear layout.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        emptyView=(TextView)findView(R.id.tv_npnp_nothing);
    }

    @Override
    public void onStart() {
        super.onStart();

    }


    private void loadMedia() {
        // Without storage read permission no scan starts. A toast and a message in emptyView are
        // shown instead, and musicList keeps whatever the previous scan left in it.
        if ((android.support.v4.content.ContextCompat.checkSelfPermission(mContext,  android.Manifest.permission.READ_EXTERNAL_STORAGE))==PackageManager.PERMISSION_GRANTED) {
            new AsyncTask<Void, Void, ArrayList<UpnpRecyclerBean>>() {
                @Override
                protected ArrayList<UpnpRecyclerBean> doInBackground(Void... params) {
                    // Runs off the main thread, so only the scan happens here, and no view is
                    // touched until onPostExecute runs back on the main thread.
                    return queryMusic(params);
                }

                @Override
                protected void onPostExecute(ArrayList<UpnpRecyclerBean> musiclist) {
                    showMusicList(musiclist);
                }

                protected ArrayList<UpnpRecyclerBean> queryMusic(Void... params) {
                    // Scans with the context held in AppGlobals rather than mContext.
                    return MusicScanner.queryAudioFolders(AppGlobals.mContext);
                }

                protected void showMusicList(ArrayList<UpnpRecyclerBean> musicList) {
                    super.onPostExecute(musicList);
                    // A null result changes nothing: the old list and views stay. An empty list
                    // still replaces musicList and shows the message. A non-empty list gets a
                    // fresh adapter and hides the message.
                    if (musicList!=null){
                        UpnpMusicFragment.musicList=musicList;
                        //判断是否为空
                        if (UpnpMusicFragment.musicList==null ||UpnpMusicFragment.musicList.size()==0) {
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText("\u7a7a\u7a7a\u5982\u4e5f~\u6ca1\u6709\u53d1\u73b0\u97f3\u4e50");
                        }else {
                            // A new adapter is built on every successful scan, so anything held by
                            // the previous adapter is dropped when the user refreshes.
                            musicAdapter=new UpnpMusicFolderAdapter(getContext(),UpnpMusicFragment.musicList);
                            recyclerView.setAdapter(musicAdapter);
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


    //刷新全选按钮的状态
    private void refreshSelectAllState() {
        // For each folder, selectAll ends true only when every path entry is selected. The inner
        // loop sets it true after each selected entry and stops with false at the first unselected
        // one. For example, entries selected then unselected give true, then false. A folder with
        // no entries keeps its old flag.
        if (UpnpMusicFragment.musicList!=null && UpnpMusicFragment.musicList.size()>0){
            for (int i=0;i<UpnpMusicFragment.musicList.size();i++){
                for (int j=0;j<musicList.get(i).getPathList().size();j++){
                    if (!musicList.get(i).getPathList().get(j).selected){
                        musicList.get(i).selectAll=false;
                        break;
                    } musicList.get(i).selectAll=true;
                }
            }
        }
    }


    /**
     * Resets both levels in place on the shared list: each folder's selectAll flag and every
     * entry's selected flag. No adapter is notified here, so views already drawn keep their old
     * state until they are rebound.
     */
    public void clearSelection() {
        if (UpnpMusicFragment.musicList!=null && UpnpMusicFragment.musicList.size()>0){
            for (int i=0;i<UpnpMusicFragment.musicList.size();i++){
                musicList.get(i).selectAll=false;
                for (int j=0;j<musicList.get(i).getPathList().size();j++){
                    musicList.get(i).getPathList().get(j).selected=false;
                }
            }
        }
    }

    private void initSpringView() {
        final SpringView springView = (SpringView) findView(R.id.springview);
        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // The header is closed on a fixed 2300 ms timer, not when the scan finishes. A
                // scan can therefore still be running after the header retracts, and a fast scan
                // leaves the header open until the timer fires.
                loadMedia();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        springView.finishRefresh();
                    }
                }, 2300);
            }
            // Pulling up at the bottom does nothing, even though a footer is installed below.
            @Override
            public void onLoadmore() {
            }
        });
        // Header and footer are built from the host activity, so this must run while the fragment
        // is attached.
        springView.setHeader(new SpringHeader(getActivity()));
        springView.setFooter(new SpringFooter(getActivity()));
    }


}
