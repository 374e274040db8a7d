/*
 * Draws an ImageView's drawable clipped to a circle with a stroked border ring around it, always
 * center-cropped. Each onDraw turns the drawable into a bitmap, rebuilds the BitmapShader and
 * radii in setupShader, then draws the filled image circle and the border circle at the view's
 * centre. setupDone and pendingSetup defer any setup requested while the superclass constructor is
 * still running until the styled attributes have been read. The border colour and width can be
 * changed later through setters, which repaint the view.
 */
package com.lannonex.novel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lannonex.ltr.R;

public class CircleImageView extends ImageView {
    private static final ScaleType SCALE_TYPE;
    private static final Bitmap.Config BITMAP_CONFIG;
    private final RectF imageRect = new RectF();
    private final RectF borderRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint();
    private final Paint borderPaint = new Paint();
    /**
     * -1 is opaque white as an ARGB int; the default border is 3 pixels wide.
     */
    private int borderColor = -1;
    private int borderWidth = 3;
    private Bitmap bitmap;
    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;
    private float drawableRadius;
    private float borderRadius;
    /**
     * False while the superclass constructor runs, so setupShader calls made then are only
     * recorded in pendingSetup.
     */
    private boolean setupDone;
    private boolean pendingSetup;

    public CircleImageView(Context context) {
        super(context);
        // This constructor reads no attributes and does not set the scale type through super, but
        // getScaleType still reports CENTER_CROP.
        this.setupDone = true;
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(SCALE_TYPE);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        this.borderWidth = array.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 3);
        this.borderColor = array.getColor(R.styleable.CircleImageView_civ_border_color, -1);
        array.recycle();
        this.setupDone = true;
        // setup requested before the attributes were read is run now
        if (this.pendingSetup) {
            this.setupShader();
            this.pendingSetup = false;
        }

    }

    @Override
    public ScaleType getScaleType() {
        return SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any other scale type throws; passing CENTER_CROP is accepted and changes nothing.
        if (scaleType != SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", new Object[]{scaleType}));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.getDrawable() != null) {
            // The bitmap and shader are rebuilt on every frame, so a new drawable or view size is
            // picked up without separate hooks.
            this.bitmap = this.getBitmapFromDrawable(this.getDrawable());
            this.setupShader();
            canvas.drawCircle((float) (this.getWidth() / 2), (float) (this.getHeight() / 2), this.drawableRadius, this.bitmapPaint);
            // The border is drawn after the image so its stroke overlays the image edge.
            canvas.drawCircle((float) (this.getWidth() / 2), (float) (this.getHeight() / 2), this.borderRadius, this.borderPaint);
        }

    }

    public int getBorderColor() {
        return this.borderColor;
    }

    public void setBorderColor(int borderColor) {
        if (borderColor != this.borderColor) {
            this.borderColor = borderColor;
            this.borderPaint.setColor(this.borderColor);
            this.invalidate();
        }

    }

    public int getBorderWidth() {
        return this.borderWidth;
    }

    /**
     * A width change alters both radii and the image inset, so the shader is set up again before
     * repainting.
     */
    public void setBorderWidth(int borderWidth) {
        if (borderWidth != this.borderWidth) {
            this.borderWidth = borderWidth;
            this.setupShader();
            this.invalidate();
        }

    }

    /**
     * A BitmapDrawable's bitmap is used directly; other drawables are drawn into a new bitmap at
     * their intrinsic size, and running out of memory returns null, which makes setupShader skip
     * the rebuild.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            try {
                Bitmap result;
                // A colour, or a drawable without a size, becomes a 1×1 bitmap that the shader matrix
                // scales up to a fill.
                if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                    result = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
                } else {
                    result = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
                }

                Canvas canvas = new Canvas(result);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return result;
            } catch (OutOfMemoryError e) {
                return null;
            }
        }
    }

    private void setupShader() {
        if (!this.setupDone) {
            this.pendingSetup = true;
        } else if (this.bitmap != null) {
            this.shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            this.bitmapPaint.setAntiAlias(true);
            this.bitmapPaint.setShader(this.shader);
            this.borderPaint.setStyle(Paint.Style.STROKE);
            this.borderPaint.setAntiAlias(true);
            this.borderPaint.setColor(this.borderColor);
            this.borderPaint.setStrokeWidth((float) this.borderWidth);
            this.bitmapHeight = this.bitmap.getHeight();
            this.bitmapWidth = this.bitmap.getWidth();
            this.borderRect.set(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight());
            // The stroke is centred on the circle, so the border width is subtracted to keep it
            // inside: a 100x80 view with width 3 gives min(38.5, 48.5) = 38.5.
            this.borderRadius = Math.min((this.borderRect.height() - (float) this.borderWidth) / 2.0F, (this.borderRect.width() - (float) this.borderWidth) / 2.0F);
            // The image area is inset by the border width on each side: 100x80 becomes 3..97 by
            // 3..77, i.e. 94x74, giving a drawable radius of 37.
            this.imageRect.set((float) this.borderWidth, (float) this.borderWidth, this.borderRect.width() - (float) this.borderWidth, this.borderRect.height() - (float) this.borderWidth);
            this.drawableRadius = Math.min(this.imageRect.height() / 2.0F, this.imageRect.width() / 2.0F);
            this.updateShaderMatrix();
        }
    }

    // scales the bitmap to fill the image rect (center crop) and centers it
    private void updateShaderMatrix() {
        float dx = 0.0F;
        float dy = 0.0F;
        this.shaderMatrix.set((Matrix) null);
        float scale;
        // Aspect ratios are compared by cross-multiplying: a 200x100 bitmap in a 94x74 area gives
        // 14800 > 9400, so it is scaled by height (0.74) and shifted by dx = (94 - 148) / 2 = -27.
        if ((float) this.bitmapWidth * this.imageRect.height() > this.imageRect.width() * (float) this.bitmapHeight) {
            scale = this.imageRect.height() / (float) this.bitmapHeight;
            dx = (this.imageRect.width() - (float) this.bitmapWidth * scale) * 0.5F;
        } else {
            scale = this.imageRect.width() / (float) this.bitmapWidth;
            dy = (this.imageRect.height() - (float) this.bitmapHeight * scale) * 0.5F;
        }

        this.shaderMatrix.setScale(scale, scale);
        // Offsets are rounded by adding 0.5 and truncating, then moved by the border width because
        // the image area starts at that inset.
        this.shaderMatrix.postTranslate((float) ((int) (dx + 0.5F)) + (float) this.borderWidth, (float) ((int) (dy + 0.5F)) + (float) this.borderWidth);
        this.shader.setLocalMatrix(this.shaderMatrix);
    }

    static {
        SCALE_TYPE = ScaleType.CENTER_CROP;
        BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    }
}
