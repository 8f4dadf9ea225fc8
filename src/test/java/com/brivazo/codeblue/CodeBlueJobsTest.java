package com.brivazo.codeblue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.brivazo.codeblue.service.RepairService;
import com.brivazo.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Code blue's repair: the repair service asks the hot patch config, downloads the patch that it
 * names and keeps it once its signed MD5 (the MD5 of the file's MD5 and the patch salt) checks out.
 */
@RunWith(RobolectricTestRunner.class)
public class CodeBlueJobsTest {

    @Test
    public void repairServiceFetchesTheSignedPatch() throws Exception {
        String host = StubServer.start();
        StubServer.store.put("codeblue.patch", "PATCH-CLASSES");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, RepairService.class).putExtra("app_name", "vwcheaper")
                .putExtra("salt", "salt").putExtra("hot_patch_url", host + "/codeblue/hotfix");
        Robolectric.buildService(RepairService.class, intent).create().startCommand(0, 1);

        SharedPreferences prefs = app.getSharedPreferences("hotpatch_sp", 0);
        for (int i = 0; i < 200 && prefs.getString("hotpatch_repairMd5", "").isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(prefs.getString("hotpatch_repairMd5", "").isEmpty());
        File repair = new File(app.getFilesDir(), "patch_repair");
        boolean kept = false;
        for (File file : repair.listFiles()) {
            kept |= "PATCH-CLASSES".equals(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
        }
        assertTrue(kept);
    }
}
