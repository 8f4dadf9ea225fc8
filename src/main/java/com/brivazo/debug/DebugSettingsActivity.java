/*
 * A debug settings screen built on PreferenceActivity for the app's embedded web engine. On
 * phones, and on devices older than Honeycomb, it inflates pref_general straight into the
 * activity, binds the text summaries and then wires click and change handlers in initUI. On
 * extra-large tablets it shows headers and GeneralPreferenceFragment instead, and none of the
 * initUI handlers are attached. The checkboxes mirror keys of the ThousandSunnyConfig singleton
 * and write changes back through ThousandSunnyConfigParser. The reset menu action clears the
 * default SharedPreferences and rebuilds the screen.
 */
package com.brivazo.debug;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.brivazo.hdp.plugins.mitengine.thousandSunny.ThousandSunnyConfig;
import com.brivazo.xteam.runtimelibmanager.ThousandSunnyConfigParser;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.xwalk.core.XWalkPreferences;

public class DebugSettingsActivity extends PreferenceActivity {
    /**
     * Determines whether to always show the simplified settings UI, where settings are presented in a single list. When false, settings are shown
     * as a master/detail two-pane view on tablets. When true, a single pane is shown on tablets.
     */
    private static final boolean ALWAYS_SIMPLE_PREFS = false;

