package com.app.utils;

import com.app.application.App;
import com.ixlefen.authorapp.R;

import java.io.IOException;
import java.util.Properties;

public class UrlConfig {
    /**
     * DOMAIN_URL always gets a fixed host, whatever the file holds. Other keys come from the
     * url_config raw properties and are null when absent or unreadable.
     */
    public static String getConfig(String key) {
        Properties prop = new Properties();
        try {
            prop.load(App.getInstance().getApplicationContext().getResources().openRawResource(R.raw.url_config));
            if ("DOMAIN_URL".equals(key)) {
                return "m.authorsite.example";
            } else {
                return prop.getProperty(key);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return prop.getProperty(key);
        }
    }
}
