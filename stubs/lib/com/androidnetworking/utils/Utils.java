// Stand-in for Fast Android Networking's Utils (library not served): only getMimeType, guessed from the file name.
package com.androidnetworking.utils;

import java.net.URLConnection;

public class Utils {
    public static String getMimeType(String path) {
        String type = URLConnection.getFileNameMap().getContentTypeFor(path);
        return type == null ? "application/octet-stream" : type;
    }
}
