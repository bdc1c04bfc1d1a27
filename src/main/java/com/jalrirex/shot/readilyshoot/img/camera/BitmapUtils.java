/*
 * Saves bitmaps as JPEG files in a subfolder of the shared Pictures directory, and decodes byte
 * arrays at a size fitted to the display. saveBitmap compresses at full quality. If the output
 * exceeds maxSizeKb, it shrinks the bitmap area by the overshoot ratio through scaleBitmap and
 * compresses again, then writes the file and broadcasts a media scan. decodeScaledBitmap reads the
 * image bounds first and gets a sample size from calculateInSampleSize and computeSampleSize. It
 * then uses density scaling so the decoded width equals the screen width.
 */
package com.jalrirex.shot.readilyshoot.img.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Bitmap util class
 * 
 */
public class BitmapUtils {

	/**
	 * 保存图片到公共图片目录并通知媒体库扫描
	 * @return 保存文件的Uri，目录创建失败时为null
	 */
	public static Uri saveBitmap(Context mContext,Bitmap bitmap) {
		File file=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "rmt_dujiangyan_img");
	    if (!file.exists())
	        if (!file.mkdirs())
	            return null;
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    File mediaFile = new File(file.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
		
		try {  
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中 
		    // The byte count is divided by 1024 in integer arithmetic before widening, so 600.5 KB
		    // of output gives scale 600.0.
		    double scale = (double)(baos.size()/1024);
		    /**
		     * 压缩处理，如果文件大于指定比例，则通过比例缩放法处理后生成新文件
		     */
		    if(scale>maxSizeKb){
		    	// reset empties the buffer so the second compress replaces the oversized bytes
		    	// instead of appending to them; closing a ByteArrayOutputStream has no effect on
		    	// later writes.
		    	baos.close();
		    	baos.reset();
		    	// scale becomes the ratio to the limit: 2048 KB gives 2048/512 = 4, which
		    	// scaleBitmap turns into half width and half height, a quarter of the pixels.
		    	scale = scale/maxSizeKb;
		    	Bitmap bitmap2 = scaleBitmap(bitmap, scale);
		    	bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中 
		    	
		    }
		    FileOutputStream fos = new FileOutputStream(mediaFile);  
		    try {
		        fos.write(baos.toByteArray());
		    } finally {
		        fos.close();
		    }
		} catch (IOException e) {  
		    // A failed write is logged, any partial file is removed and null is returned without
		    // a scan broadcast.
		    e.printStackTrace();  
		    mediaFile.delete();
		    return null;
		}  
	    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    Uri contentUri = Uri.fromFile(mediaFile);
	    mediaScanIntent.setData(contentUri);
	    mContext.sendBroadcast(mediaScanIntent);
	    return contentUri;
	}
	
	private static int maxSizeKb = 512;
	/**
	 * 根据比例缩放一个图片
	 * @param bitmap原始图片
	 * @param scale缩放比例
	 * @return
	 */
	private static Bitmap scaleBitmap(Bitmap bitmap,double scale){
		
		// Each axis is multiplied by 1/sqrt(scale), so the pixel count shrinks by a factor of
		// scale; for scale 4 the matrix is 0.5 by 0.5 and a 2000x1500 bitmap becomes 1000x750.
		float bmpWidth = bitmap.getWidth();
		float bmpHeight = bitmap.getHeight();
		
		Matrix matrix = new Matrix();      
		matrix.postScale( (float) (bitmap.getWidth() /(Math.sqrt(scale)))/bmpWidth
				, (float) (bitmap.getHeight() /(Math.sqrt(scale)))/bmpHeight); 
		return Bitmap.createBitmap(bitmap, 0, 0,(int)bmpWidth,(int)bmpHeight, matrix, true);
	}
	
	public static Bitmap decodeScaledBitmap(Context context, byte[] bytes) {
        // Get the size of the display
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        int reqHeight;
        int reqWidth;
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            reqWidth = size.x;
            reqHeight = size.y;
        } else {
            reqWidth = display.getWidth();
            reqHeight = display.getHeight();
        }

        // Get the dimensions of the bitmap
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this decode only fills outWidth and outHeight, which the
        // sample size and densities below are computed from.
        options.inJustDecodeBounds = true;
        options.inMutable = true;
        options.inBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        // Determine how much to scale down the image              
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inScaled = true;
        // Density scaling multiplies the sampled width by inTargetDensity/inDensity: outWidth 4000
        // with sample size 4 gives 1000 pixels, times 4320/4000, which is 1080, the display width.
        options.inDensity = options.outWidth;
        options.inTargetDensity = reqWidth * options.inSampleSize;

        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;

        // Decode the bytes into a Bitmap scaled to the display width
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * Rounds the raw factor up to a power of two when it is at most 8 (3 becomes 4, 5 becomes 8)
     * and to a multiple of 8 above that (9 becomes 16, 17 becomes 24); 0 or 1 yields 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int initialSize = computeSampleSize(options, reqWidth, reqHeight);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }
    /**
     * lowerBound is the smallest factor that brings the pixel count down to the requested area,
     * upperBound the largest that keeps both sides at least the shorter requested side; normally
     * the larger wins. For 4000x3000 on a 1080x1920 screen: sqrt(12,000,000/2,073,600) is about
     * 2.41, so lowerBound is 3; upperBound is min(3, 2) = 2, so 3 is returned.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        long w = options.outWidth;
        long h = options.outHeight;
        long pixelsCount = reqWidth*reqHeight;

        int lowerBound = (pixelsCount < 0) ? 1 : (int) Math.ceil(Math.sqrt((double) (w*h) / (double) pixelsCount));

        int upperBound2 = Math.min(reqHeight,reqWidth);

        int upperBound;
        if (upperBound2 < 0) {
            upperBound = 128;
        } else {
            double boundSize = (double) upperBound2;
            upperBound = (int) Math.min(Math.floor((double) w / boundSize), Math.floor((double) h / boundSize));
        }

        if (upperBound < lowerBound) {
            return lowerBound;
        }

        if ((pixelsCount < 0) && (upperBound2 < 0)) {
            return 1;
        } else if (upperBound2 < 0) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }
}
