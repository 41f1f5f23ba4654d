package ad;

/**
 * Size of a banner view in dp; a negative size lets the view fill the width and wrap its height.
 */
public enum AdSize {
    SIZE_SMALL(320, 50),
    SIZE_MEDIUM(320, 100),
    SIZE_MREC(300, 250),
    SIZE_AUTO(-1, -1);

    public final int width;
    public final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
