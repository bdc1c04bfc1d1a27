/*
 * Keeps one lazily created instance, whose construction sets the static FileItemStore that upload
 * threads use, and a static map of upload threads keyed by local file path. removeThread drops an
 * entry and, once the map is empty, sends message -1 to the given handler.
 */
package com.jalrirex.shot.readilyshoot.upload;

import android.os.Handler;

import com.jalrirex.app.common.ui.BaseApplication;
import com.jalrirex.app.common.videorecode.model.FileItem;
import com.jalrirex.shot.readilyshoot.database.FileItemStore;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.net.ftp.FTPClient;


public class UploadManager {
    public static FileItemStore fileItemStore;

    public static FTPClient ftpClient = new FTPClient();
    public static HashMap<String, FTPUploadThread> threads = new HashMap<String, FTPUploadThread>();
    private static volatile UploadManager instance;
    private static final Object lock = new Object();
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock keeps a second one from being built.
     */
    public static UploadManager getInstance() {
        if (instance == null)
            synchronized (lock) {
                if (instance == null)
                    instance = new UploadManager();
            }
        return instance;
    }

    private UploadManager() {
        // The static fileItemStore is replaced whenever an instance is constructed. Upload threads read
        // it through UploadManager.fileItemStore.
        fileItemStore = new FileItemStore(BaseApplication.getInstance());
    }

    /**
     * Removing a path that is not in the map changes nothing, but the empty check still runs.
     * Repeated calls for the same file, as run makes, can therefore send -1 more than once.
     */
    public synchronized void removeThread(FileItem fileItem, Handler handler) {
        try {
            if (fileItem != null ) {
                threads.remove(fileItem.getFilepath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tell the handler once no upload thread is left
        if (threads == null || threads.size() == 0) {

            if (handler != null) {
                handler.sendEmptyMessage(-1);

            }
        }
    }

}
