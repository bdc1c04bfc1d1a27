/*
 * Lets the user create a vest account by entering a username and, optionally, setting an avatar.
 * For the avatar, a chooser popup leads to the album or the camera, then to a system crop to a
 * 180x180 square, then to a JPEG saved as temp_head_crop.jpg in AppConstants.imgDir, which
 * uploadAvatar sends to AvatarApi. The upload callback stores the returned server path in
 * avatarPath, and submit passes the trimmed username and that path to UserApi.addVest. The
 * request-code constants link each startActivityForResult call to its branch in onActivityResult.
 */
package com.jalrirex.app.user.ui.act;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.AppConstants;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.dialog.NoTitleDialog;
import com.jalrirex.app.common.ui.dialog.NoTitleDialog.NoTitleDialogBuilder;
import com.jalrirex.app.common.ui.dialog.CustomDialog;
import com.jalrirex.app.common.ui.dialog.CustomDialog.CustomDialogBuilder;
import com.jalrirex.app.common.ui.popup.PhotoChoosePopup;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.widget.ClearEditText;
import com.jalrirex.app.common.util.FileUriUtil;
import com.jalrirex.app.common.util.PermissionUtil;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.user.R;
import com.jalrirex.app.user.account.AvatarApi;
import com.jalrirex.app.user.account.UserApi;
import com.jalrirex.app.user.model.Vest;
import com.jalrirex.app.user.model.VestAvatar;
import com.evnoto.util.BitmapUtils;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.FileUtil;
import com.evnoto.util.Logger;
import com.evnoto.util.AppUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;

/**
 * 添加马甲
 */
public class AddVestActivity extends BaseActivity {

    /**
     * Filled from the "vest" extra when one is passed. It only prefills the username and the
     * avatar image; its avatar is never copied into avatarPath.
     */
    private Vest vest;

    private ClearEditText accountInput;
    private TextView okButton;
    private View setUserImageView;
    private ImageView userImage;
    private ImageView backButton;

    private PhotoChoosePopup avatarPopup;

    /**
     * These must stay final with constant values because onActivityResult uses them as switch case
     * labels. They must also stay distinct from one another.
     */
    private final int cropRequestCode = 3;
    private final int cameraRequestCode = 1;
    private final int albumRequestCode = 2;
    private final String imageMimeType = "image/*";

    private String avatarLocalName = "vest_avatar_loca.jpg";
    /**
     * This holds the server path returned by the avatar upload, and addVest sends it. It
     * stays "" when no avatar was uploaded.
     */
    private String avatarPath = "";


    private DetailBottomView3 bottomView;

    // 头像图片地址
    private String avatarUrl = "";

    private CustomDialog inputNameDialog;
    /**
     * Built once, when the class loads, from the external storage path. cropOutputUri parses it,
     * the crop activity writes there, and the crop branch of onActivityResult reads it back.
     */
    private static final String tempImageUri = "file://" + Environment.getExternalStorageDirectory().getPath()
            + "/temp.jpg";

