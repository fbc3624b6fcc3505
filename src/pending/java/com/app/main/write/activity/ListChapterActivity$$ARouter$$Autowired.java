/*
 * Copies the intent's bid string extra into a ListChapterActivity's bid field when ARouter's
 * inject runs on it; the target must be that activity, or the cast throws.
 */
package com.app.main.write.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class ListChapterActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ListChapterActivity substitute = (ListChapterActivity)target;
    substitute.bid = substitute.getIntent().getStringExtra("bid");
  }
}
