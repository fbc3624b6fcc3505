/*
 * FragmentActivity counterpart of TakePhotoFragment, with the same TakePhoto, result-listener and
 * InvokeListener roles but tied to the activity's own lifecycle, so onCreate, onSaveInstanceState
 * and onActivityResult override the protected activity hooks. Activity results and permission
 * replies arrive here directly, and each override's body is native, registered by the static
 * block.
 */
package com.ixlefen.allavo.ui.takephoto.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ixlefen.allavo.ui.takephoto.model.InvokeParam;
import com.ixlefen.allavo.ui.takephoto.model.TResult;
import com.ixlefen.allavo.ui.takephoto.permission.InvokeListener;
import com.ixlefen.allavo.ui.takephoto.permission.PermissionManager;

import shellsuperv.vmppro;

public class TakePhotoFragmentActivity extends FragmentActivity implements TakePhoto.TakeResultListener, InvokeListener {
    private static final String TAG;
    private InvokeParam invokeParam;
    private TakePhoto takePhoto;

    // Registers the protected native method bodies.
    static {
        vmppro.init(424);
        vmppro.init(423);
        vmppro.init(422);
        vmppro.init(421);
        vmppro.init(420);
        vmppro.init(419);
        vmppro.init(418);
        vmppro.init(417);
        vmppro.init(416);
        // TAG is assigned after the registration calls, so it is still null while they run; its
        // value is the fully qualified class name.
        TAG = TakePhotoFragmentActivity.class.getName();
    }

    public native TakePhoto getTakePhoto();


    @Override
    protected native void onCreate(@Nullable Bundle savedInstanceState);


    @Override
    protected native void onSaveInstanceState(@NonNull Bundle outState);



    @Override
    protected native void onActivityResult(int requestCode, int resultCode, Intent data);


    @Override
    public native void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults);


    @Override
    public native void takeSuccess(TResult result);


    @Override
    public native void takeFail(TResult result, String msg);


    @Override
    public native void takeCancel();


    /**
     * The invokeParam parameter shadows the field of the same name.
     */
    @Override
    public native PermissionManager.TPermissionType invoke(InvokeParam invokeParam);


}
