package brivazo.Interface;

/**
 * The Crosswalk runtime's controller as a web screen sees it: the page it is about to show, and
 * whether that page may use the Crosswalk web view.
 */
public interface XWalkControllerInterface {
    void setUrl(String url);

    boolean isEnableXWalkWebView();
}
