/*
 * Shows a name label and a list of name/value rows for the connected box, and lets the user open a
 * rename dialog. initPage builds the views before requesting data, so the adapter already exists
 * when the request callback fills the shared list and notifies it. Setting the initial name and
 * making the request both happen only when AppGlobals.isMuted is true; otherwise the page stays
 * empty. A rename result comes back through onRenamed and only changes the label on this page.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.AboutTvModel;
import com.braderio.m9ikandian.base.network.ApiCallback;
import com.braderio.m9ikandian.base.proxy.TvApiProxy;
import com.braderio.m9ikandian.base.remote.TvInfoRemoteSource;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.dialog.BoxRenameDialog;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class AboutTvActivity extends BaseActivity implements View.OnClickListener, BoxRenameDialog.OnRenameListener {

    private TextView nameView;

    /**
     * Backing list read directly by InfoAdapter. It is only appended to, so each successful load
     * adds its rows after any rows already present.
     */
    private List<AboutTvModel.Info> list = new ArrayList<AboutTvModel.Info>();

    private InfoAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_about_tv;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // initViews must run first, because the callback in loadData calls notifyDataSetChanged on
        // the adapter created there.
        initViews();
        loadData();
    }

    protected void initViews() {
        nameView = (TextView) findView(R.id.tv_name_about_tv_ac);

        if (AppGlobals.isMuted) {
            // Reads the name from the static connectedDev, which must be non-null whenever isMuted
            // is true or this line throws.
            nameView.setText(DeviceSearchManager.connectedDev.getBoxName());
        }

        findView(R.id.rl_rename_about_tv_ac).setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) findView(R.id.rv_about_tv_ac);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new InfoAdapter();
        recyclerView.setAdapter(adapter);
    }

    protected void loadData() {
        if (AppGlobals.isMuted) {
            new TvApiProxy(TvInfoRemoteSource.getInstance()).getAboutTv(new ApiCallback<AboutTvModel>() {
                @Override
                public void onSuccess(Call<AboutTvModel> call, Response<AboutTvModel> response) {
                    // A null body is skipped silently; only onError shows a toast.
                    final AboutTvModel tv = response.body();
                    if (tv != null) {
                        // Appends without clearing, then rebinds the whole list; an empty returned
                        // list leaves the rows as they were.
                        list.addAll(tv.getList());
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(int code, Throwable throwable) {
                    // Every failure code or exception ends in the same fixed toast, and the list
                    // keeps whatever it already had.
                    ToastUtils.showToast(AboutTvActivity.this, "获取电视信息失败");
                }
            });
        }
    }


    @Override
    public void onRenamed(String name) {
        // Only the label changes here; the info rows are not reloaded.
        nameView.setText(name);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.rl_rename_about_tv_ac) {
            BoxRenameDialog dialog = new BoxRenameDialog();
            // The activity registers itself so that the chosen name reaches onRenamed.
            dialog.setListener(this);
            dialog.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Reads the activity's list directly, so the row count and contents match that list at bind
     * time. It has a single view type.
     */
    private class InfoAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder always returns an InfoViewHolder from
            // createInfoHolder.
            bindInfoHolder((InfoViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createInfoHolder(parent, viewType);
        }

        public InfoViewHolder createInfoHolder(ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false so the RecyclerView attaches the row itself, while
            // the parent's layout params still apply.
            return new InfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv_info, parent, false));
        }


        public void bindInfoHolder(InfoViewHolder holder, int position) {
            holder.nameView.setText(list.get(position).getName());
            holder.valueView.setText(list.get(position).getValue());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class InfoViewHolder extends RecyclerView.ViewHolder {

            private TextView nameView;

            private TextView valueView;

            public InfoViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name_item_about_tv);
                valueView= (TextView) itemView.findViewById(R.id.tv_value_item_about_tv);
            }
        }
    }
}
