package allavo.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

    public static Object get(Context context, String key ,Object obj){
        String type = obj.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences("allavo_share_date", Context.MODE_PRIVATE);
        if("String".equals(type)){
            return sharedPreferences.getString(key, (String)obj);
        }else if("Integer".equals(type)){
            return sharedPreferences.getInt(key, (Integer)obj);
        }else if("Boolean".equals(type)){
            return sharedPreferences.getBoolean(key, (Boolean)obj);
        }else if("Float".equals(type)){
            return sharedPreferences.getFloat(key, (Float)obj);
        }else if("Long".equals(type)){
            return sharedPreferences.getLong(key, (Long)obj);
        }
        return null;
    }

    public static void put(Context context, String key, Object obj){
        String type = obj.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences("allavo_share_date", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        if("String".equals(type)){
            editor.putString(key, (String)obj);
        }else if("Integer".equals(type)){
            editor.putInt(key, (Integer)obj);
        }else if("Boolean".equals(type)){
            editor.putBoolean(key, (Boolean)obj);
        }else if("Float".equals(type)){
            editor.putFloat(key, (Float)obj);
        }else if("Long".equals(type)){
            editor.putLong(key, (Long)obj);
        }
        editor.commit();
    }
}
