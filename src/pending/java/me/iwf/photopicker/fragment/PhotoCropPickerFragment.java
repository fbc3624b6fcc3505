/*
 * Shows the device's photos in a staggered grid grouped by folder, with an optional camera tile. A
 * tapped or captured photo is handed to a new PhotoCropFragment through
 * PhotoCropPickerActivity.addCropFragment. onCreate builds both adapters around one shared
 * imageList and starts an asynchronous folder load whose callback refills that list and refreshes
 * both adapters. onCreateView binds the grid, the toolbar and a folder popup anchored to a button.
 * When cropping is off, a captured photo is returned straight to the caller under OUTPUT_PATH.
 */
package me.iwf.photopicker.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.DimenRes;
import me.iwf.photopicker.DrawableRes2;
import me.iwf.photopicker.IdRes;
import me.iwf.photopicker.LayoutRes2;
import me.iwf.photopicker.PhotoCropPickerActivity;
import me.iwf.photopicker.StringRes2;
import me.iwf.photopicker.adapter.PhotoCropGridAdapter;
import me.iwf.photopicker.adapter.FolderAdapter;
import me.iwf.photopicker.entity.ImageFolder;
import me.iwf.photopicker.listener.PhotoSelectListener;
import me.iwf.photopicker.utils.CameraHelper;
import me.iwf.photopicker.utils.ImageLoader;
import me.iwf.photopicker.utils.PermissionUtils;
import me.iwf.photopicker.utils.StorageUtils;
import me.iwf.photopicker.widget.Toolbar;

public class PhotoCropPickerFragment extends Fragment {
    /**
     * Maximum number of rows the folder popup grows to before its height stops increasing.
     */
    public static int maxFolderPopupItems = 4;
    private RequestManager requestManager;

    private List<ImageFolder> imageList;

    private PhotoCropGridAdapter gridAdapter;
    private FolderAdapter folderAdapter;
    private ListPopupWindow folderPopup;

    private Toolbar toolbar;
    private TextView completeText;
    private TextView previewText;

    private ArrayList<String> originPaths;
    private CameraHelper cameraHelper;
    /**
     * Vertical scroll distance, in pixels per scroll event, that separates the two
     * request-handling branches in onScrolled.
     */
    private int scrollThreshold = 30;

    /**
     * Read from the column argument with a default of 3. Used for both the grid spans and the
     * adapter.
     */
    int columnCount;

    /**
     * The crop and confirmText arguments are not used for the grid itself; they are forwarded to
     * every PhotoCropFragment this picker creates.
     */
    public static PhotoCropPickerFragment newInstance(
            boolean showCamera, boolean showGif, boolean previewEnable,
            int columnNumber, int maxCount, ArrayList<String> origin, boolean needCrop, String confirmText) {
        Bundle args = new Bundle();
        args.putBoolean("camera", showCamera);
        args.putBoolean("gif", showGif);
        args.putBoolean("PREVIEW_ENABLED", previewEnable);
        args.putInt("column", columnNumber);
        args.putInt("count", maxCount);
        args.putStringArrayList("origin", origin);
        args.putBoolean("crop", needCrop);
        args.putString("confirmText", confirmText);
        PhotoCropPickerFragment fragment = new PhotoCropPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Request code 1 is the one onActivityResult matches. If the capture intent fails to build, or
     * no camera app exists, the exception is swallowed and nothing happens.
     */
    private void openCamera() {
        try {
            startActivityForResult(cameraHelper.createCaptureIntent(), 1);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Skips the call whenever StorageUtils.canResumeLoading says the fragment is not in a state to
     * continue.
     */
    private void resumeLoading() {
        if (!StorageUtils.canResumeLoading(this)) {
            return;
        }
        requestManager.y();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // cameraHelper can be null after recreation, so a fresh one is built before the
                // capture is recorded.
                if (cameraHelper == null) {
                    FragmentActivity activity = getActivity();
                    cameraHelper = new CameraHelper(activity);
                }
                cameraHelper.onPhotoCaptured();
                boolean needCrop = getArguments().getBoolean("crop", true);
                if (needCrop) {
                    // The output name is the current time in milliseconds plus _crop.jpg, so each
                    // crop gets a new file. The crop is fixed at 1:1 and 512 by 512.
                    PhotoCropFragment photoCropFragment = PhotoCropFragment.newInstance(cameraHelper.getCurrentPhotoPath(), System.currentTimeMillis() + "_crop.jpg",
                            512, 512, 1.0F,
                            1.0F, getArguments().getBoolean("crop", true),  getArguments().getString("confirmText", " 选择"));
                    ((PhotoCropPickerActivity) getActivity()).addCropFragment(photoCropFragment);
                } else {
                    Intent cropIntent = new Intent();
                    // Without cropping, the raw capture path goes back to the caller and the
                    // picker closes.
                    cropIntent.putExtra("OUTPUT_PATH", cameraHelper.getCurrentPhotoPath());
                    getActivity().setResult(Activity.RESULT_OK, cropIntent);
                    getActivity().finish();
                }

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        requestManager = Glide.with(this);
        // The same list instance is passed to both adapters, so clearing and refilling it in the
        // load callback is seen by both without re-creating them.
        imageList = new ArrayList<>();

        originPaths = getArguments().getStringArrayList("origin");
        columnCount = getArguments().getInt("column", 3);
        boolean showCamera = getArguments().getBoolean("camera", true);
        getArguments().getBoolean("PREVIEW_ENABLED", true);

        gridAdapter = new PhotoCropGridAdapter(getActivity(), requestManager, imageList, originPaths, columnCount);
        gridAdapter.setShowCamera(showCamera);

        folderAdapter = new FolderAdapter(requestManager, imageList);

        Bundle mediaLoadArgs = new Bundle();
        // The gif argument defaults to false when absent.
        mediaLoadArgs.putBoolean("SHOW_GIF", getArguments().getBoolean("gif"));
        ImageLoader.loadImageFolders(getActivity(), mediaLoadArgs, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onResult(List<ImageFolder> folder) {
                imageList.clear();
                imageList.addAll(folder);
                gridAdapter.notifyDataSetChanged();
                folderAdapter.notifyDataSetChanged();
                // Resizes the popup to the new folder count. This is a no-op if the popup has not
                // been created yet.
                updateFolderPopupHeight();
            }
        });
        cameraHelper = new CameraHelper(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes2.__picker_fragment_photo_picker, container, false);
        // Undoes the fullscreen flag that PhotoCropFragment sets when it shows.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(IdRes.rv_photos);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(gridAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        final Button button = (Button) rootView.findViewById(IdRes.button);
        toolbar = (Toolbar) rootView.findViewById(IdRes.toolbar);
        toolbar.setLeftImageAndTitle(DrawableRes2.toolbar_cancel, StringRes2.__picker_title);
        toolbar.setOnLeftImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        completeText = (TextView) rootView.findViewById(IdRes.tv_complete);
        // The complete and preview labels are hidden, and nothing in this fragment shows them
        // again.
        completeText.setVisibility(View.GONE);
        previewText = (TextView) rootView.findViewById(IdRes.tv_preview);
        previewText.setVisibility(View.GONE);

        folderPopup = new ListPopupWindow(getActivity());
        folderPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        folderPopup.setAnchorView(button);
        folderPopup.setAdapter(folderAdapter);
        folderPopup.setModal(true);
        folderPopup.setDropDownGravity(Gravity.BOTTOM);

        folderPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                folderPopup.dismiss();
                // Position i indexes imageList directly, because folderAdapter is built on the
                // same list.
                ImageFolder folder = imageList.get(i);

                button.setText(folder.getName());

                gridAdapter.setCurrentDirectoryIndex(i);
                gridAdapter.notifyDataSetChanged();
            }
        });

