/*
 * Hosts the app's main screen, made up of a navigation drawer, a content area and the
 * push-messaging setup. onCreate registers a receiver for the app's internal message broadcast,
 * makes sure the device is registered with GCM, and syncs settings. It then calls setupDrawer,
 * which reads the startup configuration from the "arg_config" intent extra. On a first run a login
 * fragment is shown, and the profile it reports leads to a referral fragment. On later runs the
 * user's info is loaded in the background, stored in shared preferences, and shown in MainFragment
 * under the "ContentFragment" tag. The drawer stays locked closed until one of those paths
 * completes, and rewards, activity results and menu selections are routed to that tagged fragment.
 */
package com.elterel.taiapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gcm.GCMRegistrar;
import com.elterel.taiapp.fragments.DailyLoginDialog;
import com.elterel.taiapp.fragments.LoginFragment;
import com.elterel.taiapp.fragments.MainFragment;
import com.elterel.taiapp.fragments.NavigationFragment;
import com.elterel.taiapp.fragments.NavigationListener;
import com.elterel.taiapp.fragments.ProfileListener;
import com.elterel.taiapp.fragments.ReferralCallback;
import com.elterel.taiapp.fragments.ReferralFragment;
import com.elterel.taiapp.fragments.RewardListener;
import com.elterel.taiapp.instances.AppSignature;
import com.elterel.taiapp.instances.AppUpdateInfo;
import com.elterel.taiapp.instances.ServerApi;
import com.elterel.taiapp.instances.SettingsSync;
import com.elterel.taiapp.instances.TaskExecutor;
import com.elterel.taiapp.instances.ToastUtils;
import com.elterel.taiapp.instances.UserInfo;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;

public class MainActivity extends AppCompatActivity implements RewardListener, ProfileListener {

    private ActionBarDrawerToggle drawerToggle;
    private Toolbar toolbar;
    DrawerLayout drawerLayout;
    NavigationFragment navigationFragment;
    private String registrationId;
    String signatureHash;
    private SimpleFacebook facebook;
    private AppUpdateInfo updateInfo;

