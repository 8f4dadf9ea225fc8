/*
 * Builds, once per process, a map of string parameters describing the device and app: platform,
 * app name, device ids, network type, screen width, OS and SDK versions, model, app version and
 * channel. The constructor collects these from DeviceInfo, ScreenTools, MGInfo, ApkChannel and
 * StorageHelper, and migrates a legacy UUID into the did2 store before reading or creating _did2.
 * getParams returns the same map object every time and, on its first two calls, re-reads _did when
 * it is empty or a placeholder. Only the appName passed on the first getInstance call is used.
 */
package com.ixronex.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.brivazo.hotpatch.BreakPreverified;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class DeviceParams {

  /**
   * Filled in the constructor and returned as-is by getParams, so a change made by one caller is
   * seen by every later caller.
   */
  private final Map<String, String> params;

  private static final String DEVICE_ID_KEY = "__key_device_id__";
  private static final String UUID_KEY = "key_uuid";
  private static final String DID2_KEY = "did2";

  /**
   * Resolved from external storage at class initialisation; read and deleted only by
   * migrateUuidFile.
   */
  private static final String UUID_FILE_PATH = Environment
      .getExternalStorageDirectory().getAbsolutePath() + "/brivazo/uuid";

  /**
   * Counts _did retries in getParams; once it reaches 2 the stored value is returned without
   * further lookups.
   */
  private int failedCount;

  private static DeviceParams instance = null;

  @Deprecated
  public static DeviceParams getInstanceWithContext(Context ctx, String appName) {
    return getInstance(appName);
  }

  /**
   * Double-checked lock around creation; the first caller's appName is baked in and any different
   * appName passed later is ignored.
   */
  public static DeviceParams getInstance(String appName) {
    if (instance == null) {
      synchronized (DeviceParams.class) {
        if (instance == null) {
          instance = new DeviceParams(appName);
        }
      }
    }
    return instance;
  }

  private DeviceParams(String appName) {
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> c = BreakPreverified.class;
      } catch (Throwable e1) {
      }
    }
    this.failedCount = 0;
    Application application = ApplicationHolder.getInstance().getApplication();

    ScreenTools screentools = ScreenTools.getInstanceWithContext(application);
    String newdid = "";
    String swidth = String.valueOf(screentools.getScreenWidth());

    // 1 means not on Wi-Fi or unknown, 2 means Wi-Fi; _saveMode below is derived from it, giving 0
    // on Wi-Fi and 1 otherwise.
    String netStatus = "1";
    if (DeviceInfo.isWifi(application)) {
      netStatus = "2";
    }

    String did = getDeviceId();

    // A failure here leaves _newdid as an empty string instead of aborting construction.
    try{
      newdid = MGInfo.getDeviceId(application);
    } catch (Exception e){
      // ignore it so far
    }

    // Makes the name available through DeviceInfo.getAppName, which substitutes its fallback for a
    // null name, whereas _app stores an empty string.
    DeviceInfo.setAppName(appName);
    String channel = ApkChannel.getChannel();

    this.params = new HashMap<String, String>();

    this.params.put("_atype", "android");
    this.params.put("_app", appName == null ? "" : appName);
    this.params.put("_did", did);
    this.params.put("_newdid", newdid);
    this.params.put("_network", netStatus);
    String fsSource = MGInfo.getFirstSource();
    this.params.put("_fs", fsSource);
    this.params.put("_swidth", swidth);
    this.params.put("_saveMode", netStatus.equals("2") ? "0" : "1");

    this.params.put("_sdklevel", String.valueOf(Build.VERSION.SDK_INT));
    this.params.put("_msys", DeviceInfo.systemVersion);

    this.params.put("minfo", DeviceInfo.model);

    String version = MGInfo.getVersionName();
    // _av holds the normalised form of the version name and _version the raw one.
    this.params.put("_av", MGInfo.normalizeVersion(version));
    this.params.put("_version", version);
    this.params.put("_channel", channel);

    // Move a legacy UUID from preference or file into the did2 storage
    migrateUuidFile();

    // Read after the migration so a legacy UUID moved into did2 is picked up; only when nothing is
    // stored is a new random UUID created and saved through StorageHelper.
    String did2 = StorageHelper.getValue(DID2_KEY);
    if (TextUtils.isEmpty(did2)) {
      did2 = generateUuid();
      StorageHelper.setValue(DID2_KEY, did2);
    }
    this.params.put("_did2", did2);

    String cpsSource = MGInfo.getCpsChannel();
    // Added only when non-empty, so callers may find no _cpsSource key at all.
    if(!TextUtils.isEmpty(cpsSource)){
      this.params.put("_cpsSource",cpsSource);
    }
  }

  /**
   * Returns the id cached under DEVICE_ID_KEY in app_preference; if none, asks MGInfo for the
   * legacy id and caches it only when non-empty. Exceptions are swallowed, and an empty result
   * becomes the placeholder default that getParams treats as missing.
   */
  private String getDeviceId() {
    Context ctx = ApplicationHolder.getInstance().getApplication();
    SharedPreferences pref = ctx.getSharedPreferences("app_preference",
        Context.MODE_PRIVATE);
    String id = pref.getString(DEVICE_ID_KEY, "");
    if (TextUtils.isEmpty(id)) {
      try {
        id = MGInfo.getLegacyDeviceIdWithContext(ctx);
        if (!TextUtils.isEmpty(id)) {
          // commit writes synchronously, so the id is saved before this method returns.
          pref.edit().putString(DEVICE_ID_KEY, id).commit();
        }
      } catch (Exception e) {
      }
    }
    return TextUtils.isEmpty(id) ? "default" : id;
  }

  @Deprecated
  public Map<String,String> getParamsWithContext(Context ctx) {
    return getParams();
  }

  public Map<String, String> getParams() {
    // Retry fetching a missing or placeholder "_did" at most twice
    String did = params.get("_did");
    // Example: the constructor stored default; the first and second getParams calls each re-run
    // getDeviceId, and from the third call on the stored value is returned unchanged even if still
    // default. The second literal placeholder is handled the same way.
    if(this.failedCount < 2 && (TextUtils.isEmpty(did) || "default".equals(did) || "mgj_2012".equals(did))){
      this.failedCount++;
      did = this.getDeviceId();
      this.params.put("_did", did);
    }
    return this.params;
  }

  private String generateUuid(){
    return UUID.randomUUID().toString();
  }

  /**
   * Prefers the preference UUID over the file UUID; when either is non-empty it overwrites did2,
   * then removes the preference key and deletes the file, so the migration happens once. When both
   * are empty nothing is touched.
   */
  private void migrateUuidFile() {
    Context ctx = ApplicationHolder.getInstance().getApplication();

    // UUID on preference
    SharedPreferences pref = ctx.getSharedPreferences("uuid", Context.MODE_PRIVATE);
    String preferenceUuid = pref.getString(UUID_KEY, "");

    // UUID on File
    BufferedReader br = null;
    String fileUuid = "";
    File uuidFile = new File(UUID_FILE_PATH);
    // An empty file is skipped; lines are concatenated without separators, so line breaks are
    // dropped from the stored value.
    if (uuidFile.exists() && uuidFile.length() != 0) {
      try {
        br = new BufferedReader(new InputStreamReader(new FileInputStream(uuidFile), "utf-8"));
        String line = null;
        while ((line = br.readLine()) != null) {
          fileUuid += line;
        }
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        // Closing in finally releases the stream even when reading fails; a partial read keeps the
        // lines already appended.
        if (br != null) {
          try {
            br.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }

    if (!TextUtils.isEmpty(preferenceUuid) || !TextUtils.isEmpty(fileUuid)) {
      StorageHelper.setValue(DID2_KEY, !TextUtils.isEmpty(preferenceUuid) ? preferenceUuid : fileUuid);
      pref.edit().remove(UUID_KEY).commit();
      // The file is deleted even when the preference value was used, so neither legacy copy
      // remains.
      uuidFile.delete();
    }
  }
}