        gridAdapter.setOnPhotoClickListener(new PhotoSelectListener() {
            @Override
            public void onItemClick(View itemView, int position, boolean showCamera) {
                // The camera tile occupies the first position
                int index = showCamera ? position - 1 : position;
                // Example: with the camera tile shown, grid position 3 maps to photo index 2 of
                // the current folder.
                String selectedPath = gridAdapter.getCurrentPhotoPaths().get(index);
                PhotoCropFragment photoCropFragment = PhotoCropFragment.newInstance(selectedPath, System.currentTimeMillis() + "_crop.jpg",
                        512, 512, 1.0F,
                        1.0F, getArguments().getBoolean("crop", true),  getArguments().getString("confirmText", " 选择"));
                ((PhotoCropPickerActivity) getActivity()).addCropFragment(photoCropFragment);
            }
        });
        gridAdapter.setOnCameraClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each check returns false when the permission is missing.
                // onRequestPermissionsResult then opens the camera once both are granted.
                if (!PermissionUtils.checkCameraPermission(PhotoCropPickerFragment.this)) {
                    return;
                }
                if (!PermissionUtils.checkWriteStoragePermission(PhotoCropPickerFragment.this)) {
                    return;
                }

                openCamera();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (folderPopup.isShowing()) {
                    folderPopup.dismiss();
                } else {
                    // The popup is not shown while the activity is finishing.
                    if (getActivity().isFinishing()) {
                        return;
                    }
                    updateFolderPopupHeight();
                    folderPopup.show();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                // Once scrolling stops, loading is always resumed, whatever the last scroll speed
                // was.
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    resumeLoading();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Hold image requests back while scrolling fast
                if (Math.abs(dy) > scrollThreshold) {
                    requestManager.x();
                } else {
                    resumeLoading();
                }
            }
        });
        return rootView;
    }

    /**
     * Empties each folder's photo lists and cover before dropping the shared list. The null check
     * covers a destroy with no list.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imageList == null) {
            return;
        }
        for (ImageFolder f : imageList) {
            f.getPhotos().clear();
            f.getPhotoPaths().clear();
            f.setCoverPath(null);
        }
        imageList.clear();
        imageList = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked. A denial there shows the camera hint whatever
        // the request code was.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The camera opens only for request codes 1 or 3, and only once both camera and
            // storage permissions are held.
            if (requestCode == 1 || requestCode == 3) {
                if (PermissionUtils.checkCameraPermission(this) && PermissionUtils.checkWriteStoragePermission(this)) {
                    openCamera();
                }
            }
        } else {
            PermissionUtils.showPermissionHint(getContext(), "请前往设置打开相机权限，否则将无法使用拍照功能。");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof PhotoCropPickerActivity) {
            PhotoCropPickerActivity pickerActivity = (PhotoCropPickerActivity) getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the camera helper's state so onViewStateRestored can hand it back after
        // recreation.
        cameraHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        cameraHelper.onRestoreInstanceState(savedInstanceState);
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Height is min(count, maxFolderPopupItems) times one directory row height. For example, 6
     * folders give 4 rows, 2 folders give 2 rows, and 0 folders give a height of 0.
     */
    public void updateFolderPopupHeight() {
        if (folderAdapter == null) {
            return;
        }
        int count = folderAdapter.getCount();
        int height = count >= maxFolderPopupItems ? maxFolderPopupItems : count;
        if (folderPopup == null) {
            return;
        }
        folderPopup.setHeight(height * getResources().getDimensionPixelOffset(DimenRes.__picker_item_directory_height));
    }
}
