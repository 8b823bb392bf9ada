/*
 * Lists the music files stored on the TV, fetched through TvApiProxy, and lets the user play,
 * multi-select and delete them. Tapping a row sends a play request and opens TvMediaActivity. Its
 * result then shows a bottom control bar and marks the playing row. fileInfos, position and the
 * MediaPlaylist singleton are shared by the list, delete, next and packet paths. ConnectionManager
 * packets keep the bar, its play state and the highlighted row in step with the TV. The packet
 * listener is added during initPage and removed in onDestroy.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.TvFileInfo;
import com.braderio.m9ikandian.base.entity.TvFileListModel;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.TvApiProxy;
import com.braderio.m9ikandian.base.remote.TvInfoRemoteSource;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.requst.TvFileOperateReq;
import com.braderio.m9ikandian.model.connect.packet.requst.TvMediaReq;
import com.braderio.m9ikandian.model.connect.packet.response.TvFilePlayQuitResp;
import com.braderio.m9ikandian.module.tv.TvR;
import com.braderio.m9ikandian.module.tv.adapter.PlayingFileListAdapter;
import com.braderio.m9ikandian.module.tv.manager.MediaPlaylist;
import com.braderio.m9ikandian.module.tv.manager.RemoteControlPanel;
import com.braderio.m9ikandian.module.tv.view.TvMediaControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;

/**
 * 电视上的音乐文件
 */

