/*
 * Empty marker event class; its type alone carries the signal.
 */
package util;

public class PlaybackHaltedEvent {
}
