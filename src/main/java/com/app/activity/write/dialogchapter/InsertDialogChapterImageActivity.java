/*
 * Screen for inserting an image sentence next to an existing dialog sentence, which arrives as
 * JSON in the intent. The user picks a role from the role list and an image from the photo picker.
 * The image is compressed, then checked for pixel size, aspect ratio and file weight before it is
 * shown and stored on the new sentence. Saving posts the new and anchor sentences as a JSON list
 * over EventBus and closes the screen. Role-list refresh events arrive through onEventMainThread,
 * and the fetch subscription and list are disposed in onDestroy.
 */
package com.app.activity.write.dialogchapter;

import io.reactivex.schedulers.Schedulers;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.activity.base.ActivityBase;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.write.DialogChapterSentenceBean;
import com.app.beans.write.DialogNovelRole;
import com.app.data.repository.DialogRoleRepository;
import com.app.data.source.DialogRoleSource;
import com.app.database.dao.ChapterRoleDao;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.GsonUtil;
import com.app.utils.ImageLoader;
import com.app.utils.StringUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.dialogNovel.DialogNovelCharacterList;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class InsertDialogChapterImageActivity extends ActivityBase {
  @BindView(R.id.toolbar)
  CustomToolBar mToolbar;
  @BindView(R.id.iv_dash_rectangle)
  ImageView mIvDshRectangle;
  @BindView(R.id.iv_result)
  ImageView mIvResult;
  @BindView(R.id.rl_add_image)
  RelativeLayout mAddImage;
  @BindView(R.id.dialog_novel_role_list)
  DialogNovelCharacterList mDialogNovelRoleList;

  DialogRoleRepository presenter;
  /**
   * Anchor sentence decoded from the intent; it supplies the book and chapter ids and is posted
   * back after the new one.
   */
  DialogChapterSentenceBean sentence;
  /**
   * Sentence under construction: role fields come from the role list's onSelect, and the picture
   * path comes from handleImageFile. Saving needs both.
   */
  DialogChapterSentenceBean newSentence;
  /**
   * Role id from the intent. Its initial value goes to the DAO, and it is replaced when a role
   * event carries data.
   */
  private String roleCrid;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_insert_image_dialog_sentence);
    ButterKnife.bind(this);
    // The guard avoids registering the same subscriber twice, which EventBus rejects.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    mToolbar.setTitle(R.string.insert_image);
    mToolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
    mToolbar.setBackButtonOnClickListener(this::onBackClick);
    mToolbar.setRightText1Title("保存");
    mToolbar.setRightText1OnClickListener(this::onSaveClick);

    // Runs after ButterKnife.bind because it touches the bound role list.
    loadRoles();
  }


  private void onBackClick(View view) {
    onBackPressed();
  }

  private void onSaveClick(View view) {
    // CRID is set only in the role list's onSelect, so saving stays blocked until a role is
    // chosen.
    if (StringUtils.isEmpty(newSentence.getCRID())) {
      ToastHelper.showToast("请先选择角色");
      return;
    }
    // contentPic is empty until an image passes handleImageFile, and resetImage empties it again,
    // so a rejected image also blocks saving.
    if (StringUtils.isEmpty(newSentence.getContentPic())) {
      ToastHelper.showToast("请先选择图片");
      return;
    }
    // The receiver gets the new sentence at index 0 and the anchor at index 1, serialized as one
    // JSON string under event id 196649.
    List<DialogChapterSentenceBean> results = new ArrayList<>();
    results.add(newSentence);
    results.add(sentence);
    EventBus.getDefault().post(new EventBusType<String>(196649, GsonUtil.getGson().toJson(results)));
    finish();
  }

  @OnClick(R.id.rl_add_image)
  void addImage() {
    // Up to four photos may be picked, but onActivityResult compresses only the first path.
    me.iwf.photopicker.PhotoPicker.builder()
        .setPhotoCount(4)
        .setShowCamera(true)
        .setPreviewEnabled(false)
        .start(InsertDialogChapterImageActivity.this);
  }

  @OnClick(R.id.iv_result)
  void replaceImage() {
    // Uses the same picker and result path as addImage, so tapping the shown image replaces it.
    me.iwf.photopicker.PhotoPicker.builder()
        .setPhotoCount(4)
        .setShowCamera(true)
        .setPreviewEnabled(false)
        .start(InsertDialogChapterImageActivity.this);
  }

  private void loadRoles() {
    roleCrid = getIntent().getStringExtra("RIGHT_ROLE_CRID");
    // The DAO keeps the role id read here; later updates to roleCrid from events do not reach it.
    presenter = new DialogRoleRepository(new DialogRoleSource(), new ChapterRoleDao(roleCrid));

    newSentence = new DialogChapterSentenceBean();
    // The intent must carry DIALOG_CHAPTER_SENTENCE, since the book and chapter ids below are read
    // from the decoded sentence.
    sentence = GsonUtil.getGson().fromJson(getIntent().getStringExtra("DIALOG_CHAPTER_SENTENCE"), DialogChapterSentenceBean.class);
    mDialogNovelRoleList.setIds(sentence.getCBID(), sentence.getCCID());

    // initRoleList runs on success and on both server and network errors, so the role list gets
    // its listener and state whether or not the fetch succeeds.
    addDisposable(
        presenter.fetchRoles(sentence.getCBID())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<List<DialogNovelRole>>() {
              @Override
              public void accept(List<DialogNovelRole> roles) throws Exception {
                initRoleList();
              }
            }, new ErrorCallback() {
              @Override
              public void onServerError(ServerException e) {
                ToastHelper.showToast(e.getMessage());
                initRoleList();
              }

              @Override
              public void onNetError(ExceptionHandler.NetException e) {
                super.onNetError(e);
                initRoleList();
              }
            })
    );
  }

  protected CompositeDisposable compositeDisposable;

  /**
   * The container is created on first use, which is why onDestroy checks it for null.
   */
  protected void addDisposable(Disposable subscription) {
    if (compositeDisposable == null) {
      compositeDisposable = new CompositeDisposable();
    }
    compositeDisposable.add(subscription);
  }

  public void initRoleList() {
    mDialogNovelRoleList.setOnSelectRoleListener(new DialogNovelCharacterList.OnSelectRoleListener() {
      @Override
      public void onSelect(DialogNovelRole roleBean) {
        // Each selection overwrites all role fields. The chapter id is copied from the anchor so
        // the new sentence targets the same chapter, and contentType is 2 here where the
        // text-insert screen sets 1.
        newSentence.setCfmportrait(roleBean.getPortrait());
        newSentence.setCRID(roleBean.getCRID());
        newSentence.setNickname(roleBean.getNickname());
        newSentence.setRole(roleBean.getChapterRole(roleCrid));
        newSentence.setOpType("add");
        newSentence.setCCID(sentence.getCCID());
        newSentence.setContentType(2);
      }
    });

    // Applied with the current selection (none until onSelect runs) and mode 3, the same mode the
    // 262147 event applies.
    mDialogNovelRoleList.applyRoleState(newSentence.getCRID(), roleCrid,
        sentence.getCBID(), 3);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled or failed results are ignored, so the current image and role stay as they are.
    if (resultCode == RESULT_OK) {
      // 2333: cropped avatar, 3444: picked image to insert
      switch (requestCode) {
        case 2333:
          String cutImagePath = data.getStringExtra("OUTPUT_PATH");
          mDialogNovelRoleList.setAvatarPath(cutImagePath);
          break;
        case 3444:
          String path = data.getStringExtra("OUTPUT_PATH");
          compressImage(path);
          break;
        case me.iwf.photopicker.PhotoPicker.REQUEST_CODE:
          ArrayList<String> photos =
              data.getStringArrayListExtra(me.iwf.photopicker.PhotoPicker.KEY_SELECTED_PHOTOS);
          // A successful picker result is expected to carry at least one path; only index 0 is
          // used.
          compressImage(photos.get(0));
          break;
        default:
          break;
      }
    }
  }


  private String getImageDir() {
    String storageRoot = Environment.getExternalStorageDirectory() + "/AuthorApp/image/";
    File desDir = new File(storageRoot);
    // mkdirs returns false when the directory already exists, so both branches return the same
    // path.
    if (desDir.mkdirs()) {
      return storageRoot;
    } else {
      return storageRoot;
    }
  }

  public void compressImage(String path) {
    // ignoreBy(600) lets Luban skip compressing files below 600 KB, the same limit handleImageFile
    // enforces. The filter keeps empty paths and GIF files out of compression.
    Luban.with(App.getAppContext())
        .load(path)
        .ignoreBy(600)
        .setTargetDir(getImageDir())
        .filter(new CompressionPredicate() {
          @Override
          public boolean apply(String path) {
            return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
          }
        })
        .setCompressListener(new OnCompressListener() {
          @Override
          public void onSuccess(File file) {
            // The compressed copy in the image directory is what gets validated and stored.
            handleImageFile(file.getAbsolutePath());
          }

          @Override
          public void onError(Throwable e) {
            // On failure the original file is validated instead, so an oversized original is then
            // rejected by the size rule. The error is also sent to CrashReport.
            handleImageFile(path);
            e.printStackTrace();
            CrashReport.postCatchedException(e);
          }

          @Override
          public void onStart() {
          }
        }).launch();
  }

  // Accepts images of 50-2960 x 50-1440 px, aspect ratio within 1:4..4:1 and at most 600 KB.
  private void handleImageFile(String path) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Only the bounds are decoded, so no pixel memory is allocated. An undecodable file leaves the
    // sizes below 50, and the first check rejects it.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    int imageHeight = options.outHeight;
    int imageWidth = options.outWidth;

    // The width and height limits differ. For example, 1500x1000 passes, while 1000x1500 fails
    // because its height is over 1440.
    if (imageHeight < 50 || imageWidth < 50 || imageHeight > 1440 || imageWidth > 2960) {
      resetImage();
      ToastHelper.showToast("图片尺寸仅支持50*50-2960*1440px");
      return;
    }
    // Float division keeps fractions. For example, 2960x700 gives about 4.23 and is rejected,
    // while 2000x500 gives exactly 4.0 and passes.
    float widthRatio = (float) imageWidth / imageHeight;
    if (widthRatio < 0.25 || widthRatio > 4) {
      ToastHelper.showToast("图片宽高比必须在1:4-4:1之间");
      resetImage();
      return;
    }

    try (FileInputStream fis = new FileInputStream(new File(path))) {
      FileChannel fc = fis.getChannel();
      // Integer division truncates. For example, 615000 bytes gives 600 and passes, while 615424
      // bytes gives 601 and is rejected.
      if (fc.size() / 1024 > 600) {
        resetImage();
        ToastHelper.showToast("图片大小不能超过600k");
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    File file = new File(path);
    mIvDshRectangle.setVisibility(View.GONE);
    mAddImage.setVisibility(View.GONE);
    mIvResult.setVisibility(View.VISIBLE);
    ImageLoader.load(this, file.getAbsolutePath(), mIvResult);
    // Storing the absolute path is what lets onSaveClick pass its image check.
    newSentence.setContentPic(file.getAbsolutePath());
  }

  /**
   * Restores the placeholder and clears the stored path, so saving again requires a valid image.
   */
  private void resetImage() {
    mAddImage.setVisibility(View.VISIBLE);
    mIvDshRectangle.setVisibility(View.VISIBLE);
    mIvResult.setVisibility(View.GONE);
    newSentence.setContentPic("");
  }

  /**
   * EventBus calls this on the main thread by its method name. For 262146, data adopts a new role
   * id and applies mode 1, and no data applies mode 2. For 262147, data replaces the role id when
   * present, and mode 3 is always applied.
   */
  public void onEventMainThread(EventBusType<Object> event) {
    switch (event.getId()) {
      case 262146:
        if (event.getData() != null) {
          roleCrid = String.valueOf(event.getData());
          mDialogNovelRoleList.applyRoleState(newSentence.getCRID(), roleCrid,
              sentence.getCBID(), 1);
        } else {
          mDialogNovelRoleList.applyRoleState(newSentence.getCRID(), roleCrid,
              sentence.getCBID(), 2);
        }
        break;
      case 262147:
        if (event.getData() != null) {
          roleCrid = String.valueOf(event.getData());
        }
        mDialogNovelRoleList.applyRoleState(newSentence.getCRID(), roleCrid,
            sentence.getCBID(), 3);
        break;
      default:
        break;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregistering stops role events from reaching views after destruction. Disposing the fetch
    // stops initRoleList from running on a destroyed screen.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    mDialogNovelRoleList.dispose();
    if (compositeDisposable != null) {
      compositeDisposable.dispose();
    }
  }

}
