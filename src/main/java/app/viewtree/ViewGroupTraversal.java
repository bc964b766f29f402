/*
 * Walks the direct children of a ViewGroup and reports a view's on-screen bounds. Views that are
 * not groups have no children, so traverse does nothing for them. Children are visited in
 * ascending Z order when render is set and the platform supports Z, otherwise in layout order. In
 * both cases this tracker passes itself to the visitor, so the visitor can recurse into
 * grandchildren through it.
 */
package app.viewtree;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import util.JsonHelper;

public class ViewGroupTraversal implements ViewTracker {

    @Override
    public void traverse(View obstruction, JSONObject parentData, ViewVisitor visitor, boolean render, boolean everything) {
        if (obstruction instanceof ViewGroup) {
            final ViewGroup root = (ViewGroup) obstruction;
            // View.getZ exists only from Lollipop, so older platforms fall back to layout order.
            if(render && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                traverseSortedByZ(root, parentData, visitor, everything);
            } else {
                traverseChildren(root, parentData, visitor, everything);
            }
        }
    }

    @Override
    public JSONObject getViewInfo(final View view) {
        if (view == null) {
            // A null view yields an all-zero rectangle instead of failing.
            return JsonHelper.createBounds(0,0,0,0);
        }

        int width = view.getWidth();
        int height = view.getHeight();
        // Fills the shared location array with screen x and y before they are read on the next
        // line.
        view.getLocationOnScreen(location);
        return JsonHelper.createBounds(location[0], location[1],width, height);
    }

    public final void traverseChildren(ViewGroup root, JSONObject parentData, ViewVisitor visitor, boolean obstruction) {
        for (int i = 0; i < root.getChildCount(); ++i) {
            visitor.visit(root.getChildAt(i), this, parentData, obstruction);
        }
    }

    // children are grouped by Z and visited from the lowest Z upwards
    public final void traverseSortedByZ(ViewGroup root, JSONObject parentData, ViewVisitor visitor, boolean obstruction) {
        // Keys are boxed Z values; children with equal Z share one list in their layout order.
        Map<Float, ArrayList<View>> mapList = new HashMap<>();

        View childAt;
        for (int i = 0; i < root.getChildCount(); i++) {
            childAt = root.getChildAt(i);
            ArrayList<View> list = mapList.get(childAt.getZ());

            if (list == null) {
                list = new ArrayList<>();
                mapList.put(childAt.getZ(), list);
            }

            list.add(childAt);
        }

        List<Float> listKeysToSort = new ArrayList(mapList.keySet());
        // Ascending sort. Example with children at Z 4, 0, 4: keys become [0, 4], so the second
        // child is visited first, then the first and third.
        Collections.sort(listKeysToSort);

        for (Float zKey : listKeysToSort) {
            List<View> sameZList = mapList.get(zKey);
            for (View view : sameZList) {
                visitor.visit(view, this, parentData, obstruction);
            }
        }
    }

    /**
     * One two-slot buffer reused by every getViewInfo call on this instance.
     */
    public final int[] location = new int[2];
}
