/*
 * An Application subclass holding a static colour table keyed by list position, filled in a static
 * initializer when the class loads. On process start it also turns on AppCompat's loading of
 * vector drawables from resources. Every colour is an ARGB int with full alpha. The table holds
 * keys 0 through 113. SparseIntArray.get(key) returns 0, a fully transparent colour, for any other
 * key unless a default is passed, so callers with positions past 113 need their own fallback.
 */
package islamic.apps.bukhatir.quran.offline;

import android.app.Application;
import android.util.SparseIntArray;

import androidx.appcompat.app.AppCompatDelegate;

public class ApplicationMain extends Application {
    /**
     * Public, mutable and static, so any code can read or replace entries, and changes last for
     * the life of the process.
     */
    public static SparseIntArray colorByPosition;


    // Colour for each list position; the palette repeats every 20 entries.
    static {
            // Keys are inserted in ascending order, so each put appends to the sparse array's
            // sorted storage instead of shifting existing entries.
            colorByPosition = new SparseIntArray();
            colorByPosition.put(0,0xffef4a58);
            colorByPosition.put(1,0xff294051);
            colorByPosition.put(2,0xff7ba7be);
            colorByPosition.put(3,0xffb9754c);
            colorByPosition.put(4,0xff316d77);
            colorByPosition.put(5,0xff828960);
            colorByPosition.put(6,0xffdeb651);
            colorByPosition.put(7,0xffa4471f);
            colorByPosition.put(8,0xff3e454d);
            colorByPosition.put(9,0xff36558f);
            colorByPosition.put(10,0xfff5de70);
            colorByPosition.put(11,0xff038d91);
            colorByPosition.put(12,0xffdcd149);
            colorByPosition.put(13,0xffc7475e);
            colorByPosition.put(14,0xff97c489);
            colorByPosition.put(15,0xff084d75);
            colorByPosition.put(16,0xffd2a471);
            // Entries 17 to 19 repeat the values of 6 to 8, so within each 20-entry block those
            // three colours appear twice.
            colorByPosition.put(17,0xffdeb651);
            colorByPosition.put(18,0xffa4471f);
            colorByPosition.put(19,0xff3e454d);
            colorByPosition.put(20,0xffef4a58);
            colorByPosition.put(21,0xff294051);
            colorByPosition.put(22,0xff7ba7be);
            colorByPosition.put(23,0xffb9754c);
            colorByPosition.put(24,0xff316d77);
            colorByPosition.put(25,0xff828960);
            colorByPosition.put(26,0xffdeb651);
            colorByPosition.put(27,0xffa4471f);
            colorByPosition.put(28,0xff3e454d);
            colorByPosition.put(29,0xff36558f);
            colorByPosition.put(30,0xfff5de70);
            colorByPosition.put(31,0xff038d91);
            colorByPosition.put(32,0xffdcd149);
            colorByPosition.put(33,0xffc7475e);
            colorByPosition.put(34,0xff97c489);
            colorByPosition.put(35,0xff084d75);
            // The same 20-value cycle continues through every later block; for example, key 36
            // holds the value of key 16 (36 mod 20 = 16).
            colorByPosition.put(36,0xffd2a471);
            colorByPosition.put(37,0xffdeb651);
            colorByPosition.put(38,0xffa4471f);
            colorByPosition.put(39,0xff3e454d);
            colorByPosition.put(40,0xffef4a58);
            colorByPosition.put(41,0xff294051);
            colorByPosition.put(42,0xff7ba7be);
            colorByPosition.put(43,0xffb9754c);
            colorByPosition.put(44,0xff316d77);
            colorByPosition.put(45,0xff828960);
            colorByPosition.put(46,0xffdeb651);
            colorByPosition.put(47,0xffa4471f);
            colorByPosition.put(48,0xff3e454d);
            colorByPosition.put(49,0xff36558f);
            colorByPosition.put(50,0xfff5de70);
            colorByPosition.put(51,0xff038d91);
            colorByPosition.put(52,0xffdcd149);
            colorByPosition.put(53,0xffc7475e);
            colorByPosition.put(54,0xff97c489);
            colorByPosition.put(55,0xff084d75);
            colorByPosition.put(56,0xffd2a471);
            colorByPosition.put(57,0xffdeb651);
            colorByPosition.put(58,0xffa4471f);
            colorByPosition.put(59,0xff3e454d);
            colorByPosition.put(60,0xffef4a58);
            colorByPosition.put(61,0xff294051);
            colorByPosition.put(62,0xff7ba7be);
            colorByPosition.put(63,0xffb9754c);
            colorByPosition.put(64,0xff316d77);
            colorByPosition.put(65,0xff828960);
            colorByPosition.put(66,0xffdeb651);
            colorByPosition.put(67,0xffa4471f);
            colorByPosition.put(68,0xff3e454d);
            colorByPosition.put(69,0xff36558f);
            colorByPosition.put(70,0xfff5de70);
            colorByPosition.put(71,0xff038d91);
            colorByPosition.put(72,0xffdcd149);
            colorByPosition.put(73,0xffc7475e);
            colorByPosition.put(74,0xff97c489);
            colorByPosition.put(75,0xff084d75);
            colorByPosition.put(76,0xffd2a471);
            colorByPosition.put(77,0xffdeb651);
            colorByPosition.put(78,0xffa4471f);
            colorByPosition.put(79,0xff3e454d);
            colorByPosition.put(80,0xffef4a58);
            colorByPosition.put(81,0xff294051);
            colorByPosition.put(82,0xff7ba7be);
            colorByPosition.put(83,0xffb9754c);
            colorByPosition.put(84,0xff316d77);
            colorByPosition.put(85,0xff828960);
            colorByPosition.put(86,0xffdeb651);
            colorByPosition.put(87,0xffa4471f);
            colorByPosition.put(88,0xff3e454d);
            colorByPosition.put(89,0xff36558f);
            colorByPosition.put(90,0xfff5de70);
            colorByPosition.put(91,0xff038d91);
            colorByPosition.put(92,0xffdcd149);
            colorByPosition.put(93,0xffc7475e);
            colorByPosition.put(94,0xff97c489);
            colorByPosition.put(95,0xff084d75);
            colorByPosition.put(96,0xffd2a471);
            colorByPosition.put(97,0xffdeb651);
            colorByPosition.put(98,0xffa4471f);
            colorByPosition.put(99,0xff3e454d);
            colorByPosition.put(100,0xffef4a58);
            colorByPosition.put(101,0xff294051);
            colorByPosition.put(102,0xff7ba7be);
            colorByPosition.put(103,0xffb9754c);
            colorByPosition.put(104,0xff316d77);
            colorByPosition.put(105,0xff828960);
            colorByPosition.put(106,0xffdeb651);
            colorByPosition.put(107,0xffa4471f);
            colorByPosition.put(108,0xff3e454d);
            colorByPosition.put(109,0xff36558f);
            colorByPosition.put(110,0xfff5de70);
            colorByPosition.put(111,0xff038d91);
            colorByPosition.put(112,0xffdcd149);
            // This is the last key. It holds the same value as key 13, since 113 mod 20 = 13. A
            // lookup of 114 or higher falls to the get default.
            colorByPosition.put(113,0xffc7475e);

    }
    @Override
    public  void onCreate() {
        super.onCreate();
        // Lets AppCompat inflate vector drawables that other resources, such as selectors, refer
        // to. It is set once per process before any activity inflates its views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

}
