/*
 * Paints a colorPrimary circle behind the TextView's own drawing and shows the text centred in
 * white. The radius is half the shorter side, so a non-square view still gets a round shape at its
 * centre.
 */
package ralvelor.com.unicdesign.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import ralvelor.com.unicdesign.R;

/**
 * A short text (a sender's initial) centred in a filled circle.
 */
public class TextCircleView extends AppCompatTextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.colorPrimary));
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle is drawn first so that super.onDraw puts the text on top; in the other order
        // the fill would hide the letters.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        super.onDraw(canvas);
    }
}
