/*
 * Lets the view measure its full content height even inside a height-limited parent, by replacing
 * whatever height constraint arrives with a very large upper bound while passing width through
 * unchanged.
 */
package com.braderio.m9ikandian.base.containers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.braderio.framework.ui.view.BaseView;

public class WrapContentView extends BaseView {

      public WrapContentView(Context context) {
            this(context, null);
      }

      public WrapContentView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
      }

      public WrapContentView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
      }

      @Override
      protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The size is shifted right by two so it fits in the 30 bits that a MeasureSpec leaves
            // for size, which keeps the mode bits intact.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
            //通过新的高度规格调用父类的onMeasure()方法，使得重新测量之后的大小按照设定的规则进行重新排布。
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }
}
