/*
 * Holds a URL and a string-to-string map of repair details as a Serializable task of type 2.
 * TaskDispatcher puts both into the intent for CommandService.
 */
package com.brivazo.codeblue.task;

import com.brivazo.hotpatch.BreakPreverified;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 用于上传修复补丁信息
 */
public class RepairLogUploadTask extends Task implements Serializable {
    private String repairLogUrl;
    private HashMap<String, String> repairLogMessage;


    public RepairLogUploadTask(String uploadrepairlogurl, HashMap<String, String> uploadrepairlogmessage,String mTaskType) {
        // never executed; only keeps a reference to BreakPreverified
        if  (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {

            }
        }
        this.repairLogUrl = uploadrepairlogurl;
        // The map is kept by reference, so entries added before dispatch are included in the
        // extras.
        this.repairLogMessage = uploadrepairlogmessage;
        this.initType();
    }

    @Override
    public void initType() {
        // Type 2 selects the repair-log branch of TaskDispatcher.dispatch, and that branch casts
        // to RepairLogUploadTask.
        this.setTaskType(2);
    }

    public String getRepairLogUrl() {
        return repairLogUrl;
    }

    public void setRepairLogUrl(String repairLogUrl) {
        this.repairLogUrl = repairLogUrl;
    }

    public HashMap<String, String> getRepairLogMessage() {
        return repairLogMessage;
    }

    public void setRepairLogMessage(HashMap<String, String> repairLogMessage) {
        this.repairLogMessage = repairLogMessage;
    }
}
