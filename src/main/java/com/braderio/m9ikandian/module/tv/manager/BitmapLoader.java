/*
 * Loads bitmaps for image files and video thumbnails off the calling thread and keeps them in one
 * shared in-memory LRU cache keyed by file path. Each load checks the cache first and returns a
 * hit at once without calling the callback. On a miss it returns null, decodes on an eight-thread
 * pool, posts the result to a Handler bound to the caller's thread, which calls the callback, and
 * then caches the result. Image decoding reads the bounds first to choose a sample size, then
 * decodes at RGB_565.
 */
package com.braderio.m9ikandian.module.tv.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapLoader {

    private static BitmapLoader instance;
    /**
     * Capacity and entry sizes are both counted in kilobytes.
     */
    private LruCache<String, Bitmap> memoryCache;
    // 创建图片执行线程池
    private ExecutorService threadPool = Executors.newFixedThreadPool(8);

    private BitmapLoader() {
        // Budget is a quarter of the VM heap limit; for example, a 256 MB limit gives 262144 KB
        // and a 65536 KB cache.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 4;
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmapSize(key, bitmap);
            }

            protected int bitmapSize(String key, Bitmap bitmap) {
                // Weighs each entry in KB to match the budget. A 1000x500 RGB_565 bitmap has 2000
                // bytes per row and 1,000,000 bytes in all, so it weighs 976. Bitmaps under 1 KB
                // weigh 0 and do not count toward the budget.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    /**
     * Lazily creates the one shared loader on first call, so every caller shares its cache and
     * thread pool.
     */
    public static BitmapLoader getInstance(){
        if(instance == null) {
            instance = new BitmapLoader();
        }
        return instance;
    }

    /**
     * 加载原尺寸的bitmap
     * @param path      文件路径
     * @param callback  Bitmap加载完成后回调
     * @return          若内存中有缓存直接返回，若内存没有缓存返回null
     */
    public Bitmap loadImage(String path, BitmapCallback callback) {
        // A null size reaches decodeSampled as 0x0, which means no downsampling.
        return loadImage(path, null, callback);
    }

    /**
     * 加载对应尺寸的bitmap缩略图
     * @param path      文件路径
     * @param size      目标尺寸
     * @param callback  Bitmap加载完成后回调
     * @return          若内存中有缓存直接返回，若内存没有缓存返回null
     */
    public Bitmap loadImage(final String path, final Point size, final BitmapCallback callback) {

        // The key is the path alone, so a later call with a different size gets whatever was
        // cached first for that path.
        Bitmap bitmap = getCachedBitmap(path);
        // Handler 处理异步加载的图片的回调
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Also called with null when decoding fails, so callbacks must handle a null
                // bitmap.
                callback.onBitmapLoaded((Bitmap) msg.obj, path);
            }
        };

        // 判断内存中是否存在图片
        if(bitmap == null) {
            // 子线程去解析图片，不会造成卡顿
            threadPool.execute(new Runnable() {

                @Override
                public void run() {
                    int width = (size==null) ? 0 : size.x;
                    int height = (size==null) ? 0 : size.y;
                    Bitmap bm = decodeSampled(path, width, height);

                    // 发送给主线程
                    Message msg = handler.obtainMessage();
                    msg.obj = bm;
                    // Posted before caching, so a second request arriving in between misses the
                    // cache and decodes again; cacheBitmap keeps whichever result was stored
                    // first.
                    handler.sendMessage(msg);
                    // 缓存图片
                    cacheBitmap(path, bm);
                }
            });
        }
        return bitmap;
    }

    public Bitmap loadVideoThumbnail(final String path, final int width ,final int height, final BitmapCallback callback) {

        Bitmap bitmap = getCachedBitmap(path);
        // Handler 处理异步加载的图片的回调
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                callback.onBitmapLoaded((Bitmap) msg.obj, path);
            }
        };

        // 判断内存中是否存在图片
        if(bitmap == null) {
            // 子线程去解析图片，不会造成卡顿
            threadPool.execute(new Runnable() {

                @Override
                public void run() {

                    // Grabs a MINI_KIND frame, then center-crops and scales it to width x height
                    // only when both are positive; otherwise the frame keeps its own size.
                    Bitmap bm = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                    if(bm != null && width>0 && height>0) {
                        bm = ThumbnailUtils.extractThumbnail(bm, width, height);
                    }

                    // 发送给主线程
                    Message msg = handler.obtainMessage();
                    msg.obj = bm;
                    handler.sendMessage(msg);
                    // 缓存图片
                    cacheBitmap(path, bm);
                }
            });
        }
        return bitmap;
    }

    /**
     * 缓存图片
     */
    private void cacheBitmap(String path, Bitmap bm) {
        // Drops null results, so a failed decode is retried on the next request, and never
        // replaces a bitmap already cached for the path.
        if (getCachedBitmap(path) == null && bm != null) {
            memoryCache.put(path, bm);
        }
    }

    /**
     * 从内存中获取缓存的图片
     */
    private Bitmap getCachedBitmap(String path) {
        return memoryCache.get(path);
    }

    /**
     * 解析图片，并返回节省内存的Bitmap
     */
    private Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        // 加载图片，但不加载到内存
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With bounds-only decoding, decodeFile fills outWidth and outHeight but allocates no
        // pixels, so its null return is expected here.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // 指定图片加载到内存后的屏幕展示的大小
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;

        Bitmap bitmap = null;
        // A decode that runs out of memory returns null, which reaches the callback as a failed
        // load.
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 计算屏幕显示的大小尺寸
     */
    private int calculateInSampleSize(BitmapFactory.Options options,
                                      int reqWidth, int reqHeight) {
        // 屏幕展示的图片大小，1代表不压缩，2代表压缩一倍，其他数字同理
        int inSampleSize = 1;

        // Either requested side being 0 means keep the full size.
        if (reqWidth == 0 || reqHeight == 0) {
            return inSampleSize;
        }
        final int width = options.outWidth;
        final int height = options.outHeight;
        // The smaller ratio is used so that neither side shrinks much below the request. For
        // example, 4000x3000 asked at 1000x1000 gives ratios 4 and 3, so the sample size is 3. At
        // 1200x800, both ratios round to 1.
        if (width > reqWidth || height > reqHeight) {
            // 计算宽高实际的宽高和, 目标值的宽高的比值
            final int widthRadio = Math.round((float) width / (float) reqWidth);
            final int heightRadio = Math.round((float) height
                    / (float) reqHeight);
            inSampleSize = widthRadio < heightRadio ? widthRadio : heightRadio;
        }

        return inSampleSize;
    }

    /**
     * 清空内存
     */
    public void clearCache() {
        if (memoryCache != null) {
            if (memoryCache.size() > 0) {
                memoryCache.evictAll();
            }
        }
        // Only a hint to the VM; eviction already dropped the cache's references.
        System.gc();
    }

    /**
     * 图片加载完成后的回调
     */
    public static interface BitmapCallback {
        /**
         * 加载完成后回调
         * @param url 图片地址
         */
        void onBitmapLoaded(Bitmap bitmap, String url);
    }
}
