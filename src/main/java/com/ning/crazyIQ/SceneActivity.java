/*
 * Runs one level of a picture-and-text puzzle: it reads every question through DbHelper, shows the
 * one whose key came in the "key" extra, and builds a row of empty answer boxes plus a grid of
 * one-character keys. Key taps fill the box at inputIndex. When no box is left empty, isCorrect
 * compares the joined text with the answer and showDia opens the result dialog, which can move on
 * to the next question. Coins live in AppSetting's offer value: they are added by the timed claim
 * and first-time correct answers, and spent on letter hints (jb) and explanations (2 × jb). Each
 * box stores the index of the key that filled it under R.id.tag_1, so clearing the box can show
 * that key again.
 */
package com.ning.crazyIQ;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.ning.ad.ADView;
import com.ning.config.AppSetting;
import com.ning.helper.AndroidHelper;
import com.ning.helper.StringHelper;
import com.ning.pojo.Question;
import com.ning.sqlite.DbHelper;
import com.ning.ui.MulitPointTouchListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public class SceneActivity extends Activity {
	private static int count = 0;
	/**
	 * The question on screen; showQuestion replaces it and the dialogs and answer check read it.
	 */
	Question question = null;
	/**
	 * Loaded once in onCreate; getQuestion searches this list for every level change.
	 */
	List<Question> questions = null;
	TextView qustionTv;
	String answer = null;
	// 输入框，按键区域，声音按钮
	LinearLayout inputLayout, keyLayout, soundbtn;
	// 第几小层
	int key;
	// 遮罩层,提示区域,木纹遮罩层
	RelativeLayout maskLayout, helplayout, maskwood;
	int index = 0;
	// 其他信息
	String other = "e";
	// 关卡号，金币值，送金币按钮
	TextView ganktv, jibitv, songjibi;

	// pro对话框，和保存任务
	private ProgressDialog mDialog = null;
	/**
	 * Dismissed by saveTask.onPostExecute unless isClose is set.
	 */
	ProgressDialog saveDialog;
	saveTask st;
	/**
	 * Shows the level picture; showQuestion sets its bitmap and matrix, and saveTask reads its
	 * drawable back as a BitmapDrawable.
	 */
	ImageView mZoomView;

	// 正在保存,正在关闭
	private Boolean isSaveing = false, isClose = false;
	// 帮助需要的金币数量
	int jb = 60;
	// 输入框输入的位置
	int inputIndex = 0;

	/**
	 * Persistent store for the coin balance (offer), the mute flag, the last claim record, and the
	 * random and encrypt values used below.
	 */
	AppSetting setting;

	/**
	 * Set by isCorrect only when coins were just awarded; showDia shows the reward row for it and
	 * clears it.
	 */
	boolean isAdd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_scene);

		setting = AppSetting.getInstance(this);
		Intent i = getIntent();
		Bundle b = i.getExtras();
		// Both extras are optional; without them key stays 0 and other stays "e".
		if (b != null) {
			if (b.containsKey("key"))
				key = b.getInt("key");
			if (b.containsKey("other"))
				other = b.getString("other");
		}

		AdSize adSize = AdSize.BANNER;
		ADView adView = new ADView(this, adSize, "YOUR_ADMOB_PUBLISHER_ID");

		questions = DbHelper.INSTANCE.GetQuestionList(this, null);
		// A question with this key must exist, because the lookup result is dereferenced at once.
		question = getQuestion(key).self(this);

		RelativeLayout backbtn = (RelativeLayout) findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		songjibi = (TextView) findViewById(R.id.songjibi);
		ganktv = (TextView) findViewById(R.id.ganktv);
		jibitv = (TextView) findViewById(R.id.jibitv);
		jibitv.setText(setting.getOffer() + "");

		songjibi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String song = setting.getSong();
				// Starts as true, so an empty record, or one that does not split into exactly four
				// parts, lets the claim through.
				boolean b = true;
				Calendar c = Calendar.getInstance();
				// Calendar.HOUR is on a 12-hour clock (0–11) and MONTH counts from 0, so the
				// stored record uses these same forms.
				int h = c.get(Calendar.HOUR);
				int m = c.get(Calendar.MINUTE);
				int d = c.get(Calendar.DATE);
				int t = c.get(Calendar.MONTH);

				if (!song.equals("")) {
					String[] songs = song.split("\\|");
					if (songs.length == 4) {
						int tt = Integer.valueOf(songs[0]);
						// 上次日期
						int dd = Integer.valueOf(songs[1]);
						int hh = Integer.valueOf(songs[2]);
						int mm = Integer.valueOf(songs[3]);
						// The claim is refused when the stored day and month equal today's. On a
						// different day it is also refused when the hour matches and the minutes
						// differ by less than 15.
						if (d == dd && t == tt)
							b = false;
						else if (h == hh && Math.abs(mm - m) < 15)
							b = false;
					}
				}
				// A granted claim adds 30 coins and stores month|date|hour|minute, e.g. month
				// index 2, date 5, hour 9, minute 40 becomes "2|5|9|40".
				if (b) {
					int s = setting.getOffer() + 30;
					setting.setOffer(s);
					jibitv.setText(String.valueOf(s));
					// 保存赠送的值
					song = new StringBuilder(String.valueOf(t)).append("|")
							.append(d).append("|").append(h)
							.append("|").append(m).toString();
					setting.setSong(song);

				} else {
					showMsg(SceneActivity.this, "您的今天已经领取过金币了！");
				}

			}
		});

		soundbtn = (LinearLayout) findViewById(R.id.soundbtn);
		// A nosound value of 1 means muted; any other value counts as sound on, and the toggle
		// below writes only 1 or 0.
		if (setting.getNosound() != 1)
			soundbtn.setBackgroundResource(R.drawable.sound);
		else
			soundbtn.setBackgroundResource(R.drawable.nosound);

		soundbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (setting.getNosound() != 1) {
					setting.setNosound(1);
					soundbtn.setBackgroundResource(R.drawable.nosound);
				} else {
					setting.setNosound(0);
					soundbtn.setBackgroundResource(R.drawable.sound);
				}

			}
		});

		helplayout = (RelativeLayout) findViewById(R.id.helplayout);
		helplayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				final int offer = setting.getOffer();
				// The help dialog opens only when the balance covers jb (60) coins; otherwise only
				// a long toast is shown.
				if (check(offer, jb)) {
					View diaView = View
							.inflate(SceneActivity.this,
									R.layout.ask_dialog4txt, null);
					diaView.setMinimumWidth(AndroidHelper.dip2px(
							SceneActivity.this, 270F));
					diaView.setMinimumHeight(AndroidHelper.dip2px(
							SceneActivity.this, 120F));
					final Dialog helpDialog = new Dialog(SceneActivity.this,
							R.style.dialog2);

					helpDialog.setContentView(diaView);
					WindowManager.LayoutParams lp = helpDialog.getWindow()
							.getAttributes();
					lp.alpha = 0.9f;
					helpDialog.getWindow().setAttributes(lp);
					helpDialog.setCanceledOnTouchOutside(false);

					TextView dialogMessage = (TextView) diaView
							.findViewById(R.id.dialogMessage);
					Button confirmBtn = (Button) diaView
							.findViewById(R.id.confirmBtn);
					if (check(offer, jb)) {
						dialogMessage.setText("确定使用" + jb + "个金币获取一个字的提示？");

						confirmBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// 检查是否填写完毕
								int ii = firstEmptyInput();
								// A result of -1 means every box is filled, so no box can take a
								// hint until the user clears one.
								if (ii == -1) {
									showMsg(SceneActivity.this, "请先清除错误答案！");
								} else {
									int offer = setting.getOffer();

									// The balance is read again here because it may have changed
									// while the dialog was open.
									if (setting.getOffer() >= jb) {
										setting.setOffer(setting.getOffer()
												- jb);
										jibitv.setText(setting.getOffer() + "");
										int n = inputLayout.getChildCount();
										// Finds the first box whose text differs from the answer
										// character at that position, moves inputIndex there and
										// presses the matching key. For example, with answer "ABC"
										// and boxes "A", "X", "", box 1 is chosen and the "B" key
										// fills it. This relies on showInput having made exactly
										// one box per answer character.
										for (int i = 0; i < n; i++) {
											Button btn = (Button) inputLayout
													.getChildAt(i);
											String cv = question.getAnswer()
													.substring(i, i + 1);
											if (!btn.getText()
													.toString()
													.equals(cv)) {
												inputIndex = i;
												clickKey(cv);
												if (setting.getOffer() >= offer) {
													DbHelper db = DbHelper.INSTANCE;
													db.DeleteQuestions(SceneActivity.this);
												}

												break;

											}
										}
										// The dialog closes only after a successful hint; the two
										// failure paths leave it open.
										helpDialog.dismiss();
									} else {
										showMsg(SceneActivity.this, "您的金币数量不够！");
									}
								}

							}
						});
					} else {
						dialogMessage
								.setText(jb + "个金币获得一个提示，您目前金币数不够！");
						confirmBtn.setVisibility(View.GONE);
					}
					Button cancelBtn = (Button) diaView
							.findViewById(R.id.cancelBtn);
					cancelBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							helpDialog.dismiss();
						}
					});
					helpDialog.show();
				} else
					showLongMsg(SceneActivity.this, "提示需要" + jb + "金币，您目前的金币数量不够！");

			}

		});

		AndroidHelper.ScreenSize(this);
		qustionTv = (TextView) findViewById(R.id.qustionTv);
		inputLayout = (LinearLayout) findViewById(R.id.inputLayout);
		keyLayout = (LinearLayout) findViewById(R.id.keyLayout);
		maskLayout = (RelativeLayout) findViewById(R.id.maskLayout);
		maskwood = (RelativeLayout) findViewById(R.id.maskwood);
		// Sets the wood overlay's background alpha to 100 out of 255.
		maskwood.getBackground().setAlpha(100);
		mZoomView = (ImageView) findViewById(R.id.pic);
		mZoomView.setOnTouchListener(new MulitPointTouchListener());

		// The view references above must be assigned first, because showQuestion and its helpers
		// draw into them.
		showQuestion(question);

		LinearLayout layout = (LinearLayout) findViewById(R.id.backLinerLayout);
		layout.setVisibility(View.VISIBLE);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest();
		// 请求一个广告
		adView.loadAd(adRequest);

	}

	/**
	 * Affordability test: true when the cost does not exceed the balance, so 60 coins against a
	 * cost of 60 passes.
	 */
	private boolean check(int have, int use) {
		return use <= have;
	}

	/**
	 * With null nothing changes, and the method returns true in every case. Otherwise it resets
	 * inputIndex, shows the mask and help areas, and rebuilds the picture, boxes and keys for q.
	 */
	private boolean showQuestion(Question q) {
		if (q != null) {
			question = q;
			inputIndex = 0;
			// 遮罩层可见
			maskLayout.setVisibility(View.VISIBLE);
			helplayout.setVisibility(View.VISIBLE);
			ganktv.setText(question.getKey() + "");
			// The image is found by the resource name stored in the question; if decoding gives
			// null the previous picture stays.
			int rsid = AndroidHelper.getResourceId(this, question.getRsname());

			Bitmap image = BitmapFactory.decodeResource(getResources(), rsid);
			if (image != null) {
				// 素材大小
				float w = image.getWidth();
				float h = image.getHeight();
				// 屏幕大小
				int sw = AndroidHelper.ScreenSize(this).x;
				int sh = AndroidHelper.ScreenSize(this).y;
				mZoomView.setImageBitmap(image);
				// 放大倍率
				float scaleWidth = sw / w;
				float scaleHeight = sh / h;
				Matrix matrix = new Matrix();
				// 放大
				matrix.postScale(scaleWidth, scaleWidth);
				mZoomView.setImageMatrix(matrix);
			}

			qustionTv.setText(question.getQ());
			showInput();
			showKeyboard();

		}

		return true;
	}

	// 在输入框显示按钮，一共多少个
	private void showInput() {
		// Builds one box per answer character and tags each box with its position; getInput and
		// the hint loop find boxes by these tags.
		inputLayout.removeAllViews();
		if (question != null) {
			int count = question.getAnswer().length();
			for (int i = 0; i < count; i++) {
				Button btn = new Button(this);
				btn.setTag(i);
				btn.setBackgroundResource(R.drawable.inputbg);
				btn.setTextColor(Color.WHITE);
				btn.setTextSize(24);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(2, 0, 2, 0);
				inputLayout.addView(btn, lp);
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 播放声音
						playSound(R.drawable.cancel);
						// 检查是否填写完毕
						int ii = firstEmptyInput();
						// With all boxes full the answer was wrong and shown in red, so clearing
						// any box first restores the normal background.
						if (ii == -1) {
							// 恢复正常背景
							setInputBg(false);
						}
						// 清空自己，把自己当成下次输入的起点
						Button btn = (Button) v;
						Object tag = v.getTag();
						btn.setText("");
						if (tag != null) {
							int iIndex = (Integer) tag;
							inputIndex = iIndex;
						}

						tag = v.getTag(R.id.tag_1);
						// R.id.tag_1 holds the key index that last filled this box; that key is
						// shown again so it can be reused.
						if (tag != null) {
							int kIndex = (Integer) tag;
							setKeyShowHide(kIndex, true);
						}
						// inputIndex moves to the first empty box, which may be left of the tapped
						// one: clearing box 2 while box 0 is already empty sets it to 0.
						ii = firstEmptyInput();
						if (ii > -1) {
							inputIndex = ii;
						}
					}
				});
			}
		}
	};

	private void showKeyboard() {
		keyLayout.removeAllViews();
		Point p = AndroidHelper.ScreenSize(this);
		// 每行按键数
		int rowCount = 6;
		int keysCount = question.getAnswers().length();
		int row = (int) Math.ceil(keysCount * 1F / rowCount);
		// 一共多少行
		for (int i = 0; i < row; i++) {
			// 每行是一个linearlayout
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER);
			keyLayout.addView(layout);
			// 每行rowCount列
			for (int j = 0; j < rowCount; j++) {
				int index = i * rowCount + j;
				if (index < keysCount) {
					// Each key shows one character of getAnswers() and is tagged with its index in
					// that string; setKeyShowHide uses the tag to find it.
					String k = question.getAnswers().substring(index, index + 1);
					Button btn = new Button(this);
					btn.setTag(index);
					btn.setBackgroundResource(R.drawable.key_s);
					btn.setText(k);
					btn.setTextColor(Color.BLACK);
					btn.setTextSize(24);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					// Screens 480 pixels wide or less get no side margins; wider ones get 10 on
					// each side.
					if (p.x <= 480)
						lp.setMargins(0, 0, 0, 0);
					else
						lp.setMargins(10, 0, 10, 0);
					layout.addView(btn, lp);

					// 添加监听
					btn.setOnClickListener(keyClick);
				}
			}
		}
	}

	// 设置一个key为隐藏或可见
	@SuppressLint("NewApi")
	private void setKeyShowHide(int index, boolean show) {
		// Scans the rows in order for the key tagged with index and stops after the first match.
		// Showing restores its look and enables it; hiding makes its text transparent and disables
		// it.
		int n = keyLayout.getChildCount();
		boolean isBreak = false;
		for (int j = 0; j < n; j++) {
			LinearLayout ll = (LinearLayout) keyLayout.getChildAt(j);
			int m = ll.getChildCount();
			for (int i = 0; i < m; i++) {
				View v = ll.getChildAt(i);
				Object tag = v.getTag();
				if (tag != null) {
					int keyIndex = (Integer) tag;
					if (keyIndex == index) {
						Button btn = (Button) v;

						if (show) {
							btn.setBackgroundResource(R.drawable.key_s);
							btn.setTextColor(Color.BLACK);
							btn.setEnabled(true);
						} else {
							btn.setBackgroundResource(R.drawable.keybg_null);
							btn.setTextColor(Color.TRANSPARENT);
							btn.setEnabled(false);
						}
						isBreak = true;
						break;
					}
				}

			}
			if (isBreak)
				break;
		}
	}

	/**
	 * Matches keys by their displayed text rather than by tag, scanning rows left to right and top
	 * to bottom, and clicks only the first match. A repeated character therefore always resolves
	 * to its earliest key.
	 */
	private void clickKey(String key) {
		int n = keyLayout.getChildCount();
		boolean isBreak = false;
		for (int j = 0; j < n; j++) {
			LinearLayout ll = (LinearLayout) keyLayout.getChildAt(j);
			int m = ll.getChildCount();
			for (int i = 0; i < m; i++) {
				Button btn = (Button) ll.getChildAt(i);
				String s = btn.getText().toString();
				if (s.equals(key)) {
					isBreak = true;
					btn.performClick();
					break;
				}
			}
			if (isBreak)
				break;
		}

	}

	// 返回第一个空输入框的位置，全部填满时返回-1
	private int firstEmptyInput() {
		int index = -1;
		int n = inputLayout.getChildCount();
		for (int i = 0; i < n; i++) {
			Button btn = (Button) inputLayout.getChildAt(i);
			String s = btn.getText().toString();
			if (s.equals("")) {
				index = i;
				break;
			}
		}
		return index;
	}

	// 获得输入框中的指定位置
	private Button getInput(int index) {
		Button btn = null;
		int n = inputLayout.getChildCount();

		for (int i = 0; i < n; i++) {
			View v = inputLayout.getChildAt(i);
			Object tag = v.getTag();
			if (tag != null) {
				int keyIndex = (Integer) tag;
				if (keyIndex == index) {
					btn = (Button) v;
				}

			}
		}
		return btn;
	}

	// 设置输入框背景，错误时显示红色
	private void setInputBg(boolean error) {
		int n = inputLayout.getChildCount();
		for (int i = 0; i < n; i++) {
			Button btn = (Button) inputLayout.getChildAt(i);
			if (error)
				btn.setBackgroundResource(R.drawable.inputbg_red);
			else
				btn.setBackgroundResource(R.drawable.inputbg);
		}
		if (error)
			showMsg(this, "答案错误，可以点击输入框清除文字");
	}

	// 检查是否正确
	private boolean isCorrect() {
		boolean b = false;
		int n = inputLayout.getChildCount();
		String v = "";
		for (int i = 0; i < n; i++) {
			Button btn = (Button) inputLayout.getChildAt(i);
			// Joins the box texts in order; the result must equal the stored answer exactly.
			v += btn.getText().toString();
		}
		if (v.equals(question.getAnswer())) {

			b = true;

			DbHelper db = DbHelper.INSTANCE;
			int ccount = question.getCcount();
			// Coins (+10) are given only on the first correct answer to a question, judged by its
			// stored answer count.
			if (ccount == 0) {
				int s = setting.getOffer() + 10;
				setting.setOffer(s);
				jibitv.setText(String.valueOf(s));
				playSound(R.drawable.coin);
				isAdd = true;
			}

			// 回答次数
			question.setCcount(ccount + 1);

			// Appends the new count to the digits of getRandom(), e.g. random 5 and new count 3
			// give "53", stored as 53.
			int ec = Integer.valueOf(String.valueOf(setting.getRandom()) + (ccount + 1));
			db.UpdateCQuestion(this, ec, question.getKey());

		}
		return b;
	}

	private void showDia(int n, boolean add) {
		// Only n == 1 builds a dialog; any other value does nothing.
		if (n == 1) {
			// 如果下关存在，返回下一关，否则查看信息是大结局
			final Question q = getNextQuestion();
			if (q != null) {
				// Marks the next level in the database before the dialog opens whenever a next
				// question exists.
				openNext();
			}
			Point p = AndroidHelper.ScreenSize(this);

			View diaView = View.inflate(this, R.layout.dialayout, null);
			// The dialog's minimum size is the full screen size.
			diaView.setMinimumWidth(p.x);
			diaView.setMinimumHeight(p.y);
			final Dialog resultDialog = new Dialog(this, R.style.dialog);
			resultDialog.setContentView(diaView);
			WindowManager.LayoutParams lp = resultDialog.getWindow()
					.getAttributes();
			lp.alpha = 0.9f;
			resultDialog.getWindow().setAttributes(lp);
			resultDialog.setCanceledOnTouchOutside(false);

			LinearLayout jianglilayout = (LinearLayout) diaView
					.findViewById(R.id.jianglilayout);
			// Clearing isAdd here means the reward row is shown once per award.
			if (add) {
				isAdd = false;
				jianglilayout.setVisibility(View.VISIBLE);
			} else
				jianglilayout.setVisibility(View.GONE);

			TextView zqtv = (TextView) diaView.findViewById(R.id.zqtv);
			TextView ganktv = (TextView) diaView.findViewById(R.id.ganktv);
			final TextView datv = (TextView) diaView.findViewById(R.id.datv);
			final TextView btn1tv = (TextView) diaView.findViewById(R.id.btn1tv);
			// With no next question the dialog shows the final text and the next button reads as a
			// return.
			if (q != null) {
				zqtv.setText("答案正确");
				ganktv.setText(question.getKey() + "");
			} else {
				TextView nexttv = (TextView) diaView.findViewById(R.id.nexttv);
				nexttv.setText("返回");
				TextView qdtv = (TextView) diaView.findViewById(R.id.qdtv);
				qdtv.setVisibility(View.VISIBLE);
				zqtv.setText("正确，您的IQ绝对超过200！！");
				ganktv.setText("大结局");
			}

			datv.setText(question.getAnswer());
			final RelativeLayout savelayout = (RelativeLayout) diaView
					.findViewById(R.id.savelayout);
			savelayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Viewing the explanation takes two taps: the first, when 2 × jb (120) coins
					// are affordable, only relabels the button; the second decrypts and shows the
					// text. If decryption throws, desc stays "" and coins are still taken, because
					// only one specific decrypted text is free. The layout is then disabled, so
					// each dialog charges once.
					int jb2 = jb * 2;
					String btns = btn1tv.getText().toString();
					if (btns.equals("确定使用金币")) {
						// 禁用按钮
						savelayout.setEnabled(false);
						String desc = "";
						try {
							desc = StringHelper.decrypt(setting.getEncrypt(),
									question.getDesc());
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (!desc.equals("这个不需要解释")) {
							setting.setOffer(setting.getOffer() - jb2);
							jibitv.setText(setting.getOffer() + "");
						}
						datv.setTextSize(14);
						datv.setText(desc);
					} else {
						int offer = setting.getOffer();
						if (check(offer, jb2)) {
							btn1tv.setText("确定使用金币");
							Toast.makeText(SceneActivity.this,
									"查看解释需要" + jb2 + "个金币，如果确定使用请再次点击按钮",
									Toast.LENGTH_LONG).show();

						} else {

							Toast.makeText(SceneActivity.this,
									"查看解释需要" + jb2 + "个金币！目前数量不够。",
									Toast.LENGTH_LONG).show();

						}
					}

				}
			});

			RelativeLayout nextlayout = (RelativeLayout) diaView
					.findViewById(R.id.nextlayout);
			nextlayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					resultDialog.dismiss();
					// key is increased after showQuestion so that getNextQuestion, which looks up
					// key + 1, stays one level ahead of the question on screen; with no next
					// question the activity closes.
					Question q = getNextQuestion();
					if (q != null) {
						showQuestion(q);
						key++;
					} else
						finish();
				}
			});

			resultDialog.show();
		}
	}

	private boolean isLast() {
		return false;
	}

	/**
	 * Taps are ignored once every box is full. Otherwise the key's character goes into the box at
	 * inputIndex, the key index is stored under tag_1, and the key is hidden. inputIndex then
	 * moves to the first empty box, or the answer is checked when none is left.
	 */
	private OnClickListener keyClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 播放声音
			playSound(R.drawable.enter);
			// 检查是否填写完毕
			int ii = firstEmptyInput();
			if (ii != -1) {
				// 查看点击的是第几个键
				Button btn = (Button) v;
				Object tag = v.getTag();
				if (tag != null) {

					int keyIndex = (Integer) tag;
					// inputIndex must refer to an existing box, because its tag is read below
					// without a null check.
					Button input = getInput(inputIndex);
					// A hint may overwrite a wrong character: the key that filled the box shows
					// again.
					Object old = input.getTag(R.id.tag_1);
					if (old != null && input.getText().length() > 0)
						setKeyShowHide((Integer) old, true);
					input.setText(btn.getText().toString());
					input.setTag(R.id.tag_1, keyIndex);
					ii = firstEmptyInput();
					if (ii > -1)
						inputIndex = ii;
					else {
						if (isCorrect())
							showDia(1, isAdd);
						else {
							setInputBg(true);
						}
					}
				}

				// The tapped key is hidden even when its tag is missing and no box was written.
				btn.setBackgroundResource(R.drawable.keybg_null);
				btn.setTextColor(Color.TRANSPARENT);
				btn.setEnabled(false);
			}
		}
	};

	/**
	 * Builds the value from "1" followed by the digits of getRandom() (random 5 gives 15) and
	 * writes it to the question with the next key.
	 */
	private void openNext() {
		DbHelper db = DbHelper.INSTANCE;
		int ot = Integer.valueOf("1" + setting.getRandom());
		db.UpdateQuestionOther(this, ot, question.getKey() + 1);
		db.UpdateQuestionOther(this, ot, question.getKey() + 1);

	}

	@Override
	protected void onPause() {
		Log.e("onPause", "onPause-------------------------------");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.e("onResume", "onResume-------------------------------");

		super.onResume();

	}

	@Override
	public void onDestroy() {

		Log.e("onDestroy", "onDestroy-------------------------------");

		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		// 按下或者点击返回按钮
		boolean b = true;
		// Back is consumed on both press and release, so only the press reaches close(); every
		// other key goes to the default dispatch.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			if (action == KeyEvent.ACTION_DOWN) {
				close();

			}
			b = true;
			break;

		default:
			b = super.dispatchKeyEvent(event);
			break;
		}

		return b;

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	private void close() {
		finish();

	}

	// 获取下一关的问题
	private Question getNextQuestion() {
		return getQuestion(key + 1);
	}

	/**
	 * Linear search in which a later question with the same key replaces an earlier one; returns
	 * null when the list is null or nothing matches.
	 */
	private Question getQuestion(int k) {
		Question q = null;
		if (questions != null) {
			for (Question qu : questions) {
				if (qu.getKey() == k) {
					q = qu.self(this);
				}
			}
		}
		return q;
	}

	/**
	 * Plays a sound by posting a notification with id 1 whose only content is a sound URI pointing
	 * at the given resource, so each call replaces the previous one. Nothing plays while muted.
	 */
	public void playSound(int rsid) {
		if (setting.getNosound() != 1) {
			NotificationManager notifMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notif = new Notification();
			String fn = "android.resource://" + this.getPackageName() + "/"
					+ rsid;
			Uri uri = Uri.parse(fn);
			notif.sound = uri;
			notifMgr.notify(1, notif);

		}

	}

	/**
	 * Saving is possible only when external storage reports MEDIA_MOUNTED.
	 */
	private boolean checkSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Writes the displayed picture to the path in params[0] as PNG, where the quality value has no
	 * effect. It returns that path on success and "" otherwise. isSaveing is set in the background
	 * thread and cleared in onPostExecute.
	 */
	class saveTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String ret = "";
			isSaveing = true;
			if (checkSDCard()) {
				try {

					Drawable dr = mZoomView.getDrawable();
					BitmapDrawable bd = (BitmapDrawable) dr;
					Bitmap image = bd.getBitmap();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					image.compress(Bitmap.CompressFormat.PNG, 90, bytes);

					File f = new File(params[0]);
					f.createNewFile();
					FileOutputStream fo = new FileOutputStream(f);
					try {
						fo.write(bytes.toByteArray());
					} finally {
						fo.close();
					}
					ret = params[0];
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return ret;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			// When isClose is set the result is dropped, so the dialog and toast are not touched.
			if (!isClose) {
				isSaveing = false;
				String str = "";
				if (result == "") {
					str = "保存失败！";
				} else {
					str = "已经保存到:" + result;
				}

				saveDialog.dismiss();
				Toast.makeText(SceneActivity.this, str, Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	/**
	 * Short toast centred on screen, moved 30 pixels down; showLongMsg differs only in its
	 * duration.
	 */
	public static void showMsg(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 30);
		toast.show();
	}

	public static void showLongMsg(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 30);
		toast.show();
	}
}
