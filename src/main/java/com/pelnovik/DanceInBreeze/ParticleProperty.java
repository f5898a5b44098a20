/*
 * Converts the particle settings kept in shared preferences into scaled values and sends them to
 * the Unity object "Particle System" through UnityPlayer.UnitySendMessage. The constructor loads
 * per-material defaults from integer resources into three PropertyInitParam objects. ChangeAll
 * reads the selected material and, when given a null pref, first writes that material's defaults
 * into preferences. It then builds one key per property, shaped "Name_suffix" or "Name-X_suffix".
 * ChangeUnityParticleSystemProperty splits that key on "_" to choose the material's defaults and
 * the property case, reads the stored int (falling back to the default), scales it and sends it.
 */
package com.pelnovik.DanceInBreeze;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.pelnovik.DanceInBreeze.preference.Material;
import com.unity3d.player.UnityPlayer;

/**
 * 設定値をUnity側に渡すためのクラス
 */
public class ParticleProperty {
	
	/**
	 * Constant names equal the key prefixes that ChangeAll builds and GetProperty parses back. non
	 * is skipped by ChangeAll and reaches the default branch of the switch in
	 * ChangeUnityParticleSystemProperty.
	 */
	private enum property
	{
		MinSize, //サイズ:最小
		MaxSize, //サイズ:最大
		MinEnergy, //パーティクル寿命:最小
		MaxEnergy, //パーティクル寿命:最大
		MinEmission, //１秒間に生成するパーティクル:最小
		MaxEmission, //１秒間に生成するパーティクル:最大
		RndVelocity, //初速度ランダムX,Y,Z軸
		Force, //風強さX,Y,Z軸
		non, //未定義
	};
	
	/**
	 * Gates most DebugMessage.Log calls; the error logs in the switch default and in the
	 * PropertyInitParam constructor pass true and so are written regardless.
	 */
	private boolean isDebug = false;
	
	/**
	 * Assigned anew on every ChangeAll call and only read there, to look up the selected material.
	 */
	SharedPreferencesManager prefManager;
	Context context;
	
	//マテリアルが桜のときの初期値
	PropertyInitParam initParamSakura;
	//マテリアルが雪のときの初期値
	PropertyInitParam initParamSnow;
	//マテリアルが金屏風のときの初期値
	PropertyInitParam initParamGold;
	
