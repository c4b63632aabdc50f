package com.ixrilio.h5game.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * 显示渐入渐出效果的ImageView
 */
public class FadeImageView extends ImageView {
    private AlphaAnimation fadeAnimation;
    private String currentPath;

    public FadeImageView(Context context) {
        super(context);
        initView();
    }

    public FadeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FadeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        //默认的背景
        this.setBackgroundColor(0xffffff);
        this.setScaleType(ScaleType.CENTER_CROP);
        fadeAnimation = new AlphaAnimation(0, 1);//从透明变到完全不透明
        fadeAnimation.setDuration(500);// 设置动画持续时间
        fadeAnimation.setInterpolator(new DecelerateInterpolator());// 设置动画插入器
        fadeAnimation.setStartOffset(0);// 设置动画启动时间
    }

    /**
     * 设置新图片
     *
     * @param path    图片路径，用于在多次显示时判断是否重复刷新。或为加载失败时，缓存占位图片Key
     * @param hasFade 是否需要渐变动画
     */
    public void setImage(Bitmap bm, String path, boolean hasFade) {

        // && binds tighter than ||, so this reads (known path and (null or same path)) or no fade.
        // Without fade the bitmap is shown at once and currentPath is left unchanged.
        if (currentPath != null
                && (path == null || currentPath.equals(path)) || !hasFade) { // 重复图片，不重现动画效果
            this.setImageBitmap(bm);
            return;
        } else {
            currentPath = path;
        }
        //重复动画
        fadeAnimation.cancel();
        fadeAnimation.reset();
        this.clearAnimation();
        this.setImageBitmap(bm);
        this.setAnimation(fadeAnimation);
        fadeAnimation.start();
    }

    /**
     * 设置新图片,默认有渐变动画
     *
     * @param path 图片路径，用于在多次显示时判断是否重复刷新。或为加载失败时，缓存占位图片Key
     */
    public void setImage(Bitmap bm, String path) {
        setImage(bm, path, true);
    }
}
