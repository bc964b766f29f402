/*
 * Plays a looping, step-by-step animated guide in a FrameLayout whose children come from an
 * inflated layout. One integer ValueAnimator counts from 0 to 50 and repeats forever. On attach, a
 * listener sends each tick to one of three step methods, chosen by the RomInfo brand. Each step
 * method acts only when the tick equals one of its fixed step numbers, changing texts,
 * visibilities, a switch and arrow movements. Detaching removes the listener and cancels the
 * animator, so a later attach starts again with a single listener.
 */
package app.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.autotask.AttrIds;
import app.features.autotask.GuideStrings;
import app.features.autotask.LayoutIds;
import app.features.autotask.ViewIds;
import app.device.DisplayUtil;
import app.device.RomInfo;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class GuideView extends FrameLayout {
    /**
     * The animator is created on first use, so its duration is fixed by the brand check at that
     * moment. With ofInt(0, 50) and a linear interpolator, one unit takes 100 ms at 5000 ms or 120
     * ms at 6000 ms. Step value N therefore fires about N×100 ms or N×120 ms into each cycle. A
     * repeat count of -1 is ValueAnimator.INFINITE.
     */
    public final Lazy<ValueAnimator> floatValueAnimator = LazyKt.lazy(new Function0<ValueAnimator>() {
        @Override
        public ValueAnimator invoke() {
            ValueAnimator animator = ValueAnimator.ofInt(0, 50);
            animator.setRepeatCount(-1);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(isOemDevice() ? 6000L : 5000L);
            return animator;
        }
    });

    private ValueAnimator getMFloatValueAnimator() {
        return floatValueAnimator.getValue();
    }

    public GuideView(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        inflateLayout();
    }

    /**
     * Step plan on the 5000 ms cycle. At 1 (0.1 s) only the icon and title show, the image hides,
     * and the arrow drops to the container centre over 900 ms. At 14 and 44 the tap animation
     * plays on the animated icon. At 26 (2.6 s) the full row returns with the switch hidden and
     * unchecked, and the arrow drops again over 1200 ms.
     */
    public void animateXiaomi(ValueAnimator valueAnimator) {
        // The target is the container's vertical centre, where height / 2 is integer division.
        // Subtracting the arrow's y gives the distance to move. For example, container y 400 and
        // height 300 give 550, so an arrow at y 100 moves 450 px down.
        float y2 = ((ConstraintLayout) findViewById(ViewIds.containerId)).getY() + ((float) (((ConstraintLayout) findViewById(ViewIds.containerId)).getHeight() / 2));
        float y3 = y2 - ((ImageView) findViewById(ViewIds.arrowId)).getY();
        Object animatedValue = valueAnimator.getAnimatedValue();
        // Intrinsics.areEqual compares the boxed Integer with equals, so a branch matches only its
        // exact integer value.
        boolean areEqual = Intrinsics.areEqual(animatedValue, 1);
        if (areEqual) {
            findViewById(ViewIds.descriptionId).setVisibility(View.GONE);
            findViewById(ViewIds.actionId).setVisibility(View.GONE);
            findViewById(ViewIds.iconId).setVisibility(View.VISIBLE);
            findViewById(ViewIds.switchId).setVisibility(View.GONE);
            ((TextView) findViewById(ViewIds.titleId)).setText(GuideStrings.titleXiaomi1);
            findViewById(ViewIds.imageId).setVisibility(View.GONE);
            ((TextView) findViewById(ViewIds.summaryId)).setText(getResources().getString(GuideStrings.summaryXiaomi1));
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, y3);
            translateAnimation.setDuration(900);
            translateAnimation.setRepeatCount(0);
            // fillAfter keeps the arrow at its end position until another animation replaces this
            // one.
            translateAnimation.setFillAfter(true);
            ((ImageView) findViewById(ViewIds.arrowId)).startAnimation(translateAnimation);
        } else if (Intrinsics.areEqual(animatedValue, 14)) {
            ((ImageView) findViewById(ViewIds.animatedIconId)).startAnimation(AnimationUtils.loadAnimation(getContext(), AttrIds.animResId));
        } else if (Intrinsics.areEqual(animatedValue, 26)) {
            ((TextView) findViewById(ViewIds.titleId)).setText(GuideStrings.titleXiaomi2);
            findViewById(ViewIds.switchId).setVisibility(View.GONE);
            ((Switch) findViewById(ViewIds.switchId)).setChecked(false);
            findViewById(ViewIds.descriptionId).setVisibility(View.VISIBLE);
            findViewById(ViewIds.actionId).setVisibility(View.VISIBLE);
            findViewById(ViewIds.iconId).setVisibility(View.VISIBLE);
            findViewById(ViewIds.imageId).setVisibility(View.VISIBLE);
            ((TextView) findViewById(ViewIds.summaryId)).setText(getResources().getString(GuideStrings.summaryStep1));
            TranslateAnimation translateAnimation2 = new TranslateAnimation(0.0f, 0.0f, 0.0f, y3);
            translateAnimation2.setDuration(1200);
            translateAnimation2.setRepeatCount(0);
            translateAnimation2.setFillAfter(true);
            ((ImageView) findViewById(ViewIds.arrowId)).startAnimation(translateAnimation2);
        } else if (Intrinsics.areEqual(animatedValue, 44)) {
            Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), AttrIds.animResId);
            ((ImageView) findViewById(ViewIds.animatedIconId)).startAnimation(loadAnimation);
        }
    }

    /**
     * Generic sequence on the 5000 ms cycle. At 1 (0.1 s) the full row shows, the switch is hidden
     * and unchecked, and the arrow drops to the container centre. At 14 (1.4 s) the tap animation
     * plays. At 26 (2.6 s) the row changes to the switch view. At 30 (3.0 s) the arrow slides
     * sideways. At 45 (4.5 s) the switch turns on. Step 1 of the next cycle unchecks the switch,
     * so each loop starts from the same state.
     */
    public void animateGenericDevice(ValueAnimator valueAnimator) {
        float y = ((ConstraintLayout) findViewById(ViewIds.containerId)).getY() + ((float) (((ConstraintLayout) findViewById(ViewIds.containerId)).getHeight() / 2));
        float y2 = y - ((ImageView) findViewById(ViewIds.arrowId)).getY();
        Object animatedValue = valueAnimator.getAnimatedValue();
        boolean areEqual = Intrinsics.areEqual(animatedValue, 1);
        if (areEqual) {
            ((TextView) findViewById(ViewIds.titleId)).setText(GuideStrings.titleStep1);
            findViewById(ViewIds.switchId).setVisibility(View.GONE);
            ((Switch) findViewById(ViewIds.switchId)).setChecked(false);
            findViewById(ViewIds.descriptionId).setVisibility(View.VISIBLE);
            findViewById(ViewIds.actionId).setVisibility(View.VISIBLE);
            findViewById(ViewIds.iconId).setVisibility(View.VISIBLE);
            findViewById(ViewIds.imageId).setVisibility(View.VISIBLE);
            ((TextView) findViewById(ViewIds.summaryId)).setText(getResources().getString(GuideStrings.summaryStep1));
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, y2);
            translateAnimation.setDuration(900);
            translateAnimation.setRepeatCount(0);
            translateAnimation.setFillAfter(true);
            ((ImageView) findViewById(ViewIds.arrowId)).startAnimation(translateAnimation);
        } else if (Intrinsics.areEqual(animatedValue, 14)) {
            Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), AttrIds.animResId);
            ((ImageView) findViewById(ViewIds.animatedIconId)).startAnimation(loadAnimation);
        } else if (Intrinsics.areEqual(animatedValue, 26)) {
            findViewById(ViewIds.descriptionId).setVisibility(View.GONE);
            findViewById(ViewIds.actionId).setVisibility(View.GONE);
            findViewById(ViewIds.iconId).setVisibility(View.GONE);
            findViewById(ViewIds.switchId).setVisibility(View.VISIBLE);
            ((TextView) findViewById(ViewIds.titleId)).setText(GuideStrings.titleStep2);
            findViewById(ViewIds.imageId).setVisibility(View.GONE);
            ((TextView) findViewById(ViewIds.summaryId)).setText(getResources().getString(GuideStrings.summaryStep2));
        } else if (Intrinsics.areEqual(animatedValue, 30)) {
            DisplayUtil instance = DisplayUtil.INSTANCE;
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            // The arrow travels from its own x to 77 dp short of the screen's right edge. For
            // example, a width of 1080 px, an arrow x of 100 and 77 dp at density 2.75 (211.75 px)
            // give 768.25 px.
            float screenWidth = instance.getScreenWidth(context) - ((ImageView) findViewById(ViewIds.arrowId)).getX();
            Context context2 = getContext();
            Intrinsics.checkNotNullExpressionValue(context2, "context");
            float dpToPx = instance.dpToPx(context2, 77.0f);
            float screenWidth2 = screenWidth - dpToPx;
            // In right-to-left layouts the arrow must move the other way, so the distance is
            // negated.
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                screenWidth2 = -screenWidth2;
            }
            // fromY and toY both equal the earlier downward distance, so the arrow stays at the
            // height it reached at step 1 while it slides.
            TranslateAnimation translateAnimation2 = new TranslateAnimation(0.0f, screenWidth2, y2, y2);
            translateAnimation2.setDuration(1000);
            translateAnimation2.setRepeatCount(0);
            translateAnimation2.setFillAfter(true);
            ((ImageView) findViewById(ViewIds.arrowId)).startAnimation(translateAnimation2);
        } else if (Intrinsics.areEqual(animatedValue, 45)) {
            ((Switch) findViewById(ViewIds.switchId)).setChecked(true);
        }
    }

    /**
     * OEM sequence on the 6000 ms cycle. At 1 (0.12 s) the hint hides, the container becomes
     * invisible, and the arrow turns 270° and drops. At 16 (1.92 s) the container and row return,
     * and the rotation resets before a second drop. At 28 (3.36 s) the row changes to the switch
     * view. At 32 (3.84 s) the arrow slides sideways. At 45 (5.4 s) the switch turns on.
     */
    public void animateOemDevice(ValueAnimator valueAnimator) {
        float y = ((ConstraintLayout) findViewById(ViewIds.containerId)).getY() + ((float) (((ConstraintLayout) findViewById(ViewIds.containerId)).getHeight() / 2));
        float y2 = y - ((ImageView) findViewById(ViewIds.arrowId)).getY();
        Object animatedValue = valueAnimator.getAnimatedValue();
        boolean areEqual = Intrinsics.areEqual(animatedValue, 1);
        if (areEqual) {
            ((TextView) findViewById(ViewIds.titleId)).setText(GuideStrings.titleHuawei1);
            // INVISIBLE, unlike GONE, keeps the container laid out. Its y and height, which every
            // tick uses for the arrow target, therefore stay valid.
            findViewById(ViewIds.containerId).setVisibility(View.INVISIBLE);
            findViewById(ViewIds.hintId).setVisibility(View.GONE);
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, y2);
            translateAnimation.setDuration(900);
            translateAnimation.setRepeatCount(0);
            translateAnimation.setFillAfter(true);
            ((ImageView) findViewById(ViewIds.arrowId)).setRotation(270.0f);
            ((ImageView) findViewById(ViewIds.arrowId)).startAnimation(translateAnimation);
        } else if (Intrinsics.areEqual(animatedValue, 16)) {
            ((TextView) findViewById(ViewIds.titleId)).setText(GuideStrings.titleHuawei2);
            findViewById(ViewIds.containerId).setVisibility(View.VISIBLE);
            findViewById(ViewIds.hintId).setVisibility(View.VISIBLE);
            findViewById(ViewIds.switchId).setVisibility(View.GONE);
            ((Switch) findViewById(ViewIds.switchId)).setChecked(false);
            findViewById(ViewIds.descriptionId).setVisibility(View.VISIBLE);
            findViewById(ViewIds.actionId).setVisibility(View.VISIBLE);
            findViewById(ViewIds.iconId).setVisibility(View.VISIBLE);
            findViewById(ViewIds.imageId).setVisibility(View.VISIBLE);
            ((TextView) findViewById(ViewIds.summaryId)).setText(getResources().getString(GuideStrings.summaryStep1));
            TranslateAnimation translateAnimation2 = new TranslateAnimation(0.0f, 0.0f, 0.0f, y2);
            translateAnimation2.setDuration(900);
            translateAnimation2.setRepeatCount(0);
            translateAnimation2.setFillAfter(true);
            ((ImageView) findViewById(ViewIds.arrowId)).setRotation(0.0f);
            ((ImageView) findViewById(ViewIds.arrowId)).startAnimation(translateAnimation2);
        } else if (Intrinsics.areEqual(animatedValue, 28)) {
            findViewById(ViewIds.descriptionId).setVisibility(View.GONE);
            findViewById(ViewIds.actionId).setVisibility(View.GONE);
            findViewById(ViewIds.iconId).setVisibility(View.GONE);
            findViewById(ViewIds.switchId).setVisibility(View.VISIBLE);
            ((TextView) findViewById(ViewIds.titleId)).setText(GuideStrings.titleStep3);
            findViewById(ViewIds.imageId).setVisibility(View.GONE);
            ((TextView) findViewById(ViewIds.summaryId)).setText(getResources().getString(GuideStrings.summaryStep2));
        } else if (Intrinsics.areEqual(animatedValue, 32)) {
            DisplayUtil instance = DisplayUtil.INSTANCE;
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            float screenWidth = instance.getScreenWidth(context) - ((ImageView) findViewById(ViewIds.arrowId)).getX();
            Context context2 = getContext();
            Intrinsics.checkNotNullExpressionValue(context2, "context");
            float dpToPx = instance.dpToPx(context2, 77.0f);
            float screenWidth2 = screenWidth - dpToPx;
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                screenWidth2 = -screenWidth2;
            }
            TranslateAnimation translateAnimation2 = new TranslateAnimation(0.0f, screenWidth2, y2, y2);
            translateAnimation2.setDuration(1000);
            translateAnimation2.setRepeatCount(0);
            translateAnimation2.setFillAfter(true);
            ((ImageView) findViewById(ViewIds.arrowId)).startAnimation(translateAnimation2);
        } else if (Intrinsics.areEqual(animatedValue, 45)) {
            ((Switch) findViewById(ViewIds.switchId)).setChecked(true);
        }
    }

    /**
     * Compares the RomInfo brand with three lowercase literals using equals, so the match is exact
     * and case-sensitive. The first call also fixes the animator's duration.
     */
    public boolean isOemDevice() {
        return Intrinsics.areEqual(RomInfo.INSTANCE.getBrand(), "oppo")
                || Intrinsics.areEqual(RomInfo.INSTANCE.getBrand(), "huawei")
                || Intrinsics.areEqual(RomInfo.INSTANCE.getBrand(), "honor");
    }

    public void inflateLayout() {
        // Inflates with this view as the parent and attaches the children to it, so the
        // findViewById calls on this view can find them.
        FrameLayout.inflate(getContext(), LayoutIds.guideLayout, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Mirrors the icon for right-to-left layouts.
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            ((ImageView) findViewById(ViewIds.iconId)).setRotation(180.0f);
        }
        // Each animator tick drives the guide steps for the current ROM
        getMFloatValueAnimator().addUpdateListener(animator -> {
            // The brand is read again on every tick. The OEM check comes first, then the two brand
            // strings tested below go to animateXiaomi, and every other brand goes to
            // animateGenericDevice.
            if (isOemDevice()) {
                animateOemDevice(animator);
            } else {
                RomInfo romInfo = RomInfo.INSTANCE;
                if (!Intrinsics.areEqual(romInfo.getBrand(), "xiaomi") && !Intrinsics.areEqual(romInfo.getBrand(), "redmi")) {
                    animateGenericDevice(animator);
                } else {
                    animateXiaomi(animator);
                }
            }
        });
        // Starting the animator here, not in the constructor, runs the loop only while the view is
        // attached.
        getMFloatValueAnimator().start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The lazy animator outlives detach, so its listeners must be removed here. Otherwise a
        // reattach would add a second listener and every step would run twice per tick.
        getMFloatValueAnimator().removeAllUpdateListeners();
        getMFloatValueAnimator().cancel();
    }
}
