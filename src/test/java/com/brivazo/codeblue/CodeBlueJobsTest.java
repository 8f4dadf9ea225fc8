/*
 * Runs code blue's two services in Robolectric against StubServer and checks what lands in the
 * server's store. The repair test starts `RepairService` with app name, salt and hot patch URL. It
 * then polls the hotpatch_sp preferences until a repair MD5 is stored, and looks in
 * files/patch_repair for a file holding the patch's text. The upload tests dispatch tasks through
 * `TaskDispatcher`, whose start intents are fed one by one to a single `CommandService` controller
 * with rising start ids. The repair log is dispatched last, so its arrival in the store marks the
 * earlier uploads as done.
 */
package com.brivazo.codeblue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.brivazo.codeblue.service.CommandService;
import com.brivazo.codeblue.service.RepairService;
import com.brivazo.codeblue.task.FileUploadTask;
import com.brivazo.codeblue.task.RepairLogUploadTask;
import com.brivazo.codeblue.task.TaskDispatcher;
import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Code blue's repair: the repair service asks the hot patch config, downloads the patch that it
 * names and keeps it once its signed MD5 (the MD5 of the file's MD5 and the patch salt) checks out;
 * the command service runs the tasks dispatched to it: files uploaded once each, the repair log.
 */
@RunWith(RobolectricTestRunner.class)
public class CodeBlueJobsTest {

    @Test
    public void repairServiceFetchesTheSignedPatch() throws Exception {
        String host = StubServer.start();
        // StubServer serves this text as the patch body, and the test later looks for the same
        // text among the kept files.
        StubServer.store.put("codeblue.patch", "PATCH-CLASSES");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, RepairService.class).putExtra("app_name", "vwcheaper")
                .putExtra("salt", "salt").putExtra("hot_patch_url", host + "/codeblue/hotfix");
        // `create` then `startCommand` runs `onCreate` and `onStartCommand` with flags 0 and start
        // id 1. The result comes later, so the test polls.
        Robolectric.buildService(RepairService.class, intent).create().startCommand(0, 1);

        SharedPreferences prefs = app.getSharedPreferences("hotpatch_sp", 0);
        // Polls every 50 ms until a repair MD5 is stored or `AppStart.waiting` reports the time is
        // up. The main looper is idled each turn so that posted callbacks run.
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && prefs.getString("hotpatch_repairMd5", "").isEmpty(); ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(prefs.getString("hotpatch_repairMd5", "").isEmpty());
        File repair = new File(app.getFilesDir(), "patch_repair");
        boolean kept = false;
        // The kept file's name is not fixed, so every file under patch_repair is read and compared
        // with the served text.
        for (File file : repair.listFiles()) {
            kept |= "PATCH-CLASSES".equals(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
        }
        assertTrue(kept);
    }

    @Test
    public void commandServiceUploadsEachFileOnceAndTheRepairLog() throws Exception {
        String host = StubServer.start();
        // Removes records from earlier tests, so the joined upload list below holds only this
        // test's files.
        StubServer.store.remove("codeblue.uploads");
        StubServer.store.remove("codeblue.repairlog");
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<String> files = new ArrayList<String>();
        for (String name : Arrays.asList("crash1.log", "crash2.log")) {
            File file = new File(app.getFilesDir(), name);
            // Each file holds its own name as content.
            java.nio.file.Files.write(file.toPath(), name.getBytes("UTF-8"));
            files.add(file.getPath());
        }
        ServiceController<CommandService> service = Robolectric.buildService(CommandService.class).create();

        // Robolectric records the service start that `dispatch` asks for without running it, so
        // the recorded intent is handed to the controller by hand.
        TaskDispatcher.getInstance().dispatch(new FileUploadTask(host + "/codeblue/upload", files, "logs", "u9"), app);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        // the same files again: each is recorded once sent, so none goes twice
        TaskDispatcher.getInstance().dispatch(new FileUploadTask(host + "/codeblue/upload", files, "logs", "u9"), app);
        // Start ids rise 1, 2, 3 as separate commands to the one service instance.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        HashMap<String, String> log = new HashMap<String, String>();
        log.put("state", "repaired");
        TaskDispatcher.getInstance().dispatch(new RepairLogUploadTask(host + "/codeblue/repairlog", log, "2"), app);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);

        // the service runs its commands in order: once the log is in, the uploads are done
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !StubServer.store.containsKey("codeblue.repairlog"); ) {
            Thread.sleep(50);
        }
        // The server keeps the log as a map, and its "state" must be the value sent.
        assertEquals("repaired", ((Map<?, ?>) StubServer.store.get("codeblue.repairlog")).get("state"));
        // Each file appears once, in the order sent, although the same list was dispatched twice.
        assertEquals("_logs/crash1.log,_logs/crash2.log", StubServer.store.get("codeblue.uploads"));
    }

    /** A list as long as the one sent before, with a file new to it: that file goes too. */
    @Test
    public void aNewFileInAListOfTheSameLengthIsUploaded() throws Exception {
        String host = StubServer.start();
        StubServer.store.remove("codeblue.uploads");
        StubServer.store.remove("codeblue.repairlog");
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<CommandService> service = Robolectric.buildService(CommandService.class).create();
        // A start id counter shared by the loop and the final log command, so the ids run 1, 2, 3.
        int startId = 0;
        // The second list has the same length, two, but carries crash3 in place of crash2.
        // Rewriting crash1.log gives it the same name and content as before.
        for (String[] names : new String[][] {{"crash1.log", "crash2.log"}, {"crash1.log", "crash3.log"}}) {
            ArrayList<String> files = new ArrayList<String>();
            for (String name : names) {
                File file = new File(app.getFilesDir(), name);
                java.nio.file.Files.write(file.toPath(), name.getBytes("UTF-8"));
                files.add(file.getPath());
            }
            TaskDispatcher.getInstance().dispatch(new FileUploadTask(host + "/codeblue/upload", files, "logs", "u9"), app);
            service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, ++startId);
        }
        HashMap<String, String> log = new HashMap<String, String>();
        log.put("state", "repaired");
        TaskDispatcher.getInstance().dispatch(new RepairLogUploadTask(host + "/codeblue/repairlog", log, "2"), app);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, ++startId);

        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !StubServer.store.containsKey("codeblue.repairlog"); ) {
            Thread.sleep(50);
        }
        // crash1 is not sent again and crash3 is added, so the check is per file and not by list
        // length.
        assertEquals("_logs/crash1.log,_logs/crash2.log,_logs/crash3.log", StubServer.store.get("codeblue.uploads"));
    }
}
