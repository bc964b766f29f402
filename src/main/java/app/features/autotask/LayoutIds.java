package app.features.autotask;

import com.selbelix.R;

/** The permission guide animation's layout (GuideView). */
public final class LayoutIds {
    public static final int guideLayout = R.layout.widget_guide_view;
}
