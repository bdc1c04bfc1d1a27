/*
 * Shows a full-screen, horizontally swipeable gallery of image URLs and lets the user save the
 * visible image or act on a QR code found in it. The URLs come from the "imageUrls" extra or, if
 * that extra is absent, from the jump's values, and the pager opens at the "index" extra. A tap on
 * a photo hides or shows the header and content overlay. A long press opens a save/QR popup and
 * starts a QR scan of the current image. Saving runs a download task whose listener posts the
 * result to a weak handler, which asks the media scanner to index the file and shows a toast.
 * currentIndex is 1-based and is shared by the pager callback, the popup actions and the download,
 * so readIntent must fill imageUrls before setupPager runs.
 */
package com.jalrirex.images.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.common.config.AppConstants;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.ui.BaseApplication;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.popup.ImageSavePopup;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.util.StatusBarUtils;
import com.jalrirex.app.common.util.WeakHandler;
import com.jalrirex.app.common.util.ContentParser;
import com.jalrirex.images.R;
import com.jalrirex.images.gallery.PhotoPagerAdapter;
import com.jalrirex.images.view.LazyViewPager;
import com.jalrirex.qrcode.decode.QrCodeScanner;
import com.jalrirex.qrcode.ui.view.QrCodePopup;
import com.evnoto.codec.CodecUtils;
import com.evnoto.task.ImageItem;
import com.evnoto.task.Listener;
import com.evnoto.task.Task;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;
import com.evnoto.util.MiscUtil;
import com.evnoto.util.TaskFactory;

import java.util.List;
import com.evnoto.util.FileUtil;

/**
 * @desc： 横向滑动图片轮播
 */
@Route(path="/universal_images/PicsWatchGalleryDowloadActivity")
public class PicsWatchGalleryDowloadActivity extends BaseActivity {

