/*
 * Binds one SportSettingModel to a setting row and forwards row clicks. The constructor attaches a
 * click handler to the row container that calls handleClick. handleClick hands the adapter
 * position and the model last given to bind to the listener. bind sets the title and description,
 * dims passed items and hides their action, and picks the action text and status icon from the
 * model's PermissionStatus.
 */
package app.sport.holder;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.main.ViewIds;
import ui.list.ItemClickListener;

import com.selbelix.R;
import com.selbelix.keepalive.model.PermissionStatus;
import com.selbelix.keepalive.model.SportSettingModel;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class SportSettingViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set by bind and read by handleClick; it stays null until the first bind.
     */
    public SportSettingModel sportSettingModel;

    public SportSettingViewHolder(View itemView, final ItemClickListener<SportSettingModel> itemClickListener) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        final SportSettingViewHolder holder = this;
        itemView.findViewById(ViewIds.layoutItem).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View clicked) {
                SportSettingViewHolder.handleClick(itemClickListener, holder, clicked);
            }
        });
    }

    /**
     * Does nothing without a listener. A click before any bind throws
     * UninitializedPropertyAccessException instead of passing null.
     */
    public static final void handleClick(ItemClickListener itemClickListener, SportSettingViewHolder holder, View view) {
        Intrinsics.checkNotNullParameter(holder, "this$0");
        if (itemClickListener != null) {
            Intrinsics.checkNotNullExpressionValue(view, "it");
            // This can be RecyclerView.NO_POSITION (-1) while the row is being removed or a layout
            // is pending, and it is passed on as is.
            int adapterPosition = holder.getAdapterPosition();
            SportSettingModel sportSettingModel = holder.sportSettingModel;
            if (sportSettingModel != null) {
                itemClickListener.onItemClick(view, adapterPosition, sportSettingModel);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("sportSettingModel");
                throw null;
            }
        }
    }

    public final void bind(SportSettingModel bean) {
        Intrinsics.checkNotNullParameter(bean, "bean");
        this.sportSettingModel = bean;
        ((TextView) this.itemView.findViewById(ViewIds.tvTitle)).setText(bean.getTitle());
        ((TextView) this.itemView.findViewById(ViewIds.tvDesc)).setText(bean.getDesc());
        // Passed items fade to 60% opacity. Alpha is reset to full otherwise, because a recycled
        // view may keep the faded value.
        if (bean.getStatus() == PermissionStatus.PASSED) {
            this.itemView.findViewById(ViewIds.tvTitle).setAlpha(0.6f);
            this.itemView.findViewById(ViewIds.tvDesc).setAlpha(0.6f);
        } else {
            this.itemView.findViewById(ViewIds.tvTitle).setAlpha(1.0f);
            this.itemView.findViewById(ViewIds.tvDesc).setAlpha(1.0f);
        }
        // The action is hidden only for PASSED. DOUBT labels it with R.string.check_it, and every
        // other status with R.string.fix_now.
        this.itemView.findViewById(ViewIds.tvAction).setVisibility(bean.getStatus() == PermissionStatus.PASSED ? View.GONE : View.VISIBLE);
        ((TextView) this.itemView.findViewById(ViewIds.tvAction)).setText(bean.getStatus() == PermissionStatus.DOUBT ? R.string.check_it : R.string.fix_now);
        ((AppCompatImageView) this.itemView.findViewById(ViewIds.ivStatus)).setImageResource(getStatusIcon(bean.getStatus()));
    }

    public final int getStatusIcon(PermissionStatus status) {
        // A null status throws NullPointerException in the switch; the default branch covers enum
        // values not listed here.
        switch (status) {
            case DOUBT:
                return R.drawable.ic_permission_doubt;
            case FAIL:
                return R.drawable.ic_permission_fail;
            case PASSED:
                return R.drawable.ic_permission_pass;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
