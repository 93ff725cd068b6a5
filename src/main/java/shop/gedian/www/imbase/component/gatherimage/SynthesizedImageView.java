package shop.gedian.www.imbase.component.gatherimage;

/**
 * Image address helpers of the composed avatars.
 */
public class SynthesizedImageView {

    /**
     * An address that holds another full address (prefix + "http…") is cut to the inner one.
     */
    public static String repl(String url) {
        if (url == null) return null;
        int last = url.lastIndexOf("http");
        return last > 0 ? url.substring(last) : url;
    }
}
