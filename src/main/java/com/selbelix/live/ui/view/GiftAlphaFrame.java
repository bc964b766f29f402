/*
 * Shows incoming gift messages as an overlay. showGift fills one inflated item view with the
 * sender name, circular avatar, gift name, gift icon and a count drawn with digit images, then
 * fades it in. FadeInListener holds the item visible for a while and then calls fadeOut, and
 * FadeOutListener reports the end. Both report through the AnimationCallback stored in listener.
 * The item view is inflated once and reused for every gift, so each call rebinds the same views.
 */
package com.selbelix.live.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.selbelix.R;
import com.selbelix.live.rtm.pojo.User;

import app.core.ViewIds;
import app.gift.GiftCatalog;
import app.core.live.gift.message.GiftMessage;
import app.core.live.gift.resource.GiftResource;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public final class GiftAlphaFrame extends FrameLayout {

    /**
     * Passed into every fade-in and fade-out. If it is never set, it stays null and the animations
     * run without callbacks.
     */
    public AnimationCallback listener;

    public final void setListener(@NonNull AnimationCallback l) {
        this.listener = l;
    }

    public View contentView;

    /**
     * onFadeInStart fires when the 300 ms fade-in begins. onFadeOutEnd fires after the fade-in,
     * the 1 s or 3 s hold and the 300 ms fade-out have all finished.
     */
    public interface AnimationCallback {

        void onFadeInStart();

        void onFadeOutEnd();
    }

    /**
     * quick only shortens how long the gift stays fully visible; both fades last 300 ms either
     * way.
     */
    public final void showGift(@NonNull GiftMessage gift, boolean quick) {
        bindGift(contentView, gift);
        fadeIn(contentView, quick, listener);
    }


    public GiftAlphaFrame(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftAlphaFrame(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The item is inflated without a parent and added with wrap-content params so it keeps its
        // own size. Alpha 0 keeps it hidden until the first fadeIn.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_gift_item, null);
        contentView.setAlpha(0.0f);
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Name, avatar and gift name are looked up inside the passed view. The icon and digit views
     * are looked up through the frame's own findViewById, which also searches contentView as a
     * descendant.
     */
    public final void bindGift(View contentView, @NonNull GiftMessage gift) {
        // 解析发送者信息
        User user = gift.getUser();
        ((TextView) contentView.findViewById(ViewIds.giftSenderName)).setText(user.getName());
        Glide.with(getContext()).load(user.getAvatar())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into((AppCompatImageView) contentView.findViewById(ViewIds.giftSenderAvatar));

        // 解析礼物信息
        ((TextView) contentView.findViewById(ViewIds.giftName)).setText(gift.getGift().getName());

        GiftCatalog catalog = GiftCatalog.INSTANCE;
        //设置礼物icon
        GiftResource res = catalog.getGiftResource(gift.getGift().getId());
        // If the catalog has no resource for this gift id, the icon keeps whatever image it showed
        // before.
        if (res != null)
            ((ImageView) findViewById(ViewIds.giftIcon)).setImageResource(res.getIconRes());
        //设置礼物数量
        final int count = gift.getCount();
        // The count is drawn as up to three digit images, taken from the catalog's icon list and
        // indexed by digit value. For example, 507 gives 507/100 = 5, 507%100/10 = 0 and 507%10 =
        // 7. Counts below 0 or above 999 leave the digit views unchanged.
        if (0 <= count && count <= 9) {
            ((AppCompatImageView) findViewById(ViewIds.giftCountFirst)).setImageResource(catalog.getIconResources().get(count));
            ((AppCompatImageView) findViewById(ViewIds.giftCountSecond)).setVisibility(GONE);
            ((AppCompatImageView) findViewById(ViewIds.giftCountThird)).setVisibility(GONE);
        } else if (10 <= count && count <= 99) {
            ((AppCompatImageView) findViewById(ViewIds.giftCountSecond)).setVisibility(VISIBLE);
            ((AppCompatImageView) findViewById(ViewIds.giftCountThird)).setVisibility(GONE);
            ((AppCompatImageView) findViewById(ViewIds.giftCountFirst)).setImageResource(catalog.getIconResources().get(gift.getCount() / 10));
            ((AppCompatImageView) findViewById(ViewIds.giftCountSecond)).setImageResource(catalog.getIconResources().get(gift.getCount() % 10));
        } else if (100 <= count && count <= 999) {
            ((AppCompatImageView) findViewById(ViewIds.giftCountSecond)).setVisibility(VISIBLE);
            ((AppCompatImageView) findViewById(ViewIds.giftCountThird)).setVisibility(VISIBLE);
            ((AppCompatImageView) findViewById(ViewIds.giftCountFirst)).setImageResource(catalog.getIconResources().get(gift.getCount() / 100));
            ((AppCompatImageView) findViewById(ViewIds.giftCountSecond)).setImageResource(catalog.getIconResources().get(gift.getCount() % 100 / 10));
            ((AppCompatImageView) findViewById(ViewIds.giftCountThird)).setImageResource(catalog.getIconResources().get(gift.getCount() % 10));
        }
    }

    /**
     * Animates alpha from its current value to 1 over 300 ms. The attached FadeInListener then
     * schedules the fade-out, so one call drives the whole cycle.
     */
    public final void fadeIn(View view, boolean quickAnimation, AnimationCallback callback) {
        // 淡入动画
        view.animate()
                .alpha(1.0f)
                .setDuration(300)
                .setListener(new FadeInListener(callback, view ,quickAnimation ,this))
                .start();
    }

    /**
     * Called from FadeInListener after the hold delay. It takes alpha back to 0, which leaves the
     * view invisible but still laid out for the next gift.
     */
    public final void fadeOut(View view, AnimationCallback callback) {
        // 淡出动画
        view.animate()
                .alpha(0.0f)
                .setDuration(300)
                .setListener(new FadeOutListener(callback))
                .start();
    }

}
