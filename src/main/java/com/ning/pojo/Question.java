/*
 * Holds one quiz question as a serializable bean: its text, description, a count, an answer and
 * related strings. self decodes the stored count and answer in place on its first successful call,
 * using a prefix from AppSetting and a key from ADView.getTemp(), and returns the same instance so
 * calls can be chained. All other fields are stored exactly as set.
 */
package com.ning.pojo;

import android.content.Context;

import com.ning.ad.ADView;
import com.ning.config.AppSetting;
import com.ning.helper.StringHelper;

import java.io.Serializable;

public class Question implements Serializable {
	private static final long serialVersionUID = 12398654L;
	
	public static final String ID = "_id";
	public static final String QUESTION = "question";
	public static final String DESC = "desc";
	public static final String RSNAME = "rsname";
	public static final String CCOUNT = "ccount";	
	public static final String OTHER = "other";
	public static final String KEY = "key";
	public static final String ANSWER = "answer";
	public static final String ANSWERS = "answers";

	private int id;
	private String q;
	private String desc;
	private String rsname;
	private int ccount = 0;	
	private String other;	
	private int key;
	private String answer;
	private String answers;
	
	/**
	 * Set only after both the count and the answer are decoded, so later calls to self return
	 * without changing any field.
	 */
	private boolean isDecrypt = false;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getQ() {
		return q;
	}

	public void setQ(String q) {
		this.q = q;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getRsname() {
		return rsname;
	}

	public void setRsname(String rsname) {
		this.rsname = rsname;
	}

	public int getCcount() {
		return ccount;
	}

	public void setCcount(int ccount) {
		this.ccount = ccount;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnswers() {
		return answers;
	}

	public void setAnswers(String answers) {
		this.answers = answers;
	}
	
	// decodes the stored count and answer once
	public Question self(Context context){
		if(!isDecrypt){
			AppSetting setting = new AppSetting(context);
			try{
				String str = String.valueOf(ccount);
				// With a prefix of "7", a stored 717 becomes 17 and 70 becomes 0; a value without
				// the prefix becomes 1.
				if(str.startsWith(setting.getRandom())){
					// Strips the prefix and parses the rest; a value equal to the prefix alone
					// leaves an empty string, so Integer.valueOf throws, the answer is not decoded
					// and isDecrypt stays false.
					ccount = Integer.valueOf(str.substring(setting.getRandom().length()));
				}else{
					ccount = 1;
				}

				// Replaces the encoded answer with its decoded form, using the key returned by
				// ADView.getTemp().
				answer = StringHelper.decrypt(ADView.getTemp(), this.answer);

				isDecrypt = true;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return this;
	}
	
}
