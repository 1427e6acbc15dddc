/*
 * Keeps the player's persistent settings in one private SharedPreferences file: the last played
 * item's name, number and end time, list position, repeat and shuffle flags, language choice,
 * extraction and first-start flags, line colour and speed step. Every static accessor goes through
 * the shared static preferences field, so an AppPreferences must be constructed with a Context
 * before any getter or setter runs. Setters write through apply(), which updates the in-memory
 * copy at once and writes to disk in the background. The locale and the playback rate are not
 * stored directly but derived from stored integers when read.
 */
package islamic.apps.bukhatir.quran.offline;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;

import java.util.Locale;

public class AppPreferences {
    /**
     * Set only by the first constructor call and shared by every instance and static method; until
     * then each static accessor throws NullPointerException.
     */
    private static SharedPreferences preferences;
    /**
     * Each key is the name a value is saved under; changing a key string makes values saved under
     * the old name unreachable.
     */
    public static String lastSurahNameKey = "LAST_SURAH_NAME";
    public static String lastSurahNameEndTimeKey = "LAST_SURAH_NAME_END_TIME";
    public static String lastSurahNumberKey = "LAST_SURAH_NUMBER";
    public static String listPositionKey = "LIST_POSITION";
    public static String onRepeatKey = "ON_REPEAT";
    public static String onShuffleKey = "ON_SHUFFLE";
    public static String languageKey = "LANGUAGE";
    public static String isExtractedKey = "IS_EXTRACTED";
    public static String lineColorKey = "LINE_COLOR";
    public static String firstStartKey = "FIRST_START";
    public static String speedKey = "SPEED";

    /**
     * Later constructions keep the existing preferences object, whatever Context they are given.
     */
    public AppPreferences(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("com.example.recitations", Context.MODE_PRIVATE);
        }
    }

    public static String getLastSurahNameEndTime() {
        // Empty string when no end time has been saved yet.
        return preferences.getString(lastSurahNameEndTimeKey, "");
    }

    public static String getLastSurahName() {
        return preferences.getString(lastSurahNameKey, "");
    }

    public static String getLastSurahNumber() {
        // The number is stored as a string and reads as "1" until setLastSurahNumber saves one.
        return preferences.getString(lastSurahNumberKey, "1");
    }

    public static int getLineColor() {
        // This default is returned until setLineColor stores a colour.
        return preferences.getInt(lineColorKey, -15759463);
    }

    public static int getListPosition() {
        return preferences.getInt(listPositionKey, 0);
    }

    public static Locale getLocale() {
        // Builds the Locale from the language code alone, with no country or variant.
        return new Locale(getLanguageCode());
    }

    public static int getSpeedSetting() {
        // A step where 0 means normal speed; getSpeedValue converts it into a rate.
        return preferences.getInt(speedKey, 0);
    }

    // Maps the stored speed step to a playback rate.
    public static float getSpeedValue() {
        // Example: a stored step of 2 gives 1.5F, and -3 gives 0.25F; 0 or any value outside -3..3
        // falls to the default 1.0F.
        switch (getSpeedSetting()) {
            case -3:
                return 0.25F;
            case -2:
                return 0.5F;
            case -1:
                return 0.75F;
            case 1:
                return 1.25F;
            case 2:
                return 1.5F;
            case 3:
                return 2.0F;
            default:
                return 1.0F;
        }
    }

    // Index 0 follows the system language.
    public static String getLanguageCode() {
        // Indices 1 to 5 pick a fixed code; any index above 5 or below 0 takes the default JVM
        // locale's language.
        switch (getLanguageIndex()) {
            case 0:
                // Reads the system resources' configuration, so a locale override applied to the
                // app's own resources does not change this result.
                return Resources.getSystem().getConfiguration().locale.getLanguage();
            case 1:
                return "ar";
            case 2:
                return "en";
            case 3:
                return "ru";
            case 4:
                return "es";
            case 5:
                return "hi";
            default:
                return Locale.getDefault().getLanguage();
        }
    }

    public static int getLanguageIndex() {
        return preferences.getInt(languageKey, 0);
    }

    public static boolean isFirstStart() {
        // True until markFirstStartDone writes false; nothing in this class sets it back to true.
        return preferences.getBoolean(firstStartKey, true);
    }

    public static boolean isOnRepeat() {
        return preferences.getBoolean(onRepeatKey, false);
    }

    public static boolean isOnShuffle() {
        return preferences.getBoolean(onShuffleKey, false);
    }

    public static boolean isExtracted() {
        return preferences.getBoolean(isExtractedKey, false);
    }

    public static void markFirstStartDone() {
        // Each setter opens its own editor and applies one key, so reads made right after see the
        // new value even before it reaches disk.
        Editor editor = preferences.edit();
        editor.putBoolean(firstStartKey, false);
        editor.apply();
    }

    public static void markExtracted() {
        Editor editor = preferences.edit();
        editor.putBoolean(isExtractedKey, true);
        // Once written, the flag stays true, because no method here clears it.
        editor.apply();
    }

    public static void setLastSurahNameEndTime(String endTime) {
        Editor editor = preferences.edit();
        editor.putString(lastSurahNameEndTimeKey, endTime);
        editor.apply();
    }

    public static void setLastSurahName(String name) {
        Editor editor = preferences.edit();
        editor.putString(lastSurahNameKey, name);
        editor.apply();
    }

    public static void setLastSurahNumber(String num) {
        Editor editor = preferences.edit();
        editor.putString(lastSurahNumberKey, num);
        editor.apply();
    }

    public static void setLineColor(int color) {
        Editor editor = preferences.edit();
        editor.putInt(lineColorKey, color);
        editor.apply();
    }

    public static void setListPosition(int position) {
        Editor editor = preferences.edit();
        editor.putInt(listPositionKey, position);
        editor.apply();
    }

    public static void setOnRepeat(boolean onRepeat) {
        Editor editor = preferences.edit();
        editor.putBoolean(onRepeatKey, onRepeat);
        editor.apply();
    }

    public static void setOnShuffle(boolean onShuffle) {
        Editor editor = preferences.edit();
        editor.putBoolean(onShuffleKey, onShuffle);
        editor.apply();
    }

    public static void setSpeed(int speedSetting) {
        Editor editor = preferences.edit();
        editor.putInt(speedKey, speedSetting);
        editor.apply();
    }
}
