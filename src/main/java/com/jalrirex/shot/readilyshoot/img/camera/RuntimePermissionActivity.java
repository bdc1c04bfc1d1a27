/*
 * Activity that asks for runtime permissions on behalf of its caller and reports whether all of
 * them were granted. onCreate reads the permission names from the intent extra under
 * requestedPermissionKey and drops those already granted. It then shows a rationale dialog,
 * requests the rest directly, or finishes at once with true. finishWithResult reports the outcome
 * as a boolean extra under the same key, called from the dialog listeners or from
 * onRequestPermissionsResult.
 */
package com.jalrirex.shot.readilyshoot.img.camera;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.jalrirex.shot.R;

import java.util.ArrayList;

public class RuntimePermissionActivity extends AppCompatActivity {
  public final String requestedPermissionKey = "requested_permission";
  private final int permissionRequestCode = 0x01;

  @Override protected void onStart() {
    super.onStart();
    setVisible(true);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    ArrayList<String> requestedPermissions = intent.getStringArrayListExtra(requestedPermissionKey);
    // From here the list holds only permissions not yet granted, so an empty list means there is
    // nothing to ask for.
    requestedPermissions = getDeniedPermissions(requestedPermissions);

    ArrayList<String> rationalPermissions = getRationalePermissions(requestedPermissions);

    if (!rationalPermissions.isEmpty()) {
      String message = getString(R.string.request_write_storage_permission_text);
      for (int i = 1 ; i < rationalPermissions.size() ; i++) {
        message += ", " + rationalPermissions.get(i);
      }
      // The dialog carries every denied permission, not just those needing a rationale, so
      // pressing OK requests them all together.
      showRationaleDialog(message, requestedPermissions.toArray(new String[requestedPermissions.size()]));
    } else if (!requestedPermissions.isEmpty()) {
      requestPermissions(requestedPermissions.toArray(new String[requestedPermissions.size()]));
    } else {
      finishWithResult(true);
    }
  }

  private ArrayList<String> getDeniedPermissions(ArrayList<String> permissions) {
    ArrayList<String> deniedPermissions = new ArrayList<>(permissions.size());
    for (String perm : permissions) {
      if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
        deniedPermissions.add(perm);
      }
    }
    return deniedPermissions;
  }

  private ArrayList<String> getRationalePermissions(ArrayList<String> permissions) {
    ArrayList<String> rationalePermissions = new ArrayList<>(permissions.size());
    for (String perm : permissions) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
        rationalePermissions.add(perm);
      }
    }
    return rationalePermissions;
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == permissionRequestCode) {
      // An empty grantResults array, as after an interrupted request, counts as not granted;
      // otherwise any single denial makes the result false.
      boolean allGranted = grantResults.length > 0;
      for (int result : grantResults) {
        if (result != PackageManager.PERMISSION_GRANTED) {
          allGranted = false;
          break;
        }
      }
      finishWithResult(allGranted);
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  private void showRationaleDialog(String rationale, final String[] permissions) {
    // A one-element array lets the anonymous listeners share a mutable flag. The dismiss listener
    // also runs after OK closes the dialog, so the flag stops it from finishing with false while
    // the permission request is pending.
    final boolean[] requested = new boolean[1];
    new AlertDialog.Builder(this).setMessage(rationale)
        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            requested[0] = true;
            requestPermissions(permissions);
          }
        })
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            finishWithResult(false);
          }
        })
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override public void onCancel(DialogInterface dialog) {
            finishWithResult(false);
          }
        })
        .setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override public void onDismiss(DialogInterface dialog) {
            if (!requested[0]) {
              finishWithResult(false);
            }
          }
        })
        .create()
        .show();
  }

  private void requestPermissions(String[] permissions) {
    ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
  }

  private void finishWithResult(boolean granted) {
    Intent intent = new Intent();
    // The caller learns the outcome only from this boolean extra, since this method sets RESULT_OK
    // whatever the outcome.
    intent.putExtra(requestedPermissionKey, granted);
    setResult(RESULT_OK, intent);
    finish();
  }
}
