/*
 * Checks that UrlConfig reads values by key from the URL config file, with null for an unknown
 * key. It also checks that an HttpTool.Url constant becomes the https domain followed by its
 * looked-up path.
 */
package com.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.app.commponent.HttpTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlConfigTest {

    @Test
    public void endpointsComeFromTheUrlConfigFile() {
        assertEquals("m.service.example", UrlConfig.getConfig("DOMAIN_URL"));
        assertEquals("/authorapp/get_novels", UrlConfig.getConfig("GET_NOVELS"));
        assertNull(UrlConfig.getConfig("NO_SUCH_KEY"));
        // The constant's key, not its name, is looked up: EDIT_SIGNATURE reads EIDT_SIGNATURE.
        assertEquals("https://m.service.example/authorapp/eidt_signature", HttpTool.Url.EDIT_SIGNATURE.toString());
    }
}
