/*
 * Shows a live camera preview under a news list and moves that list in response to device motion
 * sensors. onCreate sets up the camera manager, builds the views and fetches one page of content,
 * which fills contentList and sets the list's total height. A start-up frame animation plays
 * first. Once it has ended, content is loaded and the phone's pitch lies between 75 and 90
 * degrees, tiltTriggered latches, the adapter is refreshed and a message repeating every 3 seconds
 * begins. After that, gyroscope events are turned into a fraction of the list height and passed to
 * the RecyclerView; on devices without a gyroscope, orientation-sensor events do this on every
 * event. onResume registers the sensors and restarts the timer, and onPause closes the camera,
 * unregisters the sensors and cancels pending messages.
 */
package com.jalrirex.qrcode.arnews;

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
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.ContentApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.response.ConListData;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.dialog.NoTitleDialog;
import com.jalrirex.app.common.util.StatusBarUtils;
import com.jalrirex.qrcode.R;
import com.jalrirex.qrcode.camera.CameraManager;
import com.jalrirex.qrcode.arnews.adapter.ArNewsAdapter;
import com.jalrirex.qrcode.arnews.anim.AnimPlayer;
import com.jalrirex.qrcode.arnews.layoutmanager.GalleryLayoutManager;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

/**
 * The activity registers itself both as the sensor listener and as the preview surface callback,
 * so every sensor event and surface event comes back to this one instance.
 */
@Route(path = "/universal_qr_code/ArNews")
public class ArNewsActivity1 extends BaseActivity implements SensorEventListener, SurfaceHolder.Callback {
    /**
     * Set to null in unregisterSensors, so registerSensors looks up the service again on each
     * resume.
     */
    private SensorManager sensorManager;
    private Sensor accelerometer;// 加速度传感器
    private Sensor magnetometer;// 磁场传感器

    /**
     * Only looked up and registered when the accelerometer, magnetometer and gyroscope are all
     * present.
     */
    private Sensor gyroscope;// 陀螺仪角速度传感器

