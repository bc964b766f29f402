/*
 * The three widget sizes; their lowercase strings are the style keys that the layout and provider
 * helpers compare against.
 */
package app.widget.size;

public enum WidgetSize {
    SMALL("small"),
    MEDIUM("medium"),
    LARGE("large");

    public String value;

    WidgetSize(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return value;
    }

    public static final WidgetSize[] getAll() {
        return new WidgetSize[]{SMALL, MEDIUM, LARGE};
    }
}
