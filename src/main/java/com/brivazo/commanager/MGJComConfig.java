package com.brivazo.commanager;

import java.util.List;

/**
 * A component as the manager knows it: its category, the package holding its entry class, its
 * type ("com" built in, "plugin"/"sdk_plugin" installed from a file), where that file lies, and the
 * services it provides.
 */
public class MGJComConfig {
    public enum InstallLocation {
        LOCATION_NONE,
        LOCATION_ASSET,
        LOCATION_FILE_SYSTEM
    }

    public enum InstallStatus {
        STATUS_VALID,
        STATUS_INVALID
    }

    String catagory;
    String packageName;
    String entryName;
    String type;
    String version;
    String protocolVersion;
    String fileName;
    String filePath;
    List<String> services;
    InstallLocation location = InstallLocation.LOCATION_NONE;
    InstallStatus installStatus = InstallStatus.STATUS_VALID;

    public String getCatagory() {
        return catagory;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getEntryName() {
        return entryName;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public List<String> getServices() {
        return services;
    }

    public InstallLocation getLocation() {
        return location;
    }

    public void setLocation(InstallLocation location) {
        this.location = location;
    }

    public InstallStatus getInstallStatus() {
        return installStatus;
    }

    @Override
    public String toString() {
        return "MGJComConfig{" + catagory + ", " + packageName + "." + entryName + ", " + type + ", v" + version
                + ", " + location + ", " + installStatus + ", services=" + services + "}";
    }
}
