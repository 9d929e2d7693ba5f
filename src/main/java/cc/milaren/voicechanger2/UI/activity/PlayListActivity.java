/*
 * Runs the policy-request screen: onCreate inflates the layout, binds its five views through
 * ButterKnife, wires the two buttons and fades in the welcome text and icon. The policy button
 * opens PrivacyPolicyActivity on top of this screen. The agree button stores agree_policy as true,
 * starts MainActivity and finishes this one. MediaFiles.isPremium runs on create and again on
 * every resume, and the binding made in onCreate is released in onDestroy.
 */
package cc.milaren.voicechanger2.UI.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.media.MediaFiles;
import cc.milaren.voicechanger2.media.PreferenceStore;

public class PlayListActivity extends AppCompatActivity {

    @BindView(R.id.mainLayout) protected View mainLayout;
    @BindView(R.id.tv_welcome) protected View tv_welcome;
    @BindView(R.id.iv_icon) protected View iv_icon;
    @BindView(R.id.btn_policy) protected View btn_policy;
    @BindView(R.id.btn_agree) protected View btn_agree;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since requesting a window feature after content has
        // been set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_policy_request);
        // Binding has to follow setContentView because the generated binding looks up each view in
        // the inflated layout and throws when a required one is missing.
        unbinder = ButterKnife.bind(this);
        MediaFiles.isPremium(this);

        initViews();
        initData();
        setClickListeners();

        // Both views start invisible at normal size, so the animations below run from alpha 0 and
        // scale 1.
        tv_welcome.setAlpha(0f);
        iv_icon.setAlpha(0f);
        tv_welcome.setScaleX(1f);
        tv_welcome.setScaleY(1f);
        iv_icon.setScaleX(1f);
        iv_icon.setScaleY(1f);

        tv_welcome.animate()
                .alpha(1f)
                .scaleX(1.05f)
                .scaleY(1.05f)
                .setDuration(1200)
                .start();

        // The icon starts 800 ms after the text and animates for 2500 ms, ending at about 3300 ms,
        // well after the text has finished at 1200 ms.
        iv_icon.animate()
                .alpha(1f)
                .scaleX(1.1f)
                .scaleY(1.1f)
                .setDuration(2500)
                .setStartDelay(800)
                .start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where binding never completed; unbind clears the view
        // fields.
        if (unbinder != null) unbinder.unbind();
    }

    private void initViews() {

    }

    private void initData() {
    }

    private void setClickListeners() {
        btn_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PlayListActivity.this, PrivacyPolicyActivity.class));
            }
        });

        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceStore preferenceStore = new PreferenceStore(PlayListActivity.this);
                preferenceStore.putBoolean("agree_policy", true);

                startActivity(new Intent(PlayListActivity.this, MainActivity.class));
                // finish removes this screen from the back stack, so Back from MainActivity does
                // not return here.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaFiles.isPremium(this);
    }
}
