/*
 * Stores the signed-in author's works and the setting rows for each work in local ORMLite tables,
 * and loads the book-creation type list from a cache file or, failing that, a bundled asset.
 * loadBookEntity reads the author's works newest first, and removeStaleNovels reuses it during
 * saves. saveBookEntity runs saveNovels in one batch: local works missing from the incoming list
 * are deleted, novelCache is refilled with the local works that remain, and each incoming work
 * takes its cached row id and hide flag before it is written. Setting rows keep their sublist as
 * JSON text, which is decoded again on load.
 */
package app.repository;

import android.text.TextUtils;

import com.app.application.App;
import com.app.beans.createbook.BookEntityBean;
import com.app.beans.me.UserInfo;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelSettingBean;
import com.app.utils.GsonUtil;
import com.app.utils.file.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookRepository {

  private Dao<Novel, Integer> novelDao;

  private Dao<NovelSettingBean, Integer> settingDao;

  /**
   * Local works whose novel id is also in the latest incoming list. removeStaleNovels rebuilds it
   * before each save so saveNovels can reuse their row ids and hide flags.
   */
  private Map<Long, Novel> novelCache = new HashMap<>();

  public BookRepository() {

    novelDao = App.getComponent().getNovelDao();

    settingDao = App.getComponent().getNovelSettingDao();
  }

  /**
   * Replaces every setting row for cbid: the current rows are passed to settingDao.delete, then each
   * new entry is written with its sublist stored as JSON in sublistStr. It runs inside
   * callBatchTasks, and the null return is unused.
   */
  private NovelSettingBean saveNovelSettings(String cbid, List<NovelSettingBean> list) throws Exception {
    //先删除数据库所有数据
    List<NovelSettingBean> all = settingDao.queryForEq("CBID", cbid);
    settingDao.delete(all);
    //写入新数据
    for (NovelSettingBean b : list) {
      b.setSublistStr(GsonUtil.getGson().toJson(b.getSublist()));
      settingDao.createOrUpdate(b);
    }
    return null;
  }

  /**
   * Callable body for the batch in saveBookEntity; the null it returns is unused.
   */
  private Novel saveAuthorNovels(BookEntityBean data) throws Exception {
    List<Novel> allBooks = data.getAuthorNovels();
    saveNovels(allBooks);
    return null;
  }

  /**
   * Returns null when both the cache file and the asset are empty, otherwise the parsed list. It
   * is called before the try in loadBookEntity, so a Gson parse error is not caught there.
   */
  private List<BookEntityBean.CreateTypesBean> loadCreateTypes() {
    //加载开书选项，则优先读取缓存文件
    String createTypesJson = FileUtils.readFileOrEmpty("create_book_config");
    if (TextUtils.isEmpty(createTypesJson)) {
      //缓存不存在，读取asset资源
      createTypesJson = FileUtils.readAssetText("create_book_type.json");
    }

    List<BookEntityBean.CreateTypesBean> createTypes = null;
    if (!TextUtils.isEmpty(createTypesJson)) {
      //把json转成类
      Gson gson = new Gson();
      // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
      // CreateTypesBean objects rather than generic maps.
      Type listType = new TypeToken<ArrayList<BookEntityBean.CreateTypesBean>>() {
      }.getType();
      createTypes = gson.fromJson(createTypesJson, listType);
    }


    return createTypes;
  }

  /**
   * removeStaleNovels must run first, because it rebuilds novelCache, which the loop below reads.
   */
  private void saveNovels(List<Novel> list) {

    removeStaleNovels(list);

    for (int i = 0; i < list.size(); i++) {
      Novel novel = list.get(i);
      // Index is the position in the incoming list, so the third work gets 2.
      novel.setIndex(i);
      // A non-numeric author id throws NumberFormatException here, inside the batch, so it
      // propagates out of saveBookEntity.
      novel.setUserId(Long.parseLong(UserInfo.getAuthorid(App.getInstance())));
      // A work that is already stored keeps its row id, so saveOrUpdate updates that row instead
      // of inserting a new one. It also keeps its local hide flag.
      if (novelCache != null && novelCache.containsKey(novel.getNovelId())) {
        novel.setId(novelCache.get(novel.getNovelId()).getId());
        novel.setHide(novelCache.get(novel.getNovelId()).isHide());
      }
      novel.setWebsite(novel.getSite());
      novel.saveOrUpdate(novelDao, novel);
    }
  }

  /**
   * Matches local works to incoming ones by novel id. Example: local {1,2,3} and incoming {2,3,4}
   * deletes 1, caches 2 and 3, and leaves 4 to be inserted. When the loaded bean has no work list,
   * it returns early and novelCache keeps its earlier contents.
   */
  private void removeStaleNovels(List<Novel> netNovels) {
    List<Novel> needDeleteNovels = new ArrayList<>();
    List<Novel> residualNovels = new ArrayList<>();
    List<Novel> beans = loadBookEntity().getAuthorNovels();
    if (beans == null) {
      return;
    }
    Map<Long, Novel> localMap = new HashMap<>();
    Map<Long, Novel> netMap = new HashMap<>();
    for (Novel novel : beans) {
      localMap.put(novel.getNovelId(), novel);
    }
    for (Novel novel : netNovels) {
      netMap.put(novel.getNovelId(), novel);
    }
    for (Long cbid : localMap.keySet()) {
      if (!netMap.containsKey(cbid)) {
        needDeleteNovels.add(localMap.get(cbid));
      } else {
        residualNovels.add(localMap.get(cbid));
      }
    }
    if (needDeleteNovels.size() > 0) {
      for (int i = 0; i < needDeleteNovels.size(); i++) {
        // Each stale row is looked up again by novel id before deletion, rather than deleting the
        // loaded object directly.
        Novel.queryNovelByNovelId(needDeleteNovels.get(i).getNovelId(), novelDao).delete(novelDao);
      }
    }

    novelCache.clear();
    if (residualNovels.size() > 0) {
      for (Novel t : residualNovels) {
        novelCache.put(t.getNovelId(), t);
      }
    }

  }

  /**
   * The settings query runs once for each subscription, on the subscribing thread. It emits a
   * single list and then completes.
   */
  public Flowable<List<NovelSettingBean>> observeNovelSettings(final String cbid) {
    return Flowable.create(new FlowableOnSubscribe<List<NovelSettingBean>>() {
      @Override
      public void subscribe(FlowableEmitter<List<NovelSettingBean>> e) throws Exception {
        e.onNext(loadNovelSettings(cbid));
        e.onComplete();
      }
    }, BackpressureStrategy.BUFFER);
  }

  public Flowable<BookEntityBean> observeBookEntity() {
    return Flowable.create(new FlowableOnSubscribe<BookEntityBean>() {
      @Override
      public void subscribe(FlowableEmitter<BookEntityBean> e) throws Exception {
        e.onNext(loadBookEntity());
        e.onComplete();
      }
    }, BackpressureStrategy.BUFFER);
  }

  /**
   * A query failure is printed and reported through CrashReport, and the bean is returned without
   * works. It also lacks create types, because setCreateTypes comes after the query inside the
   * try.
   */
  public BookEntityBean loadBookEntity() {
    BookEntityBean bean = new BookEntityBean();
    List<BookEntityBean.CreateTypesBean> types = null;
    List<Novel> allBooks = new ArrayList<>();

    types = loadCreateTypes();

    try {

      QueryBuilder<Novel, Integer> builder = novelDao.queryBuilder();
      builder.orderBy("createTime", false);
      com.j256.ormlite.stmt.Where<Novel, Integer> where = builder.where();
      long authorId = Long.parseLong(UserInfo.getAuthorid(App.getInstance()));
      where.eq("userId", authorId);
      allBooks = where.query();

      if (allBooks != null && allBooks.size() > 0) {
        for (Novel b : allBooks) {
          // CBID is the text form of the novel id, so 1024 becomes "1024".
          b.setCBID("" + b.getNovelId());
        }
        bean.setAuthorNovels(allBooks);
      }
      //设置开书选项
      bean.setCreateTypes(types);
    } catch (Exception e) {
      e.printStackTrace();
      CrashReport.postCatchedException(e);
    }
    return bean;
  }


  /**
   * Rows come back in ascending sort order. Exceptions are swallowed: a failed query returns an
   * empty list, and a decode failure returns the queried list with only the earlier rows decoded.
   */
  public List<NovelSettingBean> loadNovelSettings(String cbid) {
    List<NovelSettingBean> list = new ArrayList<>();
    try {
      QueryBuilder<NovelSettingBean, Integer> builder = settingDao.queryBuilder();
      builder.orderBy("sort", true);
      com.j256.ormlite.stmt.Where<NovelSettingBean, Integer> where = builder.where();
      where.eq("CBID", cbid);
      list = where.query();
      for (int i = 0; i < list.size(); i++) {
        list.get(i).setSublist(GsonUtil.getGson().fromJson(list.get(i).getSublistStr(), new TypeToken<List<NovelSettingBean.SublistBean>>() {
        }.getType()));
      }
    } catch (Exception e) {
    }
    return list;
  }

  /**
   * Runs on the calling thread inside one batch. A null list is ignored.
   */
  public void saveNovelSettingsAsync(final List<NovelSettingBean> list, final String cbid) throws Exception {
    if (list != null) {
      settingDao.callBatchTasks(() -> saveNovelSettings(cbid, list));
    }
  }

  /**
   * Only a non-empty work list is saved, so an empty incoming list never deletes local works.
   */
  public void saveBookEntity(BookEntityBean data) throws Exception {
    if (data != null && data.getAuthorNovels() != null && data.getAuthorNovels().size() > 0) {
      novelDao.callBatchTasks(() -> saveAuthorNovels(data));
    }
  }
}
