/*
 * Persists configuration groups in SharedPreferences files named houston_<group key>_<app version
 * name>, with the server version kept in houston_server_extra_<app version name>. save hands the
 * payload to a single background thread that writes the version and then applies each group's
 * DELETE or MODIFY. getSnapshot reads the version and every current-version group file back into a
 * ConfigGroups, and deletes files written under other app versions while listing them. getString
 * reads one value straight from disk, and only while loaded is false.
 */
package com.brivazo.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ixronex.utils.AppGlobals;
import com.ixronex.utils.MGInfo;
import com.ixronex.utils.ReflectionHelper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 配置数据的本地存储实现
 */
class SharedPrefsStore implements LocalStorage {
    private static final String PREFIX = "houston";
    private static final String SEPARATOR = "_";
    private static final String EXTENSION = ".xml";
    private static final String BACKUP_EXTENSION = ".bak";
    private static final String EXTRA_PREFIX = "houston_server_extra";
    private static final String VALUE_KEY = "value";

    /**
     * Static and reassigned by every constructor; listings and existence checks rely on it
     * matching where getSharedPreferences stores files.
     */
    private static File prefsDir;
    /**
     * One thread shared by all instances, so writes leave the caller's thread and run in the order
     * they were submitted.
     */
    private static final ExecutorService writer = Executors.newSingleThreadExecutor();
    private Context mContext;
    private ValueResolver<JsonElement, String> parser;
    private AtomicBoolean loaded = new AtomicBoolean(false);

    SharedPrefsStore(Context context) {
        mContext = context;
        ReflectionHelper helper = ReflectionHelper.getInstance();
        try {
            // Uses reflection on the given context's base to call getPreferencesDir, and falls
            // back to the shared_prefs folder beside getFilesDir when that fails.
            prefsDir = (File) helper.invokeMethod(
                    "getPreferencesDir", helper.getField(context, "mBase"),
                    new Class[]{}, new Object[]{}
            );
        } catch (Exception e) {
            e.printStackTrace();
            prefsDir = new File(mContext.getFilesDir().getParentFile(),
                    "shared_prefs");
        }

        parser = new DefaultValueParser();
    }

    @Override
    public String getString(KeyPath key) {
        String result = "";
        // Once getSnapshot has finished, every call returns an empty string; disk is read only
        // before that.
        if (loaded.get()) {
            return result;
        }

        if (key == null || key.first() == null) {
            return result;
        }

        KeyPath groupKey = key.first();
        if (TextUtils.isEmpty(groupKey.getPath())) {
            return result;
        }

        // Checking for the file first avoids opening preferences for a group that has no file.
        boolean exist = hasPrefs(groupKey);
        if (!exist) {
            return result;
        }

        try {
            long time = System.currentTimeMillis();
            SharedPreferences prefs = mContext.getSharedPreferences(prefsName(groupKey.getPath()), Context.MODE_PRIVATE);
            String json = prefs.getString(VALUE_KEY, result);
            // Logs, at error level, how many milliseconds the disk read took.
            Log.e(PREFIX, key.getPath() + " disk read==>" + (System.currentTimeMillis() - time));
            if (TextUtils.isEmpty(json)) {
                return result;
            }
            // The GroupEntity constructor parses the stored JSON here, while getSnapshot uses
            // Gson; any parse or resolve failure falls to the catch and gives an empty string.
            GroupEntity entity = new GroupEntity(json);
            JsonElement element = entity.getData();
            return parser.resolve(key, element);
        } catch (Throwable t) {
            // 读取失败时返回空字符串
        }

        return result;
    }

    @Override
    public boolean isReady() {
        return loaded.get();
    }

