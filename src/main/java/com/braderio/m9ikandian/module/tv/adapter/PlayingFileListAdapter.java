/*
 * Shows playing-queue entries, always drawn as music rows with their size, marking one row as now
 * playing and supporting multi-select in edit mode. setList copies the given entries and redraws.
 * setPlayingState and setEditMode only store flags, so the caller must trigger a rebind for them
 * to show. Binding resets the shared views, shows the playing indicator on the playing row, lets
 * edit mode override it, and then fills in name and size. A row click either toggles the entry's
 * selection and reports it, or reports a plain click.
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

/**
 * 正在播放普资源 list展示页面 adapter
 */
public class PlayingFileListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<TvFileInfo> list = new ArrayList<>();
    private boolean editMode;
    private OnItemActionListener listener;
    /**
     * Defaults to 0, but is only compared when playing is true, so the default marks no row.
     */
    private int playingPosition;
    private boolean playing = false;

    public PlayingFileListAdapter(Context context) {
        this.context = context;
        editMode = false;
    }

    public void setList(List<TvFileInfo> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    // 设置正在播放的item 位置
    public void setPlayingState(int position, boolean playing) {
        this.playingPosition = position;
        this.playing = playing;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(TvR.LayoutRes.item_file_list, parent, false);
        return new PlayingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final PlayingViewHolder playingHolder = (PlayingViewHolder) holder;
        final TvFileInfo fileInfo = list.get(position);
        // 先初始化一部分数据为不可见
        playingHolder.arrowIcon.setVisibility(View.GONE);
        playingHolder.installText.setVisibility(View.GONE);

        // 设置正在播放的item为真实状态
        if (playing) {
            // Compares against the bind-time adapter position. For example, with playing true and
            // playingPosition 2, only the row at index 2 shows the icon.
            if (playingPosition == position) {
                playingHolder.playingIcon.setVisibility(View.VISIBLE);
            } else {
                playingHolder.playingIcon.setVisibility(View.GONE);
            }
        } else {
            playingHolder.playingIcon.setVisibility(View.GONE);
        }

        // 编辑状态下设置选择状态图标
        if (editMode) {
            playingHolder.deleteIcon.setVisibility(View.VISIBLE);
            playingHolder.playingIcon.setVisibility(View.GONE);
        } else {
            playingHolder.deleteIcon.setVisibility(View.GONE);
        }

        // Set outside edit mode too, so the image is already right whenever the delete icon
        // becomes visible.
        if (fileInfo.selected) {
            playingHolder.deleteIcon.setImageResource(TvR.IconRes.upnp_select_selected);
        } else {
            playingHolder.deleteIcon.setImageResource(TvR.IconRes.ic_select_no);
        }
        playingHolder.nameText.setText(fileInfo.getFileName());
        String fileSize = FormatUtil.formatSize(fileInfo.getFileSize());
        // 音乐播放 为item set 具体的参数
        playingHolder.iconView.setImageResource(TvR.IconRes.ic_music);
        playingHolder.sizeText.setVisibility(View.GONE);
        playingHolder.mediaLayout.setVisibility(View.VISIBLE);
        playingHolder.mediaSizeText.setText(fileSize);
        // Duration and its divider are always hidden, so no duration text is set for these rows.
        playingHolder.durationText.setVisibility(View.GONE);// 移除时长播放
        playingHolder.durationSplitView.setVisibility(View.GONE);// 移除 时长播放的分割线
        //设置item点击事件
        playingHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position and entry captured at bind time. The toggle changes the shared
                // TvFileInfo and this row's icon without a rebind.
                if (editMode) {
                    fileInfo.selected = !fileInfo.selected;
                    if (fileInfo.selected) {
                        playingHolder.deleteIcon.setImageResource(TvR.IconRes.upnp_select_selected);
                    } else {
                        playingHolder.deleteIcon.setImageResource(TvR.IconRes.ic_select_no);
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
     * Stores the flag only. Click handlers read it at once, but the icons change only on the next
     * bind.
     */
    public void setEditMode(boolean mode) {
        this.editMode = mode;
    }


    /**
     * Beyond the common item_file_list views, this holder also looks up the playing indicator and
     * the divider next to the duration.
     */
    class PlayingViewHolder extends RecyclerView.ViewHolder {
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
        private ImageView playingIcon;
        private View durationSplitView;

        public PlayingViewHolder(View view) {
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
            playingIcon = (ImageView) view.findViewById(TvR.IdRes.iv_playing);
            durationSplitView = view.findViewById(TvR.IdRes.view_split_durantion);
        }
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * onItemSelected fires only in edit mode with the toggled state. onItemClick fires only
     * outside edit mode.
     */
    public interface OnItemActionListener {
        public void onItemSelected(int position, boolean isSelected);

        public void onItemClick(int position);
    }
}
