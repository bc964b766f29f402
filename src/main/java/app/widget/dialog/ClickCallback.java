package app.widget.dialog;

import android.view.View;

/** A dialog's or list's answer: the clicked view, its position and the result it stands for. */
public interface ClickCallback<T> {
    void onResult(View itemView, int position, T result);
}
