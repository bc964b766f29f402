package lib.ads.sdk.web.base;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/** Base of the SDK's plain screens: an AppCompat activity whose toolbar can show a title and a back arrow. */
public class BaseActivity extends AppCompatActivity {

    /** Shows the toolbar with its title; with showBack its navigation arrow closes the screen. */
    public void setupToolbar(Toolbar toolbar, boolean showBack, String title) {
        if (toolbar == null) {
            return;
        }
        toolbar.setTitle(title);
        if (showBack) {
            toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
