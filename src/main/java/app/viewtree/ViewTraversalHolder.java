/*
 * Builds one group traverser and a root traverser wired to it, so root-level walks continue into
 * children through that instance.
 */
package app.viewtree;

public class ViewTraversalHolder {

    public ViewTracker getRootTraverser() {
        return rootTraverser;
    }

    public ViewTracker getGroupTraverser() {
        return groupTraverser;
    }

    public final ViewGroupTraversal groupTraverser = new ViewGroupTraversal();
    public final RootViewTraversal rootTraverser = new RootViewTraversal(groupTraverser);
}
