package common.app.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the prayer cards: shows getLayoutId() and reads the images its starter stored under a key. */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    public abstract int getLayoutId();

    public View findViewCached(int id) {
        return findViewById(id);
    }

    /** The image file whose path the intent holds under key, or null when none is given or it cannot be read. */
    public Drawable getDrawableByKey(String key) {
        String path = getIntent() == null ? null : getIntent().getStringExtra(key);
        return path == null ? null : Drawable.createFromPath(path);
    }
}
