package com.braderio.m9ikandian.model.connect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandian.base.entity.BoxInfo;
import com.braderio.m9ikandian.model.connect.R;

import java.util.List;

/**
 * The brand grid of the connect popup: a title row, one cell per known box (BoxInfoList), and a
 * "search again" row. A cell searches for that brand only; the last row searches for every kind.
 */
public class BoxListAdapter extends RecyclerView.Adapter<BoxListAdapter.Holder> implements View.OnClickListener {

    private static final int TYPE_HEAD = 0;
    private static final int TYPE_BOX = 1;
    private static final int TYPE_FOOT = 2;

    private final Context mContext;
    private final List<BoxInfo> boxes;
    private final BoxActionListener listener;
    private RecyclerView recyclerView;

    public interface BoxActionListener {
        /** The box at this index of the list was tapped. */
        void onBoxClick(int pos);

        /** "Search again" was tapped. */
        void onAddClick();
    }

    public BoxListAdapter(Context context, List<BoxInfo> boxes, BoxActionListener listener) {
        this.mContext = context;
        this.boxes = boxes;
        this.listener = listener;
    }

    /**
     * The grid this adapter fills; a tapped cell's position is read from it.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        }
        return position == boxes.size() + 1 ? TYPE_FOOT : TYPE_BOX;
    }

    @Override
    public int getItemCount() {
        return boxes.size() + 2;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_BOX ? R.layout.item_box_grid : R.layout.item_box_grid_head;
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        view.setOnClickListener(this);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEAD) {
            holder.text.setText(R.string.connect_other_box);
        } else if (type == TYPE_FOOT) {
            holder.text.setText(R.string.connect_add_search);
        } else {
            holder.text.setText(boxes.get(position - 1).getBoxName());
        }
    }

    @Override
    public void onClick(View v) {
        if (recyclerView == null) {
            return;
        }
        int position = recyclerView.getChildAdapterPosition(v);
        int type = position == RecyclerView.NO_POSITION ? TYPE_HEAD : getItemViewType(position);
        if (type == TYPE_BOX) {
            listener.onBoxClick(position - 1);
        } else if (type == TYPE_FOOT) {
            listener.onAddClick();
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = (TextView) itemView;
        }
    }
}
