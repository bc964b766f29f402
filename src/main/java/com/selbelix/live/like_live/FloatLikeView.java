/*
 * Spawns heart ImageViews at the bottom centre of this FrameLayout and flies each one to the top
 * along a random cubic Bezier path while it scales and fades, removing it when its animation ends.
 * addLikes caps a request at ten and schedules hearts on a shared Timer; addLikeView builds each
 * heart and startLikeAnimation drives it. onMeasure supplies viewWidth, viewHeight and
 * bottomMargin, which the path points read, so hearts added before the first measure use zeroed
 * sizes. stopAnimations cancels every tracked set and the Timer.
 */
package com.selbelix.live.like_live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selbelix.R;

import app.common.base.tools.log.debug.Logger;
import app.common.core.thread.executor.main.MainThread;
import app.span.LayoutDirectionUtil;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description 点赞动画
 * <p>
 * FloatLikeView加到布局中既可。
 */
public class FloatLikeView extends FrameLayout {

    /**
     * Shared by every heart and built once by addLikeView, so a later change to bottomMargin
     * reaches it only if the sizes or this field are reset.
     */
    public FrameLayout.LayoutParams itemLayoutParams;
    /**
     * 组合动画
     */
    public AnimatorSet animatorSet;
    /**
     * 爱心的宽和高
     */
    public int itemWidth = 0, itemHeight = 0;
    /**
     * view控件的随机图片数组
     */
    public ArrayList<Drawable> drawables;
    public Random random;
    /**
     * 控制飘心的运动
     */
    public ValueAnimator valueAnimator;
    /**
     * Every set started by startLikeAnimation until its end callback removes it; animatorSet keeps
     * only the latest, so this list is how stopAnimations reaches all hearts in flight.
     */
    private final ArrayList<AnimatorSet> runningSets = new ArrayList<>();
    /**
     * 底部边距
     */
    public int bottomMargin = 0;
    /**
     * FloatLikeView的宽和高
     */
    public int viewHeight, viewWidth, childHeight = 0;
    /**
     * Created lazily by addLikes, then cancelled and nulled by stopAnimations, so the next
     * addLikes makes a fresh Timer, since a cancelled Timer accepts no new tasks.
     */
    public Timer timer;
    public final Context context;

