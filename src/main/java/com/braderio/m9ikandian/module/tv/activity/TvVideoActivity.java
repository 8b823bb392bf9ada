/*
 * Shows the TV's video files in a list, lets the user select and delete them, and reflects
 * playback reported by the TV. The list is fetched asynchronously through TvApiProxy into
 * fileList, which the adapter displays and which is also handed to the shared MediaPlaylist
 * singleton. Tapping a row sends an operate request with type 1 and opens TvMediaActivity. Its
 * result, incoming play packets from ConnectionManager and the next button of TvMediaControl all
 * move the playing index kept in position and update the adapter's playing marker. The packet
 * listener is registered in initData and removed in onDestroy.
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
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.TvApiProxy;
import com.braderio.m9ikandian.base.remote.TvInfoRemoteSource;
import com.braderio.m9ikandian.base.entity.TvFileInfo;
import com.braderio.m9ikandian.base.entity.TvFileListModel;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.requst.TvFileOperateReq;
import com.braderio.m9ikandian.model.connect.packet.requst.TvMediaReq;
import com.braderio.m9ikandian.model.connect.packet.response.TvFilePlayQuitResp;
import com.braderio.m9ikandian.module.tv.TvR;
import com.braderio.m9ikandian.module.tv.adapter.VideoFileListAdapter;
import com.braderio.m9ikandian.module.tv.manager.MediaPlaylist;
import com.braderio.m9ikandian.module.tv.manager.RemoteControlPanel;
import com.braderio.m9ikandian.module.tv.view.TvMediaControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;

/**
 * tv视频界面.
 */
