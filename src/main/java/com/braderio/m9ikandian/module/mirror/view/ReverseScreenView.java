/*
 * Displays a stream of encoded image frames on a SurfaceView. Producers call pushFrame, which
 * copies each frame into a lock-guarded queue; a render thread started in surfaceCreated takes
 * frames off the queue and decodes them with BitmapFactory. It fits each frame to the size given
 * by setScreenSize and applies the zoom and pan set through setScaleWithPivot and setTranslate.
 * When the queue is empty the last decoded frame is redrawn, so zoom and pan changes still show.
 * The loop ends when running is cleared by surfaceDestroyed, stopRendering or an exception.
 */
package com.braderio.m9ikandian.module.mirror.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Surface view that decodes queued image frames and draws them scaled to the screen.
 */
public class ReverseScreenView extends SurfaceView implements SurfaceHolder.Callback {
    private final String TAG = "ReverseScreenView";

    private SurfaceHolder surfaceHolder;

    /**
     * Pending encoded frames, oldest first; every poll, offer and clear goes through queueLock.
     */
    private Queue<byte[]> frameQueue = new LinkedList<>();

    private Lock queueLock = new ReentrantLock();

    private Paint bitmapPaint;

    private Paint framePaint;

    /**
     * Copy of the latest decoded frame, kept for redrawing while no new frame is queued; the
     * previous copy is recycled when a new frame replaces it.
     */
    private Bitmap currentBitmap;

    private Thread renderThread;

    public boolean running;

    public int screenWidth, screenHeight;

    /**
     * Static, so the fit scale and vertical offset are shared by every instance of this view.
     */
    public static float bitmapScale = 1.0f;
    public static float bitmapOffsetY = 0.0f;

    public float pivotX, pivotY, scale = 1.0f;
    public float translateX, translateY;

    /**
     * Used for watching bitmap size changes.
     */
    private int bitmapWidth = 0, bitmapHeight = 0;

    public ReverseScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();