	/**
	 * コンストラクタ
	 * @param context
	 */
	public ParticleProperty(Context context) {
		
		// Kept for the preference manager, the resource lookups and the key strings used when
		// writing defaults. All three default sets are built here so that any later key suffix can
		// find its material.
		this.context = context;
		
		//マテリアルが桜ときの初期値を作成
		initParamSakura = new PropertyInitParam(context, Material.Petal);
		
		//マテリアルが雪のときの初期値を作成
		initParamSnow = new PropertyInitParam(context, Material.Snow);
		
		//マテリアルが金屏風ときの初期値を作成
		initParamGold = new PropertyInitParam(context, Material.Gold);
	}
	
	
	/**
	 * Pass null to have the current material's defaults written to preferences and then sent; pass
	 * a preferences object to send the stored values, each falling back to the default for its
	 * key.
	 */
	public void ChangeAll(SharedPreferences pref) throws Exception{
		
		prefManager = new SharedPreferencesManager(context);
		
		//選択されているマテリアルを取得
		String materialName=prefManager.GetValue(R.string.Key_MaterialSelection, Material.Petal );
		// An unmatched material name leaves the suffix empty, and the null-pref branch below then
		// logs it as not found instead of writing.
		String suffix="";
		if( materialName.equals(Material.Petal) ) {
			suffix=Material.Petal;//ここでSufixを桜にする
		}
		else if(materialName.equals(Material.Snow)) {
			suffix=Material.Snow;//ここでSufixを雪にする
		}
		else if(materialName.equals(Material.Gold)) {
			suffix=Material.Gold;//ここでSufixを金屏風にする
		}
		else {
			DebugMessage.Log(isDebug,"no found materialName = "+materialName, Log.ERROR);
		}
		
		
		//prefがnullの場合は、プリファレンスに初期値を書き込む
		if(pref == null){
			// Runs only when pref is null. pref stays null afterwards, so the send loop below uses
			// the initParam defaults directly rather than re-reading what was just written.
			if(( suffix.equals(Material.Petal) )){				
				//プリファレンスにUnity側へ渡す値を書き込み
				WritePreferenceMaterialsSystemValue(initParamSakura,Material.Type.Petal,context);				 
			}else if(( suffix.equals(Material.Snow ) )){
				//プリファレンスにUnity側へ渡す値を書き込み
				WritePreferenceMaterialsSystemValue(initParamSnow,Material.Type.Snow,context);
				
			}else if(( suffix.equals(Material.Gold ) )){
				//プリファレンスにUnity側へ渡す値を書き込み
				WritePreferenceMaterialsSystemValue(initParamGold,Material.Type.Gold,context);
			}else{
				DebugMessage.Log(isDebug,"not found suffix = "+suffix,Log.ERROR);
			}
		}
		
		//Unity側へプロパティ値を渡す
		for( property p : property.values()){
			
			
			// non has no key or Unity handler, so it is left out of the send loop.
			if( !p.toString().equals("non") ){
				//全プロパティ値を書き換え
				
				//keyを作成
				String keyName="";
				//プロパティ名
				if( p.toString().equals("RndVelocity") ){
					// The two vector properties get only their X key. The handler reads all three
					// axes itself, so one call per vector is enough; for example "Force-X_" plus
					// the suffix sends the whole force triple.
					keyName = p.toString()+"-X"+"_"+suffix;
				}
				else if(p.toString().equals("Force")){
					keyName = p.toString()+"-X"+"_"+suffix;
				}
				else{
					// Scalar keys carry no axis, for example "MaxEmission_" plus the suffix, which
					// splits into the property name and the material.
					keyName = p.toString()+"_"+suffix;
				}
				
				//値を渡す
				ChangeUnityParticleSystemProperty(pref, keyName);
				
				DebugMessage.Log(isDebug,"ChangeAll:keyName = "+keyName,Log.DEBUG);
			}
			
		}
		
	}
	
	
	/**
	 * システム側へ渡す値を変更する
	 * @param keyVal
	 * @param pref
	 */
	public void ChangeUnityParticleSystemProperty(SharedPreferences pref,String keyVal){
		
		//プロパティ名からUnity側での名前へ変換する
		String[] keys = keyVal.split("_");
		
		// keyVal is expected to look like "Name_suffix"; keys[0] is both the property name and the
		// Unity method name, and keys[1] selects the material.
		DebugMessage.Log(isDebug,"ChangeUnityParticleSystemProperty():key = "+keyVal,Log.DEBUG);
		
		if( keys.length == 0 ){
			return;
		}
		
		//選択されているマテリアルを取得
		Material.Type materialType;
		PropertyInitParam initParam;
		// The suffix picks both the material type, which sets the scaling divisors below, and the
		// defaults used as fallbacks. An unrecognised suffix sends nothing.
		if ( keys[1].equals(Material.Petal) ){
			materialType = Material.Type.Petal;
			initParam = initParamSakura;
		}else if ( keys[1].equals(Material.Snow) ){
			materialType = Material.Type.Snow;
			initParam = initParamSnow;
		}else if ( keys[1].equals(Material.Gold)  ){
			materialType = Material.Type.Gold;
			initParam = initParamGold;
		}else{
			DebugMessage.Log(isDebug,"ChangeUnityParticleSystemProperty():not found keys[1]= "+keys[1],Log.DEBUG);
			return;
		}		
		String strVal="";		
		// GetProperty maps the whole key to the enum, collapsing the -X/-Y/-Z axis forms into one
		// vector property.
		property P = GetProperty(keyVal);
	
		
		
		switch( P ){

		case MinSize:
		case MaxSize:
			int sizeVal;
			//設定値取得
			if( pref != null ){
				// Log-only read of the default; the real read with this default as fallback
				// follows.
				int val = initParam.GetSize(P);
				DebugMessage.Log(isDebug,"ChangeUnityParticleSystemProperty():initParam.GetSize(P) "+val,Log.DEBUG);
				
				DebugMessage.Log(isDebug,"ChangeUnityParticleSystemProperty():Key"+keyVal,Log.DEBUG);
				sizeVal = pref.getInt(keyVal,initParam.GetSize(P) );
				
			}else{
				sizeVal = initParam.GetSize(P);
			}
			//設定値の2乗を係数で割る (桜 8000, 雪または金屏風 20000)
			float fSizeVal=0;
			
			// The square is taken in int arithmetic and then divided as a float. Example: a size
			// of 40 gives 1600/8000 = 0.2 for Petal and 1600/20000 = 0.08 for the other materials.
			if( materialType == Material.Type.Petal){
				fSizeVal = sizeVal* sizeVal
				/ 8000f;
			}else{
				fSizeVal = sizeVal* sizeVal
				/ 20000f;
			}
			
			
			
			strVal = String.valueOf( fSizeVal );
			// Sent to the method named by the property, for example "MinSize" with "0.2".
			UnityPlayer.UnitySendMessage("Particle System", keys[0], strVal );
			
			break;
			
		case MinEnergy:
		case MaxEnergy:
			int energyVal;
			float fEnergyVal;
			
			//View側に渡す値を切り替え
			if( materialType == Material.Type.Petal ){
				//桜は係数0.4
				fEnergyVal = 0.4f;
			}else{
				//雪または金屏風は係数0.6
				fEnergyVal = 0.6f;
			}	
			
			//設定値取得
			if( pref != null ){
				energyVal = pref.getInt(keyVal,initParam.GetEnergy(P) );
			}else{
				energyVal = initParam.GetEnergy(P);
			}
			
			// Example: a stored lifetime of 10 sends "4.0" for Petal (10 × 0.4) and "6.0" for Snow
			// or Gold (10 × 0.6).
			strVal = String.valueOf( energyVal * fEnergyVal );			
			UnityPlayer.UnitySendMessage("Particle System", keys[0], strVal );
			
			break;
			
		case MinEmission:
		case MaxEmission:
			int emissionVal;
			//Emissionの値
			//View側の表示値 設定値
			//  1   2
			// 20   40
			// 40   80
			//設定値は必ず倍にする
			if( pref != null ){
				emissionVal = pref.getInt(keyVal,initParam.GetEmission(P) );
			}else{
				emissionVal = initParam.GetEmission(P);
			}
			
			// Example: a stored 20 sends "40.0", matching the display-to-setting table above.
			strVal = String.valueOf( emissionVal *2.0f );
			UnityPlayer.UnitySendMessage("Particle System", keys[0], strVal );								
			
			break;
		// Whichever axis key triggered this case, all three axes are read and sent together.
		case RndVelocity:
			
			int[] rndVelocityXYZ;
			rndVelocityXYZ = initParam.GetRndVelocity();
			int r1,r2,r3;
			if(pref != null){
				// Axis keys are rebuilt from the material suffix in keys[1], each falling back to
				// the matching element of the default array.
				r1 = pref.getInt("RndVelocity-X"+"_"+keys[1], rndVelocityXYZ[0] );
				r2 = pref.getInt("RndVelocity-Y"+"_"+keys[1], rndVelocityXYZ[1] );
				r3 = pref.getInt("RndVelocity-Z"+"_"+keys[1], rndVelocityXYZ[2] );
			}else{
				
				r1 = rndVelocityXYZ[0]  ;
				r2 = rndVelocityXYZ[1]  ;
				r3 = rndVelocityXYZ[2]  ;
			}
			// Each axis is squared and scaled by 0.001, so the sign is dropped. Example: 10 gives
			// 0.1 and −10 also gives 0.1. The three values go out as one "x,y,z" string.
			strVal = String.valueOf( r1*r1 *0.001f );			
			String strVal2 = String.valueOf( r2*r2 *0.001f );
			String strVal3 = String.valueOf( r3*r3 *0.001f );
						
			strVal = strVal+","+strVal2+","+strVal3;
			UnityPlayer.UnitySendMessage("Particle System", "RndVelocityXYZ", strVal );
			
			break;
			
		// Like RndVelocity, one call handles all three axes. Unlike it, each axis keeps its sign,
		// and the divisor depends on the material.
		case Force:
			float fForce_x=0;
			float fForce_y=0;
			float fForce_z=0;
			//桜は係数10000、雪または金屏風は係数15000
			float fForceValUnity = 10000f;
			// Any material other than Petal, meaning Snow or Gold here, uses the larger divisor,
			// which gives a weaker force for the same setting.
			if( materialType != Material.Type.Petal){
				fForceValUnity = 15000f;
			}
			int[] ForceXYZ;
			ForceXYZ = initParam.GetForce();
			// The stored ints are widened to float, so the squaring below is done in floating
			// point.
			if(pref != null){
				fForce_x = pref.getInt("Force-X"+"_"+keys[1], ForceXYZ[0]  );
				fForce_y = pref.getInt("Force-Y"+"_"+keys[1], ForceXYZ[1]  );
				fForce_z = pref.getInt("Force-Z"+"_"+keys[1], ForceXYZ[2]  );
				
				
			}
			else{
				fForce_x = ForceXYZ[0];
				fForce_y = ForceXYZ[1];
				fForce_z = ForceXYZ[2];
			}						
			
			// Signed square. Example for Petal: −50 gives 2500/10000 = 0.25, then the check below
			// makes it −0.25. For Snow, 50 gives 2500/15000 ≈ 0.1667.
			float f_x = fForce_x *fForce_x / fForceValUnity ;
			//マイナスのとこは、マイナスに
			if( fForce_x < 0){
				f_x = -f_x;
			}
			strVal = String.valueOf( f_x ) ;
			
			float f_y = fForce_y *fForce_y /fForceValUnity;
			if(  fForce_y  <0){
				f_y = -f_y;
			}
			strVal2 = String.valueOf( f_y );

            float f_z = fForce_z * fForce_z / fForceValUnity;

            if(  fForce_z  <0){
				f_z = -f_z;
			}
			strVal3 = String.valueOf( f_z );
			
			strVal = strVal+","+strVal2+","+strVal3;
			// Unity receives the three signed values as one comma-separated string, for example
			// "-0.25,0.0,0.1".
			UnityPlayer.UnitySendMessage("Particle System", "ForceXYZ", strVal );
			
			break;
			
		default:
			// Reached for non, that is, keys whose prefix GetProperty does not recognise. This is
			// logged unconditionally and nothing is sent.
			DebugMessage.Log(true,"property= non : key = "+keyVal,Log.ERROR);
			break;
		}
		
		
		DebugMessage.Log(isDebug,"ChangeUnityProperty:key = "+keyVal,Log.DEBUG);
		DebugMessage.Log(isDebug,"strVal= "+strVal+" : keys[0] = "+keys[0],Log.DEBUG);		
		
	}
	
