/*
 * Manages component and plugin categories for an Android app. It loads each category's
 * MGJComConfig through MGJComCoreData, installs plugin packages through MGJComInstallMgr, and
 * builds one reflective entry object per category, kept in a concurrent map. init() must run
 * first: it sets the capability flags and loads the config data. addRef then installs plugin types
 * and creates an MGJEntryInfo. The entry loads the entry class, instantiates it, fills its
 * @ComImpl fields, finds provideService and calls init(Context). Updates arrive as downloaded APKs
 * in files/loader that pass an MD5 check, and as debug lists. Both are wrapped in an
 * UpgradeCommand and posted to MGJComHandler, whose exec adds or replaces configs and flags the
 * process to be killed.
 */
package com.brivazo.commanager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixronex.utils.AppLogger;
import com.ixronex.utils.CryptoUtils;
import com.ixronex.utils.ReflectionHelper;
import com.brivazo.commanager.MGJComConfig.InstallLocation;
import com.brivazo.commanager.MGJComConfig.InstallStatus;
import com.brivazo.commanager.MGJComCoreData.MGJComInfo;
import com.brivazo.commanager.MGJComException.ErrorCode;
import com.brivazo.commanager.annotation.ComImpl;
import com.brivazo.commanager.internal.MGJComInstallMgr;
import com.brivazo.commanager.internal.MGJComInstallMgr.InstallPara;
import com.brivazo.commanager.internal.MGJComInstallMgr.PluginType;
import com.brivazo.commanager.internal.Utils;
import com.brivazo.commanager.service.MGServiceFactory;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds one config store, one service core and a map of created entries keyed by category. The
 * capability flags stay false until init runs testSupportPlugin.
 */
class MGJComCore {
    
    private Context mContext;
    /**
     * Source of every MGJComConfig used here; getAllConfig returns a map keyed by category name.
     */
    MGJComCoreData mMGJComCoreData;
    /**
     * Service core built with a back reference to this core.
     */
    MGJServiceCore mMGJServiceCore;
    /** if the phone support dynamic class */
    boolean mIsSupportDynamicClass = false;
    /** if the phone support dynamic resource */
    boolean mIsSupportDynamicRes = false;
    
    static final String tag = "MGJComCore";
    final String testPluginCate = "testPluginCate";
    /**
     * False while init is reloading data and until initData returns; ifInit() reads it.
     */
    private AtomicBoolean ifInit = new AtomicBoolean(false);
    /**
     * Category to entry map. It is concurrent so getEntryByCate and ifCateInited can read without
     * the lock while addRef writes under syncForRef.
     */
    private Map<String, MGJEntryInfo> mEntryMap = new ConcurrentHashMap<String, MGJEntryInfo>();
    /**
     * Lock that serializes addRef, so two callers cannot both install a plugin and create an entry
     * for the same category at once.
     */
    private final Object syncForRef = new Object();
    /**
     * Download directory for module APKs; updateConfig, isInCacheDir, format2ComConfig and
     * cleanApkFile all build paths from it.
     */
    private String mCacheDir;

