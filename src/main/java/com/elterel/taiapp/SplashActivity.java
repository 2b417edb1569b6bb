/*
 * Runs a fullscreen splash that loads the app's config and routes the user from it. onCreate sets
 * up the window and layout, decrypts and logs a fixed value, reads the signature hash and calls
 * startLoading. startLoading fetches the config only on a device that isEmulator rejects and whose
 * id passes the isValidLuhn check, otherwise it stops there. loadConfig fetches the config on a
 * pooled AsyncTask or shows a retry dialog when offline, and handleConfig then picks one outcome:
 * block, update, message, or opening MainActivity with the config.
 */
package com.elterel.taiapp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.elterel.taiapp.instances.AppSignature;
import com.elterel.taiapp.instances.AppUpdateInfo;
import com.elterel.taiapp.instances.Decryptor;
import com.elterel.taiapp.instances.Logger;
import com.elterel.taiapp.instances.NetworkChecker;
import com.elterel.taiapp.instances.ServerApi;
import com.elterel.taiapp.instances.TaskExecutor;
import com.elterel.taiapp.instances.ToastUtils;

import java.util.Arrays;

public class SplashActivity extends AppCompatActivity {
    /**
     * These lists are matched exactly against the Build field of the same kind in isEmulator; only
     * the fingerprint list is matched by prefix.
     */
    private static String[] emulatorProducts = new String[]{"sdk","google_sdk", "sdk_x86", "vbox86p", "windroye", "Droid4X"};
    private static String[] emulatorManufacturers = new String[]{"unknown", "Genymotion", "innotek GmbH", "Windroy"};
    private static String[] emulatorBrands = new String[]{"generic", "generic_x86", "Windroy"};
    private static String[] emulatorDevices = new String[]{"generic", "generic_x86", "vbox86p", "windroye", "Droid4X"};
    private static String[] emulatorModels = new String[]{"sdk", "google_sdk", "Android SDK built for x86", "VirtualBox", "Windroye"};
    private static String[] emulatorHardware = new String[]{"goldfish", "vbox86", "unknown", "windroye", "andy"};
    private static String[] emulatorFingerprints = new String[]{"generic/sdk/generic", "generic_x86/sdk_x86/generic_x86", "generic/google_sdk/generic",
                                                                "generic/vbox86p/vbox86p", "generic/MEmu", "Windroy/windroye", "Android/vbox86p", "andy/andy"};

    ProgressBar progressBar;
    /**
     * Set in onCreate before startLoading, so every config request carries it.
     */
    String signatureHash;
    private AlertDialog.Builder updateDialog;
    private AlertDialog.Builder messageDialog;
    private AlertDialog.Builder blockDialog;
    private AlertDialog.Builder networkDialog;

