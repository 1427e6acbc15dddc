package islamic.apps.bukhatir.quran.offline.mediaplayer;

public class PlayerStateEvent {

    public final QuranAudioPlayer.PlayerState state;

    public final String surahNumber;
    /**
     * 通知状态变更
     */
    public PlayerStateEvent(QuranAudioPlayer.PlayerState state, String surahNumber) {

        this.state = state;

        this.surahNumber = surahNumber;
    }
}
