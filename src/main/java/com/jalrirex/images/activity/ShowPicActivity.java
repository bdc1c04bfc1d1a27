/*
 * Shows a full-screen, swipeable viewer for the image URLs passed in the "imageUrls" extra,
 * opening at the "index" extra. A tap hides or shows the page counter. A long press opens a popup
 * for saving the visible image or cancelling. Saving downloads the URL to a digest-based path, and
 * the task listener posts the outcome to a weak handler, which triggers a media scan and a toast.
 * currentIndex is 1-based and links the pager, the popup and the download.
 */
package com.jalrirex.images.activity;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.common.config.AppConstants;
import com.jalrirex.app.common.ui.BaseApplication;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.popup.ImageSavePopup;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.util.StatusBarUtils;
import com.jalrirex.app.common.util.WeakHandler;
import com.jalrirex.images.R;
import com.jalrirex.images.gallery.PhotoPagerAdapter;
import com.jalrirex.images.view.LazyViewPager;
import com.evnoto.codec.CodecUtils;
import com.evnoto.task.ImageItem;
import com.evnoto.task.Listener;
import com.evnoto.task.Task;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.MiscUtil;
import com.evnoto.util.TaskFactory;
import com.evnoto.util.AppUtil;

import java.util.List;
import com.evnoto.util.FileUtil;

/**
 * @desc： 横向滑动图片轮播
 */
@Route(path="/universal_images/ShowPicActivity")
public class ShowPicActivity extends BaseActivity {

    private LazyViewPager viewPager;
    private TextView pageNumText,pageCountText;
    /**
     * 1-based position of the visible page, equal to the pager position plus one. Page changes
     * keep it current.
     */
    private int currentIndex=1;
    private PhotoPagerAdapter adapter;
    private List<String> imageUrls=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent navigation flag is added before the content view is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.act_show_pic);
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        getWindow().setLayout(-1,-1);
        StatusBarUtils.setStatusBarColor(this, R.color.transparent);
        pageName = "图片浏览";
        // Views are bound before the intent is read, because setupPager writes to them.
        initViews();
        readIntent();
    }
    private ImageSavePopup menuDialog;

    public void initViews() {
        viewPager = (LazyViewPager) findViewById(R.id.viewPager);
        pageNumText= (TextView) findViewById(R.id.pageNumTv);
        pageCountText= (TextView) findViewById(R.id.pageNumCount);
    }

    public void readIntent() {
        // Only the extra is read here, and the screen closes without it.
        if(!CheckUtil.isNotNull(getIntent().getSerializableExtra("imageUrls"))){
            finish();
        }else {
            imageUrls =  (List<String>) getIntent().getSerializableExtra("imageUrls");
            // A missing "index" defaults to 0, the first page.
            currentIndex=getIntent().getIntExtra("index",0)+1;
            setupPager();
        }
    }

    @Override
    public void onClick(View v) {
    }

    void setupPager() {
        // With no usable list the pager stays empty and no listeners are attached.
        if(!CheckUtil.isValidList(imageUrls))
            return;

        if (adapter==null) {
            adapter = new PhotoPagerAdapter(context,imageUrls);
        }
        // Keeps three pages on each side alive, so nearby images are not reloaded while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        // The pager counts from 0, so one is subtracted from the 1-based index.
        viewPager.setCurrentItem(currentIndex-1);
        viewPager.setOnPageChangeListener(new LazyViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex and the counter in step with the visible page.
                updatePageNumber(position);
            }
        });

        adapter.setListener(new PhotoPagerAdapter.PhotoEventListener() {
            @Override
            public void onPhotoClick(int index) {
                showMenuState();
            }

            @Override
            public void onPhotoLongClick(int index, View view) {
                // A long press only opens the popup. No QR scan is made here.
                showMenu();
            }
        });

        // The listener is attached after setCurrentItem, so the first counter text is written here
        // directly.
        updatePageNumber(currentIndex-1);
    }

    /**
     * Receives download outcomes: what 1 carries the saved path in obj, and what 2 means failure.
     */
    private WeakHandler handler = new WeakHandler(ShowPicActivity.this) {

        @Override
        protected void onResult(Message msg) {
            switch (msg.what) {
                case 1:
                    if (FileUtil.isSdCardMounted()) {
                        MediaScannerConnection.scanFile(ShowPicActivity.this,
                                new String[] { (String)msg.obj },
                                new String[] { "image/*" },
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                        sendBroadcast(new Intent("android.hardware.action.NEW_PICTURE", uri));
                                        sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", uri));
                                    }
                                });
                        ScreenUtils2.notifyMediaStore((String)msg.obj, ShowPicActivity.this);
                    } else {
                        // Without a mounted card, a plain scan of the saved file is requested.
                        MediaScannerConnection.scanFile(ShowPicActivity.this,
                                new String[] { (String)msg.obj }, null, null);
                    }
                    // The toast names the directory, not the file.
                    AppUtil.showLongToast(context, "图片成功下载到" + AppConstants.imageDir);
                    break;
                case 2:
                    AppUtil.showLongToast(context, "下载失败");
                    break;
            }
        }
    };

    /** A tap shows or hides the page number. */
    private void showMenuState() {
        // Both labels share one state, read from pageNumText, so they always toggle together.
        int visibility = pageNumText.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
        pageNumText.setVisibility(visibility);
        pageCountText.setVisibility(visibility);
    }

    private void showMenu(){
        // The popup is created on the first long press. Both branches then show it at the bottom
        // centre over root_layout.
        if (menuDialog == null) {
            menuDialog = new ImageSavePopup(this, menuClickListener);
            menuDialog.showAtLocation((View) findViewById(R.id.root_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            menuDialog.showAtLocation((View) findViewById(R.id.root_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    View.OnClickListener menuClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_save) {
                menuDialog.dismiss();
                // Guards the lookup. For example, currentIndex 3 reads get(2).
                if(imageUrls.size()>=currentIndex) {
                    downloadImage(imageUrls.get(currentIndex - 1));
                }
            }else if (id == R.id.btn_cancel) {
                menuDialog.dismiss();
            }
        }
    };
    /**
     * Converts a 0-based position into the label. For example, position 0 of 4 shows "1" and "/4".
     */
    void updatePageNumber(int position) {
        currentIndex=position+1;
        pageNumText.setText(""+currentIndex);
        pageCountText.setText("/"+imageUrls.size());
    }

    private void downloadImage(String url){
        AppUtil.showLongToast(context,"开始下载");
        // The name is a digest of the URL plus its image suffix, so repeated saves of one URL
        // reuse the same path.
        final String savePath = AppConstants.imageDir + "/" + CodecUtils.digest(url) + MiscUtil.getImageSuffix(url);
        Task task = TaskFactory.getInstance().createUrlTask(context,url, savePath);
        // A null task means only the start toast appears.
        if(null != task){
            task.addListener(new Listener<ImageItem>() {
                @Override
                public void onStart(ImageItem item, Object extra) {

                }

                @Override
                public void onSuccess(ImageItem item, Object[] extra) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = savePath;
                    // Hands the path to the handler, so the scan and the toast run in onResult.
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(ImageItem item, Object[] extra) {
                    handler.sendEmptyMessage(2);
                }

                @Override
                public void onEnd(ImageItem item, Object extra) {
                }

            });
            // The task runs by being posted to the application-wide handler.
            BaseApplication.getHandler().post(task);
        }
    }
}
