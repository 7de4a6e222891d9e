package miroTo;

import android.content.Context;
import android.content.pm.PackageManager;

public class GetVersionClass {
	/** The package's versionName, or "" if it cannot be read. */
	public static String getVersionName(Context context){
		try{
			return context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
		}catch(PackageManager.NameNotFoundException e){
			return "";
		}
	}
}
