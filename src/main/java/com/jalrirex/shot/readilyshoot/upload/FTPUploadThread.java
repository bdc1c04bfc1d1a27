/*
 * Uploads one local file to an FTP server on its own thread, resuming a partial remote copy when
 * one exists, and then reports the upload to the article API. run drives upload, which may create
 * and enter remote directories, compares remote and local sizes and hands the byte copy to
 * uploadFile. Results travel as integer codes: in the item's upstate, saved through
 * UploadManager.fileItemStore, and in a broadcast flag sent by sendUpstate. Every instance shares
 * the static FTPClient. The running flag, set by run, is checked by the copy loop, so clearing it
 * stops an upload.
 */
package com.jalrirex.shot.readilyshoot.upload;

import android.content.Intent;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.ui.BaseApplication;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.videorecode.model.FileItem;
import com.jalrirex.protollib.model.ErrorLogInfo;
import com.jalrirex.protollib.util.JSONHelper;
import com.jalrirex.protollib.util.LogUtils;
import com.jalrirex.protollib.util.MATool;
import com.jalrirex.protollib.util.ObjTool;
import com.jalrirex.shot.article.ArticleApi;
import com.jalrirex.shot.model.AticleBean;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import okhttp3.Response;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class FTPUploadThread extends Thread {

    /**
     * One client is shared by every upload thread, and disconnectFtp closes it for all of them.
     * upload issues commands on it directly, so it has to be connected and logged in first.
     */
    public static FTPClient ftpClient = new FTPClient();
    /**
     * Set in run before the transfer. The copy loop, the final status and the resume retry all
     * read it.
     */
    boolean running;
    private FileItem fileItem;
    private AticleBean article;
    private String remotePath;
    private Handler handler;
    private int upState;
    private final static Logger logger = LoggerFactory.getLogger();

    /**
     * Returns 94 or 95 when nothing is sent because the remote size is equal or larger, and -11
     * when a directory fails. A failed resume whose file cannot be deleted gives 98. Otherwise it
     * returns uploadFile's code: 92 or 93 for a fresh upload, 96 or 97 for a resume.
     */
    public int upload(FileItem fileItem, final String fn) throws IOException {
        String filename = fn;
        ftpClient.enterLocalPassiveMode();
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
        ftpClient.setControlEncoding("GBK");
        logger.debug("upload====本地文件:" + fileItem.getFilepath() + ",remote==" + filename);
        if (filename.contains("/")) {
            logger.debug("upload====远程文件是个目录在创建目录");
            // For "/a/b/c.mp4" the name becomes "c.mp4", and createRemoteDirs changes into the
            // parent directory, so later commands use the bare name there.
            filename = filename.substring(filename.lastIndexOf("/") + 1);
            if (createRemoteDirs(fn, ftpClient) == -11) {
                logger.debug("upload====远程是目录，或者创建远程目录失败");
                return -11;
            }
        }
        logger.debug("upload====远程文件不是目录，或者创建远程目录成功，开始检查远程是否存在该文件");
        // The name's GBK bytes are wrapped one per char as ISO-8859-1, the form used for every
        // remote name in this class. Exactly one match counts as the file existing.
        FTPFile[] files = ftpClient.listFiles(new String(filename.getBytes("GBK"), "iso-8859-1"));
        if (files.length == 1) {
            // The size is taken from the image path, the same file uploadFile sends.
            long remoteSize = files[0].getSize();
            File f = new File(fileItem.getImagePath());
            long localSize = f.length();
            if (remoteSize == localSize) {
                logger.debug("upload====远程是存在该文件，且大小与本地一样则不再上传");
                return 94;
            } else if (remoteSize > localSize) {
                logger.debug("upload====远程是存在该文件，且大小大于本地则不再上传");
                return 95;
            }

            logger.debug("upload====远程是存在该文件，且大小小于本地文件，开始断点续传");
            int result = uploadFile(filename, fileItem, ftpClient, remoteSize);

            logger.debug("upload====断点续传结果==" + result);
            // A failed resume deletes the partial remote file and uploads from 0. If the delete
            // fails, the result is 98. A paused resume (running cleared) keeps the partial file.
            if (result == 97 && running) {
                logger.debug("upload====断点续传结果为失败==开始准备删除远程文件继续传");
                if (!ftpClient.deleteFile(new String(filename.getBytes("GBK"), "iso-8859-1"))) {
                    logger.debug("upload====断点续传结果为失败==删除远程文件失败不再传");
                    return 98;
                } else {
                    logger.debug("upload====断点续传结果为失败==删除远程文件成功继续再传");
                }
                result = uploadFile(filename, fileItem, ftpClient, 0);
            }
            return result;
        } else {
            // No match, or more than one, uploads from offset 0.
            return uploadFile(filename, fileItem, ftpClient, 0);
        }
    }

    /**
     * Closes the shared client only when it is connected, so a second call does nothing.
     */
    public void disconnectFtp() throws IOException {
        if (ftpClient.isConnected()) {
            ftpClient.disconnect();
        }
    }

    public static enum DownloadStatus {
        Remote_File_Noexist,
        Local_Bigger_Remote,
        Download_From_Break_Success,
        Download_From_Break_Failed,
        Download_New_Success,
        Download_New_Failed,
        ;
    }

    /**
     * Changes into the parent directories of the remote path, creating missing ones.
     * Returns -11 if a directory could not be created, 91 otherwise.
     */
    public int createRemoteDirs(String remote, FTPClient client) throws IOException {
        // Nothing happens when the parent is the root or can already be entered. Otherwise each
        // segment is entered, or created and then entered, in turn, relative to the current
        // directory.
        if (!remote.substring(0, remote.lastIndexOf("/") + 1).equalsIgnoreCase("/")
                && !client.changeWorkingDirectory(new String(remote.substring(0, remote.lastIndexOf("/") + 1)
                .getBytes("GBK"), "iso-8859-1"))) {
            int start = 0;
            int end = 0;
            if (remote.startsWith("/")) {
                start = 1;
            } else {
                start = 0;
            }
            // For "/a/b/c.mp4": start 1 and end 2 give "a"; then start 3 and end 4 give "b"; then
            // end is -1 and the loop stops before the file name. For "a/c.mp4": start 0 and end 1
            // give "a", then the loop stops.
            end = remote.indexOf("/", start);
            String path = remote.substring(0, remote.lastIndexOf("/") + 1);
            while (true) {
                String subDirectory = new String(remote.substring(start, end).getBytes("GBK"), "iso-8859-1");
                if (!client.changeWorkingDirectory(subDirectory)) {
                    if (client.makeDirectory(subDirectory)) {
                        // The result of this change is not checked, so the walk continues either
                        // way.
                        client.changeWorkingDirectory(subDirectory);
                    } else {
                        LogUtils.e("创建目录失败");
                        return -11;
                    }
                }
                start = end + 1;
                end = path.indexOf("/", start);
                if (end <= start) {
                    break;
                }
            }
        }
        return 91;
    }

    public int uploadFile(String remoteFilename, FileItem fileItem, FTPClient ftpClient, long remoteSize)
            throws IOException {
        boolean status;

        if (LogUtils.allowE) logger.debug("uploadFile===开始上传文件remoteFile=" + remoteFilename + ",远程文件已有大小" + remoteSize);

        // Progress is counted in whole percent. minOnePercent is the byte count of one percent, at
        // least 1 so files under 100 bytes do not divide by zero.
        File file = new File(fileItem.getImagePath());
        long minOnePercent = Math.max(1L, file.length() / 100L);
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        OutputStream output;
        if (remoteSize > 0) {
            // Resume after the bytes that are already on the server
            ftpClient.setRestartOffset(remoteSize);
        }
        try {
            // The restart offset set above is sent with this append, so the server continues the
            // file at remoteSize.
            output = ftpClient.appendFileStream(new String(remoteFilename.getBytes("GBK"), "iso-8859-1"));
        } catch (Exception e) {
            raf.close();
            e.printStackTrace();
            logger.debug("uploadFile===获取上传流异常e==" + e.getMessage());
            this.fileItem.setUpstate(97);
            sendUpstate(97);
            reportError("uploadFile===获取上传流异常e==" + e.getMessage());
            return 97;
        }
        if (output == null) {
            raf.close();
            logger.debug("uploadFile===获取上传流为空");
            fileItem.setUpstate(97);
            sendUpstate(97);
            reportError("uploadFile===获取上传流为空");
            return 97;
        }
        if (LogUtils.allowE) logger.debug("uploadFile===获取上传流正常");

        long readFromUI;
        long restchunkNum;
        if (remoteSize > 0) {
            // A resume starts the counters at the server's size. For a 250,000 byte file with
            // 100,000 bytes already sent, one percent is 2,500 bytes, readFromUI starts at 40 and
            // reading begins at byte 100,000.
            readFromUI = remoteSize / minOnePercent;
            raf.seek(remoteSize);
            restchunkNum = remoteSize;
        } else {
            readFromUI = 0L;
            restchunkNum = 0L;
        }
        byte[] buffer = new byte[16384];
        int len;
        long percent = 0;
        // Clearing running stops the copy. The stream is still closed and the server reply is read,
        // but a stopped copy fails (93 or 97), so a later upload resumes from the server's size.
        try {
            while ((len = raf.read(buffer)) != -1 && running) {
                output.write(buffer, 0, len);
                percent = ((restchunkNum += len)) / minOnePercent;
                // Only a change of whole percent saves and broadcasts. In the example, one 16 KB
                // chunk moves the count from 40 to 46 and triggers a single update.
                if(percent != readFromUI) {
                    LogUtils.e("上传进度:" + percent);
                    if (LogUtils.allowE) logger.debug("上传进度:" + percent);
                    fileItem.setNowPostion(restchunkNum);
                    // Integer division can push percent past 100. A 250 byte file has a one
                    // percent of 2 bytes, so the last chunk gives 125, which is stored as 100.
                    fileItem.setProgress(percent <= 100 ? percent : 100);
                    if (percent >= 100) {
                        fileItem.setUpstate(92);
                    }
                    if (UploadManager.fileItemStore != null) {
                        UploadManager.fileItemStore.saveItem(fileItem);
                    }
                    readFromUI = percent;
                    sendUpstate(99);
                }
            }
            output.flush();
        } finally {
            raf.close();
        }
        output.close();
        // The server's final reply decides success, and a cleared running flag turns it into
        // failure. Which code pair is used depends on whether this was a resume.
        status = ftpClient.completePendingCommand() && running;
        int upresult = -1;
        if (remoteSize > 0) {
            upresult = status ? 96 : 97;
        } else {
            upresult = status ? 92 : 93;
        }
        if (LogUtils.allowE) logger.debug("上传结果:是否成功" + status);
        return upresult;
    }

    @Override
    public void run() {
        try {
            if (LogUtils.allowE) logger.debug("======================================");
            // An item already at full progress skips the transfer and only reports the upload
            // through uploadLog, set to 92 or 93 by its result.
            if (fileItem.getProgress() >= 100) {
                fileItem.setProgress(100);
                if (uploadLog(fileItem)) {
                    fileItem.setUpstate(92);
                } else {
                    fileItem.setUpstate(93);
                }
                UploadManager.getInstance().removeThread(fileItem, handler);
                sendUpstate(99);
                return;
            }
            // 99 marks the item as in progress before the transfer starts.
            upState = 99;
            fileItem.setUpstate(upState);
            running = true;
            if (LogUtils.allowE) logger.debug("上传开始");
            upState = upload(fileItem, remotePath);
            if (LogUtils.allowE) logger.debug("上传完判断上传状态" + upState);
            try {
                // A transfer that counted as sent (92 or 96) still becomes 93 if the completion
                // report fails.
                if (upState == 96 || upState == 92) {
                    if (LogUtils.allowE) logger.debug("上传成功开始上传日志");
                    UploadManager.getInstance().removeThread(fileItem, handler);
                    if (!uploadLog(fileItem)) {
                        upState = 93;
                    }
                }
            } catch (Exception e) {
                // An exception from removing the thread or reporting is only printed here, and
                // upState keeps its value.
                e.printStackTrace();
                logger.debug("日志上传结束：********************************");
            }
            fileItem.setUpstate(upState);
            UploadManager.fileItemStore.saveItem(fileItem);
            sendUpstate(99);
            // 96 is saved as it stands, but the in-memory item is then set to 92, so code holding
            // this object sees a single success code.
            if (upState == 96 || upState == 92) {
                fileItem.setUpstate(92);
            }
            UploadManager.getInstance().removeThread(fileItem, handler);
            // isOver may tell the handler to submit the article once every file is done. The
            // connection is closed only after that.
            isOver(article, handler);
            disconnectFtp();
            logger.debug("关闭连接：");
        } catch (IOException e) {
            String strErrInfo = "当前进度==" + fileItem.getProgress() + "_连接FTP出错：" + e.getMessage();
            logger.debug("连接FTP出错：" + strErrInfo);
            fileItem.setUpstate(100);
            UploadManager.fileItemStore.saveItem(fileItem);
            logger.debug("连接FTP出错 判断上传进度：" + fileItem.getProgress());
            if (fileItem.getProgress() >= 100) {
                fileItem.setProgress(100);
                fileItem.setUpstate(93);
                UploadManager.fileItemStore.saveItem(fileItem);
                UploadManager.getInstance().removeThread(fileItem, handler);
            }
            sendUpstate(100);
            UploadManager.getInstance().removeThread(fileItem, handler);
            reportError("当前文件进度" + fileItem.getProgress() + "_" + strErrInfo);
        }
    }

    /**
     * Returns false as soon as a file with an image path has progress under 100 and no file url.
     * Files whose image path ObjTool.isNotNull rejects are skipped. Otherwise it returns true and,
     * when needSubmit is 1, sends message 103 to the handler. A null article or file list returns
     * true with no message.
     */
    public synchronized boolean isOver(AticleBean article, Handler handler) {
        if (article != null && article.getFiles() != null) {
            for (FileItem f : article.getFiles()) {
                if (!ObjTool.isNotNull(f.getImagePath())) {
                    continue;
                }
                if (f.getProgress() < 100L && !ObjTool.isNotNull(f.getFileurl())) {
                    return false;
                }
            }
            LogUtils.e(article.getArticle_id() + "==isOver=true");
            if (article.getNeedSubmit() == 1 && handler != null) {
                LogUtils.e("isOver" + article.getArticle_id());
                handler.sendEmptyMessage(103);
            }
        }
        return true;
    }



    /**
     * Success needs HTTP 200, a non-empty body and a parsed result of 1. Every other outcome,
     * including an IOException, gives false.
     */
    private boolean uploadLog(FileItem fileItem) {
        String filename = fileItem.getFilepath();
        LogUtils.e("filenameVideo==log:" + filename);
        try {
            Response response = ArticleApi.getInstance().completeUpload(filename, null);
            if (response != null && response.code() == 200) {
                String json = response.body().string();
                if (!ObjTool.isNotNull(json)) {
                    return false;
                }

                SingleResult<String> result = JSON.parseObject(json,
                        new TypeReference<SingleResult<String>>() {
                        }.getType());
                LogUtils.e("log_upload_result==" + result);
                if (result != null && result.getResult() == 1) {
                    LogUtils.e("log_upload==" + result.toString());
                    if (LogUtils.allowE) logger.debug("日志上传成功：" + filename);
                    LogUtils.e("filenameVideo==log:" + filename + "===");
                    return true;
                }
            } else if (response != null) {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds an error record with the current user's id, username and nickname and sends it
     * through MATool. Any exception is only printed, so reporting cannot interrupt the upload
     * path.
     */
    private void reportError(String error) {
        try {
            ErrorLogInfo errorJson = new ErrorLogInfo();
            errorJson.setInfo(error);
            errorJson.setUserId(UserManager.getUserId() + "");
            errorJson.setPhoneNum(UserManager.getCurrentUser().getUsername());
            errorJson.setUserName(UserManager.getCurrentUser().getNickname());
            MATool.getInstance().sendErrorLog(
                    FTPUploadThread.class.getCanonicalName(), JSONHelper.toJSON(errorJson));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The codes sent here are 97 on a stream failure, 99 for progress and completion, and 100 on
     * connection errors, all in the int extra "flag".
     */
    public void sendUpstate(int upState) {
        Intent intentState = new Intent("com.xztv.maomaoyan.upstate");
        intentState.putExtra("flag", upState);
        BaseApplication.getInstance().sendBroadcast(intentState);
    }
}
