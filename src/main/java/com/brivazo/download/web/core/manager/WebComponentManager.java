/*
 * Keeps one shared manager for the app's web layer. Building it installs a statistics listener
 * that turns web view runtime callbacks into analytics events, fetches a remote runtime config and
 * parses the app's config.xml preferences. The fetched JSON is merged key by key into the stored
 * ThousandSunnyConfig data and stamped with updateTime. It is then written through FileService,
 * after which the parser is forced to reload and XWalkController is prepared. The static context
 * and webComponentManagerInterface are shared by the instance, the static helpers and every
 * callback, so a factory method must run before updateXwalkConfigTerminal or any callback uses
 * them. The manager also remembers the last real page URL and checks whether a URL points into the
 * app's web cache directory.
 */
package com.brivazo.download.web.core.manager;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.bellano.api.BaseApi;
import com.bellano.api.UnpackUICallback;
import com.brivazo.download.web.core.WebComponentManagerInterface;
import com.brivazo.hdp.plugins.mitengine.thousandSunny.FileService;
import com.brivazo.hdp.plugins.mitengine.thousandSunny.ThousandSunnyConfig;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.vegetaglass.InfoCallback;
import com.brivazo.xteam.runtimelibmanager.RuntimeLibStatusNotify;
import com.brivazo.xteam.runtimelibmanager.RuntimeLibStatusObserver;
import com.brivazo.xteam.runtimelibmanager.ThousandSunnyConfigParser;
import com.brivazo.xteam.runtimelibmanager.XWalkController;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import brivazo.impl.xwalk.XWalkStatistics;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.LOG;
import org.chromium.net.WebviewProxyConfigWrapper;
import org.json.JSONObject;

/**
 * Lazily created singleton; the factory methods return the first instance built until
 * destoryInstance clears it.
 */
public class WebComponentManager {
    private final static String TAG = "WebComponentManager";
    private static final String WEB_COMPONENT_FLAGES = "webComponentFlages";
    private static final String WEB_COMPONENT_MANIFEST = "webComponentManifest";
    private static WebComponentManager instance = null;
    /**
     * Overwritten by every constructor and read by static methods and anonymous callbacks. It
     * stays null until a manager has been built.
     */
    private static Context context = null;
    private static final String ASSETS_OUT_FLAG = "assetsOutFlag";
    private boolean hasAssetsOut = false;
    /**
     * Starts empty and is replaced only by values that setCurrentUrl accepts.
     */
    private String currentUrl = "";
    /**
     * Set only by the two-argument constructor. While it is null, getXwalkConfigUrl falls back to
     * the built-in URL.
     */
    static WebComponentManagerInterface webComponentManagerInterface;
    /**
     * Neither registers the runtime observer nor touches the static interface, so an interface set
     * by an earlier instance stays in effect.
     */
    private WebComponentManager(Context context){
        WebComponentManager.context = context;
        this.initComponent();
    }
    private WebComponentManager(Context context,
                               WebComponentManagerInterface webComponentManagerInterface){
        WebComponentManager.context = context;
        WebComponentManager.webComponentManagerInterface = webComponentManagerInterface;
        // The observer is registered before initComponent starts the config fetch, so it is
        // already listening when that fetch ends in XWalkController.prepare.
        registerRuntimeStatusObserver();
        this.initComponent();
    }
    /**
     * Holds the class lock while creating. If an instance already exists it is returned unchanged,
     * and the new context and interface are ignored.
     */
    public static synchronized WebComponentManager initializeInstance(Context context,
                                                                      WebComponentManagerInterface webComponentManager){
        if(instance == null)
            instance = new WebComponentManager(context,webComponentManager);
        return instance;
    }
    private RuntimeLibStatusObserver observer = null;
    /**
     * The observer object is created once per instance, but registerObserver runs on every call of
     * this method.
     */
    private void registerRuntimeStatusObserver(){
        if (observer == null) {
            observer = new RuntimeLibStatusObserver() {
                @Override
                public void onRuntimeLibReady() {
                    // When the runtime reports ready, the stored "ShouldWebViewProxyEnable" value
                    // is handed to the proxy wrapper as is.
                    ThousandSunnyConfigParser hSp = ThousandSunnyConfigParser.getInstance(context);
                    Boolean bool = hSp.getBoolean("ShouldWebViewProxyEnable");
                    WebviewProxyConfigWrapper.setShouldProxyEnable(bool);
                }
            };
        }
        RuntimeLibStatusNotify.registerObserver(observer);
    }
    /**
     * Same lazy creation as initializeInstance but without the class lock; the arguments of the
     * call that creates the instance win.
     */
    public static WebComponentManager getInstance(Context context,
                                                  WebComponentManagerInterface webComponentManager){
        if(instance == null)
            instance = new WebComponentManager(context,webComponentManager);
        return instance;
    }
    public static WebComponentManager getInstance(Context context){
        if(instance == null)
            instance = new WebComponentManager(context);
        return instance;
    }
    /**
     * Only drops the reference. The static context, the interface, the registered observer and the
     * statistics listener remain, and the next factory call builds and initializes a fresh
     * instance.
     */
    public static synchronized void destoryInstance(){
        if(instance != null){
            instance = null;
        }
    }
    /**
     * Runs on every construction, installing the listener and starting the remote fetch before
     * config.xml is parsed.
     */
    private void initComponent(){
        checkUseXWalk();
        getPreferences();
    }
    /**
     * Build.MODEL is appended once, when the class is initialized.
     */
    static String xwalkConfigUrl = "https://www.app-vendor.example/mobile_lc/xwalk"
            + "?app=mgj&atype=android&model=" + Build.MODEL;

