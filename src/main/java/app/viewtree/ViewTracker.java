/*
 * Contract for walking a view hierarchy: a tracker feeds child views to a visitor and reports each
 * view's bounds as JSON.
 */
package app.viewtree;

import android.view.View;

import org.json.JSONObject;

public interface ViewTracker {

    void traverse(View parentView, JSONObject parentInfo, ViewVisitor viewVisitor, boolean useZ, boolean traverseAll);

    JSONObject getViewInfo(View view);

    interface ViewVisitor{
        void visit(View currentView, ViewTracker viewTraverser, JSONObject parentInfo, boolean traverseAll);
    }
}
