/*
 * Shows the question groups from the database as a grid, with colCount cells to a row. onCreate
 * picks the column count and cell margin from the screen width, shows the version label and starts
 * an update check. onResume reloads the list and rebuilds the grid, so the grid is fresh each time
 * this screen returns. Cells whose other field matches the setting's marker get a labelled,
 * clickable layout that opens SceneActivity. Other cells get a plain layout. The back key asks for
 * confirmation before finishing.
 */
package com.ning.crazyIQ;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ning.config.AppSetting;
import com.ning.helper.AndroidHelper;
import com.ning.helper.AutoUpdateHelper;
import com.ning.pojo.Question;
import com.ning.sqlite.DbHelper;
import com.ning.ui.ImageTextView;

import java.util.List;

public class GrpupActivity extends Activity {

	LinearLayout adlevelLayout0;
	LinearLayout adlevelLayout;
	LinearLayout levelLayout;
	ImageTextView itv;
	TextView jftv;
	TextView jifenTextView;
	List<Question> groups;
	AppSetting setting;

	/**
	 * These are defaults that onCreate may overwrite; showGroups reads colCount and marginWidth
	 * for every cell.
	 */
	int colCount = 4;
	int marginWidth = 12;
	int margin_h = 10;
	int margin_v = 10;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		
		setting = AppSetting.getInstance(this);
		
		adlevelLayout0=(LinearLayout) findViewById(R.id.adlevelLayout0);
		adlevelLayout=(LinearLayout) findViewById(R.id.adlevelLayout);
		levelLayout=(LinearLayout) findViewById(R.id.levelLayout);
		Point p=AndroidHelper.ScreenSize(this);
		// Narrow screens get three columns. The computed margin usually replaces the 15: for
		// 320px, (320-300)/4.0/2 = 2.5, truncated to 2.
		if(p.x<=320){
			colCount=3;
			marginWidth=15;
		}
		// spread the leftover width evenly around the 100px-wide items
		int margin=(int)((p.x- colCount*100)/((colCount+1.0f))/2);
		// For 720px and four columns: (720-400)/5/2 = 32px per side. If the items overflow,
		// margin is zero or less and the default margin stays.
		if(margin>0){
			marginWidth=margin;
		}
		
		TextView labeltv=(TextView)findViewById(R.id.labeltv);
		labeltv.setText("v"+AndroidHelper.getCurrentVersion(this));
		new AutoUpdateHelper(this, null).checkUpdate();
	}
    /**
     * Needs groups to be set first, which onResume does. It clears the old cells so that repeated
     * resumes do not stack copies.
     */
    private void   showGroups(){
	    levelLayout.removeAllViews();
		// Rows are rounded up: 10 groups in 4 columns give ceil(2.5) = 3 rows, and the last row
		// holds 2 cells. An empty list gives zero rows.
		int row=(int)Math.ceil(groups.size()/(colCount*1.0f));
		for(int i=0;i<row;i++){
			ViewGroup.LayoutParams par = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout layout=new LinearLayout(this);
			levelLayout.addView(layout,par);
			for(int j=0;j<colCount;j++){
				// Cells are numbered row by row. The bounds check leaves the unused slots in the
				// last row empty.
				final int index=colCount*i+j;
				if(index<groups.size()){
					final Question p = groups.get(index);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
 					lp.setMargins(marginWidth,marginWidth,marginWidth,marginWidth);
 					// A group counts as open when its other field equals "1" followed by the
 					// setting's random value, the same string MainActivity builds on first launch.
 					if(p.getOther().equals("1"+setting.getRandom())){
 						RelativeLayout	 convertView =(RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.levelitem_h, null);
							layout.addView(convertView,lp);
							TextView levelname=(TextView)convertView.findViewById(R.id.levelname);
							levelname.setText(p.getKey()+"");
							// The question travels as the view's tag, so the listener reads it
							// back from the clicked view.
							convertView.setTag(p);
							convertView.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									Object tg=v.getTag();
									if(tg!=null){
										Question question = (Question) tg;
										Intent intent = new Intent(GrpupActivity.this, SceneActivity.class);
										Bundle b=new Bundle();
										b.putInt("key", question.getKey());
										intent.putExtras(b);
										startActivity(intent);
									}
								}
							});
 					}else{
 						// Groups that are not open get the plain layout, with no label and no
 						// listener.
 						RelativeLayout	 convertView =(RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.levelitem, null);
						layout.addView(convertView,lp);
 					}
				}
			}
		}
    }
    @Override
	protected void onResume() {
    	groups=DbHelper.INSTANCE.GetQuestionList(this, null);
        showGroups();
		super.onResume();
	}

    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	  boolean handled;
    	  int action = event.getAction();
    	  int keyCode = event.getKeyCode();
    	  switch (keyCode) {
    	    case KeyEvent.KEYCODE_BACK:
    	         // Only the key-down event opens the dialog. The key-up event is also reported as
    	         // handled, so Back never reaches the default handling that would close the
    	         // screen.
    	         if (action == KeyEvent.ACTION_DOWN) {
    	        	Dialog dialog = new AlertDialog.Builder(this)
    	    		.setIcon(android.R.drawable.ic_menu_help)
    	    		.setTitle("您是否确认要退出？")
    	    		.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
    	    		    @Override 
    	    		    public void onClick(DialogInterface dialog, int which) {  
    	    			 // Only the positive button closes the screen. The negative button does
    	    			 // nothing, and the dialog simply dismisses.
    	    			 GrpupActivity.this.finish();
    	    		    } 
    	    		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
    	    		    @Override
    	    		    public void onClick(DialogInterface dialog, int which) {  
    	    		    } 
    	    		}).create();  
    	    		dialog.show();
    	    	}
    	    	handled = true;
    	    	break;
    	    default:
    	      handled = super.dispatchKeyEvent(event);
    	      break;
    	  }
    	  return handled;
    	}
    
 	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
