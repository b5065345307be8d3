/*
 * Gates two actions of an AuthenticationActivity behind runtime permissions: uploading a picture
 * needs write access to external storage, and taking a camera picture needs the camera. Each
 * WithCheck method runs the action at once if the permission is already held. Otherwise it either
 * hands a PermissionRequest to the activity's rationale method or asks the system directly under a
 * request code. The activity must forward its permission results to onRequestPermissionsResult,
 * which uses that code to pick the action or a denial callback. The two request classes hold the
 * activity weakly, so a pending rationale does not keep it alive.
 */
package com.lordetra.dr.activity.account;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class AuthenticationActivityPermissionsDispatcher {

  /**
   * Request codes 0 and 1 must stay distinct, because onRequestPermissionsResult chooses its
   * branch by code alone.
   */
  private static final int REQUEST_UPLOADPIC = 0;

  private static final String[] PERMISSION_UPLOADPIC = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};

  private static final int REQUEST_TAKECAMERAPICTURE = 1;

  private static final String[] PERMISSION_TAKECAMERAPICTURE = new String[] {Manifest.permission.CAMERA};

  private AuthenticationActivityPermissionsDispatcher() {
  }

  static void upLoadPicWithCheck(AuthenticationActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_UPLOADPIC)) {
      target.upLoadPic();
    } else {
      // A rationale is shown only when the system asks for one after an earlier denial. The
      // request object then lets the activity either continue to the system prompt or give up.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_UPLOADPIC)) {
        target.showExternalStorageRationale(new UpLoadPicPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_UPLOADPIC, REQUEST_UPLOADPIC);
      }
    }
  }

  static void takeCameraPictureWithCheck(AuthenticationActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_TAKECAMERAPICTURE)) {
      target.takeCameraPicture();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_TAKECAMERAPICTURE)) {
        target.showCameraRationale(new TakeCameraPicturePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_TAKECAMERAPICTURE, REQUEST_TAKECAMERAPICTURE);
      }
    }
  }

  /**
   * Only the request code is matched; permission names are not checked. On denial, if the system
   * would no longer show a rationale, the user has chosen never to be asked again.
   */
  static void onRequestPermissionsResult(AuthenticationActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_UPLOADPIC:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.upLoadPic();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_UPLOADPIC)) {
            target.externalStorageNeverAsk();
          } else {
            target.externalStorageDenied();
          }
        }
        break;
      case REQUEST_TAKECAMERAPICTURE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.takeCameraPicture();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_TAKECAMERAPICTURE)) {
            target.cameraNeverAsk();
          } else {
            target.cameraStorageDenied();
          }
        }
        break;
      // Codes from other permission requests the activity makes fall through here and are ignored.
      default:
        break;
    }
  }

  private static final class UpLoadPicPermissionRequest implements PermissionRequest {

    private final WeakReference<AuthenticationActivity> weakTarget;

    private UpLoadPicPermissionRequest(AuthenticationActivity target) {
      this.weakTarget = new WeakReference<AuthenticationActivity>(target);
    }

    @Override
    public void proceed() {
      AuthenticationActivity target = weakTarget.get();
      // If the activity has already been collected, the request is silently dropped.
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_UPLOADPIC, REQUEST_UPLOADPIC);
    }

    @Override
    public void cancel() {
      AuthenticationActivity target = weakTarget.get();
      if (target == null) return;
      // Dismissing the rationale counts as an ordinary denial, not as never-ask.
      target.externalStorageDenied();
    }
  }

  private static final class TakeCameraPicturePermissionRequest implements PermissionRequest {

    private final WeakReference<AuthenticationActivity> weakTarget;

    private TakeCameraPicturePermissionRequest(AuthenticationActivity target) {
      this.weakTarget = new WeakReference<AuthenticationActivity>(target);
    }

    @Override
    public void proceed() {
      AuthenticationActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_TAKECAMERAPICTURE, REQUEST_TAKECAMERAPICTURE);
    }

    @Override
    public void cancel() {
      AuthenticationActivity target = weakTarget.get();
      if (target == null) return;
      // Cancelling the camera rationale reaches the same cameraStorageDenied callback as a denial
      // in the result handler.
      target.cameraStorageDenied();
    }
  }
}
