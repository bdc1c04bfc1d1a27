/*
 * Hosts the camera screen. It reads a type bean, an image path list, a path and an edit flag from
 * the launching intent. It then asks for storage, camera and audio permissions. Only after they
 * are granted does it put a CameraFragment that carries those values into the fragment container.
 * A result for request 90 that comes back OK with data passes its "select_result" paths on to that
 * fragment.
 */
package com.jalrirex.shot.readilyshoot.img.camera;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.shot.R;
import com.jalrirex.shot.model.ReadilyShootTypeBean;
import com.evnoto.util.Logger;

import hei.permission.PermissionActivity;

import java.util.ArrayList;

@Route(path = "/universal_shot/Camera")
public class CameraActivity extends PermissionActivity {

    public final String tag = CameraActivity.class.getSimpleName();

    CameraFragment cameraFragment;

    ArrayList<String> imagePaths;

    ReadilyShootTypeBean typeBean;
    private String path = "";
    private boolean fromEdit = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(null != getSupportActionBar()){
            getSupportActionBar().hide();
        }
        setContentView(R.layout.squarecamera_activity_camera);
        setFullScreen(true);
        // getStringExtra returns null when the extra is absent, so path becomes null rather than
        // keeping its "" default.
        typeBean = (ReadilyShootTypeBean) getIntent().getSerializableExtra("typeBean");
        Logger.error("typeBean=="+typeBean);
        imagePaths = getIntent().getStringArrayListExtra("imgs");
        path = getIntent().getStringExtra("path");
        fromEdit = getIntent().getBooleanExtra("from_edit", false);

        // The fragment is created only in the granted callback, so cameraFragment stays null until
        // permission has been given.
        checkPermission(new PermissionActivity.CheckPermListener() {
            @Override
            public void superPermission() {//允许
            /*
            * 打开 fragment 的方法
            * */
                showCameraFragment();

            }
        }, R.string.request_permissioin, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

    }

    /**
     * Sets or clears only the FLAG_FULLSCREEN bit, using OR or AND-NOT, so other window flags are
     * kept; the attributes must be written back for the change to apply.
     */
    private void setFullScreen(boolean fullscreen) {
        if (fullscreen) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
        }
    }


    public void onCancel(View view) {
        getSupportFragmentManager().popBackStack();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.error("reqestcode=="+requestCode+",resultcode="+resultCode+",data=="+data);
        if(requestCode == 90&&resultCode==RESULT_OK){
            if(null != data){
                ArrayList<String> list = data.getStringArrayListExtra("select_result");
                // This relies on showCameraFragment having already run; otherwise cameraFragment
                // is null here.
                cameraFragment.addPictures(list);
            }else if(requestCode == 10){
                showCameraFragment();
            }
        }
    }

    /**
     * Copies the intent values into the fragment arguments under the same keys; from_edit goes in
     * as a boxed Boolean through putSerializable.
     */
    private void showCameraFragment(){
        cameraFragment = CameraFragment.newInstance();
        Bundle b = new Bundle();
        b.putStringArrayList("imgs",imagePaths);
        b.putString("path", path);
        b.putSerializable("typeBean",typeBean);
        b.putSerializable("from_edit", fromEdit);
        Logger.error("imgs="+imagePaths);
        cameraFragment.setArguments(b);
        // replace swaps out whatever fragment currently sits in fragment_container and tags the
        // new one with CameraFragment.LOG_TAG.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, cameraFragment, CameraFragment.LOG_TAG)
                .commit();
    }
}