    /**
     * Runs after the base class has created its list. initUI only finds preferences on the
     * activity's own screen, which setupSimplePreferencesScreen fills only in simple mode, so it
     * is guarded by the same check.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setContentView(com.brivazo.webapp.R.layout.debug_preference);
        setupSimplePreferencesScreen();
        if (isSimplePreferences(this)) {
            initUI();
        }
    }

    /**
     * Every findPreference result is used without a null check, so each key must exist in
     * pref_general. Runs again from resetUI on a freshly inflated screen, so listeners are
     * attached to new Preference objects each time.
     */
    protected void initUI() {
        Preference useDebugPref = findPreference("use_debug");
        useDebugPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    // A failure in the engine setting is only printed, so the system WebView
                    // toggle below still runs.
                    XWalkPreferences.setValue("remote-debugging", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // WebView.setWebContentsDebuggingEnabled first appears in API 19, hence the gate.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    enableRemoteDebugging();
                }
                Toast.makeText(DebugSettingsActivity.this, getString(com.brivazo.webapp.R.string.pref_summary_use_debug), Toast.LENGTH_SHORT).show();

                return true;
            }
        });
        final EditTextPreference enabledProxyUrlRawPref = (EditTextPreference) findPreference("enable_proxy_url_raw");
        String enableProxyUrlRawValue = getString(com.brivazo.webapp.R.string.pref_default_enable_proxy_url_raw);
        // The default contains the placeholder @packageName. For example, a default of
        // x/@packageName/y in package a.b becomes x/a.b/y.
        enableProxyUrlRawValue = enableProxyUrlRawValue.replace("@packageName", getPackageName());
        enabledProxyUrlRawPref.setDefaultValue(enableProxyUrlRawValue);
        // The stored text is replaced only while it still equals the unexpanded default. Any other
        // text the user typed is kept. This runs after the summary binding in
        // setupSimplePreferencesScreen, so it overrides the summary shown there.
        if (getString(com.brivazo.webapp.R.string.pref_default_enable_proxy_url_raw).equals(enabledProxyUrlRawPref.getText())) {
            enabledProxyUrlRawPref.setSummary(enableProxyUrlRawValue);
            enabledProxyUrlRawPref.setText(enableProxyUrlRawValue);
        }

        final EditTextPreference virtualHostRawPref = (EditTextPreference) findPreference("virtual_host_raw");
        String virtualHostRawValue = getString(com.brivazo.webapp.R.string.pref_default_virtual_host_raw);
        // The same placeholder expansion and overwrite rule as the proxy field above.
        virtualHostRawValue = virtualHostRawValue.replace("@packageName", getPackageName());
        virtualHostRawPref.setDefaultValue(virtualHostRawValue);
        if (getString(com.brivazo.webapp.R.string.pref_default_virtual_host_raw).equals(virtualHostRawPref.getText())) {
            virtualHostRawPref.setSummary(virtualHostRawValue);
            virtualHostRawPref.setText(virtualHostRawValue);
        }
        Preference clearCookiePref = findPreference("clear_cookie");
        clearCookiePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // A CookieSyncManager instance is created before CookieManager is used, which
                // older WebView versions require.
                CookieSyncManager.createInstance(getApplicationContext());
                CookieManager cookieManager =CookieManager.getInstance();
                cookieManager.removeAllCookie();
                Toast.makeText(DebugSettingsActivity.this, getString(com.brivazo.webapp.R.string.pref_summary_clear_cookie), Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        Preference h5DemoPref = findPreference("h5_demo");
        h5DemoPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Toast.makeText(DebugSettingsActivity.this, getString(com.brivazo.webapp.R.string.pref_summary_h5_demo), Toast.LENGTH_SHORT).show();
                goToH5DemoPage();
                return true;
            }
        });
        // The checkbox is always set from the config's "enable" key, overriding whatever the
        // preference had stored.
        CheckBoxPreference usePref = (CheckBoxPreference) findPreference("use_xwalk");
        final ThousandSunnyConfig thousandSunnyConfig = ThousandSunnyConfig.getInstance(this);
        if (thousandSunnyConfig.getBoolean("enable")) {
            usePref.setChecked(true);
        } else {
            usePref.setChecked(false);
        }
        // The value is written only when the config file exists. Returning true still lets the
        // checkbox change, so the box can differ from the config until the next initUI re-reads
        // it.
        usePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (thousandSunnyConfig.fileIsExists()) {
                    ThousandSunnyConfigParser libManager = ThousandSunnyConfigParser.getInstance(DebugSettingsActivity.this);
                    // newValue is the Boolean state the checkbox is switching to.
                    libManager.put("enable", newValue);
                }
                return true;
            }
        });
        CheckBoxPreference useVirtualHostPref = (CheckBoxPreference) findPreference("use_virtual_host");
        // Same pattern as above for the "useVirtualHost" key.
        if (thousandSunnyConfig.getBoolean("useVirtualHost")) {
            useVirtualHostPref.setChecked(true);
        } else {
            useVirtualHostPref.setChecked(false);
        }
        useVirtualHostPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (thousandSunnyConfig.fileIsExists()) {
                    ThousandSunnyConfigParser libManager = ThousandSunnyConfigParser.getInstance(DebugSettingsActivity.this);
                    libManager.put("useVirtualHost", newValue);
                }
                return true;
            }
        });
        CheckBoxPreference useBaseCachePref = (CheckBoxPreference) findPreference("use_base_cache");

        // Same pattern for the "useBaseCache" key.
        if (thousandSunnyConfig.getBoolean("useBaseCache")) {
            useBaseCachePref.setChecked(true);
        } else {
            useBaseCachePref.setChecked(false);
        }
        useBaseCachePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (thousandSunnyConfig.fileIsExists()) {
                    ThousandSunnyConfigParser libManager = ThousandSunnyConfigParser.getInstance(DebugSettingsActivity.this);
                    libManager.put("useBaseCache", newValue);
                }
                return true;
            }
        });
        CheckBoxPreference useCachePref = (CheckBoxPreference) findPreference("use_cache");
        // Same pattern for the "useCache" key.
        boolean enableCache = thousandSunnyConfig.getBoolean("useCache");
        if (enableCache) {
            useCachePref.setChecked(true);
        } else {
            useCachePref.setChecked(false);
        }
        useCachePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (thousandSunnyConfig.fileIsExists()) {
                    ThousandSunnyConfigParser libManager = ThousandSunnyConfigParser.getInstance(DebugSettingsActivity.this);
                    libManager.put("useCache", newValue);
                }
                return true;
            }
        });


        Preference usexWalkForce = findPreference("use_xwalk_force");
        usexWalkForce.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Unlike the checkbox handlers, this writes without checking fileIsExists. It does
                // not refresh the use_xwalk checkbox, which only picks up the new value when
                // initUI runs again.
                ThousandSunnyConfigParser libManager = ThousandSunnyConfigParser.getInstance(DebugSettingsActivity.this.getApplicationContext());
                libManager.put("enable", true);
                libManager.put("disabledAsCrash", false);
                Toast.makeText(DebugSettingsActivity.this, getString(com.brivazo.webapp.R.string.pref_title_use_xwalk_force), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        Preference clearXwalkZip = findPreference("clear_xwalk_zip");
        clearXwalkZip.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Context context = DebugSettingsActivity.this.getApplicationContext();
                // getDir creates the directory if it is missing. The delete result is ignored, so
                // the toast shows even when there was no file to remove.
                File tempDir = context.getDir("download_temp", Context.MODE_PRIVATE);
                File xwalkZip = new File(tempDir, "libxwalkcore.so" + ".lzma");
                xwalkZip.delete();
                Toast.makeText(DebugSettingsActivity.this, getString(com.brivazo.webapp.R.string.pref_title_clear_xwalk_zip), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        Preference clearXwalkSo = findPreference("clear_xwalk_so");
        clearXwalkSo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Context context = DebugSettingsActivity.this.getApplicationContext();
                // The same ignored-result delete, here for the unpacked library in the xwalkcore
                // directory.
                File fileDir = context.getDir("xwalkcore", Context.MODE_PRIVATE);
                File xwalkSo = new File(fileDir, "libxwalkcore.so");
                xwalkSo.delete();
                Toast.makeText(DebugSettingsActivity.this, getString(com.brivazo.webapp.R.string.pref_title_clear_xwalk_so), Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        Preference clearXwalkConfig = findPreference("clear_xwalk_config");
        clearXwalkConfig.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Context context = DebugSettingsActivity.this.getApplicationContext();
                String filename = "ThousandSunnyConfig.json";
                // Path is the app's files directory plus ThousandSunnyConfig.json.
                // The delete result is ignored.
                String jsonPath = new File(context.getFilesDir(), filename).getPath();
                File xwalkConfig = new File(jsonPath);
                xwalkConfig.delete();
                Toast.makeText(DebugSettingsActivity.this, getString(com.brivazo.webapp.R.string.pref_title_clear_xwalk_config), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        Preference uploadXwalkCrashLog = findPreference("upload_xwalk_crash_log");
        uploadXwalkCrashLog.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Only consumes the click and does nothing else.
                return true;
            }
        });

        Preference xwalkConfig = findPreference("xwalk_config");
        xwalkConfig.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // A null JSON object shows a short toast. Otherwise a dialog shows the config file
                // name and the whole JSON as one string.
                JSONObject data = thousandSunnyConfig.getData();
                if (null == data) {
                    Toast.makeText(DebugSettingsActivity.this, "数据为空", Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog dialog = new AlertDialog.Builder(DebugSettingsActivity.this)
                            .setTitle(thousandSunnyConfig.getThousandSunnyConfigFileName())
                            .setMessage(data.toString()).show();
                }
                return true;
            }
        });

        Preference scanDistAmrFilesPref = findPreference("scan_dist_amr_files");
        scanDistAmrFilesPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Opens ShowAmrFiles with an explicit intent.
                Intent intent = new Intent();
                intent.setClass(DebugSettingsActivity.this, ShowAmrFiles.class);
                DebugSettingsActivity.this.startActivity(intent);
                return true;
            }
        });

    }

    public void goToH5DemoPage() {
        Intent intent = new Intent("android.intent.action.DEVELOP_MG");
        intent.putExtra("url", "file:///android_asset/www/index.html");
        intent.setData(Uri.parse("dev://dev?url=file:///android_asset/www/index.html"));
        startActivity(intent);
    }

    /**
     * Shows the simplified settings UI if the device configuration dictates that a simplified, single-pane UI should
     * be shown.
     */
    private void setupSimplePreferencesScreen() {
        // In two-pane mode the content comes from headers and the fragment, so nothing is added
        // here.
        if (!isSimplePreferences(this)) {
            return;
        }

        // In the simplified UI, fragments are not used at all and we instead
        // use the older PreferenceActivity APIs.

        // Add 'general' preferences.
        addPreferencesFromResource(com.brivazo.webapp.R.xml.pref_general);

        // Bind the summaries of EditText/List/Dialog/Ringtone preferences
        // to their values. When their values change, their summaries are
        // updated to reflect the new value.
        bindPreferenceSummaryToValue(findPreference("enable_proxy_url"));
        // The listener reads the current value with getString, so only string-valued preferences
        // such as these text fields may be bound.
        bindPreferenceSummaryToValue(findPreference("enable_proxy_url_raw"));
        bindPreferenceSummaryToValue(findPreference("virtual_host"));
        bindPreferenceSummaryToValue(findPreference("virtual_host_raw"));
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void enableRemoteDebugging() {
        try {
            WebView.setWebContentsDebuggingEnabled(true);
        } catch (Exception e) {
            Log.d("AndroidWebView", "You have one job! To turn on Remote Web Debugging! YOU HAVE FAILED! ");
            e.printStackTrace();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onIsMultiPane() {
        // True only on extra-large screens when simple mode is off. Because ALWAYS_SIMPLE_PREFS is
        // false, this means an extra-large device on Honeycomb or later.
        return isXLargeTablet(this) && !isSimplePreferences(this);
    }

    /**
     * Helper method to determine if the device has an extra-large screen. For example, 10" tablets are extra-large.
     */
    private static boolean isXLargeTablet(Context context) {
        // Masks out the size bits of screenLayout and compares them. Both XLARGE and any larger
        // size class count as extra-large.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Determines whether the simplified settings UI should be shown. This is true if we are
     * <p>
     * running an Android version before Honeycomb
     * </p>
     * <p>
     * or not running on a device with an extra-large screen.
     * </p>
     */
    private static boolean isSimplePreferences(Context context) {
        // For example, a phone on API 21 is not extra-large, so this gives true. A 10-inch tablet
        // on API 21 gives false.
        return ALWAYS_SIMPLE_PREFS || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || !isXLargeTablet(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @TargetApi(11)
    public void onBuildHeaders(List<Header> target) {
        // In simple mode the header list stays empty, so the activity shows its own preference
        // list instead.
        if (!isSimplePreferences(this)) {
            loadHeadersFromResource(com.brivazo.webapp.R.xml.pref_headers, target);
        }
    }

    /**
     * A preference value change listener that updates the preference's summary to reflect its new value.
     */
    private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            // value must not be null. bindPreferenceSummaryToValue passes "" as the fallback, so
            // the initial call never passes null.
            String stringValue = value.toString();

            if (preference instanceof ListPreference) {
                // For list preferences, look up the correct display value in
                // the preference's 'entries' list.
                ListPreference listPreference = (ListPreference) preference;
                // An unknown value gives -1, which clears the summary below.
                int index = listPreference.findIndexOfValue(stringValue);

                // Set the summary to reflect the new value.
                preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);

            } else if (preference instanceof RingtonePreference) {
                // For ringtone preferences, look up the correct display value
                // using RingtoneManager. Empty values leave the summary unchanged.
                if (!TextUtils.isEmpty(stringValue)) {
                    Ringtone ringtone = RingtoneManager.getRingtone(preference.getContext(), Uri.parse(stringValue));

                    if (ringtone == null) {
                        // Clear the summary if there was a lookup error.
                        preference.setSummary(null);
                    } else {
                        // Set the summary to reflect the new ringtone display
                        // name.
                        String name = ringtone.getTitle(preference.getContext());
                        preference.setSummary(name);
                    }
                }

            } else {
                // For all other preferences, set the summary to the value's
                // simple string representation.
                preference.setSummary(stringValue);
            }
            // Returning true lets the new value be saved.
            return true;
        }
    };

    /**
     * Binds a preference's summary to its value. More specifically, when the preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also immediately updated upon calling this method. The exact display
     * format is dependent on the type of preference.
     * 
     * @see #sBindPreferenceSummaryToValueListener
     */
    private static void bindPreferenceSummaryToValue(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

        // Trigger the listener immediately with the preference's
        // current value.
        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(
                preference.getKey(), ""));
    }

    /**
     * This fragment shows general preferences only. It is used when the activity is showing a two-pane settings UI.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class GeneralPreferenceFragment extends PreferenceFragment {
        /**
         * Inflates the same pref_general as simple mode but binds only the two proxy summaries.
         * The click and change handlers from initUI are not attached in this pane.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(com.brivazo.webapp.R.xml.pref_general);

            // Bind the summaries of EditText/List/Dialog/Ringtone preferences
            // to their values. When their values change, their summaries are
            // updated to reflect the new value.
            bindPreferenceSummaryToValue(findPreference("enable_proxy_url"));
            bindPreferenceSummaryToValue(findPreference("enable_proxy_url_raw"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // The debug_settings menu supplies the action_reset item handled below.
        inflater.inflate(com.brivazo.webapp.R.menu.debug_settings, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        boolean ret = true;
        // Reset is consumed here with true. Any other item goes to the base class.
        if (id == com.brivazo.webapp.R.id.action_reset) {
            reset();
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * Clears every key in the app's default SharedPreferences file, not only this screen's keys.
     * The config file is untouched, so the checkboxes re-read their old values.
     */
    protected void reset() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        // commit writes synchronously, so resetUI reads the cleared values.
        editor.commit();
        resetUI();
    }

    protected void resetUI() {
        // The screen is emptied first so that re-inflating pref_general does not duplicate
        // entries. initUI then re-wires the new preferences.
        getPreferenceScreen().removeAll();
        setupSimplePreferencesScreen();
        initUI();
    }
}
