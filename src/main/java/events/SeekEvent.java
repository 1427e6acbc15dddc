/*
 * Event carrying one seek position, fixed when the event is built.
 */
package events;

public class SeekEvent {
    public final int position;

    public SeekEvent(int position) {
        this.position = position;
    }
}
