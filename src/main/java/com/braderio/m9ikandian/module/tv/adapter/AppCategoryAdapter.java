/*
 * Adapter showing TvAppSortInfo categories as one text row each, with one row highlighted as the
 * current category. bindItem overrides the ItemEventAdapter hook and picks the highlighted row
 * from selectedId, which callers set through setSelectedId and read back with getSelectedId. The
 * view holder keeps only the name TextView found in the inflated row layout.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandian.base.adapter.ItemEventAdapter;
import com.braderio.m9ikandian.base.entity.TvAppSortInfo;
import com.braderio.m9ikandian.module.tv.TvR;

import java.util.ArrayList;
import java.util.List;

public class AppCategoryAdapter extends ItemEventAdapter<AppCategoryAdapter.CategoryViewHolder> {

    private List<TvAppSortInfo> list = new ArrayList<TvAppSortInfo>();
    private Context context;
    /**
     * Holds a category typeId, not a list position; -1 means no category has been picked yet, and
     * in that case the first row is highlighted.
     */
    private int selectedId = -1;

    public AppCategoryAdapter(Context context, List<TvAppSortInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        TvAppSortInfo info = list.get(position);
        // A row is highlighted when its typeId equals selectedId, or when no id is chosen (any
        // negative value) and it is the first row; e.g. with selectedId -1 only position 0 gets
        // the 17 text size and the other background.
        if (info.getTypeId() == selectedId || (selectedId < 0 && position == 0)) {
            viewHolder.itemView.setBackgroundColor(context.getResources().getColor(TvR.MiscRes.translate));
            viewHolder.categoryName.setTextSize(17);
            viewHolder.categoryName.setTextColor(context.getResources().getColor(TvR.MiscRes.white));
        } else {
            viewHolder.itemView.setBackgroundColor(context.getResources().getColor(TvR.MiscRes.item_app_category_bg_normal));
            viewHolder.categoryName.setTextSize(14);
            viewHolder.categoryName.setTextColor(context.getResources().getColor(TvR.MiscRes.white));
        }
        // The label appends the number of entries straight after the name, so a category named
        // Games with 5 entries shows Games5.
        viewHolder.categoryName.setText(info.getName() + info.getList().size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(TvR.LayoutRes.item_tv_app_category,
                parent, false));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Only stores the id; rows already drawn keep their old look until the adapter is notified and
     * rebinds them.
     */
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public int getSelectedId() {
        return selectedId;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryName;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryName = (TextView) itemView.findViewById(TvR.IdRes.tv_name_tv_app_category_bg);
        }
    }
}
