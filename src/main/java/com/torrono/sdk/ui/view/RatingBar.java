package com.torrono.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/** Five read-only stars showing an ad's rating. */
public class RatingBar extends android.widget.RatingBar {
    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        setNumStars(5);
        setStepSize(0.5f);
        setIsIndicator(true);
    }

    public float getStar() {
        return getRating();
    }

    public void setStar(float star) {
        setRating(star);
    }
}