public class TvVideoActivity extends BaseActivity implements
        View.OnClickListener, PacketListener,
        VideoFileListAdapter.OnItemActionListener,
        TvMediaControl.OnNextPlayClickListener {
    private RecyclerView fileListView;
    private VideoFileListAdapter fileAdapter;

    /**
     * editButton enters selection mode; cancel, select-all and delete sit in bottomButtonLayout,
     * which is visible only while selecting.
     */
    private TextView editButton, cancelButton, selectAllButton, deleteButton;
    private LinearLayout bottomButtonLayout;
    private RelativeLayout noFilesLayout;

    /**
     * 电视文件.
     */
    private ArrayList<TvFileInfo> fileList = new ArrayList<>();
    /**
     * 文件选择列表.
     */
    private HashMap<Integer, Integer> selectedPositions;
    /**
     * 底部按钮.
     */
    private RelativeLayout bottomEditLayout;

    /**
     * Created and set up in initViews, hidden on pause and dismissed on destroy.
     */
    private RemoteControlPanel operationDialog;
    private TextView loadingText;

    private TvMediaControl mediaControl;
    /**
     * 当前播放位置.
     */
    private int position;
    /**
     * Set when a video play packet arrives and cleared by the quit response; after a delete it
     * decides whether playback is restarted at the file's new index.
     */
    private boolean mediaPlaying;

    /**
     * True until the first video play packet is handled; only that packet looks up the playing
     * file's row in fileList and marks it, and later packets just refresh the control bar.
     */
    private boolean firstPacketPending = true;

    @Override
    public int getLayoutResId() {
        // The image screen's layout is reused; initViews relabels its empty-state text and icon
        // for video.
        return TvR.LayoutRes.activity_tv_image;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        setTitle("视频");
        // Views are bound first because initData attaches the adapter to fileListView and the load
        // callback toggles these views.
        initViews();
        initData();
    }

    /**
     * 初始化控件.
     */
    private void initViews() {
        operationDialog = new RemoteControlPanel();
        operationDialog.setUp(this);
        fileListView = (RecyclerView) findView(TvR.IdRes.rv_tv_image_activity);
        fileListView.setVisibility(View.GONE);
        loadingText = (TextView) findView(TvR.IdRes.tv_init_content);
        noFilesLayout = (RelativeLayout) findView(TvR.IdRes.rl_no_files);
        ((TextView) findView(TvR.IdRes.tv_no_file)).setText("电视上无视频");
        ((ImageView) findView(TvR.IdRes.iv_no_files)).setImageResource(TvR.IconRes.ic_no_video);
        // Until the load callback returns, only the loading text shows and the list stays hidden.
        loadingText.setVisibility(View.VISIBLE);
        fileListView.setVisibility(View.GONE);
        editButton = (TextView) findView(TvR.IdRes.tv_edit);
        cancelButton = (TextView) findView(TvR.IdRes.tv_cancel);
        selectAllButton = (TextView) findView(TvR.IdRes.tv_select_all);
        deleteButton = (TextView) findView(TvR.IdRes.tv_delete);
        bottomButtonLayout = (LinearLayout) findView(TvR.IdRes.ll_bottom_button);
        editButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        bottomButtonLayout.setOnClickListener(this);
        bottomEditLayout = (RelativeLayout) findView(TvR.IdRes.rl_bottom_edit);
        // Stays hidden until a non-empty list arrives.
        bottomEditLayout.setVisibility(View.GONE);
        mediaControl = (TvMediaControl) findView(TvR.IdRes.tv_media_control);
        // The playback bar stays hidden until a video play packet or a result from TvMediaActivity
        // shows it.
        mediaControl.setVisibility(View.GONE);
        mediaControl.setOnNextPlayClickListener(this);


    }

    /**
     * 数据初始化.
     */
    private void initData() {
        fileListView.setLayoutManager(new LinearLayoutManager(this));
        fileAdapter = new VideoFileListAdapter(this);
        fileListView.setAdapter(fileAdapter);
        // The list is requested with an empty path; its result arrives later in the callback set
        // up in loadFiles.
        loadFiles("");
        fileAdapter.setOnItemActionListener(this);

        // From here on onPacket receives packets from the connection; onDestroy removes this
        // listener.
        ConnectionManager.getInstance().addPacketListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        operationDialog.hidePanel();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before teardown so no packet reaches views of a destroyed screen.
        ConnectionManager.getInstance().removePacketListener(this);
        operationDialog.dismiss();
        super.onDestroy();
    }

    /**
     * 请求电视上的视频文件列表并显示.
     */

    private void loadFiles(String path) {
        // A new proxy is built for each call and asks with the video type constant.
        TvApiProxy tvApiProxy = new TvApiProxy(TvInfoRemoteSource.getInstance());
        tvApiProxy.getTvFileList(TvFileManagerActivity.TYPE_VIDEO, path, new ResultCallback() {
            @Override
            public void onSuccess(final Object o) {
                showFileList((TvFileListModel) o);
            }

            // A null model leaves the screen unchanged, loading text included. The list is
            // replaced rather than appended, so reloading after a delete doesn't duplicate rows;
            // an empty result shows the empty-state layout and hides the edit bar.
            public void showFileList(TvFileListModel model) {
                if (model != null) {
                    fileList.clear();
                    fileList.addAll(model.getFileData());
                    if (fileList.size() == 0) {
                        noFilesLayout.setVisibility(View.VISIBLE);
                        loadingText.setVisibility(View.GONE);
                        bottomEditLayout.setVisibility(View.GONE);
                    } else {
                        fileListView.setVisibility(View.VISIBLE);
                        noFilesLayout.setVisibility(View.GONE);
                        loadingText.setVisibility(View.GONE);
                        bottomEditLayout.setVisibility(View.VISIBLE);
                        // The adapter gets the same fileList instance that the click and selection
                        // handlers index into.
                        fileAdapter.setList(fileList);
                    }

                }
            }

            @Override
            public void onError(final int errorResult, final String errorData) {
                // Any error is shown as the empty state; fileList keeps whatever it held.
                noFilesLayout.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 条目点击回调.
     */
    @Override
    public void onItemClick(int position) {
        TvFileInfo tvFileInfo = fileList.get(position);
        TvFileOperateReq tvItemReq = new TvFileOperateReq();
        tvItemReq.fileType = tvFileInfo.getFileType();
        // operateType 1 is sent for a tap, before TvMediaActivity opens with the whole list and
        // the tapped index.
        tvItemReq.operateType = 1;
        tvItemReq.filePath = tvFileInfo.getFilePath();
        ConnectionManager.getInstance().sendPacket(tvItemReq);

        Intent intent = new Intent(TvVideoActivity.this, TvMediaActivity.class);
        intent.putExtra(TvImageDetailActivity.extraList, fileList);
        intent.putExtra(TvImageDetailActivity.extraPosition, position);
        intent.putExtra(TvImageDetailActivity.extraIsMusic, false);
        // The result comes back in onActivityResult under REQUEST_CODE_MEDIA.
        startActivityForResult(intent, TvMediaActivity.REQUEST_CODE_MEDIA);
    }

    /**
     * 条目选中回调.
     */
    @Override
    public void onItemSelected(int position, boolean selected) {
        TvFileInfo tvInfo = fileList.get(position);
        // The flag lives on the TvFileInfo itself, and the delete step reads it to drop rows; the
        // position map is what builds the path list sent to the TV.
        tvInfo.selected = selected;
        if (selectedPositions == null) {
            selectedPositions = new HashMap<>();
        }
        if (selected) {
            // Key and value are both the row index, so selecting the same row twice still counts
            // once.
            selectedPositions.put(position, position);
        } else {
            selectedPositions.remove(position);
        }
        if (selectedPositions.size() != 0) {
            // With three rows selected, for example, the string resource is formatted with "3" to
            // label the delete button.
            deleteButton.setText(String.format(getString(TvR.StringRes.flie_manager_delete), "" + selectedPositions.size()));
        } else {
            deleteButton.setText(TvR.StringRes.delete);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == TvR.IdRes.tv_edit) {//编辑
            editButton.setVisibility(View.GONE);
            deleteButton.setText(TvR.StringRes.delete);
            bottomButtonLayout.setVisibility(View.VISIBLE);
            // Every selection flag is cleared on entering edit mode so rows from an earlier
            // session don't start checked.
            for (int i = 0; i < fileList.size(); i++) {
                TvFileInfo fileInfo = fileList.get(i);
                fileInfo.selected = false;
            }
            fileAdapter.setEditMode(true);
            fileAdapter.setList(fileList);
        } else if (vId == TvR.IdRes.tv_cancel) {//取消
            for (int i = 0; i < fileList.size(); i++) {
                TvFileInfo fileInfo = fileList.get(i);
                fileInfo.selected = false;
            }
            if (selectedPositions != null) {
                selectedPositions.clear();
            }
            fileAdapter.setEditMode(false);
            fileAdapter.setList(fileList);
            editButton.setVisibility(View.VISIBLE);
            bottomButtonLayout.setVisibility(View.GONE);
        } else if (vId == TvR.IdRes.tv_select_all) {//全选
            if (selectedPositions == null) {
                selectedPositions = new HashMap<>();
            }
            // Cleared first so the count equals the list size: 5 rows give 5 entries and a label
            // showing 5.
            selectedPositions.clear();
            for (int i = 0; i < fileList.size(); i++) {
                TvFileInfo fileInfo = fileList.get(i);
                fileInfo.selected = true;
                selectedPositions.put(i, i);
            }
            deleteButton.setText(String.format(getString(TvR.StringRes.flie_manager_delete), "" + selectedPositions.size()));
            fileAdapter.setList(fileList);
        } else if (vId == TvR.IdRes.tv_delete) {
            // Taken before rows are removed: the playlist shares fileList, so its index would
            // then name another file.
            TvFileInfo currentFile = MediaPlaylist.getInstance().getCurrentFile();
            // With no selection ever made nothing is sent, but the screen still leaves edit mode
            // and reloads.
            if (selectedPositions != null) {
                org.json.JSONArray jsonArray = new org.json.JSONArray();
                Set<Integer> indexSet = selectedPositions.keySet();
                for (Integer positions : indexSet) {
                    // Paths are read before any row is removed, since the map keys are indices
                    // into the current list.
                    String filePath = fileList.get(positions).getFilePath();
                    jsonArray.put(filePath);
                }
                TvFileOperateReq fileReq = new TvFileOperateReq();
                // operateType 2 carries the deletion as a JSON array of file paths.
                fileReq.operateType = 2;
                fileReq.deletePathArray = jsonArray;
                ConnectionManager.getInstance().sendPacket(fileReq);
                // Removing through the iterator avoids a ConcurrentModificationException; later
                // rows shift down, which is why paths were collected first.
                Iterator<TvFileInfo> listIterator = fileList.iterator();
                while (listIterator.hasNext()) {
                    if (listIterator.next().selected) {
                        listIterator.remove();
                    }
                }
                fileAdapter.setList(fileList);
                selectedPositions.clear();
            }
            fileAdapter.setEditMode(false);
            editButton.setVisibility(View.VISIBLE);
            // A fresh list is requested; the search below works on fileList as trimmed above.
            loadFiles("");
            bottomButtonLayout.setVisibility(View.GONE);
            // Only a video (file type 2) is re-located, by path: if rows 0 and 1 were deleted, a
            // file playing at index 3 is found at 1.
            if (currentFile != null && currentFile.getFileType() == 2) {
                boolean found = false;
                for (int i = 0; i < fileList.size(); i++) {
                    if (currentFile.getFilePath().equals(fileList.get(i).getFilePath())) {
                        this.position = i;
                        found = true;
                        break;
                    }
                }
                if (found) {
                    // The playlist is reset to the trimmed list so its index names the same file
                    // again; playback restarts there only if a video was playing.
                    MediaPlaylist.getInstance().setPlaylist(fileList, this.position);
                    if (mediaPlaying) {
                        MediaPlaylist.getInstance().playAt(this.position);
                        fileAdapter.setPlayingState(this.position, true);
                        fileAdapter.notifyDataSetChanged();
                    }
                }
            }

        }
    }


    @Override
    public void onPacket(BasePacket pkt) {
        // Play packets report the TV's current state; the file comes from MediaPlaylist, and only
        // file type 2 updates this screen.
        if (pkt.getCtrlType() == PacketFactory.REQUST_TV_MEDIA_PLAY) {
            TvMediaReq mediaReq = (TvMediaReq) pkt;
            TvFileInfo currentFile = MediaPlaylist.getInstance().getCurrentFile();
            if (currentFile != null) {
                if (currentFile.getFileType() == 2) {
                    mediaPlaying = true;
                    if (firstPacketPending) {
                        firstPacketPending = false;
                        for (int i = 0; i < fileList.size(); i++) {
                            if (currentFile.getFilePath().equals(fileList.get(i).getFilePath())) {
                                this.position = i;
                                break;
                            }
                        }
                        fileAdapter.setPlayingState(this.position, true);
                        fileAdapter.notifyDataSetChanged();
                    }
                    mediaControl.setData(currentFile);
                    mediaControl.setVisibility(View.VISIBLE);
                    // playState 0 is shown as playing, any other value as paused.
                    if (mediaReq.playState == 0) {
                        mediaControl.setPlaying(true);
                    } else {
                        mediaControl.setPlaying(false);
                    }
                }
            } else {
                // With no current file there is nothing to control, so the bar is hidden and the
                // playlist emptied.
                mediaControl.setVisibility(View.GONE);
                MediaPlaylist.getInstance().clearPlaylist();
            }

        } else if (pkt.getCtrlType() == PacketFactory.RESPONSE_TV_PLAY_QUET) {
            TvFilePlayQuitResp quitResp = (TvFilePlayQuitResp) pkt;
            mediaControl.setVisibility(View.GONE);
            // The marker is cleared at position, the last index this screen tracked.
            fileAdapter.setPlayingState(position, false);
            fileAdapter.notifyItemChanged(position);
            mediaPlaying = false;
        }
    }


    @Override
    public void onNextClick() {
        // Without this guard checkPosition would wrap to 0 and fileList.get(0) would throw on an
        // empty list.
        if (fileList.isEmpty()) {
            return;
        }
        fileAdapter.setPlayingState(position, false);
        fileAdapter.notifyItemChanged(position);
        // Wraps at the end: with 4 files, position 3 becomes 4 and checkPosition turns it into 0.
        position++;
        checkPosition();
        fileAdapter.setPlayingState(position, true);
        fileAdapter.notifyItemChanged(position);
        setTitle(fileList.get(position).getFileName());
        MediaPlaylist.getInstance().playAt(position);
        mediaControl.setData(fileList.get(position));
    }

    /**
     * 判断位置是否过界.
     */
    private void checkPosition() {
        // Keeps position in 0..size-1 for a non-empty list; a negative index wraps to the last
        // row.
        if (position < 0) {
            position = fileList.size() - 1;
        } else if (position >= fileList.size()) {
            position = 0;
        }
    }

    /**
     * 监听页面回调.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TvMediaActivity.REQUEST_CODE_MEDIA && resultCode == TvMediaActivity.RESULT_CODE_MEDIA) {
            // A missing extra counts as quit, so nothing is restored unless the media screen
            // reports that playback continues.
            boolean hasQuit = data.getBooleanExtra(TvMediaActivity.EXTRA_HAS_QUIT, true);
            if (!hasQuit) {
                // The returned index, 0 by default, is read as an index into this screen's
                // fileList and re-seeds the playlist, the control bar and the playing marker.
                position = data.getIntExtra(TvMediaActivity.EXTRA_RESULT, 0);
                mediaControl.setData(fileList.get(position));
                mediaControl.setVisibility(View.VISIBLE);
                MediaPlaylist.getInstance().setPlaylist(fileList, position);
                fileAdapter.setPlayingState(position, true);
                fileAdapter.notifyDataSetChanged();
            }
        }
    }
}
