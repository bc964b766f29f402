/*
 * Implements uCrop's image transform callbacks with empty bodies, so load results, load failures,
 * and rotation and scale changes reported by the crop view are accepted and ignored.
 */
package com.selbelix.live.ui;

import com.yalantis.ucrop.view.TransformImageView;

public final class TransformListener implements TransformImageView.TransformImageListener {
    @Override
    public void onLoadComplete() {
    }

    @Override
    public void onLoadFailure(Exception e) {
    }

    @Override
    public void onRotate(float angle) {
    }

    @Override
    public void onScale(float scale) {
    }
}
