/*
 * Shows one directory level of a TV's file list, fetched through TvApiProxy for the path and file
 * type passed in the launching Intent, and lets the user open entries or delete several at once.
 * Tapping an entry of type 6 opens another instance of this activity one level deeper, while
 * tapping any other entry sends a TvFileOperateReq to the TV over ConnectionManager and remembers
 * its position. Edit mode keeps each TvFileInfo.selected flag and the selectedPositions map in
 * step, and deleting sends the selected paths in one request, prunes the local list and reloads
 * from the TV. Packets are checked in onPacket against the remembered position, and a zero result
 * for a type 4 entry navigates to the control route.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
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
import com.braderio.m9ikandian.module.tv.TvR;
import com.braderio.m9ikandian.module.tv.adapter.FileListAdapter2;
import com.braderio.m9ikandian.module.tv.manager.RemoteControlPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * Acts as its own click, packet and adapter-row listener, so all three callbacks share fileList,
 * selectedPositions and currentPosition on the one instance.
 */
public class TvFileListActivity extends BaseActivity implements View.OnClickListener, PacketListener, FileListAdapter2.OnItemActionListener {
    //key标识
    public static String KEY_TITLE = "title";
    /**
     * These extras are read in initPage and written both by TvFileManagerActivity and by
     * onItemClick here, so a nested folder inherits its parent's fileType.
     */
    public static String KEY_PATH = "path";
    public static String KEY_TYPE = "type";

    /*******************选择栏*************************/
    private RecyclerView recyclerView;
    private TextView editButton;
    private TextView cancelButton;
    private TextView selectAllButton;
    private TextView deleteButton;
    private LinearLayout bottomButtonLayout;
    /**
     * Keys are indices into fileList at the moment of selection, and each value repeats its key;
     * the map is created lazily on first selection, which is why callers check it for null.
     */
    private HashMap<Integer, Integer> selectedPositions;
    private RelativeLayout bottomEditLayout;
    private List<TvFileInfo> fileList;
    private RemoteControlPanel dialogManager;
    private String path;
    private TextView initContentView;
    private RelativeLayout showLayout;//显示布局
    private RelativeLayout noFilesLayout;//无文件布局
    private FileListAdapter2 fileAdapter; //adapter
    private TextView pathText;
    private int fileType;
    /**
     * Integer.MAX_VALUE means no item has been clicked since the last delete. It always fails the bounds check in
     * onPacket.
     */
    private int currentPosition = Integer.MAX_VALUE;

    /**
     * fileList is created before initPage runs and is never reassigned; each load clears and
     * refills this same instance, so the adapter, the selection map and currentPosition all index
     * one list.
     */
    public TvFileListActivity() {
        fileList = new ArrayList<>();
    }

    @Override
    public int getLayoutResId() {
        return TvR.LayoutRes.activity_file_list;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        //获取数据
        String title = getIntent().getStringExtra(KEY_TITLE);
        path = getIntent().getStringExtra(KEY_PATH);
        fileType = getIntent().getIntExtra(KEY_TYPE, TvFileManagerActivity.TYPE_ALL);
        // Without a path extra, as when opened for a whole category, an empty path is used so
        // loadFiles and the TextUtils check in loadData get a non-null value.
        if (path == null) path = "";
        if (title == null) title = "全部文件";
        // Titles longer than six characters are cut, so a nine-character folder name keeps its
        // first six characters followed by "..."; six or fewer are shown unchanged.
        title = title.length() > 6 ? title.substring(0, 6) + "..." : title;
        //设置界面
        setTitle(title);
        initViews();
        loadData();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        dialogManager = new RemoteControlPanel();
        dialogManager.setUp(this);
        recyclerView = (RecyclerView) findView(TvR.IdRes.rv_tv_flie_list);
        initContentView = (TextView) findView(TvR.IdRes.tv_init_content);
        showLayout = (RelativeLayout) findView(TvR.IdRes.rl_show);
        // The loading text shows and the list container stays hidden until handleFileList receives
        // a non-empty result.
        initContentView.setVisibility(View.VISIBLE);
        showLayout.setVisibility(View.GONE);
        noFilesLayout = (RelativeLayout) findView(TvR.IdRes.rl_no_files);
        //编辑状态监控
        pathText = (TextView) findView(TvR.IdRes.tv_all_path);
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
        //底部编辑布局
        bottomEditLayout = (RelativeLayout) findView(TvR.IdRes.rl_bottom_edit);
        // The edit bar stays hidden until a load returns at least one file, so edit mode cannot be
        // entered on an empty list.
        bottomEditLayout.setVisibility(View.GONE);
    }

