/*
 * Draws a text view over a filled shape and an optional outline that both follow one path. The
 * path is built from styled attributes as an ellipse, a pill, a rounded rectangle with one radius,
 * or a rectangle with a radius per corner, checked in that order. The constructor reads the
 * attributes and installs a ShapeDrawable background through setBackColor. That drawable and
 * onDraw each call getPath at draw time, so the shape follows the current size and fields. The
 * fill and the outline each use a horizontal gradient, a vertical gradient or a solid color,
 * chosen by an orientation value of 0, 1 or anything else.
 */
package cn.elrivia.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import cn.elrivia.common.R;

public class OvalTextView extends AppCompatTextView {

    private boolean isAllRound = false;  //四个角是否同一个值变现

    private boolean isRoundedRectangle = false;

    private float radius;  //如果四个值一样  优先使用
    private float ul_radius;  //左上角
    private float ur_radius;  //右上角
    private float ll_radius;
    private float lr_radius;


    private int backColor;       //单色填充颜色
    private int strokeColor;     //单色边框颜色
    /**
     * Outline width in pixels; onDraw draws no outline unless this is above zero.
     */
    private float strokeSize;

    private boolean isOval;

    private int startColor;//渐变开始颜色
    private int endColor;//渐变结束颜色
    /**
     * 0 gives a horizontal gradient, 1 a vertical one, and any other value a solid fill with the
     * color passed to setBackColor.
     */
    private int orientation;//渐变方向

    private int strokeStartColor;
    private int strokeEndColor;
    private int strokeOrientation;

    public OvalTextView(Context context) {
        this(context, null);
    }

    public OvalTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OvalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attribute = context.obtainStyledAttributes(attrs,
                R.styleable.OvalView);

        backColor = attribute.getColor(R.styleable.OvalView_mbackground, Color.TRANSPARENT);
        strokeColor = attribute.getColor(R.styleable.OvalView_stroke_color, Color.TRANSPARENT);//边框颜色

        strokeSize = attribute.getDimension(R.styleable.OvalView_stroke_size, 0);

        isOval = attribute.getBoolean(R.styleable.OvalView_is_oval, false);

        // Precedence is is_oval, then is_round, then a nonzero all radius; only when all is 0 are
        // the four corner attributes read, and fields that are not read stay 0 or false.
        if (!isOval){  //设置椭圆优先
            isRoundedRectangle = attribute.getBoolean(R.styleable.OvalView_is_round, false);   //是否圆角  优先
            if (!isRoundedRectangle) {
                radius = attribute.getDimension(R.styleable.OvalView_all, 0);
                if (radius != 0) {
                    isAllRound = true;
                } else {
                    ul_radius = attribute.getDimension(R.styleable.OvalView_ul, 0);
                    ur_radius = attribute.getDimension(R.styleable.OvalView_ur, 0);
                    ll_radius = attribute.getDimension(R.styleable.OvalView_ll, 0);
                    lr_radius = attribute.getDimension(R.styleable.OvalView_lr, 0);
                }
            }
        }

        startColor = attribute.getColor(R.styleable.OvalView_start_color, Color.TRANSPARENT);
        endColor = attribute.getColor(R.styleable.OvalView_end_color, Color.TRANSPARENT);
        // With no start_color (transparent is 0) the default is -1, a solid fill; once a start
        // color is set the default becomes 1, a vertical gradient, with end_color defaulting to
        // transparent.
        orientation = attribute.getInt(R.styleable.OvalView_orientation, startColor == 0 ? -1 : 1);//默认上到下渐变


        strokeStartColor = attribute.getColor(R.styleable.OvalView_stroke_start_color, Color.TRANSPARENT);
        strokeEndColor = attribute.getColor(R.styleable.OvalView_stroke_end_color, Color.TRANSPARENT);
        strokeOrientation = attribute.getInt(R.styleable.OvalView_stroke_orientation, strokeStartColor == 0 ? -1 : 1);//默认上到下渐变
        attribute.recycle();


