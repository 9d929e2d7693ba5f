/*
 * Runs the policy-request screen: onCreate inflates activity_policy_request, binds five views
 * through ButterKnife, wires both buttons and fades in the welcome text and icon. Tapping the
 * policy button stacks PrivacyPolicyActivity over this screen. Tapping agree saves agree_policy as
 * true, opens MainActivity and finishes this activity. MediaFiles.isPremium is called on create
 * and on each resume, and onDestroy releases the bindings.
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

public class PolicyRequestActivity extends AppCompatActivity {

    @BindView(R.id.mainLayout) protected View mainLayout;
    @BindView(R.id.tv_welcome) protected View tv_welcome;
    @BindView(R.id.iv_icon) protected View iv_icon;
    @BindView(R.id.btn_policy) protected View btn_policy;
    @BindView(R.id.btn_agree) protected View btn_agree;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to run before setContentView; a window feature requested after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_policy_request);
        // Binding must follow setContentView because the lookups search the inflated layout and
        // throw for a missing required view.
        unbinder = ButterKnife.bind(this);
        MediaFiles.isPremium(this);

        initViews();
        initData();
        setClickListeners();

        // Resetting to alpha 0 and scale 1 fixes the start point of both animations.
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

        // With an 800 ms delay and 2500 ms duration the icon finishes around 3300 ms, while the
        // text settles at 1.05 scale after 1200 ms.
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
        // Skipped when binding did not complete; otherwise the bound view fields are set to null.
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
                startActivity(new Intent(PolicyRequestActivity.this, PrivacyPolicyActivity.class));
            }
        });

        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceStore preferenceStore = new PreferenceStore(PolicyRequestActivity.this);
                preferenceStore.putBoolean("agree_policy", true);

                startActivity(new Intent(PolicyRequestActivity.this, MainActivity.class));
                // Finishing keeps Back on MainActivity from coming back to this screen.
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
