/*
 * Turns finger gestures on a mirrored-screen view into zoom, pan and remote touch events. onTouch
 * first feeds every event to a ScaleGestureDetector, whose callbacks set the zoom factor and
 * focus, and to a GestureDetector for single taps, then handles down, move and up itself. The zoom
 * and pan state (scale, focusX/focusY, translateX/translateY) is shared: it is pushed to the
 * ReverseScreenView and is also used to map each view coordinate back to source coordinates before
 * TouchCallback receives it. drag clamps panning to the zoomed content and decides whether later
 * touches are forwarded.
 */
package com.braderio.m9ikandian.module.mirror.view.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.braderio.m9ikandian.module.mirror.socket.ReScreenClient;
import com.braderio.m9ikandian.module.mirror.view.ReverseScreenView;

public class ScreenTouchListener implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {

    private final String TAG = "TouchEventListener";
    /**
     * 以下是缩放改变的值
     */
    private ScaleGestureDetector scaleDetector;
    /**
     * An absolute zoom, not a running product of factors; onScale keeps it between 1 and 1.5.
     */
    private float scale = 1f;//当前缩放比例
    private float focusX, focusY;//缩放中心点
    private float translateX = 0f, translateY = 0f;//显示区x，y偏移
    private float zoomRatio = 1.0f;

    private ReverseScreenView screenView;

    private float lastX, lastY;//之前坐标

    /**
     * dragEnabled decides whether down, move and up are forwarded to the callback, and every drag
     * recomputes it; clampedX and clampedY record whether the last drag hit an edge on that axis.
     */
    private boolean dragEnabled = true, clampedX = true, clampedY = true;
    private boolean scaling = false;

    private GestureDetector gestureDetector;
    private boolean tapEnabled = true;

    /**
     * The focus saved when a pinch reaches the 1.5 cap; zooming out scales around this point,
     * shifted by twice the pan offset.
     */
    public float pivotX = 0, pivotY = 0;
    private int tapCount;
    /**
     * True while a second pointer is down, so that a pinch does not also pan through drag.
     */
    private boolean multiTouch = false;
    private boolean moved = false;

    public int height;
    public int width;
    public TouchCallback listener;
    private Context context;
    private int viewWidth;
    private int viewHeight;
    private boolean zoomedOut = false;

