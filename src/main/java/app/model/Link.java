/*
 * Plain holder pairing a display title with a url and an enabled flag.
 */
package app.model;

public class Link {
    public String title;
    public String url;
    public boolean enabled;

    public Link(final String title, final String url, final boolean enabled) {
        this.title = title;
        this.url = url;
        this.enabled = enabled;
    }
}