    @Override
    public void save(final ConfigGroups groups) {
        if (groups == null) {
            return;
        }

        // Returns at once, so a read right after save may still see the previous files.
        writer.submit(new Runnable() {
            @Override
            public void run() {
                Gson gson = AppGlobals.getGson();

                // save version
                String version = groups.version;
                if (!TextUtils.isEmpty(version)) {
                    try {
                        SharedPreferences prefs = mContext.getSharedPreferences(extraPrefsName(), Context.MODE_PRIVATE);
                        // commit runs synchronously on the writer thread, so the version is on
                        // disk before any group is written.
                        prefs.edit().putString(VALUE_KEY, version).commit();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        Map<String, Object> params = new HashMap<>(2);
                        params.put("error", e.getMessage());
                        params.put("sp", extraPrefsName());
                        BufferedCollectionPipe.getInstance().event("024000003", params);
                    }
                }

                // save data
                Map<String, GroupEntity> groupMap = groups.groups;
                if (groupMap == null || groupMap.size() == 0) {
                    return;
                }
                for (Map.Entry<String, GroupEntity> item : groupMap.entrySet()) {
                    String groupKey = item.getKey();
                    if (TextUtils.isEmpty(groupKey)) {
                        continue;
                    }
                    GroupEntity entity = item.getValue();
                    if (entity == null) {
                        continue;
                    }

                    try {
                        String action = entity.action;
                        SharedPreferences prefs = mContext.getSharedPreferences(prefsName(groupKey), Context.MODE_PRIVATE);
                        // DELETE clears the preferences object and then removes both the .xml file
                        // and its .bak copy.
                        if ("DELETE".equalsIgnoreCase(action)) {
                            prefs.edit().clear().commit();
                            deleteFile(groupKey);
                        } else if ("MODIFY".equalsIgnoreCase(action)) {
                            // Invalid MODIFY entries are skipped; any other action writes nothing,
                            // although prefs has already been opened.
                            if (!entity.isValid()) {
                                continue;
                            }
                            String content = gson.toJson(entity);
                            if (TextUtils.isEmpty(content)) {
                                continue;
                            }
                            prefs.edit().putString(VALUE_KEY, content).commit();
                        }
                    } catch (Throwable e) {
                        // A failing group is reported with its preferences name, and the loop
                        // continues with the next group.
                        Map<String, Object> params = new HashMap<>(2);
                        params.put("error", e.getMessage());
                        params.put("sp", prefsName(groupKey));
                        BufferedCollectionPipe.getInstance().event("024000003", params);
                    }
                }
            }
        });
    }

    @Override
    public ConfigGroups getSnapshot() {
        // loaded is false while the snapshot is being built, so getString keeps reading from disk
        // until this finishes.
        loaded.set(false);
        Gson gson = AppGlobals.getGson();

        String version = null;
        try {
            SharedPreferences versionPrefs =
                    mContext.getSharedPreferences(extraPrefsName(), Context.MODE_PRIVATE);
            version = versionPrefs.getString(VALUE_KEY, "");
        } catch (Throwable t) {
            Map<String, Object> params = new HashMap<>(2);
            params.put("error", t.getMessage());
            params.put("sp", extraPrefsName());
            BufferedCollectionPipe.getInstance().event("024000002", params);
        }

        // A missing or unreadable version becomes "0".
        if (TextUtils.isEmpty(version)) {
            version = "0";
        }
        ConfigGroups data = new ConfigGroups();
        data.version = version;
        Map<String, GroupEntity> groups = new HashMap<>(10);
        // The filter deletes files of other app versions during the listing; a null result from an
        // unreadable directory leaves the group map empty.
        File[] files = prefsDir.listFiles(new CurrentVersionFilter());
        if (files != null) {
            for (File file : files) {
                // With app version 1.2, houston_home_1.2.xml gives key home, which prefsName maps
                // back to the same file.
                String key = keyFromFile(file);
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                try {
                    SharedPreferences prefs = mContext.getSharedPreferences(prefsName(key), Context.MODE_PRIVATE);
                    String json = prefs.getString(VALUE_KEY, "");
                    if (TextUtils.isEmpty(json)) {
                        Map<String, Object> params = new HashMap<>(2);
                        params.put("error", "raw data is empty");
                        params.put("sp", prefsName(key));
                        BufferedCollectionPipe.getInstance().event("024000002", params);
                        continue;
                    }
                    // Empty, unparsable or invalid entries are reported and left out of the
                    // snapshot.
                    GroupEntity entity = gson.fromJson(json, GroupEntity.class);
                    if (entity == null || !entity.isValid()) {
                        Map<String, Object> params = new HashMap<>(2);
                        params.put("error", "data is invalid");
                        params.put("sp", prefsName(key));
                        BufferedCollectionPipe.getInstance().event("024000002", params);
                        continue;
                    }
                    groups.put(key, entity);
                } catch (Throwable t1) {
                    t1.printStackTrace();
                    Map<String, Object> params = new HashMap<>(2);
                    params.put("error", t1.getMessage());
                    params.put("sp", prefsName(key));
                    BufferedCollectionPipe.getInstance().event("024000002", params);
                }
            }
        }
        data.groups = groups;

        // Reached even when no files were found, so an empty snapshot still counts as loaded.
        loaded.set(true);
        return data;
    }

