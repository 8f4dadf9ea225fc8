/*
 * Runs upload jobs off the main thread, one intent at a time. Each intent's integer taskName extra
 * chooses which Uploader call to make, and its other extras supply that call's URL and payload.
 * Code 1 uploads a list of file paths with a user id and a patch MD5. Code 2 posts a serialized
 * map of repair data, code 3 posts a crash log string, and any other code does nothing.
 */
package com.brivazo.codeblue.service;

import android.app.IntentService;
import android.content.Intent;

import com.brivazo.codeblue.task.Uploader;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;
import java.util.HashMap;

public class CommandService extends IntentService {

    private static final String TAG = "MGJ";

    public CommandService() {
        super("com.brivazo.codeblue.commandservice");

        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // getExtras() is dereferenced directly, so the intent must carry a Bundle. A missing
        // taskName reads as 0 and falls through to default.
        switch (intent.getExtras().getInt("taskName")) {
            case 1:
                String upLoadPatchUrl = intent.getStringExtra("uploadfileurl");
                String localSdPatchMd5 = intent.getStringExtra("hotpatchMD5");
                String uid = intent.getStringExtra("userid");
                // The sender must have stored this extra as an ArrayList of strings; the unchecked
                // cast is not checked element by element here.
                ArrayList<String> uploadfilesPath = (ArrayList<String>) intent.getExtras().getSerializable("uploadfilepath");
                Uploader.getInstance().uploadPendingFiles(getApplicationContext(), upLoadPatchUrl, uid, uploadfilesPath, localSdPatchMd5);
                break;
            case 2:
                String repairMsgUrl = intent.getStringExtra("uploadrepairlogurl");
                HashMap repairMsg = (HashMap) intent.getExtras().getSerializable("uploadrepairlogmessage");
                Uploader.getInstance().postParams(repairMsgUrl, repairMsg);
                break;
            case 3:
                String crashMsgUrl = intent.getStringExtra("uploadcrashlogurl");
                String crashMsg = intent.getStringExtra("uploadlog");
                Uploader.getInstance().postData(crashMsgUrl, crashMsg);
                break;
            default:
                break;
        }
    }
}