	/**
	 * プロパティの列挙型を取得する
	 * @param strKeyVal　プロパティ文字列　
	 * @return
	 */
	private property GetProperty(String strKeyVal){
		//_を使ってプロパティ値を分ける
		String[] keys = strKeyVal.split("_");
		
		// Matching is exact and case-sensitive on the part before the first "_". Anything
		// unmatched, including an axis form without "-", returns non.
		if( keys[0].equals("MinSize")){
			return property.MinSize;
		}
		else if( keys[0].equals("MaxSize")){
			return property.MaxSize;
		}
		else if( keys[0].equals("MinEnergy")){
			return property.MinEnergy;
		}
		else if( keys[0].equals("MaxEnergy")){
			return property.MaxEnergy;
		}
		else if( keys[0].equals("MinEmission")){
			return property.MinEmission;
		}
		else if( keys[0].equals("MaxEmission")){
			return property.MaxEmission;
		}
		else if( 
				keys[0].equals("RndVelocity-X")  ||
				keys[0].equals("RndVelocity-Y") ||
				keys[0].equals("RndVelocity-Z")
				){
			return property.RndVelocity;
		}
		else if( keys[0].equals("Force-X") ||
				keys[0].equals("Force-Y") ||
				keys[0].equals("Force-Z")
				){
			return property.Force;
		}else{
			return property.non;
		}
	}
	/**
	 * Writes one material's twelve default values into the default shared preferences, under keys
	 * taken from string resources. For these to be read back by ChangeUnityParticleSystemProperty,
	 * the resource strings must equal the "Name_suffix" and "Name-X_suffix" forms it builds.
	 */
	private void WritePreferenceMaterialsSystemValue(PropertyInitParam initParam,Material.Type materialType,Context context ){
		
		
		SharedPreferences pref =PreferenceManager.getDefaultSharedPreferences(context);
		
		int minSize = initParam.GetSize(property.MinSize);
		int maxSize = initParam.GetSize(property.MaxSize);
		int minEnergy = initParam.GetEnergy(property.MinEnergy); 
		int maxEnergy = initParam.GetEnergy(property.MaxEnergy);
		int minEmission = initParam.GetEmission(property.MinEmission);
		int maxEmission = initParam.GetEmission(property.MaxEmission);
		int[] rndVelocities = initParam.GetRndVelocity();
		// Both arrays have three elements, filled by the PropertyInitParam constructor, so indices
		// 0–2 are valid.
		int[] force = initParam.GetForce();
				
		// All puts go into one editor and are saved together by the single commit at the end.
		SharedPreferences.Editor editor = pref.edit();
		
		switch (materialType){
		case Petal:
			editor.putInt(context.getText(R.string.Key_ParticleMinSize_Sakura).toString(),minSize);
			editor.putInt(context.getText(R.string.Key_ParticleMaxSize_Sakura).toString(),maxSize);
			editor.putInt(context.getText(R.string.Key_ParticleMinEnergy_Sakura).toString(),minEnergy);			
			editor.putInt(context.getText(R.string.Key_ParticleMaxEnergy_Sakura).toString(),maxEnergy);
			editor.putInt(context.getText(R.string.Key_ParticleMinEmission_Sakura).toString(),minEmission);
			editor.putInt(context.getText(R.string.Key_ParticleMaxEmission_Sakura).toString(),maxEmission);
			editor.putInt(context.getText(R.string.Key_ParticleRndVelocity_X_Sakura).toString(), rndVelocities[0]);
			editor.putInt(context.getText(R.string.Key_ParticleRndVelocity_Y_Sakura).toString(), rndVelocities[1]);
			editor.putInt(context.getText(R.string.Key_ParticleRndVelocity_Z_Sakura).toString(), rndVelocities[2]);
			editor.putInt(context.getText(R.string.Key_ParticleForce_X_Sakura).toString(), force[0] );
			editor.putInt(context.getText(R.string.Key_ParticleForce_Y_Sakura).toString(), force[1] );
			editor.putInt(context.getText(R.string.Key_ParticleForce_Z_Sakura).toString(), force[2] );
		break;
			
		case Snow:
			editor.putInt(context.getText(R.string.Key_ParticleMinSize_Snow).toString(),minSize);			
			editor.putInt(context.getText(R.string.Key_ParticleMaxSize_Snow).toString(),maxSize);			
			editor.putInt(context.getText(R.string.Key_ParticleMinEnergy_Snow).toString(),minEnergy);
			editor.putInt(context.getText(R.string.Key_ParticleMaxEnergy_Snow).toString(),maxEnergy);
			editor.putInt(context.getText(R.string.Key_ParticleMinEmission_Snow).toString(),minEmission);
			editor.putInt(context.getText(R.string.Key_ParticleMaxEmission_Snow).toString(),maxEmission);
			editor.putInt(context.getText(R.string.Key_ParticleRndVelocity_X_Snow).toString(), rndVelocities[0]);
			editor.putInt(context.getText(R.string.Key_ParticleRndVelocity_Y_Snow).toString(), rndVelocities[1]);
			editor.putInt(context.getText(R.string.Key_ParticleRndVelocity_Z_Snow).toString(), rndVelocities[2]);
			editor.putInt(context.getText(R.string.Key_ParticleForce_X_Snow).toString(), force[0] );
			editor.putInt(context.getText(R.string.Key_ParticleForce_Y_Snow).toString(), force[1] );
			editor.putInt(context.getText(R.string.Key_ParticleForce_Z_Snow).toString(), force[2] );
			
		break;
		case Gold:	
			editor.putInt(context.getText(R.string.Key_ParticleMinSize_Gold).toString(),minSize);			
			editor.putInt(context.getText(R.string.Key_ParticleMaxSize_Gold).toString(),maxSize);			
			editor.putInt(context.getText(R.string.Key_ParticleMinEnergy_Gold).toString(),minEnergy);
			editor.putInt(context.getText(R.string.Key_ParticleMaxEnergy_Gold).toString(),maxEnergy);
			editor.putInt(context.getText(R.string.Key_ParticleMinEmission_Gold).toString(),minEmission);
			editor.putInt(context.getText(R.string.Key_ParticleMaxEmission_Gold).toString(),maxEmission);
			editor.putInt(context.getText(R.string.Key_ParticleRndVelocity_X_Gold).toString(), rndVelocities[0]);
			editor.putInt(context.getText(R.string.Key_ParticleRndVelocity_Y_Gold).toString(), rndVelocities[1]);
			editor.putInt(context.getText(R.string.Key_ParticleRndVelocity_Z_Gold).toString(), rndVelocities[2]);
			editor.putInt(context.getText(R.string.Key_ParticleForce_X_Gold).toString(), force[0] );
			editor.putInt(context.getText(R.string.Key_ParticleForce_Y_Gold).toString(), force[1] );
			editor.putInt(context.getText(R.string.Key_ParticleForce_Z_Gold).toString(), force[2] );
			
		break;
		// Any other type adds no entries, but commit still runs.
		default:
		break;
		}		
		// commit writes synchronously before ChangeAll goes on to send the values.
		editor.commit();
	}
	
	
	/**
	 * システム開始時に渡す、パーティクルの初期値を管理する
	 */
	class PropertyInitParam{
		
