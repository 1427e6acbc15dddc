/*
 * Base type for loaders that each produce one value of type T from load().
 */
package app.surah;

import android.content.Context;

public abstract class BaseLoader<T> {

    public BaseLoader(Context context) {
    }

    public abstract T load();
}
