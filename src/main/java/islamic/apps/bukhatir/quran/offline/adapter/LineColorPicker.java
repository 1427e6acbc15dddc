/*
 * Draws a row of equal-width colour cells and lets a tap choose one. The setters store state and
 * call invalidate to redraw. onDraw shows the selected cell at full height and insets the other
 * cells. onTouchEvent maps where the finger lifts to a cell, selects that cell, then notifies the
 * listener.
 */
package islamic.apps.bukhatir.quran.offline.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// A row of colour cells; a tap on a cell picks its colour.
public class LineColorPicker extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final Paint paint = new Paint();
    private int[] colors = new int[0];
    private int selectedColor;
    private OnColorChangedListener listener;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Using max with 1 avoids dividing by zero when the colour array is empty.
        float cell = (float) getWidth() / Math.max(colors.length, 1);
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            // Cells are matched by colour value, so every cell holding the selected colour is
            // drawn at full height.
            float inset = colors[i] == selectedColor ? 0 : getHeight() / 6f;
            canvas.drawRect(i * cell, inset, (i + 1) * cell, getHeight() - inset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && colors.length > 0 && getWidth() > 0) {
            // With width 300, five colours and x at 130, the index is 2. Clamping keeps touches
            // past either edge on the end cells.
            int i = (int) (event.getX() * colors.length / getWidth());
            setSelectedColor(colors[Math.max(0, Math.min(colors.length - 1, i))]);
            if (listener != null) {
                listener.onColorChanged(selectedColor);
            }
        }
        // Returning true for ACTION_DOWN is what lets the later ACTION_UP reach this view.
        return true;
    }
}
