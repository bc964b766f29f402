/*
 * Produces the top-level views to walk and hands each one to a visitor. For every registered ad
 * session whose view is visible, it takes that view's root view, drops repeats, and keeps the
 * roots ordered by ascending Z. traverse passes the parent tracker given at construction, not
 * itself, so the visitor continues into each root's subtree with that tracker.
 */
package app.viewtree;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;

import org.json.JSONObject;

import session.AdSessionRegistry;
import util.JsonHelper;
import util.ViewHelper;

public class RootViewTraversal implements ViewTracker {

    public RootViewTraversal(ViewTracker parent) {
        this.parent = parent;
    }

    @Override
    public void traverse(View parentView, JSONObject parentInfo, ViewVisitor viewVisitor, boolean useZ, boolean traverseAll) {
        for (View rootView : getRootViews()) {
            // Each root reuses the caller's parentInfo; the root level adds no JSON of its own.
            viewVisitor.visit(rootView, parent, parentInfo, traverseAll);
        }
    }

    @Override
    public JSONObject getViewInfo(final View view) {
        // The root level has no rectangle of its own, so it reports all-zero bounds whatever view
        // is passed.
        return JsonHelper.createBounds(0,0,0,0);
    }

    public ArrayList<View> getRootViews() {
        ArrayList<View> rootViews = new ArrayList<>();

        AdSessionRegistry manager = AdSessionRegistry.getInstance();

        if (manager != null) {
            Collection<com.iab.omid.library.huawei.adsession.a> adSessions = manager.getAdSessions();

            // Keys are compared by reference, so sessions that share a window add its root only
            // once.
            Map rootViewHashMap = new IdentityHashMap(2 * adSessions.size() + 3);
            for (com.iab.omid.library.huawei.adsession.a adSession : adSessions) {

                View adView = adSession.c();

                if (adView != null) {
                    if (ViewHelper.isVisible(adView)) {
                        View rootView = adView.getRootView();
                        if (rootView != null) {
                            if (!rootViewHashMap.containsKey(rootView)) {

                                rootViewHashMap.put(rootView, rootView);

                                // Z index is used to order root views
                                float rootViewZIndex = ViewHelper.getZ(rootView);

                                // Insertion sort step: scan from the end for the last root whose Z
                                // is not greater, and insert after it. Example with existing Z
                                // values [1, 3] and a new Z of 2: i=2 sees 3 > 2 and moves on, i=1
                                // sees 1, so index=1 and the list becomes [1, 2, 3]. Equal Z goes
                                // after existing ones, keeping session order; if every Z is
                                // greater, index stays 0.
                                int index = 0;

                                for (int i = rootViews.size(); i > 0; i--) {
                                    if (!(ViewHelper.getZ(rootViews.get(i - 1)) > rootViewZIndex)) {
                                        index = i;
                                        break;
                                    }
                                }
                                rootViews.add(index, rootView);
                            }
                        }
                    }
                }
            }

        }

        return rootViews;
    }


    public final ViewTracker parent;
}
