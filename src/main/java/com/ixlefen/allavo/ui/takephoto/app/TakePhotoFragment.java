/*
 * Fragment that hosts a TakePhoto instance for its screen, acting both as its result listener for
 * success, failure and cancel and as the InvokeListener that answers permission checks with a
 * PermissionManager.TPermissionType. The Android lifecycle and result hooks are overridden, so
 * creation, state saving, activity results and permission replies pass through this fragment;
 * their bodies are native and registered by the static block.
 */
package com.ixlefen.allavo.ui.takephoto.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixlefen.allavo.ui.takephoto.model.InvokeParam;
import com.ixlefen.allavo.ui.takephoto.model.TResult;
import com.ixlefen.allavo.ui.takephoto.permission.InvokeListener;
import com.ixlefen.allavo.ui.takephoto.permission.PermissionManager;

import shellsuperv.vmppro;

public class TakePhotoFragment extends Fragment implements TakePhoto.TakeResultListener, InvokeListener {
    /**
     * Static final without an initializer, so it is set exactly once in the static block, to the
     * fully qualified class name, after the registration calls.
     */
    private static final String TAG;
    private InvokeParam invokeParam;
    private TakePhoto takePhoto;

    // Registers the protected native method bodies.
    static {
        vmppro.init(444);
        vmppro.init(443);
        vmppro.init(442);
        vmppro.init(441);
        vmppro.init(440);
        vmppro.init(439);
        vmppro.init(438);
        vmppro.init(437);
        vmppro.init(436);
        TAG = TakePhotoFragment.class.getName();
    }


    public native TakePhoto getTakePhoto();


    @Override
    public native void onCreate(@Nullable Bundle savedInstanceState);


    @Override
    public native void onSaveInstanceState(@NonNull Bundle outState);


    @Override
    public native void onActivityResult(int requestCode, int resultCode, Intent data);


    @Override
    public native void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults);


    @Override
    public native void takeSuccess(TResult result);


    @Override
    public native void takeFail(TResult result, String msg);

    @Override
    public native void takeCancel();


    @Override
    public native PermissionManager.TPermissionType invoke(InvokeParam invokeParam);

}