    /**
     * Built once and then reused, so repeated resumes on an unsupported device reshow one dialog
     * rather than stacking new ones.
     */
    private NoTitleDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 使屏幕不锁屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_ar_news_1);
        pageName = "AR新闻";
        this.setStatusBarTransparent();
        StatusBarUtils.setTransparent(ArNewsActivity1.this);
        // CameraManager.init must run before initViews, because initViews reaches setupCamera,
        // which calls CameraManager.getInstance().
        CameraManager.init(getApplication());// 相机初始化
        initViews ();
        readSwitchConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerSensors(context);
        // The hasMessages check stops a second self-rescheduling chain from starting alongside one
        // that is still pending, which would make the ticks come twice as often.
        if (tiltTriggered && !rotateHandler.hasMessages(1)) {
            scheduleRotation();
        }
    }

    @Override
    protected void onPause() {
        CameraManager.getInstance().stopPreview();
        CameraManager.getInstance().closeDriver();// 相机关闭
        unregisterSensors();
        // Clears the pending tick so nothing fires while paused; onResume starts a new chain only
        // if the tilt trigger has already latched.
        rotateHandler.removeMessages(1);
        super.onPause();
    }

    private View statusBar;//状态栏
    private ImageView backImg;//返回按钮

    private ImageView animImg;//开始动画

    private AnimPlayer animPlayer;//开始动画
    private AnimPlayer recycleAnimPlayer;//循环动画

    private RecyclerView newsRecyclerView;//新闻列表

    /**
     * Builds the start-up animation, whose end callback sets animDone, the gate that both sensor
     * paths check before latching the tilt trigger. The end callback also creates a second,
     * repeating player on the same ImageView, with empty callbacks.
     */
    public void initViews () {
        statusBar = this.findViewById(R.id.status_bar_view);
        applyStatusBarHeight(statusBar);

        backImg = (ImageView)this.findViewById(R.id.ar_back_img);
        backImg.setOnClickListener(this);

        animImg = (ImageView) this.findViewById(R.id.ar_anim_img);
        animPlayer = new AnimPlayer(animImg, getResourceIds(R.array.anim_list_ar),40,false);
        animPlayer.setAnimListener(new AnimPlayer.AnimListener() {
            @Override
            public void onAnimEnd() {
                animPlayer.stop();
                animDone = true;
                recycleAnimPlayer = new AnimPlayer(animImg,getResourceIds(R.array.anim_list_ar_recycle),40,true);
                recycleAnimPlayer.setAnimListener(new AnimPlayer.AnimListener() {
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
            public void onAnimStart() {

            }

            @Override
            public void onAnimRepeat() {

            }
        });
        setupCamera();
        setupRecycler();
    }

    /**
     * 新闻列表初始化
     */
    private void setupRecycler () {
        // The contentList object given to the adapter here is the same list that fetchContent
        // later clears and refills in place.
        newsRecyclerView = (RecyclerView)this.findViewById(R.id.news_recycler_view);
        adapter = new ArNewsAdapter(context, this.contentList);
        layoutManager = new GalleryLayoutManager(context, 0, 0, false);
        layoutManager.f(true);
        newsRecyclerView.setLayoutManager(layoutManager);
        newsRecyclerView.setAdapter(adapter);
        newsRecyclerView.a(new RecyclerView.l() {
            @Override
            public boolean a(RecyclerView recyclerView, MotionEvent motionEvent) {
                return true;
            }

            @Override
            public void b(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void a(boolean disallowIntercept) {

            }
        });
    }

    /**
     * 刷新适配器数据
     */
    private void refreshAdapter () {
        // Skipped while the list is empty, so an empty or failed fetch never reaches the adapter.
        if (CheckUtil.isValidList(this.contentList)) {
            adapter.e();
        }
    }

    private ArNewsAdapter adapter;
    private GalleryLayoutManager layoutManager;

    /**
     * Treats the content as rows of three items, each itemHeight tall. With 7 items, ceil(7/3.0) =
     * 3 rows, so totalHeight = 3 × itemHeight. An empty list leaves totalHeight at its previous
     * value, which starts at 0.
     */
    private void computeHeights () {
        itemHeight = (int)getResources().getDimension(R.dimen.dp310);
        if (CheckUtil.isValidList(this.contentList)) {
            totalHeight = (int)(Math.ceil(this.contentList.size()/3.0)*itemHeight);
        }
    }

    /**
     * Divisor that maps an angle onto a fraction of the list height. Java's % keeps the sign of
     * the left operand, so 450° gives 0.25 and -90° gives -0.25.
     */
    private double fullAngle = 360.0;
    /**
     * Limit for the gyroscope tilt value and the divisor that turns it into a fraction between -1
     * and 1.
     */
    private double maxTilt = 90.0;
    private int refreshInterval = 1000;
    private int baseOffset = 0;
    private int totalHeight = 0;
    private int itemHeight = 0;
    private int pendingCount = 0;
    private boolean loaded = false;
    private boolean tiltTriggered = false;
    private boolean animDone = false;

    /**
     * Reads an array resource of drawables into ids for AnimPlayer. Entries that are not resource
     * references come back as -1. The TypedArray is recycled before returning.
     */
    private int[] getResourceIds (int rr) {
        TypedArray ta = getResources().obtainTypedArray(rr);
        int[] imageIds = new int[ta.length()];
        for (int i = 0; i < imageIds.length; i ++) {
            int id = ta.getResourceId(i, -1);
            imageIds[i] = id;
        }
        ta.recycle();
        return imageIds;
    }

    private List<ContentStruct> contentList = new ArrayList<>();
    private String firstValue = "";
    private String switchType = "";

    /**
     * 读取配置
     */
    public void readSwitchConfig () {
        // firstValue and switchType are taken only when both the switch type and the switch value
        // are non-empty; otherwise they keep their initial values. The fetch runs in either case.
        if (CheckUtil.isValidString(jumpModel.getSwitch_type()) && CheckUtil.isValidString(jumpModel.getSwitch_value())) {
            // 内容项类型
            firstValue = jumpModel.getFirstValue();
            switchType = jumpModel.getSwitch_type();
        }
        this.fetchContent();
    }

    /**
     * On the first call from initViews, previewReady is still false, so the holder callback is
     * registered and the camera opens later from surfaceCreated.
     */
    public void setupCamera() {
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        if (previewReady) {
            // 直接打开相机
            startCamera(surfaceHolder);
        } else {
            // 等待surface Created再去打开相机
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    /**
     * 相机预览初始化
     * @param holder
     */
    private void startCamera (SurfaceHolder holder) {
        // Exceptions from opening or starting the camera are caught with no further action, so the
        // activity stays open without a preview.
        try {
            CameraManager.getInstance().openDriver(holder);
            CameraManager.getInstance().startPreview();
        } catch (IOException ex) {

        } catch (RuntimeException e) {

        }
    }

    /**
     * These flags are only ever set to true, never reset, so they record every sensor type seen
     * across all registrations.
     */
    private boolean hasAccelerometer = false;
    private boolean hasMagnetometer = false;
    private boolean hasGyroscope = false;
    private boolean hasOrientationSensor = false;

    /***
     * 注册各类指南针,方向，加速度传感器
     */
    public void registerSensors(Context c) {

        if (!CheckUtil.isNotNull(c)){
            return;
        }
        if (!CheckUtil.isNotNull(sensorManager)){
//            获取SensorManager负责管理传感器
            sensorManager = (SensorManager) c.getSystemService(Context.SENSOR_SERVICE);
        }
        if (CheckUtil.isNotNull(sensorManager)) {

            // Scans every sensor on the device to set the availability flags before choosing a
            // registration path.
            List<Sensor> deviceSensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
            for (Sensor sensor : deviceSensors) {
                if (sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                    hasGyroscope = true;
                }

                if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    hasAccelerometer = true;
                }

                if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    hasMagnetometer = true;
                }

                if (sensor.getType() == Sensor.TYPE_ORIENTATION) {
                    hasOrientationSensor = true;
                }
            }

            // The gyroscope path is chosen first. The orientation-sensor path is used only when a
            // gyroscope is missing. With neither, the unsupported dialog is shown, and this
            // happens again on every resume.
            if (hasAccelerometer && hasMagnetometer && hasGyroscope) {
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                //注册事件监听
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
                sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
                gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
            } else if (hasAccelerometer && hasMagnetometer && hasOrientationSensor) {
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                //注册事件监听
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
                sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
                Sensor orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
                sensorManager.registerListener(this, orientation, SensorManager.SENSOR_DELAY_GAME);
            } else {
                showUnsupportedDialog();
            }
        }
    }

    /**
     * 注销指南针、加速度传感器的注册事件
     */
    public void unregisterSensors() {
        if(CheckUtil.isNotNull(sensorManager)) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    /**
     * Pressing the confirm button dismisses the dialog and closes the activity.
     */
    public void showUnsupportedDialog () {
        if (dialog == null) {
            NoTitleDialog.NoTitleDialogBuilder builder = new NoTitleDialog.NoTitleDialogBuilder(context);
            builder.setMessage("该设备不支持陀螺仪传感器，暂不能使用AR新闻功能");
            builder.setPositiveButton("确认",
                    this.getResources().getColorStateList(R.color.app_config_assist_color),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finishActivity();
                        }
                    });
            dialog = builder.create(true);
            dialog.show();
        } else if (!dialog.isShowing()){
            dialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.ar_back_img == id) {// 点击关闭按钮
            this.finishActivity();
        }
    }

    /**
     * Set by surfaceCreated and cleared by surfaceChanged; while it is false, the next
     * surfaceCreated opens the camera again.
     */
    private boolean previewReady;// 摄像头预览状态

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!previewReady) {
            previewReady = true;
            startCamera(holder);// 打开摄像头预览
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        previewReady = false;
    }

    private float[] accelValues = new float[3];//用来存朝着手机屏幕左方，手机底部，以及垂直于屏幕朝外这三个方向上的加速度值的数组
    private float[] magValues = new float[3];
    private float[] rotationMatrix = new float[9];//旋转数组
    private float[] orientationAngles = new float[3];

    private float[] gyroAngles= new float[3];//陀螺仪三个方向的旋转角度
    /**
     * 0 means no gyroscope event has been seen yet; the first event only stores its timestamp.
     */
    private long lastGyroTimestamp ;

    /**
     * The rotation matrix and orientation angles are recomputed on every event of any type, using
     * the latest accelerometer and magnetometer readings stored above.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelValues = event.values;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magValues = event.values;
        }
//        进行有加速度传感器和磁场传感器融合的指南针
        SensorManager.getRotationMatrix(rotationMatrix, null, accelValues, magValues);//给定加速度和磁场传感器的数据来获取旋转矩阵
        SensorManager.getOrientation(rotationMatrix, orientationAngles);// 计算设备的方向数据，根据提供的旋转矩阵，返回手机的方向值到orientation[]数组中.

//         计算俯仰角度
        double roll= orientationAngles[1];

        // A pitch of -80° gives |80| inside (75, 90) and qualifies; exactly 90° does not. The
        // trigger also needs loaded content and a finished start-up animation, and it latches only
        // once.
        if (Math.abs(Math.toDegrees(roll)) > 75 && Math.abs(Math.toDegrees(roll)) < 90) {
            if (CheckUtil.isValidList(contentList) && !tiltTriggered && animDone) {
                tiltTriggered = true;
                refreshAdapter();
                scheduleRotation();
            }
        }

        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE && tiltTriggered) {

            if (lastGyroTimestamp == 0) {
                lastGyroTimestamp = event.timestamp;
                return ;
            }

//            1e-9f=10的-9次方
            float dT = (event.timestamp - lastGyroTimestamp) * 1e-9f;//1 纳秒=0.000001毫秒
            Logger.error("event.values : " + event.values[0] + " | " + event.values[1]);
            // Adds the angular rate times the elapsed seconds to each axis total.
            gyroAngles[0] = gyroAngles[0] + (dT * event.values[0]);
            gyroAngles[1] = gyroAngles[1] + (dT * event.values[1]);
            gyroAngles[2] = gyroAngles[2] + (dT * event.values[2]);

            // angle and tilt come from the current event's rate values converted to degrees, not
            // from the totals in gyroAngles.
            double angle = Math.toDegrees(event.values[1]);
            double tilt = Math.toDegrees(event.values[0]);
            Math.toDegrees(event.values[2]);
            // A tilt of 120 is clamped to 90, giving a percentX of 1.0; a tilt of -30 stays as it
            // is and gives -0.333.
            if (tilt > maxTilt) {
                tilt = maxTilt;
            } else if (tilt < - maxTilt) {
                tilt = - maxTilt;
            }
            Logger.error("angle : " + angle + " | " + tilt);
            Logger.error("progress : " + (angle % fullAngle) / fullAngle);
            // With angle = 450, (450 % 360) / 360 = 0.25 is passed as the vertical fraction.
            scrollByFraction((float)((angle % fullAngle) / fullAngle), (float)(tilt / maxTilt));
            lastGyroTimestamp = event.timestamp;
        } else if (hasAccelerometer && hasMagnetometer && !hasGyroscope) {
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION){
                // Orientation-sensor values are already in degrees, so values[1] is compared with
                // the same 75–90 window directly.
                if(Math.abs(event.values[1]) > 75 && Math.abs(event.values[1]) < 90) {
                    if (CheckUtil.isValidList(contentList) && !tiltTriggered && animDone) {
                        tiltTriggered = true;
                        refreshAdapter();
                        scheduleRotation();
                    }
                }
                // Azimuth values[0] lies between 0 and 360, so 180 maps to a fraction of 0.5; the
                // second argument is fixed at 0.
                scrollByFraction((float)((event.values[0] % fullAngle) / fullAngle), 0);
            }
        }
    }//onSensorChanged(SensorEvent event)

    /**
     * 传感器精度变化回调
     * @param sensor
     * @param accuracy
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Before content loads, totalHeight is 0, so the first argument passed to the list is 0
     * whatever the fraction.
     */
    public void scrollByFraction (float percentY, float percentX) {
        Logger.error("scroll : " + totalHeight * percentY);
        int offsetTotal = (int)Math.abs(totalHeight*percentY);
        // 数据未加载时itemHeight为0
        int itemIndex = itemHeight == 0 ? 0 : offsetTotal / itemHeight;
        int offsetCurrentIndex = itemHeight == 0 ? 0 : offsetTotal % itemHeight;
        // Example: totalHeight 900 and percentY 0.25 give -225 as the first argument; the second
        // is baseOffset × (1 + percentX).
        newsRecyclerView.a((int)-(totalHeight*percentY), (int)(baseOffset + baseOffset * percentX));
    }

    /**
     * Always requests page 1. On error, a toast is shown and the current list is kept. A null
     * response or an empty list also leaves the list unchanged, and only a non-empty result
     * replaces it and recomputes the heights.
     */
    public void fetchContent () {
        ContentApi.getInstance().getListPageDefault(firstValue, 1, new JsonResultCallback<SingleResult<ConListData>>() {
            @Override
            public void onError(Call call, Exception e) {
                AppUtil.showShortToast(context,"数据获取失败！");
            }

            @Override
            public void onResponse(SingleResult<ConListData> response) {
                if (CheckUtil.isNotNull(response) && CheckUtil.isNotNull(response.getData())
                        && CheckUtil.isValidList(response.getData().getLists())) {
                    List<ContentStruct> list = response.getData().getLists();
                    contentList.clear();
                    contentList.addAll(list);
                    computeHeights();
                }
            }
        });
    }

    /**
     * Handler() is bound to the Looper of the thread that creates the activity, so ticks run on
     * that thread. Each what == 1 message does one random pick and then posts the next one 3000 ms
     * later, until onPause removes it.
     */
    Handler rotateHandler = new Handler() {
        @Override
        public void handleMessage (Message msg) {
            if (msg.what == 1) {
                scrollToRandom();
                Message message = new Message();
                message.what = 1;
                rotateHandler.sendMessageDelayed(message, 3000);
            }
        }
    };

    private List<List<ContentStruct>> contentGroups = new ArrayList<>();

    /**
     * The first tick fires 3000 ms after the trigger latches, or after a resume.
     */
    private void scheduleRotation () {
        Message message = new Message();
        message.what = 1;
        rotateHandler.sendMessageDelayed(message, 3000);
    }

    /**
     * Needs at least three items, then draws two distinct indexes from 0 to size - 1.
     */
    private void scrollToRandom () {
        if (!CheckUtil.isValidList(contentList)) {
            return;
        }
        int size = this.contentList.size();
        // With fewer than three items, max - min would be below 2, leaving at most two values for
        // randomUnique to pick from.
        if (size < 3) {
            return;
        }
        int pages = size - 1;
        randomUnique(2,0,pages);
    }

    /**
     * 根据数量给出不重复的随机数
     *
     * @param num
     * 要产生 num 个随机数
     * @param min
     * 最小值
     * @param max
     * 最大值
     *
     * @return
     */
    public static List randomUnique(int num, int min, int max) {
        // Keeps drawing until num distinct values are collected, and redraws any duplicate. The
        // loop can only finish when num ≤ max - min + 1. nextInt(max - min + 1) + min includes
        // both ends: with num = 2, min = 0 and max = 4, a result such as [3, 0] is possible.
        List<Integer> list = new ArrayList<Integer>();
        Random rd = new Random();
        // 判断 list 集合大小，不等于 num 继续循环
        while (list.size() != num) {
            // 获取随机数
            int x = rd.nextInt(max - min + 1) + min;
            // 判断 list 集合中是否存在，不存在则添加成功，集合长度加 1，存在则添加失败，长度不加。
            if (!list.contains(x)) {
                list.add(x);
            }
        }
        return list;
    }

}
