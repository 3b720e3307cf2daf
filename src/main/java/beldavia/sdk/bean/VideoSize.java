package beldavia.sdk.bean;

/**
 * A video resolution with the type number that the media engine knows it by (0 = 360P, 1 = 540P,
 * 2 = 720P).
 */
public class VideoSize {
    public int width;
    public int height;
    public int type;

    public VideoSize(int width, int height, int type) {
        this.width = width;
        this.height = height;
        this.type = type;
    }

    @Override
    public String toString() {
        return width + "x" + height + "(" + type + ")";
    }
}
