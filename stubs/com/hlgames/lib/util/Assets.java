package com.hlgames.lib.util;

import com.hlgames.lib.HualeActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

// Stand-in for the game engine's text asset reader: a whole asset as UTF-8 text.
public class Assets {

    /** The asset at path as text, null if it is missing. */
    public static String readText(String path) {
        try (InputStream in = HualeActivity.instance.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException ex) {
            return null;
        }
    }
}
