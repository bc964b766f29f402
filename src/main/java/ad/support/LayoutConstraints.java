package ad.support;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

/** Builds constraints for the children of one ConstraintLayout and applies them in one go. */
public final class LayoutConstraints {
    private final ConstraintLayout root;
    private final Builder builder = new Builder();

    public LayoutConstraints(ConstraintLayout root) {
        this.root = root;
        builder.set.clone(root);
    }

    public Builder getBuilder() {
        return builder;
    }

    public final class Builder {
        final ConstraintSet set = new ConstraintSet();

        /** Start and end to the parent's, width from the constraints. */
        public Builder fillParentWidth(int viewId, int parentId) {
            set.connect(viewId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            set.connect(viewId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            set.constrainWidth(viewId, ConstraintSet.MATCH_CONSTRAINT);
            return this;
        }

        public Builder setDimensionRatio(int viewId, String ratio) {
            set.setDimensionRatio(viewId, ratio);
            return this;
        }

        public Builder alignTopToParent(int viewId, int parentId) {
            set.connect(viewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            return this;
        }

        public Builder alignEndToParent(int viewId, int parentId) {
            set.connect(viewId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            return this;
        }

        public Builder constrainWidth(int viewId, int width) {
            set.constrainWidth(viewId, width);
            return this;
        }

        public void apply() {
            set.applyTo(root);
        }
    }
}
