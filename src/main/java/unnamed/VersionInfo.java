package unnamed;

import com.renlerix.main.JXPMain;

/**
 * Version and build facts of this release: the version strings, the header of the native project
 * file and the bytes the settings files' cipher is derived from. Every caller passes null as the
 * argument, which is not used.
 */
public final class VersionInfo {

    /** A release build. */
    public static final boolean beta = false;

    /** Stays false, so the expiry check in JXPMain.isExpired always runs. */
    public static final boolean sanityPassed = false;

    /** Number of bytes of the native file header. */
    public static final int dataLength = 8;

    private static final String VERSION = "1.0.0.0";

    private static final String DATA_VERSION = "1.0";

    /** Header of a native file: the magic 'J','X','P', a format number and the compression flag. */
    private static final byte[] HEADER = { 'J', 'X', 'P', 1, 0, 0, 0, 1 };

    private static final byte[] CHUNK = { 'j', 'x', 'P', 'r', 'o', 'j', 'e', 'c', 't', '.', 'c', 'f', 'g' };

    private VersionInfo() {
    }

    /**
     * A release recovers a travel trail left checked out; a beta build lets the checkout fail.
     */
    public static boolean runSanityCheck(final Object o) {
        return !beta;
    }

    /** Four numbers, the name of the version's settings folder. */
    public static String getVersionString(final Object o) {
        return VERSION;
    }

    public static int[] getVersionParts(final Object o) {
        return JXPMain.parseVersion(getVersionString(o));
    }

    public static String getProductVersion(final Object o) {
        return VERSION;
    }

    public static String getDataVersion(final Object o) {
        return DATA_VERSION;
    }

    /** A new copy of the native file header, dataLength bytes long. */
    public static byte[] getHeader(final Object o) {
        return HEADER.clone();
    }

    /**
     * With null, tells whether a save compresses the document. With a header read from a file,
     * tells whether it is this program's header and its compression flag is set.
     */
    public static boolean hasFlag(final byte[] header) {
        if (header == null) {
            return HEADER[dataLength - 1] != 0;
        }
        if (header.length < dataLength) {
            return false;
        }
        for (int i = 0; i < dataLength - 1; i++) {
            if (header[i] != HEADER[i]) {
                return false;
            }
        }
        return header[dataLength - 1] != 0;
    }

    /** A new copy of the fixed bytes the settings files' cipher password is made from. */
    public static byte[] copyChunk4(final Object o) {
        return CHUNK.clone();
    }
}
