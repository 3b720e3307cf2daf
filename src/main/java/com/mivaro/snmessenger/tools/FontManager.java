/*
 * Caches Typeface objects in a static map keyed by the font string, so each font asset or file is
 * loaded once and shared by every caller.
 */
package com.mivaro.snmessenger.tools;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;

public class FontManager {
	
	/**
	 * Holds the last typeface created; cache hits return without changing it.
	 */
	public static Typeface tf;
	public static HashMap<String, Typeface> TypefaceMap=new HashMap<String, Typeface>();
	
	public static Typeface getTypefaceByFontName(Context context, String fontName) {   
        if(TypefaceMap.containsKey(fontName)){
        	return TypefaceMap.get(fontName);        	
        }else{
        	tf = Typeface.createFromAsset(context.getResources() .getAssets(), fontName);
        	TypefaceMap.put(fontName, tf);
        }            
        return tf;   
    }
	
	public static Typeface getTypefaceByFontNameFromSDCard(Context context, String fontName) {   
        if(TypefaceMap.containsKey(fontName)){
        	return TypefaceMap.get(fontName);        	
        }else{
        	File f=new File(fontName);
        	if(f.exists()){
        		tf = Typeface.createFromFile(f);
            	TypefaceMap.put(fontName, tf);
        	}else{
        		// A missing file falls back to the bundled asset and nothing is cached under the
        		// path, so each later call checks the file again.
        		return getTypefaceByFontName(context,"fonts/iconfont.ttf");
        	}
        }            
        return tf;   
    }
}
