/*
 * Empty marker event class; its type alone carries the signal.
 */
package events;

public class PlaybackSpeedEvent {
}
