/*
 * Fills the ARouter-autowired newMode field from the int intent extra of the same name. If the
 * extra is absent, the field keeps its current value.
 */
package com.app.activity.write.dialognovel;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DialogNovelCreateFirstPageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DialogNovelCreateFirstPageActivity substitute = (DialogNovelCreateFirstPageActivity)target;
    substitute.newMode = substitute.getIntent().getIntExtra("newMode", substitute.newMode);
  }
}
