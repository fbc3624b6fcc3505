/*
 * Reads and writes single values in the private preferences file allavo_share_date. The typed
 * SharedPreferences accessor is chosen from the runtime class of the default or of the value.
 */
package allavo.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

    public static Object get(Context context, String key ,Object defaultValue){
        // The type comes from defaultValue, so it must not be null. Callers cast the result; for
        // example, an Integer default returns a boxed Integer. Types other than the five listed
        // return null.
        String type = defaultValue.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences("allavo_share_date", Context.MODE_PRIVATE);
        if("String".equals(type)){
            return sharedPreferences.getString(key, (String)defaultValue);
        }else if("Integer".equals(type)){
            return sharedPreferences.getInt(key, (Integer)defaultValue);
        }else if("Boolean".equals(type)){
            return sharedPreferences.getBoolean(key, (Boolean)defaultValue);
        }else if("Float".equals(type)){
            return sharedPreferences.getFloat(key, (Float)defaultValue);
        }else if("Long".equals(type)){
            return sharedPreferences.getLong(key, (Long)defaultValue);
        }
        return null;
    }

    public static void put(Context context, String key, Object value){
        // Unsupported value types write nothing, yet the empty edit is still committed.
        String type = value.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences("allavo_share_date", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        if("String".equals(type)){
            editor.putString(key, (String)value);
        }else if("Integer".equals(type)){
            editor.putInt(key, (Integer)value);
        }else if("Boolean".equals(type)){
            editor.putBoolean(key, (Boolean)value);
        }else if("Float".equals(type)){
            editor.putFloat(key, (Float)value);
        }else if("Long".equals(type)){
            editor.putLong(key, (Long)value);
        }
        // commit writes synchronously on the calling thread, and its success flag is ignored.
        editor.commit();
    }
}
