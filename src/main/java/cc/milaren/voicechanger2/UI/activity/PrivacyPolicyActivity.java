/*
 * Shows the privacy policy on a toolbar screen: onCreate picks a layout by API level, binds the
 * views, makes the toolbar the action bar with a white title, loads the bundled policy.html when
 * the layout has a WebView, and turns the toolbar's navigation icon into Back. Bindings are
 * released in onDestroy.
 */
package cc.milaren.voicechanger2.UI.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cc.milaren.voicechanger.R;

public class PrivacyPolicyActivity extends AppCompatActivity {

    @BindView(R.id.mainLayout) protected LinearLayout mainLayout;
    @BindView(R.id.statusBar) protected FrameLayout statusBar;
    @BindView(R.id.toolBar) protected Toolbar toolBar;
    @BindView(R.id.wv_policy) protected WebView wv_policy;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // API 25 (N_MR1) and above inflate the layout with the WebView; older versions get one
        // without it, which leaves wv_policy null.
        setContentView((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
                ? R.layout.activity_privacy_policy
                : R.layout.activity_privacy_policy_no_webview);
        unbinder = ButterKnife.bind(this);

        initViews();
        setupToolbarAndLoadPolicy();
        setNavigationClickListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) unbinder.unbind();
    }

    private void initViews() {

    }

    private void setupToolbarAndLoadPolicy() {
        setSupportActionBar(toolBar);
        // Set after the toolbar becomes the action bar, so the title shows on the toolbar.
        setTitle(R.string.privacy_policy);
        // 0xFFFFFFFF is opaque white in ARGB.
        toolBar.setTitleTextColor(0xFFFFFFFF);

        // The layout used on older versions has no WebView
        if (wv_policy != null) {
            wv_policy.loadUrl("file:///android_asset/policy.html");
        }
    }

    private void setNavigationClickListener() {
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen and returns to the screen that opened it.
                onBackPressed();
            }
        });
    }
}
