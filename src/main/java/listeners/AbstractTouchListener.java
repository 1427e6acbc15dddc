/*
 * Gives empty onTouchEvent and onRequestDisallowInterceptTouchEvent bodies, so subclasses
 * implement only onInterceptTouchEvent for RecyclerView item touches.
 */
package listeners;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractTouchListener implements RecyclerView.OnItemTouchListener {
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
