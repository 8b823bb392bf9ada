/*
 * Lists the installation packages stored on the connected TV and lets the user open one or delete
 * several. The list arrives through TvApiProxy.getTvFileList and is kept in fileList, which the
 * adapter renders and whose per-item selected flags back edit mode. Opening and deleting are sent
 * as TvFileOperateReq packets over ConnectionManager. sentOperateType remembers which kind of
 * request went last, so onPacket reacts only to the reply to an open request. The activity
 * registers as a packet listener in initData and unregisters in onDestroy.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.entity.TvFileInfo;
import com.braderio.m9ikandian.base.entity.TvFileListModel;
import com.braderio.m9ikandian.base.proxy.TvApiProxy;
import com.braderio.m9ikandian.base.remote.TvInfoRemoteSource;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.channel.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.packet.requst.TvFileOperateReq;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.adapter.FileListAdapter;
import com.braderio.m9ikandian.module.tv.manager.RemoteControlPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class TvApkActivity extends BaseActivity implements View.OnClickListener, PacketListener,
        FileListAdapter.FileSelectListener{

    /**
     * Panel set up against this activity; it is hidden on pause and dismissed on destroy.
     */
    private RemoteControlPanel progressDialog;
    private RecyclerView recyclerView;
    private FileListAdapter adapter;
    /**
     * Working copy of the TV's package list. Every successful load refills it in place, so the
     * adapter and the selection code always index into the same list object.
     */
    private List<TvFileInfo> fileList =new ArrayList<>();

    private TextView editButton;
    private TextView cancelButton;
    private TextView selectAllButton;
    private TextView deleteButton;
    private LinearLayout bottomButtonLayout;
    /**
     * Selected rows used as a set, with key and value both the position. It is created lazily on
     * the first selection or select-all, so it can be null until then.
     */
    private HashMap<Integer, Integer> selectedPositions;
    private RelativeLayout noFilesLayout;
    private TextView initContentView;
    private RelativeLayout bottomEditLayout;
    /**
     * Set to 1 after an open request from onItemClick and to 2 after a delete. onPacket reads it
     * to decide whether a successful reply should move to the control screen.
     */
    private int sentOperateType;

    @Override
    public int getLayoutResId() {
        // The image-list layout is reused; initViews swaps the empty-state text and icon for
        // package ones.
        return R.layout.activity_tv_image;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        setTitle("安装包");
        initViews();
        initData();
    }

    private void initViews() {
        progressDialog = new RemoteControlPanel();
        progressDialog.setUp(this);
        recyclerView = (RecyclerView) findView(R.id.rv_tv_image_activity);
        recyclerView.setVisibility(View.GONE);
        initContentView = (TextView) findView(R.id.tv_init_content);
        noFilesLayout = (RelativeLayout) findView(R.id.rl_no_files);
        ((TextView) findView(R.id.tv_no_file)).setText("电视上无安装包");
        ((ImageView) findView(R.id.iv_no_files)).setImageResource(R.drawable.ic_tv_no_apk);
        // Until the first load answers, only the loading text shows; updateFileList or onError
        // replaces it.
        initContentView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        editButton = (TextView) findView(R.id.tv_edit);
        cancelButton = (TextView) findView(R.id.tv_cancel);
        selectAllButton = (TextView) findView(R.id.tv_select_all);
        deleteButton = (TextView) findView(R.id.tv_delete);
        bottomButtonLayout = (LinearLayout) findView(R.id.ll_bottom_button);

        editButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        bottomButtonLayout.setOnClickListener(this);
        bottomEditLayout = (RelativeLayout) findView(R.id.rl_bottom_edit);
        // The edit bar stays hidden until a non-empty list has loaded.
        bottomEditLayout.setVisibility(View.GONE);
    }

    private void initData(){
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FileListAdapter(this);
        recyclerView.setAdapter(adapter);
        // Loads with an empty path; the same call runs again after each delete to resync with the
        // TV.
        loadFileList("");
        adapter.setListener(this);
        // Paired with removePacketListener in onDestroy.
        ConnectionManager.getInstance().addPacketListener(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        progressDialog.hidePanel();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the panel is dismissed and the activity is torn down.
        ConnectionManager.getInstance().removePacketListener(this);
        progressDialog.dismiss();
        super.onDestroy();
    }

    private void loadFileList(String filePath) {
        new TvApiProxy(TvInfoRemoteSource.getInstance()).getTvFileList(TvFileManagerActivity.TYPE_APK,
                filePath, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                updateFileList((TvFileListModel) object);
            }

            public void updateFileList(TvFileListModel fileListModel) {
                // A null model is ignored, so the current views stay as they were.
                if (fileListModel != null) {
                    // Clearing and then adding keeps the same list object that the adapter and the
                    // selection positions refer to.
                    fileList.clear();
                    fileList.addAll(fileListModel.getFileData());
                    // On an empty result the empty state shows and the edit bar is hidden, so edit
                    // mode cannot start with no rows. The list view's visibility is not changed
                    // here.
                    if (fileList.size() == 0){
                        noFilesLayout.setVisibility(View.VISIBLE);
                        initContentView.setVisibility(View.GONE);
                        bottomEditLayout.setVisibility(View.GONE);
                    }else {
                        recyclerView.setVisibility(View.VISIBLE);
                        noFilesLayout.setVisibility(View.GONE);
                        initContentView.setVisibility(View.GONE);
                        adapter.setList(fileList);
                        bottomEditLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                // On failure the empty state replaces the loading text; the list view and edit bar
                // keep their current visibility.
                noFilesLayout.setVisibility(View.VISIBLE);
                initContentView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // Ignores positions outside the list, e.g. position 5 after a reload shrank the list to 3
        // items.
        if (position < 0 || position >= fileList.size()) {
            return;
        }
        TvFileInfo file = fileList.get(position);
        TvFileOperateReq req = new TvFileOperateReq();
        req.fileType = file.getFileType();
        // Operate type 1 is the open request. It is recorded in sentOperateType so its reply can
        // be told apart from a delete reply.
        req.operateType = 1;
        req.filePath = file.getFilePath();
        sentOperateType = 1;
        ConnectionManager.getInstance().sendPacket(req);
    }

    @Override
    public void onSelectChanged(int position, boolean isCheck){
        // The per-item flag is what the delete step later uses to drop rows locally; the map only
        // counts the selection for the button label.
        fileList.get(position).selected = isCheck;
        if(selectedPositions == null){
            selectedPositions = new HashMap<>();
        }
        if(isCheck){
            selectedPositions.put(position, position);
        }else {
            selectedPositions.remove(position);
        }
        // The button label carries the count. For example, selecting rows 0 and 2 gives size 2, so
        // the formatted string receives "2"; at zero the label returns to the plain delete text.
        if(selectedPositions.size() != 0){
            deleteButton.setText(String.format(getString(R.string.flie_manager_delete), selectedPositions.size()+""));
        }else {
            deleteButton.setText(R.string.delete);
        }
    }

    @Override
    public void onPacket(BasePacket data) {
        // 73: result of a file operation request
        if(data.getCtrlType() == PacketFactory.REQUST_TV_FILE_OPERATE){
            TvFileOperateReq resp = (TvFileOperateReq) data;
            // Only a success (result 0) for an open request leads to the control screen; delete
            // replies are not acted on here.
            if(resp.operateResult == 0 && sentOperateType == 1) {
                ARouter.getInstance().build("/module_control/control").navigation();
            }
        }
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Edit mode starts from a clean selection: every flag is cleared and the label reset
        // before the adapter redraws in edit mode.
        if(id == R.id.tv_edit){
            editButton.setVisibility(View.GONE);
            deleteButton.setText(R.string.delete);
            bottomButtonLayout.setVisibility(View.VISIBLE);
            for(int i = 0; i < fileList.size(); i++){
                fileList.get(i).selected = false;
            }
            adapter.setEditMode(true);
            adapter.setList(fileList);
        }else if(id == R.id.tv_cancel){
            for(int i = 0; i < fileList.size(); i++){
                fileList.get(i).selected = false;
            }
             if(selectedPositions != null){
                 selectedPositions.clear();
             }
            adapter.setEditMode(false);
            adapter.setList(fileList);
            editButton.setVisibility(View.VISIBLE);
            bottomButtonLayout.setVisibility(View.GONE);
        }else if(id == R.id.tv_select_all){
            if(selectedPositions == null){
                selectedPositions = new HashMap<>();
            }
            // The map is rebuilt from scratch so the count equals the list size. For example, 4
            // files give keys 0 to 3 and a label count of 4.
            selectedPositions.clear();
            for(int i = 0; i < fileList.size(); i++){
                fileList.get(i).selected = true;
                selectedPositions.put(i, i);
            }
            deleteButton.setText(String.format(getString(R.string.flie_manager_delete), selectedPositions.size()+""));
            adapter.setList(fileList);
        }else if(id == R.id.tv_delete){
            // If no selection was ever made the map is null and nothing is sent. Edit mode is
            // still closed and the list reloaded below.
            if(selectedPositions != null) {
                JSONArray deletePathArray = new JSONArray();
                // HashMap key order is not position order, so the path array may list the files in
                // any order.
                for (Integer pos : selectedPositions.keySet()) {
                    TvFileInfo selFile = fileList.get(pos);
                    deletePathArray.put(selFile.getFilePath());
                }
                TvFileOperateReq req = new TvFileOperateReq();
                // Operate type 2 is delete, and it carries every selected path in a single packet.
                req.operateType = 2;
                req.deletePathArray = deletePathArray;
                sentOperateType = 2;
                ConnectionManager.getInstance().sendPacket(req);

                // Selected rows are removed locally by their flags right away, so the screen
                // updates before the reload below answers.
                Iterator<TvFileInfo> iterator = fileList.iterator();
                while (iterator.hasNext()) {
                    TvFileInfo current = iterator.next();
                    if (current.selected) {
                        iterator.remove();
                    }
                }
                adapter.setList(fileList);
                // Positions no longer match rows once rows are removed, so the map is emptied.
                selectedPositions.clear();
            }
            adapter.setEditMode(false);
            editButton.setVisibility(View.VISIBLE);
            // Reloads so the local list is replaced by the TV's actual list.
            loadFileList("");
            bottomButtonLayout.setVisibility(View.GONE);
        }
    }

}
