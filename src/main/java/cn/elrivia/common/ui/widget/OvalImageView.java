/*
 * Shows an image clipped to an oval, a pill shape, a single-radius rounded rectangle or per-corner
 * radii, with an optional outline and a solid or gradient shape background. The constructor reads
 * the OvalView attributes once to pick the shape and colors, then installs a ShapeDrawable
 * background. getPath rebuilds the outline from the current size and flags on every background,
 * onDraw and dispatchDraw pass, so the setters only change fields and call invalidate. Shape flags
 * are checked in a fixed order: isOval, then isRoundedRectangle, then isAllRound, else the four
 * corner radii.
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

import androidx.appcompat.widget.AppCompatImageView;

import cn.elrivia.common.R;

public class OvalImageView extends AppCompatImageView {
    private boolean isOval;
    private float radius;
    private float ul_radius;
    private float ur_radius;
    private float ll_radius;
    private float lr_radius;
    private int backColor;
    private int strokeColor;
    private float strokeSize;
    /**
     * 是否描边
     */
    boolean isShowStroke = true;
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
     * 是否全圆角
     */
    private boolean isAllRound = false;

    /**
     * 是否圆角矩形
     */
    private boolean isRoundedRectangle = false;

    public OvalImageView(Context context) {
        this(context, null);
    }

    public OvalImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OvalImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs after the superclass has read any XML scaleType, so the view starts with
        // CENTER_CROP either way.
        setScaleType(ScaleType.CENTER_CROP);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OvalView);
        backColor = ta.getColor(R.styleable.OvalView_mbackground, 0);
        strokeColor = ta.getColor(R.styleable.OvalView_stroke_color, 0);
        strokeSize = ta.getDimension(R.styleable.OvalView_stroke_size, 0);
        // Precedence is is_oval, then is_round, then a nonzero all radius; the corner radii are
        // read only when all three are off.
        isOval = ta.getBoolean(R.styleable.OvalView_is_oval, false);
        if (!isOval){
            isRoundedRectangle = ta.getBoolean(R.styleable.OvalView_is_round, false);
            if (!isRoundedRectangle){
                radius = ta.getDimension(R.styleable.OvalView_all, 0);
                // A zero all radius counts as unset; for example, all=8dp sets isAllRound with
                // radius 8dp in pixels, while all=0 falls through to the corners.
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
        // This defaults to -1 when absent, which selects the solid-color branch in setBackColor.
        orientation = ta.getInt(R.styleable.OvalView_orientation,-1);
        ta.recycle();

        // A plain android:background color read by the superclass wins over mbackground; any other
        // background drawable is replaced by the shape.
        Drawable bg = getBackground();
        if (bg instanceof ColorDrawable) {
            setBackColor(((ColorDrawable) bg).getColor());
        } else setBackColor(backColor);
    }

    /**
     * The drawable traces getPath at draw time, so the fill follows later shape changes. When
     * orientation is 0 or 1, the startColor to endColor gradient is used and color is ignored.
     */
    public void setBackColor(int color) {
        ShapeDrawable sd = new ShapeDrawable();
        sd.setShape(new Shape() {
            @Override
            public void draw (Canvas canvas, Paint paint) {
                Path path = getPath();
                if (orientation==0){
                    // The gradient runs left to right along the vertical center; CLAMP holds the
                    // end colors past each end.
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

    /**
     * The canvas is clipped before the image draws, and the clip is still active for the stroke.
     * Only the inner half of the stroke shows: strokeSize 4px leaves about 2px.
     */
    @Override
    protected void onDraw (Canvas canvas) {
        Path path = getPath();
        canvas.clipPath(path);
        super.onDraw(canvas);
        if (isShowStroke && strokeSize > 0) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(strokeSize);
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void dispatchDraw (Canvas canvas) {
        Path path = getPath();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        if (isShowStroke && strokeSize > 0) {
            Paint paint = new Paint();
            paint.setStrokeWidth(strokeSize);
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Both oval radii use integer halves; for example, width 101 gives a horizontal radius of 50.
     */
    private Path getPath () {
        Path path = new Path();
        int width = getWidth();
        int height = getHeight();
        if (isOval) {
            path.addRoundRect(new RectF(0, 0, width, height), width / 2, height / 2, Path.Direction.CW);
        }else if (isRoundedRectangle){
            // A 300x100 view gets radius 50 on both axes, so the short ends become semicircles.
            int diameter = Math.min(width,height);
            path.addRoundRect(new RectF(0, 0, width, height),
                    diameter/2,diameter/2, Path.Direction.CW);
        }else if (isAllRound){
            path.addRoundRect(new RectF(0, 0, width, height), radius,radius, Path.Direction.CW);
        } else {
            // addRoundRect takes x/y pairs clockwise from top-left, so ll_radius comes last.
            float[] r = new float[]{ul_radius, ul_radius, ur_radius, ur_radius, lr_radius, lr_radius, ll_radius, ll_radius};
            path.addRoundRect(new RectF(0, 0, width, height), r, Path.Direction.CW);
        }
        return path;
    }

    /**
     * 设置圆角矩形半径
     */
    public void setAllRadius(float radius){
        // The other shape flags are cleared so that getPath reaches the isAllRound branch.
        this.isOval = false;
        this.isRoundedRectangle = false;
        this.isAllRound = true;
        this.radius = radius;
        invalidate();
    }

    /**
     * Passing false leaves all three flags off, so getPath uses the corner radii the constructor
     * read, which are zero if an earlier attribute won.
     */
    public void setRoundedRectangle(boolean roundedRectangle) {
        this.isOval = false;
        this.isRoundedRectangle = roundedRectangle;
        this.isAllRound = false;
        invalidate();
    }
    public void showStroke(boolean isShow){
        this.isShowStroke = isShow;
        invalidate();
    }
    /**
     * This has no visible effect unless stroke_size was above zero.
     */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }
}
