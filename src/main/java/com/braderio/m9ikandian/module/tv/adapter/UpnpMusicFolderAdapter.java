/*
 * Lists music folders in a RecyclerView, each row showing a folder name and how many paths the
 * folder holds. Tapping a row opens UpnpMusicActivity with that folder's path list, its name as
 * the title and the row position. The adapter keeps the caller's list by reference rather than
 * copying it, and setData swaps in a new list and redraws every row.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.db.bean.UpnpRecyclerBean;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.activity.UpnpMusicActivity;

import java.util.ArrayList;

public class UpnpMusicFolderAdapter extends RecyclerView.Adapter{

    private Context mContext;
    private ArrayList<UpnpRecyclerBean> folders = new ArrayList<>();

    public UpnpMusicFolderAdapter(Context mContext, ArrayList<UpnpRecyclerBean> lists) {
        this.folders = lists;
        this.mContext = mContext;
    }

    public void setData(ArrayList<UpnpRecyclerBean> lists){
        this.folders = lists;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout
                .item_recycler_music, parent, false);
        MusicFolderViewHolder musicFolderViewHolder = new MusicFolderViewHolder(convertView);
        convertView.setTag(musicFolderViewHolder);
        return musicFolderViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MusicFolderViewHolder mHolder = (MusicFolderViewHolder) holder;
        final UpnpRecyclerBean folder = folders.get(position);
        mHolder.folderName.setText(folder.getFolderName());
        // The count is the size of the folder's path list followed by a unit character.
        mHolder.folderCount.setText(folder.getPathList().size() + "首");
        if (position == 0) {
            mHolder.icon.setImageResource(R.mipmap.icon_upnp_music_color);
        }

        // folder and position are captured at bind time and sent as the "list", "title" and
        // "currentPosition" extras.
        mHolder.itemRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started without FLAG_ACTIVITY_NEW_TASK, so mContext should be an
                // Activity context.
                Intent intent=new Intent(mContext,UpnpMusicActivity.class);
                intent.putExtra("list",folder.getPathList());
                intent.putExtra("title",folder.getFolderName());
                intent.putExtra("currentPosition",position);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    class MusicFolderViewHolder extends RecyclerView.ViewHolder{

        private final RelativeLayout itemRow;
        public ImageView icon;
        public TextView folderName ;
        public TextView folderCount;

        public MusicFolderViewHolder(View itemView) {
            super(itemView);
            icon =(ImageView) itemView.findViewById(R.id.iv_item__video_recycler);
            folderName=(TextView) itemView.findViewById(R.id.tv_item__video_recycler_name);
            folderCount=(TextView) itemView.findViewById(R.id.tv_item__video_recycler_count);
            itemRow=(RelativeLayout) itemView.findViewById(R.id.rlt_item__video_recycler);
            // The divider is forced visible for every row in this list.
            itemView.findViewById(R.id.view_divider).setVisibility(View.VISIBLE);

        }
    }


}
