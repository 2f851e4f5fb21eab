/*
 * Stores quiz question rows in one SQLite table through a single shared instance. Every public
 * data method follows the same order: open() gets a writable database from a lazily built helper,
 * the work runs, and close() releases it. The helper closes the connection only when no other
 * thread still holds it open; the helper reference is then dropped, and the next open() builds a
 * fresh one. initData seeds the table from the Questions source and skips keys already stored.
 * Reads map cursor columns by position, so they depend on the column order in the helper's CREATE
 * TABLE statement.
 */
package com.ning.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ning.config.AppSetting;
import com.ning.data.Questions;
import com.ning.helper.StringHelper;
import com.ning.pojo.Question;

import java.util.ArrayList;
import java.util.List;

public class DbHelper {
	/**
	 * The only instance, since the constructor is private, so all callers share one helper
	 * reference and one lock.
	 */
	public static final DbHelper INSTANCE = new DbHelper();
    @SuppressWarnings("unused")
	private static final String TAG = "MULTI-THREAD-DB-HELPER";
    /**
     * Null until the first open(), and null again after close() has really closed the connection.
     */
    private MultiThreadSQLiteOpenHelper dbHelper;
    
    private DbHelper() {
    
    }
    
    public SQLiteDatabase open(Context context) {
    	synchronized (this) {
            if (this.dbHelper == null) {
                this.dbHelper = new MyMultiThreadSQLiteOpenHelper(context);
            }
            return this.dbHelper.getWritableDatabase();
        }
    }
    
