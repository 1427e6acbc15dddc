package app.util;

import android.net.Uri;

import java.util.Arrays;

// Names an in-memory audio buffer for the player.
public class UriBuilder {

    public Uri build(byte[] buffer) {
        return Uri.fromParts("bytes", Integer.toHexString(Arrays.hashCode(buffer)), null);
    }
}
