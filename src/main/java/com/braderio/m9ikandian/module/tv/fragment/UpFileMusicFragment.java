/*
 * Lists local music folders in a non-scrolling vertical list with pull-to-refresh. loadMusic
 * checks READ_EXTERNAL_STORAGE and runs MusicScanner on an AsyncTask. On the main thread it stores
 * the result in the static musicList and shows it through a new UpnpMusicFolderAdapter, or shows
 * an empty message. The same list also holds selection flags: each path item has selected, and
 * each folder has selectAll. updateSelectAll derives each folder's selectAll from its items, and
 * clearSelection resets both levels.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.db.bean.UpnpRecyclerBean;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.adapter.UpnpMusicFolderAdapter;
import com.braderio.m9ikandian.module.tv.manager2.MusicScanner;
import com.braderio.m9ikandian.uikit.springview.SpringView;
import com.braderio.m9ikandian.uikit.springview.SpringFooter;
import com.braderio.m9ikandian.uikit.springview.SpringHeader;

import java.util.ArrayList;

public class UpFileMusicFragment extends BaseFragment {
    /**
     * Static, so it is shared across instances and outlives the fragment. Every successful scan
     * replaces it together with its selection flags.
     */
    public static ArrayList<UpnpRecyclerBean> musicList = new ArrayList<>();
    private RecyclerView recyclerView;
    private UpnpMusicFolderAdapter adapter;
    private TextView emptyText;
    private View placeholderView;
    private Context mContext;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_upnp_video_music;
    }

    @Override
    public void setupView(View rootView, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        setupRecycler();
        setupSpringView();
        loadMusic();
    }

    private void setupRecycler() {
        recyclerView = (RecyclerView) findView(R.id.rcv_upup_video_music);
        // Vertical scrolling is disabled so that drags reach the enclosing pull-to-refresh layout.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        emptyText = (TextView) findView(R.id.tv_npnp_nothing);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    private void loadMusic() {
        int v = android.support.v4.content.ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // 0 is PackageManager.PERMISSION_GRANTED; without it the scan is skipped and a permission
        // message is shown.
        if (v == 0) {
            new AsyncTask<Void, Void, ArrayList<UpnpRecyclerBean>>() {
                @Override
                protected ArrayList<UpnpRecyclerBean> doInBackground(Void... params) {
                    return queryInBackground(params);
                }

                protected ArrayList<UpnpRecyclerBean> queryInBackground(Void... params) {

                    // Runs off the main thread using the application-wide context.
                    return MusicScanner.queryAudioFolders(AppGlobals.mContext);
                }

                @Override
                protected void onPostExecute(ArrayList<UpnpRecyclerBean> musicList) {
                    showResult(musicList);
                }

                protected void showResult(ArrayList<UpnpRecyclerBean> musicList) {
                    super.onPostExecute(musicList);
                    // A null result keeps the previous list, adapter and messages as they were.
                    if (musicList != null) {
                        UpFileMusicFragment.this.musicList = musicList;
                        if (UpFileMusicFragment.this.musicList == null || UpFileMusicFragment.this.musicList.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText("空空如也~没有发现音乐");
                        } else {
                            // A new adapter is created on every non-empty scan, bound to the
                            // freshly stored list.
                            adapter = new UpnpMusicFolderAdapter(getContext(), UpFileMusicFragment.this.musicList);

                            recyclerView.setAdapter(adapter);
                            emptyText.setVisibility(View.GONE);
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


    private void updateSelectAll() {
        // A folder's selectAll ends true only if every item is selected. For example, items [true,
        // true, false] set it to true, true, then false and break. A folder with no items keeps
        // its previous value, because the inner loop never runs.
        if (musicList != null && musicList.size() > 0) {
            for (int i = 0; i < musicList.size(); i++) {
                for (int j = 0; j < musicList.get(i).getPathList().size(); j++) {
                    if (!musicList.get(i).getPathList().get(j).selected) {
                        musicList.get(i).selectAll = false;
                        break;
                    } else {
                        musicList.get(i).selectAll = true;
                    }
                }
            }
        }
    }

    /**
     * Clears the folder flags and every item flag, but does not refresh the adapter.
     */
    public void clearSelection() {
        if (musicList != null && musicList.size() > 0) {
            for (int i = 0; i < musicList.size(); i++) {
                musicList.get(i).selectAll = false;
                for (int j = 0; j < musicList.get(i).getPathList().size(); j++) {
                    musicList.get(i).getPathList().get(j).selected = false;
                }
            }
        }
    }

    private void setupSpringView() {
        final SpringView springView = (SpringView) findView(R.id.springview);

        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                loadMusic();
                // Closes the header after 2300 ms, independent of when the scan completes.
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
