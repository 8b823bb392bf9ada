/*
 * Pages through a list of images, inflating one view per page and loading its path with a
 * placeholder drawable through GlideUtils. Each page view is returned as its own key object, which
 * is why isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.util.GlideUtils;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

  private Context mContext;
  private ArrayList<IconifiedText> data;
  private int width, height;
  private Point size = new Point();

  public ImagePagerAdapter(Context context, ArrayList<IconifiedText> data, int width, int height) {
    mContext = context;
    this.data = data;
    this.width = width;
    this.height = height;
  }

  /**
   * Clears and refills the list passed to the constructor, which the caller shares, so passing
   * that same list would empty it before the copy. It does not notify, so the caller must refresh.
   */
  public void setData(ArrayList<IconifiedText> data) {
    this.data.clear();
    this.data.addAll(data);
  }

  @Override
  public int getCount() {
    return data.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {

    View view = LayoutInflater.from(mContext).inflate(R.layout.view_layout_viewpager, null);
    ImageView imageView = (ImageView) view.findViewById(R.id.iv_viewpager);
    GlideUtils.loadImageWithPlaceholder(mContext, data.get(position).getPath(), imageView, R.drawable.shape_upnp_image_bg);
    ((ViewPager) container).addView(view, 0);
    return view;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    ((ViewPager) container).removeView((View) object);
  }

  @Override
  public int getItemPosition(Object object) {
    // Reporting every object as gone makes notifyDataSetChanged rebuild all pages, so new data
    // shows even at unchanged positions.
    return PagerAdapter.POSITION_NONE;
  }

}