    /**
     * 视图交互
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == TvR.IdRes.tv_edit) {//编辑状态
            editButton.setVisibility(View.GONE);
            deleteButton.setText(TvR.StringRes.delete);
            bottomButtonLayout.setVisibility(View.VISIBLE);
            // Every flag is cleared so entering edit mode starts with no rows checked.
            for (int i = 0; i < fileList.size(); i++) {
                TvFileInfo pathInfo = fileList.get(i);
                pathInfo.selected = false;
            }
            fileAdapter.setEditMode(true);
            fileAdapter.setList(fileList);
        } else if (id == TvR.IdRes.tv_cancel) {//取消状态
            //初始化数据
            for (int i = 0; i < fileList.size(); i++) {
                TvFileInfo pathInfo = fileList.get(i);
                pathInfo.selected = false;
            }
            // The map may still be null if no row was ever selected.
            if (selectedPositions != null) selectedPositions.clear();
            fileAdapter.setEditMode(false);
            fileAdapter.setList(fileList);
            editButton.setVisibility(View.VISIBLE);
            bottomButtonLayout.setVisibility(View.GONE);
        } else if (id == TvR.IdRes.tv_select_all) {//全选
            if (selectedPositions == null) {
                selectedPositions = new HashMap<Integer, Integer>();
            }
            // Rebuilt from scratch so earlier partial selections leave no stale keys; with 5 files
            // the keys are 0 to 4 and the label shows 5.
            selectedPositions.clear();
            for (int i = 0; i < fileList.size(); i++) {
                TvFileInfo pathInfo = fileList.get(i);
                pathInfo.selected = true;
                selectedPositions.put(i, i);
            }
            deleteButton.setText(String.format(getString(TvR.StringRes.flie_manager_delete), "" + selectedPositions.size()));
            fileAdapter.setList(fileList);
        } else if (id == TvR.IdRes.tv_delete) {//删除
            if (selectedPositions != null) {
                TvFileOperateReq request = new TvFileOperateReq();
                request.operateType = 2;
                JSONArray array = new JSONArray();
                // Paths are gathered before any removal because the keys are positions in the list
                // as it stands now; removing first would shift the indices.
                for (Integer i : selectedPositions.keySet()) {
                    array.put(fileList.get(i).getFilePath());
                }
                request.deletePathArray = array;
                ConnectionManager.getInstance().sendPacket(request);
                // Reset so a later operation-result packet cannot be matched against a position
                // that no longer refers to the clicked item.
                currentPosition = Integer.MAX_VALUE;
                //初始化数据
                Iterator<TvFileInfo> iterator = fileList.iterator();
                while (iterator.hasNext()) {
                    TvFileInfo info = iterator.next();
                    if (info.selected) iterator.remove();
                }
                fileAdapter.setList(fileList);
                selectedPositions.clear();
            }
            // These steps run even when nothing was ever selected, so tapping delete with no
            // selection simply leaves edit mode and reloads.
            fileAdapter.setEditMode(false);
            editButton.setVisibility(View.VISIBLE);
            bottomButtonLayout.setVisibility(View.GONE);
            // Reloads from the TV so the list matches what the device reports after the delete
            // request.
            loadFiles(path);
        }
    }


    /************************
     * 数据加载
     ****************************/
    private void loadData() {
        // With an empty path the path label keeps its layout default.
        if (!TextUtils.isEmpty(path)) pathText.setText(path);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        fileAdapter = new FileListAdapter2(this);
        recyclerView.setAdapter(fileAdapter);
        fileAdapter.setOnItemActionListener(this);
        loadFiles(path);
        // Registered here and removed only in onDestroy, so packets are handled for the whole life
        // of the activity, including while a deeper folder activity covers it.
        ConnectionManager.getInstance().addPacketListener(this);
    }

