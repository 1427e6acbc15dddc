/*
 * Supplies the list of surahs in two forms and joins them: a per-instance list parsed from a JSON
 * string assembled out of the app's string resources, and a class-wide cached list parsed from a
 * JSON literal embedded in the code. The constructor builds the resource-based JSON right away, so
 * this class reads the Context only while building that string. load() refills the static cache if
 * needed and then parses the instance JSON on every call. getSurahInfos() walks both lists by
 * position, taking the display name from the instance list and the second name from the cache, so
 * both sources must keep the same 114-entry order. Parse failures are caught and printed: the
 * instance path then yields null, and the cache keeps whatever it held before.
 */
package app.surah;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import islamic.apps.maher.al.mueaqly.mp3.quran.offline.R;

import java.util.ArrayList;
import java.util.List;

import app.surah.model.Surah;
import app.surah.model.SurahResponse;
import app.util.SurahInfo;

/**
 * Loader that produces List<Surah> through BaseLoader's generic type. load() is its override, and
 * getSurahInfos() and getSurahNames() are helpers built on the lists that loading returns.
 */
public class SurahLoader extends BaseLoader<List<Surah>> {

    // Arabic surah names, shared across instances
    private static List<Surah> cache;
    /**
     * Kept so buildJson() can resolve string resources; the same Context is also handed to the
     * superclass.
     */
    private final Context context;
    /**
     * Instance JSON text in the same shape as the embedded cache literal, with the key
     * "Suras_Name" holding id/name objects. It is public and non-final, so anything assigned to it
     * before load() changes what parseJson() reads. buildJson() fills it only while it is still
     * null.
     */
    public String json;

    /**
     * Builds the JSON eagerly, so each resource lookup happens once per instance at construction
     * rather than inside load().
     */
    public SurahLoader(Context context) {
        super(context);
        this.context = context;
        // Must come after the context field is assigned, because buildJson() dereferences context.
        // The returned string is not needed here, since buildJson() also stores it in json.
        buildJson();
    }