        // An android:background given as a plain color overrides mbackground; any other drawable
        // is replaced by the shape, filled with backColor.
        Drawable background = getBackground();
        if (background instanceof ColorDrawable) {
            setBackColor(((ColorDrawable) background).getColor());
        } else {
            setBackColor(backColor);
        }
    }

    /**
     * The shape rebuilds the path on every draw, so later size or radius changes are picked up
     * without calling this again; color only matters when orientation is neither 0 nor 1.
     */
    public void setBackColor(int color) {
        ShapeDrawable shapeDrawable = new ShapeDrawable();

        shapeDrawable.setShape(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                Path path = getPath();

                if (orientation == 0) {
                    // Runs from the left edge to the right edge at mid height; the integer
                    // division means a height of 41 gives y = 20.
                    paint.setShader(new LinearGradient(0, getHeight() / 2, getWidth(), getHeight() / 2, startColor, endColor, Shader.TileMode.CLAMP));
                } else if (orientation == 1) {
                    paint.setShader(new LinearGradient(getWidth() / 2, 0, getWidth() / 2, getHeight(), startColor, endColor, Shader.TileMode.CLAMP));
                }else {
                    paint.setColor(color);
                }

                paint.setAntiAlias(true);
                canvas.drawPath(path, paint);
            }
        });
        setBackground(shapeDrawable);
    }

    @Override
    public void setBackgroundColor(int color) {
        setBackColor(color);
    }


    private Path getPath() {
        Path path = new Path();

        int w = getWidth();
        int h = getHeight();

        //正圆矩形
        if (isOval) {
            // Radii of half the width and half the height turn the rectangle into an ellipse, e.g.
            // 200x80 gives radii 100 and 40.
            path.addRoundRect(new RectF(0, 0, w, h), w / 2, h / 2, Path.Direction.CW);
        } else {
            if (isRoundedRectangle) {
                // Half the shorter side rounds the short ends into semicircles: 200x40 gives
                // radius 20 on every corner.
                int min = Math.min(w, h);
                path.addRoundRect(new RectF(0, 0, w, h), min / 2, min / 2, Path.Direction.CW);
            } else {

                if (isAllRound) {//四个角一样的
                    path.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
                } else {
                    // Path expects x/y radius pairs in the order top-left, top-right,
                    // bottom-right, bottom-left, so each corner's value is written twice.
                    float[] radio = new float[8];
                    float tp_Radius = ul_radius;   //左上角
                    radio[0] = tp_Radius;
                    radio[1] = tp_Radius;

                    tp_Radius = ur_radius;   //右上角
                    radio[2] = tp_Radius;
                    radio[3] = tp_Radius;

                    tp_Radius = lr_radius;   //右下角
                    radio[4] = tp_Radius;
                    radio[5] = tp_Radius;

                    tp_Radius = ll_radius;   //左下角
                    radio[6] = tp_Radius;
                    radio[7] = tp_Radius;
                    path.addRoundRect(new RectF(0, 0, w, h), radio, Path.Direction.CW);
                }
            }
        }

        return path;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn after super.onDraw, so it lies over the text; its shader or color
        // is picked the same way as the fill's.
        Path path = getPath();
        super.onDraw(canvas);


        //描边固定在上层,描边宽度会超出真实宽度
        if (strokeSize > 0) {
            Paint paint = new Paint();
            paint.setStrokeWidth(strokeSize);

            if (strokeOrientation == 0) {
                paint.setShader(new LinearGradient(0, getHeight() / 2, getWidth(), getHeight() / 2, strokeStartColor, strokeEndColor, Shader.TileMode.CLAMP));
            } else if (strokeOrientation == 1) {
                paint.setShader(new LinearGradient(getWidth() / 2, 0, getWidth() / 2, getHeight(), strokeStartColor, strokeEndColor, Shader.TileMode.CLAMP));
            }else {
                // setStrokeColor only has an effect on this branch, when strokeOrientation is
                // neither 0 nor 1.
                paint.setColor(strokeColor);
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
    /**
     * 设置本控件四个角的弧度
     */
    public void setAllRadius(float radius) {
        // This moves the shape to the single-radius branch unless isRoundedRectangle is true,
        // which getPath checks first and which is left as is. invalidate also redraws the
        // background, since its shape calls getPath at draw time.
        this.isOval = false;
        this.isAllRound = true;
        this.radius = radius;
        invalidate();
    }

    /**
     * 设置本控件边框颜色
     */
    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

}
