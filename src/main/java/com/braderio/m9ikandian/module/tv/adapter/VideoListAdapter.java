/*
 * Lists videos as rows with a thumbnail, a title and a formatted duration, and lets the user
 * toggle a selected flag on each item. The adapter holds the caller's list by reference, so the
 * owner sees the toggled flags. The thumbnail size comes from the image layout params captured
 * when a holder is built. Selection changes go to ItemSelectListener, and the adapter itself does
 * not redraw a row when it is toggled.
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

import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.manager2.VideoScanner;
import com.braderio.m9ikandian.util.GlideUtils;

import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter {

  private Context mContext;
  private ArrayList<IconifiedText> items;
  /**
   * Shared by all rows and overwritten by each new holder. Every holder inflates the same layout,
   * so this gives the thumbnail size for the Glide request. It is set before any bind, because a
   * holder is always created before it is bound.
   */
  private ViewGroup.LayoutParams layoutParams;
  private ItemSelectListener itemSelectListener;

  public VideoListAdapter(Context context, ArrayList<IconifiedText> items) {
    mContext = context;
    this.items = items;
  }

  public void setData(ArrayList<IconifiedText> items) {
    // Replaces the reference and rebinds every row, unlike the setData methods of the other
    // adapters here.
    this.items = items;
    notifyDataSetChanged();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_video,
        parent, false);
    VideoViewHolder holder = new VideoViewHolder(convertView);
    convertView.setTag(holder);
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    final VideoViewHolder viewHolder = (VideoViewHolder) holder;
    viewHolder.titleView.setText(items.get(position).getText());
    viewHolder.countView.setText(VideoScanner.formatDuration(items.get(position).getDuration()));
    GlideUtils.loadImageSizedWithPlaceholder(mContext, items.get(position).getPath(), layoutParams.width, layoutParams.height, viewHolder.imageView, R.drawable.shape_upnp_image_bg);
    viewHolder.container.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Flips the flag on the item itself even when there is no listener. An unselected item
        // becomes selected and the listener receives (position, true); the row is not redrawn.
        items.get(position).selected = !items.get(position).selected;
        if (itemSelectListener != null) {
          itemSelectListener.onItemSelected(position, items.get(position).selected);
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * 传出是否选中 自处理
   */
  public void setOnItemSelectListener(ItemSelectListener listener) {
    itemSelectListener = listener;
  }

  public interface ItemSelectListener {
    void onItemSelected(int position, boolean isSelect);
  }

  class VideoViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public TextView titleView;
    public TextView countView;
    private RelativeLayout container;

    public VideoViewHolder(View itemView) {
      super(itemView);
      imageView = (ImageView) itemView.findViewById(R.id.iv_item__video_recycler);
      titleView = (TextView) itemView.findViewById(R.id.tv_item__video_recycler_name);
      countView = (TextView) itemView.findViewById(R.id.tv_item__video_recycler_count);
      container = (RelativeLayout) itemView.findViewById(R.id.rlt_item__video_recycler);
      itemView.findViewById(R.id.iv_upnp_select_choice_more).setVisibility(View.GONE);
      layoutParams = imageView.getLayoutParams();
    }
  }
}
