/*
 * Shows the TV apps of one category in a three-column grid and lets the user open, uninstall or
 * reorder them. The adapter, the click listeners and the drag callback all read and change the
 * same list, which is taken from a serialized argument. A long press turns on edit mode, which
 * shows uninstall badges on non-system apps, turns taps into uninstall prompts and enables drag
 * reordering. Outside edit mode, a tap sends an open request to the TV and records the app as
 * recently used. The host must be a TvAppsManagerActivity, which is told about edit mode changes
 * and asked to refresh after an uninstall.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.adapter.ItemEventAdapter;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.db.AppDbManager;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.base.entity.RecentUsedInfo;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.packet.requst.OpenAppReq;
import com.braderio.m9ikandian.model.connect.packet.requst.UnInstallAppReq;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.activity.TvAppsManagerActivity;
import com.braderio.m9ikandian.util.GlideUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TvAppCategoryFragment extends BaseFragment{

    public final static String EXTRA_APPS = "extra_apps";
    /**
     * Replaced by the argument list in setupView. Every adapter position indexes into this list,
     * so reordering the list reorders the grid.
     */
    private List<AppInfoModel> list = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Read by bindItem to show uninstall badges and by isLongPressDragEnabled to allow dragging.
     * Change it only through setEditMode, so the grid is rebound and the activity is informed.
     */
    private boolean editMode;
    private ItemTouchHelper itemTouchHelper;
    private AppAdapter adapter;
    private TvAppsManagerActivity activity;
    /**
     * Icon bitmaps keyed by appIcon URL and filled when Glide finishes a load. Binding a known
     * icon then sets the bitmap directly instead of starting another load.
     */
    private Map<String, Bitmap> iconCache = new HashMap<>();
    private ComDialog uninstallDialog;
    /**
     * True from the moment a finger touches the grid until it lifts; clearView uses it to hold
     * back a full rebind while the user is still touching.
     */
    private boolean isTouching;

    public static TvAppCategoryFragment newInstance(List<AppInfoModel> list){
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_APPS,(Serializable) list);
        TvAppCategoryFragment f = new TvAppCategoryFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tv_app_category;
    }

    @Override
    public void setupView(View contentView, @Nullable Bundle savedInstanceState) {
        activity = (TvAppsManagerActivity)getHostActivity();
        Bundle arguments = getArguments();
        if(null != arguments){
            List<AppInfoModel> l = (List<AppInfoModel>) arguments.getSerializable(EXTRA_APPS);
            list = l;
        }
        recyclerView = (RecyclerView)findView(R.id.rv_tv_app_category_ac);
        recyclerView.setLayoutManager(new GridLayoutManager(getHostActivity(),3));
        // Returns false so the touch still reaches the grid and ItemTouchHelper; this listener
        // only records isTouching.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    isTouching = false;
                }else if(event.getAction() == MotionEvent.ACTION_DOWN){
                    isTouching = true;
                }
                return false;
            }
        });
        itemTouchHelper = new ItemTouchHelper(new ItemTouchCallback());
        itemTouchHelper.attachToRecyclerView(recyclerView);
        adapter = new AppAdapter();
        adapter.setOnItemLongClickListener(new ItemEventAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {
                setEditMode(true);
            }
        });
        adapter.setOnItemClickListener(new ItemEventAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // position indexes list directly, so it must match the adapter's current order,
                // which onMove keeps in step.
                final AppInfoModel model = list.get(position);
                if(editMode){//编辑模式
                    if (model.getIsSystem()) {
                        ToastUtils.showToast(getHostActivity(),"此应用为系统应用，无法卸载！");
                    } else {
                        showUninstallDialog(model);
                    }
                }else{
                    // Opens the app on the TV by package and name, then records it locally as
                    // recently used.
                    OpenAppReq req = new OpenAppReq();
                    req.packageName = model.packageName;
                    req.appName = model.appName;
                    ConnectionManager.getInstance().sendPacket(req);
                    recordRecentUsed(model.packageName,model.appIcon);
                }

            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Does nothing when the package name or icon URL is empty. Otherwise it saves the pair to the
     * app database and broadcasts the com.broadcast.recent.used action through the activity.
     */
    private void recordRecentUsed(String packageName,String appIcon) {
        if(TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appIcon))return;
        AppDbManager.getInstance(AppContext.mContext).saveRecentUsed(new RecentUsedInfo(packageName,appIcon));
        Intent intent = new Intent();
        intent.setAction("com.broadcast.recent.used");
        activity.sendBroadcast(intent);
    }

    private void showUninstallDialog(final AppInfoModel model) {
        // The dialog is built once and reused. Its button listener is replaced on every call so
        // that the positive click acts on the model just tapped, not on the first one.
        if(uninstallDialog == null){
            uninstallDialog = new ComDialog.Builder(activity).setTitle(getString(R.string.uninstall_tip))
                    .setMessage(getString(R.string.uninstall_info_uninstall_dialog))
                    .build();
        }
        uninstallDialog.setButtonListener(new ComDialog.ButtonListener() {
            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick() {
                // The refresh is requested right after the uninstall request is sent and does not
                // wait for any reply from the TV.
                uninstallApp(model);
                activity.refreshAppList();
            }
        });
        uninstallDialog.show(getHostFragmentManager(),"");
    }

    private void uninstallApp(AppInfoModel model) {
        UnInstallAppReq req  = new UnInstallAppReq();
        req.packageName = model.packageName;
        req.appName = model.appName;
        ConnectionManager.getInstance().sendPacket(req);
    }

    public void setEditMode(boolean editMode){
        // Returns early when the mode is unchanged, so repeated long presses neither rebind the
        // grid nor notify the activity again.
        if(this.editMode == editMode)return;
        this.editMode = editMode;
        adapter.notifyDataSetChanged();
        activity.setEditMode(editMode);
    }

    public void notifyDataSetChanged(){
        adapter.notifyDataSetChanged();
    }

    /**
     * The uninstall badge is shown only in edit mode and only for non-system apps.
     */
    private class AppAdapter extends ItemEventAdapter<AppAdapter.AppViewHolder>{

        @Override
        public void bindItem(RecyclerView.ViewHolder target, int position) {
            final AppInfoModel model = list.get(position);
            AppViewHolder holder = (AppViewHolder) target;
            if (editMode && !model.getIsSystem()) {
                holder.uninstallView.setVisibility(View.VISIBLE);
            } else {
                holder.uninstallView.setVisibility(View.GONE);
            }

            Bitmap bitmap = iconCache.get(model.appIcon);
            // On a cache miss, Glide loads the icon into the view. Both listener methods return
            // false so Glide keeps its normal handling. On failure the error drawable is also set,
            // and on success the bitmap is cached under its URL for later binds.
            if(null == bitmap){
                GlideUtils.loadImageWithCache(AppContext.mContext, model.appIcon, holder.logoView,
                        new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String url, Target<Bitmap> imageTarget, boolean isFirstResource) {
                                holder.logoView.setImageResource(R.drawable.image_load_error);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String url, Target<Bitmap> imageTarget, boolean isFromMemoryCache, boolean isFirstResource) {
                                iconCache.put(model.appIcon,resource);
                                return false;
                            }
                        });
            }else{
                holder.logoView.setImageBitmap(bitmap);
            }
            holder.nameView.setText(model.appName);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            AppViewHolder holder = new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_info,parent,false));
            return holder;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class AppViewHolder extends RecyclerView.ViewHolder{

            private ImageView logoView;
            private ImageView uninstallView;
            private TextView nameView;

            public AppViewHolder(View itemView) {
                super(itemView);
                logoView = (ImageView)itemView.findViewById(R.id.iv_logo_item_app);
                uninstallView = (ImageView) itemView.findViewById(R.id.iv_uninstall_item_app);
                nameView = (TextView)itemView.findViewById(R.id.tv_name_item_app);
            }
        }

    }

    /**
     * Supports drag reordering only. Dragging is allowed in all four directions, the swipe flags
     * are 0 so swiping is disabled, and a long press starts a drag only while editMode is true.
     */
    public class ItemTouchCallback extends ItemTouchHelper.Callback{

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlag = ItemTouchHelper.LEFT|ItemTouchHelper.UP|ItemTouchHelper.DOWN|ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlag,0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Moves the entry inside list before notifying the adapter, so click positions stay
            // correct. Moving from 2 to 0 removes the third entry and inserts it first, shifting
            // the old entries 0 and 1 to positions 1 and 2.
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            AppInfoModel model = list.remove(from);
            list.add(to,model);
            adapter.notifyItemMoved(from,to);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public boolean isLongPressDragEnabled() {
            return editMode;
        }


        /**
         * Runs when a drag ends. The full rebind is skipped while a finger is still down. The
         * dimming from onSelectedChanged is undone by restoring full image alpha and text opacity.
         */
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            if(!isTouching) {
                adapter.notifyDataSetChanged();
            }
            AppAdapter.AppViewHolder holder = (AppAdapter.AppViewHolder) viewHolder;
            holder.logoView.setImageAlpha(0xff);
            holder.nameView.setAlpha(1f);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // ItemTouchHelper passes a null holder when the selection ends, so only a newly
            // selected item is dimmed, to image alpha 100 of 255 and text opacity 0.3.
            if(viewHolder == null)return;
            AppAdapter.AppViewHolder holder = (AppAdapter.AppViewHolder) viewHolder;
            holder.logoView.setImageAlpha(100);
            holder.nameView.setAlpha(0.3f);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

    }


}
