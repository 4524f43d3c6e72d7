/*
 * Shows a full-screen image ad drawn by AdImageView, configured entirely by intent extras.
 * onCreate copies name, pname, action, two four-integer color arrays and a duration into fields,
 * falling back to defaults when an extra is missing or malformed. The static accessors take the
 * activity as a parameter and return those fields. onResume starts the timed close only when the
 * view holds a bitmap and otherwise finishes at once; onPause frees the bitmap only when the
 * activity is finishing.
 */
package com.telvano.utils;

import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;

import unnamed.AdImageView;

public class ImageActivity extends BaseActivity {
  
             private AdImageView adView;
             public String appName  ="";
             public String packageName ="";
             private String action="";
             /**
              * Four integers each for the close and ok colors; they stay all zero unless a valid
              * extra supplies them.
              */
             private int [] closeColor= new int [4];
             private int [] okColor= new int [4];
             /**
              * Defaults to 5000 ms when no duration extra is given.
              */
             private int durationMs =5*1000;

             public static String getAction(ImageActivity activity) {
                          return activity.action;
             }

             public static int[] getOkColor(ImageActivity activity) {
                          return activity.okColor;
             }

             public static int[] getCloseColor(ImageActivity activity) {
                          return activity.closeColor;
             }

             public static int getDurationMs(ImageActivity activity) {
                          return activity.durationMs;
             }
             
             
             @Override
             protected void onCreate(Bundle savedInstanceState) {
                          super.onCreate(savedInstanceState);                      
                          
                          Intent data =this.getIntent();
                          if (data!=null &&data.hasExtra("name")){
                                       appName =data.getStringExtra("name");
                          }
                          if (data!=null &&data.hasExtra("pname")){
                                       packageName =data.getStringExtra("pname");
                          }
                          // Colors are applied only when the array has at least four entries, and
                          // only the first four are read. If any entry fails to parse, the whole
                          // array is reset to zero, even entries already set: ["255"," 0","x","0"]
                          // ends as four zeros.
                          if (data!=null &&data.hasExtra("ok")){
                                       String[] okColorStringArray  = data.getStringArrayExtra("ok");
                                       if (okColorStringArray!=null){
                                       try {
                                                    if (okColorStringArray.length >=4){
                                                                for (int i =0;i <4;i++){
                                                                             okColor[i ] =Integer.parseInt(okColorStringArray[i ].trim());
                                                                }
                                                    }
                                        }catch (NumberFormatException e) {
                                                    Arrays.fill(okColor, 0);
                                        }
                                       }
                          }

                          // Same parsing rules as the ok colors.
                          if (data!=null &&data.hasExtra("close")){
                                       String[] closeColorStringArray  = data.getStringArrayExtra("close");
                                       if (closeColorStringArray!=null){
                                       try {
                                                    if (closeColorStringArray.length >=4){
                                                                for (int i =0;i <4;i++){
                                                                             closeColor[i ] =Integer.parseInt(closeColorStringArray[i ].trim());
                                                                }
                                                    }
                                        }catch (NumberFormatException e) {
                                                    Arrays.fill(closeColor, 0);
                                        }
                                       }
                          }
                          if (data!=null &&data.hasExtra("action")){
                                       action  =data.getStringExtra("action");
                          }
                          if (data!=null &&data.hasExtra("duration")){
                                       try {
                                                    // The extra is in seconds; a duration of 3 gives
                                                    // 3000 ms. If the extra is not stored as an int, the
                                                    // default of 5 is returned, giving 5000 ms.
                                                    durationMs  =1000*data.getIntExtra("duration",5);
                                                } catch (NumberFormatException e) {
                                        durationMs =5*1000;
                             }
                          }

                          // The view is built only after every field has been filled from the
                          // intent.
                          adView=new AdImageView(this,this);
                          setContentView(adView);
             }
             @Override
             protected void onPause() {
                          // Recycling only when finishing keeps the bitmap for a pause that is
                          // followed by a resume.
                          if (isFinishing()) {
                                       adView.recycleBitmap();    
                          }
                          super.onPause();
                          
                          
                          
             }
             @Override
             protected void onResume() { 
                          super.onResume();
                          System.out.println("ImageActivity onResume method call.....");
                          // Without a loaded bitmap there is nothing to show, so the activity
                          // closes immediately instead of scheduling the close.
                          if (adView.bitmap!=null){
                                       adView.scheduleAutoClose();
                          }else{
                                       this.finish();
                          }
                          com.samsung.ui.a.g(this);
             }
}
