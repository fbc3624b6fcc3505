package app.repository;

import com.app.application.App;
import com.app.beans.write.Volume;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class VolumeRepository {
  private Dao<Volume, Integer> volumeDao;

  public VolumeRepository() {
    volumeDao = App.getComponent().getVolumeDao();
  }

  /**
   * Emits one snapshot on the subscribing thread, then completes.
   */
  public Flowable<List<Volume>> observeVolumes(final String novelId) {
    return Flowable.create(new FlowableOnSubscribe<List<Volume>>() {
      @Override
      public void subscribe(FlowableEmitter<List<Volume>> e) throws Exception {
        e.onNext(loadVolumes(novelId));
        e.onComplete();
      }
    }, BackpressureStrategy.BUFFER);
  }

  /**
   * Sorted by volumeSort, ascending. Any exception is swallowed and the list returned as far as it
   * got, empty if the query failed.
   */
  public List<Volume> loadVolumes(String novelId) {
    List<Volume> list = new ArrayList<>();
    try {
      QueryBuilder<Volume, Integer> builder = volumeDao.queryBuilder();
      builder.orderBy("volumeSort", true);
      com.j256.ormlite.stmt.Where<Volume, Integer> where = builder.where();
      where.eq("novelId", novelId);
      list = where.query();
    } catch (Exception e) {
    }
    return list;
  }

  /**
   * Inside one batch, the current volumes for cbid are passed to volumeDao.delete, then each new volume
   * is written. A null list skips everything, while an empty list still clears. A non-numeric cbid
   * throws NumberFormatException inside the batch.
   */
  public void saveVolumes(List<Volume> volumes, String cbid) throws Exception {
    if (volumes != null) {
      volumeDao.callBatchTasks(new Callable<Volume>() {
        @Override
        public Volume call() throws Exception {
          //先删除数据库所有数据
          List<Volume> all = loadVolumes(cbid);
          volumeDao.delete(all);
          //写入
          for (Volume v : volumes) {
            v.setNovelId(Long.parseLong(cbid));
            volumeDao.createOrUpdate(v);
          }
          return null;
        }
      });
    }
  }
}
