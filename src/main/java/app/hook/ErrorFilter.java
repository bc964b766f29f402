/*
 * Decides whether a throwable caught by the hook is swallowed or rethrown.
 */
package app.hook;

public interface ErrorFilter {
    boolean shouldIgnore(Throwable e);
}