    private LazyViewPager viewPager;
    private ImageView backButton;
    private TextView pageNumText,pageCountText;
    /**
     * 1-based position of the visible page, equal to the pager position plus one. It is seeded
     * from the "index" extra and rewritten on every page change, and the popup reads it to choose
     * which URL to save or scan.
     */
    private int currentIndex=1;
    private PhotoPagerAdapter adapter;
    /**
     * Stays null until readIntent succeeds. The adapter is built on this same list, so the page
     * count and the lookups here always agree.
     */
    private List<String> imageUrls=null;
    private LinearLayout contentLayout;
    private View headLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before initData, because initViews looks up its views.
        setContentView(R.layout.act_pics_watch_gallery_dowload);
        StatusBarUtils.setStatusBarColor(this, R.color.base_color_000000);
        initData();
    }
    private ImageSavePopup menuDialog;

    void initData() {
        context = this;
        pageName = "图片预览";
        // Views are bound before the intent is read, since setupPager and updatePageNumber write
        // into them straight away.
        initViews();
        readIntent();
    }


    public void initViews() {
        viewPager = (LazyViewPager) findViewById(R.id.viewPager);
        pageNumText= (TextView) findViewById(R.id.pageNumTv);
        pageCountText= (TextView) findViewById(R.id.pageNumCount);

        contentLayout= (LinearLayout) findViewById(R.id.atlas_content_layout);
        headLayout=findViewById(R.id.headRl);
        backButton= (ImageView) findViewById(R.id.left_img);
        backButton.setOnClickListener(this);
    }

    public void readIntent() {
        // Without an "imageUrls" extra or a jump whose values are the image URLs the screen
        // closes before any view is bound to data.
        if(!CheckUtil.isNotNull(getIntent().getSerializableExtra("imageUrls")) && jumpModel.getValues().length == 0){
            finish();
        }else {
            // When the extra and the jump values are both present, the extra wins. Arrays.asList
            // wraps the jump's array in a fixed-size list.
            imageUrls = CheckUtil.isNotNull(getIntent().getSerializableExtra("imageUrls")) ? (List<String>) getIntent().getSerializableExtra("imageUrls") : java.util.Arrays.asList(jumpModel.getValues());
            // A missing "index" defaults to 0, which opens the first page. For example, index 2
            // gives currentIndex 3, which is the third image.
            currentIndex=getIntent().getIntExtra("index",0)+1;
            setupPager();
        }
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if (id == R.id.left_img) {
            finish();
        }
    }

    void setupPager() {
        // With no usable list the pager stays empty and no listeners are attached.
        if(!CheckUtil.isValidList(imageUrls))
            return;

        // The adapter is created only once and then reused if setupPager runs again.
        if (adapter==null) {
            adapter = new PhotoPagerAdapter(context,imageUrls);
        }
        // Keeps three pages on each side of the current one alive, so nearby images are not
        // reloaded while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        // The pager counts from 0, so one is subtracted from the 1-based index.
        viewPager.setCurrentItem(currentIndex-1);
        viewPager.setOnPageChangeListener(new LazyViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex and the counter in step with the page the user lands on.
                updatePageNumber(position);
            }
        });

        adapter.setListener(new PhotoPagerAdapter.PhotoEventListener() {
            @Override
            public void onPhotoClick(int index) {
                // INVISIBLE rather than GONE keeps the overlay's space, so the layout does not
                // jump when it is toggled.
                if(contentLayout.getVisibility()==View.VISIBLE) {
                    contentLayout.setVisibility(View.INVISIBLE);
                    headLayout.setVisibility(View.INVISIBLE);
                }else {
                    contentLayout.setVisibility(View.VISIBLE);
                    headLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPhotoLongClick(int index, View view) {
                // The menu appears at once. The QR option stays hidden until this image's scan
                // result arrives.
                qrResult = "";
                showMenu();
                updateMenuState();
                // A new scanner is made on every long press. Its callback stores the decoded text
                // and refreshes the popup so the QR button appears.
                QrCodeScanner zxing = new QrCodeScanner();
                zxing.setCallback(new QrCodeScanner.ScanCallback() {
                    @Override
                    public void onScanned(String result) {
                        qrResult = result;
                        updateMenuState();
                    }
                });
                // Scans the URL of the visible page, which is taken from currentIndex rather than
                // from the index argument.
                zxing.start(context,imageUrls.get(currentIndex-1));
            }
        });

        // The page-change listener is attached after setCurrentItem, so the first counter text is
        // written here directly.
        updatePageNumber(currentIndex-1);
    }

    /**
     * Receives download outcomes from the task listener: what 1 carries the saved file path in
     * obj, and what 2 signals a failure.
     */
    private WeakHandler handler = new WeakHandler(PicsWatchGalleryDowloadActivity.this) {

        @Override
        protected void onResult(Message msg) {
            switch (msg.what) {
                case 1:
                    final String picture_path = (String) msg.obj;
                    if (FileUtil.isSdCardMounted()) {
                        // A null MIME-type array lets the scanner infer the type from the file
                        // extension. Once the scan yields a content URI, two new-picture
                        // broadcasts announce it.
                        MediaScannerConnection.scanFile(PicsWatchGalleryDowloadActivity.this,
                                new String[]{picture_path},
                                null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                        sendBroadcast(new Intent("android.hardware.action.NEW_PICTURE", uri));
                                        sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", uri));
                                    }
                                });
                        ScreenUtils2.notifyMediaStore(picture_path, PicsWatchGalleryDowloadActivity.this);
                    } else {
                        // With no mounted card, the saved file is handed to the media scanner
                        // without the new-picture intents.
                        MediaScannerConnection.scanFile(PicsWatchGalleryDowloadActivity.this,
                                new String[]{picture_path}, null, null);
                    }
                    // The toast names the target directory, not the file name.
                    AppUtil.showLongToast(context, "图片成功下载到" + AppConstants.imageDir);
                    break;
                case 2:
                    AppUtil.showLongToast(context, "下载失败");
                    break;
            }
        }
    };

    /**
     * The popup is built on the first long press and reused after that. Each call shows it at the
     * bottom centre over the headVpRl view.
     */
    private void showMenu(){
        if (menuDialog == null) {
            menuDialog = new ImageSavePopup(this, menuClickListener);
        }
        menuDialog.showAtLocation((View) findViewById(R.id.headVpRl), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * An empty value means no QR code has been decoded for the current long press. It is reset
     * before every scan.
     */
    private String qrResult="";
    private void updateMenuState(){
        // Does nothing before the popup exists. The QR button is shown only when qrResult holds a
        // valid string.
        if(!CheckUtil.isNotNull(menuDialog))
            return;
        if(CheckUtil.isValidString(qrResult)){
            menuDialog.setQrCodeVisible(true);
        }else {
            menuDialog.setQrCodeVisible(false);
        }
    }

    View.OnClickListener menuClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_save) {
                menuDialog.dismiss();
                // Guards the lookup. For example, with 5 URLs and currentIndex 5, the code reads
                // get(4).
                if(imageUrls.size()>=currentIndex) {
                    downloadImage(imageUrls.get(currentIndex-1));
                }
            }else if (id == R.id.btn_qr_code_read) {
                // A tap before any scan result has arrived is ignored.
                if(!CheckUtil.isValidString(qrResult))
                    return;
                // Content that ContentParser recognises jumps within the app. Otherwise a URL
                // opens as a web page, and any other text is shown in a QR popup.
                ContentStruct struct= ContentParser.parse(qrResult);
                if(CheckUtil.isNotNull(struct)){
                    Logger.error("jiexi erweima: "+ struct);
                    JumpHelper.jumpFromContent(context,struct,getResources().getString(R.string.code_scanning),"");
                }else {
                    if( ScreenUtils2.isUrl(qrResult)){
                        JumpHelper.openWebPage(context,qrResult,"");
                    }else {
                        // The cast holds because initData sets context to this activity.
                        new QrCodePopup(context,qrResult).showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
                menuDialog.dismiss();
            }else if (id == R.id.btn_cancel) {
                menuDialog.dismiss();
            }
        }
    };
    /**
     * Turns a 0-based pager position into the label. For example, position 2 of 5 URLs shows "3"
     * and "/5".
     */
    void updatePageNumber(int position) {
        currentIndex=position+1;
        pageNumText.setText(""+currentIndex);
        pageCountText.setText("/"+imageUrls.size());
    }

    private void downloadImage(String url){
        AppUtil.showLongToast(context,"开始下载");
        // The file name is a digest of the URL plus the image suffix, so saving the same URL again
        // produces the same path.
        final String savePath = AppConstants.imageDir + "/" + CodecUtils.digest(url) + MiscUtil.getImageSuffix(url);
        Task task = TaskFactory.getInstance().createUrlTask(context,url, savePath);
        // If the factory returns no task, only the "start" toast is shown and nothing is
        // downloaded.
        if(null != task){
            task.addListener(new Listener<ImageItem>() {
                @Override
                public void onStart(ImageItem item, Object extra) {

                }

                @Override
                public void onSuccess(ImageItem item, Object[] extra) {
                    // The path is passed through the handler, so scanning and toasts happen in
                    // onResult rather than inside the task listener.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = savePath;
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
            // The task is run by being posted to the application-wide handler.
            BaseApplication.getHandler().post(task);
        }
    }

}
