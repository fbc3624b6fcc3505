/*
 * Fills the @Autowired routeId of NovelCreateFirstPage1Activity from its launching intent when
 * ARouter injection runs.
 */
package com.app.activity.write.novel;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NovelCreateFirstPage1Activity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NovelCreateFirstPage1Activity substitute = (NovelCreateFirstPage1Activity)target;
    // Read from the "id" string extra, so routeId is null when that extra is absent.
    substitute.routeId = substitute.getIntent().getStringExtra("id");
  }
}
