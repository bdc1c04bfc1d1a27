/*
 * Runs a camera screen that takes still photos, collects them with gallery picks in a horizontal
 * strip, and passes the list of paths on to an editing screen or back to its caller. The camera is
 * opened in onResume and again in surfaceCreated, and released in onStop and whenever the camera
 * is switched. Each open runs a permission check, then openCamera, then startPreview, which sets
 * display orientation and parameters before binding the stored surface holder. A capture tap calls
 * takePicture, and onPictureTaken rotates the JPEG by the orientation from the nested sensor
 * listener, saves it, adds it to the adapter and restarts the camera. Camera id, flash mode and
 * capture geometry survive recreation through the saved-instance bundle, and the flash mode is
 * also stored in preferences on stop.
 */
package com.jalrirex.shot.readilyshoot.img.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrirex.app.common.ui.dialog.NoTitleDialog;
import com.jalrirex.app.common.util.PermissionUtil;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.shot.R;
import com.jalrirex.shot.readilyshoot.EditAct;
import com.jalrirex.shot.readilyshoot.vrecorder.MediaRecorderActivity;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * Acts as its own JPEG callback, surface callback and click listener for most of the screen's
 * controls.
 */
public class CameraFragment extends Fragment implements Camera.PictureCallback, SurfaceHolder.Callback,
        View.OnClickListener {
    public static final String LOG_TAG = CameraFragment.class.getSimpleName();
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate; both sides must use
     * the same key for a value to survive recreation.
     */
    public final String cameraIdKey = "camera_id";
    public final String flashModeKey = "flash_mode";
    public final String imageInfoKey = "image_info";
    private final int maxPictureWidth = 1280;
    private final int maxPictureHeight = 640;
    private SquareCameraPreview cameraPreview;
    private OrientationTracker orientationTracker;
    /**
     * Capture geometry and orientation. It is created fresh or restored from the bundle; its view
     * sizes are filled by the first layout pass and its orientation fields by
     * configureDisplayOrientation.
     */
    private CaptureInfo imageInfo;

    private Camera camera;
    /**
     * Holds 0 for the back camera or 1 for the front one, as returned by getBackCameraId and
     * findFrontCameraId; the camera toggle compares against 1.
     */
    private int cameraId;
    private ImageView changeCameraButton;
    private ImageView flashIcon;
    private ImageView captureButton;
    /**
     * One of the Camera.Parameters flash mode constants, compared case-insensitively. It reaches
     * the camera only when the camera lists it as supported.
     */
    private String flashMode;
    /**
     * True while a preview runs. takePhoto clears it before takePicture, so further taps are
     * ignored until onPictureTaken sets it again.
     */
    private boolean isPreviewing = false;
    private NoTitleDialog storagePermissionDialog;
    private NoTitleDialog cameraPermissionDialog;
    /**
     * Set in surfaceCreated; startPreview binds the camera to whatever this holds, so it is null
     * until the first surface exists.
     */
    private SurfaceHolder surfaceHolder;


    public static CameraFragment newInstance() {
        return new CameraFragment();
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        orientationTracker = new OrientationTracker(activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start uses the back camera, the flash mode stored in preferences by onStop, and
        // a new CaptureInfo. A recreation restores all three from the keys written in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            cameraId = getBackCameraId();
            flashMode = FlashModePrefs.getFlashMode(getActivity());
            imageInfo = new CaptureInfo();
        } else {
            cameraId = savedInstanceState.getInt(cameraIdKey);
            flashMode = savedInstanceState.getString(flashModeKey);
            imageInfo = savedInstanceState.getParcelable(imageInfoKey);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.squarecamera_fragment_camera, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be present. A true from_edit hides the video tab and makes the next
        // button return the list through setResult instead of opening the editing screen. A
        // non-empty path counts as one item toward the nine-item capture limit.
        fromEdit = getArguments().getBoolean("from_edit", false);
        editPath = getArguments().getString("path", "");
        // Must run before setupImageList, which attaches listeners and the adapter to the views
        // found here.
        bindViews(view);
        cameraPreview.getHolder().addCallback(this);

        setupImageList(view);

        // Re-evaluated on every view creation, including after a rotation that restored imageInfo
        // from the bundle.
        imageInfo.isPortrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

        // Only a fresh start measures the preview; on recreation the sizes come back with the
        // restored imageInfo.
        if (savedInstanceState == null) {
            cameraPreview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    imageInfo.viewWidth = cameraPreview.getWidth();
                    imageInfo.viewHeight = cameraPreview.getHeight();

                    // Preview and capture use the same square side, computed from the measured
                    // width and height.
                    imageInfo.previewSide = imageInfo.captureSide = imageInfo.computeSquareSide();

                    // The listener removes itself after the first layout so the sizes are taken
                    // once. removeOnGlobalLayoutListener exists from API 16, and older versions
                    // need the deprecated name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        cameraPreview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        cameraPreview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }

        flashIcon.setOnClickListener(this);
        updateFlashIcon();

        // Switches between id 1 and the back id; startCamera releases the current camera before
        // opening the chosen one.
        changeCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cameraId == 1) {
                    cameraId = getBackCameraId();
                } else {
                    cameraId = findFrontCameraId();
                }
                startCamera();
            }
        });

        // A view keeps a single click listener, so this one replaces the earlier registration of
        // the fragment. Taps cycle auto, on, off and back to auto, and the new mode is pushed to
        // the open camera at once.
        flashIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO)) {
                    flashMode = Camera.Parameters.FLASH_MODE_ON;
                } else if (flashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_ON)) {
                    flashMode = Camera.Parameters.FLASH_MODE_OFF;
                } else if (flashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_OFF)) {
                    flashMode = Camera.Parameters.FLASH_MODE_AUTO;
                }
                updateFlashIcon();
                applyCameraParameters();
            }
        });
        updateFlashIcon();

        // The media query runs on a background thread, and the result becomes the gallery button's
        // thumbnail on the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return getLatestImagePath();
            }

            @Override
            protected void onPostExecute(String imgPath) {
                showLatestThumbnail(imgPath);
            }

            protected void showLatestThumbnail(String thumbPath) {
                super.onPostExecute(thumbPath);
                // An empty path means no image was found or the query failed. The activity check
                // covers the fragment being detached while the query ran.
                if (CheckUtil.isValidString(thumbPath) && getActivity() != null) {
                    Glide.with(getActivity()).load("file://" + thumbPath).placeholder(R.drawable.ssp_btn_zhaopian_normal).error(R.drawable.ssp_btn_zhaopian_normal).centerCrop()
                            .bitmapTransform(new Transformation[]{
                                    new com.bumptech.glide.load.resource.bitmap.CenterCrop(getContext()),
                                    new RoundedCornersTransformation(getContext(), 12, 0, RoundedCornersTransformation.CornerType.ALL)
                            }).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(pickImageButton);
                }
            }
        }.execute();
    }

    /**
     * Every later setup step dereferences these fields, so this lookup must come first. The video
     * tab is hidden when the screen was opened from editing.
     */
    private void bindViews(View view) {
        cameraPreview = (SquareCameraPreview) view.findViewById(R.id.camera_preview_view);
        closeText = (TextView) view.findViewById(R.id.close);
        changeCameraButton = (ImageView) view.findViewById(R.id.change_camera);
        flashIcon = (ImageView) view.findViewById(R.id.flash_icon);
        cameraTab = (TextView) view.findViewById(R.id.camera);
        videoTab = (TextView) view.findViewById(R.id.video);
        captureButton = (ImageView) view.findViewById(R.id.capture_image_button);
        nextButton = (ImageView) view.findViewById(R.id.tv_next);
        pickImageButton = (ImageView) view.findViewById(R.id.pick_image);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        videoSelectLayout = (RelativeLayout) view.findViewById(R.id.layout_videoselect);

        if (fromEdit)
            videoSelectLayout.setVisibility(View.GONE);
        else
            videoSelectLayout.setVisibility(View.VISIBLE);
    }

    private void setupImageList(View vv) {
        // The imgs argument seeds the strip with paths already chosen. A list that fails
        // isValidList is replaced by an empty one.
        selectedImages = getArguments().getStringArrayList("imgs");
        if (!CheckUtil.isValidList(selectedImages)) {
            selectedImages = new ArrayList<>();
        }

        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Handed to the adapter. With one or more items, the next button replaces the gallery
        // button. At zero, the strip hides, the gallery button returns, and the video tab
        // reappears unless the screen came from editing.
        imageCountListener = new DataChangeListener() {
            @Override
            public void onDataChanged() {
                if (imageAdapter.getItemCount() >= 1) {
                    pickImageButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.VISIBLE);
                } else {
                    if (fromEdit) {
                        videoSelectLayout.setVisibility(View.GONE);
                    } else {
                        videoSelectLayout.setVisibility(View.VISIBLE);
                    }
                    recyclerView.setVisibility(View.GONE);
                    pickImageButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.GONE);

                }
            }
        };
        // The adapter wraps selectedImages; addPicture, addPictures and the limit checks all read
        // or change the list through it.
        imageAdapter = new SelectImgAdapter(getActivity(), selectedImages, imageCountListener);
        recyclerView.setAdapter(imageAdapter);
        captureButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        pickImageButton.setOnClickListener(this);
        cameraTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);

    }

    /**
     * Returns early when the fragment has no view. A mode that matches none of the three constants
     * leaves the icon unchanged.
     */
    private void updateFlashIcon() {
        if (getView() == null) {
            return;
        }
        if (Camera.Parameters.FLASH_MODE_AUTO.equalsIgnoreCase(flashMode)) {
            flashIcon.setImageResource(R.drawable.ssp_icon_flash_auto);
        } else if (Camera.Parameters.FLASH_MODE_ON.equalsIgnoreCase(flashMode)) {
            flashIcon.setImageResource(R.drawable.ssp_icon_flash_on);
        } else if (Camera.Parameters.FLASH_MODE_OFF.equalsIgnoreCase(flashMode)) {
            flashIcon.setImageResource(R.drawable.ssp_icon_flash_off);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt(cameraIdKey, cameraId);
        savedInstanceState.putString(flashModeKey, flashMode);
        savedInstanceState.putParcelable(imageInfoKey, imageInfo);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Any failure to open, such as the camera being held elsewhere or a bad id, is logged and
     * finishes the host activity, and camera stays null.
     */
    private void openCamera(int openedCameraId) {
        try {
            camera = Camera.open(openedCameraId);
            cameraPreview.setCamera(camera);
        } catch (Exception exception) {
            Log.e(LOG_TAG, "Can't open camera with id " + openedCameraId);
            exception.printStackTrace();
            getActivity().finish();
        }
    }

    /**
     * Releases any open camera first, because a device camera can be held by one client at a time.
     * With CAMERA permission it opens cameraId and starts the preview. Otherwise the permission
     * dialog is posted 100 ms later on pickImageButton's message queue.
     */
    private void startCamera() {
        if (camera != null) {
            stopCamera();
            camera.release();
            camera = null;
        }

        boolean hasCamera = PermissionUtil.hasPermission(getActivity(), Manifest.permission.CAMERA);
        if (hasCamera) {
            Logger.error("相机权限已有");
            openCamera(cameraId);
            startPreview();
        } else {
            pickImageButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCameraPermissionDialog();
                }
            }, 100);
        }

    }

    /**
     * Builds the dialog once and keeps it; later calls only show it again when it is hidden. The
     * settings button opens the app's settings page, and cancel just closes the dialog.
     */
    public void showCameraPermissionDialog() {
        if (cameraPermissionDialog == null) {
            NoTitleDialog.NoTitleDialogBuilder cameraBuilder = new NoTitleDialog.NoTitleDialogBuilder(getActivity());
            cameraBuilder.setMessage("未获取授权使用摄像头");
            cameraBuilder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    PermissionUtil.openAppSettings(getActivity());
                }
            });
            cameraBuilder.setNegativeButton("取消", getResources().getColorStateList(R.color.dialog_cancel_color), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            cameraPermissionDialog = cameraBuilder.create(true);
            cameraPermissionDialog.show();
        } else {
            if (!cameraPermissionDialog.isShowing()) {
                cameraPermissionDialog.show();
            }
        }
    }

    /**
     * Same pattern as the camera dialog, used when a gallery pick lacks READ_EXTERNAL_STORAGE.
     */
    public void showStoragePermissionDialog() {
        if (storagePermissionDialog == null) {
            NoTitleDialog.NoTitleDialogBuilder storageBuilder = new NoTitleDialog.NoTitleDialogBuilder(getActivity());
            storageBuilder.setMessage("未获取授权使用存储");
            storageBuilder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    PermissionUtil.openAppSettings(getActivity());
                }
            });
            storageBuilder.setNegativeButton("取消", getResources().getColorStateList(R.color.dialog_cancel_color), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            storagePermissionDialog = storageBuilder.create(true);
            storagePermissionDialog.show();
        } else {
            if (!storagePermissionDialog.isShowing()) {
                storagePermissionDialog.show();
            }
        }
    }

    /**
     * Order matters: orientation first, then parameters, then binding the surface and starting the
     * preview. When configureDisplayOrientation fails, the activity is already finishing and
     * nothing else runs. An IOException from binding leaves isPreviewing false, so capture taps do
     * nothing.
     */
    private void startPreview() {
        if (!configureDisplayOrientation()) {
            return;
        }

        applyCameraParameters();
        try {
            if (camera == null) {
                AppUtil.showLongToast(getActivity(), "您需要先打开相机权限");
                PermissionUtil.openAppSettings(getActivity());
                getActivity().finish();
                return;
            }
            camera.setPreviewDisplay(this.surfaceHolder);
            camera.startPreview();
            setPreviewing(true);
            setFocusReady(true);
        } catch (IOException e) {
            Log.d(LOG_TAG, "Can't start camera preview due to IOException " + e);
            e.printStackTrace();
        }
    }

    /**
     * Requires a non-null camera, and every caller checks for one first. It does not release the
     * camera; callers release it and null the field right after.
     */
    private void stopCamera() {
        setPreviewing(false);
        setFocusReady(false);
        camera.stopPreview();
        cameraPreview.setCamera(null);
    }

    private void setPreviewing(boolean previewing) {
        this.isPreviewing = previewing;
    }

    private void setFocusReady(boolean focusReady) {
        if (cameraPreview != null) {
            cameraPreview.setIsFocusReady(focusReady);
        }
    }

    /**
     * Computes the clockwise degrees given to setDisplayOrientation from the sensor mount angle
     * and the screen rotation, and stores both values in imageInfo. Returns false and finishes the
     * activity when camera info can't be read or no camera is open.
     */
    private boolean configureDisplayOrientation() {
        Camera.CameraInfo cameraInfo;
        try {
            cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "此设备不支持拍摄功能", Toast.LENGTH_LONG).show();
            getActivity().finish();
            return false;
        }

        int degrees;
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();

        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            case Surface.ROTATION_0:
            default:
                degrees = 0;
        }

        int displayOrientation;

        // Facing 1 is the front camera. Front example: mount 270 and screen 90 give (270+90)%360 =
        // 0, then (360-0)%360 = 0; the second step reverses direction for the mirrored front
        // preview. Back example: mount 90 and screen 0 give (90-0+360)%360 = 90. The +360 keeps
        // the result non-negative when the screen angle exceeds the mount angle.
        if (cameraInfo.facing == 1) {
            displayOrientation = (cameraInfo.orientation + degrees) % 360;
            displayOrientation = (360 - displayOrientation) % 360;
        } else {
            displayOrientation = (cameraInfo.orientation - degrees + 360) % 360;
        }

        imageInfo.displayOrientation = displayOrientation;
        imageInfo.displayRotation = degrees;

        if (camera != null) {
            camera.setDisplayOrientation(imageInfo.displayOrientation);
        } else {
            getActivity().finish();
            return false;
        }

        return true;
    }


    /**
     * Sets the picture and preview sizes that ScreenUtils2 picks for the screen size, each only
     * when non-null. Flash is set only when the supported list contains the current mode;
     * getSupportedFlashModes returns null for a camera without flash, and the flash icon is then
     * hidden.
     */
    private void applyCameraParameters() {
        if (camera == null)
            return;
        try {
            Camera.Parameters parameters = camera.getParameters();
            Point optimalSize = ScreenUtils2.getOptimalPictureSize(parameters, ScreenUtils2.getScreenSize(getContext()));
            if (CheckUtil.isNotNull(optimalSize)) {
                parameters.setPictureSize(optimalSize.x, optimalSize.y);
            }

            optimalSize = ScreenUtils2.getOptimalPreviewSize(parameters, ScreenUtils2.getScreenSize(getContext()));
            if (CheckUtil.isNotNull(optimalSize)) {
                parameters.setPreviewSize(optimalSize.x, optimalSize.y);
            }

            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes != null && flashModes.contains(flashMode)) {
                parameters.setFlashMode(flashMode);
                flashIcon.setVisibility(View.VISIBLE);
            } else {
                flashIcon.setVisibility(View.INVISIBLE);
            }

            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
            Camera.Parameters parameters = camera.getParameters();
            List<String> FocusModes = parameters.getSupportedFocusModes();
            if (FocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes != null && flashModes.contains(flashMode)) {
                parameters.setFlashMode(flashMode);
                flashIcon.setVisibility(View.VISIBLE);
            } else {
                flashIcon.setVisibility(View.INVISIBLE);
            }
            camera.setParameters(parameters);
        }

    }

    /**
     * Returns 1 only when the device reports a front camera. Otherwise it falls back to the back
     * id, so the toggle stays on the back camera.
     */
    private int findFrontCameraId() {
        PackageManager pm = getActivity().getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            return 1;
        }
        return getBackCameraId();
    }

    private int getBackCameraId() {
        return 0;
    }

    /**
     * Clears isPreviewing first, so repeat taps before the JPEG arrives are ignored, and snapshots
     * the orientation. Only the fourth (JPEG) callback is given, so onPictureTaken receives
     * compressed data.
     */
    private void takePhoto() {
        if (isPreviewing) {
            setPreviewing(false);
            orientationTracker.commitOrientation();
            camera.takePicture(null, null, null, this);
        }
    }

    /**
     * The tracker listens to the sensor only while the fragment is resumed. A camera released in
     * onStop is reopened here.
     */
    @Override
    public void onResume() {
        super.onResume();
        orientationTracker.enable();
        if (camera == null) {
            startCamera();
        }
    }

    /**
     * Releasing on stop frees the camera while the screen isn't visible. The flash mode is
     * persisted for the next fresh onCreate.
     */
    @Override
    public void onStop() {
        orientationTracker.disable();
        if (camera != null) {
            stopCamera();
            camera.release();
            camera = null;
        }

        FlashModePrefs.saveFlashMode(getActivity(), flashMode);

        super.onStop();
    }

    /**
     * Stores the holder for startPreview and reopens the camera so the preview binds to this
     * surface; a camera opened earlier in onResume, before the surface existed, is released first.
     * Permission is checked through PermissionChecker here, with the same outcome as startCamera.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        if (camera != null) {
            stopCamera();
            camera.release();
            camera = null;
        }

        boolean hasCamera = PermissionChecker.checkPermission(getActivity(), Manifest.permission.CAMERA,
                android.os.Process.myPid(), android.os.Process.myUid(), getActivity().getPackageName())
                == PackageManager.PERMISSION_GRANTED;
        if (hasCamera) {
            Logger.error("相机权限已有");
            openCamera(cameraId);
            startPreview();
        } else {
            pickImageButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCameraPermissionDialog();
                }
            }, 100);
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }



    /**
     * The preview has stopped after takePicture. The photo is rotated and saved, added only when
     * the save succeeded, and then the camera is restarted.
     */
    @Override
    public void onPictureTaken(byte[] bytes, Camera camera) {
        // Combines the device orientation with the camera mount angle; see getPhotoRotation.
        int rotation = getPhotoRotation();
        Bitmap bitmap = decodeAndRotate(rotation, bytes);
        // When saving returns null, the photo is dropped but the camera still restarts below.
        Uri uri = BitmapUtils.saveBitmap(getActivity(), bitmap);
        if (uri != null) {
            addPicture(uri);
        }

        // The preview stopped after takePicture, so startCamera releases and reopens the camera to
        // resume it.
        setPreviewing(true);
        startCamera();
    }

    /**
     * Stores only the URI's path component in the strip, then shows the strip and hides the video
     * tab.
     */
    public void addPicture(Uri path) {
        String p = path.getPath();
        Log.e("addPic", "path==" + p);
        imageAdapter.addUrl(p);
        videoSelectLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the adapter's contents rather than appending to them, then redraws and shows the
     * strip.
     */
    public void addPictures(List<String> lists) {
        Logger.error("addPics==" + lists);
        imageAdapter.replaceUrls(lists);
        imageAdapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
        videoSelectLayout.setVisibility(View.GONE);
    }


    /**
     * Decodes a scaled bitmap through BitmapUtils and returns it unchanged when rotation is 0.
     * Otherwise it builds a rotated copy, whose width and height swap for 90 or 270, and recycles
     * the original so only one full-size bitmap is kept.
     */
    private Bitmap decodeAndRotate(int rotation, byte[] data) {
        Bitmap bitmap = BitmapUtils.decodeScaledBitmap(getActivity(), data);

        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);

            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            bitmap.recycle();
            bitmap = rotatedBitmap;
        }
        return bitmap;
    }

    /**
     * getStableOrientation commits the latest sensor bucket again, so the value is the reading
     * when the JPEG arrives. Front: (mount - device + 360)%360, so mount 270 and device 90 give
     * 180. Back: (mount + device)%360, so mount 90 and device 270 give 0.
     */
    private int getPhotoRotation() {
        int rotation;

        int orientation = orientationTracker.getStableOrientation();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);

        if (cameraInfo.facing == 1) {
            rotation = (cameraInfo.orientation - orientation + 360) % 360;
        } else {
            rotation = (cameraInfo.orientation + orientation) % 360;
        }

        return rotation;
    }

    @Override
    public void onClick(View v) {
        // Strip count, plus one when editPath is non-empty, must stay below 9. For example, 8
        // photos and no path allow a ninth, while 8 photos with a path are refused.
        if (v.getId() == R.id.capture_image_button) {
            if (PermissionUtil.hasPermission(getActivity(), Manifest.permission.CAMERA)) {
                Logger.error("相机权限已有");
                int editSize = CheckUtil.isValidString(editPath) ? 1 : 0;
                boolean isLegal = imageAdapter.getUrls().size() + editSize < 9;
                if (isLegal) {
                    takePhoto();
                } else {
                    AppUtil.showLongToast(getContext(), "视频和图片最多只能有9张");
                }
            } else {
                pickImageButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showCameraPermissionDialog();
                    }
                }, 100);
            }
        } else if (v.getId() == R.id.tv_next) {
            // The cast requires the host to be CameraActivity. Outside editing, this opens the
            // editing screen with the paths; from editing, the paths go back as RESULT_OK. Both
            // paths finish the host.
            if (!fromEdit) {
                Intent intent = new Intent(getContext(), EditAct.class);
                intent.putStringArrayListExtra("imgs", imageAdapter.getUrls());
                intent.putExtra("typeBean", ((CameraActivity) getActivity()).typeBean);
                getActivity().startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("imgs", imageAdapter.getUrls());
                intent.putExtra("typeBean", ((CameraActivity) getActivity()).typeBean);
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
            Logger.error("imgs_下一步:" + imageAdapter.getUrls());
            getActivity().finish();
        } else if (v.getId() == R.id.pick_image) {
            pickFromGallery();
        } else if (v.getId() == R.id.flash_icon) {
            if (flashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO)
                    || flashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_ON)) {
                flashMode = Camera.Parameters.FLASH_MODE_OFF;
            } else if (flashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_OFF)) {
                flashMode = Camera.Parameters.FLASH_MODE_ON;
            }
            updateFlashIcon();
            applyCameraParameters();
        } else if (v.getId() == R.id.change_camera) {
            if (cameraId == 1) {
                cameraId = getBackCameraId();
            } else {
                cameraId = findFrontCameraId();
            }
            startCamera();
        } else if (v.getId() == R.id.video) {    //跳转到视频拍摄界面
            if (selectedImages != null && selectedImages.size() >= 9) {
                AppUtil.showLongToast(getActivity(), "图片和视频一共最多9个");
                return;
            }
            if (camera != null) {
                stopCamera();
                camera.release();
                camera = null;
            }
            getActivity().finish();
            Intent intent = new Intent(getActivity(), MediaRecorderActivity.class);
            intent.putExtra("output", "");
            intent.putExtra("from_edit", fromEdit);
            intent.putExtra("typeBean", ((CameraActivity) getActivity()).typeBean);
            intent.putExtra("limittime", 60 * 1000L);
            getActivity().startActivity(intent);


        }
    }

    /**
     * Allows 9 picks, less one when EditAct.mediaPath is non-null, and passes the current strip as
     * the starting selection; the picker starts from the host activity with code 90. Without
     * storage permission, the storage dialog is shown instead.
     */
    private void pickFromGallery() {
        boolean hasPermission = PermissionUtil.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasPermission) {
            Logger.error("存储权限已有");
            MultiImageSelector.create()
                    .showCamera(false)
                    .count(9 - (EditAct.mediaPath != null ? 1 : 0))
                    .single()
                    .multi()
                    .origin(imageAdapter.getUrls())
                    .start(getActivity(), 90);
        } else {
            showStoragePermissionDialog();
        }
    }

    /**
     * Queries JPEG and PNG rows sorted by DATE_MODIFIED ascending, so moveToLast lands on the
     * newest. Returns "" when there are no rows or the query throws, including a null cursor. The
     * cursor is closed in finally. It is called from the AsyncTask's background thread.
     */
    private String getLatestImagePath() {
        String lastImage = "";

        Cursor imageCursor = null;
        try {
            imageCursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null, MediaStore.Images.Media.MIME_TYPE + "= ? or " + MediaStore.Images.Media.MIME_TYPE + "= ?",
                    new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
            if (imageCursor.moveToLast()) {
                lastImage = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (imageCursor != null) {
                imageCursor.close();
            }
        }

        return lastImage;
    }


    /**
     * Tracks coarse device rotation from the orientation sensor. rawOrientation follows the sensor
     * continuously, and stableOrientation is copied from it on each commit.
     */
    private static class OrientationTracker extends OrientationEventListener {
        private int rawOrientation;
        private int stableOrientation;

        public OrientationTracker(Context context) {
            super(context, SensorManager.SENSOR_DELAY_NORMAL);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // The sensor reports ORIENTATION_UNKNOWN when the device lies flat; skipping it keeps
            // the last bucket.
            if (orientation == ORIENTATION_UNKNOWN) {
                return;
            }
            rawOrientation = quantizeOrientation(orientation);
        }

        /**
         * Rounds to the nearest right angle: 316–359 and 0–45 map to 0, 46–135 to 90, 136–225 to
         * 180, and 226–315 to 270. For example, 100 gives 90, 300 gives 270 and 350 gives 0.
         */
        private int quantizeOrientation(int angle) {
            if (angle > 315 || angle <= 45) {
                return 0;
            } else if (angle > 45 && angle <= 135) {
                return 90;
            } else if (angle > 135 && angle <= 225) {
                return 180;
            } else if (angle > 315) {
                throw new RuntimeException("The physics as we know them are no more. Watch out for anomalies.");
            } else {
                return 270;
            }
        }

        public void commitOrientation() {
            this.stableOrientation = rawOrientation;
        }

        /**
         * Commits before reading, so the result is always the newest raw bucket.
         */
        public int getStableOrientation() {
            commitOrientation();
            return stableOrientation;
        }
    }


    //图片管理
    ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * Also serves as the view whose message queue delays the camera permission dialog.
     */
    private ImageView pickImageButton;
    private ImageView nextButton;
    private TextView closeText;
    private TextView cameraTab;
    private TextView videoTab;
    private RecyclerView recyclerView;
    private RelativeLayout videoSelectLayout;
    private SelectImgAdapter imageAdapter;
    /**
     * Created in setupImageList and handed to the adapter to report count changes.
     */
    DataChangeListener imageCountListener;
    /**
     * Read from the from_edit argument in onViewCreated, before bindViews uses it to hide the
     * video tab.
     */
    private boolean fromEdit = false;
    /**
     * Read from the path argument; when non-empty it takes one of the nine capture slots.
     */
    private String editPath = "";

}
