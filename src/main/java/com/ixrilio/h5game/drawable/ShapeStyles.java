/*
 * Static factories for rectangular GradientDrawable backgrounds: each sets a fill color and a
 * corner radius given in dp, and some also add a stroke or an intrinsic size. Every dp value is
 * turned into pixels by DensityUtil.dipToPx using the passed context.
 */
package com.ixrilio.h5game.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.ixrilio.h5game.util.DensityUtil;

public class ShapeStyles {
    /**
     * Gradient based, programmatically loaded Drawables
     */
    public static class GradientShapes {

        //This method need context reference
        public static GradientDrawable createStrokedShape(Context context, int bgColor, int radius, int strokeColor, float strokeDp){
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(bgColor);
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(DensityUtil.dipToPx(context, radius));
            gradientDrawable.setStroke(DensityUtil.dipToPx(context, strokeDp), strokeColor);

            return gradientDrawable;
        }

        /**
         * setSize gives the drawable an intrinsic size in pixels, which views use when measuring
         * it, for example under wrap_content.
         */
        public static GradientDrawable createSizedShape(Context context, int bgColor, int radius,int strokeColor, int strokeDp, int width, int height){
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(bgColor);
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(DensityUtil.dipToPx(context, radius));
            gradientDrawable.setStroke(DensityUtil.dipToPx(context, strokeDp), strokeColor);
            gradientDrawable.setSize(DensityUtil.dipToPx(context, width), DensityUtil.dipToPx(context, height));

            return gradientDrawable;
        }

        public static GradientDrawable createDefaultShape(Context context){
            // White fill, square corners and a 1 dp stroke in color 0xFFEBEBEB.
            return createStrokedShape(context, Color.WHITE, 0, 0xFFEBEBEB,1);
        }

        /**
         * Fill and rounded corners only, with no stroke.
         */
        public static GradientDrawable createShape(Context context, int bgColor,int radius){
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(bgColor);
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setCornerRadius(DensityUtil.dipToPx(context, radius));
            return shape;
        }
    }
}
