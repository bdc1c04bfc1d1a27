// Replacement for hei.permission.PermissionActivity: an AppCompatActivity that asks for runtime
// permissions; checkPermission runs the listener at once when all are granted, otherwise requests
// them and runs it once they are granted, or explains (rationale text) and offers the app settings.
package hei.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

public class PermissionActivity extends AppCompatActivity {

    private static final int REQUEST_PERMISSIONS = 0x7e1;

    public interface CheckPermListener {
        /** All asked permissions are granted. */
        void superPermission();
    }

    private CheckPermListener checkPermListener;
    private int rationaleRes;

    public void checkPermission(CheckPermListener listener, int resString, String... mPerms) {
        boolean granted = true;
        for (String perm : mPerms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            if (listener != null) {
                listener.superPermission();
            }
            return;
        }
        checkPermListener = listener;
        rationaleRes = resString;
        ActivityCompat.requestPermissions(this, mPerms, REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            if (checkPermListener != null) {
                checkPermListener.superPermission();
            }
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(rationaleRes)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