    public void close() {
    	synchronized (this) {
            if (dbHelper != null) {
                // closeIfNeeded returns false while another thread still has the database open,
                // and the helper is kept so that thread's connection is not closed under it.
                if (dbHelper.closeIfNeeded()) {
                	dbHelper = null;
                }
            }
        }
    }
    
    
    public void initData(Context context) {
    	AppSetting app=new AppSetting(context);
    	Questions questions=new Questions(context);
    	for (Question item : questions.getQuestions()) {
    		// Only keys with no stored row are inserted, so running this again adds just the new
    		// questions; each lookup and each insert opens and closes the database on its own.
    		if(this.HaveQuestion(context, item.getKey())==null){
    		
        		// If encryption throws, the trace is printed and the description is stored as
        		// given.
        		try {
    				item.setDesc(StringHelper.encrypt(app.getEncrypt(), item.getDesc()));
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
        		
        		// Appending the digit 0 multiplies the random value by ten: a value of 7 gives the
        		// string "70" and a count of 70.
        		int ccount=Integer.valueOf(String.valueOf(app.getRandom())+"0");
        		item.setCcount(ccount);
        		
        		this.AddQuestion(context, item);
    		}
		}
    }
    

    
    
    public Long AddQuestion(Context context,Question question){
    	SQLiteDatabase dbrw=this.open(context);
    	ContentValues values = new ContentValues();
        values.put("question", question.getQ());
        values.put("desc", question.getDesc());
        values.put("rsname", question.getRsname());
        values.put("ccount", question.getCcount());
        values.put("other", question.getOther());
        values.put("key", question.getKey());
        values.put("answers", question.getAnswers());
        values.put("answer", question.getAnswer());
    	
    	// insert returns the new row id, or -1 when the insert fails.
    	Long uid= dbrw.insert(MyMultiThreadSQLiteOpenHelper.TB_QUESTION_NAME, null, values); 
    	this.close();
    	return uid;
    }
    
    public int UpdateCQuestion(Context context,int count,int key){
    	SQLiteDatabase dbrw=this.open(context);
    	ContentValues values = new ContentValues();
        values.put("ccount", count);
    	// key is an int, so the concatenation yields a plain numeric condition such as key=12.
    	int re= dbrw.update(MyMultiThreadSQLiteOpenHelper.TB_QUESTION_NAME, values, "key="+key,null);
    	this.close();
    	return re;
    }
    
    /**
     * There is no where clause, so every row gets the same count.
     */
    public int UpdateCQuestion(Context context,int count){
    	SQLiteDatabase dbrw=this.open(context);
    	ContentValues values = new ContentValues();
        values.put("ccount", count);
    	int re= dbrw.update(MyMultiThreadSQLiteOpenHelper.TB_QUESTION_NAME, values, null,null);
    	this.close();
    	return re;
    }
    
    public int UpdateQuestionOther(Context context,int other,int key){
    	SQLiteDatabase dbrw=this.open(context);
    	ContentValues values = new ContentValues();
        values.put("other", other);
    	int re= dbrw.update(MyMultiThreadSQLiteOpenHelper.TB_QUESTION_NAME, values, "key="+key,null);
    	this.close();
    	return re;
    }
    
    /**
     * Removes every row but keeps the table, and returns how many rows were removed.
     */
    public int DeleteQuestions(Context context){
    	SQLiteDatabase dbrw=this.open(context);
    	int re=dbrw.delete(MyMultiThreadSQLiteOpenHelper.TB_QUESTION_NAME, null, null);
    	this.close();
    	return re;
    }
    
    /**
     * Returns the first row whose key matches, or null when none does; the break means at most one
     * row is read. Indexes 0 to 8 follow the table's column order: _id, question, desc, rsname,
     * ccount, other, key, answers, answer.
     */
    public Question HaveQuestion(Context context,int key){
    	SQLiteDatabase dbrw=this.open(context);
    	Cursor cursor=dbrw.query(MyMultiThreadSQLiteOpenHelper.TB_QUESTION_NAME, null, "key="+key, null, null, null, null);
    	 cursor.moveToFirst();
     	Question question=null;
         while (!cursor.isAfterLast()) {
        	 question=new Question();
        	 question.setId(cursor.getInt(0));
             question.setQ(cursor.getString(1));
             question.setDesc(cursor.getString(2));
             question.setRsname(cursor.getString(3));
             question.setCcount(cursor.getInt(4));
             question.setOther(cursor.getString(5));
             question.setKey(cursor.getInt(6));
             question.setAnswers(cursor.getString(7));
             question.setAnswer(cursor.getString(8));
            break;
         }
         cursor.close();
         this.close();
    	return question;
    }
    
    
    /**
     * A null other returns all rows; otherwise only rows whose other column equals it, passed as a
     * bound argument. Either way, rows come back in ascending _id order.
     */
    public List<Question> GetQuestionList(Context context,String other){
    	SQLiteDatabase dbrw=this.open(context);
    	List<Question> beans=new ArrayList<Question>();
    	Cursor cursor=null;
    	if(other!=null)
    		cursor= dbrw.query(MyMultiThreadSQLiteOpenHelper.TB_QUESTION_NAME, null, "other=?", new String[]{other}, null, null, "_id ASC");
    	else
    		cursor= dbrw.query(MyMultiThreadSQLiteOpenHelper.TB_QUESTION_NAME, null, null, null, null, null, "_id ASC");
    	
       
        cursor.moveToFirst();
        Question question;
        while (!cursor.isAfterLast()) {
        	question=new Question();
        	question.setId(cursor.getInt(0));
        	question.setQ(cursor.getString(1));
        	question.setDesc(cursor.getString(2));
        	question.setRsname(cursor.getString(3));
        	question.setCcount(cursor.getInt(4));
        	question.setOther(cursor.getString(5));
        	question.setKey(cursor.getInt(6));
        	question.setAnswers(cursor.getString(7));
        	question.setAnswer(cursor.getString(8));
        	beans.add(question);
            cursor.moveToNext();
        }
        
       cursor.close();
       this.close();
       return beans;
    }
    /**
     * Counts rows whose ccount is 0, optionally limited to one other value, by stepping through
     * the cursor instead of running a COUNT query.
     */
    public int GetQuestionListNOOKCount(Context context,String other){
    	int count=0;
    	SQLiteDatabase dbrw=this.open(context);
    	Cursor cursor=null;
    	if(other!=null)
    		cursor= dbrw.query(MyMultiThreadSQLiteOpenHelper.TB_QUESTION_NAME, null, "ccount=0 and other=?", new String[]{other}, null, null, null);
    	else
    		cursor= dbrw.query(MyMultiThreadSQLiteOpenHelper.TB_QUESTION_NAME, null, "ccount=0", null, null, null, null);
    	
       
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	count++;
            cursor.moveToNext();
        }
        
       cursor.close();
       this.close();
       return count;
    }
    
    /**
     * Drops the table and creates it again, empty, then releases the database like every other
     * call.
     */
    public void ClearDatabase(Context context){
    	SQLiteDatabase dbrw=this.open(context);
    	StringBuilder sqlString=new StringBuilder();
    	sqlString.append("DROP TABLE IF EXISTS ");
    	sqlString.append(MyMultiThreadSQLiteOpenHelper.TB_QUESTION_NAME);
    	dbrw.execSQL(sqlString.toString());
    	// Calls the helper's onCreate directly on the open connection to rebuild the table;
    	// dbHelper is guaranteed non-null here by the open() just above.
    	this.dbHelper.onCreate(dbrw);
    	this.close();
    }
    
}
