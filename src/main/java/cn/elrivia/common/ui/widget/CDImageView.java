/*
 * Image view cut to a ring: content is clipped to an oval with a smaller oval hole in the middle,
 * and the background draws a blurred outline of both ovals in the shadow color. The ring is inset
 * by shadowSize and moved by shadowY, and dong sets the hole's size as a share of the half width
 * and height.
 */
package cn.elrivia.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import cn.elrivia.common.R;

public class CDImageView extends AppCompatImageView {
    int mShadowColor;
    float mShadowSize;
    float mShadowWidth;
    float mShadowY;
    float dong = 0.25f;

    public CDImageView(Context context) {
        this(context,null);
    }

    public CDImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CDImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set after the super call, so it overrides any scale type from XML.
        setScaleType(ScaleType.CENTER_CROP);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CDImageView);

        // Without attributes the shadow is transparent, 0 in size and 1px wide.
        mShadowColor = array.getColor(R.styleable.CDImageView_shadowColor, Color.TRANSPARENT);
        mShadowSize = array.getDimension(R.styleable.CDImageView_shadowSize, 0);
        mShadowWidth = array.getDimension(R.styleable.CDImageView_shadowWidth, 1);
        mShadowY = array.getDimension(R.styleable.CDImageView_shadowY, 0);
        array.recycle();
        drawBackgroundArea();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // View.draw paints the background before onDraw, so this clip cuts the image but not the
        // blurred outline.
        canvas.clipPath(getPath());
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.clipPath(getPath());
        super.dispatchDraw(canvas);
    }

    private Path getPath() {
        Path path = new Path();
        int width = getWidth();
        int height = getHeight();
        // Radii of half the width and height make this an oval, inset by mShadowSize and raised by
        // mShadowY.
        RectF rect = new RectF(mShadowSize, mShadowSize - mShadowY, width - mShadowSize, height - mShadowSize - mShadowY);
        path.addRoundRect(rect, width / 2, height / 2, Path.Direction.CW);
        // With dong 0.25 and width 200 the hole spans 75 to 125. Added counter-clockwise inside
        // the clockwise oval, it is left out under the default winding fill.
        RectF r = new RectF(width / 2 * (1 - dong), height / 2 * (1 - dong), width / 2 * (1 + dong), height / 2 * (1 + dong));
        path.addRoundRect(r, width / 2 * dong, width / 2 * dong, Path.Direction.CCW);
        return path;
    }

    void drawBackgroundArea() {
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setShape(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                float width = getWidth();
                float height = getHeight();
                Paint mPaint = new Paint();
                mPaint.setColor(mShadowColor);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(mShadowWidth);
                // BlurMaskFilter needs a radius above 0, so the 0.5 keeps it valid when
                // mShadowSize is 0.
                mPaint.setMaskFilter(new BlurMaskFilter(mShadowSize + 0.5f, BlurMaskFilter.Blur.NORMAL));
                canvas.drawOval(new RectF(mShadowSize, mShadowSize + mShadowY - mShadowY, width - mShadowSize, height - mShadowSize + mShadowY - mShadowY), mPaint);
                // The hole's outline is moved down by mShadowY.
                RectF r = new RectF(width / 2 * (1 - dong), height / 2 * (1 - dong) + mShadowY, width / 2 * (1 + dong), height / 2 * (1 + dong) + mShadowY);
                canvas.drawOval(r, mPaint);
            }
        });
        setBackground(shapeDrawable);
    }
}
