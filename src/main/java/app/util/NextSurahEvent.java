/*
 * Immutable holder of one surah number kept as a string, such as "2".
 */
package app.util;

public class NextSurahEvent {
    public final String surahNumber;

    public NextSurahEvent(String surahNumber) {
        this.surahNumber = surahNumber;
    }
}
