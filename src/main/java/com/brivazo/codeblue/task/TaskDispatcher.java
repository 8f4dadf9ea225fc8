/*
 * Turns a Task into an Intent for CommandService. A single instance is created lazily through a
 * nested holder class. dispatch reads the task's type, casts the task to the matching subclass,
 * and copies its fields into a Bundle under fixed keys, along with an integer "taskName". It then
 * starts the service. A type other than 1, 2 or 3 starts nothing.
 */
package com.brivazo.codeblue.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivazo.codeblue.service.CommandService;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;

public class TaskDispatcher {
    private TaskDispatcher() {
        // never executed; only keeps a reference to BreakPreverified
        if  (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {

            }
        }
        pendingTasks = new ArrayList<Task>();
    }

    private static final String TAG = "MGJ";
    private ArrayList<Task> pendingTasks;
    /**
     * The JVM initializes this holder only when getInstance first touches it. The singleton is
     * therefore built lazily and exactly once, with no explicit locking.
     */
    private static final class DispatcherHolder {
        private static final TaskDispatcher instance = new TaskDispatcher();

        private DispatcherHolder() {
            if  (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> clazz = BreakPreverified.class;
                } catch (Throwable e) {

                }
            }
        }
    }
    public static TaskDispatcher getInstance() {
        return DispatcherHolder.instance;
    }
    /**
    dispatch task to service
    param task:Task task to dispatch
    param context:Context
     */
    public void dispatch(Task task, Context context) {
        // An explicit intent naming CommandService's class, so only that component receives the
        // extras.
        Intent intent = new Intent(context,CommandService.class);
        Bundle bundle = new Bundle();
        FileUploadTask fileUploadTask;
        RepairLogUploadTask repairLogUploadTask;
        LogUploadTask logUploadTask;
        // If the type and class disagree, the cast throws ClassCastException; for example, a task
        // with type 1 that is not a FileUploadTask. An unknown type falls through the switch
        // without starting the service.
        switch (task.getTaskType()) {
            case 1:
                fileUploadTask = (FileUploadTask)task;
                // taskName repeats the task type inside the extras, so the receiver can tell which
                // set of keys to read.
                bundle.putInt("taskName",1);
                bundle.putString("uploadfileurl",fileUploadTask.getFileUrl());
                // The ArrayList goes in as a Serializable, so it must be read back with
                // getSerializable under "uploadfilepath".
                bundle.putSerializable("uploadfilepath",fileUploadTask.getFilePaths());
                bundle.putString("hotpatchMD5",fileUploadTask.getHotpatchMd5());
                bundle.putString("userid",fileUploadTask.getUserId());
                intent.putExtras(bundle);
                // Each branch starts the service itself, so a single call delivers at most one
                // intent.
                context.startService(intent);
                break;
            case 2 :
                repairLogUploadTask = (RepairLogUploadTask) task;
                bundle.putInt("taskName", 2);
                bundle.putString("uploadrepairlogurl",repairLogUploadTask.getRepairLogUrl());
                // HashMap is Serializable, so the whole map travels as one extra.
                bundle.putSerializable("uploadrepairlogmessage",repairLogUploadTask.getRepairLogMessage());
                intent.putExtras(bundle);
                context.startService(intent);
                break;
            case 3:
                logUploadTask = (LogUploadTask) task;
                bundle.putInt("taskName",3);
                bundle.putString("uploadcrashlogurl",logUploadTask.getCrashLogUrl());
                bundle.putString("uploadlog",logUploadTask.getLogContent());
                intent.putExtras(bundle);
                context.startService(intent);
                break;
        }
    }
}