    @Override
    protected void onPause() {
        dialogManager.hidePanel();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ConnectionManager.getInstance().removePacketListener(this);
        dialogManager.dismiss();
        super.onDestroy();
    }

    /************加载文件*******************/
    private void loadFiles(String currentPath) {
        // A new proxy is made for each load; results arrive through the callback, which refills
        // fileList and switches the visible layout.
        TvApiProxy tvApiProxy = new TvApiProxy(TvInfoRemoteSource.getInstance());
        tvApiProxy.getTvFileList(fileType, currentPath, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleFileList((TvFileListModel) data);
            }

            public void handleFileList(TvFileListModel model) {
                // A null model changes nothing, so the loading text stays visible.
                if (model != null) {
                    //处理数据加载情况
                    fileList.clear();
                    fileList.addAll(model.getFileData());
                    // An empty result swaps the loading text for the no-files layout and hides the
                    // edit bar.
                    if (fileList.size() == 0) {
                        noFilesLayout.setVisibility(View.VISIBLE);
                        initContentView.setVisibility(View.GONE);
                        bottomEditLayout.setVisibility(View.GONE);
                    } else {
                        showLayout.setVisibility(View.VISIBLE);
                        noFilesLayout.setVisibility(View.GONE);
                        initContentView.setVisibility(View.GONE);
                        bottomEditLayout.setVisibility(View.VISIBLE);
                        fileAdapter.setList(fileList);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // On error the no-files layout is shown as for an empty result, but the edit bar
                // and list container are left as they were.
                noFilesLayout.setVisibility(View.VISIBLE);
                initContentView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // Stored for onPacket, which uses it to tell whether an operation result belongs to this
        // click.
        currentPosition = position;
        //跳转到文件列表
        TvFileInfo info = fileList.get(position);
        // Entries of type 6 open a new instance of this activity for that entry's path, passing on
        // the current fileType.
        if (info.getFileType() == 6) {//文件夹目录
            Intent intent = new Intent(this, TvFileListActivity.class);
            intent.putExtra(KEY_TITLE, info.getFileName());
            intent.putExtra(KEY_PATH, info.getFilePath());
            intent.putExtra(KEY_TYPE, fileType);
            startActivity(intent);
        } else {//文件类型
            // Other types go to the TV as an operateType 1 request carrying the entry's type and
            // path; the reply is handled in onPacket.
            TvFileOperateReq request = new TvFileOperateReq();
            request.fileType = info.getFileType();
            request.operateType = 1;
            request.filePath = info.getFilePath();
            ConnectionManager.getInstance().sendPacket(request);
        }
    }

    @Override
    public void onItemSelected(int position, boolean selected) {
        // Keeps the row flag and the map in step: the flag drives the local removal in delete, the
        // map drives the request paths and the count.
        fileList.get(position).selected = selected;
        if (selectedPositions == null) {
            selectedPositions = new HashMap<Integer, Integer>();
        }
        if (selected) selectedPositions.put(position, position);
        else selectedPositions.remove(position);
        // Three checked rows give the formatted delete label with "3"; at zero it falls back to
        // the plain delete text.
        if (selectedPositions.size() != 0)
            deleteButton.setText(String.format(getString(TvR.StringRes.flie_manager_delete), "" + selectedPositions.size()));
        else {
            deleteButton.setText(TvR.StringRes.delete);
        }
    }

    @Override
    public void onPacket(BasePacket packet) {
        //文件操作结果
        if (packet.getCtrlType() == PacketFactory.REQUST_TV_FILE_OPERATE && currentPosition >= 0 && currentPosition < fileList.size() && fileList.get(currentPosition).getFileType() == 4) {
            TvFileOperateReq tvFileOperateReq = (TvFileOperateReq) packet;
            // A zero operateResult opens the control module through its ARouter path; other
            // results are ignored.
            if (tvFileOperateReq.operateResult == 0) {
                ARouter.getInstance().build("/module_control/control").navigation();
            }
        }
    }
}
