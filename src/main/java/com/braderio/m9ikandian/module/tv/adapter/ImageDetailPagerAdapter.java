/*
 * Pages through full-size TV images, one page per TvFileInfo. Each page loads its image from a URL
 * built from the file's path. It works on a private copy of the list made at construction. Each
 * page's root view is both added to the container and returned as the page key, which is why
 * isViewFromObject can compare by identity.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.entity.TvFileInfo;
import com.braderio.m9ikandian.module.tv.TvR;
import com.braderio.m9ikandian.util.GlideUtils;
import com.braderio.m9ikandian.util.net.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * TV 端图片的查看大图的ViewPager 适配器
 */
public class ImageDetailPagerAdapter extends PagerAdapter {
    private Context context;
    private List<TvFileInfo> tvFiles = new ArrayList<>();
    private int height;

    public ImageDetailPagerAdapter(Context context, List<TvFileInfo> tvFiles) {
        this.context = context;
        // Copies the entries, so later changes to the caller's list do not change the page count.
        this.tvFiles.clear();
        this.tvFiles.addAll(tvFiles);
    }

    @Override
    public int getCount() {
        return this.tvFiles.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the inflated view itself as the page object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = LayoutInflater.from(context).inflate(TvR.LayoutRes.item_tv_image_detail, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(TvR.IdRes.iv_item_tv_image_detail);
        // The URL is ApiUrls.emptyUrl followed by the fileManager query, with fileType fixed at 1
        // and the file path appended as it is.
        String path = ApiUrls.emptyUrl + "/fileManager/?fileType=1&filePath=" + this.tvFiles.get(position).getFilePath();
        if (height == 0) {
            // Computed only on the first page that is built (200 dp converted to pixels), then
            // kept for later pages.
            height = DensityUtil.dpToPx(context, 200.0F);
        }
        GlideUtils.loadImageWithPlaceholder(context, path, imageView, TvR.IconRes.ic_image);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned for this page.
        container.removeView((View) object);

    }
}
