/*
 * Draws a Shape filled in one colour and outlined in another. The constructor derives both paints
 * from ShapeDrawable's paint. onDraw ignores the paint passed in: it sizes the shape to the canvas
 * clip and fills it, then scales the canvas inward by half the stroke width so the outline, which
 * is centred on the path, stays inside the clip.
 */
package cl.altaro.ui.iBapViews.drawables;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class CustomShapeDrawable extends ShapeDrawable {
    private final Paint fillpaint, strokepaint;

    public CustomShapeDrawable(Shape s, int fillColor, int strokeColor, int strokeWidth) {
        super(s);
        // Copying the ShapeDrawable paint keeps its flags, and strokepaint copies fillpaint, so it
        // inherits them too.
        fillpaint = new Paint(this.getPaint());
        fillpaint.setColor(fillColor);

        strokepaint = new Paint(fillpaint);
        strokepaint.setStyle(Paint.Style.STROKE);
        strokepaint.setStrokeWidth(strokeWidth);
        strokepaint.setColor(strokeColor);
    }

    @Override
    protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
        RectF inset;

        // Only the clip's right and bottom are used as the size, so the shape starts at the
        // origin.
        shape.resize(canvas.getClipBounds().right, canvas.getClipBounds().bottom);
        shape.draw(canvas, fillpaint);
        float inset1 = strokepaint.getStrokeWidth() / 2;
        Matrix m = new Matrix();
        inset = new RectF(0, 0, canvas.getClipBounds().right, canvas.getClipBounds().bottom);
        // With a 100x40 clip and a stroke of 4, the inset is 2. The full rect maps onto (2, 2, 98,
        // 38), a scale of 0.96 by 0.9, so the 4-px stroke lands inside.
        m.setRectToRect(inset, new RectF(inset1, inset1, inset.right - inset1, inset.bottom - inset1), Matrix.ScaleToFit.FILL);
        canvas.concat(m);

        shape.draw(canvas, strokepaint);
    }
}
