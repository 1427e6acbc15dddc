/*
 * Butter Knife binding for QuranActivity: given the activity and its root view, it finds each view
 * by id, stores it in the activity's field and routes clicks to the activity's onClick methods.
 * Utils.findRequiredView throws if an id is missing from the layout, and the quoted description
 * names the field or method in that error. Every click goes through DebouncingOnClickListener,
 * which ignores further clicks until the main thread has handled the current one, so double taps
 * fire once. unbind does nothing, so fields and listeners stay set afterwards.
 */
package islamic.apps.bukhatir.quran.offline;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.futuremind.recyclerviewfastscroll.FastScroller;

import islamic.apps.bukhatir.quran.offline.adapter.LineColorPicker;
import islamic.apps.bukhatir.quran.offline.adapter.PlayerView;
import islamic.apps.maher.al.mueaqly.mp3.quran.offline.R;

public class QuranActivity_ViewBinding  implements  Unbinder{
    /**
     * Must run after the activity's layout is in place, because every id looked up here is
     * required.
     */
    public QuranActivity_ViewBinding(final QuranActivity target, View source) {
        View view;

        // findRequiredViewAsType also casts the view and throws if it is not of the given class.
        target.nativeBanner = Utils.findRequiredViewAsType(source, R.id.nativeBanner, "field 'nativeBanner'", FrameLayout.class);
        view =Utils.findRequiredView(source, R.id.ivSearch, "field 'ivSearch' and method 'onClickSearch'");
        // ivSearch is stored as a plain View, so no cast is made before the listener is attached.
        target.ivSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSearch(v);
            }
        });
        target.fastScroller = Utils.findRequiredViewAsType(source, R.id.fastscroll, "field 'fastScroller'", FastScroller.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.reciterListView, "field 'recyclerView'", RecyclerView.class);
        view =Utils.findRequiredView(source, R.id.repeat, "field 'repeatView' and method 'onClickRepeatView'");
        // The view is found once: castView types it for the field, and the listener is attached to
        // that same object.
        target.repeatView = Utils.castView(view, R.id.repeat, "field 'repeatView'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickRepeatView(v);
            }
        });
        view =Utils.findRequiredView(source, R.id.shuffle, "field 'shuffleView' and method 'onClickShuffle'");
        target.shuffleView = Utils.castView(view, R.id.shuffle, "field 'shuffleView'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickShuffle(v);
            }
        });
        // playerView is stored uncast as a plain View, and it is a different id from the
        // playerCardView bound below.
        target.playerView = Utils.findRequiredView(source, R.id.player, "field 'playerView'");
        view =Utils.findRequiredView(source, R.id.arrow, "field 'arrow' and method 'onClickArrow'");
        target.arrow = Utils.castView(view, R.id.arrow, "field 'arrow'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickArrow(v);
            }
        });
        target.floatingSearchView = Utils.findRequiredViewAsType(source, R.id.floating_search_view, "field 'floatingSearchView'", FloatingSearchView.class);
        view =Utils.findRequiredView(source, R.id.playerCardView, "field 'playerCardView' and method 'onClickPlayerCardView'");
        target.playerCardView = Utils.castView(view, R.id.playerCardView, "field 'playerCardView'", PlayerView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickPlayerCardView(v);
            }
        });
        target.lineColorPicker = Utils.findRequiredViewAsType(source, R.id.lineColorPicker, "field 'lineColorPicker'", LineColorPicker.class);
        target.rvContainer = Utils.findRequiredViewAsType(source, R.id.rvContainer, "field 'rvContainer'", RelativeLayout.class);
        target.tvNoResult = Utils.findRequiredViewAsType(source, R.id.tvNoResult, "field 'tvNoResult'", TextView.class);
        target.main = Utils.findRequiredView(source, R.id.main, "field 'main'");
        target.topColorView = Utils.findRequiredView(source, R.id.topColorView, "field 'topColorView'");
        // ivMore, ivShare and ivSpeed only get click handlers; the activity keeps no field for
        // them.
        view =Utils.findRequiredView(source, R.id.ivMore, "method 'onClickMore'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickMore(v);
            }
        });
        view =Utils.findRequiredView(source, R.id.ivShare, "method 'onClickShare'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickShare(v);
            }
        });
        view =Utils.findRequiredView(source, R.id.ivSpeed, "method 'onClickSpeed'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSpeed(v);
            }
        });
    }

@Override
    public void unbind(){
    }
}
