/*
 * Immutable holder of one long value, set once in the constructor.
 */
package app.util;

public class DurationEvent {
    public final long value;

    public DurationEvent(long value) {
        this.value = value;
    }
}