    /**
     * The receiver is registered in onCreate and unregistered in onDestroy. On each broadcast it
     * takes the application's wake lock, which turns the screen on, and releases it right away.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainApplication application = (MainApplication) getApplication();
            intent.getExtras().getString("message");
            application.acquireWakeLock(getApplicationContext());
            application.releaseWakeLock();
        }
    };

    private void setupDrawer() {
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        // Each time the drawer opens, the navigation fragment's header is refreshed.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (navigationFragment != null) {
                    navigationFragment.refreshHeader();
                }
            }
        };

        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerToggle.syncState();
        drawerLayout.setDrawerListener(drawerToggle);

        // The drawer is locked closed here and is unlocked only after user info loads or the
        // referral flow completes.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        navigationFragment = new NavigationFragment();
        navigationFragment.setNavigationListener(new NavigationListener() {
            @Override
            public void onItemSelected() {
                drawerLayout.closeDrawers();
            }

            @Override
            public void onDailyLoginSelected() {
                // The dialog reports rewards back to this activity, which adds them to the content
                // fragment in onRewardClaimed.
                DailyLoginDialog dailyLoginDialog = DailyLoginDialog.newInstance(signatureHash);
                dailyLoginDialog.setRewardListener(MainActivity.this);
                dailyLoginDialog.show(getSupportFragmentManager(), "DailyLoginFragment");
            }
        });

        getSupportFragmentManager().beginTransaction().replace(R.id.navigation_drawer, navigationFragment).commit();

        // A null config from fromBundle ends the activity. Otherwise the config is also kept in
        // the field, because onProfileLoaded later reads its coin value.
        Bundle bundle = getIntent().getBundleExtra("arg_config");
        AppUpdateInfo updateInfo = AppUpdateInfo.fromBundle(bundle);
        if (updateInfo != null) {
            this.updateInfo = updateInfo;
            handleConfig(updateInfo);
        } else {
            finish();
        }
    }

    private void handleConfig(AppUpdateInfo updateInfo) {
        // isFirst chooses between the login flow and loading the existing user's info.
        if (updateInfo.isFirst()) {
            LoginFragment loginFragment = LoginFragment.newInstance();
            loginFragment.setProfileListener(this);
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, 0, 0, R.anim.slide_out_left).replace(R.id.content, loginFragment).commit();
        } else {
            // The anonymous AsyncTask runs on TaskExecutor's pool. doInBackground delegates to
            // fetchUserInfo, and onPostExecute casts the result and passes it to onUserInfoLoaded.
            // This keeps the server call off the main thread while the fragment and drawer work
            // runs on it.
            TaskExecutor.executeOnPool(new AsyncTask() {

                protected UserInfo fetchUserInfo(Object... objects) {
                    // checkReferral is called with four nulls, and a null return leads to the
                    // error toast below.
                    return ServerApi.checkReferral(getApplicationContext(), null, null, null, null);
                }

                protected void onUserInfoLoaded(UserInfo userInfo) {
                    super.onPostExecute(userInfo);
                    Context context = getApplicationContext();
                    if (context != null) {
                        if (userInfo != null) {
                            // Save data
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                                    .putString("com.elterel.taiapp.instances.REF", userInfo.getRef())
                                    .putString("com.elterel.taiapp.instances.NAME", userInfo.getName())
                                    .putString("com.elterel.taiapp.instances.AVATAR", userInfo.getAvatar())
                                    .putString("com.elterel.taiapp.instances.FB_ID", userInfo.getFbId())
                                    .putInt("com.elterel.taiapp.instances.REF_NUMBER", userInfo.getRefCount()).commit();

                            // Show content fragment; the user may have left the screen meanwhile
                            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, 0, 0, R.anim.slide_out_left).replace(R.id.content, MainFragment.newInstance(userInfo, signatureHash), "ContentFragment").commitAllowingStateLoss();

                            // Unlock drawer
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        } else {
                            ToastUtils.showToast(getApplicationContext(), getString(R.string.error_get_content_unknown));
                        }
                    }
                }

                @Override
                protected Object doInBackground(Object[] params) {
                    return fetchUserInfo(params);
                }

                @Override
                protected void onPostExecute(Object o) {
                    onUserInfoLoaded((UserInfo) o);
                }
            });
        }
    }

    @Override
    public void onRewardClaimed(int reward) {
        // The coins are added only when the content fragment exists; nothing happens otherwise.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("ContentFragment");
        if (fragment != null) {
            ((MainFragment)fragment).addCoins(reward);
        }
    }

    @Override
    public void onProfileLoaded(Profile profile) {
        // This relies on setupDrawer having stored a non-null config. The referral screen gets the
        // config's coin value, the signature hash, and the Facebook profile's id and name.
        ReferralFragment referralFragment = ReferralFragment.newInstance(updateInfo.getCoin(), signatureHash, profile.getId(), profile.getName());
        referralFragment.setListener(new ReferralCallback() {
            @Override
            public void onCompleted() {
                // On the first-run path, completing the referral is the point where the drawer is
                // unlocked.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        });

        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, 0, 0, R.anim.slide_out_left).replace(R.id.content, referralFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go first to the Facebook helper and then to the content fragment when it is
        // present.
        facebook.onActivityResult(requestCode, resultCode, data);

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("ContentFragment");
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        facebook = SimpleFacebook.getInstance(this);

        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);

        registerReceiver(messageReceiver, new IntentFilter("com.elterel.taiapp.DISPLAY_MESSAGE"));
        registrationId = GCMRegistrar.getRegistrationId(this);
        // With no stored registration id the device is registered, and
        // GCMIntentService.onRegistered later reports the new id. With a stored id, that id is
        // sent to the server again on a background thread.
        if (registrationId.equals("")) {
            GCMRegistrar.register(this, new String[]{});
        } else {
            TaskExecutor.executeOnPool(new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    ((MainApplication)getApplication()).onGcmRegistered(getApplicationContext());
                    return null;
                }
            });
        }

        SettingsSync.sync(getApplicationContext(), "");

        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar is hidden, although the drawer toggle is still tied to the toolbar.
        getSupportActionBar().hide();

        // The hash is set before setupDrawer, because the fragments and dialog created from there
        // read it.
        signatureHash = AppSignature.getSignatureHash(this);

        setupDrawer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Exceptions from either call are ignored, so super.onDestroy always runs.
        try {
            unregisterReceiver(messageReceiver);
            GCMRegistrar.onDestroy(this);
        } catch (Exception ex) {

        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("ContentFragment");
        if (fragment != null) {
            // The fragment's own return value is ignored: the item counts as handled whenever the
            // content fragment exists.
            fragment.onOptionsItemSelected(item);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh instance is fetched on every resume, replacing the one from onCreate.
        facebook = SimpleFacebook.getInstance(this);
    }
}
