/*
 * Text view that ignores its normal text and paints three strings on one line instead: a left
 * label in text_blue, a centre label right after it, and a right label in white on a filled
 * rounded text_blue badge near the right edge, followed by a divider at the bottom. setTextLeft,
 * setTextCenter and setTextRight only store the string and invalidate, and onDraw lays everything
 * out again from padding and measured text widths. A single Paint is shared by all elements, and
 * its text size (set through setTextSize) drives both the drawn text and the measured height.
 */
package com.dalnorix.apstar.phone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.dalnorix.apstar.phone.R;

import org.pinwheel.agility.util2.UIUtils;

public class ProductDiscountView extends AppCompatTextView {
    /**
     * Shared by every element in onDraw, which sets its colour before each draw.
     */
    private Paint paint = null;

    private String left = "";
    private String center = "";
    private String right = "";

    public ProductDiscountView(Context context) {
        super(context);
        init(context);
    }

    public ProductDiscountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProductDiscountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        paint = new Paint();
        // This red is replaced in onDraw before anything is drawn.
        paint.setColor(0xffff0000);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void setTextSize(int unit, float size) {
        // The paint size is always converted as dp, whatever unit is passed, while the superclass
        // receives the unit unchanged; setTextSize(TypedValue.COMPLEX_UNIT_SP, 14) gives the paint
        // 14dp in pixels.
        paint.setTextSize(UIUtils.dp2px(getContext(), size));
        super.setTextSize(unit, size);
    }

    public void setTextLeft(String left) {
        this.left = left;
        invalidate();
    }

    public void setTextCenter(String center) {
        this.center = center;
        invalidate();
    }

    public void setTextRight(String right) {
        this.right = right;
        invalidate();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Any text is replaced with an empty string, so the superclass draws no text of its own
        // and only the three painted strings appear.
        super.setText("", type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The width is the spec size whatever the mode, and the height is the paint text size plus
        // vertical padding: a 42px text size with 10px top and bottom padding measures 62px tall.
        int measureHeight = (int) paint.getTextSize() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = getPaddingTop();

        paint.setColor(getResources().getColor(R.color.text_blue));
        float x = getPaddingLeft();
        // The baseline is placed one text size below the top padding, so the glyphs sit inside the
        // padded area.
        canvas.drawText(left, x, top + paint.getTextSize(), paint);

        paint.setColor(Color.parseColor("#252525"));
        // The centre label starts 30px after the measured width of the left label.
        x += paint.measureText(left) + 30;
        canvas.drawText(center, x, top + paint.getTextSize(), paint);

        // The right label's x is the view width less its own width and both horizontal paddings.
        x = getWidth() - paint.measureText(right) - getPaddingRight() - getPaddingLeft();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.text_blue));
        // The badge reaches 15px beyond the text on each side, 5px above the top padding and 10px
        // below the bottom padding, with corner radius 15.
        canvas.drawRoundRect(x - 15, top - 5,
                getWidth() - getPaddingRight() - getPaddingLeft() + 15,
                getHeight() - getPaddingBottom() + 10,
                15, 15, paint);

        paint.setColor(getResources().getColor(R.color.white));
        // Drawn after the badge so the white text lies on top of it.
        canvas.drawText(right, x, top + paint.getTextSize(), paint);

        paint.setColor(Color.parseColor("#e1e1e1"));
        // Divider colour, drawn last so it lies over everything else near the bottom edge.
        canvas.drawLine(0, getHeight() - UIUtils.dp2px(getContext(), 1), getWidth(), getHeight(), paint);
    }
}