    private NoTitleDialog storagePermissionDialog;
    private NoTitleDialog cameraPermissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_act_add_vest);
        // initViews must run before initData, because initData attaches listeners to the views
        // initViews finds and prefills them.
        initViews();
        initData();
        pageName = "添加马甲";
    }

    public void initViews() {
        backButton = findViewById(R.id.back_btn);
        okButton = findViewById(R.id.ok_btn);
        setUserImageView = findViewById(R.id.set_user_image);
        userImage = findViewById(R.id.user_image);
        accountInput = findViewById(R.id.cando_account);
        bottomView = findViewById(R.id.user_bottom_view);
        bottomView.setShareEnable(false);
        bottomView.setRefreshEnable(false);
        bottomView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
            @Override
            public void onBackClick() {
                finishActivity();
            }

            @Override
            public void onShareClick() {

            }

            @Override
            public void onRefreshClick() {

            }

            @Override
            public void onMoreClick() {

            }

        });
    }

    public void initData() {
        // getExtras() can be null when the intent carries no extras, so it is checked before the
        // vest is read.
        if (CheckUtil.isNotNull(getIntent().getExtras())) {
            vest = (Vest) getIntent().getExtras().getSerializable("vest");
        }
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        setUserImageView.setOnClickListener(this);

        if (CheckUtil.isNotNull(vest)) {
            ImageLoader2.getInstance().loadRounded(context, userImage, vest.getAvatar(),
                    R.drawable.app_config_placeholder_img_user_136x136);
            accountInput.setText(vest.getUsername() + "");
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.set_user_image) {
            // A new popup is created on each tap and kept in avatarPopup so the picker listener
            // can dismiss it. It is anchored to the root view R.id.main at the bottom centre.
            avatarPopup = new PhotoChoosePopup(this, avatarPickerListener);
            avatarPopup.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (vid == R.id.back_btn) {
            finishActivity();
        } else if (vid == R.id.ok_btn) {
            submit();
        }
    }

    /**
     * Handles the two buttons inside PhotoChoosePopup and is handed to the popup in onClick.
     */
    View.OnClickListener avatarPickerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            if (vid == R.id.local_img_btn) {
                // The album path starts the picker with no permission check, and its result
                // arrives under albumRequestCode.
                avatarPopup.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageMimeType);
                startActivityForResult(intent, albumRequestCode);
            } else if (vid == R.id.photo_btn) {
                // Storage is checked before the camera. If either permission is missing, the
                // matching settings dialog is shown and the popup stays open.
                if (!PermissionUtil.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showStoragePermissionDialog();
                    return;
                }
                if (!PermissionUtil.hasPermission(context, Manifest.permission.CAMERA)) {
                    showCameraPermissionDialog();
                    return;
                }
                avatarPopup.dismiss();
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                FileUtil.createDir(AppConstants.imgDir);
                // Old capture and crop files are removed first because the camera branch of
                // onActivityResult only checks that temp_head.jpg exists. Without this, a
                // cancelled capture would crop an old photo.
                FileUtil.deleteFile(AppConstants.imgDir + "temp_head.jpg");
                FileUtil.deleteFile(AppConstants.imgDir + "temp_head_crop.jpg");
                File file = new File(AppConstants.imgDir, "temp_head.jpg");
                Uri videoUri = FileUriUtil.getUriForFile(context, file);
                // setFlags replaces all flags. On Android N and later only the read grant for the
                // file URI is set; before N only FLAG_ACTIVITY_NEW_TASK is set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // The camera writes the full photo to this URI instead of returning it in the
                // result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                startActivityForResult(intent, cameraRequestCode);
            }
        }
    };
    private Uri cropOutputUri = Uri.parse(tempImageUri);

    /**
     * Asks a crop activity for a 1:1 crop scaled to a 180x180 JPEG. With return-data false, the
     * image is expected at cropOutputUri rather than in the result. Album picks use this method
     * with the URI that comes straight from the picker.
     */
    public void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, cropRequestCode);
    }

    /**
     * Sends the same crop request as startCrop, but for the camera file. The file becomes a URI
     * through FileUriUtil and gets the same version-dependent flags as the capture intent.
     */
    public void startCropFile(File file) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri uri = FileUriUtil.getUriForFile(context, file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, cropRequestCode);
    }


    /**
     * Holds the latest crop result. It is reset to null before decoding, so a failed decode never
     * reuses an old image.
     */
    private Bitmap bitmap;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is checked only for the crop case. The other cases rely on the data or the
        // file being present instead.
        switch (requestCode) {
            case cameraRequestCode:
                String picPath = AppConstants.imgDir + "temp_head.jpg";
                if (FileUtil.isFileExists(picPath)) {
                    startCropFile(new File(picPath));
                }
                break;
            case albumRequestCode:
                if (data != null) {
                    startCrop(data.getData());
                }
                break;
            case cropRequestCode:
                if (resultCode != RESULT_OK) {
                    break;
                }
                // The crop result comes from a "data" bitmap extra when present; otherwise it is
                // decoded from cropOutputUri. A missing file leaves bitmap null, and then nothing
                // is saved or uploaded.
                if (CheckUtil.isNotNull(data) && CheckUtil.isNotNull(data.getExtras())
                        && CheckUtil.isNotNull(data.getExtras().getParcelable("data"))) {
                    bitmap = (Bitmap) data.getExtras().getParcelable("data");
                } else {
                    bitmap = null;
                    InputStream in = null;
                    try {
                        in = getContentResolver().openInputStream(cropOutputUri);
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
                if (CheckUtil.isNotNull(bitmap)) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                    try {
                        // uploadAvatar reads this exact file name from AppConstants.imgDir, so the
                        // save must succeed first. On IOException the error is reported and
                        // logged, and the switch exits without uploading.
                        BitmapUtils.saveBitmap(AppConstants.imgDir + "temp_head_crop.jpg", bitmap);
                    } catch (IOException e) {
                        reportError(e, context);
                        Logger.error(context.getClass().getName() + ":onActivityResult()" + e.getMessage());
                        break;
                    }
                    uploadAvatar();
                }
                break;
        }
        // super is called after every branch, including the early breaks.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showNameRequiredDialog() {
        // The dialog is built on first use and reused, and it is shown again only if it is not
        // already showing.
        if (inputNameDialog == null) {
            CustomDialogBuilder builder = new CustomDialogBuilder(context);
            builder.setTitle(getResources().getString(R.string.common_notice_title));
            builder.setMessage("您需要输入用户名");
            builder.setPositiveButton("继续", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            inputNameDialog = builder.create(true);
            inputNameDialog.show();
        } else {
            if (!inputNameDialog.isShowing())
                inputNameDialog.show();
        }
    }

    private void submit() { // 调用接口，提交到服务器
        String username = accountInput.getText().toString().trim();
        // The text is trimmed first, so a name made only of spaces also counts as empty.
        if (TextUtils.isEmpty(username)) {
            showNameRequiredDialog();
            return;
        }
        showProgressMessage("请稍候...");
        // avatarPath stays "" unless an avatar upload succeeded, so a vest can be added without an
        // avatar.
        UserApi.getInstance().addVest(UserManager.getAuthToken(), username, avatarPath, submitCallback);
    }

    /**
     * 头像上传
     */
    public void uploadAvatar() {
        showProgressMessage("请稍候...");
        // Sends the file written by the crop branch of onActivityResult, and the result goes to
        // avatarCallback.
        AvatarApi.getInstance().uploadVestAvatar(AppConstants.imgDir, "temp_head_crop.jpg", avatarCallback);
    }

    JsonResultCallback<SingleResult<VestAvatar>> avatarCallback = new JsonResultCallback<SingleResult<VestAvatar>>() {

        @Override
        public void onError(Call call, Exception error) {
            hideProgress2();
            AppUtil.showLongToast(context, getResources().getString(R.string.common_http_error));
        }

        @Override
        public void onResponse(SingleResult<VestAvatar> response) {
            hideProgress2();
            if (response == null) {
                Logger.error("--------->response==null");
                return;
            }
            // On code 0 with data, both the server path for addVest and the display URL are kept,
            // and the round image is reloaded. Code 0 with no data changes nothing, and any other
            // code shows the server message.
            if (response.getCode() == 0) {
                if (CheckUtil.isNotNull(response.getData())) {
                    AddVestActivity.this.avatarPath = response.getData().getPath();
                    AddVestActivity.this.avatarUrl = response.getData().getUrl();
                    ImageLoader2.getInstance().loadRounded(context, userImage, avatarUrl,
                            R.drawable.app_config_placeholder_img_user_136x136);
                }
            } else {
                AppUtil.showLongToast(context, response.getMessage());
            }
        }

    };

    JsonResultCallback<SingleResult<String>> submitCallback = new JsonResultCallback<SingleResult<String>>() {

        @Override
        public void onError(Call call, Exception error) {
            hideProgress2();
            AppUtil.showLongToast(context, getResources().getString(R.string.common_http_error));
        }

        @Override
        public void onResponse(SingleResult<String> response) {
            hideProgress2();
            if (response == null) {
                Logger.error("--------->response==null");
                return;
            }
            // Code 0 calls the inherited finishActivity. The server message is shown as a toast
            // whatever the code.
            if (response.getCode() == 0) {
                finishActivity();
            }
            AppUtil.showLongToast(context, response.getMessage());
        }

    };

    /**
     * 摄影授权申请提示框
     */
    public void showCameraPermissionDialog() {
        // Built once and reused. The positive button opens the app's settings, where the camera
        // permission can be granted before the user retries the camera button.
        if (cameraPermissionDialog == null) {
            NoTitleDialogBuilder builder = new NoTitleDialogBuilder(context);
            builder.setMessage("未获取授权使用摄像头");
            builder.setPositiveButton("设置", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    PermissionUtil.openAppSettings(context);
                }
            });
            builder.setNegativeButton("取消", getResources().getColorStateList(R.color.dialog_cancel_color),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            cameraPermissionDialog = builder.create(true);
            cameraPermissionDialog.show();
        } else {
            if (!cameraPermissionDialog.isShowing())
                cameraPermissionDialog.show();
        }
    }

    /**
     * 手机存储授权申请提示框
     */
    public void showStoragePermissionDialog() {
        // Follows the same pattern as the camera dialog, for storage. When both permissions are
        // missing, only this dialog appears, because the picker returns before the camera check.
        if (storagePermissionDialog == null) {
            NoTitleDialogBuilder builder = new NoTitleDialogBuilder(context);
            builder.setMessage("未获取授权使用存储");
            builder.setPositiveButton("设置", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    PermissionUtil.openAppSettings(context);
                }
            });
            builder.setNegativeButton("取消", getResources().getColorStateList(R.color.dialog_cancel_color),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            storagePermissionDialog = builder.create(true);
            storagePermissionDialog.show();
        } else {
            if (!storagePermissionDialog.isShowing())
                storagePermissionDialog.show();
        }
    }


}