    public ScreenTouchListener(ReverseScreenView screenView, int width, int height, int viewWidth, int viewHeight, Context context) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.screenView = screenView;
        this.height = height;
        this.width = width;
        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, new TapListener());
    }

    /**
     * Because this always returns false, the detector keeps measuring from the last handled event.
     * getScaleFactor is then in effect the total factor since the pinch began, and it is mapped to
     * an absolute scale rather than multiplied in.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        zoomedOut = false;
        float deltaScale = detector.getScaleFactor();
        // At 1.5 or above the zoom is capped at 1.5, and the pinch focus is remembered as the
        // pivot for zooming back out.
        if (deltaScale >= 1.5) {
            zoomedOut = false;
            scale = 1.5f;
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();
            pivotX = focusX;
            pivotY = focusY;
        } else if (deltaScale <= 1) {
            zoomedOut = true;
            // Between 0.8 and 1 the factor is raised by 0.2, so 0.9 gives a scale of 1.1; at 0.8
            // or below the scale snaps to 1.
            if (deltaScale > 0.8f && deltaScale < 1) {
                scale = deltaScale + 0.2f;
            } else if (deltaScale == 1) {
                scale = 1;
                return false;
            } else {
                scale = 1;
            }
            // Zooming out centres on the saved pivot minus twice the current pan; for example,
            // pivot 500 and translateX 50 give a focus of 400.
            focusX = pivotX - translateX * 2;
            focusY = pivotY - translateY * 2;
        } else {
            zoomedOut = false;
            scale = deltaScale;
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();
        }
        if (screenView != null) {
            // Every zoom-out resets the pan to 0 before the scale is applied, so the content is
            // not left offset.
            if (zoomedOut) {
                translateX = 0;
                translateY = 0;
                screenView.setTranslate(translateX, translateY);
            }
            screenView.setScaleWithPivot(scale, focusX, focusY);
        }
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // A pinch that starts with the fingers more than 600 pixels apart is refused, so no scale
        // callbacks arrive and scaling stays false.
        if (detector.getCurrentSpan() > 600) {
            return false;
        }
        // Cleared only on ACTION_UP, so forwarding of down and move stays blocked for the rest of
        // this gesture.
        scaling = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    public void setListener(TouchCallback listener) {
        this.listener = listener;
    }

    @Override
    public synchronized boolean onTouch(View v, MotionEvent event) {
        // Both detectors see the event before the switch, so a pinch start can set scaling for
        // this same event.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // getAction is not masked, so pointer events keep the pointer index in their upper bits
        // and match only the explicit second-finger cases below.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (!scaling) {
                    if (dragEnabled) {
                        // The type codes 0, 1 and 2 match the values of ACTION_DOWN, ACTION_UP and
                        // ACTION_MOVE.
                        notifyTouch(event.getX(), event.getY(), 0);
                    }

                    lastX = event.getX();
                    lastY = event.getY();
                }

                break;
            }
            case MotionEvent.ACTION_UP: {
                multiTouch = false;
                scaling = false;
                if (!scaling) {
                    if (dragEnabled) {
                        if (moved) {//有移动
                            moved = false;
                            // Counts releases that followed a move; tapCount is never reset, so
                            // onFifthTap fires only on the fifth such release for this listener.
                            tapCount++;
                            if (tapCount == 5) {//第5次移动后抬起
                                if (listener != null) {
                                    listener.onFifthTap();
                                }
                            }
                        }
                        notifyTouch(event.getX(), event.getY(), 1);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!scaling) {
                    if (dragEnabled) {
                        moved = true;
                        notifyTouch(event.getX(), event.getY(), 2);
                    }
                    // drag runs even while forwarding is off, and that is how dragEnabled can turn
                    // back on.
                    if (!multiTouch) {
                        drag(event.getX(), event.getY());
                        lastX = event.getX();
                        lastY = event.getY();
                    }
                }
                break;
            }
            // 0x105 and 0x106 combine pointer index 1 with ACTION_POINTER_DOWN and
            // ACTION_POINTER_UP, so a third or later finger does not match.
            case 0x00000105://第二个手指按下
                multiTouch = true;
                break;
            case 0x00000106://第二个手指抬起
                multiTouch = false;
                break;
        }
        // Always consumes the event so the view keeps receiving the rest of the gesture.
        return true;

    }

    /**
     * Adds the finger movement since the last event to the current pan, then clamps the result to
     * what the zoom exposes on each side of the focus.
     */
    private void drag(float nowX, float nowY) {
        float newX = nowX - lastX + translateX, newY = nowY - lastY + translateY;

        // For example, scale 1.5, focusX 400 and viewWidth 1000 give right 200 and left 300, so
        // translateX stays within -300 to 200; at scale 1 every bound is 0 and any drag snaps back
        // to 0.
        float right = (scale - 1) * focusX, left = (scale - 1) * (viewWidth - focusX), top = (scale - 1) * focusY, bottom = (scale - 1) * (viewHeight - focusY);

        if (newX > 0) {// 移动开始之前，左边空出了，无法向右移动
            if (newX > right) {
                newX = right;
                clampedX = true;
            } else {
                clampedX = false;
            }
        } else {// 移动开始之前，右边空出了，无法向左移动
            if (0 - newX >= left) {
                newX = -left;
                clampedX = true;
            } else {
                clampedX = false;
            }

        }
        if (newY > 0) {// 移动开始之前，上面空出了，无法向下移动
            if (newY > top) {
                newY = top;
                clampedY = true;
            } else {
                clampedY = false;
            }
        } else {// 移动开始之前，下面空出了，无法向上移动
            if (0 - newY >= bottom) {
                newY = -bottom;
                clampedY = true;
            } else {
                clampedY = false;
            }
        }
        // Touches are forwarded only while at least one axis sits at its edge; panning freely
        // inside the zoomed area on both axes stops forwarding until a later drag reaches an edge.
        if (clampedX || clampedY) {
            dragEnabled = true;
        } else {
            dragEnabled = false;
        }

        if (screenView != null) {
            translateX = newX;
            translateY = newY;
            screenView.setTranslate(newX, newY);
        }

    }

    class TapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // When forwarding is on, a plain tap reaches the callback both as down and up touches
            // and as onTap.
            if (tapEnabled) {
                notifyTap(e.getX(), e.getY());//单击事件
            }
            return super.onSingleTapUp(e);
        }
    }

    private void notifyTap(float x, float y) {
        int deltaX = 0, deltaY = 0;
        // The ratio is read from the client on every call, so the mapping always uses its current
        // value.
        zoomRatio = ReScreenClient.getInstance().getScale();
        if (screenView != null) {
            // Undoes the zoom about the focus and the pan: source x = ratio * (x +
            // focusX*(scale-1) - translateX) / scale. For example, x 100, focusX 400, scale 1.5,
            // no pan and ratio 2 give (100+200)/1.5*2 = 400. The int cast truncates toward zero.
            deltaX = (int) (zoomRatio * ((x + (focusX * (scale - 1)) - translateX) / scale));
            // For y, the view's bitmap offset is subtracted after unscaling and before the ratio
            // is applied.
            deltaY = (int) (zoomRatio * ((y + (focusY * (scale - 1)) - translateY) / scale - ReverseScreenView.bitmapOffsetY));
        }
        if (listener != null) {
            listener.onTap(deltaX, deltaY);
        }
    }


    private void notifyTouch(float x, float y, int type) {
        dispatchTouch(x, y, type);
    }

    private void dispatchTouch(float x, float y, int type) {
        // Uses the same mapping as notifyTap; with no view, both coordinates stay 0.
        int deltaX = 0, deltaY = 0;
        zoomRatio = ReScreenClient.getInstance().getScale();
        if (screenView != null) {
            deltaX = (int) (zoomRatio * ((x + (focusX * (scale - 1)) - translateX) / scale));
            deltaY = (int) (zoomRatio * ((y + (focusY * (scale - 1)) - translateY) / scale - ReverseScreenView.bitmapOffsetY));
        }
        if (listener != null) {
            listener.onTouch2(deltaX, deltaY, type);
        }
    }


    public interface TouchCallback {
        void onTap(int x, int y);

        void onTouch2(int x, int y, int type);

        void onFifthTap();
    }
}
