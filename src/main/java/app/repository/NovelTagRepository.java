package app.repository;

import com.app.application.App;
import com.app.beans.write.NovelTag;
import com.app.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;

import java.util.List;
import java.util.concurrent.Callable;

public class NovelTagRepository {

  private Dao<NovelTag, Integer> tagDao;

  public NovelTagRepository() {
    tagDao = App.getComponent().getNovelTagDao();
  }

  /**
   * Returns the first tag stored for b's CBID. Returns null when there is none or the query
   * throws.
   */
  public NovelTag findTag(NovelTag b) {
    try {
      NovelTag tag = null;
      com.j256.ormlite.stmt.Where<NovelTag, Integer> w = tagDao.queryBuilder().where();
      w.eq("CBID", b.getCBID());
      List<NovelTag> list = w.query();
      if (list != null && list.size() >= 1) {
        tag = list.get(0);
      }
      return tag;
    } catch (Exception e) {
      return null;
    }
  }

  public NovelTag findTagByCbid(String cbid) {
    try {
      NovelTag tag = null;
      com.j256.ormlite.stmt.Where<NovelTag, Integer> w = tagDao.queryBuilder().where();
      w.eq("CBID", cbid);
      List<NovelTag> list = w.query();
      if (list != null && list.size() >= 1) {
        tag = list.get(0);
      }
      return tag;
    } catch (Exception e) {
      return null;
    }
  }

  /** The tags stored for the work cbid, in their stored order; null when it has none. */
  public List<NovelTag.Tag> getTags(String cbid) {
    NovelTag tag = findTagByCbid(cbid);
    if (tag == null || tag.getTagListStr() == null) {
      return null;
    }
    return GsonUtil.getGson().fromJson(tag.getTagListStr(), new TypeToken<List<NovelTag.Tag>>() {
    }.getType());
  }

  public void saveTags(NovelTag b, List<NovelTag.Tag> userTags) throws Exception {
    // State 1 and the serialized tag list are set before the batch. Copying the stored row's id
    // onto b makes tagDao.createOrUpdate address that row for this CBID.
    b.setTagListStr(GsonUtil.getGson().toJson(userTags));
    b.setState(1);
    tagDao.callBatchTasks(new Callable<NovelTag>() {
      @Override
      public NovelTag call() throws Exception {
        NovelTag bean = findTag(b);
        if (bean != null) {
          b.setId(bean.getId());
        }
        tagDao.createOrUpdate(b);
        return null;
      }
    });
  }
}
