/*
 * Two bitmap decode preferences, with DEFAULT pointing at the ARGB 8888 one.
 */
package image;

public enum DecodeFormat {

    PREFER_ARGB_8888,
    PREFER_RGB_565;

    public static final DecodeFormat DEFAULT = PREFER_ARGB_8888;

    private DecodeFormat() {
    }

}
