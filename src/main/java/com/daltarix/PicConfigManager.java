/*
 * Loads image URL rules, either from a given PicConfig or from PicConfig.json in the assets, and
 * turns them into the shared UrlRegistry's entries. Each config item yields one entry for mobile
 * networks and one for wifi, grouped by the key of its PictUrlPost. Applying replaces the
 * registry's whole map, and context and config live on one lazily created instance.
 */
package com.daltarix;

import android.content.Context;

import com.ixronex.image.data.PicCofigData;
import com.ixronex.image.data.PicConfig;
import com.ixronex.image.url.PictUrlPost;
import com.ixronex.image.url.PictUrlPost.PictUrlPostKey;
import com.ixronex.image.url.UrlRegistry;
import com.ixronex.image.url.UrlRegistry.RegistryEntry;
import com.google.gson.Gson;
import com.squareup.picasso.NetStatusUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PicConfigManager {
	static final String CONFIG_FILE_NAME = "PicConfig.json";
	static PicConfigManager instance;
	Context context;
	PicConfig picConfig;

	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized PicConfigManager getInstance() {
		if (null == instance) {
			instance = new PicConfigManager();
		}
		return instance;
	}

	public void applyConfig(Context context, PicConfig picConfig) {
		// context must be set before loadConfig, which reads the asset through it.
		this.context = context;
		this.picConfig = picConfig;
		if (picConfig == null) {
			loadConfig();
		}
		applyConfigs();
	}

	public void init(Context context) {
		applyConfig(context, null);
	}

	public void loadConfig() {
		String json = AssetReader.readAsset(context, CONFIG_FILE_NAME);
		Gson gson = new Gson();
		// If the asset cannot be read, readAsset returns null and Gson returns null for null
		// input. picConfig then stays null, and applyConfigs installs an empty map.
		picConfig = gson.fromJson(json, PicConfig.class);
	}

	public void applyConfigs() {
		ConcurrentHashMap<PictUrlPostKey, List<RegistryEntry>> entries = new ConcurrentHashMap<PictUrlPostKey, List<RegistryEntry>>();
		if (this.picConfig != null && this.picConfig.picCofigData != null) {
			for (PicCofigData it : this.picConfig.picCofigData) {
				setOneConfig(entries, it.getWwanKey(), NetStatusUtil.NetworkType.mobile);
				setOneConfig(entries, it.getWifiKey(), NetStatusUtil.NetworkType.wifi);
			}
		}
		// This also runs when there is no config, which leaves the registry empty.
		UrlRegistry.getInstance().setEntries(entries);
	}

	private void setOneConfig(Map<PictUrlPostKey, List<RegistryEntry>> entries, String config, NetStatusUtil.NetworkType networkType) {

		RegistryEntry registryEntry = new RegistryEntry();
		registryEntry.pictUrl = new PictUrlPost(config);
		registryEntry.networkType = networkType;
		// Items that share a key append to one list in order. Two items with the same key give a
		// list of four entries: mobile then wifi for each.
		List<RegistryEntry> ll = entries.get(registryEntry.pictUrl.getKey());
		if (null == ll) {
			ll = new ArrayList<RegistryEntry>();
			entries.put(registryEntry.pictUrl.getKey(), ll);
		}
		ll.add(registryEntry);
	}

	public PicConfig getConfig() {
		return picConfig;
	}

	/**
	 * This does not rebuild the registry; call applyConfigs afterwards for the new config to take
	 * effect.
	 */
	public void setConfig(PicConfig picConfig) {
		this.picConfig = picConfig;
	}

	public Context getContext() {
		return context;
	}
}
