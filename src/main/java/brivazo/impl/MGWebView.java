package brivazo.impl;

/**
 * The web container's view whichever engine draws it: the title of the page it shows.
 */
public interface MGWebView {
    String getTitle();
}
