/*
 * Builds the navigation whitelist when the plugin initializes. It creates the three whitelists if
 * none exist, adds a wildcard subdomain entry for each host in the configured list, then adds a
 * fixed set of hosts.
 */
package com.brivazo.web.plugin;

import com.brivazo.base.utils.init.MGInitConfig;
import com.brivazo.hdp.framework.plugins.WhitelistPlugin;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.List;

import org.apache.cordova.Whitelist;

public class VWWhiteList extends WhitelistPlugin {
	public VWWhiteList() {
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> c = BreakPreverified.class;
			} catch (Throwable e) {
			}
		}
	}

	@Override
	public void pluginInitialize() {
		// Only allowedNavigations is checked, but the other two lists are created alongside it, so
		// all three are set up together.
		if (allowedNavigations == null) {
			allowedNavigations = new Whitelist();
			allowedIntents = new Whitelist();
			allowedRequests = new Whitelist();
		}

		List<String> whiteList = null;
		// Any failure reading the configured list leaves it null, so only the fixed entries below
		// are added.
		try {
			whiteList = MGInitConfig.getInstance().getWhiteList();
		} catch (Exception e) {
		}

		if (whiteList != null && whiteList.size() > 0) {
			for (String h5Entry : whiteList) {
				// Each configured host gains a "*." prefix; for example, an entry shop.example
				// becomes *.shop.example.
				allowedNavigations.addWhiteListEntry("*." + h5Entry, true);
			}
		}

		// localhost validate
		allowedNavigations.addWhiteListEntry("*.localvirtualhost.com", true);
		// Fixed entries are added after the configured ones on every call, whatever the
		// configuration holds.
		allowedNavigations.addWhiteListEntry("*.mall-one.example", true);
		allowedNavigations.addWhiteListEntry("*.mall-one-org.example", true);
		allowedNavigations.addWhiteListEntry("*.mall-one-cn.example", true);
		allowedNavigations.addWhiteListEntry("*.mall-two.example", true);
		allowedNavigations.addWhiteListEntry("*.apple.com", true);
		allowedNavigations.addWhiteListEntry("*.mall-three.example", true);
		allowedNavigations.addWhiteListEntry("*.mall-four.example", true);
		allowedNavigations.addWhiteListEntry("*.mall-four-cn.example", true);
		allowedNavigations.addWhiteListEntry("*.mall-five.example", true);
		allowedNavigations.addWhiteListEntry("*.mall-three-net.example", true);
		allowedNavigations.addWhiteListEntry("*.mall-group.example", true);
		allowedNavigations.addWhiteListEntry("*.mall-cdn.example", true);
		allowedNavigations.addWhiteListEntry("*.mall-img.example", true);
		allowedNavigations.addWhiteListEntry("*.mall-shop.example", true);
	}
}
