/*
 * Carries what a file upload needs (target URL, list of local paths, an MD5 string and a user id)
 * as a Serializable task of type 1, which TaskDispatcher copies into service extras.
 */
package com.brivazo.codeblue.task;

import com.brivazo.hotpatch.BreakPreverified;

import java.io.Serializable;
import java.util.ArrayList;

public class FileUploadTask extends Task implements Serializable {
    private String userId;
    private String hotpatchMd5;
    private ArrayList<String> filePaths;
    private String fileUrl;
    private Uploader uploader;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHotpatchMd5() {
        return hotpatchMd5;
    }

    public void setHotpatchMd5(String hotPatchMd5) {
        this.hotpatchMd5 = hotPatchMd5;
    }

    public ArrayList<String> getFilePaths() {
        return filePaths;
    }

    public void setFilePaths(ArrayList<String> filePaths) {
        this.filePaths = filePaths;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Override
    public void initType() {
        // Type 1 selects the file-upload branch in TaskDispatcher.dispatch, and that branch casts
        // the task to FileUploadTask.
        this.setTaskType(1);
    }

    /**
     * Each argument is stored as given, then initType stamps type 1, so a newly built task is
     * ready to dispatch.
     */
    public FileUploadTask(String uploadfileUrl, ArrayList<String> uploadfilePaths, String hotpatchMD5, String userid) {
        // never executed; only keeps a reference to BreakPreverified
        if  (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {

            }
        }
        // The list is kept by reference, so changes the caller makes to it before dispatch show up
        // in the task.
        this.filePaths = uploadfilePaths;
        this.fileUrl = uploadfileUrl;
        this.hotpatchMd5 = hotpatchMD5;
        this.userId = userid;
        this.initType();
    }
}
