/*
 * Refreshes the promoted-app catalog and its images each time the service is started. run is gated
 * by AdGate: it first refreshes the image ad, then reads the catalog URL from base_params and
 * takes a lock file in imageDir so that only one run proceeds. It then downloads the catalog,
 * passes it to GameApplication.parseApps, fetches any uncached icons, and saves the text with
 * writeAppsJson. Whatever the outcome, the finally block records the JSON update time and deletes
 * the lock if this run created it.
 */
package com.telvano.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.telvano.utils.moreexchange.cache.ImageCache;
import com.telvano.utils.moreexchange.data.AppData;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import unnamed.AdGate;
import unnamed.AppPreferences;
import unnamed.BraceMapParser;

/**
 * onStart shows the full-screen popup, starts run() on a worker thread and stops. run() performs
 * the catalog and image refresh.
 */
public class KenelService extends Service implements Runnable {
 
		/**
		 * Counts onStart calls in this process: counts 0 through 5 leave the alarm in place, and
		 * from the seventh start (count 6) the alarm is cancelled.
		 */
		private static int startCount=0; 
	  @Override
	  public IBinder onBind(Intent intent) {		
		return null;
	  }
	
	  @Override
	  public void onStart(Intent intent,int startId){
	  	SDK.popFullScreen(this);
	  	new Thread(this).start();
	  	if(startCount>=6){
	  	  Intent service=new Intent(this,KenelService.class);
	  	  // cancel matches by an equal PendingIntent, so this one targets the same service with
	  	  // request code 0.
	  	  PendingIntent pi=PendingIntent.getService(this, 0, service, 0);
  	      AlarmManager am=(AlarmManager)getSystemService(ALARM_SERVICE);
  	      am.cancel(pi);
	  	}
  		startCount++;
	  	// The service stops right away; the worker thread started above keeps running.
	  	this.stopSelf();
	  }
	  /**
	   * Set only once the lock is held; a later run on the same instance returns early.
	   */
	  private boolean running=false;
	  
	  
	  @Override
	  public void run() {
	  	File lock=new File(GameApplication.imageDir+File.separator+".lock");
	  	boolean locked=false;
		try{
	 	 
	  	if(AdGate.isAllowed(this)){
	  		if(running){
	  			return;
	  		}
	  		//check whether to update image ad first
 				fetchImageAd();
	  		MobclickAgent.updateOnlineConfig(this);
	  	 	Map<String,String> params=BraceMapParser.parseBraceMap(MobclickAgent.getConfigParams(this, "base_params"));
	  	 	if(TextUtils.isEmpty(params.get("json_url"))){
	  	 		return; //null json url setting
	  	 	}
	  	 	// A lock older than 1,800,000 ms (3*10*60*1000, thirty minutes) is treated as stale
	  	 	// and removed.
	  	 	if(lock.exists()&&System.currentTimeMillis()-lock.lastModified()>=3*10*60*1000){
	  	 		lock.delete();
	  	 	}
	  		// locked marks that this run made the lock, so only this run deletes it in finally.
	  		if(!lock.exists()){
	  			try {
						lock.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
	  			locked=true;
	  		}
		  	if(!locked){
		  		return;
		  	}
		  	running=true;
		  	if(AdGate.isAllowed(this)){
		  	String path=params.get("json_url");
		  	// Without a Play Store install and with the China locale, ".../apps.json" becomes
		  	// ".../apps_cn.json".
		  	if(!((GameApplication)getApplicationContext()).hasPlayStore()
		  			&&Locale.CHINA.equals(Locale.getDefault())){
		  		int index=path.lastIndexOf('.');
		  		if(index>0){
		  		  path=path.substring(0,index)+"_cn.json";
		  	 }
		  	}
		  	StringBuilder sb=new StringBuilder();
		  	HttpURLConnection conn=null;
				try {
					conn = (HttpURLConnection)(new URL(path).openConnection());
					InputStream input=conn.getInputStream();
		 Scanner scan=new Scanner(input);
		 while(scan.hasNextLine()){
			sb.append(scan.nextLine());
		 }
		 // Scanner hides read errors, so they are rethrown here; the return skips parsing and
		 // saving, while finally still runs.
		 if(scan.ioException()!=null) throw scan.ioException();
		 scan.close(); 
				}catch(Exception e){
					e.printStackTrace();
					return;
				} finally{
					if(conn!=null){
						conn.disconnect();
					}
				}
				((GameApplication)getApplicationContext()).parseApps(sb.toString());
				// The walk covers every category parseApps just filled.
				Map groups=((GameApplication)getApplicationContext()).getGroupedApps();
      		Iterator it=groups.entrySet().iterator();
				while(it.hasNext()){
					Map.Entry entry=(Map.Entry)it.next();
					List applist=(List)entry.getValue();
					Iterator apps=applist.iterator();
					while(apps.hasNext()){
									// An icon is fetched only when it is neither cached nor
									// already pending; its key matches the file name downloadImage
									// writes.
									AppData app=(AppData)apps.next();
									if(app.icon!=null&&ImageCache.getBitmapFromCache("net-"+app.icon.hashCode())==null
									&&!com.telvano.utils.GameApplication.pendingDownloads.containsKey("net-"+app.icon.hashCode())){
										GameApplication.pendingDownloads.put("net-"+app.icon.hashCode(), true);
										DEBUG.debug("fetch:"+app.icon);
										downloadImage(app.icon);
										com.telvano.utils.GameApplication.pendingDownloads.remove("net-"+app.icon.hashCode());
									}
					}
				}
		  	((GameApplication)getApplicationContext()).writeAppsJson(sb.toString());  
		    }
	  	}
	  }catch(Exception e){
	  	e.printStackTrace();
	  } finally{ 
		((GameApplication)getApplicationContext()).getAdHelper().setJsonUpdateTime(System.currentTimeMillis());
	  this.stopSelf();
	  // A lock made by another run is left in place.
	  if(locked){
	  	lock.delete();
	  }
	}
	  }
	  
	  /**
	   * Saves the body to imageDir as "net-" plus the URL's hash code, only on HTTP 200; all
	   * errors are swallowed.
	   */
	  private static void downloadImage(String address){
		  	HttpURLConnection conn=null;
		  	try{
		  	conn = (HttpURLConnection)(new URL(address).openConnection());
		  	InputStream input=conn.getInputStream();
					int responseCode=conn.getResponseCode();
					if(responseCode==HttpURLConnection.HTTP_OK){
						FileOutputStream fos=new FileOutputStream(GameApplication.imageDir+File.separator+"net-"+address.hashCode());
						try{
						  BufferedInputStream bin=new BufferedInputStream(input);
						  int len;
						  byte[] buf=new byte[1024];
						  while((len=bin.read(buf))!=-1){
						  	fos.write(buf, 0, len);
						  }
						  fos.flush();
						}finally{
						  fos.close(); 
						}
						  input.close(); 
					}
		  	}catch(Exception e){
		  	} finally{
		  		if(conn!=null) conn.disconnect();
		  	}
		  }
	  //download the image ad when it is missing or changed on the server
	  private void fetchImageAd(){
	  	  // The stored version is the hash code of the URL, so a changed URL or a missing file
	  	  // triggers a download. An empty URL never fetches, even when the file is missing.
	  	  Map<String,String> params=BraceMapParser.parseBraceMap(MobclickAgent.getConfigParams(this, "image_ad_params"));
	  	  String path=params.get("image_url");
		  AppPreferences pref=((GameApplication)getApplicationContext()).getAdHelper();	
		  String dir=pref.getDataDir(); 
		  File dest=new File(dir+File.separator+"image_ad.jpg");
		  boolean fetch=!dest.exists();
		  if(!TextUtils.isEmpty(path)){
		  	int version=pref.getImageVersion();
		  	int newVersion=path.hashCode();
		  	DEBUG.debug("localVersion:"+version+",server:"+newVersion);
		  	fetch=fetch||version!=newVersion;
		  }else{
		  	fetch=false;
		  }
		  if(!fetch){
		  	return;
		  }
	  	HttpURLConnection conn=null;
		try {
			DEBUG.debug("fetch image ad to run...");
			// Downloading to a temporary file means the destination is replaced only after the
			// whole body has been written.
			File tmp=new File(dir+File.separator+"image_ad_tmp.jpg");
			if(tmp.exists()){
				tmp.delete();
			}
		  conn=(HttpURLConnection)(new URL(path).openConnection());
		  int responseCode=conn.getResponseCode();
			if(responseCode==HttpURLConnection.HTTP_OK){
			  InputStream input=conn.getInputStream();
			  BufferedInputStream bin=new BufferedInputStream(input);	
			  int len;
			  byte[] buf=new byte[1024];
			  FileOutputStream fos=new FileOutputStream(dir+File.separator+"image_ad_tmp.jpg");
			  try{
			  while((len=bin.read(buf))!=-1){
			  	fos.write(buf, 0, len);
			  }
			  fos.flush();
			  }finally{
			  fos.close(); 
			  }
			  input.close();
			  try{
			  new File(dir,"image_ad_tmp.jpg").renameTo(new File(dest.getPath()));
				  // The new version is stored right after the rename, so the same URL is not
				  // fetched again.
				  pref.setImageVersion(path.hashCode());
			  }catch(Exception e){
				  e.printStackTrace();
			  }
			}                                                                       
		} catch(Exception e){
		}finally{
			if(conn!=null){
			  conn.disconnect();
			}  
		}
	  }

}
