/*
 * Wraps SharedPreferences so callers read, write and clear string values by preference file name
 * and key. Each call looks the file up again, in private mode, from the stored Context. Writes go
 * through an editor and commit, which writes synchronously. Missing keys read back as an empty
 * string, so a stored empty value and an absent one look the same.
 */
package com.ning.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Native {
	private Context context;
	
	public Native(Context context) {
		this.context=context;
	}
	
	
	
	public  void save(String file_name, Map<String,String> keyvals){
		
		SharedPreferences preferences= context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor= preferences.edit();
		
		// All pairs go into one editor and one commit, so they are written together.
		Set<String> keyset= keyvals.keySet();
		Iterator<String> it=keyset.iterator();
		while (it.hasNext()) {
			String key= it.next();
			String val =keyvals.get(key);
			editor.putString(key, val);
		}
		editor.commit();
	}
	
	public  void save(String file_name, String key,String val){
		
		SharedPreferences preferences= context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor= preferences.edit();
		editor.putString(key, val);
		editor.commit();
	}
	
	public  SharedPreferences get(String file_name){
		return context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
	}
	/**
	 * Returns "" when the key is absent.
	 */
	public String get(String file_name,String key){
		SharedPreferences preferences= context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
		String value=preferences.getString(key,"");
		return value;
	}
	
	/**
	 * Every requested key gets an entry, with "" for keys that are not stored.
	 */
	public Map<String,String> get(String file_name,List<String> keys){
		Map<String,String> keyvals=new HashMap<String,String>();
		SharedPreferences preferences= context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
		for (String key : keys) {
			String value=preferences.getString(key,"");
			keyvals.put(key, value);
		}
		
		return keyvals;
	}
	
	/**
	 * Clears every key in the named file but keeps the file itself.
	 */
	public void  del(String file_name){
		SharedPreferences preferences= context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
		if(preferences!=null){
			SharedPreferences.Editor editor = preferences.edit();
			editor.clear();
			editor.commit();
		}
		
	}
	
	public void del(String file_name,String key){
		SharedPreferences preferences= context.getSharedPreferences(file_name, Context.MODE_PRIVATE);

        if(preferences!=null){
        	SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            editor.commit();

        }
	}
	
}
