/*
 * Hosts the audio library as six swipeable tabs and passes page changes, back presses and search
 * queries to the fragment on the matching tab. For non-premium users, an interstitial ad is loaded
 * at startup and reloaded after each close. navigateWithAd and playTrack may show that ad first
 * and only continue once it is closed. isPremium is read in onCreate and refreshed in onResume,
 * and adLoadFailed records the last load result so a failed ad is requested again on the next
 * navigation. Missing storage permission is requested in onStart; once it is granted, the library
 * is rescanned and the activity recreated.
 */
package cc.milaren.voicechanger2.UI.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.media.AdConfig;
import cc.milaren.voicechanger2.media.AppConstants;
import cc.milaren.voicechanger2.media.MediaFiles;
import cc.milaren.voicechanger2.media.PreferenceStore;
import cc.milaren.voicechanger2.model.MediaLibrary;
import cc.milaren.voicechanger2.browse.AlbumListFragment;
import cc.milaren.voicechanger2.browse.AudioPickerFragment;
import cc.milaren.voicechanger2.browse.FileBrowserFragment;
import cc.milaren.voicechanger2.browse.MoreFragment;
import cc.milaren.voicechanger2.browse.OtherTracksFragment;
import cc.milaren.voicechanger2.browse.SearchFragment;
import cc.milaren.voicechanger2.browse.TrackListFragment;
import cc.milaren.voicechanger2.music.model.Track;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.InterstitialAd;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import java.io.File;

