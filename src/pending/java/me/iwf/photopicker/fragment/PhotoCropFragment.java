/*
 * Shows one selected photo either in a gesture-driven crop view or in a zoomable preview, then
 * reports the outcome to the hosting activity as an activity result and finishes it. The NEEDCROP
 * argument set by newInstance picks the mode. onCreate resolves the input content Uri and the
 * output path, and onCreateView inflates the layout and calls setupViews, which wires the buttons
 * and runs either the crop or the preview setup. In crop mode the confirm button writes the
 * cropped bitmap as a JPEG and returns its absolute path under OUTPUT_PATH; in preview mode it
 * returns the SELECTED string unchanged. Failures return result code 96 with the Throwable as an
 * extra.
 */
package me.iwf.photopicker.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.k.h;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.kevin.crop.view.GestureCropImageView;
import com.kevin.crop.view.OverlayView;
import com.kevin.crop.view.TransformImageView;
import com.kevin.crop.view.UCropView;

import common.image.io.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.iwf.photopicker.AnimRes;
import me.iwf.photopicker.IdRes;
import me.iwf.photopicker.LayoutRes2;
import me.iwf.photopicker.utils.StorageUtils;

public class PhotoCropFragment extends Fragment {
    SubsamplingScaleImageView previewView;
    UCropView cropView;
    GestureCropImageView cropImageView;
    OverlayView overlayView;
    Uri photoUri;
    Context context;
    private String outputPath;

