/*
 * An oval shape that draws a round shadow behind a circle. The constructor converts the shadow
 * radius from dp to pixels and builds a radial gradient that fades from FILL_SHADOW_COLOR to
 * transparent. draw paints a shadow circle widened by that radius, then the circle itself with the
 * paint the caller supplies. Both circles are centred in the view size given at construction, not
 * in the shape's own size.
 */
package cl.altaro.ui.iBapViews.drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.shapes.OvalShape;

public class OvalShadow extends OvalShape {
    private RadialGradient mRadialGradient;
    private Paint mShadowPaint;
    private int mCircleDiameter;
    private static final int KEY_SHADOW_COLOR = 0xFF0000FF;
    private static final int FILL_SHADOW_COLOR = 0xFF0000FF;
    // In dp, scaled by the display density
    private static final float SHADOW_RADIUS = 15.5f;
    private int mShadowRadius;
    private int viewHeight;
    private int viewWidth;

    public OvalShadow(Context context, int circleDiameter, int viewWidth, int viewHeight ) {
        super();
        // At density 2, the 15.5 dp radius becomes 31 px; the cast truncates any fraction.
        mShadowRadius = (int) (SHADOW_RADIUS * context.getResources().getDisplayMetrics().density);
        this.viewHeight = viewHeight;
        this.viewWidth = viewWidth;
        mShadowPaint = new Paint();
        mCircleDiameter = circleDiameter;
        // The gradient centre is (diameter/2, diameter/2), using integer division. Beyond
        // mShadowRadius, CLAMP keeps the transparent end colour.
        mRadialGradient = new RadialGradient(mCircleDiameter / 2, mCircleDiameter / 2,
                mShadowRadius, new int[] {
                FILL_SHADOW_COLOR, Color.TRANSPARENT
        }, null, Shader.TileMode.CLAMP);
        mShadowPaint.setShader(mRadialGradient);

    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        final int viewWidth = this.viewWidth;
        final int viewHeight = this.viewHeight;
        // With diameter 40 and a 31-px shadow radius, the shadow circle has radius 51 and the
        // inner circle radius 20, both centred on the view.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, (mCircleDiameter / 2 + mShadowRadius),
                mShadowPaint);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, (mCircleDiameter / 2), paint);
    }

}
