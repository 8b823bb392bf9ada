/*
 * Adapter for a deep-clean grid where one flat list mixes ExpandableNode section headers with
 * DepthCleanItemBean entries. getItemViewType returns a layout resource id, and onCreateViewHolder
 * passes it through inflateViewHolder as the layout to inflate. The holder keeps that id to decide
 * which views to look up and which branch of bind to run. The constructor installs a span lookup
 * so that headers fill a whole grid row. Clicks toggle flags on the bound objects themselves and
 * report them to the two listeners.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.entity.DepthCleanItemBean;
import com.braderio.m9ikandian.util.GlideUtils;
import com.braderio.m9ikandian.util.net.FormatUtil;
import com.braderio.m9ikandian.module.tv.TvR;
import com.braderio.m9ikandian.module.tv.appupdate.CleanItemListener;
import com.braderio.m9ikandian.module.tv.appupdate.NodeCheckListener;
import com.braderio.m9ikandian.module.tv.update.ExpandableNode;

import java.util.ArrayList;

public class DepthCleanAdapter extends RecyclerView.Adapter {

    private static final int SECTION_LAYOUT = TvR.LayoutRes.item_depth_clean_section;
    private static final int ITEM_LAYOUT = TvR.LayoutRes.item_depth_clean;
    private final Context mContext;
    /**
     * Shared with the caller and returned by getData; positions index straight into it, so any
     * change to it must be followed by a notify call.
     */
    private ArrayList<Object> items;
    private final CleanItemListener itemListener;
    private final NodeCheckListener sectionListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((DepthCleanViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Changes the given grid layout manager as a side effect, so the full-width headers only
     * appear if this is the manager the RecyclerView uses.
     */
    public DepthCleanAdapter(Context context, ArrayList<Object> items,
                             final GridLayoutManager gridLayoutManager,
                             final CleanItemListener itemListener, final NodeCheckListener sectionListener) {
        this.mContext = context;
        this.itemListener = itemListener;
        this.sectionListener = sectionListener;
        this.items = items;

        //Use this to change the number of span for the section
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers span the full width and items take one cell each; with a span count of
                // 3, a header fills its row and items are laid out three per row.
                return isSection(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });


    }

    private boolean isSection(int position) {
        // This type test is the only thing that separates headers from items, so every element
        // must be either an ExpandableNode or a DepthCleanItemBean for the casts in bind to
        // succeed.
        return items.get(position) instanceof ExpandableNode;

    }

    public DepthCleanViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // viewType is itself a layout resource id, so it is inflated directly.
        return new DepthCleanViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false), viewType);
    }

    public void bind(final DepthCleanViewHolder holder, int positon) {
        // Branches on the type stored in the holder, because the holder looked up only the views
        // of its own layout and the others are null.
        if (holder.viewType == ITEM_LAYOUT) {
            final DepthCleanItemBean item = (DepthCleanItemBean) items.get(positon);
            holder.selectView.setSelected(item.isSelected());
            holder.sizeView.setText(FormatUtil.formatSize(item.getDeepObjSize()));
            if (item.getDeepObjSize() == 0) {
                holder.sizeView.setVisibility(View.GONE);
            }
            String itemName = null;
            String objPath = item.getDeepObjPath();
            // For file type 2 the name is the last path segment, so /data/a/b gives b; a path with
            // no slash gives the whole path, because lastIndexOf returns -1 and the substring
            // starts at 0.
            if (item.getFileType() == 2) {
                itemName = objPath.substring(objPath.lastIndexOf("/") + 1);

            } else {
                itemName = item.getDeepObjName();
            }
            holder.nameView.setText(itemName);
            // Arrow, select box and size visibility are set again on each bind because holders are
            // reused; the switch below then hides what a given file type does not show.
            holder.arrowView.setVisibility(View.GONE);
            holder.selectView.setVisibility(View.VISIBLE);
            holder.sizeView.setVisibility(View.VISIBLE);
            // Each listed file type picks a fixed icon; the default branch covers every type not
            // listed, for example 4, 8 or 11, and loads a thumbnail from a URL instead.
            switch (item.getFileType()) {
                case 1:
                    holder.iconView.setImageResource(TvR.IconRes.ic_cache);
                    break;
                case 2:
                    holder.iconView.setImageResource(TvR.IconRes.ic_folder);
                    holder.sizeView.setVisibility(View.GONE);
                    break;
                case 3:
                case 9:
                case 10:
                    holder.iconView.setImageResource(TvR.IconRes.ic_other);
                    break;
                default:
                    // 重新加载图片 缩略图
                    int type = 4;
                    if (!item.getDeepObjPath().contains("apk") && !item.getDeepObjPath().contains("APK")) {
                        type = 1;
                    }
                    // The path and name are concatenated into the query unchanged, and the fixed
                    // other icon is passed as the placeholder for the image view.
                    String url = ApiUrls.emptyUrl + "/fileManager/?fileType=" + type + "&filePath=" + item.getDeepObjPath() + "&fileName=" + item.getDeepObjName();
                    Log.d("section adapter  url = ", url);
                    GlideUtils.loadImageWithPlaceholder(mContext, url, holder.iconView, TvR.IconRes.ic_other);
                    break;
                case 5:
                    holder.iconView.setImageResource(TvR.IconRes.ic_image);
                    break;
                case 6:
                    holder.iconView.setImageResource(TvR.IconRes.ic_video);
                    break;
                case 7:
                    holder.iconView.setImageResource(TvR.IconRes.ic_music);
                    break;
                // Type 12 rows act as folders to open: the selection box and content line are
                // hidden and only the arrow is shown.
                case 12:
                    holder.iconView.setImageResource(TvR.IconRes.ic_folder);
                    holder.sizeView.setVisibility(View.GONE);
                    holder.arrowView.setVisibility(View.VISIBLE);
                    holder.contentView.setVisibility(View.GONE);
                    holder.selectView.setVisibility(View.GONE);
                    break;
                case 13:
                    holder.iconView.setImageResource(TvR.IconRes.ic_app_cache);
                    break;
            }


            // Flips the flag on the bean itself so the state survives rebinding, mirrors it on the
            // box, then passes the bean to the item listener.
            holder.selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.isSelected = !item.isSelected;
                    holder.selectView.setSelected(item.isSelected);
                    itemListener.onCleanItemSelected(item);

                }
            });

            // The arrow reports through the same callback but leaves the selection unchanged.
            holder.arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemListener.onCleanItemSelected(item);
                }
            });

        } else if (holder.viewType == SECTION_LAYOUT) {
            final ExpandableNode section = (ExpandableNode) items.get(positon);
            holder.sectionNameView.setText(section.getName());
            // A zero value shows the fixed 未发现 text instead of a size; any other value is
            // formatted as a size.
            if (section.getTimestamp() == 0) {
                holder.sectionSizeView.setText("未发现");
            } else {
                holder.sectionSizeView.setText(FormatUtil.formatSize(section.getTimestamp()));
            }
            holder.sectionSelectView.setSelected(section.selectedFlag);
            // Until the section's finished flag is set, a progress bar takes the place of the size
            // text.
            if (section.finished) {
                holder.progressBar.setVisibility(View.GONE);
                holder.sectionSizeView.setVisibility(View.VISIBLE);
            } else {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.sectionSizeView.setVisibility(View.GONE);
            }

            // The arrow sits at 0 degrees when collapsed and is turned to 180 degrees when
            // expanded.
            if (!section.expanded) {
                holder.sectionArrowView.setRotation(0f);
            } else {
                holder.sectionArrowView.setRotation(180f);
            }

            holder.sectionSelectView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    section.selectedFlag = !section.selectedFlag;
                    holder.sectionSelectView.setSelected(section.selectedFlag);
                    // Section selection is reported to itemListener, not sectionListener;
                    // sectionListener only hears expand and collapse.
                    itemListener.onNodeSelected(section);
                }
            });

            holder.sectionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flipped before the callback so that sectionListener receives the new
                    // expanded state.
                    section.expanded = !section.expanded;
                    (sectionListener).onNodeChecked(section, section.expanded);
                    // While the section is unfinished the arrow is left as it is; it picks up the
                    // new state the next time this row is bound.
                    if (section.finished) {
                        if (!section.expanded) {
                            holder.sectionArrowView.setRotation(0f);
                        } else {
                            holder.sectionArrowView.setRotation(180f);
                        }
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the live list the adapter reads from, not a copy.
     */
    public ArrayList<Object> getData() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        return isSection(position) ? SECTION_LAYOUT : ITEM_LAYOUT;
    }

    /**
     * This would would be the base view holder that hold the common view for section and normal view.
     */
    protected static class DepthCleanViewHolder extends RecyclerView.ViewHolder {

        /**
         * Layout resource id this holder was inflated from, compared in bind against ITEM_LAYOUT
         * and SECTION_LAYOUT.
         */
        int viewType;
        View view;

        public DepthCleanViewHolder(View view, int viewType) {
            super(view);
            this.viewType = viewType;
            this.view = view;
            // Only the views of the holder's own layout are looked up; the other group of fields
            // stays null.
            if (viewType == ITEM_LAYOUT) {
                iconView = (ImageView) view.findViewById(TvR.IdRes.iv_depth_clean_icon);
                selectView = (ImageView) view.findViewById(TvR.IdRes.iv_depth_clean_select);
                nameView = (TextView) view.findViewById(TvR.IdRes.tv_item_name);
                contentView = (TextView) view.findViewById(TvR.IdRes.tv_item_content);
                sizeView = (TextView) view.findViewById(TvR.IdRes.tv_depth_clean_size);
                arrowView = (ImageView) view.findViewById(TvR.IdRes.iv_depth_clean_arrow);
            } else {
                sectionNameView = (TextView) view.findViewById(TvR.IdRes.tv_section_name);
                sectionArrowView = (ImageView) view.findViewById(TvR.IdRes.iv_section_arrow);
                sectionSelectView = (ImageView) view.findViewById(TvR.IdRes.iv_section_select);
                progressBar = (ProgressBar) view.findViewById(TvR.IdRes.pb_section);
                sectionSizeView = (TextView) view.findViewById(TvR.IdRes.tv_section_size);
                sectionLayout = (RelativeLayout) view.findViewById(TvR.IdRes.rl_section);
            }
        }

        ///////////////////////////Section Views ////////////////////////
        private TextView sectionNameView;
        private ImageView sectionArrowView;
        private ImageView sectionSelectView;
        private ProgressBar progressBar;
        private TextView sectionSizeView;

        private RelativeLayout sectionLayout;


        ///////////////////////////Normal/////////////////
        private ImageView iconView;
        private ImageView selectView;
        private TextView nameView;
        private TextView contentView;
        private TextView sizeView;
        private ImageView arrowView;

    }
}