    /**
     * Picks exactly one outcome in priority order: block, then a newer version, then a server
     * message, and only when none applies does it open MainActivity and close the splash.
     */
    private void handleConfig(final AppUpdateInfo config) {
        // A block wins over any update; a null or empty server message falls back to the built-in
        // block text, and OK is the only way out since the dialog can't be cancelled.
        if (config.isBlock()) {
            //block
            blockDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.block_title))
                    .setMessage(isNonEmpty(config.getMessage()) ? config.getMessage() : getString(R.string.block_message))
                    .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setCancelable(false);
            blockDialog.show();
        } else if (config.getVersion() > ServerApi.getVersionCode(this)) {
            //update
            updateDialog = new AlertDialog.Builder(this).setMessage(getString(R.string.update_message)).setCancelable(false)
                    .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openStore(config.getPack());
                        }
                    })
                    .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            // Reached only when the server version is strictly greater than the installed version
            // code, e.g. 12 over 11; equal versions fall through to the message check. OK goes
            // through openStore, which always finishes, and Cancel finishes directly.
            updateDialog.show();
        } else if (isNonEmpty(config.getMessage())) {
            messageDialog = new AlertDialog.Builder(this).setMessage(config.getMessage())
                    .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The link is optional; without one OK just closes the dialog, and
                            // this branch never goes on to MainActivity.
                            if (isNonEmpty(config.getLink())) {
                                openUrl(config.getLink());
                            }
                        }
                    });
            messageDialog.show();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            // MainActivity must read the config under this exact arg_config key.
            intent.putExtra("arg_config", config.toBundle());
            startActivity(intent);
            // Finishing means the back button from MainActivity won't return to the splash.
            finish();
        }
    }

    /**
     * First tries the store's market URI. If no app handles it, the pack's page on the store's web
     * site is opened. finish runs in every case, including a null pack.
     */
    private void openStore(String pack) {
        if (pack != null) {
            Uri uri = Uri.parse("market://details?id=" + pack);
            Intent storeIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(storeIntent);
            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pack));
                startActivity(intent);
            }
        }
        finish();
    }

    /**
     * Must run after setContentView, because it looks up the progress bar that loadConfig shows
     * and hides.
     */
    private void startLoading() {
        progressBar = (ProgressBar) findViewById(R.id.loading);

        // Built once here and shown by loadConfig whenever it finds no network; Try again calls
        // loadConfig again, so the dialog can reappear on each offline retry, and Cancel closes
        // the splash.
        networkDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.no_network_connection_title))
                .setMessage(getString(R.string.no_network_connection_message))
                .setPositiveButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadConfig();
                    }
                })
                .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false);

        //process loading only on a real device with a valid device id
        if (!isEmulator() && isValidLuhn(ServerApi.getUdid(this))) {
            // When either check fails no request is made and no dialog appears, so the splash
            // simply stays up.
            loadConfig();
        }
    }

    /**
     * Null and "" count as empty; a string of spaces counts as non-empty.
     */
    final boolean isNonEmpty(String val) {
        return (val != null && val.length() > 0);
    }

    final void loadConfig() {
        if (NetworkChecker.isNetworkAvailable(this)) {
            TaskExecutor.executeOnPool(new AsyncTask<String, String, AppUpdateInfo>() {

                @Override
                protected AppUpdateInfo doInBackground(String... params) {
                    // Runs off the main thread; the config comes back parsed as an AppUpdateInfo,
                    // or null, which the post step treats as an error.
                    return ServerApi.fetchConfig(getApplicationContext(), signatureHash);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                protected void onPostExecute(AppUpdateInfo result) {
                    super.onPostExecute(result);
                    // Nothing is shown once the user has left the screen.
                    if (!isFinishing()) {
                        progressBar.setVisibility(View.GONE);
                        if (result != null) {
                            handleConfig(result);
                        } else {
                            // A null config only shows a toast; no retry is offered, so the splash
                            // stays up.
                            ToastUtils.showToast(getApplicationContext(), getString(R.string.error_get_content_unknown));
                        }
                    }
                }
            }, new String[0]);
        } else {
            // Hides the spinner in case a previous attempt left it showing, then offers the retry
            // dialog.
            progressBar.setVisibility(View.GONE);
            networkDialog.show();
        }
    }

    final void openUrl(String url) {
        // The URL goes straight to an ACTION_VIEW intent; startActivity throws
        // ActivityNotFoundException when no app handles it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Luhn check for a 15-digit id; any other length returns false. A non-digit character makes
     * Integer.parseInt throw NumberFormatException, which this method does not catch.
     */
    private boolean isValidLuhn(String udid) {
        int[] values = new int[15];
        boolean result = true;
        if (udid.length() == 15) {
            // Even positions 0 through 14 count as they are, and index 14 is the check digit.
            for (int i = 0; i < 15; i += 2) {
                values[i] = Integer.parseInt("" + udid.charAt(i));
            }

            for (int i = 1; i < 14; i += 2) {
                // Odd positions 1 through 13 are doubled and reduced to their digit sum, e.g. 7
                // becomes 14 and then 1 + 4 = 5.
                values[i] = Integer.parseInt("" + udid.charAt(i)) * 2;
                values[i] = digitSum("" + values[i]);
            }

            int sum = 0;
            for (int i = 0; i < 15; i++) {
                sum = sum + values[i];
            }

            // Example: for 490154203237518 the even positions sum to 30 and the reduced odd
            // positions (9,2,8,0,4,5,2) sum to 30; the total is 60, so the id is valid.
            result = sum % 10 == 0;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Adds the decimal digits of s, e.g. "14" gives 5; isValidLuhn passes only doubled digits, 0
     * to 18.
     */
    private int digitSum(String s) {
        int result = 0;
        for (int i = 0; i < s.length(); i++) {
            result = result + Integer.parseInt("" + s.charAt(i));
        }
        return result;
    }

    /**
     * A match on any single field marks the device as an emulator. A fingerprint matches on its
     * start, as real ones go on after these prefixes.
     */
    public boolean isEmulator() {
        for (String fingerprint : emulatorFingerprints) {
            // A prefix match returns at once, so the field lists below are checked only when no
            // fingerprint matches.
            if (Build.FINGERPRINT.startsWith(fingerprint)) return true;
        }
        // List.contains compares with equals, so these fields must match exactly, including case.
        return Arrays.asList(emulatorProducts).contains(Build.PRODUCT)
                || Arrays.asList(emulatorManufacturers).contains(Build.MANUFACTURER)
                || Arrays.asList(emulatorBrands).contains(Build.BRAND)
                || Arrays.asList(emulatorDevices).contains(Build.DEVICE)
                || Arrays.asList(emulatorModels).contains(Build.MODEL)
                || Arrays.asList(emulatorHardware).contains(Build.HARDWARE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the splash layout is drawn fullscreen from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // Any exception from decrypting or logging is swallowed, so startup always goes on to the
        // hash and startLoading.
        try {
            String key = new Decryptor().decrypt(this.getPackageName(), "D6fkp9vdupoSYtlt8gvKtwTsOYyCGVnPL6xf09K7LxJtBK+419lQ8iIl/MyZdB33");
            Logger.logDebug(key);
        } catch (Exception e) { }

        // Read before startLoading, since loadConfig may send it right away.
        signatureHash = AppSignature.getSignatureHash(this);
        startLoading();
    }
}