public class AudioPickerActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    /**
     * All three are requested in onStart. hasPermissions checks only the first two entries, read
     * and write storage, on API 23 to 29.
     */
    public static final String[] REQUIRED_PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};

    /**
     * On API 30 and above, hasPermissions checks only the first entry, read storage.
     */
    public static final String[] REQUIRED_PERMISSIONS_API30 = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};

    @BindView(R.id.adBannerContainer)
    protected LinearLayout adBannerContainer;

    @BindView(R.id.mainLayout)
    protected LinearLayout mainLayout;

    FragmentPagerItemAdapter pagerAdapter;

    private boolean isPremium;

    // Set when the interstitial failed to load, so it is requested again before the next use.
    private boolean adLoadFailed;

    private InterstitialAd interstitialAd;

    private MenuItem searchMenuItem;

    private SearchView searchView;

    @BindView(R.id.statusBar)
    protected FrameLayout statusBar;

    @BindView(R.id.toolBar)
    protected Toolbar toolBar;

    @BindView(R.id.viewPager)
    protected ViewPager viewPager;

    @BindView(R.id.smartTabLayout)
    protected SmartTabLayout smartTabLayout;

    private Unbinder unbinder;

    /**
     * Static, so it holds no reference to the activity while the rescan runs off the main thread.
     */
    private static class RescanTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            MediaLibrary.getInstance().refresh();
            return null;
        }
    }

    /**
     * Below API 23 this always returns true. checkSelfPermission returns 0 (PERMISSION_GRANTED)
     * when granted, so any other value fails the check. RECORD_AUDIO is not part of either loop.
     */
    private boolean hasPermissions() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 23 && sdkInt < 30) {
            for (int index = 0; index < 2; index++) {
                if (checkSelfPermission(REQUIRED_PERMISSIONS[index]) != 0) {
                    return false;
                }
            }
        }
        if (sdkInt >= 30) {
            for (int index = 0; index < 1; index++) {
                if (checkSelfPermission(REQUIRED_PERMISSIONS_API30[index]) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Premium users get no InterstitialAd, so interstitialAd stays null unless a non-premium state
     * is seen here. Callers check for null before showing it.
     */
    private void initAds() {
        if (!this.isPremium) {
            InterstitialAd newInterstitialAd = new InterstitialAd(this);
            this.interstitialAd = newInterstitialAd;
            newInterstitialAd.setAdUnitId(AdConfig.getInterstitialAdUnitId());
            this.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    // Each close starts loading the next ad, so one is ready for the following
                    // navigation.
                    AudioPickerActivity.this.loadInterstitial();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    AudioPickerActivity.this.adLoadFailed = true;
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    AudioPickerActivity.this.adLoadFailed = false;
                }
            });
            loadInterstitial();
        }
    }

    /**
     * Tab indexes are fixed by the order added: 0 search, 1 tracks, 2 others, 3 albums, 4 files, 5
     * more. searchFor relies on index 0 being SearchFragment.
     */
    private void setupTabs() {
        setSupportActionBar(this.toolBar);
        setTitle(R.string.library);
        this.toolBar.setTitleTextColor(Color.WHITE);
        com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems.Creator creator = com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems.with(this);
        creator.add(R.string.search, SearchFragment.class);
        creator.add(R.string.tracks, TrackListFragment.class);
        creator.add(R.string.others, OtherTracksFragment.class);
        creator.add(R.string.albums, AlbumListFragment.class);
        creator.add(R.string.files, FileBrowserFragment.class);
        creator.add(R.string.more, MoreFragment.class);
        this.pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), creator.create());
        this.viewPager.setAdapter(this.pagerAdapter);
        // Opens on the tracks tab rather than search.
        this.viewPager.setCurrentItem(1);
        this.smartTabLayout.setViewPager(this.viewPager);
        // With six pages, a limit of 5 keeps every page alive whichever tab is current.
        // instantiateItem then hands back the existing fragment instead of a new one.
        this.viewPager.setOffscreenPageLimit(5);
    }

    private void setupPlaceholder() {
    }

    private void setupSearch() {
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Empty text, for example after clearing the box, runs no search and leaves the
                // current results as they are.
                if (TextUtils.isEmpty(query)) {
                    return false;
                }
                AudioPickerActivity.this.searchFor(query);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // The search field is collapsed before the query runs, so the title set by
                // searchFor is what remains visible.
                AudioPickerActivity.this.collapseSearch();
                if (TextUtils.isEmpty(query)) {
                    return false;
                }
                AudioPickerActivity.this.searchFor(query);
                return false;
            }
        });
        androidx.core.view.MenuItemCompat.setOnActionExpandListener(this.searchMenuItem, new androidx.core.view.MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Returning true lets the expand and collapse actually happen.
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                AudioPickerActivity.this.onSearchExpanded();
                return true;
            }
        });
    }

    private void setupListeners() {
        this.toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioPickerActivity.this.onBackPressed();
            }
        });
        this.viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    public void collapseSearch() {
        MenuItem menuItem = this.searchMenuItem;
        if (menuItem != null) {
            menuItem.collapseActionView();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        FragmentPagerItemAdapter adapter = this.pagerAdapter;
        // Every tab class must extend AudioPickerFragment, or this cast throws ClassCastException.
        if (adapter != null) {
            ((AudioPickerFragment) adapter.instantiateItem(this.viewPager, position)).refresh();
        }
    }

    public void loadInterstitial() {
        if (!this.isPremium) {
            // Cleared before each request, then set again by the listener if this load fails.
            this.adLoadFailed = false;
            Bundle bundle = new Bundle();
            // Request non-personalized ads
            bundle.putString("npa", "1");
            // The "npa" extra of "1" sent to AdMobAdapter is the request for non-personalized ads.
            this.interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build());
        }
    }

    // Sometimes shows an interstitial first and opens the section once it is closed.
    public void navigateWithAd(final int sectionId) {
        // The ad shows only if every check passes. The random draw succeeds with probability
        // interstitialLimit / 100; a limit of 25 gives about 1 chance in 4. The user must also be
        // non-premium, an ad must be loaded, and MediaFiles.isOverAdsGap must agree.
        if (Math.random() < AdConfig.interstitialLimit / 100.0F && !this.isPremium && this.interstitialAd != null && this.interstitialAd.isLoaded() && MediaFiles.isOverAdsGap(this)) {
            // Replaces the listener set in initAds. The new one still reloads on close and keeps
            // adLoadFailed up to date, and it opens the section only after the ad is dismissed.
            this.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    AudioPickerActivity.this.openSection(sectionId);
                    AudioPickerActivity.this.loadInterstitial();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    AudioPickerActivity.this.adLoadFailed = true;
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    AudioPickerActivity.this.adLoadFailed = false;
                }
            });
            this.interstitialAd.show();
            // Stores the time the ad was shown under lastAdsTimeKey.
            new PreferenceStore(this).putLong(PreferenceStore.lastAdsTimeKey, System.currentTimeMillis());
        } else {
            // When no ad is shown, a previously failed load is retried, but navigation does not
            // wait for it.
            if (this.adLoadFailed) {
                loadInterstitial();
            }
            openSection(sectionId);
        }
    }

    public void onSearchExpanded() {
        // Applies only on the search tab and only while the title holds a query, meaning it
        // differs from the library title.
        if (this.viewPager.getCurrentItem() == 0 && !getTitle().toString().equalsIgnoreCase(getString(R.string.library))) {
            // Runs 50 ms later, after this expand callback has returned, and puts the previous
            // query back into the search field.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AudioPickerActivity.this.refreshSearchHint();
                }
            }, 50);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentPagerItemAdapter adapter = this.pagerAdapter;
        // The adapter is set in setupTabs during onCreate. Once it exists, Back goes to the
        // current tab's handleBackPressed, and superBackPressed is the way to reach the default
        // behaviour.
        if (adapter == null) {
            superBackPressed();
        } else {
            ((AudioPickerFragment) adapter.instantiateItem(this.viewPager, this.viewPager.getCurrentItem())).handleBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        // Translucent status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_audio_picker);
        // Must come before setupTabs and setupListeners, which use the bound toolbar, view pager
        // and tab layout.
        this.unbinder = ButterKnife.bind(this);
        setupPlaceholder();
        new MainActivity.BackgroundSyncThread().start();
        setupTabs();
        // Read before initAds, which decides from it whether to create an ad.
        this.isPremium = MediaFiles.isPremium(this);
        initAds();
        setupListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.library_menu, menu);
        MenuItem findItem = menu.findItem(R.id.search);
        this.searchMenuItem = findItem;
        // searchView and searchMenuItem stay null until the menu is created. collapseSearch and
        // refreshSearchHint guard against that, and setupSearch must run after both are set.
        this.searchView = (SearchView) findItem.getActionView();
        setupSearch();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem != null && menuItem.getItemId() == R.id.action_rescan) {
            // Runs on the thread pool rather than AsyncTask's serial executor, so it is not queued
            // behind other tasks.
            new RescanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // requestCode and grantResults are ignored. The check is repeated with hasPermissions, so
        // any grant that completes the required set counts.
        if (hasPermissions()) {
            MediaLibrary.getInstance().refresh();
            new File(AppConstants.studioDirectory).mkdirs();
            new File(AppConstants.recordDirectory).mkdirs();
            // Recreating rebuilds the tabs so they load from the refreshed library.
            recreate();
            return;
        }
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(R.string.permission_request_all);
        builder.setTitle(R.string.grant_permission);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Opens the system app-details page for the package given in the URI, where the
                // user can grant permissions by hand.
                AudioPickerActivity.this.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:cc.milaren.voicechanger")));
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
                AudioPickerActivity.this.finish();
            }
        });
        Dialog dialog = builder.create();
        // The dialog cannot be dismissed by Back or an outside tap, so the user must pick settings
        // or cancel, and cancel finishes the activity.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean wasPremium = this.isPremium;
        boolean isPremium = MediaFiles.isPremium(this);
        this.isPremium = isPremium;
        // Only a change from premium to non-premium creates the ad here. Starting non-premium is
        // already handled in onCreate, and a change to premium needs nothing because
        // loadInterstitial checks isPremium.
        if (wasPremium && !isPremium) {
            initAds();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Asks for all three REQUIRED_PERMISSIONS with request code 1, and the answer arrives in
        // onRequestPermissionsResult.
        if (!hasPermissions() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(REQUIRED_PERMISSIONS, 1);
        }
    }

    private void openSection(int sectionId) {
        Intent intent;
        // Maps a section button id to its activity. Any other id returns without starting
        // anything, for example an id from a button this method does not know.
        if (sectionId == R.id.btn_artist) {
            intent = new Intent(this, ArtistsActivity.class);
        } else if (sectionId == R.id.btn_folder) {
            intent = new Intent(this, FoldersActivity.class);
        } else if (sectionId == R.id.btn_genres) {
            intent = new Intent(this, GenresActivity.class);
        } else if (sectionId == R.id.btn_playlist) {
            intent = new Intent(this, PlayListActivity.class);
        } else if (sectionId != R.id.btn_years) {
            return;
        } else {
            intent = new Intent(this, YearsActivity.class);
        }
        startActivity(intent);
    }

    public void playTrack(final Track track) {
        final Intent intent = new Intent(this, EffectPlayingActivity.class);
        intent.putExtra("track", track);
        // The same gate and listener swap as navigateWithAd. Here the effect player starts only
        // after the ad is closed.
        if (Math.random() < AdConfig.interstitialLimit / 100.0F && !this.isPremium && this.interstitialAd != null && this.interstitialAd.isLoaded() && MediaFiles.isOverAdsGap(this)) {
            this.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    AudioPickerActivity.this.startActivity(intent);
                    AudioPickerActivity.this.loadInterstitial();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    AudioPickerActivity.this.adLoadFailed = true;
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    AudioPickerActivity.this.adLoadFailed = false;
                }
            });
            this.interstitialAd.show();
            new PreferenceStore(this).putLong(PreferenceStore.lastAdsTimeKey, System.currentTimeMillis());
            return;
        }
        if (this.adLoadFailed) {
            loadInterstitial();
        }
        startActivity(intent);
    }

    public void refreshSearchHint() {
        SearchView searchView = this.searchView;
        // Does nothing before the menu has created searchView or while the title is null.
        if (!(searchView == null || getTitle() == null)) {
            searchView.setQuery(getTitle().toString(), false);
        }
    }

    public void resetTitle() {
        setTitle(R.string.library);
    }

    public void searchFor(String query) {
        // The query becomes the title, which onSearchExpanded later uses to tell a search result
        // from the library view.
        setTitle("" + query);
        this.viewPager.setCurrentItem(0);
        ((SearchFragment) this.pagerAdapter.instantiateItem(this.viewPager, 0)).performSearch(query);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void superBackPressed() {
        super.onBackPressed();
    }
}
