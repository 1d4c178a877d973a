package az.plainpie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stands in for the PlainPie library's PieView, which no registry serves: a ring that fills the share it is
 * given (0 to 100) in the percentage colour over the main colour, an inner disc and a short text in its middle.
 * Only the members the app calls.
 */
public class PieView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int percentageColor = Color.GREEN;
    private int mainColor = Color.LTGRAY;
    private int innerColor = Color.WHITE;
    private int textColor = Color.BLACK;
    private String innerText = "";
    private float percentage;

    public PieView(Context context) {
        super(context);
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercentageBackgroundColor(int color) {
        percentageColor = color;
        invalidate();
    }

    public void setMainBackgroundColor(int color) {
        mainColor = color;
        invalidate();
    }

    public void setInnerBackgroundColor(int color) {
        innerColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setInnerText(String text) {
        innerText = text == null ? "" : text;
        invalidate();
    }

    /** The share to fill, in percent; kept within 0 and 100. */
    public void setPercentage(float percentage) {
        this.percentage = Math.max(0f, Math.min(100f, percentage));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mainColor);
        canvas.drawOval(oval, paint);
        paint.setColor(percentageColor);
        canvas.drawArc(oval, -90f, 360f * percentage / 100f, true, paint);
        float ring = size * 0.15f;
        paint.setColor(innerColor);
        canvas.drawOval(new RectF(oval.left + ring, oval.top + ring, oval.right - ring, oval.bottom - ring), paint);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size * 0.25f);
        canvas.drawText(innerText, oval.centerX(), oval.centerY() - (paint.descent() + paint.ascent()) / 2f, paint);
    }
}
