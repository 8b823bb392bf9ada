/*
 * Lists picture folders in a RecyclerView, each row showing a folder name, its path count and a
 * UpnpImages preview fed the folder's path list. Tapping a row launches UpnpImageActivity with
 * that list and the folder name as the title. The folder list is held by reference, and setData
 * swaps it without notifying, so the caller must refresh the view.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.db.bean.UpnpRecyclerBean;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.activity.UpnpImageActivity;
import com.braderio.m9ikandian.module.tv.view.UpnpImages;

import java.util.ArrayList;

public class UpnpPictureFolderAdapter extends RecyclerView.Adapter {


    private Context mContext;
    private ArrayList<UpnpRecyclerBean> folders = new ArrayList<>();

    public UpnpPictureFolderAdapter(Context mContext, ArrayList<UpnpRecyclerBean> lists) {
        this.folders = lists;
        this.mContext = mContext;
    }

    public void setData(ArrayList<UpnpRecyclerBean> list) {
        this.folders = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout
                .item_recycler_picture, parent, false);
        PictureFolderViewHolder pictureFolderViewHolder = new PictureFolderViewHolder
                (convertView);
        convertView.setTag(pictureFolderViewHolder);
        return pictureFolderViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PictureFolderViewHolder mHolder = (PictureFolderViewHolder) holder;
        final UpnpRecyclerBean folder = folders.get(position);
        mHolder.folderName.setText(folder.getFolderName());
        // Appending "" turns the int count into a String, so setText shows the number instead of
        // treating it as a resource id.
        mHolder.countText.setText(folder.getPathList().size() + "");
        // The preview gets the same path list that a tap passes on to the activity.
        mHolder.pictureView.setLists(folder.getPathList());
        mHolder.itemRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,UpnpImageActivity.class);
                intent.putExtra("list",folder.getPathList());
                intent.putExtra("title",folder.getFolderName());
                // FLAG_ACTIVITY_NEW_TASK lets the launch work even when mContext is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            }
        });


    }


    @Override
    public int getItemCount() {
        return folders.size();
    }

    class PictureFolderViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout itemRow;
        public UpnpImages pictureView;
        public TextView folderName;
        public TextView countText;

        public PictureFolderViewHolder(View itemView) {
            super(itemView);
            pictureView = (UpnpImages) itemView.findViewById(R.id.iv_item_recycler);
            folderName = (TextView) itemView.findViewById(R.id.tv_item_fileName);
            countText = (TextView) itemView.findViewById(R.id.tv_item_count);
            itemRow=(RelativeLayout) itemView.findViewById(R.id.rlt_item_pictrue_upnppicture);
        }
    }

}
