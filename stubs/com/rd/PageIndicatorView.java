// Stand-in for the page indicator widget (com.romandanylyk:pageindicatorview), which no registry here
// serves: a row of count dots, the selected one drawn in another colour.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selection;

    /**
     * Here attrs only reaches View, so colours and radius are fixed; the library also reads its
     * piv_ attributes from it.
     */
    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setSelection(int selection) {
        this.selection = selection;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float start = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? Color.rgb(0x21, 0x96, 0xF3) : Color.rgb(0xBD, 0xBD, 0xBD));
            canvas.drawCircle(start + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
