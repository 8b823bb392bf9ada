/*
 * Keeps grouped clean-up items and flattens them into the list that a grid RecyclerView adapter
 * shows. Each group contributes its ExpandableNode header, followed by its items when that node's
 * expanded flag is false. Two maps keyed by node name hold the headers and the item lists; the
 * LinkedHashMap fixes group order by insertion. The add and remove methods change only the maps;
 * the visible list is rebuilt and the adapter refreshed only in notifyDataSetChanged. As the
 * adapter's NodeCheckListener, it stores a header toggle in expanded and rebuilds.
 */
package com.braderio.m9ikandian.module.tv.manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.braderio.m9ikandian.base.entity.DepthCleanItemBean;
import com.braderio.m9ikandian.module.tv.adapter.DepthCleanAdapter;
import com.braderio.m9ikandian.module.tv.appupdate.CleanItemListener;
import com.braderio.m9ikandian.module.tv.appupdate.NodeCheckListener;
import com.braderio.m9ikandian.module.tv.update.ExpandableNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DepthCleanGroupManager implements NodeCheckListener {

    private LinkedHashMap<String, ArrayList<DepthCleanItemBean>> groups = new LinkedHashMap<>();
    /**
     * The adapter holds this exact list, so rebuildItems must refill it in place rather than
     * assign a new one.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private HashMap<String, ExpandableNode> groupsByName = new HashMap<>();
    private DepthCleanAdapter adapter;

    public DepthCleanGroupManager(Context context, RecyclerView list, CleanItemListener listener, int spanCount) {
        GridLayoutManager manager = new GridLayoutManager(context, spanCount);
        list.setLayoutManager(manager);

        adapter = new DepthCleanAdapter(context, items, manager, listener, this);
        list.setAdapter(adapter);
    }

    public void notifyDataSetChanged() {
        rebuildItems();
        adapter.notifyDataSetChanged();
    }

    public void addGroup(ExpandableNode node, ArrayList<DepthCleanItemBean> dataSet) {
        // Re-adding an existing name replaces the node and list but keeps the group's original
        // position, since LinkedHashMap keeps insertion order on re-put.
        groupsByName.put(node.getName(), node);
        groups.put(node.getName(), dataSet);
    }

    /**
     * The group must already exist, or get returns null and this throws; the change shows only
     * after notifyDataSetChanged.
     */
    public void addItem(String groupName, DepthCleanItemBean item) {
        groups.get(groupName).add(item);
    }

    public void removeItem(String groupName, DepthCleanItemBean item) {
        groups.get(groupName).remove(item);
    }

    public void removeGroup(String groupName) {
        groups.remove(groupName);
        groupsByName.remove(groupName);
    }

    private void rebuildItems() {
        items.clear();
        for (Map.Entry<String, ArrayList<DepthCleanItemBean>> entry : groups.entrySet()) {
            items.add(groupsByName.get(entry.getKey()));
            // A group with a null item list shows only its header.
            if (!groupsByName.get(entry.getKey()).expanded && null != entry.getValue())
                items.addAll(entry.getValue());
        }
    }

    /**
     * 按大类全选或者取消全选
     */
    public void refreshGroup(ExpandableNode node) {
        // Copies the header's selectedFlag to every item in its group, then rebuilds so the
        // checkboxes redraw.
        ArrayList<DepthCleanItemBean> groupAppList = groups.get(node.getName());
        if (groupAppList != null) {
            for (int i = 0; i < groupAppList.size(); i++) {
                groupAppList.get(i).isSelected = node.selectedFlag;
            }
        }
        groups.put(node.getName(), groupAppList);
        notifyDataSetChanged();
    }

    @Override
    public void onNodeChecked(ExpandableNode node, boolean newValue) {
        // The checked value is stored directly as expanded, so true hides the group's items in
        // rebuildItems.
        node.expanded = newValue;
        notifyDataSetChanged();
    }

    /**
     * Walks groups in insertion order and includes items of hidden groups too; null lists are
     * skipped.
     */
    public ArrayList<Object> getSelectedItems() {
        ArrayList<Object> selected = new ArrayList<>();
        for (ArrayList<DepthCleanItemBean> group : groups.values()) {
            for (int i = 0; group != null && i < group.size(); i++) {
                if (group.get(i).isSelected) {
                    selected.add(group.get(i));
                }
            }
        }
        return selected;
    }

}
