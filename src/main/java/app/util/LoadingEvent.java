/*
 * Immutable holder of one boolean flag, fixed when the object is built.
 */
package app.util;

public class LoadingEvent {
    public final boolean loading;

    public LoadingEvent(boolean loading) {
        this.loading = loading;
    }
}
