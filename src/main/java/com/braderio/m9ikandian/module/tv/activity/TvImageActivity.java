/*
 * Lists the TV's images in a four-column grid and lets the user open one or select several and
 * delete them. loadFiles asks TvApiProxy for image-type files under a path, then swaps the loading
 * text for either the grid or the empty layout. Tapping an image sends a TvFileOperateReq with
 * operateType 1 for that file and opens TvImageDetailActivity on the same list and position. In
 * edit mode a selection is kept in two places at once: the selected flag on each TvFileInfo and
 * the position keys of selectedMap. onClick and onItemSelected keep the two in step, and delete
 * relies on both.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.braderio.m9ikandian.model.connect.packet.requst.TvFileOperateReq;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.adapter.ImageAdapter;
import com.braderio.m9ikandian.module.tv.manager.RemoteControlPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;

/**
 * 图片主界面
 */
public class TvImageActivity extends BaseActivity implements View.OnClickListener, ImageAdapter.ImageItemListener {
    private RecyclerView recyclerView;
    private TextView tvEdit;
    private TextView tvCancel;
    private TextView tvSelectAll;
    private TextView tvDelete;
    private LinearLayout llBottomButton;
    /**
     * Keys and values are both grid positions of selected files, and the map's size is the count
     * shown on the delete button. It is created lazily, so it stays null until the first selection
     * or select-all.
     */
    private HashMap<Integer, Integer> selectedMap;
    private RelativeLayout rlBottomEdit;
    private RemoteControlPanel operatePopup;
    private TextView tvInitContent;
    private RelativeLayout rlNoFiles;
    private ImageAdapter imageAdapter;
    /**
     * Shared with the adapter through setData and passed whole to the detail screen; each
     * successful load clears and refills it.
     */
    private ArrayList<TvFileInfo> fileList = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_tv_image;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        setTitle("图片");
        initViews();
        initRecyclerView();
    }


    private void initViews() {
        operatePopup = new RemoteControlPanel();
        operatePopup.setUp(this);
        recyclerView = (RecyclerView) findView(R.id.rv_tv_image_activity);
        recyclerView.setVisibility(View.GONE);
        tvInitContent = (TextView) findView(R.id.tv_init_content);
        rlNoFiles = (RelativeLayout) findView(R.id.rl_no_files);
        tvInitContent.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        tvEdit = (TextView) findView(R.id.tv_edit);
        tvCancel = (TextView) findView(R.id.tv_cancel);
        tvSelectAll = (TextView) findView(R.id.tv_select_all);
        tvDelete = (TextView) findView(R.id.tv_delete);
        llBottomButton = (LinearLayout) findView(R.id.ll_bottom_button);
        tvEdit.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvSelectAll.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        llBottomButton.setOnClickListener(this);
        rlBottomEdit = (RelativeLayout) findView(R.id.rl_bottom_edit);
        rlBottomEdit.setVisibility(View.GONE);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        imageAdapter = new ImageAdapter(this);
        recyclerView.setAdapter(imageAdapter);
        // Every load from this screen passes an empty path, both here and after a delete.
        loadFiles("");
        imageAdapter.setItemListener(this);
    }

    private void loadFiles(String path) {
        TvApiProxy tvApiProxy = new TvApiProxy(TvInfoRemoteSource.getInstance());
        tvApiProxy.getTvFileList(TvFileManagerActivity.TYPE_IMAGE, path, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                updateFileList((TvFileListModel) object);
            }

            // A null model is ignored, leaving the current views as they are. Zero files shows the
            // empty layout and hides the edit bar; otherwise the grid is shown and filled, and the
            // edit bar appears.
            public void updateFileList(TvFileListModel object) {
                if (object != null) {
                    fileList.clear();
                    fileList.addAll(object.getFileData());
                    if (fileList.size() == 0) { //图片数量为0才显示暂无图片
                        rlNoFiles.setVisibility(View.VISIBLE);
                        tvInitContent.setVisibility(View.GONE);
                        rlBottomEdit.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        rlNoFiles.setVisibility(View.GONE);
                        tvInitContent.setVisibility(View.GONE);
                        imageAdapter.setData(fileList);
                        rlBottomEdit.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) { //加载出错误
                // On failure the empty layout replaces the loading text, and the grid and edit bar
                // keep whatever visibility they already had.
                rlNoFiles.setVisibility(View.VISIBLE);
                tvInitContent.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(int pos) { //当在某张图片点击跳到图片预览界面
        // pos must be a valid index into fileList. The request goes out before the detail screen
        // starts, so this sends the open request for the first image shown there.
        TvFileInfo fileInfo = fileList.get(pos);
        TvFileOperateReq req = new TvFileOperateReq();
        req.fileType = fileInfo.getFileType();
        req.operateType = 1;
        req.filePath = fileInfo.getFilePath();
        ConnectionManager.getInstance().sendPacket(req);
        Intent intent = new Intent(this, TvImageDetailActivity.class);
        intent.putExtra(TvImageDetailActivity.extraList, fileList);
        intent.putExtra(TvImageDetailActivity.extraPosition, pos);
        startActivity(intent);
    }

    @Override
    public void onItemSelected(int pos, boolean isSelected) { //选取状态变化
        // Updates the flag and the map together. Putting an existing position again, or removing
        // one that is absent, leaves the size unchanged. For example, selecting positions 0 and 3
        // gives a size of 2, so the button shows the delete format filled with 2; deselecting both
        // restores the plain delete label.
        fileList.get(pos).selected = isSelected;
        if (selectedMap == null) {
            selectedMap = new HashMap<>();
        }
        if (isSelected) {
            selectedMap.put(pos, pos);
        } else {
            selectedMap.remove(pos);
        }
        int selectedCount = selectedMap.size();
        if (selectedCount != 0) {
            tvDelete.setText(String.format(getString(R.string.flie_manager_delete), selectedCount + ""));
        } else {
            tvDelete.setText(R.string.delete);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_edit) { //选择编辑
            // Entering edit mode clears every flag, so the grid redraws with nothing checked and
            // the button label starts without a count.
            tvEdit.setVisibility(View.GONE);
            tvDelete.setText(R.string.delete);
            llBottomButton.setVisibility(View.VISIBLE);
            for (int i = 0; i < fileList.size(); i++) {
                fileList.get(i).selected = false;
            }
            imageAdapter.setSelectMode(true);
            imageAdapter.setData(fileList);
        } else if (viewId == R.id.tv_cancel) {  //取消
            for (int i = 0; i < fileList.size(); i++) {
                fileList.get(i).selected = false;
            }
            if (selectedMap != null) {
                selectedMap.clear();
            }
            imageAdapter.setSelectMode(false);
            imageAdapter.setData(fileList);
            tvEdit.setVisibility(View.VISIBLE);
            llBottomButton.setVisibility(View.GONE);
        } else if (viewId == R.id.tv_select_all) { //全选
            if (selectedMap == null) {
                selectedMap = new HashMap<>();
            }
            // Cleared first so that positions left from an earlier selection are replaced. With 5
            // files the keys become 0 to 4 and the label shows 5.
            selectedMap.clear();
            for (int i = 0; i < fileList.size(); i++) {
                fileList.get(i).selected = true;
                selectedMap.put(i, i);
            }
            tvDelete.setText(String.format(getString(R.string.flie_manager_delete), selectedMap.size() + ""));
            imageAdapter.setData(fileList);
        } else if (viewId == R.id.tv_delete) {  //删除
            if (selectedMap != null) {
                // Paths are collected from the selectedMap positions before any item is removed,
                // because removal shifts positions and the keys would then point at other files.
                // The request uses operateType 2 and carries those paths as a JSON array.
                JSONArray jsonArray = new JSONArray();
                Set<Integer> keySet = selectedMap.keySet();
                for (Integer integer : keySet) {
                    jsonArray.put(fileList.get(integer).getFilePath());
                }
                TvFileOperateReq req = new TvFileOperateReq();
                req.operateType = 2;
                req.deletePathArray = jsonArray;
                ConnectionManager.getInstance().sendPacket(req);
                // Local removal goes by each item's selected flag and uses the iterator, so items
                // can be dropped during the loop without a ConcurrentModificationException.
                Iterator<TvFileInfo> iterator = fileList.iterator();
                while (iterator.hasNext()) {
                    TvFileInfo fileInfo = iterator.next();
                    if (fileInfo.selected) {
                        iterator.remove();
                    }
                }
                imageAdapter.setData(fileList);
                selectedMap.clear();
            }
            // These steps run even when selectedMap is null, so pressing delete with nothing
            // selected just leaves edit mode and reloads the list.
            imageAdapter.setSelectMode(false);
            loadFiles("");
            tvEdit.setVisibility(View.VISIBLE);
            llBottomButton.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the remote control panel each time the screen leaves the foreground; onDestroy
        // dismisses it.
        operatePopup.hidePanel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        operatePopup.dismiss();
    }
}
