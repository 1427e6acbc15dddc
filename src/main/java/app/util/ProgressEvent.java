/*
 * Immutable snapshot of a length, a position and the surah number string they belong to, all fixed
 * at construction.
 */
package app.util;

public class ProgressEvent {
    public final int length;
    public final int position;
    public final String surahNumber;

    public ProgressEvent(int length, int position, String surahNumber) {
        this.length = length;
        this.position = position;
        this.surahNumber = surahNumber;
    }
}
