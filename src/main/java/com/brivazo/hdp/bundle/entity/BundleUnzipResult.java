package com.brivazo.hdp.bundle.entity;

/**
 * One unpacked bundle: its folder and whether its config.json could be read.
 */
public class BundleUnzipResult {
    public String folderName;
    public boolean isCorrect;
}