    /**
     * Fills the static cache from the embedded literal only when the cache is null or empty, so
     * repeated calls after a successful parse cost just that check. Being static and protected, it
     * can run without any instance; load() and getSurahs() both route through it.
     */
    protected static void fillCache() {
        try {
            // An empty list counts as missing, so a parse that yields zero entries is retried on
            // the next call.
            if (cache == null || cache.isEmpty()) {
                // Parses a fixed JSON literal whose entries carry string ids "1" through "114" and
                // names written as Unicode escapes. buildJson() uses the same id order, and that
                // shared order is what lets getSurahInfos() match the two lists by index. A new
                // Gson is built for each parse, which only happens while the cache is still unset
                // or empty.
                cache = new GsonBuilder().serializeNulls().create().fromJson("{\"Suras_Name\": [{\"id\": \"1\",\"name\": \"\u0627\u0644\u0641\u0627\u062a\u062d\u0629\"},{\"id\": \"2\",\"name\": \"\u0627\u0644\u0628\u0642\u0631\u0629\"},{\"id\": \"3\",\"name\":  \"\u0622\u0644 \u0639\u0645\u0631\u0627\u0646\"},{\"id\": \"4\",\"name\": \"\u0627\u0644\u0646\u0633\u0627\u0621\"},{\"id\": \"5\",\"name\": \"\u0627\u0644\u0645\u0627\u0626\u062f\u0629\"},{\"id\": \"6\",\"name\": \"\u0627\u0644\u0623\u0646\u0639\u0627\u0645\"},{\"id\": \"7\",\"name\": \"\u0627\u0644\u0623\u0639\u0631\u0627\u0641\"},{\"id\": \"8\",\"name\": \"\u0627\u0644\u0623\u0646\u0641\u0627\u0644\"},{\"id\": \"9\",\"name\": \"\u0627\u0644\u062a\u0648\u0628\u0629\"},{\"id\": \"10\",\"name\": \"\u064a\u0648\u0646\u0633\"},{\"id\": \"11\",\"name\": \"\u0647\u0648\u062f\"},{\"id\": \"12\",\"name\": \"\u064a\u0648\u0633\u0641\"},{\"id\": \"13\",\"name\": \"\u0627\u0644\u0631\u0639\u062f\"},{\"id\": \"14\",\"name\": \"\u0625\u0628\u0631\u0627\u0647\u064a\u0645\"},{\"id\": \"15\",\"name\": \"\u0627\u0644\u062d\u062c\u0631\"},{\"id\": \"16\",\"name\": \"\u0627\u0644\u0646\u062d\u0644\"},{\"id\": \"17\",\"name\": \"\u0627\u0644\u0625\u0633\u0631\u0627\u0621\"},{\"id\": \"18\",\"name\": \"\u0627\u0644\u0643\u0647\u0641\"},{\"id\": \"19\",\"name\": \"\u0645\u0631\u064a\u0645\"},{\"id\": \"20\",\"name\": \"\u0637\u0647\"},{\"id\": \"21\",\"name\": \"\u0627\u0644\u0623\u0646\u0628\u064a\u0627\u0621\"},{\"id\": \"22\",\"name\": \"\u0627\u0644\u062d\u062c\"},{\"id\": \"23\",\"name\": \"\u0627\u0644\u0645\u0624\u0645\u0646\u0648\u0646\"},{\"id\": \"24\",\"name\": \"\u0627\u0644\u0646\u0648\u0631\"},{\"id\": \"25\",\"name\": \"\u0627\u0644\u0641\u0631\u0642\u0627\u0646\"},{\"id\": \"26\",\"name\": \"\u0627\u0644\u0634\u0639\u0631\u0627\u0621\"},{\"id\": \"27\",\"name\": \"\u0627\u0644\u0646\u0645\u0644\"},{\"id\": \"28\",\"name\": \"\u0627\u0644\u0642\u0635\u0635\"},{\"id\": \"29\",\"name\": \"\u0627\u0644\u0639\u0646\u0643\u0628\u0648\u062a\"},{\"id\": \"30\",\"name\": \"\u0627\u0644\u0631\u0648\u0645\"},{\"id\": \"31\",\"name\": \"\u0644\u0642\u0645\u0627\u0646\"},{\"id\": \"32\",\"name\": \"\u0627\u0644\u0633\u062c\u062f\u0629\"},{\"id\": \"33\",\"name\": \"\u0627\u0644\u0623\u062d\u0632\u0627\u0628\"},{\"id\": \"34\",\"name\": \"\u0633\u0628\u0623\"},{\"id\": \"35\",\"name\": \"\u0641\u0627\u0637\u0631\"},{\"id\": \"36\",\"name\": \"\u064a\u0633\"},{\"id\": \"37\",\"name\": \"\u0627\u0644\u0635\u0627\u0641\u0627\u062a\"},{\"id\": \"38\",\"name\": \"\u0635\"},{\"id\": \"39\",\"name\": \"\u0627\u0644\u0632\u0645\u0631\"},{\"id\": \"40\",\"name\": \"\u063a\u0627\u0641\u0631\"},{\"id\": \"41\",\"name\": \"\u0641\u0635\u0644\u062a\"},{\"id\": \"42\",\"name\": \"\u0627\u0644\u0634\u0648\u0631\u0649\"},{\"id\": \"43\",\"name\": \"\u0627\u0644\u0632\u062e\u0631\u0641\"},{\"id\": \"44\",\"name\": \"\u0627\u0644\u062f\u062e\u0627\u0646\"},{\"id\": \"45\",\"name\": \"\u0627\u0644\u062c\u0627\u062b\u064a\u0629\"},{\"id\": \"46\",\"name\": \"\u0627\u0644\u0623\u062d\u0642\u0627\u0641\"},{\"id\": \"47\",\"name\": \"\u0645\u062d\u0645\u062f\"},{\"id\": \"48\",\"name\": \"\u0627\u0644\u0641\u062a\u062d\"},{\"id\": \"49\",\"name\": \"\u0627\u0644\u062d\u062c\u0631\u0627\u062a\"},{\"id\": \"50\",\"name\": \"\u0642\"},{\"id\": \"51\",\"name\": \"\u0627\u0644\u0630\u0627\u0631\u064a\u0627\u062a\"},{\"id\": \"52\",\"name\": \"\u0627\u0644\u0637\u0648\u0631\"},{\"id\": \"53\",\"name\": \"\u0627\u0644\u0646\u062c\u0645\"},{\"id\": \"54\",\"name\": \"\u0627\u0644\u0642\u0645\u0631\"},{\"id\": \"55\",\"name\": \"\u0627\u0644\u0631\u062d\u0645\u0646\"},{\"id\": \"56\",\"name\": \"\u0627\u0644\u0648\u0627\u0642\u0639\u0629\"},{\"id\": \"57\",\"name\": \"\u0627\u0644\u062d\u062f\u064a\u062f\"},{\"id\": \"58\",\"name\": \"\u0627\u0644\u0645\u062c\u0627\u062f\u0644\u0629\"},{\"id\": \"59\",\"name\": \"\u0627\u0644\u062d\u0634\u0631\"},{\"id\": \"60\",\"name\": \"\u0627\u0644\u0645\u0645\u062a\u062d\u0646\u0629\"},{\"id\": \"61\",\"name\": \"\u0627\u0644\u0635\u0641\"},{\"id\": \"62\",\"name\": \"\u0627\u0644\u062c\u0645\u0639\u0629\"},{\"id\": \"63\",\"name\": \"\u0627\u0644\u0645\u0646\u0627\u0641\u0642\u0648\u0646\"},{\"id\": \"64\",\"name\": \"\u0627\u0644\u062a\u063a\u0627\u0628\u0646\"},{\"id\": \"65\",\"name\": \"\u0627\u0644\u0637\u0644\u0627\u0642\"},{\"id\": \"66\",\"name\": \"\u0627\u0644\u062a\u062d\u0631\u064a\u0645\"},{\"id\": \"67\",\"name\": \"\u0627\u0644\u0645\u0644\u0643\"},{\"id\": \"68\",\"name\": \"\u0627\u0644\u0642\u0644\u0645\"},{\"id\": \"69\",\"name\": \"\u0627\u0644\u062d\u0642\u0629\"},{\"id\": \"70\",\"name\": \"\u0627\u0644\u0645\u0639\u0627\u0631\u062c\"},{\"id\": \"71\",\"name\": \"\u0646\u0648\u062d\"},{\"id\": \"72\",\"name\": \"\u0627\u0644\u062c\u0646\"},{\"id\": \"73\",\"name\": \"\u0627\u0644\u0645\u0632\u0645\u0646\u0644\"},{\"id\": \"74\",\"name\": \"\u0627\u0644\u0645\u062f\u062b\u0631\"},{\"id\": \"75\",\"name\": \"\u0627\u0644\u0642\u064a\u0627\u0645\u0629\"},{\"id\": \"76\",\"name\": \"\u0627\u0644\u0625\u0646\u0633\u0627\u0646\"},{\"id\": \"77\",\"name\": \"\u0627\u0644\u0645\u0631\u0633\u0644\u0627\u062a\"},{\"id\": \"78\",\"name\": \"\u0627\u0644\u0646\u0628\u0623\"},{\"id\": \"79\",\"name\": \"\u0627\u0644\u0646\u0627\u0632\u0639\u0627\u062a\"},{\"id\": \"80\",\"name\": \"\u0639\u0628\u0633\"},{\"id\": \"81\",\"name\": \"\u0627\u0644\u062a\u0643\u0648\u064a\u0631\"},{\"id\": \"82\",\"name\": \"\u0627\u0644\u0625\u0646\u0641\u0637\u0627\u0631\"},{\"id\": \"83\",\"name\": \"\u0627\u0644\u0645\u0637\u0641\u0641\u064a\u0646\"},{\"id\": \"84\",\"name\": \"\u0627\u0644\u0625\u0646\u0634\u0642\u0627\u0642\"},{\"id\": \"85\",\"name\": \"\u0627\u0644\u0628\u0631\u0648\u062c\"},{\"id\": \"86\",\"name\": \"\u0627\u0644\u0637\u0627\u0631\u0642\"},{\"id\": \"87\",\"name\": \"\u0627\u0644\u0623\u0639\u0644\u0649\"},{\"id\": \"88\",\"name\": \"\u0627\u0644\u063a\u0627\u0634\u064a\u0627\u062a\"},{\"id\": \"89\",\"name\": \"\u0627\u0644\u0641\u062c\u0631\"},{\"id\": \"90\",\"name\": \"\u0627\u0644\u0628\u0644\u062f\"},{\"id\": \"91\",\"name\": \"\u0627\u0644\u0634\u0645\u0633\"},{\"id\": \"92\",\"name\": \"\u0627\u0644\u0644\u064a\u0644\"},{\"id\": \"93\",\"name\": \"\u0627\u0644\u0636\u062d\u0649\"},{\"id\": \"94\",\"name\": \"\u0627\u0644\u0634\u0631\u062d\"},{\"id\": \"95\",\"name\": \"\u0627\u0644\u062a\u064a\u0646\"},{\"id\": \"96\",\"name\": \"\u0627\u0644\u0639\u0644\u0642\"},{\"id\": \"97\",\"name\": \"\u0627\u0644\u0642\u062f\u0631\"},{\"id\": \"98\",\"name\": \"\u0627\u0644\u0628\u064a\u0646\u0647\"},{\"id\": \"99\",\"name\": \"\u0627\u0644\u0632\u0644\u0632\u0644\u0629\"},{\"id\": \"100\",\"name\": \"\u0627\u0644\u0639\u0627\u062f\u064a\u0627\u062a\"},{\"id\": \"101\",\"name\": \"\u0627\u0644\u0642\u0627\u0631\u0639\u0629\"},{\"id\": \"102\",\"name\": \"\u0627\u0644\u062a\u0643\u0627\u062b\u0631\"},{\"id\": \"103\",\"name\": \"\u0627\u0644\u0639\u0635\u0631\"},{\"id\": \"104\",\"name\": \"\u0627\u0644\u0647\u0645\u0632\u0629\"},{\"id\": \"105\",\"name\": \"\u0627\u0644\u0641\u064a\u0644\"},{\"id\": \"106\",\"name\": \"\u0642\u0631\u064a\u0634\"},{\"id\": \"107\",\"name\": \"\u0627\u0644\u0645\u0627\u0639\u0648\u0646\"},{\"id\": \"108\",\"name\": \"\u0627\u0644\u0643\u0648\u062b\u0631\"},{\"id\": \"109\",\"name\": \"\u0627\u0644\u0643\u0627\u0641\u0631\u0648\u0646\"},{\"id\": \"110\",\"name\": \"\u0627\u0644\u0646\u0635\u0631\"},{\"id\": \"111\",\"name\": \"\u0627\u0644\u0645\u0633\u062f\"},{\"id\": \"112\",\"name\": \"\u0627\u0644\u0625\u062e\u0644\u0627\u0635\"},{\"id\": \"113\",\"name\": \"\u0627\u0644\u0641\u0644\u0642\"},{\"id\": \"114\",\"name\": \"\u0627\u0644\u0646\u0627\u0633\"}]}", SurahResponse.class).getSurahs();
            }
        } catch (Exception e) {
            // Any parse or mapping exception is only printed. cache keeps its previous value,
            // which may still be null, and callers receive no signal.
            e.printStackTrace();
        }

    }

