/*
 * Defines the database file, its version and the schema of the question table for the
 * thread-tracking helper.
 */
package com.ning.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class MyMultiThreadSQLiteOpenHelper extends MultiThreadSQLiteOpenHelper {
    private static String DB_NAME = "crazy.db";
    private static int DB_VERSION = 1;  
    
    public static final String TB_QUESTION_NAME = "questions";
    

	
	public MyMultiThreadSQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order here fixes the cursor indexes 0 to 8 that DbHelper reads. IF NOT EXISTS
		// makes the statement harmless when the table is already there.
		StringBuilder strSqlQuestionTable=new StringBuilder();
		strSqlQuestionTable.append("CREATE TABLE IF NOT EXISTS ");
		strSqlQuestionTable.append(TB_QUESTION_NAME);
		strSqlQuestionTable.append("(");
		strSqlQuestionTable.append("_id");
		strSqlQuestionTable.append(" integer primary key,");
		strSqlQuestionTable.append("question");
		strSqlQuestionTable.append(" varchar,");
		strSqlQuestionTable.append("desc");
		strSqlQuestionTable.append(" varchar,");
		strSqlQuestionTable.append("rsname");
		strSqlQuestionTable.append(" varchar,");
		strSqlQuestionTable.append("ccount");
		strSqlQuestionTable.append(" integer,");
		strSqlQuestionTable.append("other");
		strSqlQuestionTable.append(" varchar,");
		strSqlQuestionTable.append("key");
		strSqlQuestionTable.append(" integer,");
		strSqlQuestionTable.append("answers");
		strSqlQuestionTable.append(" varchar,");
		strSqlQuestionTable.append("answer");
		strSqlQuestionTable.append(" varchar)");
		db.execSQL(strSqlQuestionTable.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 // Because creation uses IF NOT EXISTS, a version bump leaves an existing table and its
		 // rows unchanged; only a missing table is created.
		 this.onCreate(db);    
	}
	
}
