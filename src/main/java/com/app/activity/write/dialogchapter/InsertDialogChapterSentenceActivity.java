/*
 * Screen for inserting a text sentence next to an existing dialog sentence. The length limits come
 * from a stored JSON config, and the anchor sentence and role id come from the intent. A live
 * counter under the editor flags lengths out of range and tallies typed characters, leaving out
 * growth caused by a paste. The role list fills the new sentence's role fields. Saving checks the
 * length, then posts both sentences and the typed count over EventBus before closing.
 */
package com.app.activity.write.dialogchapter;

import io.reactivex.schedulers.Schedulers;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.activity.base.ActivityBase;
import com.app.beans.event.EventBusType;
import com.app.beans.write.DialogChapterSentenceBean;
import com.app.beans.write.DialogChapterSentenceResultBean;
import com.app.beans.write.DialogNovelConfig;
import com.app.beans.write.DialogNovelRole;
import com.app.commponent.PerManager;
import com.app.data.repository.DialogRoleRepository;
import com.app.data.source.DialogRoleSource;
import com.app.database.dao.ChapterRoleDao;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.GsonUtil;
import com.app.utils.SpUtils;
import com.app.utils.TextCounter;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.customview.view.ClipboardListenerEditText;
import com.app.view.dialogNovel.DialogNovelCharacterList;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class InsertDialogChapterSentenceActivity extends ActivityBase {
  @BindView(R.id.toolbar)
  CustomToolBar toolbar;
  @BindView(R.id.et_content)
  ClipboardListenerEditText etContent;
  @BindView(R.id.tv_count)
  TextView tvCount;
  @BindView(R.id.dialog_novel_role_list)
  DialogNovelCharacterList dialogNovelRoleList;
  DialogRoleRepository presenter;
  DialogChapterSentenceBean newSentence;
  DialogChapterSentenceBean sentence;

  /**
   * Defaults used when no stored config parses; otherwise both are replaced in onCreate.
   */
  int minLength = 1;
  int maxLength = 100;
  private String roleCrid;

  TextCounter charCounter;
  /**
   * Growth counted from the latest text emission; it is 0 for pastes and deletions.
   */
  private int insertedDelta;
  /**
   * Length at the previous emission, compared against each new one.
   */
  private int lastCount;
  /**
   * Running total of typed characters. Deletions never subtract from it, so typing 3 and deleting
   * 3 leaves 3.
   */
  private int realInsertCount;
  /**
   * Set by onPaste and cleared by the next text emission.
   */
  private boolean clipboardPasted;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_insert_dialog_chapter_sentence);
    ButterKnife.bind(this);
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    String configData = (String) SpUtils.get(this, PerManager.Key.DIALOG_NOVEL_CONFIG.toString(), "");
    DialogNovelConfig config = GsonUtil.getGson().fromJson(configData, DialogNovelConfig.class);
    if (config != null) {
      // The config list must hold the minimum at index 0 and the maximum at index 1.
      minLength = config.getSentenceLengthLimit().get(0);
      maxLength = config.getSentenceLengthLimit().get(1);
    }
    roleCrid = getIntent().getStringExtra("RIGHT_ROLE_CRID");
    presenter = new DialogRoleRepository(new DialogRoleSource(), new ChapterRoleDao(roleCrid));
    newSentence = new DialogChapterSentenceBean();
    sentence = GsonUtil.getGson().fromJson(getIntent().getStringExtra("DIALOG_CHAPTER_SENTENCE"),
        DialogChapterSentenceBean.class);
    charCounter = new TextCounter();
    dialogNovelRoleList.setIds(sentence.getCBID(), sentence.getCCID());

    toolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
    toolbar.setBackButtonOnClickListener(this::onBackClick);
    toolbar.setTitle("插入对话");
    toolbar.setRightText1Title("保存");
    toolbar.setRightText1OnClickListener(this::onSaveClick);
    // Shows the anchor's nickname followed by "说：" until a role is selected, which replaces it.
    etContent.setHint(sentence.getNickname() + "说：");
    // textChanges emits the current text on subscribe, so the first emission sets lastCount to the
    // starting length.
    RxTextView.textChanges(etContent)
        .observeOn(AndroidSchedulers.mainThread())
        .map(new Function<CharSequence, Integer>() {
          @Override
          public Integer apply(CharSequence s) throws Exception {
            // Counts the editor's current text through TextCounter instead of using the emitted
            // CharSequence directly.
            charCounter.setText(etContent.getText().toString());
            return charCounter.getCharCount();
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Integer>() {
          @Override
          public void accept(Integer length) throws Exception {
            // The warning color shows whenever the count is outside the configured range. For
            // example, an empty editor with a minimum of 1 shows it.
            tvCount.setTextColor(Color.parseColor(length > maxLength | length < minLength ? "#E64565" : "#CED2D9"));
            tvCount.setText(length + " 字");

            // Count only typed characters; growth caused by a paste is not added.
            insertedDelta = 0;
            // Example: from 5, typing one character gives 6 and adds 1. After onPaste, a jump to
            // 16 adds 0 and clears the flag. This holds only if onPaste runs before the resulting
            // text emission.
            if (length > lastCount) {
              if (clipboardPasted) {
                clipboardPasted = false;
              } else {
                insertedDelta = length - lastCount;
              }
            } else {
              if (clipboardPasted) {
                clipboardPasted = false;
              }
            }
            realInsertCount += insertedDelta;
            lastCount = length;
          }
        });
    etContent.setClipboardListener(new ClipboardListenerEditText.ClipboardListener() {
      @Override
      public void onCut() {
      }

      @Override
      public void onPaste() {
        // Marks the next emission as a paste so its growth is not counted.
        clipboardPasted = true;
      }

      @Override
      public void onCopy() {
      }
    });

    // Runs after the views and watchers are set up, since initRoleList updates the role list and
    // the editor hint.
    loadRoles();
  }

  private void onBackClick(View view) {
    onBackPressed();
  }

  private void onSaveClick(View view) {
    // The length is recounted at save time rather than taken from the last emission.
    charCounter.setText(etContent.getText().toString());
    int length = charCounter.getCharCount();

    // Zero gets its own empty-content message before the range check. Anything else outside the
    // range, including values below the minimum, gets the limit message.
    if (length == 0) {
      ToastHelper.showToast("内容不能为空");
      return;
    } else if (length > maxLength || length < minLength) {
      ToastHelper.showToast("对话字数超出限制");
      return;
    }

    newSentence.setContent(etContent.getText().toString());

    // The receiver gets the new sentence at index 0, the anchor at index 1 and the typed-character
    // total, as JSON under event id 196615.
    DialogChapterSentenceResultBean result = new DialogChapterSentenceResultBean();
    List<DialogChapterSentenceBean> sentences = new ArrayList<>();
    sentences.add(newSentence);
    sentences.add(sentence);
    result.setList(sentences);
    result.setRealInsertCount(realInsertCount);
    EventBus.getDefault().post(new EventBusType<String>(196615, GsonUtil.getGson().toJson(result)));
    finish();
  }

  private void loadRoles() {
    // initRoleList runs on success and on both error kinds, so the role list gets its listener
    // whether or not the fetch succeeds.
    addDisposable(presenter.fetchRoles(sentence.getCBID())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<List<DialogNovelRole>>() {
          @Override
          public void accept(List<DialogNovelRole> roleBeans) throws Exception {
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

  protected void addDisposable(Disposable subscription) {
    if (compositeDisposable == null) {
      compositeDisposable = new CompositeDisposable();
    }
    compositeDisposable.add(subscription);
  }

  public void initRoleList() {
    dialogNovelRoleList.setOnSelectRoleListener(new DialogNovelCharacterList.OnSelectRoleListener() {
      @Override
      public void onSelect(DialogNovelRole roleBean) {
        // The hint follows the chosen role. The fields mirror the image screen except contentType,
        // which is 1 here.
        etContent.setHint(roleBean.getNickname() + "说：");
        newSentence.setCfmportrait(roleBean.getPortrait());
        newSentence.setCRID(roleBean.getCRID());
        newSentence.setNickname(roleBean.getNickname());
        newSentence.setRole(roleBean.getChapterRole(roleCrid));
        newSentence.setOpType("add");
        newSentence.setCCID(sentence.getCCID());
        newSentence.setContentType(1);
      }
    });

    // Applied with the current selection (none until onSelect runs) and mode 3, the same mode the
    // 262147 event applies.
    dialogNovelRoleList.applyRoleState(newSentence.getCRID(), roleCrid,
        sentence.getCBID(), 3);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only the avatar crop result is handled; other request codes and non-OK results are ignored.
    if (resultCode == RESULT_OK) {
      // 2333: cropped avatar
      switch (requestCode) {
        case 2333:
          String cutImagePath = data.getStringExtra("OUTPUT_PATH");
          dialogNovelRoleList.setAvatarPath(cutImagePath);
          break;
        default:
          break;
      }
    }
  }

  /**
   * For 262146, data adopts a new role id and applies mode 1, and no data applies mode 2. For
   * 262147, data replaces the role id when present, and mode 3 is always applied.
   */
  public void onEventMainThread(EventBusType<Object> event) {
    switch (event.getId()) {
      case 262146:
        if (event.getData() != null) {
          roleCrid = String.valueOf(event.getData());
          dialogNovelRoleList.applyRoleState(newSentence.getCRID(), roleCrid,
              sentence.getCBID(), 1);
        } else {
          dialogNovelRoleList.applyRoleState(newSentence.getCRID(), roleCrid,
              sentence.getCBID(), 2);
        }
        break;
      case 262147:
        if (event.getData() != null) {
          roleCrid = String.valueOf(event.getData());
        }
        dialogNovelRoleList.applyRoleState(newSentence.getCRID(), roleCrid,
            sentence.getCBID(), 3);
        break;
      default:
        break;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregistering and disposing stop events and the role fetch callbacks from reaching this
    // screen's views after destruction.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    dialogNovelRoleList.dispose();
    if (compositeDisposable != null) {
      compositeDisposable.dispose();
    }
  }

}
