/*
 * Keeps the process-wide catalog of promoted apps and the device's install state for the
 * cross-promotion screens. onCreate records every installed package, whether any of them came from
 * the Play Store installer, and whether the manifest's activities, services and meta-data together
 * justify setting pushName. loadAdConfig picks a server map from online config parameters, then
 * either passes the first config file found to fetchConfig or parses the cached apps.json.
 * parseApps fills categoryKeys, groupedApps and appList from catalog JSON; KenelService calls it
 * after each download and then stores the text through writeAppsJson. The static instance is set
 * in onCreate, so collectDeviceInfo and parseApps depend on onCreate having run first.
 */
package com.telvano.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.telvano.utils.moreexchange.cache.ImageCache;
import com.telvano.utils.moreexchange.data.AppData;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import unnamed.AppPreferences;
import unnamed.BraceMapParser;
import unnamed.ConfigPreloader;
import unnamed.JsonArray;
import unnamed.JsonObject;
import unnamed.JsonParser;
import unnamed.OrderComparator;

public class GameApplication extends AdApplication {

  /**
   * Icons are stored here as files named "net-" plus the hash code of their URL, the same key
   * parseApps and KenelService use.
   */
  public static String imageDir =new StringBuilder().append(Environment.getExternalStorageDirectory().getPath()).append("/netimages").toString();

  public static boolean debug=false;
  
	/**
	 * Hard-wired to false; nothing here changes the result.
	 */
	public static boolean isTestMode(){
		return false;
	}
	 
