/*
 * Turns the camera preview into the backdrop for a field of floating news cards that scrolls as
 * the phone turns. onCreate sizes an oversized content view inside HVScrollView, starts the camera
 * through the surface callback and fetches the article list. Each sensor event recomputes device
 * orientation. Once the list has loaded, the intro animation has ended and the phone is held
 * upright, the cards are added in rows of up to ten. Horizontal and vertical scroll then follow
 * the gyroscope, the orientation sensor or a smoothed compass azimuth, depending on which sensors
 * the device has. A handler loop flips two random cards every three seconds.
 */
package com.jalrirex.qrcode.arnews;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.ContentApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.response.ConListData;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.dialog.NoTitleDialog;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.util.StatusBarUtils;
import com.jalrirex.qrcode.R;
import com.jalrirex.qrcode.arnews.anim.AnimPlayer;
import com.jalrirex.qrcode.arnews.view.HVScrollView;
import com.jalrirex.qrcode.arnews.view.NewsView;
import com.jalrirex.qrcode.camera.CameraManager;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

/**
 * AR新闻
 */
@Route(path = "/universal_qr_code/ArNews")
public class ArNewsActivity extends BaseActivity
        implements SensorEventListener, SurfaceHolder.Callback {

    private View statusBarView;
    //返回键
    private ImageView backButton;
    //开启时的动画
    private ImageView animImage;
    private AnimPlayer animator;

    //回收的时候播放的动画
    private ImageView recycleImage;
    private AnimPlayer recycleAnimator;

    /**
     * Set by surfaceCreated and cleared by surfaceChanged; setupPreview checks it to choose
     * between opening the camera now and waiting for the surface callback.
     */
    private boolean surfaceReady;

    private HVScrollView scrollView;
    private LinearLayout contentView;
    private LinearLayout firstLayout;
    private LinearLayout secondLayout;
    private LinearLayout thirdLayout;

    private SensorManager sensorManager;
    private Sensor accelerometer; // sensor
    private Sensor magnetometer;
    private Sensor gyroscope;
    //未支持的弹出框
    private NoTitleDialog unsupportedDialog;

    /**
     * 尺寸
     */
    private int contentWidth;
    /**
     * Screen size in pixels, read again by applyFallbackLayout; it anchors every scroll
     * computation and edge threshold.
     */
    private int screenWidth, screenHeight;
    /**
     * Full width of the scrollable content. It starts as 2π × screen height and is replaced by the
     * measured card width plus two screen widths once the cards are added.
     */
    private int scrollWidth;
    private int scrollHeight;
    private int scrollStep;
    /**
     * offsetX is half the spare width at first and scales the horizontal fraction in
     * scrollByAngle; an edge wrap sets it to scrollWidth. offsetY is half the spare height, so a
     * vertical fraction from -1 to 1 maps to a scroll of 0 to 2 × offsetY.
     */
    private int offsetX, offsetY;
    /**
     * Margin bounds and padding in pixels, filled from dimension resources by the layout methods
     * before any card is created.
     */
    private int minMargin, maxTopMargin, maxSideMargin, itemPadding;

    private List<ContentStruct> contents = new ArrayList<>();
    private String columnId = "";
    private String switchType = "";
    /**
     * 动画是否结束了
     */
    private boolean animFinished = false;

    /**
     * Divisor that turns an angle in radians into a horizontal scroll fraction. At π, an azimuth
     * of 90° gives 0.5; after an edge wrap it becomes 2π and the same azimuth gives 0.25.
     */
    private double angleScale = Math.PI;
    /**
     * Limit for the integrated gyroscope pitch, and the divisor that maps it to a vertical
     * fraction from -1 to 1.
     */
    private double halfPi = Math.PI / 2;
    /**
     * Gyroscope rates integrated over time, in radians per axis. Index 0 is clamped to ±π/2 and
     * index 1 is zeroed on every edge wrap.
     */
    private float rotationAngles[] = new float[3];
    private float initialAzimuth = 0;
    private float initialPitch = 0;
    /**
     * Latest accelerometer and magnetometer readings, combined on every event by
     * getRotationMatrix.
     */
    private float gravityValues[] = new float[3];
    private float geomagneticValues[] = new float[3];
    private float rotationMatrix[] = new float[9];
    // orientation angles from accel and magnet
    private float orientationAngles[] = new float[3];
    /**
     * These flags are only ever set to true, in registerSensors, and they pick which branch of
     * onSensorChanged handles an event.
     */
    private boolean hasGyroscope = false;
    private boolean hasAccelerometer = false;
    private boolean hasMagnetometer = false;
    private boolean hasOrientationSensor = false;

    //陀螺仪时间戳，用来计算角度
    private long lastGyroTimestamp;

    /**
     * 传感器检测出来的值采样次数可以调整这个值
     */
    private int sampleCount = 20;
    /**
     * Ring of the last sampleCount rounded azimuths in degrees, starting as all zeros. sampleCount
     * is declared above it, so its value of 20 is already set when this array is sized.
     */
    private float yaw[] = new float[sampleCount];
    private boolean atRightEdge = false;
    private boolean atLeftEdge = false;
    /**
     * Horizontal scroll position that the fraction from scrollByAngle is measured from; it starts
     * at the centre and moves to either end on an edge wrap.
     */
    private int scrollOrigin = 0;
    /**
     * Set once the cards are added. It keeps populateContent from running twice, enables gyroscope
     * scrolling and stops later resumes from reapplying the fallback layout.
     */
    private boolean contentPopulated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_ar_news);
        pageName = "AR新闻";
        setStatusBarTransparent();
        StatusBarUtils.setTransparent(this);
        // The camera manager is set up before initViews, because setupPreview may open the camera
        // as soon as the surface exists.
        CameraManager.init(getApplication());
        initViews();
        // Runs after initViews so that the fetched list and the sized rows are in place before any
        // sensor event calls populateContent.
        loadSwitchConfig();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sensors are registered on every resume because onPause unregisters them and drops the
        // manager.
        registerSensors(context);
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        // The camera is opened here only when the surface already exists; otherwise surfaceCreated
        // opens it once the surface is ready.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            openCamera(holder);
        }
    }

    @Override
    protected void onPause() {
        CameraManager.getInstance().stopPreview();
        CameraManager.getInstance().closeDriver();


        unregisterSensors();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the three-second flip loop, which otherwise re-posts itself for as long as the
        // handler lives.
        refreshHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    /**
     * 初始化控件
     */
    public void initViews() {
        statusBarView = findViewById(R.id.status_bar_view);
        applyStatusBarHeight(statusBarView);

        backButton = findViewById(R.id.ar_back_img);
        backButton.setOnClickListener(this);


        animImage = findViewById(R.id.ar_anim_img);

        // The intro frames play at 40 ms each without looping. Its end sets animFinished, which
        // populateContent waits for.
        animator = new AnimPlayer(animImage, getAnimationResIds(R.array.anim_list_ar), 40, false);
        animator.setAnimListener(new AnimPlayer.AnimListener() {
            @Override
            public void onAnimStart() {

            }

            @Override
            public void onAnimEnd() {
                animator.stop();
                animFinished = true;
                // 开启动画结束后循环播放回收动画
                recycleAnimator = new AnimPlayer(animImage, getAnimationResIds(R.array.anim_list_ar_recycle), 40, true);
                recycleAnimator.setAnimListener(new AnimPlayer.AnimListener() {
                    @Override
                    public void onAnimStart() {

                    }

                    @Override
                    public void onAnimEnd() {

                    }

                    @Override
                    public void onAnimRepeat() {

                    }
                });


            }

            @Override
            public void onAnimRepeat() {

            }
        });

        recycleImage = findViewById(R.id.ar_anim_recycle_img);
        //预览摄像头
        setupPreview();

        scrollView = (HVScrollView) findViewById(R.id.scroll_view);
        contentView = (LinearLayout) findViewById(R.id.content_view);
        firstLayout = (LinearLayout) findViewById(R.id.content_layout_first);
        secondLayout = (LinearLayout) findViewById(R.id.content_layout_secord);
        thirdLayout = (LinearLayout) findViewById(R.id.content_layout_third);

        // Must run after the layout lookups above, since it resizes contentView, scrollView and
        // the three rows.
        applyLayoutSizes();
    }

    /**
     * 获取动画资源id
     * @param id
     * @return
     */
    private int[] getAnimationResIds(int id) {
        // Resolves each entry of an array resource to a drawable id; an entry that is not a
        // resource becomes -1. The TypedArray is recycled before the ids are returned.
        TypedArray array = getResources().obtainTypedArray(id);
        int len = array.length();
        int resIds[] = new int[len];

        for (int i = 0; i < len; i++) {
            resIds[i] = array.getResourceId(i, -1);
        }
        array.recycle();

        return resIds;
    }
    /**
     * 加载跳转配置
     */
    public void loadSwitchConfig() {
        // columnId stays empty unless the jump model carries both a switch type and a value; the
        // list is fetched either way.
        if (CheckUtil.isValidString(jumpModel.getSwitch_type())
                && CheckUtil.isValidString(jumpModel.getSwitch_value())) {
            columnId = jumpModel.getFirstValue();
            switchType = jumpModel.getSwitch_type();
        }

        loadContents();

    }

    /**
     * 预览摄像头
     */
    public void setupPreview() {
        SurfaceView cameraSurface = findViewById(R.id.preview_view);
        SurfaceHolder holder = cameraSurface.getHolder();

        if (surfaceReady) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
            // Push-buffer surfaces were required for camera preview on early Android releases, and
            // later releases ignore the setting.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    /**
     * Camera open and preview failures are caught, so the page keeps working over a blank
     * background.
     */
    private void openCamera(SurfaceHolder holder) {
        try {
            CameraManager.getInstance().openDriver(holder);
            CameraManager.getInstance().startPreview();
        } catch (IOException e) {
            // 摄像头打开失败时不显示预览
        } catch (RuntimeException ex) {
            // 摄像头打开失败时不显示预览
        }

    }

    /**
     * 计算尺寸
     */
    private void applyLayoutSizes() {
        screenWidth = ScreenUtils2.getScreenWidth(context);
        screenHeight = ScreenUtils2.getScreenHeight(context);

        // Worked example: a 1920-pixel-tall, 1080-pixel-wide screen gives a width of 12063 and a
        // height of 5760. That makes offsetX (12063 − 1080) / 2 = 5491 and offsetY 1920, and the
        // view starts centred on both axes.
        int vWidth = (int) (Math.PI * 2 * screenHeight);
        int vHeight = screenHeight * 3;
        scrollWidth = vWidth;
        scrollHeight = vHeight;

        offsetX = (vWidth - screenWidth) / 2;
        offsetY = (vHeight - screenHeight) / 2;

        Logger.debug("view size : " + vWidth + " | " + vHeight);
        Logger.debug("offset size : " + offsetX + " | " + offsetY);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        params.width = vWidth;
        params.height = vHeight;
        contentView.setLayoutParams(params);

        RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        // The scroll window covers three quarters of the screen height, while the content inside
        // it is three screens tall.
        scrollParams.height = screenHeight * 3 / 4;
        scrollView.setLayoutParams(scrollParams);


        scrollView.scrollTo(offsetX, offsetY);

        LinearLayout.LayoutParams firstParams = (LinearLayout.LayoutParams) firstLayout.getLayoutParams();
        firstParams.topMargin = (int) getResources().getDimension(R.dimen.dp640);
        firstLayout.setLayoutParams(firstParams);

        LinearLayout.LayoutParams secondParams = (LinearLayout.LayoutParams) secondLayout.getLayoutParams();
        secondParams.topMargin = (int) getResources().getDimension(R.dimen.dp20);
        secondLayout.setLayoutParams(secondParams);

        LinearLayout.LayoutParams thirdParams = (LinearLayout.LayoutParams) thirdLayout.getLayoutParams();
        thirdParams.topMargin = (int) getResources().getDimension(R.dimen.dp20);
        thirdLayout.setLayoutParams(thirdParams);

        // These bounds drive createRandomLayoutParams for every card added later.
        minMargin = (int) getResources().getDimension(R.dimen.dp0);
        maxTopMargin = (int) getResources().getDimension(R.dimen.dp30);
        maxSideMargin = (int) getResources().getDimension(R.dimen.dp80);
        itemPadding = (int) getResources().getDimension(R.dimen.dp15);

        scrollOrigin = offsetX;

    }

    /**
     * 注册传感器
     *
     * @param mContext
     */
    public void registerSensors(Context mContext) {

        // Does nothing without a context. When the manager is missing it is fetched again, since
        // unregisterSensors cleared it.
        if (!CheckUtil.isNotNull(mContext))
            return;

        if (!CheckUtil.isNotNull(sensorManager))
            sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);

        if (CheckUtil.isNotNull(sensorManager)) {
            List<Sensor> deviceSensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
            for (int i = 0; i < deviceSensors.size(); i++) {
                if (deviceSensors.get(i).getType() == Sensor.TYPE_GYROSCOPE) { // Gyroscope
                    hasGyroscope = true;
                }
                if (deviceSensors.get(i).getType() == Sensor.TYPE_ACCELEROMETER) { // 加速度计
                    hasAccelerometer = true;
                }
                if (deviceSensors.get(i).getType() == Sensor.TYPE_MAGNETIC_FIELD) { // 地磁场
                    hasMagnetometer = true;
                }
                if (deviceSensors.get(i).getType() == Sensor.TYPE_ORIENTATION) { // 方向
                    hasOrientationSensor = true;
                }
            }

            // Only the first branch whose sensor set matches is used. Gyroscope with accelerometer
            // and magnetometer is preferred, then the legacy orientation sensor, then
            // accelerometer and magnetometer alone; anything else shows the dialog.
            if (hasGyroscope && hasAccelerometer && hasMagnetometer) { // 3 sensors 最理想状态
                gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_UI);

                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
                sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
            } else if (!hasGyroscope && hasAccelerometer && hasMagnetometer && hasOrientationSensor) { // No real Gyroscope
                //主要使用方向传感器
                Sensor orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
                // Only the orientation sensor is registered here. Its values drive both the
                // upright check and the horizontal scroll in onSensorChanged.
                sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_GAME);
            } else if (!hasGyroscope && !hasOrientationSensor && hasAccelerometer && hasMagnetometer) { // We have to calculate orientation from sensors ourselves
                // 只有加速度计和电子罗盘
                if (!contentPopulated) {
                    // With compass-only scrolling there is no vertical motion, so a flatter layout
                    // replaces the tall one while no cards have been added yet.
                    applyFallbackLayout();
                }
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
                sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
            } else { // Phone with not enough sensors. Do not display Ar
                // Returns before the timestamp reset; the dialog's button closes the page.
                showUnsupportedDialog();
                return;
            }
        }

        // A zero timestamp makes the next gyroscope event only record its time, so a pause is not
        // integrated as one long rotation.
        lastGyroTimestamp = 0;
    }

    /**
     * 后备布局（只有加速度计和电子罗盘的情况）
     */
    private void applyFallbackLayout() {
        // Same sizing as applyLayoutSizes, except the content is only 20 dp taller than the screen
        // and the rows sit closer together; the scroll range stays centred.
        screenWidth = ScreenUtils2.getScreenWidth(context);
        screenHeight = ScreenUtils2.getScreenHeight(context);

        int vWidth = (int) (Math.PI * 2 * screenHeight);
        int vHeight = (int) (screenHeight + getResources().getDimension(R.dimen.dp20));
        scrollWidth = vWidth;
        scrollHeight = vHeight;
        offsetX = (vWidth - screenWidth) / 2;
        offsetY = (vHeight - screenHeight) / 2;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        params.width = vWidth;
        params.height = vHeight;
        contentView.setLayoutParams(params);

        RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        scrollParams.height = screenHeight * 3 / 4;
        scrollView.setLayoutParams(scrollParams);

        scrollView.scrollTo(offsetX, offsetY);

        LinearLayout.LayoutParams firstParams = (LinearLayout.LayoutParams) firstLayout.getLayoutParams();
        firstParams.topMargin = (int) getResources().getDimension(R.dimen.dp5);
        firstLayout.setLayoutParams(firstParams);

        LinearLayout.LayoutParams secondParams = (LinearLayout.LayoutParams) secondLayout.getLayoutParams();
        secondParams.topMargin = (int) getResources().getDimension(R.dimen.dp10);
        secondLayout.setLayoutParams(secondParams);

        LinearLayout.LayoutParams thirdParams = (LinearLayout.LayoutParams) thirdLayout.getLayoutParams();
        thirdParams.topMargin = (int) getResources().getDimension(R.dimen.dp10);
        thirdLayout.setLayoutParams(thirdParams);

        minMargin = (int) getResources().getDimension(R.dimen.dp0);
        maxTopMargin = (int) getResources().getDimension(R.dimen.dp30);
        maxSideMargin = (int) getResources().getDimension(R.dimen.dp80);
        itemPadding = (int) getResources().getDimension(R.dimen.dp15);

        scrollOrigin = offsetX;

    }

    /**
     * 取消注册传感器
     */
    public void unregisterSensors() {
        if (CheckUtil.isNotNull(sensorManager)) {
            sensorManager.unregisterListener(this);

            // Cleared so that the next registerSensors fetches a fresh manager.
            sensorManager = null;
        }
    }

    /**
     * 显示设备不支持的提示框
     */
    public void showUnsupportedDialog() {
        // The dialog is built once and reused; it is shown again only when hidden, so repeated
        // resumes do not stack copies.
        if (unsupportedDialog == null) {
            NoTitleDialog.NoTitleDialogBuilder builder = new NoTitleDialog.NoTitleDialogBuilder(context);

            builder.setMessage("该设备不支持陀螺仪传感器，暂不能使用AR新闻功能");
            builder.setPositiveButton("确认", getResources().getColorStateList(R.color.app_config_assist_color),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finishActivity();
                        }
                    });

            unsupportedDialog = builder.create(true);
            unsupportedDialog.show();
        } else if (!unsupportedDialog.isShowing()) {

            unsupportedDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.ar_back_img == id) {
            finishActivity();
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // Opens the camera only on the first creation after the flag was cleared.
        if (!surfaceReady) {
            surfaceReady = true;

            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        // Clearing the flag lets the next surfaceCreated open the camera again.
        surfaceReady = false;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Orientation values are only logged here; they are used further down.
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            String tmpStr = "";
            float tmp[] = event.values;
            for(float t : tmp){
                tmpStr = tmpStr + t + " | ";
            }
            Logger.debug("orientation : " + tmpStr);
        }

        // 由加速度计和地磁数据计算旋转矩阵和方向角
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            gravityValues = event.values;
        else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
            geomagneticValues = event.values;

        // The matrix and angles are rebuilt from the latest accelerometer and magnetometer values
        // on every event, whichever sensor sent it. orientationAngles[1] is the pitch in radians.
        SensorManager.getRotationMatrix(rotationMatrix, null, gravityValues, geomagneticValues);
        SensorManager.getOrientation(rotationMatrix, orientationAngles);

        // 手机竖起时加载内容
        if (Math.abs(Math.toDegrees(orientationAngles[1])) > 75 && Math.abs(Math.toDegrees(orientationAngles[1])) < 90) {
            // Cards appear once, the first time the pitch lies between 75° and 90° after the list
            // has loaded and the intro has ended.
            if (CheckUtil.isValidList(contents) && !contentPopulated && animFinished) {
                populateContent();
            }

        }
        // 使用陀螺仪设备时
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE && contentPopulated) {
            // Before the cards exist, gyroscope events fall through to the later branches, which
            // all require no gyroscope, so they are ignored.
            if (hasGyroscope) { // We use it only when we have Gyroscope
                if (lastGyroTimestamp == 0) {
                    lastGyroTimestamp = event.timestamp;
                } else {
                    // Timestamps are in nanoseconds. A rate of 0.5 rad/s over 20 ms adds 0.01 rad
                    // to the angle.
                    float deltaT = (event.timestamp - lastGyroTimestamp) * 1e-9f;

                    rotationAngles[0] += event.values[0] * deltaT;
                    rotationAngles[1] += event.values[1] * deltaT;
                    rotationAngles[2] += event.values[2] * deltaT;

                    double angleX = rotationAngles[0];
                    double angleY = rotationAngles[1];

                    double angleZ = rotationAngles[2];

                    // Keeps the pitch angle within ±90° so the vertical fraction stays between -1
                    // and 1.
                    if (angleX > halfPi) {
                        angleX = halfPi;
                        rotationAngles[0] = (float) halfPi;
                    } else if (angleX < -halfPi) {
                        angleX = -halfPi;
                        rotationAngles[0] = (float) -halfPi;
                    }

                    Logger.debug("values[1]" + Math.toDegrees(orientationAngles[1]));
                    Logger.debug("angleZ" + Math.toDegrees(angleZ));
                    //当使用陀螺仪数据前，先判断是否是有效的，如果是非法的校正为和实际一致
                    if (Math.abs(Math.toDegrees(orientationAngles[1])) > 0 && Math.abs(Math.toDegrees(orientationAngles[1])) < 5) {
                        // When the compass pitch is near 0° or near 90°, the integrated angle is
                        // rebased to π/2 minus that pitch, keeping its sign. angleX was copied
                        // before this rebase, so the change only affects later events.
                        if (rotationAngles[0] > 0)
                            rotationAngles[0] = (float) (halfPi - Math.abs(orientationAngles[1]));
                        else if (rotationAngles[0] < 0)
                            rotationAngles[0] = (float) (-halfPi + Math.abs(orientationAngles[1]));
                    } else if (Math.abs(Math.toDegrees(orientationAngles[1])) > 85 && Math.abs(Math.toDegrees(orientationAngles[1])) < 90) {
                        if (Math.abs(Math.toDegrees(rotationAngles[0])) < 85 && Math.abs(Math.toDegrees(rotationAngles[0])) < 90) {
                            if (rotationAngles[0] > 0)
                                rotationAngles[0] = (float) (halfPi - Math.abs(orientationAngles[1]));
                            else if (rotationAngles[0] < 0)
                                rotationAngles[0] = (float) (-halfPi + Math.abs(orientationAngles[1]));
                        }
                    }
                    Logger.debug("angle[0] X " + -rotationAngles[0]);
                    Logger.debug("angle X " + -angleX);
                    // A yaw of π/4 at scale π gives x = -0.25. A pitch of π/4 gives y = -0.5,
                    // which scrolls vertically to offsetY / 2.
                    scrollByAngle((float) ((-angleY % angleScale) / angleScale), (float) (-angleX  / halfPi));
                    lastGyroTimestamp = event.timestamp;
                }
            }
        }
        // 使用加速度计、地磁和方向传感器时
        else if (hasAccelerometer && hasMagnetometer && !hasGyroscope && event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // Same upright gate as above, using the sensor's pitch in degrees. The first call
            // scrolls to the current azimuth before the cards are added.
            if (Math.abs(event.values[1]) > 75 && Math.abs(event.values[1]) < 90) {
                if (CheckUtil.isValidList(contents) && !contentPopulated && animFinished) {
                    scrollByAngle((float) ((Math.toRadians(event.values[0]) % angleScale) / angleScale), 0);
                    populateContent();
                }
            }
            // Azimuth in degrees is turned into a fraction of angleScale; 90° at scale π gives
            // 0.5.
            scrollByAngle((float) ((Math.toRadians(event.values[0]) % angleScale) / angleScale), 0);
        }
        // 只有加速度计和电子罗盘时
        else if (hasAccelerometer && hasMagnetometer && !hasGyroscope && !hasOrientationSensor) {     // 常规滚动
            //方向旋转角度
            scrollByAngle((float) ((Math.toRadians(smoothAngle(orientationAngles[0], yaw)) % angleScale) / angleScale), 0);
        }
    }

    /**
     * 角度处理（取最近几次采样的平均值）
     * @param azimuth
     * @param yaw
     * @return
     */
    private float smoothAngle(float azimuth, float yaw[]) {
        // The window shifts left one slot and the newest rounded azimuth goes last, so the result
        // is the circular mean of the last sampleCount readings. The window starts filled with
        // zeros: a first reading of 90° with 20 samples returns about 3.
        float azimuthD = Math.round(Math.toDegrees(azimuth));
        // The window is shared through the yaw field, so each call both reads it and shifts it.
        float sinSum = 0;
        float cosSum = 0;

        for (int i = 1; i < sampleCount; i++) {
            yaw[i - 1] = yaw[i];
            sinSum += Math.sin(Math.toRadians(yaw[i]));
            cosSum += Math.cos(Math.toRadians(yaw[i]));
        }

        yaw[sampleCount - 1] = azimuthD;
        sinSum += Math.sin(Math.toRadians(azimuthD));
        cosSum += Math.cos(Math.toRadians(azimuthD));

        // atan2 gives an angle from -180° to 180°. Java's % keeps the sign, so a smoothed -45°
        // becomes x = -0.25, which can trigger the left-edge wrap.
        return (float) Math.toDegrees(Math.atan2(sinSum, cosSum));
    }

    /**
     * 滚动
     *
     * @param x
     * @param y
     */
    public void scrollByAngle(float x, float y) {
        //x轴最大和最小的值
        Logger.debug("offset x : " + (scrollOrigin + offsetX * x) + " | y : " + (offsetY + offsetY * y));
        // The target is scrollOrigin + offsetX × x. Within 100 px of the left end while moving
        // left, the view jumps to the right end; near the right end while moving right, it jumps
        // to 0. Both cases switch to a 2π scale and zero the gyroscope yaw, so the turn continues
        // from the opposite side.
        if (scrollOrigin + offsetX * x <= 100 && x < 0) {
            //最左侧
            Logger.debug("scroll a");
            scrollView.scrollTo(scrollWidth, (int) (offsetY + offsetY * y));
            atRightEdge = true;
            atLeftEdge = false;
            scrollOrigin = scrollWidth;
            // After a wrap, offsetX equals the full scroll width, so a fraction of -0.25 from a
            // 6160-pixel origin lands at 4620.
            offsetX = scrollWidth;
            angleScale = 2 * Math.PI;

            rotationAngles[1] = 0;
        } else if (scrollOrigin + offsetX * x >= scrollWidth - screenWidth - 100 && x > 0) {
            //最右侧
            Logger.debug("scroll b");
            //当到最右侧的时候 重置原有的值
            scrollView.scrollTo(0, (int) (offsetY + offsetY * y));
            atRightEdge = false;
            atLeftEdge = true;
            scrollOrigin = 0;
            offsetX = scrollWidth;
            angleScale = 2 * Math.PI;

            rotationAngles[1] = 0;
        } else {
            // The normal case: scroll to the target without touching the origin or the scale.
            Logger.debug("scroll c");
            //可以左右或上下滑动的滚动值
            scrollView.scrollTo((int) (scrollOrigin + offsetX * x), (int) (offsetY + offsetY * y));
        }
    }

    /**
     * 加载内容
     */
    public void loadContents() {
        // Requests page 1 of the column. Failures are ignored, leaving the list empty, so
        // populateContent never runs.
        ContentApi.getInstance().getListPageDefault(columnId, 1, new JsonResultCallback<SingleResult<ConListData>>() {

            @Override
            public void onSuccess(SingleResult<ConListData> response) {
                if (CheckUtil.isNotNull(response) && CheckUtil.isNotNull(response.getData()) && CheckUtil.isValidList(response.getData().getLists())) {
                    List<ContentStruct> list = response.getData().getLists();
                    // The list is replaced only by a non-empty response; an empty one keeps the
                    // earlier contents.
                    contents.clear();
                    contents.addAll(list);
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
            }
        });
    }

    /**
     * Rows fill from the bottom up: the first ten cards go to thirdLayout, the next ten to
     * secondLayout and the rest, up to 30, to firstLayout. With more than 30 items no branch
     * matches, yet the flag is still set.
     */
    private void populateContent() {

        if (!CheckUtil.isValidList(contents)) {
            return;
        }

        int s = contents.size();

        if (s > 0 && s <= 10) {
            // 1 row
            addNewsViews(thirdLayout, contents);
        } else if (s > 10 && s <= 20) {
            // 2 row
            addNewsViews(thirdLayout, contents.subList(0, 10));
            addNewsViews(secondLayout, contents.subList(10, s));
        } else if (s > 20 && s <= 30) {
            // 3 row
            addNewsViews(thirdLayout, contents.subList(0, 10));
            addNewsViews(secondLayout, contents.subList(10, 20));
            addNewsViews(firstLayout, contents.subList(20, s));
        }

        contentPopulated = true;

        // Measuring has to follow the addViews, so that the new width includes every card.
        scheduleRefresh();
        measureContent();
        updateContentWidth();
    }

    /**
     * An unconstrained measure gives the natural width of the content view, which is kept in
     * contentWidth.
     */
    private void measureContent() {
        int wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        contentView.measure(wSpec, hSpec);

        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();

        contentWidth = width;

        scrollStep = screenWidth / 4;
    }

    private void updateContentWidth() {
        // One screen of spare space on each side. A measured 4000 on a 1080-pixel screen gives
        // 6160, an offsetX of 2540 and a re-centred origin; angleScale is left unchanged.
        scrollWidth = contentWidth + (screenWidth * 2);

        offsetX = (scrollWidth - screenWidth) / 2;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        params.width = scrollWidth;

        contentView.setLayoutParams(params);

        scrollOrigin = offsetX;
    }

    /**
     * Each card starts transparent at half scale, so animateIn is what makes it appear. Tapping a
     * card flips it over 500 ms.
     */
    private void addNewsViews(LinearLayout layout, List<ContentStruct> list) {

        if (!CheckUtil.isNotNull(layout)) {
            return;
        }

        if (!CheckUtil.isValidList(list)) {
            return;
        }

        int s = list.size();

        for (int i = 0; i < s; i++) {
            ContentStruct item = list.get(i);

            final NewsView view = new NewsView(context);
            view.setData(item);

            view.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);

            LinearLayout.LayoutParams params = createRandomLayoutParams();
            layout.addView(view, params);

            view.setAlpha(0f);
            view.setScaleX(0.5f);
            view.setScaleY(0.5f);

            // The tag is the position within this row's sublist, from 0 to 9, not the index in
            // contents.
            view.setTag(i);

            animateIn(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (v instanceof NewsView) {
                        NewsView fnv = (NewsView) v;

                        fnv.flip(500, true);
                    }
                }
            });
        }
    }

    private LinearLayout.LayoutParams createRandomLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Vertical margins are random in [0, maxTopMargin) and side margins in [minMargin,
        // maxSideMargin), so the cards look scattered.
        params.topMargin = (int) (Math.random() * maxTopMargin);
        params.bottomMargin = (int) (Math.random() * maxTopMargin);

        params.leftMargin = (int) (minMargin + Math.random() * (maxSideMargin - minMargin));
        params.rightMargin = (int) (minMargin + Math.random() * (maxSideMargin - minMargin));
        return params;
    }

    private void animateIn(View v) {
        AnimatorSet as = new AnimatorSet();

        ObjectAnimator xa = ObjectAnimator.ofFloat(v, "scaleX", 0.5f, 1.0f);

        xa.setDuration(300);
        xa.setInterpolator(new LinearInterpolator());

        ObjectAnimator ya = ObjectAnimator.ofFloat(v, "scaleY", 0.5f, 1f);

        ya.setDuration(300);
        ya.setInterpolator(new LinearInterpolator());

        ObjectAnimator aa = ObjectAnimator.ofFloat(v, "alpha", 0.0f, 1.0f);

        // Alpha jumps to full in 10 ms, while the scale grows over 300 ms.
        aa.setDuration(10);

        ObjectAnimator fa = ObjectAnimator.ofFloat(v, "translationY", -30f, 30f, -30f);
        fa.setDuration(3000);
        fa.setInterpolator(new LinearInterpolator());
        fa.setRepeatCount(ValueAnimator.INFINITE);
        fa.setRepeatMode(ValueAnimator.RESTART);

        // Scale and alpha start together. The float starts when the X-scale animation ends, then
        // bobs 30 px up and down every 3 s forever.
        as.play(xa).with(ya).with(aa).before(fa);
        // A random delay of up to 2 s makes the cards appear one by one.
        as.setStartDelay((long) (Math.random() * 2000));
        as.start();
    }

    /**
     * Starts the flip loop three seconds after the cards are added; handleMessage then keeps it
     * going.
     */
    private void scheduleRefresh() {
        Message message = new Message();
        message.what = 1;
        refreshHandler.sendMessageDelayed(message, 3000);
    }

    private void highlightRandomItems() {
        if (!CheckUtil.isValidList(contents)) {
            return;
        }

        int count = contents.size();

        // Needs at least three items, so that two distinct indices can be drawn.
        if (count < 3) {
            return;
        }

        // Indices come from nextInt(count), so they range from 0 to size - 1. With 12 items,
        // two distinct values are drawn from 0 to 11. The row mapping (0–9, 10–19, 20–29, child =
        // index % 10) matches populateContent.
        count -= 1;

        int c = 2;

        List<Integer> indices = pickRandomIndices(c, 0, count + 1);

        int s = contentView.getChildCount();

        for (int index : indices) {
            if (index >= 0 && index < 10) {
                View v = thirdLayout.getChildAt(index % 10);
                if (v instanceof NewsView) {
                    NewsView fnv = (NewsView) v;

                    // Flips over 2000 ms with false, unlike the 500 ms tap flip. getChildAt
                    // returns null for a missing child, and the instanceof check then skips it.
                    fnv.flip(2000, false);
                }
            } else if (index >= 10 && index < 20) {
                View v = secondLayout.getChildAt(index % 10);

                if (v instanceof NewsView) {
                    NewsView fnv = (NewsView) v;

                    fnv.flip(2000, false);
                }
            } else if (index >= 20 && index < 30) {
                View v = firstLayout.getChildAt(index % 10);

                if (v instanceof NewsView) {
                    NewsView fnv = (NewsView) v;

                    fnv.flip(2000, false);
                }
            }
        }
    }

    /**
     * Returns count distinct integers in [start, end), in the order drawn. It loops until enough
     * are found, so it never returns if count exceeds end - start, and nextInt throws when end is
     * not greater than start.
     */
    public static List pickRandomIndices(int count, int start, int end) {
        List list = new ArrayList();

        Random rand = new Random();

        while (list.size() != count) {
            // Duplicates are dropped by the contains check below; boxed Integer equality makes
            // that check work.
            int num = rand.nextInt(end - start) + start;

            if (!list.contains(num)) {
                list.add(num);
            }
        }

        return list;
    }

    // 每3秒随机翻转两条新闻
    Handler refreshHandler = new Handler() {
        // The handler was created on the main thread with the activity, so flips run on the UI
        // thread. Each message handled posts the next one, three seconds later.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                highlightRandomItems();

                Message message = new Message();
                message.what = 1;
                refreshHandler.sendMessageDelayed(message, 3000);
            }
        }
    };

}
