/*
 * Holds a crash-log upload URL and the log text as a Serializable task of type 3, which
 * TaskDispatcher passes to CommandService under "uploadcrashlogurl" and "uploadlog".
 */
package com.brivazo.codeblue.task;

import com.brivazo.hotpatch.BreakPreverified;

import java.io.Serializable;

public class LogUploadTask extends Task implements Serializable {
    private String crashLogUrl;
    private String logContent;

    public LogUploadTask(String crashLogUrl,String content) {
        // never executed; only keeps a reference to BreakPreverified
        if  (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {

            }
        }
        this.crashLogUrl = crashLogUrl;
        this.logContent = content;
        // initType runs last, so the task carries type 3 as soon as it is constructed.
        this.initType();
    }

    public String getCrashLogUrl() {
        return crashLogUrl;
    }

    public void setCrashLogUrl(String crashLogUrl) {
        this.crashLogUrl = crashLogUrl;
    }

    public String getLogContent() {
        return logContent;
    }

    public void setLogContent(String logContent) {
        this.logContent = logContent;
    }


    @Override
    public void initType() {
        // Type 3 routes this task to the log branch of TaskDispatcher.dispatch.
        this.setTaskType(3);
    }
}
