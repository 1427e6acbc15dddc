/*
 * Immutable bus message pairing a player state with its surah number; ForegroundService stops when
 * the state is COMPLETED.
 */
package islamic.apps.bukhatir.quran.offline.mediaplayer;

public class PlayerStateEvent {

    public final QuranAudioPlayer.PlayerState state;

    public final String surahNumber;
    /**
     * Announces a change of the player's state.
     */
    public PlayerStateEvent(QuranAudioPlayer.PlayerState state, String surahNumber) {

        this.state = state;

        this.surahNumber = surahNumber;
    }
}
