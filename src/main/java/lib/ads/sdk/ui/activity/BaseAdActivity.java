package lib.ads.sdk.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the SDK's full-screen ad activities (the reward views reach its fragment manager). */
public class BaseAdActivity extends AppCompatActivity {
}
