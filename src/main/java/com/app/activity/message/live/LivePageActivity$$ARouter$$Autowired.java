/*
 * Copies the "roomId" string extra from the target activity's launching Intent into its roomId
 * field when ARouter.inject is called on that activity.
 */
package com.app.activity.message.live;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LivePageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LivePageActivity substitute = (LivePageActivity)target;
    // Stays null if the Intent has no "roomId" extra, which sends LivePageActivity to its
    // manual-entry fallback.
    substitute.roomId = substitute.getIntent().getStringExtra("roomId");
  }
}
