/*
 * Shows a folder of UPnP music items as a list sorted by index letter, where the user can jump by
 * letter, re-sort and start playback. initPage calls parseIntent, initViews and initAdapter in
 * that order. parseIntent must come first because the popup needs title and the adapter needs
 * musicItems. Clicking a row gives the same musicItems list and position to the shared UpnpPlayer
 * and opens UpnpShowMusicActivity. From onResume on, this activity is the player's listener, so
 * index and title callbacks update the mini control bar.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.base.widget.titlebar.ConnectStatusCallback;
import com.braderio.m9ikandian.base.widget.titlebar.TitleBar;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.module.tv.TvR;
import com.braderio.m9ikandian.module.tv.adapter.UpnpSimpleListAdapter;
import com.braderio.m9ikandian.module.tv.manager2.UpnpHelper;
import com.braderio.m9ikandian.module.tv.manager2.UpnpPlayer;
import com.braderio.m9ikandian.module.tv.fragment.UpnpMusicFragment;
import com.braderio.m9ikandian.module.tv.view.UpnpSortPopupWindow;
import com.braderio.m9ikandian.module.tv.view.UpnpMusicControl;
import com.braderio.m9ikandian.uikit.LetterBar;
import com.braderio.m9ikandian.util.IndexHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UpnpMusicActivity extends BaseActivity implements AdapterView.OnItemClickListener, ConnectStatusCallback, UpnpPlayer.PlayerListener, UpnpSortPopupWindow.OnSortSelectedListener, LetterBar.OnLetterSelectedListener {

    private ListView musicListView;
    private UpnpSortPopupWindow popupMenu;
    private TitleBar titleBar;
    private UpnpSimpleListAdapter musicAdapter;
    private ArrayList<IconifiedText> musicItems;
    private UpnpMusicControl musicControl;
    private String title;
    public static boolean musicPlayerActive = false;
    /**
     * Reused buffer filled by collectSelectedItems; it holds references to entries of musicItems,
     * not copies.
     */
    private ArrayList<IconifiedText> selectedItems = new ArrayList<>();
    private LetterBar letterBar;
    private  String TAG = "UpnpMusicActivity";

    @Override
    public int getLayoutResId() {
        return TvR.LayoutRes.activity_upnp_select_video_music;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // Must run before initViews and initAdapter, which read title and musicItems set here.
        parseIntent(getIntent());

        initViews();

        initAdapter();
    }

    /**
     * With no "list" extra, this falls back to the first folder of UpnpMusicFragment.musicList
     * and takes its name as the title. If that list is also empty, the activity finishes, but
     * musicItems stays null and the sort below still runs; sortItems tolerates the null.
     */
    protected void parseIntent(Intent intent) {
        musicItems = intent.getParcelableArrayListExtra("list");
        title = intent.getStringExtra("title");
        if (musicItems == null) {
            if (UpnpMusicFragment.musicList.size() != 0) {
                musicItems = UpnpMusicFragment.musicList.get(0).getPathList();
                title = UpnpMusicFragment.musicList.get(0).getFolderName();
            } else {
                finish();
            }
        }
        // The sort mode is a preference keyed by this folder's title, so each folder remembers its
        // own order.
        sortItems(getSortMode());
    }

    protected void initViews() {
        musicListView = (ListView) findViewById(TvR.IdRes.rv_upnp_music);
        musicListView.setOnItemClickListener(this);
        letterBar = (LetterBar) findViewById(TvR.IdRes.letter_bar);
        letterBar.setOnLetterSelectedListener(this);
        letterBar.setVisibility(View.VISIBLE);
        letterBar.setVisibility(View.VISIBLE);
        // The layout is shared with the video screen, so the video list is hidden and the music
        // list shown.
        findViewById(TvR.IdRes.rv_upnp_video).setVisibility(View.GONE);
        findViewById(TvR.IdRes.rv_upnp_music).setVisibility(View.VISIBLE);

        popupMenu = new UpnpSortPopupWindow(this);
        popupMenu.setSortStyle("music", title);
        popupMenu.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupMenu.setOnSortSelectedListener(this);

        // The mini player bar, shown or hidden in onResume depending on whether UpnpHelper has a
        // playing list.
        musicControl = (UpnpMusicControl) findView(TvR.IdRes.umc_music_control);
    }

    protected void initAdapter() {
        musicAdapter = new UpnpSimpleListAdapter(this, musicItems);
        musicListView.setAdapter(musicAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on every resume makes this activity the player's listener again after
        // another screen has replaced it.
        UpnpPlayer.getInstance().setListener(this);
        // A non-null playing list means playback exists, so the bar is filled with the current
        // track name and index; otherwise it is hidden.
        if (UpnpHelper.getPlayingList() != null) {
            musicControl.setVisibility(View.VISIBLE);
            musicControl.setMusicName(UpnpHelper.getCurrentItemText());
            musicControl.setCurrentPosition(UpnpHelper.getCurrentIndex());
        } else {
            musicControl.setVisibility(View.GONE);
        }

    }

    /**
     * Clears first so repeated calls never duplicate entries, then keeps list order: with items 0
     * and 2 selected, the result is [item0, item2].
     */
    private void collectSelectedItems() {
        selectedItems.clear();
        for (int i = 0; i < musicItems.size(); i++) {
            if (musicItems.get(i).selected) {
                selectedItems.add(musicItems.get(i));
            }
        }
    }

    @Override
    protected View createTitleBar() {
        ImageView toPlaylist = new ImageView(this);
        toPlaylist.setImageResource(TvR.IconRes.icon_upnp_to_playlist);
        // The listener routes title bar clicks to onTitleBarClick; the right icon is added with
        // the tag "TV".
        return titleBar = new TitleBar.TitleBarBuilder(this).setTitle(getString(TvR.StringRes.music)).addRightView(toPlaylist,"TV")
                .setBackgroundRes(TvR.MiscRes.titlebar_bg).setListener(this).build();

    }

    /**
     * Stops at the first selected item; an empty list gives false.
     */
    private boolean hasSelectedItems() {
        boolean result = false;
        for (int i = 0; i < musicItems.size(); i++) {
            if (musicItems.get(i).selected) {
                result = true;
                break;
            }
        }
        return result;
    }


    /**
     * The position indexes the sorted musicItems, which is the same list the adapter shows, so the
     * clicked row and the playlist entry match.
     */
    private void openPlayer(int position) {
        Intent intent = new Intent(this, UpnpShowMusicActivity.class);
        collectSelectedItems();
        // Without a connection the next screen gets the "native" flag; with one, the UPnP player
        // is started before the playlist is set.
        if (!ConnectionManager.getInstance().isConnected()) {
            intent.putExtra("native", true);
        }else {
            UpnpPlayer.getInstance().start(this);
        }
        // Static flag read by UpnpShowMusicActivity; it is set before startActivity so it is in
        // place when that screen opens.
        UpnpShowMusicActivity.musicMode = true;
        // The whole list is passed, not selectedItems, both as the extra and as the player's
        // playlist.
        intent.putExtra("list", musicItems);
        UpnpPlayer.getInstance().setPlaylist(musicItems, position);
        intent.putExtra("currentPosition", position);
        startActivity(intent);
    }

    @Override
    public boolean onTitleBarClick(int id) {
        // 53: back, 100: open the sort menu
        switch (id) {
            case 53:
                finish();
                break;
            case 100:
                if (popupMenu != null) {
                    popupMenu.setSortSelection(getSortMode(), title);
                }
                showPopupMenu();
                break;
            default:
                break;
        }
        // Returns false for every id, including the ones handled.
        return false;
    }

    private void showPopupMenu() {
        if (popupMenu != null) {
            // The x offset is the display width minus the width the popup reports, shifting it
            // from the title bar's left edge.
            int offsetX = getWindowManager().getDefaultDisplay().getWidth() - popupMenu.getWidth();
            popupMenu.showAsDropDown(titleBar, offsetX, 0);
        }
    }

    @Override
    public void onLetterSelected(int index, String content) {
        for (int i = 0; i < musicItems.size(); i++) {
            // This reads the static UpnpSortPopupWindow.currentSortMode, not the per-title preference.
            // The letter is matched against the same field the list was sorted by, so the first
            // hit is the start of that letter's block. If nothing matches, the selection is left
            // unchanged.
            if (UpnpSortPopupWindow.currentSortMode == 0) {
                if (content.equals(IndexHelper.getIndexLetter(musicItems.get(i).getText()))) {
                    musicListView.setSelection(i);
                    break;
                }
            } else if (UpnpSortPopupWindow.currentSortMode == 1) {
                if (content.equals(IndexHelper.getIndexLetter(musicItems.get(i).getInfo()))) {
                    musicListView.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Mode 0 compares only the index letter of getText, and mode 1 only the index letter of
     * getInfo. Any other value leaves the order unchanged. Collections.sort is stable, so items
     * with the same letter keep their previous relative order. For example, "Banana", "Apple",
     * "Avocado" becomes "Apple", "Avocado", "Banana", with Apple still ahead of Avocado.
     */
    public void sortItems(int trigger) {
        if (trigger == 0) {
            if (musicItems != null) {
                Collections.sort(musicItems, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        return IndexHelper.getIndexLetter(((IconifiedText) o1).getText()).compareTo(IndexHelper.getIndexLetter(((IconifiedText) o2).getText()));
                    }
                });
            }
        } else if (trigger == 1) {
            if (musicItems != null && musicItems.size() != 0) {
                Collections.sort(musicItems, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        return IndexHelper.getIndexLetter(((IconifiedText) o1).getInfo()).compareTo(IndexHelper.getIndexLetter(((IconifiedText) o2).getInfo()));
                    }
                });
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openPlayer(position);
    }

    @Override
    public void onSortSelected(int trigger) {
        sortItems(trigger);
        musicAdapter.setData(musicItems);
        musicAdapter.notifyDataSetChanged();
    }

    private int getSortMode() {
        // Reads the default shared preferences through the app-wide context, with the folder title
        // as key. A folder with no saved value uses mode 0.
        return PreferenceManager.getDefaultSharedPreferences(AppGlobals.mContext).getInt(title, 0);
    }

    @Override
    public void onProgress(int what, int arg2) {
    }

    @Override
    public void onIndexChanged(int currentPosition) {
        Log.e(TAG,"updata currentpositon  is " +currentPosition);
        // Updates only the highlighted index; the name arrives separately through onTitle.
        musicControl.setCurrentPosition(currentPosition);
    }

    @Override
    public void onTitle(final String musicName) {

        Log.e(TAG,"updata music name is " +musicName);
        // A null name is ignored, so the bar keeps the previous title. runOnUiThread ensures the
        // view is changed on the main thread, whichever thread makes the callback.
        if(musicName != null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    musicControl.setMusicName(musicName);
                }
            });

        }
    }


}
