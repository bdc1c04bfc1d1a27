/*
 * Stand-in for the Yixia recorder SDK's com.yixia.weibo.sdk.model.MediaObject (video-recorder SDK
 * with native FFmpeg, not served): one recording made of segments (parts). It keeps the parts, their
 * files and times, and the output folder; the duration is the sum of the parts' durations.
 */
package com.yixia.weibo.sdk.model;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedList;

public class MediaObject implements Serializable {

    public LinkedList<MediaPart> mediaList = new LinkedList<MediaPart>();
    public volatile MediaPart mCurrentPart;
    public int cropX;
    public int cropY;
    public boolean mIsFitCenter;
    public boolean mIsWhiteBackground;
    public int mVideoRotation;
    public int videoWidth;
    public int videoHeight;
    private final String key;
    private final String outputDirectory;

    public MediaObject(String key, String outputDirectory) {
        this.key = key;
        this.outputDirectory = outputDirectory;
        new File(outputDirectory).mkdirs();
    }

    public String getOutputDirectory() {
        return outputDirectory;
    }

    /** The merged video the recorder writes when recording finishes. */
    public String getOutputTempVideoPath() {
        return outputDirectory + File.separator + key + "_temp.mp4";
    }

    /** Starts a new segment file and makes it the current part. */
    public MediaPart buildMediaPart(int cameraId, String ext) {
        MediaPart part = new MediaPart();
        part.index = mediaList.size();
        part.cameraId = cameraId;
        part.mediaPath = outputDirectory + File.separator + part.index + ext;
        part.startTime = System.currentTimeMillis();
        part.recording = true;
        mediaList.add(part);
        mCurrentPart = part;
        return part;
    }

    public MediaPart getCurrentPart() {
        if (mCurrentPart != null) {
            return mCurrentPart;
        }
        return mediaList.isEmpty() ? null : mediaList.getLast();
    }

    /** Total recorded time in milliseconds. */
    public int getDuration() {
        int duration = 0;
        for (MediaPart part : mediaList) {
            duration += part.getDuration();
        }
        return duration;
    }

    public void removePart(MediaPart part, boolean deleteFile) {
        mediaList.remove(part);
        if (deleteFile) {
            part.delete();
        }
        if (mCurrentPart == part) {
            mCurrentPart = null;
        }
    }

    /** Deletes every segment file and the output folder. */
    public void delete() {
        for (MediaPart part : mediaList) {
            part.delete();
        }
        mediaList.clear();
        mCurrentPart = null;
        new File(getOutputTempVideoPath()).delete();
        new File(outputDirectory).delete();
    }

    public static class MediaPart implements Serializable {
        public int index;
        public int cameraId;
        public String mediaPath;
        public long startTime;
        public long endTime;
        public boolean recording;
        /** Marked for deletion by a first tap on "delete last segment". */
        public boolean remove;
        public int duration;

        public int getDuration() {
            if (duration > 0) {
                return duration;
            }
            return (int) ((recording ? System.currentTimeMillis() : endTime) - startTime);
        }

        /** Ends the segment at the current time. */
        public void stop() {
            endTime = System.currentTimeMillis();
            duration = (int) (endTime - startTime);
            recording = false;
        }

        public void delete() {
            if (mediaPath != null) {
                new File(mediaPath).delete();
            }
        }
    }
}