		/**
		 * Used only by the constructor, to read integer resources.
		 */
		Context context;
		//配列[0]:Min,配列[1]:Max		
		int[] size; //サイズ
		int[] energy; //寿命
		int[] emission; //放出量
		int[] rndVelocity; //初速ランダム
		int[] force; //風力
		
		/**
		 * コンストラクタ
		 * @param context
		 * @param key
		 */
		public PropertyInitParam(Context context,String key ){
			
			// Arrays are allocated before the key check, so an unknown key leaves every default at
			// 0 and the getters return zeros.
			size=new int[2];
			energy=new int[2];
			emission=new int[2];
			rndVelocity=new int[3];
			force=new int[3];
			
			// Scalar arrays hold index 0 for Min and 1 for Max; vector arrays hold X, Y and Z at
			// indices 0–2.
			this.context = context;
			
			//選択されているキーに応じて値を変える
			if(key.equals(Material.Petal)){
				//桜
				//サイズ
				size[0] = this.context.getResources().getInteger(R.integer.Petal_MinSize);
				size[1] = this.context.getResources().getInteger(R.integer.Petal_MaxSize);
				
				//寿命
				energy[0] = this.context.getResources().getInteger(R.integer.Petal_MinEnergy);
				energy[1] = this.context.getResources().getInteger(R.integer.Petal_MaxEnergy);
				
				//放出量
				emission[0] = this.context.getResources().getInteger(R.integer.Petal_MinEmission); 
				emission[1] = this.context.getResources().getInteger(R.integer.Petal_MaxEmission);
				
				//初速ランダム
				rndVelocity[0] = this.context.getResources().getInteger(R.integer.Petal_RandVelocity_X); 
				rndVelocity[1] = this.context.getResources().getInteger(R.integer.Petal_RandVelocity_Y);
				rndVelocity[2] = this.context.getResources().getInteger(R.integer.Petal_RandVelocity_Z);
				
				//風力
				force[0] = this.context.getResources().getInteger(R.integer.Petal_Force_X);
				force[1] = this.context.getResources().getInteger(R.integer.Petal_Force_Y);
				force[2] = this.context.getResources().getInteger(R.integer.Petal_Force_Z);
			}
			else if(key.equals(Material.Snow)){
				
				//サイズ
				size[0] = this.context.getResources().getInteger(R.integer.Snow_MinSize);
				size[1] = this.context.getResources().getInteger(R.integer.Snow_MaxSize);
				
				//寿命
				energy[0] = this.context.getResources().getInteger(R.integer.Snow_MinEnergy);
				energy[1] = this.context.getResources().getInteger(R.integer.Snow_MaxEnergy);
				
				//放出量
				emission[0] = this.context.getResources().getInteger(R.integer.Snow_MinEmission); 
				emission[1] = this.context.getResources().getInteger(R.integer.Snow_MaxEmission);
				
				//初速ランダム
				rndVelocity[0] = this.context.getResources().getInteger(R.integer.Snow_RandVelocity_X); 
				rndVelocity[1] = this.context.getResources().getInteger(R.integer.Snow_RandVelocity_Y);
				rndVelocity[2] = this.context.getResources().getInteger(R.integer.Snow_RandVelocity_Z);
				
				//風力
				force[0] = this.context.getResources().getInteger(R.integer.Snow_Force_X);
				force[1] = this.context.getResources().getInteger(R.integer.Snow_Force_Y);
				force[2] = this.context.getResources().getInteger(R.integer.Snow_Force_Z);				
			}
			else if( key.equals( Material.Gold ) ){
				
				//サイズ
				size[0] = this.context.getResources().getInteger(R.integer.Gold_MinSize);
				size[1] = this.context.getResources().getInteger(R.integer.Gold_MaxSize);
				
				//寿命
				energy[0] = this.context.getResources().getInteger(R.integer.Gold_MinEnergy);
				energy[1] = this.context.getResources().getInteger(R.integer.Gold_MaxEnergy);
				
				//放出量
				emission[0] = this.context.getResources().getInteger(R.integer.Gold_MinEmission); 
				emission[1] = this.context.getResources().getInteger(R.integer.Gold_MaxEmission);
				
				//初速ランダム
				rndVelocity[0] = this.context.getResources().getInteger(R.integer.Gold_RandVelocity_X); 
				rndVelocity[1] = this.context.getResources().getInteger(R.integer.Gold_RandVelocity_Y);
				rndVelocity[2] = this.context.getResources().getInteger(R.integer.Gold_RandVelocity_Z);
				
				//風力
				force[0] = this.context.getResources().getInteger(R.integer.Gold_Force_X);
				force[1] = this.context.getResources().getInteger(R.integer.Gold_Force_Y);
				force[2] = this.context.getResources().getInteger(R.integer.Gold_Force_Z);				
			}
			else{
				DebugMessage.Log(true,"PropertyInitParam.PropertyInitParam() : key ="+key,Log.ERROR);
			}
		}
		