	/**
	 * Flat list of every parsed AppData; parseApps never clears it, so entries from earlier
	 * catalogs stay and the contains check only stops duplicates.
	 */
	private List appList;
	/**
	 * Category names in the order OrderComparator produced; this order drives the iteration in
	 * parseApps.
	 */
	private List categoryKeys;
	/**
	 * LinkedHashMap from category to a list of AppData, so iteration follows the order categories
	 * were first filled.
	 */
	private Map groupedApps;
	public String pushName;
	/**
	 * Used as a set keyed by package name; isInstalled only reflects the package list read in
	 * onCreate.
	 */
	private Map installedPackages;
	private static String storePackage="com.android.vending";
	/**
	 * Becomes true once any installed package reports the Play Store package as its installer;
	 * hasPlayStore returns it.
	 */
	private boolean installedFromStore=false;
	private static GameApplication instance;
	/**
	 * Formats to the hour, for the click_time entry of collectDeviceInfo.
	 */
	private static DateFormat dateFormat=new SimpleDateFormat("yyyyMMdd HH");
  /**
   * Builds five string entries describing the app and device; app_starts reads the static
   * instance, so onCreate must already have run. If the package lookup throws, the map comes back
   * empty because that call precedes every put.
   */
  public static Map collectDeviceInfo(Context context){
  	Map<String,String> map=new HashMap<String,String>();
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			map.put("version_name", pi.versionName); 
			map.put("device_name", android.os.Build.MODEL);
			map.put("language_name", Locale.getDefault().getDisplayName());
			map.put("app_starts", instance.getAdHelper().getAppStarts()+"");
			map.put("click_time", dateFormat.format(new Date()));
		} catch (PackageManager.NameNotFoundException e) {
		 e.printStackTrace();
		}
		return map;
  }
	/**
	 * The image directory is created at construction so icon downloads can write into it later.
	 */
	public GameApplication() {
		super();
		File imgdir=new File(imageDir);
		imgdir.mkdirs();
		pushName=null;
		installedPackages=new HashMap();
		groupedApps=new LinkedHashMap();
		appList=new ArrayList();
		categoryKeys=new ArrayList();
	}
	/**
	 * Joins the lines of apps.json with no separator; returns an empty string when the file cannot
	 * be opened.
	 */
	private String readAppsJson(){
		String text="";
		File json=this.getFileStreamPath("apps.json");
		try {
			if(json!=null){
				Scanner scan=new Scanner(json,"UTF-8");
				StringBuilder sbuf=new StringBuilder();
				while(scan.hasNextLine()){
					sbuf.append(scan.nextLine()); 
				}
				text=sbuf.toString();
				scan.close();
			}  
		} catch (FileNotFoundException e) {
		} 
		return text;
	}
	/**
	 * Chooses the en_server map, or cn_server when the locale is China and that map has use_gp set
	 * to true, on or 1. A non-empty zip entry wins over url. Example: zip ending in "/pack.zip"
	 * gives filename pack.zip, json pack.json and dir pack.
	 */
	public final void loadAdConfig(){
		Map<String,String> map=BraceMapParser.parseBraceMap(MobclickAgent.getConfigParams(this, "en_server"));
		if(Locale.CHINA.equals(Locale.getDefault())){
			Map<String,String> china=BraceMapParser.parseBraceMap(MobclickAgent.getConfigParams(this, "cn_server"));
	 	  String useGp=china.get("use_gp");
	 	  boolean use_gp=useGp!=null&&("true".equals(useGp)||"on".equals(useGp)||"1".equals(useGp));
	 	  if(use_gp){
	 	  	map=china;
	 	  }
		}
		if(map!=null){
			String url=map.get("url");
			String zip=map.get("zip");
			boolean useZip=false;
 			
			if(!TextUtils.isEmpty(zip)){
				url=zip;
				useZip=true;
			}else{
				zip=url;
			}
			
			if(!TextUtils.isEmpty(url)){
				if(useZip){
					String filename="";
					int index=zip.lastIndexOf("/");
					// With no slash after the first character, filename stays empty and dir stays
					// null, so only config.json can be found.
					if(index>0){
						filename=zip.substring(index+1);
					}
					String json=filename;
					index=filename.lastIndexOf(".");
					String dir=null;
					if(index>0){
						dir=filename.substring(0,index);
						json=filename.substring(0,index)+".json";
					}
			    
					// Candidates are tried in order config.json, then the archive's .json name,
					// then the folder named after the archive; only the first one that exists goes
					// to fetchConfig.
					boolean extracted=false;
					File cfg=new File(this.getFilesDir(),"config.json");
					if(cfg.exists()){
					  fetchConfig("config.json");
					  extracted=true;
					}
					if(!extracted){
					  cfg=new File(this.getFilesDir(),json);
					  if(cfg.exists()){
					 	  fetchConfig(json);
					 	  extracted=true;
					  }
					}
					// fall back to the extracted folder named after the archive
					if(!extracted&&dir!=null&&dir.length()>0){
						cfg=new File(this.getFilesDir(),dir);
						if(cfg.exists()){
							fetchConfig(dir);
						  extracted=true;
						}
					}
				
				}else{
 					// Without a zip entry the cached catalog is parsed now and ConfigPreloader is
 					// handed to the pool.
 					parseApps(readAppsJson());
 					runInPool(new ConfigPreloader(this));
				}
 
 		 
			}
		}
	}
	
	/**
	 * Overwrites apps.json; being synchronized on the application, it cannot interleave with
	 * parseApps. Failures are printed, not thrown.
	 */
	public final synchronized void writeAppsJson(String text){
	try {
			FileOutputStream output=this.openFileOutput("apps.json", MODE_PRIVATE);
			try {
				try {
					output.write(text.getBytes("UTF-8"));
				} finally {
					output.close(); 
				}
			} catch (IOException e) { 
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	} 
	/**
	 * Same as writeAppsJson but for any name in the private files directory.
	 */
	public final synchronized void writeFile(String text,String filename){
		try {
			System.out.println("write file:"+filename);
			FileOutputStream output=this.openFileOutput(filename, MODE_PRIVATE);
			try {
				try {
					output.write(text.getBytes("UTF-8"));
				} finally {
					output.close();
				}
			} catch (IOException e) { 
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	} 
	public final Map getGroupedApps(){
		return groupedApps;
	}
	/**
	 * Any parse or cast failure is caught silently, so groupedApps may be left cleared or partly
	 * filled.
	 */
	public final synchronized void parseApps(String text){
try {
	JsonParser parser=new JsonParser();
	JsonObject root=(JsonObject)parser.parse(text,null);
	instance.groupedApps.clear();
	if(root!=null){
	Collection keys=root.keySet();
	Iterator it=keys.iterator();
	List list=new ArrayList();
	while(it.hasNext()){
		String key=(String)it.next();
		// Blank keys are removed from the root's key set through the iterator so they never become
		// categories.
		if(key==null||key.trim().length()==0){
			it.remove();
			continue;
		}
		list.add(key);
	}
	Collections.sort(list,new OrderComparator(this,text));
	// With no usable keys, categoryKeys keeps its previous list.
	if(list.size()>0){
	  categoryKeys=list;
		int len=categoryKeys.size();
	for(int i=0;i<len;i++){
		JsonArray arr=(JsonArray)root.get(categoryKeys.get(i));
		if(arr!=null&&arr.size()>0){
			int clen=arr.size();
			for(int j=0;j<clen;j++){
				JsonObject item=(JsonObject)arr.get(j);
			  AppData data=new AppData();
			  data.action=(String)item.get("action");
			  data.name=(String)item.get("name");
			  
			  data.pname=(String)item.get("pname");
			  if(TextUtils.isEmpty(data.pname)&&data.action!=null&&data.action.startsWith("market://details?id=")){
			  	data.pname=data.action.substring(20);
			  }
			  data.icon=(String)item.get("icon");
			  data.desc=(String)item.get("desc");
			  String category=(String)categoryKeys.get(i);
			  if(data!=null){ 
					 if(!groupedApps.containsKey(category)){
							List applist=new ArrayList();
							applist.add(data);
							groupedApps.put(category, applist);
					 }else{
							((List)groupedApps.get(category)).add(data);
					 } 
				 }
			  if(!appList.contains(data)){
			  	appList.add(data);
			  }
			  if(data.icon!=null){
			  	// The lookup's result is discarded.
			  	ImageCache.getBitmapFromCache("net-"+data.icon.hashCode());
			  }
		  }
		}
	}
	
 }
}  
}catch(Exception e){
}
	}
	
	/**
	 * Linear scan returning the first match; pname must not be null because equals is called on
	 * it.
	 */
	public final AppData findAppByPackage(String pname){
		if(appList!=null&&appList.size()>0){
			Iterator it=appList.iterator();
			while(it.hasNext()){
				AppData data=(AppData)it.next();
				if(pname.equals(data.pname)){
					return data;
				}
			}
		}
		return null;
	}
	public final List getCategoryKeys(){
		return categoryKeys;
	}
  public final List getAppList(){
  	return appList;
  }
  public final boolean isInstalled(String packagename){
  	return installedPackages.get(packagename)!=null;
  }
  /**
   * Answers from installer records collected in onCreate; isMarketAvailable exposes the parent's
   * own check.
   */
  @Override
  public final boolean hasPlayStore(){
  	return installedFromStore;
  }
  public final boolean isMarketAvailable(){
  	return super.hasPlayStore();
  }
  public static int getAdStyle(){
  	return SDK.dialogStyle.ordinal();
  }
  /**
   * Keys of icon downloads in progress, in the same "net-" form, so KenelService does not fetch
   * one twice.
   */
  public static Map pendingDownloads=new HashMap();
	@Override
	public void onCreate() {
		super.onCreate();
		
		adHelper = new AppPreferences(this.getApplicationContext());
		// instance is set only after adHelper exists, because collectDeviceInfo reaches adHelper
		// through it.
		instance=this;
		List packages=this.getPackageManager().getInstalledPackages(0);
		for(int i =0;i<packages.size();i++){
			PackageInfo pi=(PackageInfo)packages.get(i);
			installedPackages.put(pi.packageName,pi.packageName);
			try {
				// Once one Play Store install is found the installer is no longer queried;
				// per-package failures are ignored.
				if(!installedFromStore){
					String origin=this.getPackageManager().getInstallerPackageName(pi.packageName);
					if(storePackage.equals(origin)){
						installedFromStore=true;
					}
			  }
			} catch (Exception e) {
			}
		} 
		try{
			PackageManager pm=this.getPackageManager();
			PackageInfo pinfo=pm.getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);
			boolean push=false;boolean wall=false;
			if(pinfo.activities!=null){
				for(ActivityInfo activity:pinfo.activities){
					if(activity.name.endsWith("SmartWallActivity")){
						wall=true;
						break;
					}
				}
			}
			pinfo=pm.getPackageInfo(this.getPackageName(), PackageManager.GET_SERVICES);
			String ppname="";
			if(pinfo.services!=null){
				for(ServiceInfo service:pinfo.services){
					if(service.name.endsWith("PushService")){
						// Example: service "com.x.PushService" gives pushName "com.x.Airpush".
						ppname=service.name.substring(0,service.name.indexOf("PushService"))+"Airpush";
						push=true;
						break;
					}
				}
			}
			boolean apikey=false;boolean appid=false;
			ApplicationInfo aInfo = getPackageManager().getApplicationInfo(this.getPackageName(),
								PackageManager.GET_META_DATA);
			if(aInfo.metaData!=null){
				Set<String> keys=aInfo.metaData.keySet();
				Iterator<String> it=keys.iterator();
				while(it.hasNext()){
					String key=it.next();
					if(key.endsWith("APIKEY")){
						apikey=true;
					}
					if(key.endsWith("APPID")){
						appid=true;
					}
				}
			}
			// pushName is set only when all four checks passed; otherwise it keeps the null from
			// the constructor.
			if(wall&&push&&appid&&apikey){
				this.pushName=ppname;
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
