/*
 * Checks a remote endpoint for a newer app version and, if the user agrees, downloads the update
 * package and hands it to the installer. checkUpdate first needs both a network and usable
 * external storage; _checkUpdate then fetches JSON on a worker thread and passes the parsed
 * UpdateResult back to the calling thread through a Handler. A null result retries once against
 * the mirror URL, and isURL1 and strURL then stay on the mirror for this instance. Accepting the
 * ask dialog opens a progress dialog and calls downFile, which streams the package to external
 * storage and reports progress through a second Handler. The file is opened only if hasSameSigner
 * accepts it, and outcomes reach the listener as integer flags.
 */
package com.ning.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ning.crazyIQ.R;
import com.ning.http.HttpClient;
import com.ning.http.Response;
import com.ning.pojo.UpdateResult;
import com.ning.storage.SDCard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.json.JSONObject;

public class AutoUpdateHelper {
	/**
	 * Shared between callbacks: the confirm click dismisses askDialog and creates downDialog,
	 * which downFile then shows and its worker thread dismisses.
	 */
	private Dialog askDialog;
	private Dialog downDialog;
	
	public Activity activity = null;
	
	public String ver = "";
	private String strURL1 = "https://www.primary.example/api/CheckVersion.ashx";
	private String strURL2 = "https://mirror.backup.example/api/CheckVersion.ashx";
	public int step = 0;
	/**
	 * Says which server strURL points to; it turns false after the first failed check and nothing
	 * in this class sets it back to true.
	 */
	private boolean isURL1 = true;
	private String strURL = "";
	
	/**
	 * May be null, and every notification checks for that. Flags: 1 no newer version, 2 both
	 * servers failed, 3 no network, 4 no storage, 34 neither, 5 ask dialog closed.
	 */
	private OnUpdateListener listener;
	
	public interface OnUpdateListener{
		void onStateChange(int flag);
	}
	
	public interface FinishCallback{
		void Loaded(UpdateResult result);
	}
	
	public AutoUpdateHelper(Activity activity,OnUpdateListener listener){
		this.activity = activity;
		this.listener = listener;
		strURL = strURL1;
		isURL1 = true;
	}
	
	/**
	 * Versions compare part by part as whole numbers, a missing part counting as 0, so "1.10"
	 * ranks above "1.9" and "1.0.1" above "1.0"; only a strictly greater server version counts as
	 * newer.
	 */
	private boolean verCheck(String serverVer,String useVer){
		boolean b = false;
		String[] sv = serverVer.split("\\.");
		String[] uv = useVer.split("\\.");
		for(int i = 0; i < Math.max(sv.length, uv.length); i++){
			// Each part must parse as an int; a part such as "1a" throws NumberFormatException
			// here.
			int s = i < sv.length ? Integer.parseInt(sv[i]) : 0;
			int u = i < uv.length ? Integer.parseInt(uv[i]) : 0;
			if(s != u){
				b = s > u;
				break;
			}
		}
		
		return b;
	}
	
	public interface DowningCallback{
		void onSizeChange(long num,long max);
	}
	
