/*
 * Shows a translucent tips screen with the guide_des text from the launching intent, empty when
 * absent; a tap on the root view finishes it.
 */
package com.selbelix.keepalive.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import sdk.keepalive.ViewIds;

import com.selbelix.R;

/**
 * 设置引导提示页面，点击任意处关闭
 */
public final class TipsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView, so the layout inflates with the translucent
        // style.
        setTheme(R.style.tipTranslucent);
        String guide_des = getIntent().getStringExtra("guide_des");

        if (guide_des == null) {
            guide_des = "";
        }
        String des = guide_des;
        setContentView(R.layout.activity_tips);
        ((TextView) findViewById(ViewIds.guideText)).setText(des);
        findViewById(ViewIds.tipsRoot).setOnClickListener(v -> {
            TipsActivity.this.finish();
        });
    }
}