    /**
     * Listener given to the crop image view in setupViews. One override fades the crop view in and
     * makes it visible when the animation starts. The exception override reports the error and
     * closes the activity. The two float overrides ignore their values.
     */
    private TransformImageView.TransformImageListener transformListener = new TransformImageView.TransformImageListener() {
        @Override
        public void b() {
            Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), AnimRes.crop_fade_in);
            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    cropView.setVisibility(View.VISIBLE);
                    cropImageView.s();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            cropView.startAnimation(fadeIn);
        }

        @Override
        public void a(float currentScale) {
        }

        @Override
        public void c(@NonNull Exception e1) {
            // The result must be set before finish(), because the activity hands its result back
            // when it finishes.
            setErrorResult(e1);
            getActivity().finish();
        }

        @Override
        public void d(float currentAngle) {
        }
    };

    /**
     * Assigns the view fields before setupCropMode or setupPreviewMode reads them. It relies on
     * onCreate having already set photoUri and outputPath, which applyCropOptions checks.
     */
    private void setupViews(View root) {
        TextView confirmView = (TextView) root.findViewById(IdRes.tv_crop_sure);

        // The key must match the one newInstance writes, or the button text is null.
        String string = getArguments().getString("com.kevin.cropCONFIRM_TEXT");
        confirmView.setText(string);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NEEDCROP defaults to true when absent, the same default used in setupViews and
                // onCreate, so all three agree on the mode.
                boolean needCrop = getArguments().getBoolean("NEEDCROP", true);
                if (needCrop) {
                    cropAndSave();
                } else {
                    Intent cropIntent = new Intent();
                    // Returns the original SELECTED string, which in preview mode may be an http
                    // URL rather than a file path.
                    cropIntent.putExtra("OUTPUT_PATH", getArguments().getString("SELECTED"));
                    getActivity().setResult(Activity.RESULT_OK, cropIntent);
                    getActivity().finish();
                }
            }
        });
        root.findViewById(IdRes.tv_crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only delegates to the activity's back handling and sets no result here.
                getActivity().onBackPressed();
            }
        });

        cropView = (UCropView) root.findViewById(IdRes.uv_img);
        previewView = (SubsamplingScaleImageView) root.findViewById(IdRes.iv_preview);
        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();
        boolean needCrop = getArguments().getBoolean("NEEDCROP", true);
        if (needCrop) {
            setupCropMode();
        } else {
            setupPreviewMode();
        }
        // The listener is attached in both modes, even when the crop view is hidden for preview.
        cropImageView.setTransformImageListener(transformListener);
    }



    /**
     * Packs every setting into the arguments Bundle so it survives fragment recreation. Aspect
     * ratio and max size are always flagged as set, so applyCropOptions always validates them.
     * outputUri is a bare file name; onCreate and cropAndSave join it to getOutputDirectory. For
     * example, the picker passes 512, 512, 1.0, 1.0, giving a 1:1 target capped at 512 by 512.
     */
    public static PhotoCropFragment newInstance(String photoUri, String outputUri, int maxSizeX, int maxSizeY, float aspectRatioX, float aspectRatioY, boolean needCrop, String confirmText) {

        Bundle arguments = new Bundle();
        arguments.putString("SELECTED", photoUri);
        arguments.putString("OUTPUT", outputUri);
        arguments.putBoolean("com.kevin.crop.AspectRatioSet", true);
        arguments.putFloat("com.kevin.crop.AspectRatioX", aspectRatioX);
        arguments.putFloat("com.kevin.crop.AspectRatioY", aspectRatioY);
        arguments.putBoolean("com.kevin.crop.MaxSizeSet", true);
        arguments.putInt("com.kevin.crop.MaxSizeX", maxSizeX);
        arguments.putInt("com.kevin.crop.MaxSizeY", maxSizeY);
        arguments.putBoolean("NEEDCROP", needCrop);
        arguments.putString("com.kevin.cropCONFIRM_TEXT", confirmText);
        PhotoCropFragment instance = new PhotoCropFragment();
        instance.setArguments(arguments);
        return instance;
    }

    /**
     * Loads the input image into the crop view, then applies the aspect ratio and the result size
     * limits from the arguments. A missing Uri or path, or an exception while loading, sets the
     * error result and finishes the activity.
     */
    private void applyCropOptions() {

        if (photoUri != null && outputPath != null) {
            try {
                cropImageView.setImageUri(photoUri);
            } catch (Exception e) {
                setErrorResult(e);
                getActivity().finish();
            }
        } else {
            setErrorResult(new NullPointerException("Both input and output Uri must be specified"));
            getActivity().finish();
        }

        if (getArguments().getBoolean("com.kevin.crop.AspectRatioSet", false)) {
            float axisX = getArguments().getFloat("com.kevin.crop.AspectRatioX", 0);
            float axisY = getArguments().getFloat("com.kevin.crop.AspectRatioY", 0);

            // Worked example: X=1.0 and Y=1.0 give a target of 1.0. A zero or negative value on
            // either axis passes 0 instead.
            if (axisX > 0 && axisY > 0) {
                cropImageView.setTargetAspectRatio(axisX / axisY);
            } else {
                cropImageView.setTargetAspectRatio(0F);
            }
        }

        if (getArguments().getBoolean("com.kevin.crop.MaxSizeSet", false)) {
            int maxSizeX = getArguments().getInt("com.kevin.crop.MaxSizeX", 0);
            int maxSizeY = getArguments().getInt("com.kevin.crop.MaxSizeY", 0);

            // Both limits must be positive. Otherwise neither is applied and only a warning is
            // logged.
            if (maxSizeX > 0 && maxSizeY > 0) {
                cropImageView.setMaxResultImageSizeX(maxSizeX);
                cropImageView.setMaxResultImageSizeY(maxSizeY);
            } else {
                Log.w("PhotoCropFragment", "EXTRA_MAX_SIZE_X and EXTRA_MAX_SIZE_Y must be greater than 0");
            }
        }
    }

    /**
     * Callers detect failure by result code 96. The Throwable travels through the Serializable
     * overload of putExtra.
     */
    private void setErrorResult(Throwable throwable) {
        getActivity().setResult(96, new Intent().putExtra("com.kevin.crop.Error", throwable));
    }

    /**
     * Creates the output directory if needed, replaces any existing file of the same name, and
     * compresses the cropped bitmap into it at JPEG quality 85. The finally block always closes
     * the stream and finishes the activity, so whichever result was set last is the one delivered.
     */
    private void cropAndSave() {
        File dir = new File(getOutputDirectory());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir.getAbsolutePath(), getArguments().getString("OUTPUT"));
        if (file.exists()) {
            file.delete();
        }
        try {
            // A failure here is only printed. Opening the FileOutputStream below either creates
            // the file itself or throws into the catch, which sets the error result.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream outputStream = null;
        try {
            Bitmap bitmap = cropImageView.o();
            Log.d("PhotoCropFragment", "bitmap height=" + bitmap.getHeight());
            Log.d("PhotoCropFragment", "bitmap width=" + bitmap.getWidth());
            if (bitmap != null) {
                outputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                outputStream.flush();
                Intent cropIntent = new Intent();
                // The caller receives the absolute path of the written file, not a content Uri.
                cropIntent.putExtra("OUTPUT_PATH", file.getAbsolutePath());
                getActivity().setResult(Activity.RESULT_OK, cropIntent);
            } else {
                setErrorResult(new NullPointerException("CropImageView.cropImage() returned null."));
            }
        } catch (Exception e) {
            setErrorResult(e);
        } finally {
            IoUtils.closeQuietly(outputStream);
            getActivity().finish();
        }
    }


    /**
     * Asks whether the calling process or this app holds the external write permission.
     */
    private boolean hasStoragePermission() {
        return (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Builds <external storage>/Android/data/<package name>/cache, creating it when absent.
     * Returns null only if mkdirs fails.
     */
    private File getAppCacheDir() {
        File externalStorageDir = Environment.getExternalStorageDirectory();
        File dataDir = new File(new File(externalStorageDir, "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                return null;
            }
        }
        return appCacheDir;
    }

    public static Uri getImageUriFromPath(Context context, String imagePath) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{imagePath}, null);

        // The cursor is closed on both branches before returning.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            cursor.close();
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // Not yet in the media store: register the file so it gets a content Uri
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, imagePath);
            // Inserting a row with DATA set to the path returns the content Uri of the new row.
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * Crop mode hides the preview. It allows pinch scaling but not rotation, dims the area outside
     * an oval with semi-transparent black (alpha AA), and shows the crop frame without a grid,
     * then loads the image.
     */
    private void setupCropMode() {
        previewView.setVisibility(View.GONE);
        cropImageView.setScaleEnabled(true);
        cropImageView.setRotateEnabled(false);
        int overlayColor = Color.parseColor("#AA000000");
        overlayView.setDimmedColor(overlayColor);
        overlayView.setOvalDimmedLayer(true);
        overlayView.setShowCropFrame(true);
        overlayView.setShowCropGrid(false);
        applyCropOptions();
    }

    private void setupPreviewMode() {
        cropView.setVisibility(View.GONE);
        String selectedPicPath = getArguments().getString("SELECTED");
        // A prefix test, so both http and https URLs take the download branch.
        if (selectedPicPath.startsWith("http")) {
            Uri downLoadUriPath = Uri.parse(selectedPicPath);
            // Glide fetches the remote image into a local file first, because the preview view is
            // given a file path here.
            Glide.with(context).download(downLoadUriPath).into(new h<File>() {

                @Override
                public void b(@NonNull File file, @Nullable Transition<? super File> transition) {
                    previewView.setImage(ImageSource.uri(file.getAbsolutePath()));
                    // Lets the user zoom up to ten times the base scale.
                    previewView.setMaxScale(10);
                }

                @Override
                public void e(@Nullable Drawable placeholder) {
                    super.e(placeholder);
                    Log.d("load failed", "nothing");
                }
            });
        } else {
            // A local path is shown only when StorageUtils.canLoadImage allows it; otherwise the
            // preview stays empty.
            boolean photoExist = StorageUtils.canLoadImage(context);
            if (photoExist) {
                previewView.setImage(ImageSource.uri(selectedPicPath));
                previewView.setMaxScale(10);
            }
        }
    }

    /**
     * Uses <app external cache>/character when external storage is mounted, write permission is
     * held and the cache directory exists or can be created. Otherwise it falls back to the
     * internal cache's character folder. The returned string always ends with a separator.
     */
    public String getOutputDirectory() {
        String fileDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasStoragePermission() && getAppCacheDir() != null) {
            fileDir = getAppCacheDir().getAbsolutePath() + "/character";
        }
        // Fall back to the internal cache when external storage can't be used
        if (fileDir == null) {
            fileDir = context.getCacheDir().getAbsolutePath() + "/character";
        }
        if (fileDir == null) {
            fileDir = context.getFilesDir().getParentFile().getPath() + context.getPackageName() + "/cache/character";
        }
        return (fileDir + File.separator);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps these fields across configuration changes instead of rebuilding them.
        setRetainInstance(true);
        // context is assigned here and again in onCreateView, so the view setup always uses the
        // current activity.
        context = getActivity();
        if (getArguments().getBoolean("NEEDCROP", true)) {
            // photoUri is resolved only in crop mode. In preview mode it stays null, and
            // applyCropOptions, the only place that checks it, is not reached.
            photoUri = getImageUriFromPath(getActivity(), getArguments().getString("SELECTED"));
        }
        // outputPath only feeds the null check in applyCropOptions. cropAndSave builds its own
        // File from the same directory and name.
        outputPath = getOutputDirectory() + "/" + getArguments().getString("OUTPUT");
        Log.d("PhotoCropFragment", "selected photo =" + photoUri);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        View rootView = inflater.inflate(LayoutRes2.__picker_fragment_photo_crop, container, false);
        // Goes fullscreen for cropping. The picker fragment clears this flag when its view is
        // created again.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setupViews(rootView);
        return rootView;
    }
}