        initHolder();
    }

    class RenderThread extends Thread {

        @Override
        public void run() {
            while (running) {
                synchronized (surfaceHolder) {
                    Canvas canvas = null;
                    try {

                        if (frameQueue.size() > 0) {
                            queueLock.lock();
                            byte[] data = frameQueue.poll();
                            queueLock.unlock();
                            // A null or undecodable frame skips to the next loop pass with nothing
                            // drawn.
                            if (data == null) {
                                continue;
                            }
                            Bitmap temp = BitmapFactory.decodeByteArray(data, 0, data.length);
                            if (temp == null) {
                                continue;
                            }

                            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                                currentBitmap.recycle();
                            }

                            // The decoded frame is copied into a fresh bitmap so the copy survives
                            // temp being recycled below and can be redrawn later.
                            currentBitmap = Bitmap.createBitmap(temp.getWidth(), temp.getHeight(), temp.getConfig());

                            Canvas c = new Canvas(currentBitmap);
                            c.drawBitmap(temp, 0, 0, bitmapPaint);

                            canvas = surfaceHolder.lockCanvas(null);

                            if (canvas != null) {

                                // Recompute the scale when the bitmap size has changed.
                                if (temp != null &&
                                        (bitmapWidth != temp.getWidth() || bitmapHeight != temp.getHeight())) {
                                    bitmapWidth = temp.getWidth();
                                    bitmapHeight = temp.getHeight();

                                    // The fit scale is recomputed only when the frame dimensions
                                    // change, so a later setScreenSize takes effect only at the
                                    // next size change.
                                    bitmapScale = computeScale(bitmapWidth, bitmapHeight);
                                }

                                // Centres the frame vertically: a 1920x1200 screen with a 1280x720
                                // frame gives scale 1.5 and offset (1200 - 1080) / 2 = 60; a
                                // negative offset is not applied.
                                bitmapOffsetY = (screenHeight - bitmapScale * temp.getHeight()) / 2;

                                Matrix matrix = new Matrix();

                                canvas.drawColor(Color.BLACK);

                                canvas.save();

                                // Order matters: fit scale, then vertical centring, then the user
                                // zoom about its pivot, then the pan, so pivot and pan are in
                                // screen pixels.
                                matrix.postScale(bitmapScale, bitmapScale);

                                if (bitmapOffsetY > 0) {
                                    matrix.postTranslate(0, bitmapOffsetY);
                                }

                                matrix.postScale(scale, scale, pivotX, pivotY);
                                matrix.postTranslate(translateX, translateY);

                                canvas.drawBitmap(temp, matrix, framePaint);

                                canvas.restore();
                            }

                            if (!temp.isRecycled()) {
                                temp.recycle();
                            }
                        } else if (currentBitmap != null) {
                            // With no new frame, the last copy is redrawn using the scale and
                            // offset from the most recent decode.
                            canvas = surfaceHolder.lockCanvas(null);

                            if (canvas != null) {

                                Matrix matrix = new Matrix();

                                canvas.drawColor(Color.BLACK);

                                canvas.save();

                                matrix.postScale(bitmapScale, bitmapScale);

                                if (bitmapOffsetY > 0) {
                                    matrix.postTranslate(0, bitmapOffsetY);
                                }

                                matrix.postScale(scale, scale, pivotX, pivotY);
                                matrix.postTranslate(translateX, translateY);

                                canvas.drawBitmap(currentBitmap, matrix, framePaint);

                                canvas.restore();
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "+++++  show_tv Exception:", e);
                        // Any failure ends the loop; a new thread starts only on the next
                        // surfaceCreated.
                        running = false;
                    } finally {
                        if (canvas != null) {
                            // Runs even after an exception, so a canvas locked in this pass is
                            // posted back.
                            surfaceHolder.unlockCanvasAndPost(canvas);
                        }
                    }
                }
            }
        }
    }

    public ReverseScreenView(Context context) {
        super(context);
        initHolder();
    }

    private void initHolder() {
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // running must be set before start(), or the new thread's loop would exit at once.
        running = true;
        renderThread = new RenderThread();
        renderThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e(TAG, "surfaceDestroyed");
        renderThread.interrupt();
        running = false;
    }

    public void stopRendering() {
        Log.e(TAG, "quitDestroyed");
        running = false;
    }

    public void setScreenSize(int x, int y) {
        screenWidth = x;
        screenHeight = y;
    }

    private void initPaints() {
        running = false;

        framePaint = new Paint();
        framePaint.setColor(Color.YELLOW);
        framePaint.setStyle(Paint.Style.STROKE);

        bitmapPaint = new Paint();
    }

    /**
     * Returns the smaller of the width and height ratios so the whole frame fits: a 1920x1080
     * screen with a 720x1280 frame gives 2.667 and 0.84375, returning 0.84375. A zero screen size
     * yields 0.
     */
    private float computeScale(int bitmapWidth, int bitmapHeight) {
        float rateX;
        float rateY;

        if (screenWidth > bitmapWidth) {
            rateX = (float) screenWidth / bitmapWidth;
        } else {
            rateX = (float) screenWidth / bitmapWidth;
        }

        if (screenHeight > bitmapHeight) {
            rateY = (float) screenHeight / bitmapHeight;
        } else {
            rateY = (float) screenHeight / bitmapHeight;
        }

        return rateX > rateY ? rateY : rateX;
    }

    public void setScaleWithPivot(float scale, float pivotX, float pivotY) {
        this.scale = scale;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    public void setTranslate(float dx, float dy) {
        translateX = dx;
        translateY = dy;
    }


    public void pushFrame(byte[] data, int width, int length) {
        // When more than 15 frames are waiting, the whole backlog is dropped before the new frame
        // is added, keeping the display close to live.
        if (frameQueue.size() > 15) {
            queueLock.lock();
            frameQueue.clear();
            queueLock.unlock();
        }
        // Only the first length bytes are copied; a length beyond the array is rejected, and width
        // is not used.
        if (data == null || length < 0 || length > data.length) {
            return;
        }
        byte[] frame = new byte[length];
        // Frames whose source array is shorter than 8 bytes are not queued.
        if (data.length >= 8) {
            try {
                System.arraycopy(data, 0, frame, 0, length);
            } catch (IndexOutOfBoundsException e) {
            }
            queueLock.lock();
            if (frame != null)
                frameQueue.offer(frame);
            queueLock.unlock();
        }
    }
}
