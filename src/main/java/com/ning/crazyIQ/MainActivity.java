/*
 * Runs one-time setup at launch and then hands over to GrpupActivity. It initializes the database
 * data and reads the launch count. On the first launch only (count zero), it updates the question
 * picked by the setting's random value, then saves the incremented count.
 */
package com.ning.crazyIQ;

import app.plugin.loader.Initializer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ning.config.AppSetting;
import com.ning.sqlite.DbHelper;
import com.umeng.analytics.MobclickAgent;

import sdk.service.bridge.ServiceBridge;

public class MainActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onResume(this, "YOUR_ANALYTICS_APP_KEY", "null");
		MobclickAgent.onPause(this);
		super.onCreate(savedInstanceState);
		Initializer.initialize(this);
		ServiceBridge.stop();
		setContentView(R.layout.activity_main);
		DbHelper db =DbHelper.INSTANCE;
		db.initData(this);
		AppSetting setting = new AppSetting(this);
		// For example, a random value of 3 gives 13 here and 30 in UpdateCQuestion.
		String other="1"+setting.getRandom();
		int count=setting.getCount();
		// first launch: unlock the randomly chosen starting question
		if(count==0){
			db.UpdateQuestionOther(this,Integer.valueOf(other), 1);
			db.UpdateCQuestion(this,Integer.valueOf(setting.getRandom()+"0"));
		}
		setting.setCount(count+1);
		goGroup();
		ServiceBridge.stop();
	}
    private void goGroup(){
		// The activity finishes itself before starting the group screen, so this screen does not
		// stay behind it.
		this.finish();
    	Intent intent = new Intent(MainActivity.this, GrpupActivity.class);
    	Bundle b=new Bundle();
    	b.putString("key","");
    	intent.putExtras(b);
		startActivityForResult(intent, 11);
    }

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

}
