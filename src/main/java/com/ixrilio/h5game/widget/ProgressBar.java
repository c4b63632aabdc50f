/*
 * Custom View that draws a pill-shaped progress bar: a colored rounded outline, a white inset, and
 * a fill whose width follows currentCount divided by maxCount. onMeasure sets viewWidth and
 * viewHeight, which onDraw reads. setCurrentCount clamps against the current maximum and redraws,
 * so setMaxCount should be called before it; setMaxCount itself does not trigger a redraw.
 */
package com.ixrilio.h5game.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ProgressBar extends View {

    private int viewWidth;
    private int viewHeight;
    private float currentCount;
    private float maxCount;
    private Paint paint;
    private static final int[] gradientColors = {0xFFFDC52E, 0xFFFDC52E, 0xFFFDC52E};

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressBar(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 抗锯齿
        paint = new Paint();
        // Creating a new Paint each frame means a shader set on an earlier frame never carries
        // into the outline or white layers.
        paint.setAntiAlias(true);
        // 圆形半径
        int round = viewHeight / 2;
        System.out.println("max=" + maxCount + "  current=" + currentCount);
        //画外部背景矩形
        paint.setColor(0xFFFDC52E);
        // The corner radius is half the height, so both ends are semicircles.
        RectF rectBg = new RectF(0, 0, viewWidth, viewHeight);
        canvas.drawRoundRect(rectBg, round, round, paint);

        //画白色背景
        paint.setColor(Color.WHITE);
        // Insetting by 2 px leaves a 2 px colored border around the white area.
        RectF rectWhiteBg = new RectF(2, 2, viewWidth - 2, viewHeight - 2);
        canvas.drawRoundRect(rectWhiteBg, round, round, paint);

        //计算缩放比例（转化为0-1间小数）
        float section = maxCount == 0 ? 0 : currentCount / maxCount;

        //画进度背景矩形
        RectF rectProgressBg = new RectF(3, 3, (viewWidth - 3) * section, viewHeight - 3);
        // The fill runs from x=3 to (viewWidth-3)*section, e.g. width 303 at half progress ends at
        // 150, and a maxCount of 0 gives section 0, drawn transparent. Up to one third uses a flat
        // color; beyond that, 2 or 3 colors are taken from gradientColors.
        if (section <= 1.0f / 3) {
            if (section != 0) {
                paint.setColor(gradientColors[0]);
            } else {
                paint.setColor(Color.TRANSPARENT);
            }
        } else {
            int gradientCount;
            if (section <= 2.0f / 3) {
                gradientCount = 2;
            } else {
                gradientCount = 3;
            }

            int[] colors = new int[gradientCount];
            System.arraycopy(gradientColors, 0, colors, 0, gradientCount);
            float[] positions = new float[gradientCount];
            if (gradientCount == 2)// 2个渐变节点 并且第二节点为1f
            {
                positions[0] = 0f;
                positions[1] = 1 - positions[0];// 设置在最右边
            } else {
                // 3个渐变节点 并且第三节点为1f
                // 计算第二个节点 线段maxCount的1/3占currentCount的多少 设置在该处
                positions[0] = 0f;// 起点
                positions[1] = maxCount / 3 / currentCount;
                // 折返后 设置在最右边
                positions[2] = 1 - positions[0] * 2;// 因为左右对称 所以两边距离相等
            }
            // 终点位置必须为1
            positions[positions.length - 1] = 1f;
            // The gradient runs diagonally from the fill's top-left to its bottom-right and is
            // mirrored outside that span.
            LinearGradient shader = new LinearGradient(3, 3, (viewWidth - 3) * section,
                    viewHeight - 3, colors, null, Shader.TileMode.MIRROR);
            paint.setShader(shader);
        }
        canvas.drawRoundRect(rectProgressBg, round, round, paint);

    }

    /**
     * dp 转 px
     * return px
     */
    private int dpToPx(int dip) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero, e.g. 15 dp at density 2.75 gives 41.25 + 0.5, truncated to
        // 41.
        return (int) (dip * scale + (dip >= 0 ? 0.5F : -0.5F));
    }


    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
    }

    public void setCurrentCount(float currentCount) {
        // Clamps only at the top; values below zero are stored as given.
        this.currentCount = currentCount > maxCount ? maxCount : currentCount;
        invalidate();
    }

    public float getMaxCount() {
        return maxCount;
    }

    public float getCurrentCount() {
        return currentCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY and AT_MOST both take the offered width, so wrap_content fills the available
        // space; UNSPECIFIED gives 0.
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            viewWidth = widthSize;
        } else {
            viewWidth = 0;
        }

        // Only an exact height is honored; otherwise the bar is 15 dp tall.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            viewHeight = dpToPx(15);
        } else {
            viewHeight = heightSize;
        }

        setMeasuredDimension(viewWidth, viewHeight);
    }
}