    /**
     * An interface supplied through the two-argument constructor overrides the built-in URL.
     */
    public static String getXwalkConfigUrl(){
        String url = xwalkConfigUrl;
        if(webComponentManagerInterface != null){
            url = webComponentManagerInterface.getXwalkConfigUrl();
        }
        return url;
    }
    /**
     * Each listener method copies its arguments into a new params map and reports it via
     * MGVegetaGlass under a fixed event code. Once the listener is set, a config fetch is started.
     */
    public void checkUseXWalk(){
        XWalkStatistics.setStatisticsListener(new XWalkStatistics.StatisticsListener(){

            @Override
            public void onWebViewType(String woup) {
                Map<String,Object> params = new HashMap<String, Object>();
                // The runtime's class names are reduced to the labels "webview" or "xwalk". Any
                // other value is reported unchanged.
                if (woup.contains("brivazo.impl.android.AndroidWebView")) {
                    params.put("type", "webview");
                } else if (woup.contains("brivazo.impl.xwalk.XWalkWebView")) {
                    params.put("type", "xwalk");
                } else {
                    params.put("type", woup);
                }
                MGVegetaGlass.instance().event("20000", params);
            }

            @Override
            public void onPrepareTime(long downtime, long decomTime) {
                Map<String,Object> params = new HashMap<String, Object>();
                params.put("downloadTime", downtime);
                params.put("decompressTime", decomTime);
                MGVegetaGlass.instance().event("20001", params);
            }

            @Override
            public void onCrashLog() {
                // Looks for a crash log in the app's private data directory; if the file is
                // absent, nothing happens.
                File crashLog = new File("/data/data/" +context.getPackageName() + "/crash.log");
                if(crashLog.exists()){
                    ThousandSunnyConfigParser hSp = ThousandSunnyConfigParser.getInstance(context);
                    // A value of -1 is read as "no count yet", so the first crash stores 1;
                    // otherwise the count goes up by one, for example 3 becomes 4.
                    int tim = hSp.getInt("crashTimes");
                    if(-1 == tim){
                        hSp.put("crashTimes", 1);
                    }else{
                        hSp.put("crashTimes", tim + 1);
                    }
                    InputStream crashInStream = null;
                    byte[] crashBuf = null;
                    try {
                        crashInStream = new BufferedInputStream(new FileInputStream(crashLog));
                        // The buffer is sized from available(). On an open or read error the
                        // method returns after the counter has already been raised, and the file
                        // stays for the next call.
                        crashBuf = new byte[crashInStream.available()];
                        crashInStream.read(crashBuf);
                        crashInStream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    // The log file is deleted only after a successful upload. On failure it stays
                    // and is sent again the next time onCrashLog runs.
                    MGVegetaGlass.instance().webCrash("https://www.app-vendor.example/mobile_applog/jnicrash", crashBuf, new InfoCallback() {
                        @Override
                        public void onSuccess(JSONObject msg) {
                            crashLog.delete();
                        }

                        @Override
                        public void onFailed(int errCode, String msg) {

                        }
                    });
                }

            }

            @Override
            public void onBeginDownload(String version) {
                // "all" and any other version string are reported under two different event codes,
                // each with the version as down_type.
                if(version.equals("all")){
                    Map<String,Object> params = new HashMap<String, Object>();
                    params.put("down_type", version);
                    MGVegetaGlass.instance().event("20023", params);
                }else{
                    Map<String,Object> params = new HashMap<String, Object>();
                    params.put("down_type", version);
                    MGVegetaGlass.instance().event("20022", params);
                }
            }

            @Override
            public void onFailedLoadso(String crash) {
                Map<String,Object> params = new HashMap<String, Object>();
                params.put("status", crash);
                MGVegetaGlass.instance().event("20021", params);
            }

            @Override
            public void onLowMemory(String msg) {
                Map<String,Object> params = new HashMap<String, Object>();
                params.put("status", msg);
                MGVegetaGlass.instance().event("20024", params);
            }

            @Override
            public void onInstanceWebViewMemory(String msg, long before, long after) {
                Map<String,Object> params = new HashMap<String, Object>();
                params.put("webviewType", msg);
                params.put("beforeInstance", before);
                params.put("afterInstance", after);
                MGVegetaGlass.instance().event("20026", params);
            }

            @Override
            public void onInstanceWebContainerMemory(String msg, long before, long after) {
                Map<String,Object> params = new HashMap<String, Object>();
                params.put("type", msg);
                params.put("beforeInstance", before);
                params.put("afterInstance", after);
                MGVegetaGlass.instance().event("20027", params);
            }

            @Override
            public void onPageLoadMemory(String msg, long before, long after) {
                Map<String,Object> params = new HashMap<String, Object>();
                params.put("type", msg);
                params.put("beforeInstance", before);
                params.put("afterInstance", after);
                MGVegetaGlass.instance().event("20028", params);
            }

            @Override
            public void onXWalkPreloadMemory(long before, long after) {
                Map<String,Object> params = new HashMap<String, Object>();
                params.put("beforeInstance", before);
                params.put("afterInstance", after);
                MGVegetaGlass.instance().event("20029", params);
            }

            @Override
            public void onMakeWebViewTime(String type, long time) {
                Map<String,Object> params = new HashMap<String, Object>();
                params.put("type", type);
                params.put("time", time);
                MGVegetaGlass.instance().event("20011", params);
            }

            @Override
            public void onDownloading(String size) {
                Map<String, Object> params = new HashMap<String,Object>();
                params.put("type", size);
                params.put("version", "44.0.2403.157");
                MGVegetaGlass.instance().event("20032", params);
            }

            @Override
            public void onDecompressing(String size, long time) {
                Map<String,Object> params = new HashMap<String, Object>();
                params.put("type", size);
                params.put("time", time);
                MGVegetaGlass.instance().event("20001", params);
            }

            @Override
            public void onDownloadedTime(String type, long time) {
                Map<String,Object> params = new HashMap<String,Object>();
                params.put("type", type);
                params.put("time", time);
                MGVegetaGlass.instance().event("20033", params);
            }

            @Override
            public void onWebContainerTime(String type, long time) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("type", type);
                params.put("time", time);
                MGVegetaGlass.instance().event("20034", params);
            }

            @Override
            public void onDownloadFailed(String msg) {
                Map<String, Object> params = new HashMap<String,Object>();
                params.put("type", msg);
                MGVegetaGlass.instance().event("20035", params);
            }

            @Override
            public void onXWalkRuntimeInstallFailed(String msg) {
                Map<String, Object> params = new HashMap<String,Object>();
                params.put("type", msg);
                MGVegetaGlass.instance().event("17212", params);
            }

            @Override
            public void onXWalkRuntimeDownloading(String msg) {
                Map<String, Object> params = new HashMap<String,Object>();
                params.put("type", msg);
                MGVegetaGlass.instance().event("17213", params);
            }

            @Override
            public void onXWalkRuntimeDownloadTime(String msg, long time) {
                Map<String, Object> params = new HashMap<String,Object>();
                params.put("type", msg);
                params.put("time", time);
                MGVegetaGlass.instance().event("17214", params);
            }
        });
        // The fetch runs after the listener is installed, so events raised while the fetched
        // config prepares the runtime reach it.
        updateXwalkConfig();
    }