    /**
     * Builds the cache path as the app files dir plus "/loader" and creates the directory eagerly
     * so later downloads can write into it; with a files dir of /x/files the cache is
     * /x/files/loader.
     */
    MGJComCore(Context context, String dexFilePath) {
        mContext = context;
        mMGJComCoreData = new MGJComCoreData(context, dexFilePath);
        mMGJServiceCore = new MGJServiceCore(this);
        mCacheDir = context.getFilesDir().getPath() + "/loader";
        File file = new File(mCacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Sets both capability flags to true; init calls this before initData so that initData
     * receives the resulting resource flag.
     */
    void testSupportPlugin() {
        try {
            mIsSupportDynamicClass = true;
        } catch (Exception e) {
            MGJComLog.d(tag, "the phone does not support dynamic class");
            Utils.printException(e, "6666", "testIfSupportPlug");
            mIsSupportDynamicClass = false;
        }

        try {
            mIsSupportDynamicRes = true;
        } catch (Exception e) {
            MGJComLog.d(tag, "the phone does not support dynamic resource");
            Utils.printException(e, "7777", "testIfSupportPlug");
            mIsSupportDynamicRes = false;
        }
    }
    
    /**
     * 
     * @return true if the phone support the dynamic class plugin
     */
    public boolean isSupportDynamicClass() {
        return mIsSupportDynamicClass;
    }
    
    /**
     * 
     * @return true if the phone support the dynamic resource plugin
     */
    public boolean isSupportDynamicRes(){
        return mIsSupportDynamicRes;
    }
    
    
    /**
     * Returns null until addRef has created an entry for the category.
     */
    MGJEntryInfo getEntryByCate(String catagory){
        return mEntryMap.get(catagory);
    }
    
    /**
     * Logs and delegates to the config store; the result is null when the category has no config.
     */
    MGJComConfig getConfigByCate(String catagory){
        MGJComLog.d(tag, "getConfigByCate:"+catagory);
        return this.mMGJComCoreData.getConfig(catagory);
    }
    
    /**
     * Add ref for a category(android side, the action will set refcount into
     * MGJEntryInfo) <br>
     * 1. the kernel will create the entry, and the init the plugin. <br>
     * 2. add the object into the entry and add the object. <bR>
     * 
     * @see MGJEntryInfo
     * @param catagory
     * @throws MGJComException
     *             if any error happen, this exception will be thrown
     */
    void addRef(String catagory) throws MGJComException {
        // Holding the lock for the whole method keeps the install step and the map insert together
        // for one caller at a time.
        synchronized (syncForRef) {
            MGJComConfig config = this.mMGJComCoreData.getConfig(catagory);
            if (config != null) {
                // Only the types plugin, sdk_plugin and com are accepted; any other type throws
                // PACKAGE_NOT_EXIST. A missing config returns without any exception.
                if (config.getType().equals("plugin")
                        || config.getType().equals("sdk_plugin")
                        || config.getType().equals("com")) {
                    // Only the two plugin types go through preparePkg; com types skip installation
                    // and go straight to entry creation.
                    if (config.getType().equals("plugin") || config.getType().equals("sdk_plugin")) {
                        MGJComLog.d(tag, "install for plugin category:" + catagory);
                        preparePkg(catagory);
                    }
                    // An entry is created at most once per category. A later call finds the
                    // existing entry and returns without touching its reference count.
                    MGJEntryInfo entryInfo = mEntryMap.get(catagory);
                    if (entryInfo == null) {
                        entryInfo = new MGJEntryInfo(config.getPackageName(), catagory,
                                config.getEntryName(), this.mContext);
                        // init loads the class and addRef creates the instance. If either throws,
                        // nothing is put in the map, so a later call retries from scratch.
                        entryInfo.init();
                        entryInfo.addRef();
                        mEntryMap.put(catagory, entryInfo);
                        MGJComLog.d(tag, "add category:" + catagory + " to the entry info map");
                    }
                    // now not support the destroy the entry
                }
                else {
                    throw new MGJComException(ErrorCode.PACKAGE_NOT_EXIST, "package:" + catagory
                            + " is not com or plugin type");
                }
     
            }
        }
    }
    
    /**
     * if the category already inited(make sure if the entry has added)
     * @param catagory
     * @return
     */
    boolean ifCateInited(String catagory){
        // Null or empty category counts as not initialized.
        if(TextUtils.isEmpty(catagory))
            return false;
        if(mEntryMap.get(catagory) != null){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Only logs; entries stay in mEntryMap and their reference counts are not decremented.
     */
    void releaseRef(String catagory) throws MGJComException {
        MGJComLog.d(tag, "release ref do nothing");
    }
    
    
    /**
     * if the category is support for the phone, if the component supply a
     * plugin, this method will make sure if it exsit, if exist and enable, will
     * return true <br>
     * if the phone supports dynamic class, now will return false. if not exist
     * and can install success, return true if not exit and install failed,
     * return false.
     * 
     * @param category
     *            category of the package, if not install, but have installed
     *            before, use this category to find the info
     * @return true if the category should be install and fasle if should not be
     *         install <br>
     *         or the category do not exit, and can not install <br>
     */
    boolean ifSupportPlugCategory(String category) {
        // testSupportPlugin sets this flag to true, so once init has run this method returns false
        // at once.
        if(this.mIsSupportDynamicClass){
            return false;
        }
        MGJComConfig config = this.mMGJComCoreData.getConfig(category);
        // A missing config or one marked STATUS_INVALID yields false.
        if(config != null && config.getInstallStatus() != InstallStatus.STATUS_INVALID){
        
            InstallLocation location = config.getLocation();
            PluginType type;
            // Same location to plugin type mapping as preparePkg, but an unknown location returns
            // false instead of throwing.
            if (location == InstallLocation.LOCATION_FILE_SYSTEM) {
                type = PluginType.FILE;
            }
            else if (location == InstallLocation.LOCATION_ASSET) {
                type = PluginType.ASSET;
            }
            else {
                return false;
            }
            MGJComInstallMgr manager = MGJComInstallMgr.instance();
            // An already installed category returns true without creating an entry.
            if (manager.ifInstalled(config.getCatagory(), type)) {
                return true;
            }
            else {
                // Otherwise addRef installs the package and creates the entry. Any exception,
                // including the one for an unsupported type, turns into false.
                try {
                    addRef(config.getCatagory());
                    return true;
                } catch (Exception e) {
                    Utils.printException(e, "78788989", "ifSupportCategory installError");
                    return false;
                }
            }
        }else{
            return false;
        }
    }
    

    /**
     * prepare for the package, it will install the plugin, if the type is
     * a plugin package
     * 
     * @param catagory
     *            category of the package, if not install, but have installed
     *            before, use this category to find the info
     * @throws MGJComException
     */
    void preparePkg(String category) throws MGJComException {
        // Outcomes: missing config throws PACKAGE_NOT_EXIST, STATUS_INVALID throws
        // PACKAGE_UNINSTALLED, an unknown location throws INSTALL_PLUGIN_EXCEPTION. An installed
        // package returns at once; otherwise it installs from file or asset.
        MGJComConfig config = this.mMGJComCoreData.getConfig(category);
        if (config != null) {
            if (config.getInstallStatus() != InstallStatus.STATUS_INVALID) {
                InstallLocation location = config.getLocation();
                PluginType type;
                if (location == InstallLocation.LOCATION_FILE_SYSTEM) {
                    type = PluginType.FILE;
                }
                else if (location == InstallLocation.LOCATION_ASSET) {
                    type = PluginType.ASSET;
                }
                else {
                    throw new MGJComException(ErrorCode.INSTALL_PLUGIN_EXCEPTION,
                            "Plugin " + config.filePath + " doesn't have location type!");
                }
                MGJComInstallMgr manager = MGJComInstallMgr.instance();
                // Installation is skipped whenever the manager reports this category and type as
                // installed; the config version is passed along only for a fresh install.
                if (!manager.ifInstalled(config.getCatagory(), type)) {
                    InstallPara para = new InstallPara();
                    para.category = config.getCatagory();
                    para.version = config.getVersion();
                    // File-system plugins pass their full file path, while asset plugins pass only
                    // the file name as the asset path.
                    if (location == InstallLocation.LOCATION_FILE_SYSTEM) {
                        para.filePath = config.getFilePath();
                        try {
                            manager.installFromFile(para, this.mContext);
                        } catch (Exception e) {
                            // Any install failure is rethrown as INSTALL_PLUGIN_EXCEPTION with the
                            // category in the message and the cause attached.
                            throw new MGJComException(ErrorCode.INSTALL_PLUGIN_EXCEPTION,
                                    "install plugin error for category:" + category, e);
                        }
                    }
                    else if (location == InstallLocation.LOCATION_ASSET) {
                        para.filePath = config.getFileName();
                        try {
                            manager.installFromAsset(para, this.mContext);
                        } catch (Exception e) {
                            throw new MGJComException(ErrorCode.INSTALL_PLUGIN_EXCEPTION,
                                    "install plugin error for category:" + category, e);
                        }
                    }
                    else {
                        MGJComLog.d(
                                tag,
                                "preparePkg: invalid location for the category:"
                                        + config.getCatagory());
                        throw new MGJComException(ErrorCode.PACKAGE_NOT_EXIST, "package:" + category
                                + " is not exst");
                    }

                }

                return;
            }
            else {
                throw new MGJComException(ErrorCode.PACKAGE_UNINSTALLED, "package:" + category
                        + " is uninstalled");
            }
        }
        // Reached only when no config exists for the category.
        throw new MGJComException(ErrorCode.PACKAGE_NOT_EXIST, "package:" + category
                + " is not exst");

    }
    
    /**
     * init the core module, it will init the com config info, but will not
     * install any packae, or create any entry.
     */
    void init() {
        // Reset first so ifInit() reports false while the config data is being reloaded.
        ifInit.set(false);
        // The flags must be set before initData, which takes the dynamic-resource flag as input.
        testSupportPlugin();

        MGJComLog.d(tag, "start init the config info ");
        mMGJComCoreData.initData(mIsSupportDynamicRes);
        // Set only after initData returns; if initData throws, the flag stays false.
        ifInit.set(true);
    }

    /**
     * start download com and resource
     */
    void startDld() {
        // Downloads run only when dynamic resources are supported. The finished list takes the
        // same UpgradeCommand path as the private updateConfig overload.
        if(this.mIsSupportDynamicRes){
            MGJComDldMgr mgr = MGJComDldMgr.instance(mContext);
            mgr.startUpgrade(this.mMGJComCoreData.getAllConfig(),
                    new MGJComDldMgr.OnUpgradeFinish() {
                        @Override
                        public void onFinish(
                                List<com.brivazo.commanager.MGJComCoreData.MGJComInfo> list) {
                           UpgradeCommand command= new UpgradeCommand();
                           command.setList(list);
                           MGJComHandler.sendMsg(command);
                        }
                    });
        }
    }

    public void updateConfig(final Modules modules) {
        // Snapshot of the current configs, taken on the calling thread before the background work
        // starts.
        final Map<String, MGJComConfig> oldConfig = mMGJComCoreData.getAllConfig();
        // A null Modules, result or module list returns without starting a thread.
        if (modules == null || modules.result == null || modules.result.getModules() == null) {
            return;
        }
        // Download and MD5 work run on a new thread; config changes happen later, when
        // MGJComHandler runs the posted UpgradeCommand.
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<MGJComCoreData.MGJComInfo> list = new ArrayList<MGJComCoreData.MGJComInfo>();
                // 检测配置中的version字段，确定是否需要更新
                for (Modules.Module module : modules.result.getModules()) {
                    MGJComConfig config = oldConfig.get(module.category);
                    // A module whose version string equals the stored one is skipped. For example,
                    // stored "1.2" against module "1.2" is skipped, while "1.3" is downloaded.
                    if (config != null && config.version.equals(module.version)) {
                        continue;
                    }
                    // 下载
                    final File file = new File(mCacheDir, module.id + ".apk");
                    // Rejects ids that resolve outside the cache dir. For example, id "../other"
                    // resolves to files/other.apk, which is not under files/loader/, so that
                    // module is skipped.
                    if (!isInCacheDir(file)) {
                        MGJComLog.d(tag, "invalid module id for category:" + module.category);
                        continue;
                    }
                    // A failed download leaves the module out of the update list; nothing is
                    // retried.
                    if (MGJComDldMgr.LoaderApi.downloadApk(module.url, file)) {
                        long time = System.currentTimeMillis();
                        // Time for the MD5 computation is measured and logged only.
                        String fileMd5 = CryptoUtils.getInstance().fileMd5(file);
                        AppLogger.debugWithTag("*** md5 time ***",
                                "" + (System.currentTimeMillis() - time));
                        // The comparison uses String.equals, so it is case sensitive and the
                        // module MD5 must be in the same form fileMd5 returns. A mismatch drops
                        // the module.
                        if (module.md5.equals(fileMd5)) {
                            // ifDex is false here, so the config's filePath points at the
                            // downloaded APK in the cache dir.
                            list.add(format2ComConfig(module, false));
                        }
                    }
                    // 确定md5，下载成功可更新
                }
                // Posts even an empty list; UpgradeCommand.exec returns early in that case.
                updateConfig(list);
            }
        }).start();
    }

    /**
     * The separator is appended to the base so a sibling directory sharing the prefix does not
     * match. With base /f/loader, /f/loader2/a.apk fails because it does not start with
     * "/f/loader/". An IOException during canonicalization yields false.
     */
    private boolean isInCacheDir(File file) {
        try {
            String base = new File(mCacheDir).getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Private overload picked by parameter type; it wraps the list in an UpgradeCommand and posts
     * it to MGJComHandler.
     */
    private void updateConfig(List<MGJComCoreData.MGJComInfo> list) {
        UpgradeCommand command = new UpgradeCommand();
        command.setList(list);
        MGJComHandler.sendMsg(command);
    }

    /**
     * Maps a downloaded module onto a MGJComInfo. For id "abc", the APK form gives fileName
     * abc.apk and filePath <cacheDir>/abc.apk, and the dex form gives components/abc.dex.
     * entryName is always "ComEntry".
     */
    private MGJComCoreData.MGJComInfo format2ComConfig(Modules.Module module, boolean ifDex) {
        MGJComCoreData.MGJComInfo config = new MGJComCoreData.MGJComInfo();
        config.packageName = module.id;
        config.version = module.version;
        if (ifDex) {
            config.fileName = module.id + ".dex";
            config.filePath = "components/" + config.fileName;
        } else {
            config.fileName = module.id + ".apk";
            config.filePath = mCacheDir + "/" + config.fileName;
        }
        config.mProtocalVersion = module.msgVersion;
        config.mCatagory = module.category;
        config.entryName = "ComEntry";
        config.type = module.type;
        config.services = module.services;
        return config;
    }

    /**
     * Same posting path as updateConfig, but the caller's list is used as is, with no download,
     * version or MD5 check.
     */
    void updateDebugCom(List<MGJComInfo> list) {
        UpgradeCommand command = new UpgradeCommand();
        command.setList(list);
        MGJComHandler.sendMsg(command);
    }

    /**
     * Command posted to MGJComHandler; exec applies each info to the config store on whatever
     * thread the handler runs it.
     */
    class UpgradeCommand implements MGJComBaseCommand {
        
        // plugin info
        List<MGJComInfo> list;

       
        @Override
        public void exec() {
            // A null or empty list makes exec a no-op.
            if (list == null || list.size() == 0) {
                return;
            }
            
            // The config map is read once and used to decide between adding and replacing for
            // every info.
            Map<String, MGJComConfig> configMap= mMGJComCoreData.getAllConfig();
            for (MGJComInfo info : list) {
                // Infos without a category cannot be keyed and are skipped.
                if (TextUtils.isEmpty(info.mCatagory)) {
                    continue;
                }
                // find the cate type in the config
                MGJComConfig config = configMap.get(info.mCatagory);
                // Both branches build a fresh config from the info and force LOCATION_FILE_SYSTEM,
                // so a later preparePkg installs from filePath. New categories go through
                // addConfig; existing ones are replaced through setConfig rather than edited in
                // place.
                if (config == null) {
                    MGJComLog.d(tag, "add com config:" + info);
                    config = new MGJComConfig();
                    MGJComCoreData.initConfigByInfo(info, config);
                    config.setLocation(InstallLocation.LOCATION_FILE_SYSTEM);
                    mMGJComCoreData.addConfig(config);
                    // Set for every added or replaced config, so any applied update marks the
                    // process to be killed.
                    MGJComManager.instance().setIfKillProcress(true);
                }
                else {
                    MGJComLog.d(tag, "set com config:" + info);
                    config = new MGJComConfig();
                    MGJComCoreData.initConfigByInfo(info, config);
                    config.setLocation(InstallLocation.LOCATION_FILE_SYSTEM);
                    mMGJComCoreData.setConfig(config);
                    MGJComManager.instance().setIfKillProcress(true);
                }
            }
        }

        /**
         * Stores the caller's list reference.
         */
        public void setList(List<MGJComInfo> list) {
            this.list = list;
        }
    }
    
    
    /**
     * if the level has init the config info
     * @return true if has init the config info, false otherwise
     */
    boolean ifInit(){
        return ifInit.get();
    }
    
    /**
     * Returns the map the config store hands out.
     */
    public Map<String, MGJComConfig> getAllConfig (){
        return this.mMGJComCoreData.getAllConfig();
    }
    
    Map<String, MGJComConfig> testGetAllConfig (){
        return this.mMGJComCoreData.getAllConfig();
    }
    
    MGJComCoreData testGetCoreData(){
        return this.mMGJComCoreData;
    }
    
    /**
     * Deletes every entry directly inside the loader dir; delete results are ignored and non-empty
     * subdirectories are not removed by File.delete.
     */
    void cleanApkFile(){
        File file = new File(mCacheDir);
        File [] files = file.listFiles();
        for(File f : files){
            f.delete();
        }
    }
    
    /**
     * this class will function as a entry to entry the other com module's
     * methods
     * 
     */
    static class MGJEntryInfo {
        String mCatagory = "";
        /**
         * Set by init(); createEntry refuses to run while it is null.
         */
        Class mClazz = null;
        String mPkgName = "";
        String mEntryName = "";
        /**
         * Created in createEntry and cleared in releaseEntry.
         */
        Object mEntry = null;
        /**
         * Stays null when the entry class has no provideService(String).
         */
        Method mServiceProvider;
        /**
         * Method names invoked reflectively on the entry object; they must match the entry class
         * spelling exactly, including "destory".
         */
        final static String INIT_FUNC = "init";
        final static String DESTORY_FUNC = "destory";
        final static String ServiceProviderFunc = "provideService";
        // current used for the init and the release the entry object
        AtomicInteger mRef = new AtomicInteger(0);

        Context mContext;
        private String mCacheDir;

        MGJEntryInfo(String pkgName, String catagory, String entryName, Context context) {
            this.mEntryName = entryName;
            this.mContext = context;
            this.mCatagory = catagory;
            this.mPkgName = pkgName;
            mEntry = null;
            mClazz = null;
        }
        
        /**
         * create the clazz from the name
         * @throws MGJComException if the clazz not exist
         */
        void init() throws MGJComException {
            // Class name is package plus entry name. For example, "com.a" and "ComEntry" give
            // "com.a.ComEntry", resolved by Class.forName with the class loader of this class.
            String clazz_path = this.mPkgName + "." + this.mEntryName;
            try {
                mClazz = Class.forName(clazz_path);
                Log.d(tag, "crate class for the entry : " + this.mPkgName + "." + this.mEntryName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                MGJComException ex = new MGJComException(
                        MGJComException.ErrorCode.ENTRY_CLASS_NOT_EXIST, e.getMessage(), e);
                // A missing class becomes ENTRY_CLASS_NOT_EXIST with the original exception as
                // cause.
                throw ex;
            }
        }

        /**
         * create the entry
         * @throws MGJComException
         */
        private void createEntry() throws MGJComException {

            // Guards against creating an instance when init has not run or failed.
            if (this.mClazz == null) {
                throw new MGJComException(MGJComException.ErrorCode.ENTRY_CLASS_NOT_EXIST,
                        "clazz not exist for catagory:" + this.mCatagory);
            }

            try {
                // newInstance needs an accessible no-argument constructor; otherwise it lands in
                // the catch blocks below.
                mEntry = this.mClazz.newInstance();

                // Fields are filled and the provider looked up before init(Context), so the
                // entry's init already sees its @ComImpl fields. A MGJComException from either
                // step propagates unwrapped, and mEntry stays set.
                scanComInterfaceImpl();
                initServiceProvider();

                ReflectionHelper helper = ReflectionHelper.getInstance();
                // Calls the entry's init(Context) through ReflectionHelper; its checked exceptions
                // are mapped below.
                helper.invokeMethod(INIT_FUNC, mEntry, new Class[] { Context.class },
                        new Object[] { mContext });
            } catch (IllegalAccessException e) {
                // IllegalAccessException maps to CAN_NOT_CALL_METHOD; the remaining reflective
                // failures all map to INSTANTIATION_ENTRYCLASS_ERROR.
                MGJComException ex = new MGJComException(MGJComException.ErrorCode.CAN_NOT_CALL_METHOD,
                        e.getMessage(), e);
                throw ex;
            } catch (InstantiationException e) {
                MGJComException ex = new MGJComException(MGJComException.ErrorCode.INSTANTIATION_ENTRYCLASS_ERROR,
                        e.getMessage(), e);
                throw ex;
            } catch (ClassNotFoundException e) {
                MGJComException ex = new MGJComException(MGJComException.ErrorCode.INSTANTIATION_ENTRYCLASS_ERROR,
                        e.getMessage(), e);
                throw ex;
            } catch (NoSuchMethodException e) {
                MGJComException ex = new MGJComException(MGJComException.ErrorCode.INSTANTIATION_ENTRYCLASS_ERROR,
                        e.getMessage(), e);
                throw ex;
            } catch (InvocationTargetException e) {
                MGJComException ex = new MGJComException(MGJComException.ErrorCode.INSTANTIATION_ENTRYCLASS_ERROR,
                        e.getMessage(), e);
                throw ex;
            }
        }

        /**
         * Scanning all fields of current {@link #mClazz} which are annotated with
         * {@link com.brivazo.commanager.annotation.ComImpl} and must be interfaces, and setting
         * fields' values by the implement classes which are defined inside the annotations
         * 
         * @throws MGJComException
         */
        private void scanComInterfaceImpl() throws MGJComException{
            // getDeclaredFields covers only fields declared in the entry class itself, not
            // inherited ones.
            Field[] fields = mClazz.getDeclaredFields();
            for(Field field : fields) {
                if (field.isSynthetic()) {
                    Log.d(
                            getClass().getName(),
                            "Skip field " + field + " in class " + mClazz.getName()
                                    + " because of this method's type is synthetic!");
                    continue;
                }
                if (field.isEnumConstant()) {
                    Log.d(
                            getClass().getName(),
                            "Skip field " + field + " in class " + mClazz.getName()
                                    + " because of this method's type is enum constant!");
                    continue;
                }
                
                // Fields without @ComImpl are left untouched.
                if(!field.isAnnotationPresent(ComImpl.class)) {
                    continue;
                }
                
                //Get current field type
                Class fieldType = field.getType();
                // An annotated field of non-interface type aborts the whole scan and therefore
                // createEntry.
                if (!fieldType.isInterface()) {
                    throw new MGJComException(MGJComException.ErrorCode.COMIMPL_SCAN_ERROR, "Type of "
                            + field.getName() + " in class " + mClazz.getName()
                            + " must be an interface!");
                }
                
                //Get current field's implement class path
                ComImpl comImplAnnotation = field.getAnnotation(ComImpl.class);
                String comImplPath = comImplAnnotation.implement();
                // With no implement path given, the name defaults to the field type plus "Impl";
                // field type com.a.Api gives com.a.ApiImpl.
                if(TextUtils.isEmpty(comImplPath)) {
                    comImplPath = fieldType.getName() + "Impl";
                    Log.w(getClass().getName(), "No specific implement class path of field "
                            + field.getName() + " in class " + mClazz + ". Default to "
                            + comImplPath);
                }
                
                //Get current field's implement class
                Class comImpClass = null;
                try {
                    comImpClass = Class.forName(comImplPath);
                } catch (ClassNotFoundException e) {
                    throw new MGJComException(MGJComException.ErrorCode.COMIMPL_SCAN_ERROR,
                            "Can not find implement class path " + comImplPath + " for field "
                                    + field.getName() + " in class " + mClazz.getName(), e);
                }
                
                Object comImplInstance = null;
                try {
                    // Any exception from instantiation is reported as a missing public no-argument
                    // constructor.
                    comImplInstance = comImpClass.newInstance();
                } catch (Exception e) {
                    throw new MGJComException(MGJComException.ErrorCode.COMIMPL_SCAN_ERROR,
                            "Implement class path " + comImplPath + " for field "
                                    + field.getName() + " in class " + mClazz.getName()
                                    + " must have an public and no args constructor!", e);
                }
                
                // The implementation must actually implement the field's interface before it is
                // assigned.
                if (!fieldType.isInstance(comImplInstance)) {
                    throw new MGJComException(MGJComException.ErrorCode.COMIMPL_SCAN_ERROR,
                            "Implement class path " + comImplPath + " for field "
                                    + field.getName() + " in class " + mClazz.getName()
                                    + " can not cast to " + fieldType);
                }
                
                try {
                    // Making the field accessible lets private annotated fields be set.
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }
                    field.set(mEntry, comImplInstance);

                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        
        
        /**
         * Look up the provideService method of {@link #mClazz} and keep it in
         * {@link #mServiceProvider}
         * 
         * @throws MGJComException if the method does not return {@link MGServiceFactory}
         */
        public void initServiceProvider() throws MGJComException{
            Method method = null;
            //Get current mServiceProvider
            try {
                // Looks only for a method declared in the entry class that takes exactly one
                // String; an absence is tolerated.
                method = mClazz.getDeclaredMethod(ServiceProviderFunc, String.class);
            } catch (NoSuchMethodException e) {
            }
            
            // Without the method the entry has no service provider, and createEntry continues
            // normally.
            if(method == null) {
                Log.d(getClass().getName(), "Class ComEntry of category " + mCatagory + 
                        " has no method named " + ServiceProviderFunc + " and params is String.class.");
                return ;
            }
            
            //Check the return type of mServiceProvider
            if(!MGServiceFactory.class.isAssignableFrom(method.getReturnType())) {
                throw new MGJComException(MGJComException.ErrorCode.INSTANTIATION_ENTRYCLASS_ERROR,
                        "Method " + ServiceProviderFunc + 
                        " with params String.class in class ComEntry of category " + mCatagory + 
                        " has wrong return type, the correct should be class MGServiceFactory.");
            }
            
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            
            // Kept already made accessible, so later reflective calls work on non-public methods
            // too.
            mServiceProvider = method;
        }

        /**
         * release the entry
         * 
         * @throws MGJComException
         */
        private void releaseEntry() throws MGJComException {
            // No-op when the class was never loaded or no instance exists.
            if (this.mClazz == null || this.mEntry == null) {
                return;
            }
            try {             
                ReflectionHelper helper = ReflectionHelper.getInstance();
                // Calls the no-argument destory method; reflective failures are printed and do not
                // stop the cleanup.
                helper.invokeMethod(DESTORY_FUNC, mEntry, new Class[] {}, new Object[] {});
                MGJComLog.d(tag, "release object and call destory for " + this.mPkgName + "." + this.mEntryName);                
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } finally{
                // Clears the instance whether or not destory succeeded.
                this.mEntry = null;
            }
        }

        /**
         * increase the ref counter, if the ref counter equals to 0, then
         * load the entry and the init method will be called
         * 
         * @throws MGJComException
         */
        void addRef() throws MGJComException {
            // The instance is created only on the 0 to 1 transition. If createEntry throws, the
            // count stays 0, so the next addRef tries again.
            if (this.mRef.get() == 0) {
                createEntry();
                MGJComLog.d(tag, "create the object for the " + this.mPkgName + "." + this.mEntryName
                        + " and set the ref to 1");
            }
            this.mRef.addAndGet(1);

            MGJComLog.d(tag, "add ref for " + this.mCatagory+ " and after add the ref is "
                    + this.mRef.get());

        }

        /**
         * decrease the ref counter, if now the count equals , the the release
         * method will be called, and entry will be delete, and the object will
         * be set null
         * 
         * @throws MGJComException
         */
        void releaseRef() throws MGJComException {
            // A count at or below zero is clamped to 0 and nothing is released.
            if (this.mRef.get() <= 0) {
                this.mRef.set(0);
                return;
            }else{
                this.mRef.decrementAndGet();
                MGJComLog.d(tag, " release ref for " + this.mCatagory + " and the ref is :" + this.mRef.get());
                // Reaching zero releases the instance; a later addRef would create a new one,
                // since mClazz is kept.
                if(this.mRef.get() == 0)
                    releaseEntry();
            }
        }
    }

}
