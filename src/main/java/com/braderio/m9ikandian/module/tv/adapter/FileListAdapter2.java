/*
 * Shows file entries in a RecyclerView, picking the icon and which detail fields appear from a
 * numeric file type, with multi-select in edit mode. setList copies the given entries into the
 * adapter's own list and redraws every row. onBindViewHolder first resets the views that only some
 * types use, then applies edit mode, selection and the per-type layout. A row click either flips
 * the entry's selected flag and reports it, or reports a plain click. setEditMode only stores the
 * flag, so rows change only when they are next bound.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.entity.TvFileInfo;
import com.braderio.m9ikandian.module.tv.TvR;
import com.braderio.m9ikandian.util.net.FormatUtil;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter2 extends RecyclerView.Adapter {
    private Context context;
    /**
     * Adapter-owned list: setList swaps its contents, so later changes to the caller's list do not
     * show until setList runs again. The TvFileInfo objects themselves are shared, so selection
     * toggles are visible to the caller.
     */
    private List<TvFileInfo> list = new ArrayList<>();
    /**
     * Read both while binding and inside click handlers, so a click after setEditMode follows the
     * new mode even before the rows are redrawn.
     */
    private boolean editMode;
    private OnItemActionListener listener;

    public FileListAdapter2(Context context) {
        this.context = context;
        editMode = false;
    }

    public void setList(List<TvFileInfo> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(TvR.LayoutRes.item_file_list, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FileViewHolder fileHolder = (FileViewHolder) holder;
        final TvFileInfo fileInfo = list.get(position);
        int fileType = fileInfo.getFileType();
        // 先初始化一部分数据为不可见
        fileHolder.arrowIcon.setVisibility(View.GONE);
        fileHolder.installText.setVisibility(View.GONE);

        if (editMode) {
            //编辑状态下设置选择状态图标
            fileHolder.deleteIcon.setVisibility(View.VISIBLE);
        } else {
            fileHolder.deleteIcon.setVisibility(View.GONE);
        }
        // The selection image is set even outside edit mode, so it is already correct when the
        // delete icon becomes visible.
        if (fileInfo.selected) {
            fileHolder.deleteIcon.setImageResource(TvR.IconRes.upnp_select_selected);
        } else {
            fileHolder.deleteIcon.setImageResource(TvR.IconRes.ic_select_no);
        }
        //设置名字
        fileHolder.nameText.setText(fileInfo.getFileName());
        String fileSize = FormatUtil.formatSize(fileInfo.getFileSize());
        // 为item set 具体的参数
        switch (fileType) {
            case 1: // 图片
                fileHolder.iconView.setImageResource(TvR.IconRes.ic_image);
                fileHolder.sizeText.setVisibility(View.VISIBLE);
                fileHolder.mediaLayout.setVisibility(View.GONE);
                fileHolder.sizeText.setText(fileSize);
                break;
            case 2: // 视频
                fileHolder.iconView.setImageResource(TvR.IconRes.ic_video);
                fileHolder.sizeText.setVisibility(View.GONE);
                fileHolder.mediaLayout.setVisibility(View.VISIBLE);
                fileHolder.mediaSizeText.setText(fileSize);
                if (fileInfo.getFileDuration() != null) {
                    fileHolder.durationText.setText(fileInfo.getFileDuration());
                }
                break;
            case 3: // 音乐
                fileHolder.iconView.setImageResource(TvR.IconRes.ic_music);
                fileHolder.sizeText.setVisibility(View.GONE);
                fileHolder.mediaLayout.setVisibility(View.VISIBLE);
                fileHolder.mediaSizeText.setText(fileSize);
                if (fileInfo.getFileDuration() != null) {
                    fileHolder.durationText.setText(fileInfo.getFileDuration());
                }
                break;
            // APK rows show the install label only outside edit mode, so the label and the
            // selection icon never appear together.
            case 4: // 安装包
                fileHolder.iconView.setImageResource(TvR.IconRes.ic_apk);
                fileHolder.sizeText.setVisibility(View.VISIBLE);
                fileHolder.mediaLayout.setVisibility(View.GONE);
                fileHolder.sizeText.setText(fileSize);
                if (editMode) {
                    fileHolder.installText.setVisibility(View.GONE);
                } else {
                    fileHolder.installText.setVisibility(View.VISIBLE);
                }
                break;
            case 5: // 其他
                fileHolder.iconView.setImageResource(TvR.IconRes.ic_other);
                fileHolder.sizeText.setVisibility(View.VISIBLE);
                fileHolder.mediaLayout.setVisibility(View.GONE);
                fileHolder.sizeText.setText(fileSize);
                break;
            // Folders show no size, and their arrow appears only when not editing.
            case 6: // 文件夹
                fileHolder.iconView.setImageResource(TvR.IconRes.ic_folder);
                fileHolder.sizeText.setVisibility(View.GONE);
                fileHolder.mediaLayout.setVisibility(View.GONE);
                if (editMode) {
                    fileHolder.arrowIcon.setVisibility(View.GONE);
                } else {
                    fileHolder.arrowIcon.setVisibility(View.VISIBLE);
                }
                break;
        }

        //设置item点击事件
        fileHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position and fileInfo are captured at bind time. A toggle updates this row's
                // icon directly, with no rebind, and passes the new state to the listener.
                if (editMode) {
                    fileInfo.selected = !fileInfo.selected;
                    if (fileInfo.selected) {
                        fileHolder.deleteIcon.setImageResource(TvR.IconRes.upnp_select_selected);
                    } else {
                        fileHolder.deleteIcon.setImageResource(TvR.IconRes.ic_select_no);
                    }
                    if (listener != null) {
                        listener.onItemSelected(position, fileInfo.selected);
                    }
                } else {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * No notify call is made here, so the caller must refresh the list for rows to switch mode.
     */
    public void setEditMode(boolean mode) {
        this.editMode = mode;
    }


    /**
     * Looks up the row's child views once per inflated item_file_list layout so binding does not
     * repeat findViewById.
     */
    class FileViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameText;


        private TextView durationText;// 媒体播放时长
        private TextView mediaSizeText;// 媒体文件大小
        private final View splitView;
        private TextView singerText;// 音乐歌手
        private RelativeLayout mediaLayout;
        private TextView sizeText;//文件大小
        private ImageView arrowIcon;
        private ImageView deleteIcon;
        private TextView installText;

        public FileViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(TvR.IdRes.iv_file_icon);
            nameText = (TextView) view.findViewById(TvR.IdRes.tv_file_name);
            sizeText = (TextView) view.findViewById(TvR.IdRes.tv_file_size);
            mediaLayout = (RelativeLayout) view.findViewById(TvR.IdRes.rl_media);
            singerText = (TextView) view.findViewById(TvR.IdRes.tv_music_singer);
            installText = (TextView) view.findViewById(TvR.IdRes.tv_install_apk);
            splitView = view.findViewById(TvR.IdRes.view_split);
            durationText = (TextView) view.findViewById(TvR.IdRes.tv_media_duranton);
            mediaSizeText = (TextView) view.findViewById(TvR.IdRes.tv_media_size);
            arrowIcon = (ImageView) view.findViewById(TvR.IdRes.iv_arrow_floder);
            deleteIcon = (ImageView) view.findViewById(TvR.IdRes.iv_delete);
        }
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * onItemSelected fires only in edit mode and carries the state after the toggle. onItemClick
     * fires only outside edit mode.
     */
    public interface OnItemActionListener {
        public void onItemSelected(int position, boolean isSelected);

        public void onItemClick(int position);
    }
}
