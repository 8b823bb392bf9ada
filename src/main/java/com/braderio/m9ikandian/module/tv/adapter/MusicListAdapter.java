/*
 * Lists audio items as rows with a title and an info line, and highlights one row as the playing
 * item. The adapter keeps its own copy of the items plus the index of the highlighted row, which
 * starts at 0. A row click reports the index to MusicClickListener and moves the highlight;
 * setPosition lets the owner move the highlight without a click.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.module.tv.R;

import java.util.ArrayList;

public class MusicListAdapter extends RecyclerView.Adapter {

  private Context mContext;
  private ArrayList<IconifiedText> items = new ArrayList<>();
  private MusicClickListener listener;
  /**
   * Index of the highlighted row. At 0 the first row is highlighted until this changes, and a
   * value outside the list highlights no row.
   */
  private int position = 0;

  public MusicListAdapter(Context context, ArrayList<IconifiedText> items) {
    mContext = context;
    this.items.addAll(items);
  }

  /**
   * Copies the new items but does not notify, so the caller must refresh the list.
   */
  public void setData(ArrayList<IconifiedText> items) {
    this.items.clear();
    this.items.addAll(items);
  }

  /**
   * Does not rebind any rows; the new highlight appears at the next notify or bind.
   */
  public void setPosition(int position) {
    this.position = position;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_music,
        parent, false);
    MusicViewHolder holder = new MusicViewHolder(convertView);
    convertView.setTag(holder);
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int index) {
    final MusicViewHolder viewHolder = (MusicViewHolder) holder;
    viewHolder.titleView.setText(items.get(index).getText());
    viewHolder.countView.setText(items.get(index).getInfo());
    // Rows are recycled, so both branches set the colors and the icon; otherwise a reused row
    // would keep the highlight from its previous position.
    if (position == index) {
      viewHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.main));
      viewHolder.countView.setTextColor(mContext.getResources().getColor(R.color.main));
      //播放图标
      viewHolder.imageView.setImageResource(R.mipmap.icon_upnp_show_muisc_playing);
    } else {
      viewHolder.titleView.setTextColor(Color.parseColor("#303030"));
      viewHolder.countView.setTextColor(Color.parseColor("#808080"));

      //默认图标
      viewHolder.imageView.setImageResource(R.mipmap.icon_upnp_music);
    }
    viewHolder.container.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Without a listener a click does nothing, not even moving the highlight. With one,
        // clicking row 3 while row 0 is highlighted reports 3, then the full rebind turns row 0
        // grey and row 3 the main color.
        if (listener != null) {
          listener.onMusicClick(index);
          position = index;
          notifyDataSetChanged();
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public void setOnMusicClickListener(MusicClickListener listener) {
    this.listener = listener;
  }

  public interface MusicClickListener {
    void onMusicClick(int position);
  }

  class MusicViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageView, moreIcon;
    public TextView titleView;
    public TextView countView;
    private RelativeLayout container;

    public MusicViewHolder(View itemView) {
      super(itemView);
      imageView = (ImageView) itemView.findViewById(R.id.iv_item__video_recycler);
      moreIcon = (ImageView) itemView.findViewById(R.id.iv_upnp_select_choice_more);
      titleView = (TextView) itemView.findViewById(R.id.tv_item__video_recycler_name);
      countView = (TextView) itemView.findViewById(R.id.tv_item__video_recycler_count);
      container = (RelativeLayout) itemView.findViewById(R.id.rlt_item__video_recycler);
      itemView.findViewById(R.id.view_divider).setVisibility(View.VISIBLE);
    }
  }
}