    public FloatLikeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatLikeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        timer = null;
        this.context = context;
        initDrawables();
    }


    /**
     * 添加set里面各动画
     *
     * @param view
     * @param listener
     */
    public final void startLikeAnimation(final ImageView view, final AnimationEndListener listener) {

        //心形运动轨迹
        valueAnimator = null;

        //缩放动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.0F, 0.5F, 0.75F, 1.0F, 1.25F, 1.0F, 0.75F, 0.5F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.0F, 0.5F, 0.75F, 1.0F, 1.25F, 1.0F, 0.75F, 0.5F);

        AnimatorSet set1 = new AnimatorSet();
        set1.playTogether(scaleX, scaleY);
        set1.setDuration(3000);
        set1.setTarget(view);
        set1.setInterpolator(new OvershootInterpolator(0.01F));

        //贝塞尔曲线轨迹控制点
        PointF pf1 = randomPoint(1);
        PointF pf2 = randomPoint(2);

        final int direction = random.nextBoolean() ? 1 : -1;
        int left = random.nextInt(100);
        PointF end;
        // Under RTL the starting x moves left by one heart width. Example, LTR with viewWidth 400,
        // viewHeight 800, itemHeight 50, direction -1 and left 30: the heart starts at (200, 750)
        // and finishes at (170, 0).
        if (LayoutDirectionUtil.Companion.isRtl(context)) {
            end = new PointF(viewWidth / 2.0f - itemWidth, viewHeight - itemHeight);
        } else {
            end = new PointF(viewWidth / 2.0f, viewHeight - itemHeight);
        }
        // The first value passed is where the path starts, so although it is held in end, the
        // heart travels from the bottom up to y = 0.
        valueAnimator = ValueAnimator.ofObject(new BezierPointEvaluator(pf1, pf2), end,
                new PointF(viewWidth / 2.0f + direction * left, 0));

        valueAnimator.setDuration(3000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (view == null) {
                    return;
                }
                PointF pointF = (PointF) animation.getAnimatedValue();
                view.setX(pointF.x);
                view.setY(pointF.y);
                // Alpha falls linearly from 1.4 at the start to 0.4 at the end, so the heart is
                // still partly visible when removeView runs.
                view.setAlpha(1 - animation.getAnimatedFraction() + 0.4f);
            }
        });

        valueAnimator.setTarget(view);

        animatorSet = new AnimatorSet();
        runningSets.add(animatorSet);
        animatorSet.setTarget(view);
        animatorSet.playTogether(set1, valueAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // An Animator's cancel also triggers onAnimationEnd, so hearts stopped by
                // stopAnimations are removed from runningSets and from the layout here too.
                runningSets.remove(animation);
                removeView(view);
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
        animatorSet.start();


    }


    /**
     * 点赞次数，制作循环view
     * 最多将点赞数设定为10
     *
     * @param likeCounts
     */
    public void addLikes(final int likeCounts) {
        Logger.debug("FloatLikeView", "likeCounts:" + likeCounts);
        if (likeCounts < 1) {
            return;
        }
        // Example: addLikes(25) yields ten tasks; each uses the same 1500 ms delay, so the batch
        // appears together rather than staggered.
        int count = likeCounts > 10 ? 10 : likeCounts;
        for (int i = 0; i < count; i++) {
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A TimerTask runs on the Timer's background thread, so adding the view is
                    // handed to MainThread.post instead of done here.
                    MainThread.post(this::postAddLikeView);
                }

                private void postAddLikeView() {
                    addLikeView(null);
                }

            }, 1500);
        }
    }

    /**
     * 添加一个心形
     */
    public void addLikeView(AnimationEndListener listener) {
        // Size comes only from the first drawable and is computed once; every later heart,
        // whatever drawable it shows, reuses that width, height and these params.
        if (itemWidth == 0 || itemHeight == 0 || itemLayoutParams == null) {
            itemWidth = drawables.get(0).getIntrinsicWidth();
            itemHeight = drawables.get(0).getIntrinsicHeight();
            itemLayoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
            itemLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            itemLayoutParams.bottomMargin = bottomMargin;
        }

        ImageView loveView = new ImageView(context);
        int backgroundId = random.nextInt(drawables.size());
        loveView.setImageDrawable(drawables.get(backgroundId));
        loveView.setLayoutParams(itemLayoutParams);
        this.addView(loveView);
        startLikeAnimation(loveView, listener);

    }


    public final PointF randomPoint(int index) {
        PointF pointF = new PointF();
        pointF.x = viewWidth / 2.0f - random.nextInt(100);
        int randomHeight = (viewHeight - bottomMargin - itemHeight) / index;
        // x sits 0..99 px left of centre; y is drawn below (viewHeight - bottomMargin -
        // itemHeight) / index, e.g. 800, 100 and 50 give 0..649 for index 1 and 0..324 for index
        // 2. Math.max keeps the bound at least 1, since Random.nextInt throws on zero or negative
        // bounds.
        pointF.y = random.nextInt(Math.max(randomHeight, 1));
        return pointF;
    }

    /**
     * 初始化心形资源文件数组
     */
    public final void initDrawables() {

        drawables = new ArrayList<>();
        Drawable drawablePink = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_like1);
        drawables.add(drawablePink);
        random = new Random();
    }


    public boolean hasLikeViews() {
        Logger.debug("FloatLikeView", getChildCount() + "");
        return getChildCount() > 0;
    }

    public interface AnimationEndListener {

        void onFinished();
    }

    public void stopAnimations() {
        cancelValueAnimator();
        // Iterates over a copy because each cancel runs the end listener, which removes that set
        // from runningSets during the loop.
        for (AnimatorSet set : new ArrayList<>(runningSets)) {
            set.cancel();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet.removeAllListeners();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void cancelValueAnimator() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator.removeAllUpdateListeners();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        // Runs while childHeight is still 0 and a child exists: the first child's measured height
        // becomes bottomMargin, lifting the hearts' start above it; a zero-height first child lets
        // this repeat.
        if (childHeight == 0 && count > 0) {
            View child = getChildAt(0);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            childHeight = child.getMeasuredHeight();
            bottomMargin = childHeight;
        }
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
    }

    public void setLikeDrawables(int... resIds) {
        // A null or empty call keeps the current drawables, so the list never empties; the cached
        // heart size is not recomputed for the new ones.
        if (resIds == null || resIds.length <= 0) {
            return;
        }
        drawables.clear();
        for (int resId : resIds) {
            drawables.add(androidx.core.content.ContextCompat.getDrawable(context, resId));
        }
    }


    /**
     * Cubic Bezier weighting start, control 1, control 2 and end by (1-t)^3, 3(1-t)^2 t, 3(1-t)
     * t^2 and t^3; x and y write the same weights differently. At t = 0.5 they are 0.125, 0.375,
     * 0.375, 0.125.
     */
    public static class BezierPointEvaluator implements TypeEvaluator<PointF> {
        public final PointF controlPoint1;//控制点1
        public final PointF controlPoint2;//控制点2

        public BezierPointEvaluator(PointF controlPoint1, PointF controlPoint2) {
            this.controlPoint1 = controlPoint1;
            this.controlPoint2 = controlPoint2;
        }

        @Override
        public PointF evaluate(float t, PointF startValue, PointF endValue) {
            float oneMinusT = 1.0F - t;
            PointF point = new PointF();
            float threeTimesOneMinusT = oneMinusT * 3.0F;
            point.x = (float) Math.pow(oneMinusT, 3.0) * startValue.x
                    + (float) Math.pow(oneMinusT, 2.0) * 3.0F * t * controlPoint1.x
                    + (float) Math.pow(t, 2.0) * threeTimesOneMinusT * controlPoint2.x
                    + (float) Math.pow(t, 3.0) * endValue.x;

            point.y = (float) Math.pow(oneMinusT, 3.0) * startValue.y
                    + (float) Math.pow(oneMinusT, 2.0) * 3.0F * t * controlPoint1.y
                    + threeTimesOneMinusT * t * t * controlPoint2.y
                    + (float) Math.pow(t, 3.0) * endValue.y;
            return point;
        }
    }
}
