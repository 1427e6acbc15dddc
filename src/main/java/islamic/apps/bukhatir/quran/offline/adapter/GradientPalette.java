/*
 * Maps each selectable ARGB line color to its GradientEntry in a static map that is filled once
 * when the class loads. Every key equals its entry's base color. SurahAdapter uses the saved line
 * color as the exact lookup key to get the current row's highlight.
 */
package islamic.apps.bukhatir.quran.offline.adapter;

import islamic.apps.maher.al.mueaqly.mp3.quran.offline.R;

import java.util.HashMap;
import java.util.Map;

public final class GradientPalette {
    public static final Map<Integer, GradientEntry> gradients = new HashMap<>();

    static {
        // A highlight alpha of 0x73, which is 115 of 255 or about 45 percent, makes the highlight
        // a translucent version of the key's own color.
        gradients.put(0xFF9B9EA5, new GradientEntry(R.drawable.gradient, 0x739B9EA5, 0xFF9B9EA5));
        gradients.put(0xFFF2AE72, new GradientEntry(R.drawable.gradient, 0x73F2AE72, 0xFFF2AE72));
        // Five keys, this one included, share the highlight 0x73DEB651 rather than using a tint of
        // their own color.
        gradients.put(0xFF6FB0E2, new GradientEntry(R.drawable.gradient, 0x73DEB651, 0xFF6FB0E2));
        gradients.put(0xFF786177, new GradientEntry(R.drawable.gradient, 0x73DEB651, 0xFF786177));
        gradients.put(0xFF0F8799, new GradientEntry(R.drawable.gradient, 0x73DEB651, 0xFF0F8799));
        gradients.put(0xFF3CB7B0, new GradientEntry(R.drawable.gradient, 0x733CB7B0, 0xFF3CB7B0));
        gradients.put(0xFF74C4A3, new GradientEntry(R.drawable.gradient, 0x7374C4A3, 0xFF74C4A3));
        gradients.put(0xFF6F6C9B, new GradientEntry(R.drawable.gradient, 0x73DEB651, 0xFF6F6C9B));
        gradients.put(0xFFE5B3BB, new GradientEntry(R.drawable.gradient, 0x73E5B3BB, 0xFFE5B3BB));
        gradients.put(0xFF732A2A, new GradientEntry(R.drawable.gradient, 0x73DEB651, 0xFF732A2A));
    }
}
