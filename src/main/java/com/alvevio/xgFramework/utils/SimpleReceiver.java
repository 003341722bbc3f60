/*
 * Listens for broadcasts and, when an intent carries a "referrer" string extra, stores it under
 * the key "referrer" in the private preferences file "CPI_REF" for later reads.
 */
package com.alvevio.xgFramework.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class SimpleReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
	  Log.d("SimpleReceiver", intent.toString());
	      if (intent.getStringExtra("referrer") != null) {  
	    	  //you got the referrer here
		  Log.d("SimpleReceiver", intent.getStringExtra("referrer"));
	    	  SharedPreferences settings = context.getSharedPreferences("CPI_REF", Context.MODE_PRIVATE);
	    	  SharedPreferences.Editor editor = settings.edit();
	    	  editor.putString("referrer", intent.getStringExtra("referrer"));  
	    	  // commit writes synchronously before onReceive returns.
	    	  editor.commit();
	      }
	  }	  
}
