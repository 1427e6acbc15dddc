/*
 * Pairs an int status with a surah number string; both fields stay mutable after construction.
 */
package app.util;

public class PlayingStatusEvent {
    public int status;
    public String surahNumber;

    public PlayingStatusEvent(int status, String surahNumber) {
        this.status = status;
        this.surahNumber = surahNumber;
    }
}
