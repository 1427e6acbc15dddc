/*
 * Empty marker event class; its type alone carries the signal.
 */
package app.util;

public class PlaylistChangedEvent {
}
