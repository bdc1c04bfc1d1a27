/*
 * Parcelable holder of the preview view's size, its orientation and the square sizes, so the
 * values survive re-creation. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, one byte for isPortrait and one int for each of the rest; CREATOR rebuilds the
 * object through that constructor.
 */
package com.jalrirex.shot.readilyshoot.img.camera;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sizes and orientation of the square camera preview, kept across re-creation of the screen.
 */
public class CaptureInfo implements Parcelable {

	public boolean isPortrait;
	public int viewWidth;
	public int viewHeight;
	public int previewSide;
	public int captureSide;
	public int displayOrientation;
	public int displayRotation;

	public CaptureInfo() {
	}

	protected CaptureInfo(Parcel in) {
		// The boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
		// back as true.
		isPortrait = in.readByte() != 0;
		viewWidth = in.readInt();
		viewHeight = in.readInt();
		previewSide = in.readInt();
		captureSide = in.readInt();
		displayOrientation = in.readInt();
		displayRotation = in.readInt();
	}

	/** The side of the square: the shorter side of the preview view. */
	public int computeSquareSide() {
		// Portrait takes the width and landscape the height, e.g. a 1080x1920 portrait view gives
		// 1080; the result is right only if isPortrait matches which side is shorter.
		return isPortrait ? viewWidth : viewHeight;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the read order in the Parcel constructor; a new field goes at the
		// same place in both.
		dest.writeByte((byte) (isPortrait ? 1 : 0));
		dest.writeInt(viewWidth);
		dest.writeInt(viewHeight);
		dest.writeInt(previewSide);
		dest.writeInt(captureSide);
		dest.writeInt(displayOrientation);
		dest.writeInt(displayRotation);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<CaptureInfo> CREATOR = new Creator<CaptureInfo>() {
		@Override
		public CaptureInfo createFromParcel(Parcel in) {
			return new CaptureInfo(in);
		}

		@Override
		public CaptureInfo[] newArray(int size) {
			return new CaptureInfo[size];
		}
	};
}
