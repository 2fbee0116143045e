/*
 * Clips the image view's drawing to a rounded rectangle spanning the whole view, then lets
 * ImageView draw inside that clip. The 38 dp corner radius is converted to pixels through Helper
 * on every draw.
 */
package com.factory.drava_papuk.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.factory.drava_papuk.Api.Helper;

public class RoundedImageView extends ImageView{
    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        float cornerRadius = Helper.getInstance().dpToPx(38);

        Path clippingPath = new Path();
        clippingPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
        // The clip has to be set before super.onDraw, or the image is drawn with square corners.
        canvas.clipPath(clippingPath);
        super.onDraw(canvas);
    }
}
