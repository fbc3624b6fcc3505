package com.app.utils;

import com.app.application.App;
import com.ixlefen.authorapp.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class UrlConfig {
    /**
     * Keys come from the url_config raw properties (DOMAIN_URL among them) and are null when
     * absent or unreadable.
     */
    public static String getConfig(String key) {
        Properties prop = new Properties();
        try (InputStream in = App.getInstance().getApplicationContext().getResources().openRawResource(R.raw.url_config)) {
            prop.load(in);
            return prop.getProperty(key);
        } catch (IOException e) {
            e.printStackTrace();
            return prop.getProperty(key);
        }
    }
}
