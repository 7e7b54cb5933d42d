/*
 * Clips a RelativeLayout and its children to an oval, pill, single-radius or per-corner rounded
 * rectangle. It also paints a solid or gradient shape background and an outline that can itself be
 * a gradient. The constructor reads all OvalView attributes once and always routes through
 * setBackColor. That drawable picks the gradient when orientation is 0 or 1 and the solid color
 * otherwise. getPath is rebuilt from the current size and flags on every background draw and every
 * dispatchDraw, so the radius setters only update fields and invalidate.
 */
package cn.elrivia.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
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
import android.widget.RelativeLayout;

import cn.elrivia.common.R;

public class OvalRelativeLayout extends RelativeLayout {
    private float radius;
    private float ul_radius;
    private float ur_radius;
    private float ll_radius;
    private float lr_radius;
    private int backColor;
    private int strokeColor;
    private float strokeSize;
    /**
     * 是否全圆角
     */
    private boolean isAllRound = false;
    /**
     * 是否圆角矩形
     */
    private boolean isRoundedRectangle = false;
    /**
     * 是否是椭圆
     */
    private boolean isOval = false;
    /**
     * 渐变梯度起始颜色
     */
    private int startColor;
    /**
     * 渐变梯度结束颜色
     */
    private int endColor;
    /**
     * 梯度方向,可选:[水平:0,垂直：1]默认非渐变
     */
    private int orientation;

    /**
     * 渐变梯度起始颜色
     */
    private int strokeStartColor;
    /**
     * 渐变梯度结束颜色
     */
    private int strokeEndColor;
    /**
     * 梯度方向,可选:[水平:0,垂直：1]默认非渐变
     */
    private int strokeOrientation;

    public OvalRelativeLayout(Context context) {
        this(context, null);
    }

