/*
 * Helpers for debug output under one shared tag. Toasts depend on the class-level isDebug flag.
 * Log takes its own flag and writes only error-level messages, ignoring any other logType.
 */
package com.pelnovik.DanceInBreeze;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class DebugMessage {

	public static final String	TAG		= "DanceInBreeze";
	private static final boolean	isDebug	= false;

	public static void ToastText(Context context,CharSequence text ,int duration){
		if (isDebug){
			Toast.makeText(context,text,duration).show();
		}
	}

	/*
	 *   Log
	 */
	public static void Log(boolean isDebug,String msg,int logType){
		if (isDebug){
			switch (logType){
			case Log.ERROR :
				Log.e(TAG,msg);
				break;
			}
		}
	}

}
