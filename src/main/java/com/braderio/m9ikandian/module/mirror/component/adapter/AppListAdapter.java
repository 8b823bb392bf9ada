/*
 * Drives a RecyclerView of app rows with checkboxes and lets the user select at most four apps.
 * Selections are kept in a map keyed by package name, together with a counter; when the counter
 * reaches four, every unchecked row shows a shadow overlay. A row click toggles that row, notifies
 * the SelectionListener, and rebinds every row so the overlays follow the new count. Callers can
 * seed the selections with setCheckedStates and read them back with getCheckedStates.
 */
package com.braderio.m9ikandian.module.mirror.component.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.module.mirror.MirrorR;
import com.braderio.m9ikandian.base.entity.AppInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Changed only by row clicks and by setCheckedStates, and compared against 4 to enforce the
     * limit.
     */
    private int selectedCount = 0;

    private List<AppInfoModel> appInfoList = new ArrayList<>();

    /**
     * Maps package name to checked flag; an absent entry and a false entry both render unchecked,
     * and unchecking stores false rather than removing the entry.
     */
    private Map<String, Boolean> checkedStates = new HashMap<>();
    private Context context;
    private LayoutInflater inflater;

    public AppListAdapter(Context context, List<AppInfoModel> list) {
        this.appInfoList = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference without notifying, so the rows refresh only when the caller
     * triggers a notify.
     */
    public void setData(List<AppInfoModel> list) {
        appInfoList = list;
    }

    public int getAppCount() {
        return appInfoList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(inflater.inflate(MirrorR.layout.item_rs_selected_applist, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AppViewHolder viewHolder = (AppViewHolder) holder;
        final AppInfoModel appInfo = appInfoList.get(position);
        viewHolder.appNameView.setText(appInfo.appName);
        // The icon is loaded through Glide with the application context, and only when a non-empty
        // icon value exists.
        if (!TextUtils.isEmpty(appInfo.appIcon)) {
            Glide.with(AppContext.mContext).load(appInfo.appIcon).into(viewHolder.appIconView);
        }
        // The null check is needed because packages that were never clicked have no entry, and
        // unboxing a null Boolean in the inner if would throw.
        if (null != checkedStates.get(appInfo.getPackageName())) {
            if (checkedStates.get(appInfo.getPackageName())) {
                viewHolder.checkBox.setChecked(true);
                viewHolder.shadowLayout.setVisibility(View.GONE);
            } else {
                viewHolder.checkBox.setChecked(false);

                // With four apps checked, each unchecked row gets the shadow overlay; with three
                // or fewer, no row does.
                if (isSelectionFull()) {
                    viewHolder.shadowLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.shadowLayout.setVisibility(View.GONE);
                }
            }
        } else {
            viewHolder.checkBox.setChecked(false);
            if (isSelectionFull()) {
                viewHolder.shadowLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.shadowLayout.setVisibility(View.GONE);
            }
        }

        // The listener is set again on every bind so that it captures the appInfo for this
        // position, including when a holder is recycled.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides from the checkbox, which the code above has just synced to the map for
                // this package.
                if (viewHolder.checkBox.isChecked()) {
                    checkedStates.put(appInfo.packageName, false);
                    viewHolder.checkBox.setChecked(false);
                    selectedCount--;
                } else {
                    // At four selections a click on an unchecked row changes nothing, but the
                    // listener call and the full refresh below still run.
                    if (selectedCount < 4) {
                        checkedStates.put(appInfo.packageName, true);
                        viewHolder.checkBox.setChecked(true);
                        selectedCount++;
                    }
                }

                if (selectionListener != null) {
                    selectionListener.onSelectionChanged();
                }
                // The full rebind is required because reaching or dropping below four changes the
                // overlay on every unchecked row, not only on the clicked one.
                AppListAdapter.this.notifyDataSetChanged();
            }
        });

    }

    /**
     * Returns the adapter's own map, so changes made by the caller show up in later binds.
     */
    public Map<String, Boolean> getCheckedStates() {
        return checkedStates;
    }

    public boolean isSelectionFull() {
        return selectedCount == 4;
    }

    /**
     * Keeps the given map and sets the counter to its size; a map with three true entries leaves
     * room for one more click.
     */
    public void setCheckedStates(Map<String, Boolean> states) {
        checkedStates = states;
        selectedCount = checkedStates.size();
    }

    @Override
    public int getItemCount() {
        return getAppCount();
    }

    /**
     * Public, so it can also be assigned directly; while it is null, clicks notify no one.
     */
    public SelectionListener selectionListener;

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * Looks up the row's views once at creation so that binding does not search the view tree
     * again.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {
        private TextView appNameView;
        private ImageView appIconView;
        private CheckBox checkBox;
        private RelativeLayout itemLayout;
        private RelativeLayout shadowLayout;

        public AppViewHolder(View view) {
            super(view);
            appNameView = (TextView) view.findViewById(MirrorR.id.iv_app_name);
            appIconView = (ImageView) view.findViewById(MirrorR.id.iv_app_icon);
            checkBox = (CheckBox) view.findViewById(MirrorR.id.cb_item_selected);
            itemLayout = (RelativeLayout) view.findViewById(MirrorR.id.view_item_bg);
            shadowLayout = (RelativeLayout) view.findViewById(MirrorR.id.rl_nocheck_shadow_layout);
        }
    }

    public interface SelectionListener {
        void onSelectionChanged();
    }
}
