/*
 * Exercises the storage helpers inside a Robolectric game activity. These are MiscManager's typed
 * values in the preferences file named Preferences, RSGenericUtils' backup info together with the
 * backup agent that covers it, and CYWFileSaver's paths and file operations under the files folder
 * and external storage. Downloads are served by a JDK HttpServer on a free loopback port, which is
 * stopped afterwards. In the file test the steps depend on their order, because later moves use
 * files that earlier steps created.
 */
package com.bradaza.cywjavalib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.calnolin.rsvideopoker.CalnoLinVideoPoker;
import com.calnolin.rsvideopoker.MiscManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBackupManager;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private CalnoLinVideoPoker activity;
    private File files;

    @Before
    public void start() {
        activity = TestHost.start();
        files = activity.getFilesDir();
    }

    /** MiscManager.Init, then Save/Get of Long, Boolean, Integer and String in the "Preferences" file. */
    @Test
    public void preferencesSaveAndGet() {
        // MiscManager keeps its preferences in a static field; setting it to null makes Init load
        // them again as a new process would.
        ReflectionHelpers.setStaticField(MiscManager.class, "sharedPreferences", null); // a fresh process
        MiscManager.Init();
        // 1L << 40 is 1099511627776, which is beyond int range, so this checks that longs are
        // stored without truncation.
        MiscManager.SaveLong("time", 1L << 40);
        MiscManager.SaveBoolean("sound", true);
        MiscManager.SaveInteger("level", 7);
        MiscManager.SaveString("name", "ace");
        assertEquals(1L << 40, MiscManager.GetLong("time", 0));
        assertTrue(MiscManager.GetBoolean("sound", false));
        assertEquals(7, MiscManager.GetInteger("level", 0));
        assertEquals("ace", MiscManager.GetString("name", ""));
        // Reading the file directly shows that the values land in the preferences file named
        // Preferences.
        assertEquals("ace", activity.getSharedPreferences("Preferences", Context.MODE_PRIVATE).getString("name", null));
        assertEquals("dflt", MiscManager.GetString("missing", "dflt"));
    }

    /** GetInteger of a key stored under another type gives the default. */
    @Test
    public void getIntegerOfWrongTypeGivesDefault() {
        MiscManager.Init();
        // A String stored under "level" makes GetInteger fall back to the given default of 3
        // instead of failing.
        MiscManager.SaveString("level", "seven");
        assertEquals(3, MiscManager.GetInteger("level", 3));
    }

    /** BackUpInfo stores into the backed-up preferences and asks for a backup; CustomBackUpAgent backs up that file. */
    @Test
    public void backupStoresAndAgentBacksUpThatFile() {
        // The value is read back both through GetBackedUpInfo and directly from
        // backed_up_preference under the key backed_up_info. The BackupManager in bmgr must also
        // have been told that the data changed.
        RSGenericUtils.BackUpInfo("coins=500");
        assertEquals("coins=500", RSGenericUtils.GetBackedUpInfo());
        SharedPreferences prefs = activity.getSharedPreferences("backed_up_preference", Context.MODE_PRIVATE);
        assertEquals("coins=500", prefs.getString("backed_up_info", null));
        assertTrue(((ShadowBackupManager) Shadow.extract(RSGenericUtils.bmgr)).isDataChanged());

        // The manifest must name CustomBackUpAgent as the app's backup agent.
        assertEquals(CustomBackUpAgent.class.getName(), activity.getApplicationInfo().backupAgentName);
        CustomBackUpAgent agent = Robolectric.setupBackupAgent(CustomBackUpAgent.class);
        // The helpers are read by reflection from BackupAgentHelper's private dispatcher; the
        // helper under backed_up_info must cover exactly the backed_up_preference file.
        Map<String, Object> helpers = ReflectionHelpers.getField(ReflectionHelpers.getField(agent, "mDispatcher"), "mHelpers");
        assertArrayEquals(new String[]{"backed_up_preference"}, ReflectionHelpers.getField(helpers.get("backed_up_info"), "mPrefGroups"));
    }

    /** CYWFileSaver paths, save/append/read, folders, download from a local server, moves, removal, user agent. */
    @Test
    public void filesSaveDownloadMoveAndRemove() throws IOException {
        // Documents paths lie in the files folder, and external-storage paths lie under an Assets
        // folder on external storage, which asking for such a path creates.
        File sd = Environment.getExternalStorageDirectory();
        assertEquals(files + "/a.txt", CYWFileSaver.getFilePathInDocuments("a.txt"));
        assertEquals(new File(sd, "Assets/x.png").getAbsolutePath(), CYWFileSaver.getFilePathInExternalStorage("x.png"));
        assertTrue(new File(sd, "Assets").isDirectory());

        // Reading back gives "onetwo": the newline written after "one" is not part of what
        // getFileContents returns.
        CYWFileSaver.SaveFileContentToDocuments("a.txt", "one\n");
        CYWFileSaver.AppendFileContentToDocuments("a.txt", "two");
        assertEquals("onetwo", CYWFileSaver.getFileContents(files + "/a.txt"));
        CYWFileSaver.CreateFolderInPath(files + "/d/e");
        assertTrue(new File(files, "d/e").isDirectory());
        CYWFileSaver.createAssetsDirectory();
        assertTrue(new File(files, "Assets").isDirectory());

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/p.txt", exchange -> {
            byte[] body = "payload".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/p.txt";
            // As the checks below show, SaveFileContentFromURL stores into Download under the
            // files folder and writeToSD stores into the external storage root; the finally block
            // stops the server even if a download throws.
            CYWFileSaver.SaveFileContentFromURL(url, "p.txt");
            CYWFileSaver.writeToSD(url, "sd.txt");
        } finally {
            server.stop(0);
        }
        assertEquals("payload", CYWFileSaver.getFileContents(files + "/Download/p.txt"));
        // The move out of Download deletes the Download copy and leaves the file in Assets, which
        // the next move takes it from.
        assertTrue(CYWFileSaver.SaveFileToDocumentsFromDownloads("p.txt"));
        assertFalse(new File(files, "Download/p.txt").exists());
        assertTrue(CYWFileSaver.MoveFileInDocumentFrom(files + "/Assets/p.txt", files + "/d/e/p.txt"));
        assertEquals("payload", CYWFileSaver.getFileContents(files + "/d/e/p.txt"));

        assertEquals("payload", CYWFileSaver.getFileContents(sd + "/sd.txt"));
        // movefile moves sd.txt from the external storage root into that root's Assets folder.
        CYWFileSaver.movefile("sd.txt");
        assertFalse(new File(sd, "sd.txt").exists());
        assertEquals("payload", CYWFileSaver.getFileContents(sd + "/Assets/sd.txt"));

        // A missing asset leaves no file behind, and CopyFromAssets does not throw.
        CYWFileSaver.CopyFromAssets("no-such-asset.png", "");
        assertFalse(new File(files, "no-such-asset.png").exists());
        // Removing d also removes what is inside it, here e/p.txt.
        CYWFileSaver.RemoveFileInDocuments("d");
        assertFalse(new File(files, "d").exists());
        // The user agent equals CYWUtil.userAgentData and is not empty.
        assertEquals(CYWUtil.userAgentData, CYWFileSaver.getUserAgent());
        assertFalse(CYWFileSaver.getUserAgent().isEmpty());
    }

    /** An empty delete path removes nothing (not the whole files folder). */
    @Test
    public void emptyDeletePathRemovesNothing() throws IOException {
        try (FileWriter writer = new FileWriter(new File(files, "keep.txt"))) {
            writer.write("k");
        }
        // If the empty name were taken as the files folder itself, keep.txt would be deleted, so
        // its survival is the check.
        CYWFileSaver.RemoveFileInDocuments("");
        assertTrue(new File(files, "keep.txt").exists());
    }
}
