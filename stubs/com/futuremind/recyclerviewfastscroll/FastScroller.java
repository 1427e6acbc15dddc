// Stand-in for the RecyclerView fast scroll library (not served): a vertical strip beside a
// RecyclerView. Dragging on it scrolls the list to the row at that height, and its bubble shows
// the adapter's section title for that row when the adapter is a SectionTitleProvider.
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FastScroller extends FrameLayout {
    private final TextView bubble;
    private final View handle;
    private RecyclerView recyclerView;

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        bubble = new TextView(context);
        bubble.setVisibility(INVISIBLE);
        addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START));
        handle = new View(context);
        handle.setBackgroundColor(0x80000000);
        int width = (int) (8 * context.getResources().getDisplayMetrics().density);
        addView(handle, new LayoutParams(width, width * 5, Gravity.END));
    }

    /**
     * Only keeps the reference; the library's FastScroller also listens to the list's own
     * scrolling so its handle follows it, while this handle moves only when the strip itself is
     * dragged.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null || recyclerView.getAdapter() == null || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            bubble.setVisibility(INVISIBLE);
            return true;
        }
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        int count = adapter.getItemCount();
        if (count == 0) {
            return true;
        }
        float fraction = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        int position = Math.min(count - 1, (int) (fraction * count));
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        float top = fraction * (getHeight() - handle.getHeight());
        handle.setY(top);
        if (adapter instanceof SectionTitleProvider) {
            bubble.setText(((SectionTitleProvider) adapter).getSectionTitle(position));
            bubble.setY(top);
            bubble.setVisibility(VISIBLE);
        }
        return true;
    }
}
