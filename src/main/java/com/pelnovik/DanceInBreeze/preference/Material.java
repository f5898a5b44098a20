/*
 * Maps material color preference keys to a material type and to that material's default color
 * value. The enum names double as the string constants other classes compare against the stored
 * material selection. GetDefaultVal works through GetType, and the Context is used only to resolve
 * the color key prefix.
 */
package com.pelnovik.DanceInBreeze.preference;

import android.content.Context;
import android.util.Log;

import com.pelnovik.DanceInBreeze.DebugMessage;
import com.pelnovik.DanceInBreeze.R;

public class Material
{
	private Context context;
	
	public enum Type{
		Petal,
		Snow,
		Gold,
		Non
	}

	/**
	 * toString of an enum constant is its name, so these hold "Petal", "Snow" and "Gold".
	 */
	public final static String Petal = Type.Petal.toString();
	public final static String Snow  = Type.Snow.toString();
	public final static String Gold= Type.Gold.toString();
	
	public final static String[] keyNames =
			{
			"Key_PrefMaterialsColor1",
			"Key_PrefMaterialsColor2",
			"Key_PrefMaterialsColor3",
			"Key_PrefMaterialsColor4",
			"Key_PrefMaterialsColor5"
			};
	
	public Material( Context currentContext )
	{
		context = currentContext;
	}
	
	// keyName:[materials color key]_[type] ---> Type
	public Type GetType(String keyName )
	{
		// A key of the color key text followed by "_Snow" splits into two parts and yields Snow;
		// if the color key text itself contained an underscore, the split would give more than two
		// parts and the result would be Non.
		String []key = keyName.split("_");
		String keyMaterialsColor = context.getText(R.string.Key_MaterialsColor).toString();
		if(key.length != 2){
			return Type.Non;
		}else if(key[0].equals(keyMaterialsColor)==false){
			return Type.Non;
		}else if(key[1].equals(Type.Petal.toString())){
			return Type.Petal;
		}else if(key[1].equals(Type.Snow.toString())){
			return Type.Snow;
		}else if (key[1].equals(Type.Gold.toString())){
			return Type.Gold;
		}else{
			DebugMessage.Log(true, "MaterialColor.GetType() not found , keyName = "	+ keyName, Log.ERROR);
			// A valid prefix with an unrecognized suffix is logged and treated as Petal, while a
			// wrong prefix or part count yields Non.
			return Type.Petal;
		}
	}
	
	public String GetDefaultVal(String KeyName )
	{
		switch(GetType(KeyName))
		{
		case Petal: return "PetalRed";
		case Snow: return "Snow1";
		case Gold: return "GoldLeaf";
		// Reached for Non, which yields an empty string after logging.
		default:
		{
			DebugMessage.Log(true, "MaterialColor.GetDefaultVal() not found , keyName = "	+ KeyName, Log.ERROR);
			return "";
		}
		}
	}
	
}
