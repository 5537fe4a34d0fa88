/*
 * Holds storage-related constants and formats byte counts for display. The two directory paths are
 * fixed once, when the class loads, from the external storage root.
 */
package app.news.util;

import android.os.Environment;

import java.text.DecimalFormat;

public class StorageUtils {
    public static final Integer TYPE_ONE = 0x1;
    public static final Integer TYPE_TWO = 0x2;
    public static final Integer DEFAULT_TYPE = TYPE_TWO;
    public static final DecimalFormat sizeFormat;
    public static final String appDir;
    public static final String tabsDir;

    static {
        sizeFormat = new DecimalFormat("#.##");
        appDir =
                Environment.getExternalStorageDirectory()
                        .toString()
                        + "/AsbBrowser/";
        tabsDir =
                Environment.getExternalStorageDirectory()
                        .toString()
                        + "/AsbBrowserTabs/";

    }

    /**
     * A unit is used only when size is strictly above its threshold, and the value keeps at most
     * two decimals: 1536 gives "1.5 KB", 1024 gives "1024 B", and 1073741824 gives "1024 MB".
     */
    public static String formatSize(long size) {
        if (size > 1073741824) {
            return sizeFormat.format(size / 1073741824.0) + " GB";
        } else if (size > 1048576) {
            return sizeFormat.format(size / 1048576.0) + " MB";
        } else if (size > 1024) {
            return sizeFormat.format(size / 1024.0) + " KB";
        } else {
            return sizeFormat.format(size) + " B";
        }
    }

}