    // Refetch the config when it was never stored or the stored time is more than 30 minutes off
    public static void updateXwalkConfigTerminal(){
        // A value of -1 means no update time has ever been stored.
        Long lastTime = ThousandSunnyConfig.getInstance(context).getLong("updateTime");
        // Both directions count. A time stored 40 minutes ago gives -2,400,000 ms, which is below
        // -1,800,000, so a refetch happens. One stored 10 minutes ago gives -600,000 and nothing
        // happens. A stored time more than 30 minutes in the future also triggers a refetch.
        if(lastTime == -1L 
        	|| (lastTime - System.currentTimeMillis()) > 1000*60*30l
        	|| (lastTime - System.currentTimeMillis()) < - 1000*60*30l ){
            updateXwalkConfig();
        }
    }
    private static void updateXwalkConfig(){
        // A plain GET with no parameters, using the interface's URL when one is set.
        BaseApi.getInstance().get(getXwalkConfigUrl(), null, new UnpackUICallback() {
            @Override
            public void onSuccess(String s) {
                FileService fileService = FileService.getInstance(context);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    ThousandSunnyConfig thousandSunnyConfig = ThousandSunnyConfig.getInstance(context);
                    JSONObject configJson = null;
                    // Starts from the stored config when it exists. Remote keys overwrite stored
                    // ones and keys the server omits are kept.
                    if (thousandSunnyConfig.fileIsExists()) {
                        configJson = thousandSunnyConfig.getData();
                    } else {
                        configJson = new JSONObject("{}");
                    }
                    Iterator iterator = jsonObject.keys();
                    while(iterator.hasNext()){
                        String key = (String) iterator.next();
                        configJson.put(key, jsonObject.get(key));
                    }
                    // Records the stamp that updateXwalkConfigTerminal compares against the clock.
                    configJson.put("updateTime", System.currentTimeMillis());
                    fileService.writeThousandSunnyConfigFile(configJson.toString().getBytes());
                    // The file is written first, then the parser is forced to reload so readers
                    // such as onRuntimeLibReady see the new values, and only then is the runtime
                    // prepared.
                    ThousandSunnyConfigParser.getInstance(context).forceUpdateObject();
                    XWalkController.getInstance(context).prepare(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failure leaves updateTime untouched, so a stale stamp still triggers a new fetch on
            // the next updateXwalkConfigTerminal call.
            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    /**
     * Looks up res/xml/config.xml first under this class's package name, then under the app's
     * package; an id of 0 means not found. Returns empty preferences when the resource is missing
     * or cannot be read.
     */
    protected CordovaPreferences getPreferences()
    {
        ConfigXmlParser parser = new ConfigXmlParser();
        int id = context.getResources().getIdentifier("config", "xml", this.getClass().getPackage().getName());
        if (id == 0) {
            id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
            if (id == 0) {
                LOG.e(TAG, "res/xml/config.xml is missing!");
                return new CordovaPreferences();
            }
        }
        try{
            parser.parse(this.context.getResources().getXml(id));
        }catch(Resources.NotFoundException e){
            e.printStackTrace();
            return new CordovaPreferences();
        }
        return parser.getPreferences();
    }
    /**
     * With numeric strings, the result is true only when remote is lower than local: "3" and "5"
     * give true, while "5" and "5" or "6" and "5" give false. If either string fails to parse, the
     * result is true whenever the two strings differ.
     */
    private boolean needToAdd(String remoteVersion,String localVersion){
        boolean needToAdd = true;
        try{
            int remote = Integer.parseInt(remoteVersion);
            int local = Integer.parseInt(localVersion);
            if(remote >= local){
                needToAdd = false;
            }
        }catch(Exception e){
            if(remoteVersion.equals(localVersion)){
                needToAdd = false;
            }
        }
        return needToAdd;
    }
    public boolean isLoadFormComponent(String url){
        if(TextUtils.isEmpty(url))
            return false;
        if(url.startsWith("file:///data/data/" + context.getPackageName() + "/app_WebCache/")){
            return true;
        }
        return false;
    }
    public void setCurrentUrl(String currentUrl) {
        // Null, empty and about:blank values are ignored, so getCurrentUrl keeps returning the
        // last real page.
        if(!"about:blank".equals(currentUrl) && !TextUtils.isEmpty(currentUrl)){
            this.currentUrl = currentUrl;
        }
    }
    public String getCurrentUrl() {
        return currentUrl;
    }
}
