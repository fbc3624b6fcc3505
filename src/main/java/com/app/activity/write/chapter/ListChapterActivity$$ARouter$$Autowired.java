/*
 * Copies the launching intent's "bid" string extra into ListChapterActivity.bookId when ARouter
 * injects that activity, after first looking up ARouter's SerializationService.
 */
package com.app.activity.write.chapter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class ListChapterActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ListChapterActivity substitute = (ListChapterActivity)target;
    substitute.bookId = substitute.getIntent().getStringExtra("bid");
    
  }
}
