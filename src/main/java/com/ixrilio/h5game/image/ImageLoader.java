/*
 * Loads bitmaps for ImageViews from a memory LRU cache, a file cache, the app assets and finally
 * the network, then shows them through a Handler. displayImage checks memory and then decodes the
 * cached file and the asset on the calling thread; only a miss on all three becomes a LoadTask.
 * Tasks go into taskQueue, and a message wakes a dedicated Looper thread that passes each task to
 * a fixed pool. A semaphore of threadCount permits throttles that hand-off until tasks finish.
 * Every bitmap found travels in an ImageHolder to UiHandler, which applies it only if the view's
 * tag still equals the URL.
 */
package com.ixrilio.h5game.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrilio.h5game.network.HttpHelper;
import com.ixrilio.h5game.resource.AssetLoader;
import com.ixrilio.h5game.util.BitmapUtils;
import com.ixrilio.h5game.util.FileNameUtils;
import com.ixrilio.h5game.util.Logger;
import com.ixrilio.h5game.util.StringUtils;
import com.ixrilio.h5game.util.ViewUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 * 安卓图片获取
 * 采用 LRU算法
 * <p/>
 * assets本地文件
 * 网络文件
 */
public class ImageLoader {

    private static ImageLoader instance;
    /**
     * Holds threadCount permits: the loader thread takes one after each hand-off and each LoadTask
     * returns one when it ends, so the loader thread blocks once that many tasks are outstanding.
     */
    private volatile Semaphore threadPermits;//信号量

    /**
     * cacheDir, cacheSize and threadCount are read only in init, so they must be set before the
     * first getInstance call to take effect.
     */
    public static String cacheDir = "cache";

    public static int cacheSize = 0;//缓存容量

    public static int threadCount = 8;

    public static final String CACHE_SUFFIX = ".sm_img";

    /**
     * 后台轮询线程
     */
    private Thread loaderThread;

    /**
     * 任务 执行队列
     */
    private LinkedList<Runnable> taskQueue;

    /**
     * 线程池
     */
    private ExecutorService executor;

    /**
     * 从线程轮询，发送执行消息
     */
    private Handler loaderHandler;

    /**
     * 主线程UI 执行消息队列
     */
    private UiHandler uiHandler;

    /**
     * LRU 缓存图片
     */
    private LruCache<String, Bitmap> memoryCache;

    private ImageLoader() {
        init();
    }

    /**
     * Starts with no permits and is released once the loader thread has created loaderHandler, so
     * submitTask can wait for the handler to exist.
     */
    private volatile Semaphore handlerReady = new Semaphore(0);

    /**
     * 采用DCL单例模式
     */
    public static ImageLoader getInstance() {
        // The outer check skips locking once the loader exists; the inner check stops two threads
        // that both saw null from building two loaders.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化后台轮询线程
     */
    private void init() {
        //初始化后台轮询线程
        loaderThread = new Thread() {
            @Override
            public void run() {
                // Looper.prepare must run before the Handler is built, so that loaderHandler is
                // bound to this thread's queue and its messages run here.
                Looper.prepare();
                loaderHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        //相应申请信号量 取任务，加入队列执行
                        executor.execute(takeTask());
                        // The permit is taken after the hand-off: with 8 permits, the ninth
                        // message still passes its task to the pool and only then waits until a
                        // LoadTask releases a permit.
                        try {
                            threadPermits.acquire();
                        } catch (InterruptedException e) {
                            //进程阻塞时抛出，继续循环
                        }
                    }
                };
                // Released only after loaderHandler is assigned, so a submitTask waiting on it
                // finds a usable handler.
                handlerReady.release();
                Looper.loop();
            }
        };
        loaderThread.start();

