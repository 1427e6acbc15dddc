package islamic.apps.bukhatir.quran.offline.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

// The card that holds the player bar.
public class PlayerView extends CardView {

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
