package shop.gedian.www.actupload;

/**
 * One file on the upload screen: its name and path, whether to compress it first, the upload
 * progress (0–100), its media type and the page's file count.
 */
public class UploadBeen {

    private final String name;
    private final String path;
    private final boolean isCompress;
    private int progress;
    private final String mediaType;
    private final String count;

    public UploadBeen(String name, String path, boolean isCompress, int progress, String mediaType, String count) {
        this.name = name;
        this.path = path;
        this.isCompress = isCompress;
        this.progress = progress;
        this.mediaType = mediaType;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isCompress() {
        return isCompress;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getCount() {
        return count;
    }
}
