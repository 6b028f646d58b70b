package com.tencent.tgpa.vendorpd;

/**
 * Stand-in for the vendor pre-download SDK: receives the version reply JSON.
 */
public interface GameCallback {
    int getPreDownloadVersionInfo(String json);
}
