// Stand-in for the FloatingSearchView library (the served 2.1.1 is built on the old support
// library and has no static getSelectedColor()): a plain search box with the members that
// QuranActivity and QuranAudioPlayer call.
package com.arlib.floatingsearchview;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

public class FloatingSearchView extends FrameLayout {
    private static int selectedColor;
    private final EditText searchInput;

    public FloatingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        searchInput = new EditText(context);
        searchInput.setSingleLine(true);
        searchInput.setHint(android.R.string.search_go);
        addView(searchInput, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        selectedColor = searchInput.getHighlightColor();
    }

    // The highlight colour of the search text.
    public static int getSelectedColor() {
        return selectedColor;
    }

    public void addTextChangedListener(TextWatcher watcher) {
        searchInput.addTextChangedListener(watcher);
    }

    public void setSearchText(CharSequence text) {
        searchInput.setText(text);
    }
}
