// Stand-in for Fast Android Networking's Rx2 entry point (library not served): download requests only.
package com.rx2androidnetworking;

public class Rx2AndroidNetworking {
    public static Rx2ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new Rx2ANRequest.DownloadBuilder(url, dirPath, fileName);
    }
}