	/**
	 * Must run on a thread with a Looper, usually the UI thread, because _checkUpdate's Handler
	 * binds to the caller's thread and the Loaded callback builds dialogs there.
	 */
	public void checkUpdate(){
		boolean net = AndroidHelper.haveNetWork(activity);
		boolean sd = SDCard.canUse();
		if(net && sd){
			// Kept in the field so the callback's verCheck compares against the version read at
			// call time.
			ver = AndroidHelper.getCurrentVersion(activity);
			_checkUpdate(strURL, ver, new FinishCallback() {					
				@Override				
				public void Loaded(UpdateResult result) {
					if(result != null){					
						boolean flag = false;
						String durl,v,info;
						
						v = result.getVersion();
						durl = result.getUrl();
						info = result.getDesc();
						
						// the download link points at the primary host; switch it to the mirror
						if(!isURL1 && durl != null){
							durl = durl.replace("www.primary.example", "mirror.backup.example");
						}
						final String u = durl;
						
						if(v != null && u != null){
							flag = verCheck(v,ver);
							// An empty download URL suppresses the prompt even when the server
							// version is newer.
							flag = flag && !u.equals("");
						}
						
						if(flag){
							View diaView = View.inflate(activity,
									R.layout.ask_dialog4txt, null);
							
							diaView.setMinimumWidth(AndroidHelper.dip2px(activity,
									270));
							diaView.setMinimumHeight(AndroidHelper.dip2px(activity,
									150));

							TextView diaTitle = (TextView) diaView
									.findViewById(R.id.dialogTitle);
							diaTitle.setText("软件更新");

							TextView diaMsg = (TextView) diaView
									.findViewById(R.id.dialogMessage);
							diaMsg.setText("是否更新最新版本?");
							
							final TextView txt = (TextView)diaView.findViewById(R.id.txt);
							txt.setText(info);

							askDialog = new Dialog(activity, R.style.dialog);
							askDialog.setCanceledOnTouchOutside(false);
							askDialog.setContentView(diaView);

							WindowManager.LayoutParams lp = askDialog.getWindow()
									.getAttributes();
							lp.alpha = 0.9f;
							askDialog.getWindow().setAttributes(lp);
							askDialog.show();
							
							// Fires on every dismissal, including the one the confirm button
							// performs before starting the download, so flag 5 does not by itself
							// mean the user declined.
							askDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {								
								@Override
								public void onDismiss(DialogInterface dialog) {
									if(listener != null){
										listener.onStateChange(5);
									}
								}
							});
							
							// 确定按钮
							Button confirmBtn = (Button) diaView.findViewById(R.id.confirmBtn);
							confirmBtn.setOnClickListener(new android.view.View.OnClickListener() {
										@Override
										public void onClick(View v) {
											askDialog.dismiss();
											
											final View diaView = View.inflate(
													activity,
													R.layout.update_dialog,
													null);
											diaView.setMinimumWidth(AndroidHelper.dip2px(
													activity,
													270));
											diaView.setMinimumHeight(AndroidHelper.dip2px(
													activity,
													100));

											TextView diaTitle = (TextView) diaView
													.findViewById(R.id.dialogTitle);
											diaTitle.setText("正在下载中");

											final ProgressBar downBar = (ProgressBar) diaView
													.findViewById(R.id.downBar);
											downBar.setMax(100);
											
											final TextView downText = (TextView)diaView.findViewById(R.id.downText);
											downText.setText("0%");
											
											downDialog = new Dialog(activity,R.style.dialog);
											downDialog.setContentView(diaView);

											WindowManager.LayoutParams lp = downDialog
													.getWindow()
													.getAttributes();
											lp.alpha = 0.9f;
											downDialog.getWindow().setAttributes(lp);
											downDialog.setCanceledOnTouchOutside(false);

											// Progress is a percentage truncated toward zero: 512
											// of 2048 bytes gives 0.25, so 25.
											downFile(u, new DowningCallback() {
												@Override
												public void onSizeChange(long num, long max) {
													double d = (num * 1.0) / max;
													int i = (int)(d * 100);
													downBar.setProgress(i);
													downText.setText(i + "%");
												}
											});
										}
									});
							//取消按钮
							Button cancelBtn = (Button) diaView.findViewById(R.id.cancelBtn);
							cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {
									askDialog.dismiss();
								}
							});
						}else{
							if(listener != null){
								listener.onStateChange(1);
							}
						}
					}else{
						// primary server failed; retry once against the mirror
						if(isURL1){
							isURL1 = false;
							strURL = strURL2;
							// The repeated call redoes the network and storage checks and rereads
							// the current version before querying the mirror.
							checkUpdate();
						}else{
							if(listener != null){
								listener.onStateChange(2);
							}						
						}
					}
				}
			});
		}else{
			if(listener != null){
				// Flag 34 is sent only when both checks fail; otherwise the single failing check
				// picks 3 or 4.
				if(!net && !sd){
					listener.onStateChange(34);
				}else if(!net){
					listener.onStateChange(3);
				}else if(!sd){
					listener.onStateChange(4);
				}
			}
		}
	}

	private void _checkUpdate(final String url,final String ver,final FinishCallback finishCallback) {
		// Created on the calling thread, so handleMessage and the Loaded callback run there rather
		// than on the worker thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				finishCallback.Loaded((UpdateResult) message.obj);
			}
		};
		new Thread() {
			@Override
			public void run() {
				UpdateResult result = null;
				HttpClient httpClient = new HttpClient();
				// The version and IMSI values are appended to the query string without URL
				// encoding.
				String path = url + "?app=secret&ver=" + ver + "&imsi=" + AndroidHelper.getIMSI(activity);
				try {
					Response res = httpClient.get(path);
					if (res != null) {
						String string = res.asString();
						if (string != null) {
							JSONObject json = new JSONObject(string);
							result = new UpdateResult(json);
						}
					}
				} catch (Exception e) {
					// Any network or JSON failure leaves result null, which checkUpdate treats as
					// a server failure.
					e.printStackTrace();
				}
				// Sent on both success and failure, so the callback fires once per call either
				// way.
				Message message = handler.obtainMessage(0, result);
				handler.sendMessage(message);
			}
		}.start();
	}
	
	private void downFile(final String url,final DowningCallback downingCallback){
		// downDialog is null only if the confirm click has not created it yet; the download still
		// runs without a dialog.
		if(downDialog != null){
			downDialog.show();
			// swallow the back key so the download dialog cannot be dismissed
			downDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {					
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					 if (keyCode == KeyEvent.KEYCODE_BACK
				                && event.getRepeatCount() == 0) {
					 	return true;
					}else{
						return false;
					}
				}
			});
		}
		
		// progress messages arrive as "count|length"
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message message) {
				// Splits the "count|length" text back into the byte count so far and the total
				// length.
				String[] ss = ((String)message.obj).split("\\|");
				long num = Long.parseLong(ss[0]);
				long max = Long.parseLong(ss[1]);
				downingCallback.onSizeChange(num,max);
			}
		};
		new Thread(){
			@Override
			public void run() {
				HttpClient httpClient = new HttpClient();
				try{
					Response res = httpClient.get(url);
					if (res != null) {
						long length = res.getLength();
						InputStream is = res.asStream();
						
						FileOutputStream fileOutputStream = null;
						File file = null;
						if(is != null){
							// Every download writes to the same fixed file name in the external
							// storage root, replacing any earlier copy.
							file = new File(Environment.getExternalStorageDirectory(), "Secret.apk");
							fileOutputStream = new FileOutputStream(file);
							byte[] buf = new byte[1024];
							int ch = -1, count = 0;
							while ((ch = is.read(buf)) != -1) {
								fileOutputStream.write(buf, 0, ch);
								count += ch;
								// One message per read of up to 1024 bytes, so the UI receives an
								// update for every chunk written.
								Message message = handler.obtainMessage(0,count + "|" + length);
								handler.sendMessage(message);
							}
						}
						if (fileOutputStream != null) {
							fileOutputStream.flush();
							fileOutputStream.close();						
						}
						if(downDialog != null){
							downDialog.dismiss();						
						}
						if(file != null){
							// A file that fails the signer check is deleted instead of opened.
							if(hasSameSigner(file)){
								openFile(file);
							}else{
								file.delete();
							}
						}
					}
				}catch(Exception e){	
					// On an exception the dialog is closed and no flag is sent to the listener.
					if(downDialog != null){
						downDialog.dismiss();						
					}
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Accepts the archive only if it parses as a package with this app's package name and its
	 * signature array matches the installed app's element by element and in order; any exception
	 * counts as a rejection.
	 */
	private boolean hasSameSigner(File f){
		try{
			PackageManager pm = activity.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(f.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if(archive == null || !activity.getPackageName().equals(archive.packageName)){
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			return archive.signatures != null && archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Passes the file to the system installer through an ACTION_VIEW intent with the package
	 * archive MIME type; the activity receives the result under request code 119.
	 */
	private void openFile(File f){		
		try{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
			activity.startActivityForResult(intent,119);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