public class TvMusicActivity extends BaseActivity implements View.OnClickListener,
        PacketListener, PlayingFileListAdapter.OnItemActionListener, TvMediaControl.OnNextPlayClickListener {
    private RecyclerView fileList;

    /**
     * One list object, shared with the adapter, MediaPlaylist and the player intent. loadFileList
     * refills it in place rather than replacing it.
     */
    private ArrayList<TvFileInfo> fileInfos = new ArrayList<TvFileInfo>();
    private TextView editButton;
    private TextView cancelButton;
    private TextView selectAllButton;
    private TextView deleteButton;
    private LinearLayout bottomButtons;
    /**
     * Row index mapped to itself. It is created on first use, and its size is the count shown on
     * the delete button.
     */
    private HashMap<Integer, Integer> selectedPositions;
    private RelativeLayout bottomEditLayout;
    private TvMediaControl mediaControl;
    private RemoteControlPanel controllerManager;
    private PlayingFileListAdapter adapter;
    /**
     * Lets the first play packet for a music file locate and highlight its row. Later packets skip
     * that search.
     */
    private boolean firstLoad = true;
    private TextView initContentView;
    private RelativeLayout noFilesLayout;
    /**
     * Set by play packets and cleared by a quit response. It decides whether a delete restarts
     * playback at the file's new index.
     */
    private boolean playing;
    private boolean hasQuit;
    /**
     * Index of the row marked as playing. It also drives next-track stepping and the quit reset.
     */
    private int position;


    @Override
    public int getLayoutResId() {
        return TvR.LayoutRes.activity_tv_image;
    }

    @Override
    public void initPage(@Nullable Bundle bundle) {
        setTitle("音乐");
        initViews();
        initListeners();
    }

    private void initViews() {
        controllerManager = new RemoteControlPanel();
        controllerManager.setUp(this);

        fileList = (RecyclerView) findView(TvR.IdRes.rv_tv_image_activity);
        fileList.setVisibility(View.GONE);
        initContentView = (TextView) findView(TvR.IdRes.tv_init_content);
        noFilesLayout = (RelativeLayout) findView(TvR.IdRes.rl_no_files);
        TextView noFileText = (TextView) findView(TvR.IdRes.tv_no_file);
        noFileText.setText("电视上无音乐");
        ImageView emptyIconImage = (ImageView) findView(TvR.IdRes.iv_no_files);
        emptyIconImage.setImageResource(TvR.IconRes.ic_no_music);
        // The list stays hidden behind the loading text until loadFileList reports a result.
        initContentView.setVisibility(View.VISIBLE);
        fileList.setVisibility(View.GONE);

        editButton = (TextView) findView(TvR.IdRes.tv_edit);
        cancelButton = (TextView) findView(TvR.IdRes.tv_cancel);
        selectAllButton = (TextView) findView(TvR.IdRes.tv_select_all);
        deleteButton = (TextView) findView(TvR.IdRes.tv_delete);
        bottomButtons = (LinearLayout) findView(TvR.IdRes.ll_bottom_button);
        editButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        bottomButtons.setOnClickListener(this);
        bottomEditLayout = (RelativeLayout) findView(TvR.IdRes.rl_bottom_edit);
        bottomEditLayout.setVisibility(View.GONE);

        mediaControl = (TvMediaControl) findView(TvR.IdRes.tv_media_control);
        mediaControl.setVisibility(View.GONE);
        mediaControl.setOnNextPlayClickListener(this);
    }

    private void initListeners() {
        fileList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PlayingFileListAdapter(this);
        fileList.setAdapter(adapter);

        // The empty path is the same argument used to reload after a delete.
        loadFileList("");
        adapter.setOnItemActionListener(this);
        // Paired with removePacketListener in onDestroy.
        ConnectionManager.getInstance().addPacketListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        controllerManager.hidePanel();
    }

    @Override
    protected void onDestroy() {
        ConnectionManager.getInstance().removePacketListener(this);
        controllerManager.dismiss();
        super.onDestroy();
    }

    /**
     * Fetches the music list for the given path. On success it refills fileInfos and switches
     * between the empty layout and the list with its edit bar. A null model leaves the screen
     * unchanged.
     */
    private void loadFileList(String path) {
        TvApiProxy tvApiProxy = new TvApiProxy(TvInfoRemoteSource.getInstance());
        tvApiProxy.getTvFileList(TvFileManagerActivity.TYPE_MUSIC, path, new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                TvFileListModel fileList = (TvFileListModel) response;
                if (fileList != null) {
                    // Clearing and refilling keeps the same list object, so the adapter and
                    // MediaPlaylist see the new contents.
                    fileInfos.clear();
                    fileInfos.addAll(fileList.getFileData());
                    if (fileInfos.size() == 0) {
                        noFilesLayout.setVisibility(View.VISIBLE);
                        initContentView.setVisibility(View.GONE);
                        bottomEditLayout.setVisibility(View.GONE);
                    } else {
                        TvMusicActivity.this.fileList.setVisibility(View.VISIBLE);
                        noFilesLayout.setVisibility(View.GONE);
                        initContentView.setVisibility(View.GONE);
                        adapter.setList(fileInfos);
                        bottomEditLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Any load error shows the same layout as an empty TV folder.
                noFilesLayout.setVisibility(View.VISIBLE);
                initContentView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // The play request goes out before the player screen opens. The player then receives the
        // whole list and the tapped index under the keys it reads.
        TvFileInfo info = fileInfos.get(position);
        TvFileOperateReq req = new TvFileOperateReq();
        req.fileType = info.getFileType();
        req.operateType = 1;
        req.filePath = info.getFilePath();
        ConnectionManager.getInstance().sendPacket(req);
        Intent intent = new Intent(this, TvMediaActivity.class);
        intent.putExtra(TvImageDetailActivity.extraList, fileInfos);
        intent.putExtra(TvImageDetailActivity.extraPosition, position);
        intent.putExtra(TvImageDetailActivity.extraIsMusic, true);
        // The request code is matched in onActivityResult to restore the playing row when the
        // player closes.
        startActivityForResult(intent, TvMediaActivity.REQUEST_CODE_MEDIA);

    }

    @Override
    public void onItemSelected(int position, boolean isSelected) {
        // The item flag decides which rows the delete step removes. The map only tracks the count.
        fileInfos.get(position).selected = isSelected;
        if (selectedPositions == null) {
            selectedPositions = new HashMap<>();
        }
        if (isSelected) {
            selectedPositions.put(position, position);
        } else {
            selectedPositions.remove(position);
        }
        // For example, selecting rows 0 and 3 and then unselecting 3 leaves a size of 1, so the
        // button shows the formatted label with "1". At 0 it falls back to the plain delete text.
        if (selectedPositions.size() != 0) {
            deleteButton.setText(String.format(getString(TvR.StringRes.flie_manager_delete), "" + selectedPositions.size()));
        } else {
            deleteButton.setText(TvR.StringRes.delete);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == TvR.IdRes.tv_edit) {
            // Entering edit mode clears every item flag, so nothing starts out checked.
            editButton.setVisibility(View.GONE);
            deleteButton.setText(TvR.StringRes.delete);
            bottomButtons.setVisibility(View.VISIBLE);
            for (int i = 0; i < fileInfos.size(); i++) {
                fileInfos.get(i).selected = false;
            }
            adapter.setEditMode(true);
            adapter.setList(fileInfos);
        } else if (id == TvR.IdRes.tv_cancel) {
            // Cancel clears both the item flags and the map, so the count and the removal step
            // agree.
            for (int i = 0; i < fileInfos.size(); i++) {
                fileInfos.get(i).selected = false;
            }
            if (selectedPositions != null) {
                selectedPositions.clear();
            }
            adapter.setEditMode(false);
            adapter.setList(fileInfos);
            editButton.setVisibility(View.VISIBLE);
            bottomButtons.setVisibility(View.GONE);
        } else if (id == TvR.IdRes.tv_select_all) {
            if (selectedPositions == null) {
                selectedPositions = new HashMap<>();
            }
            // The map is emptied before refilling, so the count equals the list size. For 4 files,
            // keys 0 to 3 give a label with "4".
            selectedPositions.clear();
            for (int i = 0; i < fileInfos.size(); i++) {
                fileInfos.get(i).selected = true;
                selectedPositions.put(i, i);
            }
            deleteButton.setText(String.format(getString(TvR.StringRes.flie_manager_delete), "" + selectedPositions.size()));
            adapter.setList(fileInfos);
        } else if (id == TvR.IdRes.tv_delete) {
            // Taken before rows are removed: the playlist shares fileInfos, so its index would
            // then name another file.
            TvFileInfo info = MediaPlaylist.getInstance().getCurrentFile();
            // If nothing was ever selected the map is null: no delete request is sent and the
            // screen just leaves edit mode.
            if (selectedPositions != null) {
                JSONArray array = new JSONArray();
                // Paths are gathered by index before any row is removed, while each index still
                // names the chosen file.
                for (Integer key : selectedPositions.keySet()) {
                    array.put(fileInfos.get(key).getFilePath());
                }
                TvFileOperateReq req = new TvFileOperateReq();
                req.operateType = 2;
                req.deletePathArray = array;
                ConnectionManager.getInstance().sendPacket(req);
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // list is being walked.
                for (Iterator<TvFileInfo> iterator = fileInfos.iterator(); iterator.hasNext(); ) {
                    TvFileInfo file = iterator.next();
                    if (file.selected) {
                        iterator.remove();
                    }
                }
                adapter.setList(fileInfos);
                selectedPositions.clear();
            }
            adapter.setEditMode(false);
            editButton.setVisibility(View.VISIBLE);
            bottomButtons.setVisibility(View.GONE);
            // Asks the TV for the list again after the delete request.
            loadFileList("");
            // If the playing music file is no longer in the list, the playlist is left as it was.
            if (info != null && info.getFileType() == 3) {
                // Looks for the playing file by path in the current fileInfos. Its index after
                // removal becomes the new position.
                boolean found = false;
                for (int i = 0; i < fileInfos.size(); i++) {
                    if (info.getFilePath().equals(fileInfos.get(i).getFilePath())) {
                        position = i;
                        found = true;
                        break;
                    }
                }
                if (found) {
                    MediaPlaylist.getInstance().setPlaylist(fileInfos, position);
                    if (playing) {
                        MediaPlaylist.getInstance().playAt(position);
                        adapter.setPlayingState(position, true);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // TvMediaActivity.goBack sets this result code together with an intent carrying both
        // extras. If the quit extra is missing, it defaults to true and nothing is restored.
        if (requestCode == TvMediaActivity.REQUEST_CODE_MEDIA && resultCode == TvMediaActivity.RESULT_CODE_MEDIA) {
            hasQuit = data.getBooleanExtra(TvMediaActivity.EXTRA_HAS_QUIT, true);
            if (!hasQuit) {
                position = data.getIntExtra(TvMediaActivity.EXTRA_RESULT, 0);
                // The index comes from the player and may differ from the tapped row after its
                // previous/next steps. It points into the same fileInfos that was sent.
                mediaControl.setData(fileInfos.get(position));
                mediaControl.setVisibility(View.VISIBLE);
                MediaPlaylist.getInstance().setPlaylist(fileInfos, position);
                adapter.setPlayingState(position, true);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPacket(BasePacket packet) {
        if (packet.getCtrlType() == PacketFactory.REQUST_TV_MEDIA_PLAY) {
            TvMediaReq req = (TvMediaReq) packet;
            // The current file comes from the MediaPlaylist singleton, not from the packet.
            TvFileInfo info = MediaPlaylist.getInstance().getCurrentFile();
            if (info != null) {
                playing = true;
                if (info.getFileType() == 3) {
                    // If no path matches, position keeps its previous value and that row is
                    // highlighted.
                    if (firstLoad) {
                        firstLoad = false;
                        for (int i = 0; i < fileInfos.size(); i++) {
                            if (info.getFilePath().equals(fileInfos.get(i).getFilePath())) {
                                position = i;
                                break;
                            }
                        }
                        adapter.setPlayingState(position, true);
                        adapter.notifyDataSetChanged();
                    }
                    mediaControl.setData(info);
                    mediaControl.setVisibility(View.VISIBLE);
                    // playState 0 shows the bar as playing; any other value shows it as paused.
                    if (req.playState == 0) {
                        mediaControl.setPlaying(true);
                    } else {
                        mediaControl.setPlaying(false);
                    }
                }
            } else {
                // With no current file in the playlist, the bar is hidden and the playlist is
                // cleared.
                mediaControl.setVisibility(View.GONE);
                MediaPlaylist.getInstance().clearPlaylist();
            }
        } else if (packet.getCtrlType() == PacketFactory.RESPONSE_TV_PLAY_QUET) {
            TvFilePlayQuitResp resp = (TvFilePlayQuitResp) packet;
            // A quit hides the bar and unmarks only the row at position.
            hasQuit = true;
            mediaControl.setVisibility(View.GONE);
            adapter.setPlayingState(position, false);
            adapter.notifyItemChanged(position);
            playing = false;
        }
    }

    @Override
    public void onNextClick() {
        // With an empty list, checkPosition would set position to -1 and the get calls below would
        // throw.
        if (fileInfos.isEmpty()) {
            return;
        }
        // Unmarks the old row, steps and wraps the index, then marks the new row and plays that
        // entry through MediaPlaylist. With 5 files at position 4, the next index is 0.
        adapter.setPlayingState(position, false);
        adapter.notifyItemChanged(position);
        position++;
        checkPosition();
        adapter.setPlayingState(position, true);
        adapter.notifyItemChanged(position);
        setTitle(fileInfos.get(position).getFileName());
        MediaPlaylist.getInstance().playAt(position);
        mediaControl.setData(fileInfos.get(position));
    }

    /**
     * Same wrap rule as in TvMediaActivity. With 5 files, -1 becomes 4 and 5 becomes 0.
     */
    private void checkPosition() {
        if (position < 0) {
            position = fileInfos.size() - 1;
        } else if (position >= fileInfos.size()) {
            position = 0;
        }
    }
}
