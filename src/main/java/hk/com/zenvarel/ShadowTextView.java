/*
 * Draws a TextView's text with a soft white glow. Before the normal text pass, the same string is
 * painted eight times through a separate paint whose white shadow layer is offset in each of eight
 * compass directions.
 */
package hk.com.zenvarel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ShadowTextView extends TextView {


    /**
     * Glow paint whose size, flags and typeface are copied from the TextView only when a
     * constructor runs setupPaint, so later text-style changes do not reach it.
     */
    private final Paint mStrokePaint = new Paint();
    private final Rect mTextBounds = new Rect();

    public ShadowTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setupPaint();
    }

    public ShadowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupPaint();
    }

    public ShadowTextView(Context context) {
        super(context);

        setupPaint();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        String text = super.getText().toString();
        // drawShadow uses the bounds height to centre the glow baseline vertically.
        super.getPaint().getTextBounds(text, 0, text.length(), mTextBounds);

        // hypot(3, 3) is about 4.24, and that value is applied to both axes of each diagonal
        // offset.
        final float SQRT2X = (float) Math.hypot(3, 3);

        // Draw a glow around the text in eight directions before the text itself.
        drawShadow(canvas, text, 0, 3);
        drawShadow(canvas, text, 0, -3);
        drawShadow(canvas, text, 3, 0);
        drawShadow(canvas, text, -3, 0);
        drawShadow(canvas, text, SQRT2X, SQRT2X);
        drawShadow(canvas, text, -SQRT2X, SQRT2X);
        drawShadow(canvas, text, SQRT2X, -SQRT2X);
        drawShadow(canvas, text, -SQRT2X, -SQRT2X);

        // The normal text is drawn last so it sits above the eight glow passes.
        super.onDraw(canvas);
    }

    private void drawShadow(Canvas canvas, String text, float dx, float dy) {
        mStrokePaint.setShadowLayer(3.0f, dx, dy, 0xFFFFFFFF);

        mStrokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));



        // The baseline is half of the view height plus the text height; for example, a 40-pixel
        // view with 20-pixel bounds gives y = 30. The x position starts at the left padding,
        // ignoring gravity.
        canvas.drawText(
                text,
                0 + getPaddingLeft() * 1f,
                (super.getHeight() + mTextBounds.height()) * 0.5f,
                mStrokePaint);
    }

    private final void setupPaint() {

        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStyle(Paint.Style.FILL);
        mStrokePaint.setColor(0x75ffffff);
        mStrokePaint.setStrokeWidth(2.0f);

        mStrokePaint.setTextSize(super.getTextSize());
        mStrokePaint.setFlags(super.getPaintFlags());
        mStrokePaint.setTypeface(super.getTypeface());

        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mStrokePaint.setStrokeJoin(Paint.Join.ROUND);
    }



}
