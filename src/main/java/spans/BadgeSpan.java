package spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text in one colour on a rounded badge of another, as wide as the text plus padding.
 */
public class BadgeSpan extends ReplacementSpan {

    private final int backgroundColor;
    private final int textColor;

    public BadgeSpan(int backgroundColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    /**
     * The padding on each side of the text, a quarter of the text size.
     */
    private static float padding(Paint paint) {
        return paint.getTextSize() / 4;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Must equal the width draw() fills, or nearby text overlaps or leaves a gap: 40px of text
        // at size 16 gives 40 + 2 * 4 = 48.
        return Math.round(paint.measureText(text, start, end) + 2 * padding(paint));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float padding = padding(paint);
        RectF badge = new RectF(x, top, x + paint.measureText(text, start, end) + 2 * padding, bottom);
        // The paint is shared with the rest of the line, so its colour is put back after drawing.
        int color = paint.getColor();

        paint.setColor(backgroundColor);
        canvas.drawRoundRect(badge, padding, padding, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
        paint.setColor(color);
    }
}
