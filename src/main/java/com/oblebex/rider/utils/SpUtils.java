/*
 * Static helpers that read, write, remove and clear SharedPreferences values in private mode,
 * either in a named file or in the default "share_data" file. Writes choose the typed Editor
 * setter from the runtime type of the value, and reads choose the typed getter from the type of
 * the default value. putPref and removePref save through ApplyHelper, which looks up Editor.apply
 * once by reflection and falls back to a synchronous commit() when the lookup or the call fails.
 * clearPrefs calls commit() directly.
 */
package com.oblebex.rider.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class SpUtils
{
  // Uses Editor.apply() through reflection when available, otherwise falls back to commit().
  public abstract static class ApplyHelper
  {
    /**
     * Resolved once when the class loads; when it is null, every applyOrCommit call uses commit().
     */
    public static final Method applyMethod = findApplyMethod();

    public static void applyOrCommit(SharedPreferences.Editor editor)
    {
      try
      {
        if (applyMethod != null)
        {
        	applyMethod.invoke(editor, new Object[0]);
          return;
        }
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
      }
      catch (IllegalArgumentException e)
      {
        e.printStackTrace();
      }
      catch (InvocationTargetException e)
      {
        e.printStackTrace();
      }
      // Reached when apply is unavailable or its reflective call threw, so the edit is still
      // written through commit().
      editor.commit();
    }

    public static Method findApplyMethod()
    {
      try
      {
        return Editor.class.getMethod("apply", new Class[0]);
      }
      catch (NoSuchMethodException e)
      {
        e.printStackTrace();
      }
      return null;
    }
  }
  
	public static void clearPrefs(Context context, String sharePreferenceName) {
		SharedPreferences settings = context.getSharedPreferences(
				sharePreferenceName, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.clear();
		// Writes synchronously, unlike the apply path used by putPref and removePref.
		editor.commit();
	}
  
	public static Object getPref(Context context, String sharePerferenceName,
			String key, Object def) {
		SharedPreferences preferences = context.getSharedPreferences(sharePerferenceName,
				Context.MODE_PRIVATE);
		// The type of def selects the getter, so a null def or an unsupported type such as a
		// Double returns null without reading; a stored value of a different type makes the typed
		// getter throw ClassCastException.
		if (def instanceof String) {
			return preferences.getString(key, (String) def);
		}
		else if (def instanceof Integer) {
			return preferences.getInt(key, (Integer) def);
		}
		else if (def instanceof Boolean) {
			return preferences.getBoolean(key, (Boolean) def);
		}
		else if (def instanceof Float) {
			return preferences.getFloat(key, (Float) def);
		}
		else if (def instanceof Long) {
			return preferences.getLong(key, (Long) def);
		}
		return null;
	}
  
  public static void removeDefaultPref(Context context, String key)
  {
    removePref(context, "share_data", key);
  }
  
  public static void removePref(Context context, String sharePreferenceName, String key)
  {
    SharedPreferences preferences = context.getSharedPreferences(sharePreferenceName, Context.MODE_PRIVATE);
    Editor editor = preferences.edit();
    editor.remove(key);
    ApplyHelper.applyOrCommit(editor);
  }
  
  public static void putPref(Context context,String sharePreferenceName, String key, Object object) {
		SharedPreferences perPreferences = context.getSharedPreferences(
				sharePreferenceName, Context.MODE_PRIVATE);
		Editor editor = perPreferences.edit();
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Any other type is stored as its toString() text, so a Double 2.5 becomes the string
			// "2.5"; a null object throws NullPointerException here.
			editor.putString(key, object.toString());
		}
		ApplyHelper.applyOrCommit(editor);
	}
  /**
   * Writes to the same "share_data" file that getDefaultPref, removeDefaultPref and
   * clearDefaultPrefs use.
   */
  public static void putDefaultPref(Context context, String key, Object value)
  {
    putPref(context, "share_data", key, value);
  }
  
  public static Map<String, ?> getAllPrefs(Context context, String sharePreferenceName)
  {
    return context.getSharedPreferences(sharePreferenceName, Context.MODE_PRIVATE).getAll();
  }
  
  public static Object getDefaultPref(Context context, String key, Object def)
  {
    return getPref(context, "share_data", key, def);
  }
  
  public static void clearDefaultPrefs(Context context)
  {
    clearPrefs(context, "share_data");
  }
}
