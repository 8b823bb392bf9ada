/*
 * Serves as a base ListView adapter over a list of any element type, reporting no items while no
 * list is set and leaving row creation and binding to subclasses. dataValid records whether a list
 * is present. swapData replaces the list and notifies observers: changed for a new list,
 * invalidated for null.
 */
package com.braderio.m9ikandian.component.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class DataListAdapter extends BaseAdapter {
    protected List<?> data;
    protected boolean dataValid;
    protected Context mContext;

    public DataListAdapter(Context context) {
        initData(context, null);
    }


    void initData(Context context, List<?> data) {
        this.data = data;
        // Starts out invalid when the list is null, which is always the case when called from the
        // constructor.
        this.dataValid = this.data != null ? true : false;
        this.mContext = context;
    }

    public List<?> getData() {
        return data;
    }

    @Override
    public int getCount() {
        if (dataValid && data != null) {
            return data.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (dataValid && data != null) {
            return data.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        if (dataValid && data != null) {
            // The id is simply the row position, so ids are not stable when items move.
            return position;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getCount returns 0 while the data is invalid, so a ListView should not ask for rows in
        // that state.
        if (dataValid) {
            if (convertView == null) {
                // A view is created only when no recycled one is supplied, but it is bound every
                // time.
                convertView = createView(mContext, parent, position);
            }
            bindView(convertView, mContext, position);
            return convertView;
        } else {
            throw new IllegalStateException("this should only be called when the data is valid");
        }
    }

    public abstract View createView(Context context, ViewGroup parent, int position);

    public abstract void bindView(View convertView, Context context, int position);

    public void clearData(List<?> data) {
        // Swaps in the given list and then empties the previous one, so any other code holding
        // that old list also sees it cleared.
        List<?> tmpData = swapData(data);
        if (tmpData != null) tmpData.clear();
    }

    public List<?> swapData(List<?> newData) {
        List<?> oldData = null;
        // Passing the list already held does nothing, sends no notification and returns null.
        if (newData != this.data) {
            oldData = this.data;
            this.data = newData;
            if (newData != null) {
                this.dataValid = true;
                notifyDataSetChanged();
            } else {
                this.dataValid = false;
                notifyDataSetInvalidated();
            }
        }
        return oldData;
    }

}
