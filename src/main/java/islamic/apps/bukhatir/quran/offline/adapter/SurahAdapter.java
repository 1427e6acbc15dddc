/*
 * Binds surah rows in a RecyclerView, highlights the currently selected surah, and starts playback
 * when a row is tapped. Rows are read from the static displayedItems, which the filter and
 * setItems replace, while allItems keeps the list the constructor received as the source for every
 * search. A tap saves the surah id and name to AppPreferences, sets currentSurah, rebinds all rows
 * and loads the audio on the disk IO executor. If the search view is open, the tap also closes it,
 * clears the filter and then scrolls, in delayed steps. Times come from surahLengths and highlight
 * colors come from GradientPalette.
 */
package islamic.apps.bukhatir.quran.offline.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;

import islamic.apps.bukhatir.quran.offline.AppPreferences;
import islamic.apps.bukhatir.quran.offline.QuranActivity;
import islamic.apps.maher.al.mueaqly.mp3.quran.offline.R;
import app.surah.model.Surah;
import app.surah.SurahLoader;
import ui.DrawableUtils;
import app.util.AppExecutors;
import app.util.TimeFormatUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SurahAdapter extends RecyclerView.Adapter<SurahAdapter.SurahViewHolder>
        implements SectionTitleProvider, Filterable {

    /**
     * These lists are static, so every adapter shares them and the most recently constructed one
     * sets both. The constructor points both at the same list; after that, only displayedItems is
     * replaced.
     */
    public static List<Surah> displayedItems;
    public static List<Surah> allItems;

    private final QuranActivity activity;
    private float normalElevation;
    private float selectedElevation;

    /**
     * Surah number as a string with no leading zeros, compared against each row's rebuilt id to
     * pick the highlighted row. It starts from the saved preference and changes on each tap.
     */
    public String currentSurah;

    private NumberFormat numberFormat = NumberFormat.getInstance();

    /**
     * Has 114 entries, indexed by surah number minus one, and each is passed to
     * TimeFormatUtils.formatDuration for the row's time text; surah 1 reads index 0, which is
     * 37060.
     */
    public static final List<Integer> surahLengths = Arrays.asList(
            37060, 6478040, 3618060, 3876060, 3087420,
            3014060, 3520060, 1308040, 2591040, 1839060,

            1978060, 1798060, 848060, 813060, 654040,
            2017060, 1560040, 1392060, 1063040, 1428060,

            1217060, 1339060, 1103060, 1529060, 949040,
            1465060, 1211060, 1532040, 944060, 838060,

            524060, 379060, 1332060, 886060, 801060,
            696040, 931040, 749060, 1123040, 1212040,

            860040, 867040, 951060, 396060, 550060,
            662060, 589060, 560060, 370060, 381060,

            383040, 340060, 359040, 363060, 439060,
            483040, 598060, 503060, 531060, 385060,

            250060, 180060, 210060, 293060, 299060,
            275060, 325060, 329060, 303060, 250060,

            236060, 281060, 214060, 265060, 175060,
            297060, 214060, 214060, 194060, 169060,

            113040, 88040, 190060, 114060, 116060,
            67040, 79060, 98060, 154060, 92040,
            62060, 83060, 48060, 30060, 40060,
            74040, 32060, 96060, 45060, 47060,
            44060, 34060, 20060, 42040, 30060,
            25060, 32060, 18060, 33060, 24040,
            31040, 16060, 24040, 29060
    );

    /**
     * The saved surah number read here must be non-null, because onBindViewHolder calls equals on
     * currentSurah for every row.
     */
    public SurahAdapter(QuranActivity activity, List<Surah> displayedItems) {
        this.activity = activity;

        SurahAdapter.displayedItems = displayedItems;
        allItems = displayedItems;

        currentSurah = AppPreferences.getLastSurahNumber();

        normalElevation = activity.getResources().getDimension(R.dimen._1);
        selectedElevation = activity.getResources().getDimension(R.dimen._6);
    }

    /**
     * Gives the fast-scroll bubble the 1-based list position, not the surah id, formatted in the
     * default locale. Position 0 shows 1, and the first match after filtering also shows 1.
     */
    @Override
    public String getSectionTitle(int position) {
        return numberFormat.format(position + 1);
    }

    @Override
    public synchronized void onBindViewHolder(final SurahViewHolder holder, int position) {
        final Surah item = displayedItems.get(position);
        holder.nameText.setText(item.getName());
        // The id is a 1-based surah number, so id 2 gives index 1. The second name always comes
        // from SurahLoader's full static list at that index, whatever filter is active.
        int surahStaticIndex = Integer.parseInt(item.getId()) - 1;
        if (holder.arabicNameText != null) {
            holder.arabicNameText.setText(SurahLoader.getSurahs().get(surahStaticIndex).getName());
        }

        final String surahNumber = item.getId().trim();
        holder.referenceText.setText(surahNumber);

        // recitation length of this surah
        int length = surahLengths.get(Integer.parseInt(surahNumber) - 1);
        holder.timeText.setText(TimeFormatUtils.formatDuration(length));

        // Rebuilding the id from the parsed number drops leading zeros, so id 07 becomes 7, which
        // matches the form that is saved on tap and compared with currentSurah.
        final String surahId = String.valueOf(surahStaticIndex + 1);
        if (currentSurah.equals(surahId)) {
            int colorChoice = AppPreferences.getLineColor();
            holder.rowLayout.setBackgroundColor(GradientPalette.gradients.get(colorChoice).highlightColor);
            // Only the current row can show pause, and only while the player reports that it is
            // playing.
            holder.playButton.setImageDrawable(activity.player.isPlaying() ? DrawableUtils.getDrawable(activity, R.drawable.pause) : DrawableUtils.getDrawable(activity, R.drawable.play));
            holder.cardView.setCardElevation(selectedElevation);
            holder.cardView.setRadius(selectedElevation);

        } else {
            holder.cardView.setCardElevation(normalElevation);
            // Both branches take the radius from selectedElevation, so rows differ only in
            // elevation, background and icon.
            holder.cardView.setRadius(selectedElevation);
            // Holders are reused, so a row that was highlighted earlier must have its background,
            // elevation and icon reset here.
            holder.rowLayout.setBackgroundColor(0xFFFAFAFA);
            holder.playButton.setImageDrawable(DrawableUtils.getDrawable(activity, R.drawable.play));
        }

        // Any exception in the handler is caught and dropped, so a failing step leaves the
        // remaining steps of that tap undone.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(displayedItems == null || displayedItems.isEmpty()){
                        SurahLoader surahLoader = new SurahLoader(getActivity());
                        displayedItems = surahLoader.load();
                    }

                    // getAdapterPosition reads the holder's current position, because the position
                    // bound earlier may have shifted after a filter or a rebind.
                    final Surah selectedSurah = displayedItems.get(holder.getAdapterPosition());
                    // The id is saved and set as currentSurah before notifyDataSetChanged, so the
                    // rebind moves the highlight and the pause icon to this row.
                    AppPreferences.setLastSurahNumber(surahId);
                    currentSurah = surahId;
                    AppPreferences.setLastSurahName(selectedSurah.getName());
                    getActivity().player.setPlaying(true);
                    getActivity().adapter.notifyDataSetChanged();

                    // Loading runs on the disk IO executor, off the main thread that delivers this
                    // click.
                    AppExecutors.getInstance().getDiskIO().execute(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().player.loadSurah(surahId, selectedSurah.getName());
                        }
                    });

                    if (getActivity().floatingSearchView != null && getActivity().floatingSearchView.getVisibility() == View.VISIBLE) {
                        getActivity().hideSearch();

                        // Two 300 ms delays run in sequence: the first clears the filter, and the
                        // second scrolls once the filter has had time to publish the full list.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    //clear existing search
                                    getFilter().filter(null);

                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try{
                                                if (getActivity().recyclerView != null) {
                                                    getActivity().recyclerView.getLayoutManager().scrollToPosition(Integer.parseInt(AppPreferences.getLastSurahNumber()));
                                                }
                                            }catch (Exception e){
                                            }
                                        }
                                    }, 300);

                                }catch (Exception e){
                                }
                            }
                        }, 300);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private QuranActivity getActivity(){ return activity;}

    @Override
    public synchronized SurahViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.quran_group_item_card, parent, false);
        return new SurahViewHolder(v);
    }

    /**
     * Looks up each row's views once per holder. arabicNameText can be null in a layout without
     * that view, and onBindViewHolder checks for this.
     */
    public class SurahViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView timeText;
        public TextView arabicNameText;
        public TextView referenceText;
        public View rowLayout;
        public ImageView playButton;
        public CardView cardView;

        public SurahViewHolder(View v) {
            super(v);
            nameText = v.findViewById(R.id.surah_name);
            timeText = v.findViewById(R.id.time);
            arabicNameText = v.findViewById(R.id.surah_name_arabic);
            referenceText = v.findViewById(R.id.txtReference);
            rowLayout = v.findViewById(R.id.eelativeLayout);
            playButton = v.findViewById(R.id.playButton);
            cardView = v.findViewById(R.id.cardView);

            v.findViewById(R.id.row_left);
            v.findViewById(R.id.row_right);
        }
    }

    public void clear(){
    }

    /**
     * Only the displayed list changes, so the next search still runs over allItems.
     */
    public void setItems(List<Surah> list) {
        displayedItems = list;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. The platform Filter runs performFiltering on a
        // worker thread and publishResults on the main thread.
        return new Filter() {
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                // A null or empty query returns allItems itself, which is how the tap handler's
                // filter(null) restores the full list.
                if (constraint == null || constraint.length() == 0) {
                    oReturn.values = allItems;
                    oReturn.count = allItems.size();
                } else {
                    ArrayList<Surah> list = new ArrayList<>();
                    for (Surah x : allItems) {
                        // The match is a case-insensitive substring test with apostrophes and
                        // hyphens removed on both sides, so the query albaq matches Al-Baqarah.
                        if (x.getName().toLowerCase().replace("'", "").replace("-", "").contains(constraint.toString().toLowerCase().replace("'", "").replace("-", ""))) {
                            list.add(x);
                        }
                    }
                    oReturn.values = list;
                    oReturn.count = list.size();
                }

                return oReturn;
            }

            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A count of zero shows the no-result view, and any match hides it again.
                if (results.count == 0) {
                    getActivity().tvNoResult.setVisibility(View.VISIBLE);
                } else {
                    getActivity().tvNoResult.setVisibility(View.GONE);
                }

                displayedItems = (ArrayList<Surah>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return displayedItems == null ? 0 : displayedItems.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever filtering moves a surah.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a holder only at the same
        // position. onCreateViewHolder ignores the type and inflates the same layout.
        return position + 1;
    }
}