    public OvalRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OvalView);
        backColor = ta.getColor(R.styleable.OvalView_mbackground, 0);
        strokeColor = ta.getColor(R.styleable.OvalView_stroke_color, 0);
        strokeSize = ta.getDimension(R.styleable.OvalView_stroke_size, 0);
        isOval = ta.getBoolean(R.styleable.OvalView_is_oval,false);
        // Precedence is is_oval, then is_round, then a nonzero all radius, then the four corners.
        if (!isOval){
            isRoundedRectangle = ta.getBoolean(R.styleable.OvalView_is_round,false);
            if (!isRoundedRectangle){
                // 全圆角
                radius = ta.getDimension(R.styleable.OvalView_all, 0);
                // A zero all radius counts as unset; all=8dp gives isAllRound with 8dp in pixels,
                // while all=0 reads the corners.
                if (radius!=0){
                    isAllRound = true;
                }else {
                    ul_radius = ta.getDimension(R.styleable.OvalView_ul, 0);
                    ur_radius = ta.getDimension(R.styleable.OvalView_ur, 0);
                    ll_radius = ta.getDimension(R.styleable.OvalView_ll, 0);
                    lr_radius = ta.getDimension(R.styleable.OvalView_lr, 0);
                }
            }
        }
        startColor = ta.getColor(R.styleable.OvalView_start_color,0);
        endColor = ta.getColor(R.styleable.OvalView_end_color,0);
        // This defaults to -1 when absent, which keeps the background solid.
        orientation = ta.getInt(R.styleable.OvalView_orientation,-1);

        strokeStartColor = ta.getColor(R.styleable.OvalView_stroke_start_color,0);
        strokeEndColor = ta.getColor(R.styleable.OvalView_stroke_end_color,0);
        // The outline uses the same -1 default: 0 or 1 strokes a gradient, and anything else uses
        // strokeColor.
        strokeOrientation = ta.getInt(R.styleable.OvalView_stroke_orientation,-1);
        ta.recycle();

        // A plain android:background color wins over mbackground, though a gradient orientation
        // overrides either inside the drawable.
        Drawable bg = getBackground();
        if (bg instanceof ColorDrawable) {
            setBackColor(((ColorDrawable) bg).getColor());
        } else setBackColor(backColor);
    }

    public OvalRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The path is recomputed on each draw, so the fill follows size and radius changes. With
     * orientation 0 or 1 the passed color is ignored.
     */
    public void setBackColor(int color) {
        ShapeDrawable sd = new ShapeDrawable();
        sd.setShape(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                Path path = getPath();
                if (orientation==0){
                    Shader shader = new LinearGradient(0, getHeight() / 2f,
                            getWidth(), getHeight() / 2f,
                            startColor, endColor, Shader.TileMode.CLAMP);
                    paint.setShader(shader);
                }else if (orientation==1){
                    Shader shader = new LinearGradient(getWidth() / 2f, 0,
                            getWidth() / 2f, getHeight(),
                            startColor, endColor, Shader.TileMode.CLAMP);
                    paint.setShader(shader);
                }else {
                    paint.setColor(color);
                }
                paint.setAntiAlias(true);
                canvas.drawPath(path, paint);
            }
        });
        setBackground(sd);
    }

    private Path getPath () {
        Path path = new Path();
        int width = getWidth();
        int height = getHeight();
        if (isOval) {
            // The radii use integer halves; for example, width 101 gives 50.
            path.addRoundRect(new RectF(0, 0, width, height), width / 2, height / 2, Path.Direction.CW);
        }else if (isRoundedRectangle){
            // A 300x100 layout gets radius 50, so the short ends become semicircles.
            int diameter = Math.min(width,height);
            path.addRoundRect(new RectF(0, 0, width, height),
                    diameter/2,diameter/2, Path.Direction.CW);
        }else if (isAllRound){
            path.addRoundRect(new RectF(0, 0, width, height), radius,radius, Path.Direction.CW);
        } else {
            // addRoundRect reads x/y pairs clockwise from top-left, so ll_radius comes last.
            float[] r = new float[]{ul_radius, ul_radius, ur_radius, ur_radius, lr_radius, lr_radius, ll_radius, ll_radius};
            path.addRoundRect(new RectF(0, 0, width, height), r, Path.Direction.CW);
        }
        return path;
    }

    @Override
    protected void dispatchDraw (Canvas canvas) {
        // The clip stays active for the stroke, so only the inner half of strokeSize shows; 4px
        // leaves about 2px.
        Path path = getPath();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        if (strokeSize > 0) {
            Paint paint = new Paint();
            paint.setStrokeWidth(strokeSize);
            if (strokeOrientation==0){
                // getHeight() / 2 is integer division before widening; height 101 puts the
                // gradient line at y=50, not 50.5.
                Shader shader = new LinearGradient(0, getHeight() / 2,
                        getWidth(), getHeight() / 2,
                       strokeStartColor,strokeEndColor, Shader.TileMode.CLAMP);
                paint.setShader(shader);
            }else if (strokeOrientation==1){
                Shader shader = new LinearGradient(getWidth() / 2, 0,
                        getWidth() / 2, getHeight(),
                        strokeStartColor,strokeEndColor, Shader.TileMode.CLAMP);
                paint.setShader(shader);
            }else {
                paint.setColor(strokeColor);
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * isOval and isRoundedRectangle are checked first in getPath and are not cleared here, so this
     * radius shows only when both are false.
     */
    public void setRadius (float radius) {
        this.radius = radius;
        isAllRound = true;
        invalidate();
    }

    /**
     * The arguments go to ul_radius, ur_radius, ll_radius and lr_radius in that order; getPath
     * then uses them clockwise from top-left.
     */
    public void setRadius (float uL, float uR, float lL, float lR) {
        this.ul_radius = uL;
        this.ur_radius = uR;
        this.ll_radius = lL;
        this.lr_radius = lR;
        isAllRound = false;
        invalidate();
    }
    /**
     * This is visible only when strokeSize is above zero and strokeOrientation is neither 0 nor 1.
     */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }
}
