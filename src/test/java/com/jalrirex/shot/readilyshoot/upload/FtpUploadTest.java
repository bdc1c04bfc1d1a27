/*
 * Runs FTPUploadThread.upload against a real FTP server on loopback and checks three things: the
 * bytes that land in the server user's home folder, the progress kept on the FileItem and in the
 * database, and the broadcasts the upload sends. setUp starts a new server with a new temp home
 * for each test and logs in the static FTPUploadThread.ftpClient, which the uploads then use;
 * tearDown disconnects it and stops the server. The resume and refusal cases build the server-side
 * state by writing files straight into that home folder, because the server maps remote paths onto
 * it. The last test calls ArticleApi over HTTP rather than FTP.
 */
package com.jalrirex.shot.readilyshoot.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.videorecode.model.FileItem;
import com.jalrirex.app.comment.Accounts;
import com.jalrirex.shot.article.ArticleApi;
import com.jalrirex.shot.readilyshoot.database.FileItemStore;
import com.jalrirex.shot.readilyshoot.database.ShotDatabaseHelper;
import com.jalrirex.share.Hosts;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import okhttp3.Response;

/** The FTP upload with resume (FTPUploadThread, UploadManager, FileItemStore) against an FTP server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class FtpUploadTest {

    private FtpServer server;
    /**
     * Root folder of the FTP user; a remote path such as /a/b/x.mp4 is stored at home/a/b/x.mp4,
     * which is how remote() reads it back.
     */
    private File home;
    /**
     * The tests call upload on this object directly from the test thread and toggle its running
     * flag by hand; it is not started as a thread here.
     */
    private final FTPUploadThread thread = new FTPUploadThread();

    @Before
    public void setUp() throws Exception {
        home = Files.createTempDirectory("ftp-home").toFile();
        int port;
        // Binding port 0 makes the OS pick a free port; the socket is closed at once so the FTP
        // listener can bind that same number.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        // Listens on loopback only, and the client below connects to the same address.
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("shot");
        user.setPassword("secret");
        user.setHomeDirectory(home.getPath());
        // WritePermission lets the user create folders and store or append files, which the
        // uploads need.
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        server = factory.createServer();
        server.start();
        // The client is static, so the upload calls below use this logged-in session.
        FTPUploadThread.ftpClient.connect("127.0.0.1", port);
        assertTrue(FTPUploadThread.ftpClient.login("shot", "secret"));
        // Creates the UploadManager singleton before any upload runs; the pause test later reads
        // and swaps its static fileItemStore.
        UploadManager.getInstance();
        // upload keeps going only while running is true; the pause test clears it to stop a
        // transfer partway.
        thread.running = true;
    }

    @After
    public void tearDown() throws Exception {
        thread.disconnectFtp();
        server.stop();
    }

    /**
     * Writes size pseudo-random bytes to a temp .mp4, with the seed taken from size so the content
     * is the same on every run. The returned FileItem points imagePath at that file; each test
     * passes the remote target to upload separately.
     */
    private static FileItem item(int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        File f = File.createTempFile("shot", ".mp4");
        Files.write(f.toPath(), data);
        FileItem item = new FileItem();
        item.setImagePath(f.getPath());
        item.setFilepath("/a/b/" + f.getName());
        return item;
    }

    private byte[] remote(String path) throws Exception {
        return Files.readAllBytes(new File(home, path).toPath());
    }

    @Test
    public void uploadsIntoNewFoldersThenSkipsResumesAndRefuses() throws Exception {
        FileItem item = item(250000);
        byte[] local = Files.readAllBytes(new File(item.getImagePath()).toPath());
        // New upload: the folders are made one by one, progress is saved and broadcast.
        assertEquals(92, thread.upload(item, "/a/b/x.mp4"));
        // The upload made the folders a and b under home, so the whole local file must match
        // home/a/b/x.mp4.
        assertArrayEquals(local, remote("a/b/x.mp4"));
        assertEquals(100, item.getProgress());
        // Robolectric records every broadcast the app sent; the last one reports the final state
        // of the upload.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.xztv.maomaoyan.upstate", sent.get(sent.size() - 1).getAction());
        assertEquals(99, sent.get(sent.size() - 1).getIntExtra("flag", 0));
        List<FileItem> saved = ShotDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDao(FileItem.class).queryForAll();
        assertEquals(100, saved.get(saved.size() - 1).getProgress());

        // Same size already on the server: skipped.
        assertEquals(94, thread.upload(item, "/a/b/x.mp4"));

        // Half of it on the server: resumed from there.
        Files.write(new File(home, "a/b/y.mp4").toPath(), java.util.Arrays.copyOf(local, 100000));
        // The server already holds the first 100000 of 250000 bytes, so only the remaining 150000
        // need to be appended; the full comparison below shows the first part was neither lost nor
        // sent twice.
        assertEquals(96, thread.upload(item, "/a/b/y.mp4"));
        assertArrayEquals(local, remote("a/b/y.mp4"));

        // The server's copy is larger than the local file: refused.
        Files.write(new File(home, "a/b/z.mp4").toPath(), new byte[300000]);
        // 300000 bytes on the server is more than the 250000 local bytes, so there is no offset to
        // resume from.
        assertEquals(95, thread.upload(item, "/a/b/z.mp4"));
    }

    /**
     * Replaces UploadManager's static store with one that clears running once the saved progress
     * reaches a threshold. This stops the upload at a known point without timing tricks.
     */
    @Test
    public void pausedUploadFailsAndResumesFromTheServersSize() throws Exception {
        FileItem item = item(250000);
        byte[] local = Files.readAllBytes(new File(item.getImagePath()).toPath());
        // A one-element array so the anonymous store below sees each later change of the
        // threshold.
        final long[] pauseAt = {40};
        // Kept so it can be restored in finally; the field is static, and later tests would
        // otherwise get the pausing store.
        FileItemStore store = UploadManager.fileItemStore;
        // The upload is paused (running cleared) once the saved progress reaches pauseAt.
        UploadManager.fileItemStore = new FileItemStore(RuntimeEnvironment.getApplication()) {
            @Override
            public void saveItem(FileItem saved) {
                // The item is saved before the flag is cleared, so the database holds the progress
                // reached at the pause.
                super.saveItem(saved);
                if (saved.getProgress() >= pauseAt[0]) {
                    thread.running = false;
                }
            }
        };
        try {
            // A paused new upload is no success, and the part on the server stays.
            assertEquals(93, thread.upload(item, "/p/x.mp4"));
            // The partial file on the server is what the next resume starts from.
            long part = remote("p/x.mp4").length;
            assertTrue(part > 0 && part < local.length);

            // A paused resume is no success either, and does not throw away the part.
            thread.running = true;
            // Raising the threshold to 70 lets this resume send more before it pauses again, so
            // the server copy grows but stays short of the full file.
            pauseAt[0] = 70;
            assertEquals(97, thread.upload(item, "/p/x.mp4"));
            assertTrue(remote("p/x.mp4").length > part && remote("p/x.mp4").length < local.length);

            // Resumed to the end from the server's size.
            thread.running = true;
            // 1000 is above the 100 that a finished upload reaches, so this run never pauses.
            pauseAt[0] = 1000;
            assertEquals(96, thread.upload(item, "/p/x.mp4"));
            assertArrayEquals(local, remote("p/x.mp4"));
        } finally {
            UploadManager.fileItemStore = store;
        }
    }

    @Test
    public void smallFileUploads() throws Exception {
        FileItem item = item(50);
        // A 50-byte file goes into the new folder s and must arrive with all 50 bytes.
        assertEquals(92, thread.upload(item, "/s/tiny.mp4"));
        assertEquals(50, remote("s/tiny.mp4").length);
    }

    @Test
    public void refusedTargetFailsTheUpload() throws Exception {
        FileItem item = item(5000);
        // The server refuses to write the target (a folder of that name is in the way).
        new File(home, "r/taken.mp4").mkdirs();
        assertEquals(97, thread.upload(item, "/r/taken.mp4"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The failure code returned by upload is also the flag carried by the last broadcast.
        assertEquals(97, sent.get(sent.size() - 1).getIntExtra("flag", 0));
    }

    /**
     * Calls the server directly: completing the same path is confirmed with result 1 while a user
     * is logged in and answered with 0 after logout.
     */
    @Test
    public void completeUploadIsConfirmedByTheServer() throws Exception {
        Hosts.apply();
        Accounts.login(Accounts.USERS[0]);
        Response response = ArticleApi.getInstance().completeUpload("/a/b/x.mp4", null);
        assertEquals(1, JSON.parseObject(response.body().string()).getIntValue("result"));
        UserManager.logout();
        response = ArticleApi.getInstance().completeUpload("/a/b/x.mp4", null);
        assertEquals(0, JSON.parseObject(response.body().string()).getIntValue("result"));
    }
}
