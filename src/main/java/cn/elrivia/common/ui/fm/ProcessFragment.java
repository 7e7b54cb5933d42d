/*
 * Runs runtime permission requests and activity-for-result launches for a host and turns each
 * outcome into a callback. Each kind keeps one pending callback. requestPermissions runs its
 * Runnable at once when everything is already granted, and otherwise stores it until
 * onRequestPermissionsResult, which clears it after any result. The activity callback stays set
 * after a result until release or the next launch replaces it.
 */
package cn.elrivia.common.ui.fm;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.elrivia.common.R;
import cn.elrivia.common.interfaces.ActivityResultCallback;
import cn.elrivia.common.utils.ToastUtil;

public class ProcessFragment extends Fragment {
    private Context mContext;
    private Runnable mPermissionCallback;
    private ActivityResultCallback mActivityResultCallbackIM;

    /**
     * Used when the system restores the fragment with its activity; onCreate then takes the
     * activity as the context.
     */
    public ProcessFragment() {
    }

    /**
     * Keeps the given context for use before onCreate; onCreate later replaces it with the host
     * activity.
     */
    public ProcessFragment(Context context) {
        super();
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    /**
     * Reads mContext, so it works only after onCreate or when the context constructor was used. An
     * empty array counts as granted.
     */
    private boolean checkPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The request code is not checked, so any permission result settles the one pending callback.
     * Clearing it even after a denial means a later result cannot run it again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (isAllGranted(permissions, grantResults)) {
            if (mPermissionCallback != null) {
                mPermissionCallback.run();
            }
        }
        mPermissionCallback = null;
    }

    private boolean isAllGranted(String[] permissions, int[] grantResults) {
        // Stops at the first denial, so only the first refused permission gets a toast. An empty
        // result, as when the request is cancelled, grants nothing.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                showTip(permissions[i]);
                return false;
            }
        }
        return grantResults.length > 0;
    }

    /**
     * Only the listed permissions have a message; any other denied permission shows nothing.
     */
    private void showTip(String permission) {
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                ToastUtil.show(R.string.permission_storage_refused);
                break;
            case Manifest.permission.CAMERA:
                ToastUtil.show(R.string.permission_camera_refused);
                break;
            case Manifest.permission.RECORD_AUDIO:
                ToastUtil.show(R.string.permission_record_audio_refused);
                break;
            case Manifest.permission.READ_PHONE_STATE:
                ToastUtil.show(R.string.permission_read_phone_state_refused);
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                ToastUtil.show(R.string.permission_location_refused);
                break;
        }
    }

    /**
     * When all are already granted, onGranted runs before this method returns and no dialog
     * appears. Otherwise the call goes to Fragment's own requestPermissions with code 0, and a
     * second request before the first result replaces the stored callback.
     */
    public void requestPermissions(String[] permissions, Runnable onGranted) {
        if (checkPermissions(permissions)) {
            if (onGranted != null) {
                onGranted.run();
            }
        } else {
            mPermissionCallback = onGranted;
            requestPermissions(permissions, 0);
        }
    }

    /**
     * Always uses request code 0 and replaces any earlier callback, so only one launch can be
     * waited on at a time.
     */
    public void startActivityForResult(Intent intent, ActivityResultCallback callback) {
        mActivityResultCallbackIM = callback;
        super.startActivityForResult(intent, 0);
    }

    /**
     * Any result other than RESULT_OK, a cancel included, goes to onFailure; the callback stays
     * set afterwards.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mActivityResultCallbackIM != null) {
            if (resultCode == Activity.RESULT_OK) {
                mActivityResultCallbackIM.onSuccess(data);
            } else {
                mActivityResultCallbackIM.onFailure();
            }
        }
    }

    /**
     * Drops both callbacks so later results reach nothing.
     */
    public void release() {
        mPermissionCallback = null;
        mActivityResultCallbackIM = null;
    }
}
