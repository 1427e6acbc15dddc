/*
 * Immutable pair of a length and the surah number string that it describes.
 */
package app.util;

public class SurahLengthEvent {
    public final int length;
    public final String surahNumber;

    public SurahLengthEvent(int length, String surahNumber) {
        this.length = length;
        this.surahNumber = surahNumber;
    }
}
