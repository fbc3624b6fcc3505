/*
 * Edits the text and speaking role of one dialog sentence, then hands the edited sentence back
 * over EventBus. Length limits come from the stored dialog novel config. The character count is
 * recomputed on every text change and coloured when out of range, and typed growth is summed into
 * totalDelta while pasted growth is skipped. The role list is set up after a role fetch succeeds
 * or fails, role picks write straight into sentence, and bus events 262146 and 262147 refresh the
 * list. Saving checks the length, marks an existing sentence for update, and posts the new
 * sentence, the original extra and totalDelta together.
 */
package com.app.activity.write.dialogchapter;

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
import com.app.beans.write.DialogNovelConfig;
import com.app.beans.write.DialogNovelRole;
import com.app.commponent.PerManager;
import com.app.database.dao.ChapterRoleDao;
import com.app.data.repository.DialogRoleRepository;
import com.app.data.source.DialogRoleSource;
import com.app.network.ServerException;
import com.app.network.exception.ExceptionHandler;
import com.app.network.exception.NetworkErrorCallback;
import com.app.utils.TextCounter;
import com.app.utils.GsonUtils;
import com.app.utils.SpUtils;
import com.app.utils.StringUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.customview.view.ClipboardListenerEditText;
import com.app.view.dialogNovel.DialogNovelCharacterList;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class EditDialogChapterSentenceActivity extends ActivityBase {
    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    @BindView(R.id.et_content)
    ClipboardListenerEditText etContent;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.dialog_novel_role_list)
    DialogNovelCharacterList dialogNovelRoleList;
    protected CompositeDisposable compositeDisposable;
    TextCounter counter;
    DialogRoleRepository dialogRoleRepository;
    DialogChapterSentenceBean sentence;
    /**
     * Parsed separately from the same extra, so its CRID keeps the role the sentence had on entry
     * even after role picks change sentence.
     */
    DialogChapterSentenceBean orignalSentence;
    /**
     * Defaults used when no config is stored; otherwise replaced by entries 0 and 1 of the
     * config's sentence length limit list.
     */
    int minLength = 1;
    int maxLength = 100;
    private String rightRoleCrid;
    /**
     * lastCount holds the previous emitted count; countDelta holds the typed growth of the latest
     * change only.
     */
    private int lastCount;
    private int countDelta;
    /**
     * True until the first count arrives, so the text placed by setText is not counted as typing.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_dialog_chapter_sentence);
        ButterKnife.bind(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        String configJson = (String) SpUtils.get(this, PerManager.Key.DIALOG_NOVEL_CONFIG.toString(), "");
        DialogNovelConfig config = GsonUtils.getGson().fromJson(configJson, DialogNovelConfig.class);
        // When the stored value yields no config, the default limits above stay.
        if (config != null) {
            minLength = config.getSentenceLengthLimit().get(0);
            maxLength = config.getSentenceLengthLimit().get(1);
        }
        rightRoleCrid = getIntent().getStringExtra("RIGHT_ROLE_CRID");
        // The repository gets a chapter role store keyed by the right-side role id from the
        // intent.
        dialogRoleRepository = new DialogRoleRepository(new DialogRoleSource(), new ChapterRoleDao(rightRoleCrid));
        String sentenceJson = getIntent().getStringExtra("DIALOG_CHAPTER_SENTENCE");
        sentence = GsonUtils.getGson().fromJson(sentenceJson, DialogChapterSentenceBean.class);
        orignalSentence = GsonUtils.getGson().fromJson(sentenceJson, DialogChapterSentenceBean.class);
        counter = new TextCounter();
        dialogNovelRoleList.setIds(sentence.getCBID(), sentence.getCCID());

        toolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
        toolbar.setTitle("编辑对话");
        toolbar.setBackButtonOnClickListener(this::onBackClicked);
        toolbar.setRightText1Title("保存");
        toolbar.setRightText1OnClickListener(this::onSaveClicked);
        etContent.setHint(sentence.getNickname() + "说：");
        etContent.setText(sentence.getContent());
        // Puts the cursor at the end of the existing text; the sentence content must be non-null
        // here.
        etContent.setSelection(sentence.getContent().length());
        // RxBinding's textChanges emits the current text as soon as it is subscribed, and
        // firstLoad swallows that emission.
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(etContent)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<CharSequence, Integer>() {

                    @Override
                    public Integer apply(CharSequence text) throws Exception {
                        // The count comes from the editor's current text through TextCounter, not
                        // from the emitted value.
                        counter.setText(etContent.getText().toString());
                        return counter.getCharCount();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer count) throws Exception {
                        // Red outside the inclusive range: with limits 1 and 100, counts 0 and 101
                        // turn red, while 1 and 100 stay grey.
                        tvCount.setTextColor(Color.parseColor((count > maxLength || count < minLength) ?
                                "#E64565" : "#CED2D9"));
                        tvCount.setText(count + " 字");

                        // Only typed growth is added to the total; pasted text is skipped
                        countDelta = 0;
                        // Example: a loaded text of 10 characters only sets lastCount to 10;
                        // typing 3 gives count 13 and countDelta 3; pasting 5 more gives 18 with
                        // delta 0 because the paste flag was set.
                        if (firstLoad) {
                            firstLoad = false;
                        } else {
                            if (count > lastCount) {
                                if (isFromClipboard) {
                                    isFromClipboard = false;
                                } else {
                                    countDelta = count - lastCount;
                                }
                            } else {
                                // A shrinking or unchanged count never adds to the total, but a
                                // pending paste flag is still cleared so it cannot suppress a
                                // later typed change.
                                if (isFromClipboard) {
                                    isFromClipboard = false;
                                }
                            }
                        }
                        // totalDelta only grows, since countDelta is never negative.
                        totalDelta += countDelta;
                        lastCount = count;
                    }
                });

        etContent.setClipboardListener(new ClipboardListenerEditText.ClipboardListener() {
            @Override
            public void onCut() {
            }

            @Override
            public void onPaste() {
                // The flag stays set until the next count emission reads and resets it.
                isFromClipboard = true;
            }

            @Override
            public void onCopy() {

            }
        });

        loadRoles();
    }

    /**
     * Running sum of typed growth, sent with the saved sentence.
     */
    private int totalDelta;
    private boolean isFromClipboard;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onSaveClicked(View view) {
        // The count is recomputed from the editor text rather than taken from lastCount.
        counter.setText(etContent.getText().toString());
        int length = counter.getCharCount();
        // Empty text gets its own message before the range check, though with the default minimum
        // of 1 it would fail that check too.
        if (length == 0) {
            ToastHelper.showToast("内容不能为空");
            return;
        }
        if (length > maxLength || length < minLength) {
            ToastHelper.showToast("对话字数超出限制");
            return;
        }

        // Example: a sentence with a CSTID whose role was changed becomes "update" even though the
        // role pick set "add"; without a CSTID it keeps "add" or whatever type it came in with.
        if (!sentence.getContent().equals(etContent.getText().toString()) || !sentence.getCRID().equals(orignalSentence.getCRID())) {
            if (!StringUtils.isEmpty(sentence.getCSTID())) {
                sentence.setOpType("update");
            }
        }

        sentence.setContent(etContent.getText().toString());
        // The list is built by position: 0 is the edited sentence JSON, 1 the unchanged incoming
        // JSON, 2 totalDelta as text.
        List<String> dataList = new ArrayList<>();
        dataList.add(GsonUtils.getGson().toJson(sentence));
        dataList.add(getIntent().getStringExtra("DIALOG_CHAPTER_SENTENCE"));
        dataList.add(String.valueOf(totalDelta));
        EventBus.getDefault().post(new EventBusType<>(196616, dataList));

        finish();
    }

    private void loadRoles() {
        // The fetched roles are not read here; success, a server error and a network error all
        // call initRoleList, so the list is set up in each case.
        addDisposable(dialogRoleRepository.fetchRoles(sentence.getCBID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DialogNovelRole>>() {
                    @Override
                    public void accept(List<DialogNovelRole> roles) throws Exception {
                        initRoleList();

                    }
                }, new NetworkErrorCallback() {
                    @Override
                    public void onServerError(com.app.network.ServerException exception) {
                        ToastHelper.showToast(exception.getMessage());
                        initRoleList();
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                        initRoleList();

                    }
                }));
    }

    /**
     * A role pick overwrites the sentence's portrait, role id, nickname and role, marks it "add"
     * with content type 1, and updates the hint; applyRoleState then runs with the sentence's
     * current role id and the right-side id.
     */
    public void initRoleList() {
        dialogNovelRoleList.setOnSelectRoleListener(new DialogNovelCharacterList.OnSelectRoleListener() {
            @Override
            public void onSelect(DialogNovelRole role) {
                etContent.setHint(role.getNickname() + "说：");
                sentence.setCfmportrait(role.getPortrait());
                sentence.setCRID(role.getCRID());
                sentence.setNickname(role.getNickname());
                sentence.setRole(role.getChapterRole(rightRoleCrid));
                sentence.setOpType("add");
                sentence.setCCID(sentence.getCCID());
                sentence.setContentType(1);
            }
        });
        dialogNovelRoleList.applyRoleState(sentence.getCRID(), rightRoleCrid, sentence.getCBID(), 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 2333 is used; its OUTPUT_PATH extra becomes the role
        // list's avatar path.
        if (resultCode == RESULT_OK && requestCode == 2333) {
            String path = data.getStringExtra("OUTPUT_PATH");
            dialogNovelRoleList.setAvatarPath(path);
        }
    }

    protected void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }


    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name;
     * registration happens in onCreate.
     */
    public void onEventMainThread(EventBusType<Object> event) {
        switch (event.getId()) {
            case 262146:
                // A 262146 event without data keeps the current right-side id and applies state 2;
                // with data it replaces the id and applies state 1.
                if (event.getData() == null) {
                    dialogNovelRoleList.applyRoleState(sentence.getCRID(), rightRoleCrid, sentence.getCBID(), 2);
                    break;
                }
                rightRoleCrid = String.valueOf(event.getData());
                dialogNovelRoleList.applyRoleState(sentence.getCRID(), rightRoleCrid, sentence.getCBID(), 1);
                break;
            case 262147:
                // For 262147 the id is replaced only when data is present, and state 3 is applied
                // either way.
                if (event.getData() != null) {
                    rightRoleCrid = String.valueOf(event.getData());
                }
                dialogNovelRoleList.applyRoleState(sentence.getCRID(), rightRoleCrid, sentence.getCBID(), 3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register in onCreate, so the destroyed activity stops
        // receiving events; the role list and the role fetch are disposed after.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        dialogNovelRoleList.dispose();
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }
}
