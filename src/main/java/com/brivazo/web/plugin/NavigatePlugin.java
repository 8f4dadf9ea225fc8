/*
 * Decides, for each URL the web view is about to load, whether to let it load normally or hand it
 * to native navigation. Web and local file URLs load as usual. Any other scheme, judged after
 * translation by MG2Uri, is opened through MG2Uri.toUriAct, and the current activity closes when
 * the query has popself=1.
 */
package com.brivazo.web.plugin;

import android.net.Uri;

import com.bellano.util.MG2Uri;
import com.brivazo.hdp.framework.extend.HDPBasePlugin;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.HashMap;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

public class NavigatePlugin extends HDPBasePlugin {
	private static final String TAG = "NavigatePlugin";
	
    public final static String  KEY_WELCOME_POP_DATA = "key_welcome_pop_data";
    
    
    /**
     * Constructor.
     */
    public NavigatePlugin() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {    	
    	
        super.initialize(cordova, webView);
    }
    
    @Override
    public boolean onOverrideUrlLoading(String url) {
    	if (null == url) {
    		return false;
    	}
    	
    	try {
        	// 1. 对url解析
	        Uri parsedUri = Uri.parse(url);
	        // Collects every query parameter by name; for a repeated name getQueryParameter keeps
	        // only the first value.
	        HashMap params = new HashMap();
	        for (String queryParamName : parsedUri.getQueryParameterNames()) {
	        	params.put(queryParamName, parsedUri.getQueryParameter(queryParamName));
	        }
	        
	        // 2. 根据scheme判断跳转
	        String scheme = parsedUri.getScheme();
	        parsedUri.getHost();
	        
	        try {
	        	// The scheme of the translated URL replaces the original one; if translation
	        	// throws, the original scheme is kept.
	        	scheme = Uri.parse(MG2Uri.translateUrl(url)).getScheme();
	        }catch (Exception e) {
				e.printStackTrace();
			}
	        // A URL with no scheme leaves scheme null, so this throws and the outer catch returns
	        // false.
	        if (scheme.equals("http") || scheme.equals("https") 
	        		|| url.startsWith("file:///data/data/com.brivazo")
	        		|| url.startsWith("file:///android_asset/www")) {
	        	// use default behavior
	        	return false;
	        } else { 
	        	MG2Uri.toUriAct(cordova.getActivity(), url);
	        	// popself=1 时关闭当前页面
	        	if(params.containsKey("popself") && ((String)params.get("popself")).equals("1")){	        		
	        		// For example, a URL ending in ?popself=1 opens the target and then closes
	        		// this page.
	        		cordova.getActivity().finish();
	        	}
	        	return true;
	        }
        } catch (Exception e) {
        	return false;
        }
    }
}
