package app.util;

public class TimedIndexedLabel {
    public final int length;
    public final int index;
    public final String label;

    public TimedIndexedLabel(int length, int index, String label) {
        this.length = length;
        this.index = index;
        this.label = label;
    }
}
