/*
 * Lists more-app ads in a RecyclerView. setup must come first: it stores the placement and
 * orientation and inflates the layout that holds the list. setDate then shows the view with a
 * MoreAppAdapter for the given ads.
 */
package com.torrono.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.sdk.core.data.model.old.AdContent;

import java.util.List;

import app.ads.sdk.LayoutIds;
import app.ads.sdk.ViewIds;
import t.n.a.web.adapter.MoreAppAdapter;

public class AdMoreAppView extends FrameLayout {

    public RecyclerView recyclerView;
    public boolean vertical;
    public String placement;

    public AdMoreAppView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdMoreAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setup(String placement, boolean vertical) {
        this.placement = placement;
        this.vertical = vertical;
        LayoutInflater.from(getContext()).inflate(LayoutIds.MORE_APP_VIEW, this);
        // recyclerView is null until setup runs, and setDate depends on it.
        this.recyclerView = findViewById(ViewIds.MORE_APP_RECYCLER);
    }

    public void setDate(List<AdContent> adContentList) {
        setVisibility(VISIBLE);

        // Each call builds a new adapter and layout manager, replacing whatever list was shown
        // before.
        MoreAppAdapter moreAppAdapter = new MoreAppAdapter(placement, getContext(), adContentList);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getContext());
        // The orientation flag stored by setup decides whether items scroll vertically or
        // horizontally.
        if (this.vertical) {
            ((LinearLayoutManager) manager).setOrientation(RecyclerView.VERTICAL);
        } else {
            ((LinearLayoutManager) manager).setOrientation(RecyclerView.HORIZONTAL);
        }
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(moreAppAdapter);
    }
}
