/*
 * Helpers for converting dp to pixels, parsing integers with a fallback, and splitting a
 * semicolon-separated key=value string into a map.
 */
package allavo.util;

import android.content.res.Resources;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CommonUtils {

    /**
     * dp转px
     */
    public static int dp2px(float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int parseIntOrDefault(String cs, int defaultValue){
        // Any failure, including null or non-numeric text, returns defaultValue.
        try {
            return  Integer.parseInt(cs);
        } catch (Exception e) {
        }
        return  defaultValue;
    }

    public static String getCountry2(){
        String country = Locale.getDefault().getCountry();
        country = country.toLowerCase();
        if(!"".equals(country) && !"".equals(country)){
            return "";
        }
        return "";
    }

    public static Map<String, String> parseParams(String paramsString) {
        Map<String, String> paramsMap = new HashMap<>();
        if (TextUtils.isEmpty(paramsString)) return paramsMap;
        String[] paramsEffectives = paramsString.split(";");
        if (paramsEffectives == null || paramsEffectives.length <= 0)
            return paramsMap;
        for (int i = 0; i < paramsEffectives.length; i++) {
            // Entries without exactly one '=' are dropped, so "a=1; b = 2;c" yields {a=1, b=2}.
            // "k=" is also skipped because split removes the trailing empty part. A repeated key
            // keeps its last value.
            String[] params = paramsEffectives[i].split("=");
            if (params == null) continue;
            if (params.length != 2) continue;
            paramsMap.put(params[0].trim(), params[1].trim());
        }
        return paramsMap;
    }
}
