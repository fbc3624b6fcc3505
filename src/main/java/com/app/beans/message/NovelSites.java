/*
 * Represents a site as a numeric id with a name, and turns a JSON response into a list of them.
 */
package com.app.beans.message;

import androidx.annotation.Keep;

import com.app.utils.Logger;
import com.app.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@Keep
public class NovelSites {
	public static final String TAG = "";

	int site;
	String sitename;

	public NovelSites() {

	}

	public int getSite() {
		return site;
	}

	public String getSitename() {
		return sitename;
	}

	public void setSite(int site) {
		this.site = site;
	}

	public void setSitename(String sitename) {
		this.sitename = sitename;
	}

	@Override
	public String toString() {
		return "NovelSites [site=" + site + ", sitename=" + sitename + "]";
	}

	public static List<NovelSites> getNovelSites(String result) {
		List<NovelSites> novelSites=new ArrayList<NovelSites>();
		try {
			JSONObject j=new JSONObject(result);
			int code=j.getInt("code");
			// Only code 2000 with a non-null result yields a list. Any other code, a missing or
			// null result, or a parse error ends in null rather than an empty list.
			if(code==2000){
				if(j.has("result"))
					if(!j.isNull("result")){
						Type type=new TypeToken<List<NovelSites>>(){}.getType();
						novelSites = GsonUtil.getGson().fromJson(j.getString("result"), type);
						return novelSites;
					}
			}
		} catch (Exception e) {
			Logger.debug("getNovelSites", e.toString());
			e.printStackTrace();
		}
		return null;
	}
}
