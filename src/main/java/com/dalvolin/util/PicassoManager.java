package com.dalvolin.util;

import android.net.Uri;

public class PicassoManager {

    /**
     * Percent-encodes what a URL may not hold as is (spaces, Korean file names) and keeps its
     * structure.
     */
    public static String getImageUrl(String url) {
        return Uri.encode(url, ":/?&=#%@+,;~");
    }
}
