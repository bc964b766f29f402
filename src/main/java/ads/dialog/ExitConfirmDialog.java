/*
 * A dialog fragment that cannot be cancelled and asks the user to leave or stay. Its exit and
 * resume buttons forward to an optional ExitListener, set through setListener or the public field.
 */
package ads.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Objects;

import vendor.adkit.sdk.ColorIds;
import app.ads.sdk.LayoutIds;
import app.ads.sdk.ViewIds;

public class ExitConfirmDialog extends androidx.appcompat.app.AppCompatDialogFragment {

    public interface ExitListener {
        void onExit();

        void resume();
    }

    public ExitListener listener;

    /**
     * With no listener the click does nothing. Nothing in this class dismisses the dialog, so
     * closing it is left to the listener.
     */
    private void onExitClick(View v) {
        if (listener != null) listener.onExit();
    }

    private void onResumeClick(View v) {
        if (listener != null) listener.resume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.dialogExitConfirm, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back presses and taps outside are ignored, so the two buttons are the only way forward.
        // getDialog must be non-null here or requireNonNull throws.
        setCancelable(false);
        ((Dialog) Objects.requireNonNull(getDialog())).getWindow().setBackgroundDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(view.getContext(), ColorIds.dialogBackground)));
        TextView exit = view.findViewById(ViewIds.exitButton);
        TextView resume = view.findViewById(ViewIds.resumeButton);
        exit.setOnClickListener(this::onExitClick);
        resume.setOnClickListener(this::onResumeClick);
    }

    public void setListener(ExitListener listener) {
        this.listener = listener;
    }
}
