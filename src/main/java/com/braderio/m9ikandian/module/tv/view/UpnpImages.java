/*
 * Shows up to four thumbnails, taken from the paths in a list of IconifiedText, as a preview of
 * DLNA images. setLists hides every slot, works out how many of the first four entries to show,
 * and loads each path through GlideUtils with the same placeholder drawable. A single entry uses a
 * separate view of its own. Two to four entries fill the main slot first and then the numbered
 * slots in order. The child views are found in onFinishInflate, and setLists depends on those
 * lookups having run.
 */
package com.braderio.m9ikandian.module.tv.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.util.GlideUtils;
import com.braderio.m9ikandian.util.net.DensityUtil;
import com.braderio.m9ikandian.base.entity.IconifiedText;

import java.util.ArrayList;

/**
 * DLNA Image containers
 */
public class UpnpImages extends RelativeLayout {
    private View view;
    private Context context;
    private ImageView mainImage;
    /**
     * Holds the last list passed to setLists.
     */
    private ArrayList<IconifiedText> iconList;

    private ImageView oneImage;
    private ImageView twoImage;
    private ImageView threeImage;
    private ImageView oneShadowImage;
    private ImageView twoShadowImage;
    private ImageView threeShadowImage;
    private ImageView allImage;
    /**
     * The main slot and the three numbered slots in display order. The shadow views are found but
     * are not part of this array.
     */
    private ImageView[] imageViews;

    /**
     * Set to 145 dp in each direction, converted to pixels for the device.
     */
    private Point mPoint;


    public UpnpImages(Context context) {
        this(context, null);
    }

    public UpnpImages(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpnpImages(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // The layout is inflated straight into this view. The child views are looked up in
        // onFinishInflate, which is also called here so views created in code have them too.
        // setLists needs those lookups done first.
        view = LayoutInflater.from(context).inflate(R.layout.incould_upnp_images, this, true);
        onFinishInflate();
        mPoint = new Point();
        mPoint.set(DensityUtil.dpToPx(context, 145.0F), DensityUtil.dpToPx(context, 145.0F));
    }

    /**
     * When the view is inflated from XML, the framework calls this again after the constructor.
     * The lookups repeat and return the same child views.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mainImage = (ImageView) this.findViewById(R.id.iv_upnp_images_main_image);

        oneImage = (ImageView) this.findViewById(R.id.iv_upnp_images_one);
        oneShadowImage = (ImageView) this.findViewById(R.id.iv_upnp_images_one_shadow);

        twoImage = (ImageView) this.findViewById(R.id.iv_upnp_images_two);
        twoShadowImage = (ImageView) this.findViewById(R.id.iv_upnp_images_two_shadow);

        threeImage = (ImageView) this.findViewById(R.id.iv_upnp_images_three);
        threeShadowImage = (ImageView) this.findViewById(R.id.iv_upnp_images_three_shadow);

        imageViews = new ImageView[]{mainImage, oneImage, twoImage, threeImage};

        allImage = (ImageView) this.findViewById(R.id.iv_upnp_images_all);
    }

    /**
     * The list must not be null. size becomes the entry count capped at four: 6 entries give 4, 3
     * give 3, and an empty list gives 0, which leaves every image hidden.
     */
    public void setLists(ArrayList<IconifiedText> iconifiedTextList) {
        this.iconList = iconifiedTextList;
        hideAllImages();
        int size = 0;
        if (iconList.size() >= 4) {
            size = 4;
        } else if (iconList.size() >= 3) {
            size = 3;
        } else if (iconList.size() >= 2) {
            size = 2;
        } else if (iconList.size() == 1) {
            size = 1;
        }

        // A single entry goes to the separate all view and the method returns early, so the main
        // slot stays hidden.
        if (size == 1) {
            allImage.setVisibility(VISIBLE);
            GlideUtils.loadImageWithPlaceholder(context, iconifiedTextList.get(0).getPath(), allImage, R.drawable.icon_upnp_image_nomal);
            return;
        }
        // Slot i shows entry i. With 3 entries the main, one and two views load entries 0, 1 and
        // 2, and the three view stays hidden.
        for (int i = 0; i < size; i++) {

            if (i == 0) {
                mainImage.setVisibility(VISIBLE);
                GlideUtils.loadImageWithPlaceholder(context, iconifiedTextList.get(i).getPath(), mainImage, R.drawable.icon_upnp_image_nomal);
            } else if (i == 1) {
                oneImage.setVisibility(VISIBLE);

                GlideUtils.loadImageWithPlaceholder(context, iconifiedTextList.get(i).getPath(), oneImage, R.drawable.icon_upnp_image_nomal);
            } else if (i == 2) {
                twoImage.setVisibility(VISIBLE);
                GlideUtils.loadImageWithPlaceholder(context, iconifiedTextList.get(i).getPath(), twoImage, R.drawable.icon_upnp_image_nomal);
            } else if (i == 3) {
                threeImage.setVisibility(VISIBLE);
                GlideUtils.loadImageWithPlaceholder(context, iconifiedTextList.get(i).getPath(), threeImage, R.drawable.icon_upnp_image_nomal);
            }
        }
    }

    /**
     * 隐藏控件
     */
    private void hideAllImages() {
        // The shadow views are not touched; only the four slots and the single-entry view are
        // hidden.
        oneImage.setVisibility(GONE);
        twoImage.setVisibility(GONE);
        threeImage.setVisibility(GONE);
        allImage.setVisibility(GONE);
        mainImage.setVisibility(GONE);
    }

}
