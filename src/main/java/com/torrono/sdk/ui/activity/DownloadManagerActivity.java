/*
 * Shows the download list in a single-column RecyclerView under a toolbar titled Reward Manager.
 * It closes itself when the SDK core isn't initialized, or on any resume where the list has no
 * items.
 */
package com.torrono.sdk.ui.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.sdk.core.base.koin.CoreModule;

import app.ads.sdk.LayoutIds;
import app.ads.sdk.ViewIds;
import t.n.a.web.adapter.DownloadListAdapter;
import lib.ads.sdk.web.base.BaseActivity;

public class DownloadManagerActivity extends BaseActivity {
    public DownloadListAdapter adapter;
    public RecyclerView recyclerView;

    /**
     * Must run after setContentView, because the list view is looked up in the inflated layout.
     */
    public final void initRecyclerView() {
        this.adapter = new DownloadListAdapter();
        RecyclerView recyclerView = (RecyclerView) findViewById(ViewIds.downloadList);
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Calling finish() inside onCreate skips onStart and onResume, so onResume never runs with
        // a null adapter.
        if (!CoreModule.INSTANCE.isInitialized()) {
            finish();
            return;
        }
        setContentView(LayoutIds.activityDownloadManager);
        setupToolbar((Toolbar) findViewById(ViewIds.toolbar), true, "Reward Manager");
        initRecyclerView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Items are reloaded on every resume, so changes made while another screen was in front
        // show up; an empty list closes the screen.
        this.adapter.loadItems();
        if (this.adapter.getItemCount() == 0) {
            finish();
        }
    }
}
