/*
 * Reads a whole asset into memory in 8 KB chunks. Try-with-resources closes the stream even when
 * reading throws.
 */
package storage.assets;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetLoader {

    public static byte[] load(Context context, String path, int color) throws IOException {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int read;
            // A return of -1 marks the end of the stream; a short read writes only the bytes read.
            while ((read = in.read(chunk)) != -1) {
                out.write(chunk, 0, read);
            }
            return out.toByteArray();
        }
    }
}
