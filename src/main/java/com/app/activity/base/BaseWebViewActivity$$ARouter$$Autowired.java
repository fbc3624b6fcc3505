/*
 * Copies the "url" extra of the launching intent into the routeUrl field of a BaseWebViewActivity
 * when the router's injection step runs on it.
 */
package com.app.activity.base;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class BaseWebViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BaseWebViewActivity substitute = (BaseWebViewActivity)target;
    // A missing extra leaves routeUrl null.
    substitute.routeUrl = substitute.getIntent().getStringExtra("url");
  }
}