		/**
		 * サイズの初期値を取得
		 * @param p :属性
		 * @return
		 */
		public int GetSize(property p){
			// Returns 0 for any property other than MinSize or MaxSize. The same holds for
			// GetEnergy and GetEmission with their own pair.
			int val=0;
			
			switch( p ){
			case MinSize:val = size[0]; break;
			case MaxSize:val = size[1]; break;
			default: break;
			}
			return val;
		}
		/**
		 * サイズの初期値を文字列で取得
		 * @param p :属性
		 * @return
		 */
		public String GetSizeStr(property p){			
			return String.valueOf(  GetSize(p) );	
		}
		
		/**
		 * 寿命の初期値を取得
		 * @param p :属性
		 * @return
		 */
		public int GetEnergy(property p){
			// 0 is returned for anything other than MinEnergy or MaxEnergy.
			int val=0;
			
			switch( p ){
			case MinEnergy:val = energy[0];break;
			case MaxEnergy:val = energy[1];break;
			default: break;
			}
			return val;

		}
		/**
		 * 寿命の初期値を文字列で取得
		 * @param p :属性
		 * @return
		 */
		public String GetEnergyStr(property p){			
			return String.valueOf( GetEnergy(p) );			
		}
		
		
		
		/**
		 * 放出の初期値を取得
		 * @param p :属性
		 * @return
		 */
		public int GetEmission(property p){
			
			// 0 is returned for anything other than MinEmission or MaxEmission.
			int val=0;
			switch( p ){
			case MinEmission:val = emission[0];break;
			case MaxEmission:val = emission[1];break;
			default: break;
			}
			return val;
		}		
		public String GetEmissionStr(property p){		
			
			return String.valueOf( GetEmission(p) );
			
		}
		
		
		/**
		 * 初速ランダムの初期値を取得
		 * @return
		 */
		public int[]  GetRndVelocity(){			
			// Returns the internal array itself, so a caller that changes an element changes the
			// stored default.
			return rndVelocity;
		}
		public String[] GetRndVelocityStr(){
			// Sized 3 to match rndVelocity; each element is the decimal string of the
			// corresponding axis.
			String[] val = new String[3];
			for( int i=0; i<GetRndVelocity().length; i++){
				val[i] = String.valueOf( GetRndVelocity()[i] );
			}
			return val;
		}
		
		/**
		 * 風力の初期値を取得
		 * @return
		 */
		public int[] GetForce(){
			
			// Also returns the internal array, so writes through it alter these defaults.
			return force;
		}
		public String[] GetForceStr(){
			
			// Sized 3 to match force, one decimal string per axis.
			String[] val = new String[3];
			for( int i=0; i<GetForce().length; i++){
				val[i] = String.valueOf( GetForce()[i] );
			}
			return val;
		}
		
	}
	
}
