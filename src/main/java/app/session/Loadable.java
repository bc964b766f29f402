/*
 * Single-method loading contract that each session interface here extends.
 */
package app.session;

public interface Loadable {
    void load();
}
