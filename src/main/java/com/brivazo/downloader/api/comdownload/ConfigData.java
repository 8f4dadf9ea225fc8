/*
 * Response model for the download configuration: a result object holding the list of
 * DownloadFileInfo entries. Both getters create an empty object or list on first access when the
 * field is null, so callers can chain getResult().getInfos() without null checks.
 */
package com.brivazo.downloader.api.comdownload;

import com.bellano.model.MGBaseData;

import java.util.ArrayList;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class ConfigData extends MGBaseData {
    private ConfigResult result;

    public ConfigResult getResult() {
        if (result == null) {
            result = new ConfigResult();
        }
        return result;
    }

    @KeepClassMembers
    public static class ConfigResult {
        private ArrayList<DownloadFileInfo> infos;

        public ArrayList<DownloadFileInfo> getInfos() {
            if (infos == null) {
                infos = new ArrayList<>();
            }
            return infos;
        }
    }
}
