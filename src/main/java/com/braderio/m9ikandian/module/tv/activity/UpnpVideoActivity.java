/*
 * Shows a list of video items passed in through the intent and opens a playback screen for the
 * tapped one. readIntentData reads the list, position and title, then sorts the list in place
 * using the sort choice stored in default shared preferences under the title as key. onResume
 * builds a new adapter over that same list. The title bar's id 100 shows the connection tip popup
 * and then the sort popup, whose choice re-sorts the list and refreshes the adapter. Selecting an
 * item hands the list and position both to UpnpPlayer and to UpnpShowMusicActivity.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.base.widget.titlebar.ConnectStatusCallback;
import com.braderio.m9ikandian.base.widget.titlebar.TitleBar;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.search.TipPopup;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.adapter.VideoListAdapter;
import com.braderio.m9ikandian.module.tv.dialog.DialogUpnpConnect;
import com.braderio.m9ikandian.module.tv.manager2.UpnpPlayer;
import com.braderio.m9ikandian.module.tv.view.UpnpSortPopupWindow;
import com.braderio.m9ikandian.util.net.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UpnpVideoActivity extends BaseActivity implements ConnectStatusCallback, VideoListAdapter.ItemSelectListener,
        DialogUpnpConnect.OnDialogClickListener, UpnpSortPopupWindow.OnSortSelectedListener {

    private RecyclerView recyclerView;
    private VideoListAdapter mediaAdapter;
    private ArrayList<IconifiedText> mediaList;
    private ArrayList<IconifiedText> selectedItems = new ArrayList<>();
    private TitleBar titleBar;
    private String title = "";

    /**
     * 保存当前选中的项
     */
    private int currentPosition;

    public static boolean enabled = false;

    private TipPopup connectHelper;
    private UpnpSortPopupWindow menuPopup;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_upnp_select_video_music;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        readIntentData(getIntent());
        initViews();
        initListeners();
    }

    /**
     * Runs before initViews, so the list is already sorted when the adapter is first built in
     * onResume; a missing "list" extra leaves mediaList null, which sortItems tolerates.
     */
    protected void readIntentData(Intent intent) {
        mediaList = intent.getParcelableArrayListExtra("list");
        currentPosition = intent.getIntExtra("currentPosition", 0);
        title = intent.getStringExtra("title");
        // With no list there is nothing to index, so the position falls back to 0.
        if (mediaList == null) {
            currentPosition = 0;
        }
        // The saved sort is 0 (by date) unless a value is stored under this title.
        sortItems(getSavedPosition());
    }

    protected void initViews() {
        connectHelper = new TipPopup(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_upnp_video);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The layout also holds a music list and a letter bar; only the video list is shown here.
        findViewById(R.id.rv_upnp_video).setVisibility(View.VISIBLE);
        findViewById(R.id.rv_upnp_music).setVisibility(View.GONE);
        findViewById(R.id.letter_bar).setVisibility(View.GONE);

        menuPopup = new UpnpSortPopupWindow(this);
        menuPopup.setSortStyle("video", title);
        menuPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setOnSortSelectedListener(this);

        setTitle(title);
    }

    protected void initListeners() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new adapter is created on every resume over the current mediaList, so the list is
        // rebound in whatever order it last had.
        mediaAdapter = new VideoListAdapter(this, mediaList);
        mediaAdapter.setOnItemSelectListener(this);
        recyclerView.setAdapter(mediaAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void resetSelection() {
        for (int i = 0; i < mediaList.size(); i++) {
            if (mediaList.get(i).selected) {
            }
        }
        clearSelectedItems();
    }

    private void clearSelectedItems() {
        selectedItems.clear();
    }

    /**
     * Stops at the first item whose selected flag is set; an empty list gives false.
     */
    private boolean hasSelectedItem() {
        boolean selected = false;
        for (int i = 0; i < mediaList.size(); i++) {
            if (mediaList.get(i).selected) {
                selected = true;
                break;
            }
        }
        return selected;
    }

    @Override
    protected View createTitleBar() {
        ImageView rightImg = new ImageView(this);
        rightImg.setImageResource(R.mipmap.icon_upnp_to_playlist);

        // The listener is this activity, so title bar clicks arrive in onTitleBarClick.
        titleBar = new TitleBar.TitleBarBuilder(this).setTitle(title).addRightView(rightImg, "TV")
                .setBackgroundRes(R.drawable.titlebar_bg).setListener(this).build();

        return titleBar;
    }


    private void startShowMusic(final int p) {
        Intent intent = new Intent(UpnpVideoActivity.this, UpnpShowMusicActivity.class);

        // Without a connection the intent is only marked with the "native" extra; with one,
        // UpnpPlayer is started first.
        if (!ConnectionManager.getInstance().isConnected()) {
            intent.putExtra("native", true);
        } else {
            UpnpPlayer.getInstance().start(UpnpVideoActivity.this);
        }

        // The static musicMode flag is set before launching, so the next activity reads it as
        // video mode.
        UpnpShowMusicActivity.musicMode = false;
        intent.putExtra("list", mediaList);
        // The player and the launched activity receive the same list and position p.
        UpnpPlayer.getInstance().setPlaylist(mediaList, p);
        intent.putExtra("currentPosition", p);
        startActivity(intent);
    }


    @Override
    public boolean onTitleBarClick(int resId) {
        switch (resId) {
            case 100:
                // Shows the connect popup, syncs the sort popup's selection with the saved choice
                // for this title, then shows the sort popup.
                showConnectDialog(titleBar);

                if (menuPopup != null) {
                    menuPopup.setSortSelection(getSavedPosition(), title);
                }

                showPopupMenu();
                break;

            case 53:
                finish();
                break;

        }
        // Every id, handled or not, returns false.
        return false;
    }

    private void showPopupMenu() {
        if (menuPopup != null) {
            // The offset is measured from the title bar's left edge: display width minus whatever
            // getWidth reports for the popup.
            int xOffset = this.getWindowManager().getDefaultDisplay().getWidth() - menuPopup.getWidth();
            menuPopup.showAsDropDown(titleBar, xOffset, 0);
        }
    }

    protected void showConnectDialog(View v) {
        if (connectHelper != null) {
            connectHelper.showPopup(v, 0, 0, NetworkUtils.isWifi(this));
        }
    }

    @Override
    protected void onDestroy() {
        // The popup helper is released before the base class tears the activity down.
        if (connectHelper != null) {
            connectHelper.release();
        }

        super.onDestroy();
    }

    @Override
    public void onDialogClick(View view) {
        // Anchors to the title bar when it exists, else to the clicked view.
        if (titleBar != null) {
            showConnectDialog(titleBar);
        } else if (connectHelper != null) {
            connectHelper.showPopup(view, 0, 0, NetworkUtils.isWifi(this));
        }
    }

    @Override
    public void onItemSelected(final int p, boolean selected) {
        startShowMusic(p);
    }

    private int getSavedPosition() {
        // Keyed by title, so each title keeps its own sort choice, defaulting to 0.
        return PreferenceManager.getDefaultSharedPreferences(AppGlobals.mContext).getInt(title, 0);
    }

    @Override
    public void onSortSelected(int sortWay) {

        // Only 0 and 1 re-sort; any other value keeps the order but the adapter is still
        // refreshed.
        if (0 == sortWay) {
            sortItems(0);
        } else if (1 == sortWay) {
            sortItems(1);
        }
        // Sorting happened in place on the same list, so passing it back and notifying is enough
        // to redraw.
        mediaAdapter.setData(mediaList);
        mediaAdapter.notifyDataSetChanged();
    }

    private void sortItems(final int position) {
        if (null == mediaList || mediaList.size() == 0) {
            return;
        }
        /**
         * 0: 日期排序
         * 1: 名字排序
         */
        if (position == 0) {
            Collections.sort(mediaList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByTime((IconifiedText) lhs, (IconifiedText) rhs);
                }

                public int compareByTime(IconifiedText lhs, IconifiedText rhs) {
                    // Newer files come first: lhs 2000 and rhs 1000 give 1000, so -1 puts lhs
                    // ahead.
                    long time = getFileModifiedTime(lhs.getPath()) - getFileModifiedTime(rhs.getPath());
                    if (time > 0) {
                        return -1;
                    } else if (time == 0) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
        } else if (position == 1) {
            Collections.sort(mediaList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByName((IconifiedText) lhs, (IconifiedText) rhs);
                }

                public int compareByName(IconifiedText lhs, IconifiedText rhs) {
                    // String.compareTo is case-sensitive, so "Zoo" sorts before "apple".
                    return lhs.getText().compareTo(rhs.getText());
                }
            });
        }
    }

    private long getFileModifiedTime(String path) {
        // File.lastModified returns 0 for a missing file, so such items sink to the end of the
        // date sort.
        return new File(path).lastModified();
    }
}