        if (cacheSize == 0) {//未手动设置
            int maxMemory = (int) Runtime.getRuntime().maxMemory();//获取当前APP最大可用内存
            // Example: with a 256 MB maxMemory the cache gets 32 MB.
            cacheSize = maxMemory / 8;//设置默认图片缓存给可用内存的1/8
        }
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Each entry counts as row bytes times height times 4: a bitmap with 400 row bytes
                // and 100 rows counts as 160000 against cacheSize.
                return value.getRowBytes() * value.getHeight() * 4;
            }
        };

        executor = Executors.newFixedThreadPool(threadCount);//创建固定大小的线程池

        threadPermits = new Semaphore(threadCount);//控制线程并发数

        taskQueue = new LinkedList<Runnable>();

        //检查确保缓存目录已经建立
        cacheDir = BitmapUtils.ensureDirectory(cacheDir);
    }

    /**
     * 依次从内存、SD、assets加载图片
     * 内存没有缓存时，先使用参数图片当作加载中图片 显示出来
     */
    public void displayImage(String url, ImageView imageView, int rid) {
        // Wraps the resource id as the loading placeholder; a value of -1 would mean no
        // placeholder.
        ImageOptions options = new ImageOptions();
        options.setLoadingImageRes(rid);
        displayImage(url, imageView, options);
    }

    public void displayImage(String url, ImageView imageView, ImageLoadingListener listener) {
        displayImage(url, imageView, null, listener);
    }

    public void displayImage(String url, ImageView imageView, ImageOptions options) {
        displayImage(url, imageView, options, null);
    }

    public void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, null, null);
    }

    /**
     * 加载图片
     *
     * @param url       图片地址，同时作为缓存key
     * @param imageView 外部容器View
     */
    public void displayImage(String url, ImageView imageView, ImageOptions options, ImageLoadingListener listener) {
        if (StringUtils.isEmpty(url) || imageView == null) {
            return;
        }
        // The tag records which URL the view currently wants, and UiHandler compares results
        // against it. A view reused for another URL therefore ignores late results for the old
        // one.
        imageView.setTag(url);
        Logger.logError("图片地址-displayImage-" + url);

        Bitmap bitmap = null;

        // Created lazily with the calling thread's Looper, so the first displayImage call fixes
        // the thread that shows every image.
        if (uiHandler == null) {
            uiHandler = new UiHandler();
        }
        if (listener != null) {
            listener.onLoadingStarted(url, imageView);
        }
        ImageHolder imgBeanHolder = new ImageHolder();
        imgBeanHolder.imageView = imageView;
        imgBeanHolder.url = url;
        imgBeanHolder.listener = listener;
        imgBeanHolder.options = options;

        // A memory hit skips the placeholder but is still delivered through the handler rather
        // than set directly.
        if ((bitmap = getFromMemory(url)) != null) {//Lru算法从内存中获取图片缓存
            Logger.logError("从内存获取");
            imgBeanHolder.bitmap = bitmap;
            imgBeanHolder.source = ImageHolder.SOURCE_MEMORY;
            sendToUi(imgBeanHolder);
            return;
        } else {//先展示 参数指定的加载中时展示图片
            applyLoadingImage(imageView, options);
        }

        // The measured size bounds the file decode, so a smaller view gets a more down-sampled
        // bitmap.
        ImageSize imageSize = measureImage(imageView);

        // The file cache is decoded on the calling thread; when this returns null, the assets are
        // tried next.
        bitmap = BitmapUtils.decodeSampled(buildFilePath(url), imageSize.width, imageSize.height);
        if (bitmap != null) {
            Logger.logError("从文件获取");
            putToMemory(url, bitmap);
            imgBeanHolder.bitmap = bitmap;
            imgBeanHolder.source = ImageHolder.SOURCE_DISK;
            sendToUi(imgBeanHolder);
        } else {
            Logger.logError("从本地assets获取");
            // An image found in neither memory, disk nor the assets is fetched by a LoadTask.
            Drawable drawable = AssetLoader.loadDrawable(url);
            if (drawable == null) {
                submitTask(new LoadTask(imgBeanHolder));
                return;
            }
            // Any Drawable that is not a BitmapDrawable would make this cast throw
            // ClassCastException.
            BitmapDrawable bd = (BitmapDrawable) drawable;
            bitmap = bd.getBitmap();
            putToMemory(url, bitmap);
            imgBeanHolder.bitmap = bitmap;
            imgBeanHolder.source = ImageHolder.SOURCE_DISK;
            sendToUi(imgBeanHolder);
        }
    }

    private void sendToUi(ImageHolder imgBeanHolder) {
        // Message.obtain reuses pooled messages; the holder is the only payload, and what stays 0.
        Message message = Message.obtain();
        message.obj = imgBeanHolder;
        uiHandler.sendMessage(message);
    }

    /**
     * 显示加载是图片
     */
    private void applyLoadingImage(ImageView imageView, ImageOptions options) {
        // -1 is the unset value in ImageOptions, so null options or default options show no
        // placeholder.
        if (options != null && options.getLoadingImageRes() != -1) {
            ViewUtils.setLoadingImage(imageView, options.getLoadingImageRes());
        }
    }

    /**
     * 添加任务到队列
     */
    private synchronized void submitTask(Runnable runnable) {
        try {
            // Waits for the loader thread's handler only while it has not been assigned; an
            // interrupt ends the wait silently.
            if (loaderHandler == null) {
                handlerReady.acquire();
            }
        } catch (InterruptedException e) {
            //阻塞中，抛出异常
        }
        //加入任务队列底部
        taskQueue.add(runnable);
        //通知后台轮询线程执行任务
        loaderHandler.sendEmptyMessage(0X110);
    }

    /**
     * 取出任务，轮询时调用
     */
    private synchronized Runnable takeTask() {
        // Shares the instance lock with submitTask, and each message removes one task, so every
        // message sent is matched by one queued task.
        return taskQueue.removeFirst();
    }

    /**
     * 根据key 获取内存中图片缓存
     */
    private Bitmap getFromMemory(String key) {
        Bitmap bitmap = null;
        try {
            if (!StringUtils.isEmpty(key)) {
                // LruCache.get also marks the entry as most recently used, which decides which
                // entries are evicted first.
                bitmap = memoryCache.get(key);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    //添加到缓存
    private void putToMemory(String key, Bitmap bitmap) {
        try {
            // Keeps the first bitmap stored for a key; a later put for the same key, or a null
            // bitmap, is ignored.
            if (getFromMemory(key) == null && bitmap != null) {
                memoryCache.put(key, bitmap);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 主线程执行
     */
    private class UiHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            ImageHolder holder = (ImageHolder) msg.obj;
            ImageView imageView = holder.imageView;
            Bitmap bm = holder.bitmap;
            String path = holder.url;
            ImageLoadingListener listener = holder.listener;
            // A result whose URL no longer matches the view's tag is dropped without calling the
            // listener.
            if (imageView.getTag().toString().equals(path)) {
                // FadeImageView gets the fade animation keyed by the URL; any other view gets the
                // bitmap set directly.
                if (imageView instanceof FadeImageView) {
                    ((FadeImageView) imageView).setImage(bm, path);
                } else {
                    imageView.setImageBitmap(bm);
                }
                if (listener != null) {
                    listener.onLoadingComplete(path, imageView, bm);
                }
            }
        }
    }

    /**
     * 轮询任务加载
     */
    private class LoadTask implements Runnable {

        private ImageHolder holder;

        public LoadTask(ImageHolder imgBeanHolder) {
            holder = imgBeanHolder;
        }

        @Override
        public void run() {
            // Runs on a pool thread. The download is cached in memory and written to the file
            // cache, so the next displayImage finds it on disk.
            Bitmap bitmap = HttpHelper.getBitmap(holder.url);
            if (bitmap != null) {
                //保存文件到本地
                putToMemory(holder.url, bitmap);
                BitmapUtils.saveBitmap(buildFilePath(holder.url), bitmap);
                holder.bitmap = bitmap;
                holder.source = ImageHolder.SOURCE_NETWORK;
                sendToUi(holder);
            } else {
                // The failure callback gets a null reason and is called on the pool thread, not on
                // the UI handler's thread.
                if (holder.listener != null) {
                    holder.listener.onLoadingFailed(holder.url, holder.imageView, null);
                }
            }
            // Returning the permit lets the loader thread hand over the next queued task.
            threadPermits.release();
        }
    }

    /**
     * ImageView尺寸
     */
    public class ImageSize {
        int width;
        int height;

        @Override
        public String toString() {
            return "ImageSize{" + "width=" + width + ", height=" + height + '}';
        }
    }

    /**
     * 依次取布局参数、maxWidth/maxHeight、屏幕尺寸作为宽高
     */
    public ImageSize measureImage(ImageView imageView) {
        ImageSize imageSize = new ImageSize();

        DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // A WRAP_CONTENT dimension is treated as unknown; otherwise the current measured size is
        // used, which is 0 before layout.
        int width = params == null ? 0 : params.width == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : imageView.getWidth(); // Get actual image width
        int height = params == null ? 0 : params.height == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : imageView.getHeight(); // Get actual image height

        if (params != null) {
            // Example: a MATCH_PARENT view before layout has getWidth 0 and then params.width -1,
            // so the max-size and screen fallbacks decide; a fixed 120px width gives 120.
            if (width <= 0) width = params.width;  // Get layout width parameter
            if (height <= 0) height = params.height; // Get layout height parameter
        }

        if (width <= 0) width = readMaxSize(imageView, "mMaxWidth"); // Check maxWidth parameter
        if (width <= 0) width = displayMetrics.widthPixels;

        if (height <= 0) height = readMaxSize(imageView, "mMaxHeight"); // Check maxHeight parameter
        if (height <= 0) height = displayMetrics.heightPixels;

        imageSize.width = width;
        imageSize.height = height;

        Logger.logError(imageSize.toString());

        return imageSize;
    }

    // 反射获取最大值
    private int readMaxSize(Object object, String fieldName) {
        int value = 0;
        try {
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            // The range check skips Integer.MAX_VALUE, which ImageView holds when no maximum is
            // set. A missing field or any reflection failure leaves 0, so the screen size is used.
            int fieldValue = (Integer) field.get(object);
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;
                Log.e("TAG", "" + value);
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 根据路径从缓存中获取图片
     */
    public Bitmap loadSync(String filepath) {
        Bitmap bitmap = getFromMemory(filepath);
        if (bitmap == null) {
            // On a memory miss the file is decoded within a 100 by 100 bound on the calling
            // thread; a null result is not cached.
            bitmap = BitmapUtils.decodeSampled(buildFilePath(filepath), 100, 100);
            putToMemory(filepath, bitmap);
        }

        return bitmap;
    }

    /**
     * 计算出img存放在本地的路径
     */
    private String buildFilePath(String url) {
        // Each URL maps to one file name in cacheDir, which displayImage, LoadTask, loadSync,
        // loadBitmap and isCached all share.
        String path = cacheDir + FileNameUtils.toFileName(url) + CACHE_SUFFIX;
        Logger.logError("文件图片路径 " + path);
        return path;
    }

    /**
     * 判断图片是否有缓存
     */
    public boolean isCached(String path) {
        // Reports only whether the cache file exists; memory hits and assets do not count.
        return new File(buildFilePath(path)).exists();
    }

    public Bitmap loadBitmap(String url, ImageView imageView) {
        Bitmap bm = getFromMemory(url);
        if (bm == null) {
            ImageSize imageSize = measureImage(imageView);
            // Follows the same memory-then-file path as displayImage, but synchronously and
            // without assets, network or the UI handler; it returns null when both miss.
            bm = BitmapUtils.decodeSampled(buildFilePath(url), imageSize.width, imageSize.height);
            putToMemory(url, bm);
        }
        return bm;
    }

    /**
     * Carries one request from displayImage through LoadTask to UiHandler; source records which
     * tier supplied the bitmap.
     */
    private class ImageHolder {
        public static final int SOURCE_MEMORY = 1;
        public static final int SOURCE_DISK = 2;
        public static final int SOURCE_NETWORK = 3;

        int source;
        Bitmap bitmap;
        ImageView imageView;
        String url;
        ImageOptions options;
        ImageLoadingListener listener;
    }
}