    private boolean hasPrefs(KeyPath key) {
        return new File(prefsDir, fileName(key.getPath())).exists();
    }

    private String fileName(String groupKeyPath) {
        return prefsName(groupKeyPath) + EXTENSION;
    }

    private String prefsName(String groupKeyPath) {
        return PREFIX + SEPARATOR + groupKeyPath
                + SEPARATOR + MGInfo.getVersionName();
    }

    /**
     * Deletes the group file and its .bak sibling, and reports in a single event the paths that
     * exist but could not be deleted.
     */
    private void deleteFile(String key) {
        File f1 = new File(prefsDir, fileName(key));
        File f2 = new File(f1.getPath() + BACKUP_EXTENSION);

        Map<String, Object> params = new HashMap<>(2);
        if (f1.exists() && !f1.delete()) {
            params.put("file1", f1.getPath());
        }
        if (f2.exists() && !f2.delete()) {
            params.put("file2", f2.getPath());
        }

        if (params.size() > 0) {
            BufferedCollectionPipe.getInstance().event("024000001", params);
        }
    }

    private String extraFileName() {
        return extraPrefsName() + EXTENSION;
    }

    private String extraPrefsName() {
        return EXTRA_PREFIX + SEPARATOR + MGInfo.getVersionName();
    }

    /**
     * Inverse of fileName: strips houston_, _<version name> and .xml from the file name.
     */
    private String keyFromFile(File file) {
        String name = file.getName();
        return name.replace(PREFIX + SEPARATOR, "")
                .replace(SEPARATOR + MGInfo.getVersionName(), "")
                .replace(EXTENSION, "");
    }

    /**
     * Filter out the old version files
     */
    private class CurrentVersionFilter implements FileFilter {

        @Override
        public boolean accept(File file) {
            // Files named ext-houston... do not start with houston, so they are neither accepted
            // nor deleted here.
            String name = file.getName();
            if (!name.startsWith(PREFIX)) {
                return false;
            }

            // Only names whose text from the last dot on is .xml pass, which leaves out .bak
            // files.
            String extension = name.substring(name.lastIndexOf("."));
            if (!EXTENSION.equals(extension)) {
                return false;
            }

            // The version is the text between the last underscore and the last dot; for
            // houston_home_1.1.xml it is 1.1.
            String version = name.substring(name.lastIndexOf(SEPARATOR) + 1, name.lastIndexOf("."));
            if (MGInfo.getVersionName().equals(version)) {

                // skip the server extra (version) file
                if (name.contains(EXTRA_PREFIX)) {
                    return false;
                }
                return true;
            } else {

                // old version file, delete it here
                file.delete();
                return false;
            }
        }
    }
}