    /**
     * Parses the instance json field into a fresh list on each call. Nothing is cached at instance
     * level, so every load() repeats the work. The method returns the parsed list, or null when
     * anything inside the try block throws.
     */
    private List<Surah> parseJson() {

        try {
            // serializeNulls() only affects writing JSON with Gson, so it has no effect on this
            // read-only parse.
            Gson gson = new GsonBuilder().serializeNulls().create();
            // Gson maps the top-level object onto SurahResponse. Which Java field receives the
            // "Suras_Name" array is decided by that class.
            SurahResponse s = gson.fromJson(json, SurahResponse.class);
            // If fromJson returned null, this call throws, and the catch below turns that into a
            // null result.
            return s.getSurahs();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception. Callers of load() receive null in that case rather than
        // an empty list.
        return null;
    }

    /**
     * Static access to the cached list without constructing a loader or touching a Context. It
     * returns the shared list object itself, so if that list is mutable, a caller that modifies it
     * changes what every other caller, including getSurahInfos(), sees.
     */
    public static List<Surah> getSurahs() {
        // Only null triggers a fill here, so an empty cache is returned as it is. load(), by
        // contrast, always goes through fillCache(), which also refills an empty cache. After a
        // failed fill, this method still returns null.
        if (cache == null) {
            fillCache();
        }
        return cache;
    }

    // Builds the surah list JSON from the localized string resources
    private String buildJson() {
        // The guard makes repeated calls cheap: once json is set, later calls return the same
        // string and do no resource lookups.
        if (json == null) {


            // Builds the entries in id order 1 to 114, each shaped as {"id": "n","name":
            // "<resource string>"}. For example, the first entry takes its name from
            // R.string.al_fatihah under id "1". Each resource string is spliced in without JSON
            // escaping, so it must not contain a double quote or a backslash; otherwise
            // parseJson() throws and load() returns null. The entry order must stay aligned with
            // the embedded cache literal.
            json = "{\"Suras_Name\": [{\"id\": \"1\",\"name\": \""
                    + context.getString(R.string.al_fatihah)
                    + "\"},{\"id\": \"2\",\"name\": \""
                    + context.getString(R.string.al_baqarah)
                    + "\"},{\"id\": \"3\",\"name\":  \""
                    + context.getString(R.string.al_imran)
                    + "\"},{\"id\": \"4\",\"name\": \""
                    + context.getString(R.string.an_nisa)
                    + "\"},{\"id\": \"5\",\"name\": \""
                    + context.getString(R.string.al_maidah)
                    + "\"},{\"id\": \"6\",\"name\": \""
                    + context.getString(R.string.al_anam)
                    + "\"},{\"id\": \"7\",\"name\": \""
                    + context.getString(R.string.al_araf)
                    + "\"},{\"id\": \"8\",\"name\": \""
                    + context.getString(R.string.al_anfal)
                    + "\"},{\"id\": \"9\",\"name\": \""
                    + context.getString(R.string.at_taubah)
                    + "\"},{\"id\": \"10\",\"name\": \""
                    + context.getString(R.string.yunus)
                    + "\"},{\"id\": \"11\",\"name\": \""
                    + context.getString(R.string.hood)
                    + "\"},{\"id\": \"12\",\"name\": \""
                    + context.getString(R.string.yusuf)
                    + "\"},{\"id\": \"13\",\"name\": \""
                    + context.getString(R.string.ar_rad)
                    + "\"},{\"id\": \"14\",\"name\": \""
                    + context.getString(R.string.ibrahim)
                    + "\"},{\"id\": \"15\",\"name\": \""
                    + context.getString(R.string.al_hijr)
                    + "\"},{\"id\": \"16\",\"name\": \""
                    + context.getString(R.string.an_nahl)
                    + "\"},{\"id\": \"17\",\"name\": \""
                    + context.getString(R.string.al_isra)
                    + "\"},{\"id\": \"18\",\"name\": \""
                    + context.getString(R.string.al_kahf)
                    + "\"},{\"id\": \"19\",\"name\": \""
                    + context.getString(R.string.maryam)
                    + "\"},{\"id\": \"20\",\"name\": \""
                    + context.getString(R.string.ta_ha)
                    + "\"},{\"id\": \"21\",\"name\": \""
                    + context.getString(R.string.al_anbiya)
                    + "\"},{\"id\": \"22\",\"name\": \""
                    + context.getString(R.string.al_hajj)
                    + "\"},{\"id\": \"23\",\"name\": \""
                    + context.getString(R.string.al_muminun)
                    + "\"},{\"id\": \"24\",\"name\": \""
                    + context.getString(R.string.an_nur)
                    + "\"},{\"id\": \"25\",\"name\": \""
                    + context.getString(R.string.al_furqan)
                    + "\"},{\"id\": \"26\",\"name\": \""
                    + context.getString(R.string.ash_shuara)
                    + "\"},{\"id\": \"27\",\"name\": \""
                    + context.getString(R.string.an_naml)
                    + "\"},{\"id\": \"28\",\"name\": \""
                    + context.getString(R.string.al_qasas)
                    + "\"},{\"id\": \"29\",\"name\": \""
                    + context.getString(R.string.al_ankabut)
                    + "\"},{\"id\": \"30\",\"name\": \""
                    + context.getString(R.string.ar_room)
                    + "\"},{\"id\": \"31\",\"name\": \""
                    + context.getString(R.string.luqman)
                    + "\"},{\"id\": \"32\",\"name\": \""
                    + context.getString(R.string.as_sajdah)
                    + "\"},{\"id\": \"33\",\"name\": \""
                    + context.getString(R.string.al_ahzab)
                    + "\"},{\"id\": \"34\",\"name\": \""
                    + context.getString(R.string.saba)
                    + "\"},{\"id\": \"35\",\"name\": \""
                    + context.getString(R.string.fatir)
                    + "\"},{\"id\": \"36\",\"name\": \""
                    + context.getString(R.string.ya_sin)
                    + "\"},{\"id\": \"37\",\"name\": \""
                    + context.getString(R.string.as_saffat)
                    + "\"},{\"id\": \"38\",\"name\": \""
                    + context.getString(R.string.sad)
                    + "\"},{\"id\": \"39\",\"name\": \""
                    + context.getString(R.string.az_zumar)
                    + "\"},{\"id\": \"40\",\"name\": \""
                    + context.getString(R.string.ghafir)
                    + "\"},{\"id\": \"41\",\"name\": \""
                    + context.getString(R.string.fussilat)
                    + "\"},{\"id\": \"42\",\"name\": \""
                    + context.getString(R.string.ash_shura)
                    + "\"},{\"id\": \"43\",\"name\": \""
                    + context.getString(R.string.az_zukhruf)
                    + "\"},{\"id\": \"44\",\"name\": \""
                    + context.getString(R.string.ad_dukhan)
                    + "\"},{\"id\": \"45\",\"name\": \""
                    + context.getString(R.string.al_jathiya)
                    + "\"},{\"id\": \"46\",\"name\": \""
                    + context.getString(R.string.al_ahqaf)
                    + "\"},{\"id\": \"47\",\"name\": \""
                    + context.getString(R.string.muhammad)
                    + "\"},{\"id\": \"48\",\"name\": \""
                    + context.getString(R.string.al_fath)
                    + "\"},{\"id\": \"49\",\"name\": \""
                    + context.getString(R.string.al_hujurat)
                    + "\"},{\"id\": \"50\",\"name\": \""
                    + context.getString(R.string.qaf)
                    + "\"},{\"id\": \"51\",\"name\": \""
                    + context.getString(R.string.az_zariyat)
                    + "\"},{\"id\": \"52\",\"name\": \""
                    + context.getString(R.string.at_tur)
                    + "\"},{\"id\": \"53\",\"name\": \""
                    + context.getString(R.string.an_najm)
                    + "\"},{\"id\": \"54\",\"name\": \""
                    + context.getString(R.string.al_qamar)
                    + "\"},{\"id\": \"55\",\"name\": \""
                    + context.getString(R.string.ar_rahman)
                    + "\"},{\"id\": \"56\",\"name\": \""
                    + context.getString(R.string.al_waqiah)
                    + "\"},{\"id\": \"57\",\"name\": \""
                    + context.getString(R.string.al_hadid)
                    + "\"},{\"id\": \"58\",\"name\": \""
                    + context.getString(R.string.al_mujadilah)
                    + "\"},{\"id\": \"59\",\"name\": \""
                    + context.getString(R.string.al_hashr)
                    + "\"},{\"id\": \"60\",\"name\": \""
                    + context.getString(R.string.al_mumtahinah)
                    + "\"},{\"id\": \"61\",\"name\": \""
                    + context.getString(R.string.as_saff)
                    + "\"},{\"id\": \"62\",\"name\": \""
                    + context.getString(R.string.al_jumuah)
                    + "\"},{\"id\": \"63\",\"name\": \""
                    + context.getString(R.string.al_munafiqun)
                    + "\"},{\"id\": \"64\",\"name\": \""
                    + context.getString(R.string.at_taghabun)
                    + "\"},{\"id\": \"65\",\"name\": \""
                    + context.getString(R.string.at_talaq)
                    + "\"},{\"id\": \"66\",\"name\": \""
                    + context.getString(R.string.at_tahrim)
                    + "\"},{\"id\": \"67\",\"name\": \""
                    + context.getString(R.string.al_mulk)
                    + "\"},{\"id\": \"68\",\"name\": \""
                    + context.getString(R.string.al_qalam)
                    + "\"},{\"id\": \"69\",\"name\": \""
                    + context.getString(R.string.al_haqqah)
                    + "\"},{\"id\": \"70\",\"name\": \""
                    + context.getString(R.string.al_maarij)
                    + "\"},{\"id\": \"71\",\"name\": \""
                    + context.getString(R.string.nooh)
                    + "\"},{\"id\": \"72\",\"name\": \""
                    + context.getString(R.string.al_jinn)
                    + "\"},{\"id\": \"73\",\"name\": \""
                    + context.getString(R.string.al_muzzammil)
                    + "\"},{\"id\": \"74\",\"name\": \""
                    + context.getString(R.string.al_muddaththir)
                    + "\"},{\"id\": \"75\",\"name\": \""
                    + context.getString(R.string.al_qiyamah)
                    + "\"},{\"id\": \"76\",\"name\": \""
                    + context.getString(R.string.al_insan)
                    + "\"},{\"id\": \"77\",\"name\": \""
                    + context.getString(R.string.al_mursalat)
                    + "\"},{\"id\": \"78\",\"name\": \""
                    + context.getString(R.string.an_naba)
                    + "\"},{\"id\": \"79\",\"name\": \""
                    + context.getString(R.string.an_naziat)
                    + "\"},{\"id\": \"80\",\"name\": \""
                    + context.getString(R.string.abasa)
                    + "\"},{\"id\": \"81\",\"name\": \""
                    + context.getString(R.string.at_takwir)
                    + "\"},{\"id\": \"82\",\"name\": \""
                    + context.getString(R.string.al_infitar)
                    + "\"},{\"id\": \"83\",\"name\": \""
                    + context.getString(R.string.al_mutaffifin)
                    + "\"},{\"id\": \"84\",\"name\": \""
                    + context.getString(R.string.al_inshiqaq)
                    + "\"},{\"id\": \"85\",\"name\": \""
                    + context.getString(R.string.al_buruj)
                    + "\"},{\"id\": \"86\",\"name\": \""
                    + context.getString(R.string.at_tariq)
                    + "\"},{\"id\": \"87\",\"name\": \""
                    + context.getString(R.string.al_ala)
                    + "\"},{\"id\": \"88\",\"name\": \""
                    + context.getString(R.string.al_ghashiyah)
                    + "\"},{\"id\": \"89\",\"name\": \""
                    + context.getString(R.string.al_fajr)
                    + "\"},{\"id\": \"90\",\"name\": \""
                    + context.getString(R.string.al_balad)
                    + "\"},{\"id\": \"91\",\"name\": \""
                    + context.getString(R.string.ash_shams)
                    + "\"},{\"id\": \"92\",\"name\": \""
                    + context.getString(R.string.al_lail)
                    + "\"},{\"id\": \"93\",\"name\": \""
                    + context.getString(R.string.ad_duha)
                    + "\"},{\"id\": \"94\",\"name\": \""
                    + context.getString(R.string.ash_sharh)
                    + "\"},{\"id\": \"95\",\"name\": \""
                    + context.getString(R.string.at_tin)
                    + "\"},{\"id\": \"96\",\"name\": \""
                    + context.getString(R.string.al_alaq)
                    + "\"},{\"id\": \"97\",\"name\": \""
                    + context.getString(R.string.al_qadr)
                    + "\"},{\"id\": \"98\",\"name\": \""
                    + context.getString(R.string.al_baiyinah)
                    + "\"},{\"id\": \"99\",\"name\": \""
                    + context.getString(R.string.az_zalzalah)
                    + "\"},{\"id\": \"100\",\"name\": \""
                    + context.getString(R.string.al_adiyat)
                    + "\"},{\"id\": \"101\",\"name\": \""
                    + context.getString(R.string.al_qariah)
                    + "\"},{\"id\": \"102\",\"name\": \""
                    + context.getString(R.string.at_takathur)
                    + "\"},{\"id\": \"103\",\"name\": \""
                    + context.getString(R.string.al_asr)
                    + "\"},{\"id\": \"104\",\"name\": \""
                    + context.getString(R.string.al_humazah)
                    + "\"},{\"id\": \"105\",\"name\": \""
                    + context.getString(R.string.al_fil)
                    + "\"},{\"id\": \"106\",\"name\": \""
                    + context.getString(R.string.quraish)
                    + "\"},{\"id\": \"107\",\"name\": \""
                    + context.getString(R.string.al_maun)
                    + "\"},{\"id\": \"108\",\"name\": \""
                    + context.getString(R.string.al_kauthar)
                    + "\"},{\"id\": \"109\",\"name\": \""
                    + context.getString(R.string.al_kafirun)
                    + "\"},{\"id\": \"110\",\"name\": \""
                    + context.getString(R.string.an_nasr)
                    + "\"},{\"id\": \"111\",\"name\": \""
                    + context.getString(R.string.al_masad)
                    + "\"},{\"id\": \"112\",\"name\": \""
                    + context.getString(R.string.al_ikhlas)
                    + "\"},{\"id\": \"113\",\"name\": \""
                    + context.getString(R.string.al_falaq)
                    + "\"},{\"id\": \"114\",\"name\": \""
                    + context.getString(R.string.an_nas)
                    + "\"}]}";

        }
        // Returns the stored value: either the string just built or the one that was already set.
        return json;
    }


    // Pairs each localized surah with its Arabic name from the cache
    public ArrayList<SurahInfo> getSurahInfos() {
        // Each call re-parses the instance JSON through load(). That call also makes sure the
        // static cache is filled before cache is read inside the loop.
        List<Surah> surahs = load();
        // Capacity 114 matches the number of entries both JSON sources define. It is only a sizing
        // hint, and the list grows if more entries are added.
        ArrayList<SurahInfo> infos = new ArrayList<>(114);
        // The loop is bounded by the instance list alone, so at each index i it also reads
        // position i of the cache. The two lists line up because both JSON sources list ids 1 to
        // 114 in the same order.
        for (int i = 0; i < surahs.size(); i++) {
            // The pairing is position-based, not id-based. Element 0 of the cache goes with
            // element 0 of the instance list, which in both sources is the entry with id "1".
            Surah arabicSurah = SurahLoader.cache.get(i);
            Surah surah = surahs.get(i);
            SurahInfo info = new SurahInfo();
            // Text and title both receive the localized name; the cached name goes only into
            // setArabicName below.
            info.setText(surah.getName());
            // Converted to a Long for SurahInfo, so the entry with id "1" ends up with id 1.
            info.setId(Long.valueOf(surah.getId()));
            info.setTitle(surah.getName());
            info.setArabicName(arabicSurah.getName());
            infos.add(info);
        }
        // A new list is built on each call, and the caller owns it.
        return infos;
    }

    /**
     * Maps any list of surahs to their names, keeping the input order. It reads no instance state,
     * so it works the same on load() results or on getSurahs(). Duplicate names are kept, and an
     * empty input gives an empty list.
     */
    public List<String> getSurahNames(List<Surah> surahs) {
        // Presized to the input length, so adding the names never has to grow the list.
        List<String> names = new ArrayList<>(surahs.size());

        for (Surah surah : surahs) {
            names.add(surah.getName());
        }
        return names;
    }

    /**
     * The order inside this method matters. getSurahInfos() reads cache right after this returns,
     * so fillCache() has to run first, even though the returned list is parsed from the instance
     * json.
     */
    @Override
    public List<Surah> load() {
        fillCache();
        // Returns a freshly parsed list on every call, or null if parsing failed.
        return parseJson();
    }
}
