/*
 * Loads emoji groups and turns them into an in-memory list of groups, a regex that matches every
 * emoji tag, and a cache of preloaded drawables. At startup, loadEmojiConfigs reads the saved tab
 * list from local storage, or the bundled asset list if there is none, and passes it to
 * syncEmojis. On a server update, handleEmotionConfig picks the tabs whose group is missing or
 * outdated and downloads them on Wi-Fi; each package is unpacked on its own thread and merged into
 * the current set. syncEmojis merges, sorts, parses each group and publishes the results together,
 * saving the merged list only on server-driven syncs. The lock monitor, isSyncing and
 * downloadCount coordinate these background threads.
 */
package com.brivazo.im.libs.emoji.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixronex.utils.MGInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.brivazo.downloader.api.DownloadCallback;
import com.brivazo.downloader.api.DownloadError;
import com.brivazo.downloader.api.DownloadManager2;
import com.brivazo.downloader.api.batch.DownloadInfo;
import com.brivazo.im.IMManager;
import com.brivazo.im.biz.task.biz.entity.EmojiConfigMeta;
import com.brivazo.im.biz.task.biz.entity.EmojiConfigMeta.TabConfig;
import com.brivazo.im.libs.emoji.EmojiConstants;
import com.brivazo.im.libs.emoji.model.Emoji;
import com.brivazo.im.libs.emoji.model.EmojiItem;
import com.brivazo.im.libs.emoji.model.GroupConfig;
import com.brivazo.im.libs.emoji.model.ItemConfig;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.util.EventTracker;
import com.brivazo.im.util.Md5Utils;
import com.brivazo.im.util.StorageUtil;
import com.brivazo.im.util.ZipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Single shared instance holding the current tab configs, parsed emoji groups and tag pattern; the
 * background threads started here replace these fields.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class EmojiHelper {

    private static final String TAG = "EmojiHelper";
    // Set when a server sync starts and cleared on every exit path of handleEmotionConfig and when
    // a download batch finishes, so fetchConfigsFromServer can refuse to start a second sync.
    private boolean isSyncing = false;
    private static EmojiHelper sInstance;
    // Tab configs currently applied, replaced as a whole by syncEmojis; volatile so other threads
    // see the new list reference.
    private volatile List<TabConfig> tabConfigs = new ArrayList<TabConfig>();
    // Set only when startup falls back to bundled assets; isGroupConfigChanged checks it so
    // bundled groups at the same or a newer version are not downloaded again.
    private List<TabConfig> localTabConfigs = null;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    // Parsed groups returned by getEmojis; swapped for a new list on each sync rather than changed
    // in place.
    private List<Emoji> emojis = new ArrayList<Emoji>();
    // Alternation of all quoted emoji tags; null before the first sync or when compiling fails.
    private Pattern emojiPattern = null;
    // One-byte array used only as a monitor: the startup thread holds it while loading, and
    // handleEmotionConfig holds it while comparing configs, so the comparison never runs during
    // that load.
    private final byte[] lock = new byte[1];
    // Downloads finished in the current batch, counting failures too; reset to 0 once it reaches
    // the batch size.
    private volatile int downloadCount = 0;

    private EmojiHelper() {
    }

    // Creates the instance lazily; the second null check inside the class monitor keeps racing
    // first callers from building two instances.
    public static EmojiHelper getInstance() {
        if (sInstance == null) {
            synchronized (EmojiHelper.class) {
                if (sInstance == null) {
                    sInstance = new EmojiHelper();
                }
            }
        }
        return sInstance;
    }


    // Only acts while no groups are loaded, and does the file work on a new thread so the caller
    // is not blocked.
    public void loadEmojiConfigs() {
        if (emojis == null || emojis.size() <= 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        Context context = IMManager.getInstance().getContext();
                        List<TabConfig> configs = readConfigFromLocal();
                        // A missing file, empty content or malformed JSON all give null here,
                        // which triggers the asset fallback.
                        if (configs == null || configs.size() == 0) {
                            configs = readConfigFromAssets(context);
                            localTabConfigs = configs;
                        }
                        // replace is false so a list read at startup is never written back to the
                        // local file.
                        syncEmojis(context, configs, false);
                    }
                }
            }).start();
        }
    }

    // Returns without doing anything when the context is null or a sync is already marked as
    // running.
    public void fetchConfigsFromServer(Context context) {
        if (context == null) {
            IMLogger.error(TAG, "EmojiHelper##getEmojiConfigsFromServer context is null");
            return;
        }

        if (isSyncing) {
            return;
        }
        isSyncing = true;
    }

    /**
     * 判断本地配置是否存在
     */
    public boolean isLocalConfigExist() {
        // readFileAsString gives null for a missing or unreadable file, so the config counts as
        // present only when it has content.
        String localConfig = readFileAsString(EmojiConstants.LOCAL_CONFIG_PATH);
        if (TextUtils.isEmpty(localConfig)) {
            IMLogger.debug(TAG, "EmojiHelper##isExistLocalConfigs localConfig is null");
            return false;
        }
        return true;
    }


    // Acts on a server response: drops null tabs, keeps only tabs whose group is new or has a
    // higher version, and downloads those. If none changed, it re-syncs the full server list and
    // saves it.
    private void handleEmotionConfig(final Context context, EmojiConfigMeta emojiConfigMeta) {
        if (emojiConfigMeta == null) {
            IMLogger.debug(TAG, "dealWithEmotionConfig#emojiConfigMeta is null");
            isSyncing = false;
            return;
        }

        // This local list shadows the field; isGroupConfigChanged still compares against the
        // field.
        List<TabConfig> tabConfigs = emojiConfigMeta.getResult().tabconfigs;
        tabConfigs = removeNullTabs(tabConfigs);
        if (tabConfigs == null) {
            IMLogger.debug(TAG, "dealWithEmotionConfig#tabConfigs is null");
            isSyncing = false;
            return;
        }

        try {
            List<TabConfig> configs = new ArrayList<TabConfig>();
            Iterator iterator = tabConfigs.iterator();
            // Held so the comparison cannot interleave with the startup thread that is loading
            // configs under the same monitor.
            synchronized (lock) {
                while (iterator.hasNext()) {
                    TabConfig config = (TabConfig) iterator.next();
                    // 取出需要重新下载的表情组配置信息
                    if (isGroupConfigChanged(config)) {
                        configs.add(config);
                    }
                }
            }

            // 判断是否需要下载,如果不需要下载则直接解析最新的表情组信息
            if (configs.size() != 0) {
                // isSyncing stays true here; the download callbacks clear it when the batch ends.
                downloadTabConfigs(context, configs);
            } else {
                // With nothing to download, replace=true saves the merged server list locally.
                syncEmojis(context, tabConfigs, true);
                isSyncing = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSyncing = false;
        }
    }

    // removeAll with a list holding only null removes every null element in place; for example,
    // [A, null, B, null] becomes [A, B]. A null input is returned as is.
    private List<TabConfig> removeNullTabs(List<TabConfig> tabConfigs) {
        if (tabConfigs == null) {
            return tabConfigs;
        }
        List<TabConfig> nullTabConfigs = new ArrayList<TabConfig>();
        nullTabConfigs.add(null);
        tabConfigs.removeAll(nullTabConfigs);

        return tabConfigs;
    }

    // Downloads each tab's package, using tabId as the download id and passing the expected md5.
    // Off Wi-Fi nothing is fetched and the sync ends at once.
    private void downloadTabConfigs(final Context context, List<TabConfig> tabConfigs) {
        // Batch size captured once; the callbacks compare downloadCount against it to detect the
        // last finished download.
        final int needDownloadCount = tabConfigs.size();
        if (MGInfo.isWifi()) {
            for (final TabConfig tabConfig : tabConfigs) {
                if (tabConfig == null) {
                    IMLogger.error(TAG, "EmojiHelper##download config is null");
                    continue;
                }
                final String filePath =
                        String.format(EmojiConstants.GROUP_PACKAGE_PATH_FORMAT,
                                tabConfig.groupId, tabConfig.groupVersion);
                DownloadManager2.getInstance(context).getHelper().download(new DownloadInfo("" + tabConfig.tabId, tabConfig.downloadUrl, filePath, tabConfig.md5),
                        new DownloadCallback() {
                            @Override
                            public void onDownloadUpdate(String tabId, float pricent, long speed, long size) {
                            }

                            @Override
                            public void onDownloadComplete(String tabId, final String filePath) {
                                IMLogger.debug(TAG, "EmojiHelper##download complete tabId = %s, filePath = %s", tabId, filePath);
                                downloadCount++;
                                // Unpacking runs on a separate thread so the callback returns
                                // quickly; unpackDownloadedGroup is synchronized, so unpacks of
                                // several packages run one at a time.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        unpackDownloadedGroup(context, tabConfig, filePath);
                                    }
                                }).start();

                                // The sync flag clears when the last download reports, even though
                                // unpack threads may still be running.
                                if (downloadCount == needDownloadCount) {
                                    downloadCount = 0;
                                    isSyncing = false;
                                }
                            }

                            @Override
                            public void onDownloadFail(String tabId, DownloadError error) {
                                IMLogger.debug(TAG, "EmojiHelper##download fail," +
                                        "tabId = %s,error = %d, errorMsg = %s" + tabId, error.errorCode, error.message);
                                // A failed download still counts toward the batch so that the sync
                                // can end.
                                downloadCount++;
                                if (downloadCount == needDownloadCount) {
                                    downloadCount = 0;
                                    isSyncing = false;
                                }
                            }
                        });
                }
        } else {
            isSyncing = false;
        }
    }

    // Unzips the package into a directory named after its path minus the extension (x.zip goes to
    // x). It then syncs only this tab with replace=true, which merges it into the current tabs and
    // saves them. The archive is deleted afterwards; if unzip or sync throws, that delete is
    // skipped.
    private synchronized void unpackDownloadedGroup(Context context, TabConfig tabConfig, String filePath) {
        try {
            int index = filePath.lastIndexOf(".");
            // index > 0 skips paths with no dot (-1) or whose only dot comes first.
            if (index > 0) {
                /**解压操作**/
                ZipUtils.unzip(filePath, filePath.substring(0, index));
                List<TabConfig> configs = new ArrayList<TabConfig>();
                configs.add(tabConfig);
                syncEmojis(context, configs, true);
            }
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // True only when the path equals the expected package path for the tab's group and version,
    // and the file's MD5 matches the config md5 in lowercase.
    private boolean isDownloadFileValid(TabConfig tabConfig, String filePath) {
        if (tabConfig == null || TextUtils.isEmpty(filePath)) {
            IMLogger.debug(TAG, "EmojiHelper## isDownloadFileRight params is null");
            return false;
        }
        String rightPath = String.format(EmojiConstants.GROUP_PACKAGE_PATH_FORMAT,
                tabConfig.groupId, tabConfig.groupVersion);
        if (TextUtils.equals(filePath, rightPath)) {
            // Locale.US keeps the lowercase conversion independent of the device language, such as
            // Turkish dotted i.
            if (TextUtils.equals(Md5Utils.fileMd5(filePath, true), tabConfig.md5.toLowerCase(Locale.US))) {
                IMLogger.debug(TAG, "EmojiHelper## isDownloadFileRight is right," +
                        "url = %s", tabConfig.downloadUrl);
                return true;
            } else {
                IMLogger.error(TAG, "EmojiHelper## isDownloadFileRight is wrong," +
                        "url = %s", tabConfig.downloadUrl);
            }
        }
        return false;
    }

    /**
     * 保存TabConfig
     */
    private synchronized boolean saveTabConfigs(List<TabConfig> configs) {
        boolean result = false;
        if (configs == null || configs.size() == 0) {
            IMLogger.debug(TAG, "EmojiHelper## replaceTabConfig configs is null");
            return false;
        }

        String configsJson = new Gson().toJson(configs);

        FileOutputStream outStream = null;
        try {
            File emojiFiles = new File(EmojiConstants.EMOJI_DIR);
            if (!emojiFiles.exists()) {
                emojiFiles.mkdirs();
            }

            File localFile = new File(EmojiConstants.LOCAL_CONFIG_PATH);
            if (!localFile.exists()) {
                localFile.createNewFile();
            }

            // Opening the stream truncates the file, so it holds only the latest list.
            outStream = new FileOutputStream(EmojiConstants.LOCAL_CONFIG_PATH);
            outStream.write(configsJson.getBytes(Charset.forName("UTF-8")));
            outStream.flush();
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 判断本地是否存在表情组
     */
    private boolean isGroupConfigChanged(TabConfig config) {
        if (config == null) {
            IMLogger.debug(TAG, "EmojiHelper##isGroupConfigChanged config is null");
            return false;
        }

        if (tabConfigs == null || tabConfigs.size() == 0) {
            return true;
        }

        //本地文件里面的emoji配置的id和version
        if (localTabConfigs != null && localTabConfigs.size() > 0) {
            for (TabConfig tabConfig : localTabConfigs) {
                if (tabConfig.groupId == config.groupId && tabConfig.groupVersion >= config.groupVersion) {
                    return false;
                }
            }
        }

        for (TabConfig tabConfig : tabConfigs) {
            if (tabConfig.groupId == config.groupId && tabConfig.groupVersion >= config.groupVersion) {
                return false;
            }
        }
        return true;
    }

    // Returns null when the file is missing or empty, or when the JSON is malformed, because the
    // caught exception leaves tabConfigs null.
    private List<TabConfig> readConfigFromLocal() {
        List<TabConfig> tabConfigs = null;
        String configsJson = readFileAsString(EmojiConstants.LOCAL_CONFIG_PATH);
        if (TextUtils.isEmpty(configsJson)) {
            IMLogger.error(TAG, "EmojiHelper##readConfigFromLocal localConfig is null");
            return tabConfigs;
        }

        try {
            //通过GSON解析json数据
            tabConfigs = new Gson().fromJson(configsJson, new TypeToken<List<TabConfig>>() {
            }.getType());
            if (tabConfigs == null) {
                IMLogger.error(TAG, "EmojiHelper##readConfigFromLocal tabConfigs is null");
                return tabConfigs;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (ArrayStoreException ex) {
            ex.printStackTrace();
        }
        return tabConfigs;
    }

    // Reads the list bundled at emoji/tabconfigs.json; returns null when that asset is missing or
    // empty.
    private List<TabConfig> readConfigFromAssets(Context context) {
        List<TabConfig> tabConfigs = null;
        String configsJson = readAssetAsString(context, "emoji/" + "tabconfigs.json");
        if (TextUtils.isEmpty(configsJson)) {
            IMLogger.error(TAG, "EmojiHelper##readConfigFromAssests localConfig is null");
            return tabConfigs;
        }

        tabConfigs = new Gson().fromJson(configsJson, new TypeToken<List<TabConfig>>() {
        }.getType());
        if (tabConfigs == null) {
            IMLogger.error(TAG, "EmojiParse##readConfigFromAssests tabConfigs is null");
            return tabConfigs;
        }
        return tabConfigs;
    }

    /**
     * 获取表情组数据
     */
    public List<Emoji> getEmojis() {
        // Returns the live list reference; a later sync installs a new list, so callers holding
        // this one keep the old groups.
        return emojis;
    }

    /**
     * 获得匹配表情的正则
     */
    public Pattern getEmojiPattern() {
        return emojiPattern;
    }

    /**
     * 根据配置解析表情组
     */
    private synchronized void syncEmojis(final Context context, List<TabConfig> tabConfigs, boolean replace) {
        if (context == null || tabConfigs == null || tabConfigs.size() == 0) {
            IMLogger.debug(TAG, "EmojiHelper##syncEmojis params is null");
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append('(');
        List<Emoji> tabEmojis = new ArrayList<Emoji>();
        List<TabConfig> newTabConfigs = new ArrayList<TabConfig>();

        if (this.tabConfigs != null && this.tabConfigs.size() != 0) {
            newTabConfigs.addAll(this.tabConfigs);
            for (TabConfig tabConfig : tabConfigs) {
                if (!newTabConfigs.contains(tabConfig)) {
                    newTabConfigs.add(tabConfig);
                }
            }
            Collections.sort(newTabConfigs, new Comparator<TabConfig>() {
                @Override
                public int compare(TabConfig lhs, TabConfig rhs) {
                    // Ascending tabId; Collections.sort is stable, so equal ids keep their merge
                    // order.
                    return (lhs.tabId > rhs.tabId) ? 1 : ((lhs.tabId < rhs.tabId) ? -1 : 0);
                }
            });
        } else {
            newTabConfigs = tabConfigs;
        }

        Emoji currentEmoji = null;
        for (TabConfig config : newTabConfigs) {
            // Groups that fail to load are skipped, but the tags of earlier groups stay in the
            // builder.
            currentEmoji = loadGroupEmojis(context, config, builder);
            if (currentEmoji != null) {
                tabEmojis.add(currentEmoji);
            }
        }

        // With tags ":a" and ":b" the builder holds "(\Q:a\E|\Q:b\E|" and the trailing bar becomes
        // ")". With no tags it is just "(", so the pattern stays "()", which matches only the
        // empty string.
        String pattern = "()";
        if (builder != null) {
            String source = builder.toString();
            if (!TextUtils.isEmpty(source) && source.endsWith("|")) {
                builder.replace(builder.length() - 1, builder.length(), ")");
                pattern = builder.toString();
            }
        }

        // The method already holds this monitor (reentrant), so the tabs, groups and pattern are
        // swapped together.
        synchronized (this) {
            if (replace) {
                // Saved only on server-driven syncs, so configs loaded at startup are not written
                // back.
                saveTabConfigs(newTabConfigs);
            }

            this.tabConfigs = newTabConfigs;
            this.emojis = tabEmojis;

            try {
                // A compile failure leaves the pattern null while the new groups are still
                // published.
                this.emojiPattern = Pattern.compile(pattern);
            } catch (Exception e) {
                e.printStackTrace();
                this.emojiPattern = null;
            }
        }
    }


    // Reads group.json from the downloaded group directory if it exists, otherwise from the
    // bundled assets at emoji/group<id>-<version>/group.json. Returns null and logs an event when
    // the text is empty, parses to null or throws; IncompatibleClassChangeError is caught as well.
    private Emoji loadGroupEmojis(Context context, TabConfig tabConfig, StringBuilder builder) {
        Emoji emoji = null;
        try {
            String groupConfigPath = String.format(EmojiConstants.GROUP_CONFIG_PATH_FORMAT,
                    tabConfig.groupId, tabConfig.groupVersion);
            String groupConfigJson = null;
            boolean isAssets = false;
            File configFile = new File(groupConfigPath);
            // assets内置资源
            if (!configFile.exists()) {
                groupConfigJson = readAssetAsString(context, String.format("emoji/"
                        + "group%d-%d/group.json", tabConfig.groupId, tabConfig.groupVersion));
                isAssets = true;
            } else {
                groupConfigJson = readFileAsString(groupConfigPath);
            }

            if (TextUtils.isEmpty(groupConfigJson)) {
                EventTracker.logDebugEvent("Emoji readGroupConfig## config is null");
                return emoji;
            }

            GroupConfig config = new Gson().fromJson(groupConfigJson, GroupConfig.class);
            if (config == null) {
                IMLogger.error(TAG, "EmojiParse##readGroupConfig groupConfig is null");
                EventTracker.logDebugEvent("Emoji readGroupConfig## groupConfig is null");
                return emoji;
            }

            emoji = buildEmoji(context, config, builder, isAssets);
        } catch (Exception e) {
            e.printStackTrace();
            EventTracker.logDebugEvent("Emoji readGroupConfig##" + e.getMessage());
        } catch (IncompatibleClassChangeError error) {
            EventTracker.logDebugEvent("Emoji readGroupConfig## cause IncompatibleClassChangeError");
        }

        return emoji;
    }

    // Asset groups keep bare icon and file names for DrawableLoader; downloaded groups get full
    // paths built from groupId, version and the name. Each item's tag is appended to the pattern,
    // and its drawable is preloaded into the cache under fileName.
    private Emoji buildEmoji(Context context, GroupConfig config, StringBuilder builder, boolean isAssets) {
        Emoji emoji = new Emoji();
        emoji.groupId = config.groupId;
        emoji.version = config.version;
        emoji.type = config.type;
        if (isAssets) {
            emoji.icon = config.icon;
        } else {
            emoji.icon = String.format(EmojiConstants.RESOURCE_PATH_FORMAT,
                    config.groupId, config.version, config.icon);
        }
        emoji.title = config.title;
        emoji.items = new ArrayList<EmojiItem>();
        for (ItemConfig itemConfig : config.emotions) {
            EmojiItem item = new EmojiItem();
            item.id = itemConfig.id;
            item.connName = itemConfig.tag;
            if (isAssets) {
                item.fileName = itemConfig.file;
            } else {
                item.fileName = String.format(EmojiConstants.RESOURCE_PATH_FORMAT,
                        config.groupId, config.version, itemConfig.file);
            }
            item.groupId = emoji.groupId;
            item.type = emoji.type;
            emoji.items.add(item);

            // 拼接匹配表情的正则
            builder.append(Pattern.quote(item.connName));
            builder.append('|');


            Drawable emotionDrawable = null;
            try {
                if (isAssets) {
                    // Drawable.createFromPath returns null when the file cannot be decoded, so
                    // that item gets no cache entry.
                    emotionDrawable = DrawableLoader.getResourceDrawable(context, item.fileName);
                } else {
                    emotionDrawable = Drawable.createFromPath(item.fileName);
                }
                if (emotionDrawable != null) {
                    EmojiDrawableCache.getInstance().put(item.fileName, emotionDrawable);
                }
            } catch (Exception e) {
                // A decode failure or OutOfMemoryError affects only this item's drawable; the item
                // stays in the group and the loop goes on.
                e.printStackTrace();
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
        }
        return emoji;
    }

    // Decodes the bytes as UTF-8; returns null when StorageUtil gives no bytes or throws
    // IOException.
    private String readFileAsString(String filename) {
        String result = null;
        try {
            byte[] buffer = StorageUtil.readFile(filename);
            if (buffer != null) {
                result = new String(buffer, "UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    // Returns null for a null context or an asset that cannot be opened. Reads once into a buffer
    // sized by available() and decodes it as UTF-8; the stream is always closed in finally.
    private String readAssetAsString(final Context context, final String filename) {
        String result = null;
        InputStream in = null;
        if (context != null) {
            try {
                in = context.getAssets().open(filename);
                byte[] buffer = new byte[in.available()];
                in.read(buffer);
                result = new String(buffer, "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }
}
