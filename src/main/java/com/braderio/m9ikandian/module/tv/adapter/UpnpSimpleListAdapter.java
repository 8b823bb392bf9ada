/*
 * Backs a ListView-style AdapterView with IconifiedText rows, showing each item's text and info in
 * the music folder row layout. Recycling follows the holder-in-tag pattern: a new row inflates the
 * layout and stores its SimpleViewHolder as the tag, and a reused row reads the holder back. The
 * list is held by reference, and setData swaps it and notifies.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.module.tv.R;

import java.util.ArrayList;

public class UpnpSimpleListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<IconifiedText> items;


    public UpnpSimpleListAdapter(Context mContext, ArrayList<IconifiedText> items) {
        this.mContext = mContext;
        this.items = items;
    }

    public void setData(ArrayList<IconifiedText> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows appear before data is set; getItem and getView
        // are only asked for positions below this count.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items move or setData replaces the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleViewHolder simpleViewHolder = null;
        View mView = convertView;
        if (mView == null) {
            mView = LayoutInflater.from(mContext).inflate(R.layout
                    .item_recycler_music, parent, false);
            simpleViewHolder = new SimpleViewHolder(mView);
            mView.setTag(simpleViewHolder);
        }else{
            // A recycled row always carries the holder stored when it was first inflated, so no
            // lookups are repeated.
            simpleViewHolder= (SimpleViewHolder)mView.getTag();
        }
        simpleViewHolder.folderName.setText(items.get(position).getText());
        simpleViewHolder.countText.setText(items.get(position).getInfo());
        return mView;
    }

    class SimpleViewHolder{
        public ImageView thumbnail;
        public TextView countText;
        public TextView folderName;
        private RelativeLayout itemRow;

        public SimpleViewHolder(View convertView) {
            thumbnail = (ImageView) convertView.findViewById(R.id.iv_item__video_recycler);
            folderName=(TextView) convertView.findViewById(R.id.tv_item__video_recycler_name);
            countText =(TextView) convertView.findViewById(R.id.tv_item__video_recycler_count);
            itemRow=(RelativeLayout) convertView.findViewById(R.id.rlt_item__video_recycler);
            // Hides the choice-more icon that the shared row layout contains.
            convertView.findViewById(R.id.iv_upnp_select_choice_more).setVisibility(View.GONE);
        }
    }
}
