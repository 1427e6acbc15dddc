/*
 * Holds one palette choice's two ARGB colors: a row highlight color and a base color.
 */
package islamic.apps.bukhatir.quran.offline.adapter;

public class GradientEntry {
    public int highlightColor;
    public int baseColor;

    public GradientEntry(int drawableRes, int highlight, int base) {
        this.highlightColor = highlight;
        this.baseColor = base;
    }
}
