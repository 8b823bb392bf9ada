/*
 * Draws a centred row of page indicator dots plus one highlighted dot whose position slides
 * between pages by a fractional offset. setPageSize and setPageAndOffset store the page state and
 * redraw; nothing is drawn for fewer than two pages.
 */
package com.braderio.m9ikandian.module.controller.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.braderio.m9ikandian.module.controller.ControllerResources;

public class PageSlidePoint extends View {
	
	private Paint mPaint;
	private int viewWidth, viewHeight;
	private int selectedColor;
	private int normalColor;
	private float selectedRadius;
	private float normalRadius;
	private float pointSpace;

	private int pageCount;
	private int currentPage;
	private float pageOffset;
	public PageSlidePoint(Context context) {
		this(context, null);
	}

	public PageSlidePoint(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, ControllerResources.styleable.PageSlidePoint);
		selectedColor = ta.getColor(ControllerResources.styleable.PageSlidePoint_point_selected_color, Color.RED);
		normalColor = ta.getColor(ControllerResources.styleable.PageSlidePoint_point_no_selected_color, Color.GREEN);
		// getDimension returns pixels, so the fallback radii and spacing are raw pixel values.
		selectedRadius = ta.getDimension(ControllerResources.styleable.PageSlidePoint_point_selected_radius, 10);
		normalRadius = ta.getDimension(ControllerResources.styleable.PageSlidePoint_point_no_selected_radius, 10);
		pointSpace = ta.getDimension(ControllerResources.styleable.PageSlidePoint_point_space, 50);
		ta.recycle();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setAntiAlias(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		viewWidth = w;
		viewHeight = h;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPaint.setColor(normalColor);
		int centerX = viewWidth / 2;
		int centerY = viewHeight / 2;
		if (pageCount > 1) {
			// Centres the row on the view: 3 pages with spacing 50 and centre 100 put the dots at
			// 50, 100 and 150.
			float startX = centerX - (pageCount -1)/2.0f*pointSpace;
			for (int i = 0; i < pageCount; i++) {
				canvas.drawCircle(startX + i * pointSpace, centerY, normalRadius, mPaint);
			}
			mPaint.setColor(selectedColor);
			// Draws the highlight over the row, page plus offset spacings from the first dot. In
			// the example above, page 1 with offset 0.4 lands at 120.
			canvas.drawCircle(startX + currentPage * pointSpace + pointSpace*pageOffset, centerY, selectedRadius, mPaint);
		}
	}

	public void setPageSize(int pageSize) {
		this.pageCount = pageSize;
		invalidate();
	}

	/**
	 * Stores the page and the fraction toward the next page that onDraw uses to place the
	 * highlight, then redraws.
	 */
	public void setPageAndOffset(int page, float offset, int offsetPixels) {
		this.currentPage = page;
		this.pageOffset = offset;
		invalidate();
	}
}
