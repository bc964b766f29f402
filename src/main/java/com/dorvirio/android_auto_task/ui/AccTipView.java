/*
 * Plays a looping hint animation inside a FrameLayout. The constructor inflates the layout and may
 * show an extra tip line. onAttachedToWindow registers an update listener on an integer animator
 * and starts it, and onDetachedFromWindow removes the listener and cancels the animator. The
 * listener reads each animated value as a step number. At steps 1, 10, 15, 16 and 26 it switches
 * the screen between a list-item page and a switch page, slides the hand image and plays a click
 * animation. All child lookups go through findCachedView, which keeps found views in a map keyed
 * by id.
 */
package com.dorvirio.android_auto_task.ui;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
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

import app.shared.autotask.Anims;
import app.shared.autotask.Ids;
import app.shared.autotask.Layouts;
import app.shared.autotask.Strings;
import app.shared.common.util.device.DeviceInfo;
import app.shared.common.util.device.ScreenUtils;

import java.util.HashMap;

import n.f_2;
import n.h_2;
import n.x.c.a;
import n.x.d.i_2;
import n.x.d.j_2;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public final class AccTipView extends FrameLayout {

    /**
     * Holder built from AnimatorFactory.INSTANCE; getMFloatValueAnimator casts its value to
     * ValueAnimator, so attach and detach both reach the animator through this field.
     */
    public final f_2 animatorHolder = h_2.b(AnimatorFactory.INSTANCE);

    /**
     * Raw map from boxed view id to View; it stays null until findCachedView first creates it.
     */
    public HashMap viewCache;

    // Extra hint shown only on Xiaomi devices running API 28 or 29.
    public final void showXiaomiTip() {
        if (i_2.a(DeviceInfo.INSTANCE.getBrand(), "xiaomi")) {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt == 28 || sdkInt == 29) {
                TextView tipsView = (TextView) this.findCachedView(Ids.tv_tips);
                i_2.b(tipsView, "tv_tips");
                tipsView.setVisibility(VISIBLE);
                TextView tipsText = (TextView) this.findCachedView(Ids.tv_tips);
                tipsText.setText(Strings.acc_tip_xiaomi);
            }
        }

    }

    /**
     * Must run before any findCachedView call that expects to find children, since the children
     * only exist once inflate adds the layout to this view; the constructor calls it first for
     * that reason.
     */
    public final void initView() {
        inflate(this.getContext(), Layouts.acc_tip_view, this);
        this.showXiaomiTip();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In right-to-left layouts the right-pointing arrow is turned 180 degrees so it points the
        // other way.
        if (this.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            ImageView arrowView = (ImageView) this.findCachedView(Ids.iv_arrow_right);
            i_2.b(arrowView, "iv_arrow_right");
            arrowView.setRotation(180F);
        }

        // Each animator value is a step of the demo; some steps start a stage of the tip animation.
        this.getMFloatValueAnimator().addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator it) {
                ConstraintLayout contentLayout = (ConstraintLayout) AccTipView.this.findCachedView(Ids.layout_content);
                i_2.b(contentLayout, "layout_content");
                // Integer division happens before the cast, so an odd height such as 401 gives a
                // center of 200.
                float contentCenterY = (float) (contentLayout.getHeight() / 2);

                contentLayout = (ConstraintLayout) AccTipView.this.findCachedView(Ids.layout_content);
                i_2.b(contentLayout, "layout_content");
                float handOffsetY = contentCenterY + contentLayout.getY();
                ImageView imageView = (ImageView) AccTipView.this.findCachedView(Ids.iv_hand);
                i_2.b(imageView, "iv_hand");
                // handOffsetY is the vertical distance from the hand's top to the content's
                // middle: with content height 400 at y 100 and the hand at y 500 it is 200 + 100 -
                // 500 = -200, so the hand moves up 200 px.
                handOffsetY -= imageView.getY();

                i_2.b(it, "it");
                Object animatedValue = it.getAnimatedValue();
                // With 3100 ms spread linearly over 0..31, each value lasts about 100 ms, so step
                // 1 starts near 0.1 s, 10 near 1.0 s, 15 near 1.5 s, 16 near 1.6 s and 26 near 2.6
                // s. The listener fires every frame, so a branch can run on several frames while
                // its value holds. Step 1 also restores the list-item page and unchecks the
                // switch, undoing steps 15 and 26 from the previous cycle.
                if (i_2.a(animatedValue, 1)) {
                    TextView titleView = (TextView) AccTipView.this.findCachedView(Ids.tv_title);
                    titleView.setText(Strings.acc_tip_step_open);
                    Switch switchView = (Switch) AccTipView.this.findCachedView(Ids.switch_view);
                    i_2.b(switchView, "switch_view");
                    switchView.setVisibility(GONE);
                    switchView = (Switch) AccTipView.this.findCachedView(Ids.switch_view);
                    i_2.b(switchView, "switch_view");
                    switchView.setChecked(false);

                    TextView textView = (TextView) AccTipView.this.findCachedView(Ids.tv_access);
                    i_2.b(textView, "tv_access");
                    textView.setVisibility(VISIBLE);
                    textView = (TextView) AccTipView.this.findCachedView(Ids.tv_off);
                    i_2.b(textView, "tv_off");
                    textView.setVisibility(VISIBLE);
                    ImageView arrowView = (ImageView) AccTipView.this.findCachedView(Ids.iv_arrow_right);
                    i_2.b(arrowView, "iv_arrow_right");
                    arrowView.setVisibility(VISIBLE);
                    imageView = (ImageView) AccTipView.this.findCachedView(Ids.iv_logo);
                    i_2.b(imageView, "iv_logo");
                    imageView.setVisibility(VISIBLE);
                    TextView itemNameView = (TextView) AccTipView.this.findCachedView(Ids.tv_item_name);
                    i_2.b(itemNameView, "tv_item_name");
                    itemNameView.setText(AccTipView.this.getResources().getString(Strings.acc_tip_item_name));
                    // Moves the hand vertically by handOffsetY over 900 ms; fillAfter keeps it at
                    // the end point, which the step 16 animation starts from.
                    TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, handOffsetY);
                    animation.setDuration(900L);
                    animation.setRepeatCount(0);
                    animation.setFillAfter(true);
                    imageView = (ImageView) AccTipView.this.findCachedView(Ids.iv_hand);
                    imageView.startAnimation(animation);
                } else {
                    // Step 10 plays the click animation resource on the click image while the hand
                    // rests at its end point.
                    if (i_2.a(animatedValue, 10)) {
                        Animation anim = AnimationUtils.loadAnimation(AccTipView.this.getContext(), Anims.acc_tip_click);
                        ImageView clickView = (ImageView) AccTipView.this.findCachedView(Ids.iv_click);
                        clickView.startAnimation(anim);
                    } else {
                        // Step 15 swaps pages: the item row parts shown in step 1 are hidden, the
                        // switch appears still unchecked, and the title and item name change to
                        // the enable-step strings.
                        if (i_2.a(animatedValue, 15)) {
                            TextView textView = (TextView) AccTipView.this.findCachedView(Ids.tv_access);
                            i_2.b(textView, "tv_access");
                            textView.setVisibility(GONE);
                            textView = (TextView) AccTipView.this.findCachedView(Ids.tv_off);
                            i_2.b(textView, "tv_off");
                            textView.setVisibility(GONE);
                            ImageView arrowView = (ImageView) AccTipView.this.findCachedView(Ids.iv_arrow_right);
                            i_2.b(arrowView, "iv_arrow_right");
                            arrowView.setVisibility(GONE);
                            imageView = (ImageView) AccTipView.this.findCachedView(Ids.iv_logo);
                            i_2.b(imageView, "iv_logo");
                            imageView.setVisibility(GONE);
                            Switch switchView = (Switch) AccTipView.this.findCachedView(Ids.switch_view);
                            i_2.b(switchView, "switch_view");
                            switchView.setVisibility(VISIBLE);
                            TextView titleView = (TextView) AccTipView.this.findCachedView(Ids.tv_title);
                            titleView.setText(Strings.acc_tip_step_enable);
                            TextView itemNameView = (TextView) AccTipView.this.findCachedView(Ids.tv_item_name);
                            i_2.b(itemNameView, "tv_item_name");
                            itemNameView.setText(AccTipView.this.getResources().getString(Strings.acc_tip_switch_name));
                        } else {
                            if (i_2.a(animatedValue, 16)) {
                                ScreenUtils screenUtils = ScreenUtils.INSTANCE;
                                Context context = AccTipView.this.getContext();
                                i_2.b(context, "context");
                                float screenWidth = screenUtils.getScreenWidth(context);

                                ImageView handView = (ImageView) AccTipView.this.findCachedView(Ids.iv_hand);
                                i_2.b(handView, "iv_hand");
                                float handDistance = screenWidth - handView.getX();
                                context = AccTipView.this.getContext();
                                i_2.b(context, "context");
                                // The hand travels to 77 dp short of the screen's right edge:
                                // screen width 1080, hand x 200 and 77 dp = 231 px at density 3
                                // give 1080 - 200 - 231 = 649 px.
                                handDistance = handDistance - screenUtils.dpToPx(context, 77.0F);
                                float offsetX = handDistance;
                                // In right-to-left layouts the same distance is negated so the
                                // hand moves left instead.
                                if (AccTipView.this.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                    offsetX = handDistance * (float) -1;
                                }

                                // Y stays at handOffsetY for the whole animation because this
                                // animation replaces the step 1 one, and without that offset the
                                // hand would snap back to its layout position.
                                TranslateAnimation animation = new TranslateAnimation(0.0F, offsetX, handOffsetY, handOffsetY);
                                animation.setDuration(1000L);
                                animation.setRepeatCount(0);
                                animation.setFillAfter(true);
                                ImageView handImage = (ImageView) AccTipView.this.findCachedView(Ids.iv_hand);
                                handImage.startAnimation(animation);
                            } else {
                                // Step 26 checks the switch, the last visible change before the
                                // cycle wraps back to 0 and step 1 resets it.
                                if (i_2.a(animatedValue, 26)) {
                                    Switch switchView = (Switch) AccTipView.this.findCachedView(Ids.switch_view);
                                    i_2.b(switchView, "switch_view");
                                    switchView.setChecked(true);
                                }

                            }
                        }
                    }
                }
            }
        });
        // The animator repeats without end, so it keeps running until onDetachedFromWindow cancels
        // it.
        this.getMFloatValueAnimator().start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing listeners before cancelling keeps a later attach from adding a second listener
        // next to the old one, which would run every step twice.
        this.getMFloatValueAnimator().removeAllUpdateListeners();
        this.getMFloatValueAnimator().cancel();
    }

    private final ValueAnimator getMFloatValueAnimator() {
        f_2 holder = this.animatorHolder;
        return (ValueAnimator) holder.getValue();
    }

    public AccTipView(Context context) {
        super(context);

        this.initView();
    }

    /**
     * Looks each id up with findViewById and stores the result. A null result is stored too, but
     * it is searched for again on the next call, since only non-null hits skip the search.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View v = (View) this.viewCache.get(id);
        if (v == null) {
            v = this.findViewById(id);
            this.viewCache.put(id, v);

        }

        return v;
    }

    // Endless animator counting 0..31 every 3.1 seconds.
    public static final class AnimatorFactory extends j_2<ValueAnimator> implements a<ValueAnimator> {
        public static final AnimatorFactory INSTANCE = new AnimatorFactory();

        @Override
        public final ValueAnimator invoke() {
            ValueAnimator result = ValueAnimator.ofInt(0, 31);
            // -1 equals ValueAnimator.INFINITE, so the animator never ends on its own.
            result.setRepeatCount(-1);
            result.setInterpolator(new LinearInterpolator());
            result.setDuration(3100L);
            return result;
        }

        public AnimatorFactory() {
            super(0);
        }
    }
}
