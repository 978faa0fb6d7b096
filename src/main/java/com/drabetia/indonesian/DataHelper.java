/*
 * Keeps a learner's favourite terms and purchased-product flags in a local SQLite database, opened
 * through a nested SQLiteOpenHelper. Building a DataHelper opens the database. On first run that
 * creates both tables, and static flags record whether a create or a version upgrade happened;
 * callers read those flags and later clear them. Favourite rows are keyed by term id plus a
 * language code, and any code beginning with "es" or "en" is cut to those two letters before every
 * query that filters on language. Listing favourites loads term data through SharedClass for each
 * stored id and drops ids that no longer resolve while SharedClass.phrasebean is set.
 */
package com.drabetia.indonesian;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;

public class DataHelper {
	private static final String DATABASE_NAME = "learnindonesian.db";
	private static final int DATABASE_VERSION = 2;
	private static final String TABLE_NAME_FAVOURITE = "favourite";
	//Custom table for store paid product
	private static final String TABLE_NAME_PAID = "paid_product";
	
	private Context context;
	private SQLiteDatabase db;
	private SQLiteStatement insertStmt_fav;
	private SQLiteStatement updateStmt_fav; 
	private SQLiteStatement updateStmt_fav2; 
	private SQLiteStatement updateStmt_fav3; 
	
	private static final String INSERT_FAV = "insert into "+ TABLE_NAME_FAVOURITE+"(tid, language, position) values (?,?,?)";
	private static final String UPDATE_FAV = "UPDATE "+ TABLE_NAME_FAVOURITE+" SET position=position-1 where language='?' and (position > ? and position <= ?)";
	private static final String UPDATE_FAV2 = "UPDATE "+ TABLE_NAME_FAVOURITE+" SET position=position+1 where language='?' and (position >= ? and position < ?)";
	private static final String UPDATE_FAV3 = "UPDATE "+ TABLE_NAME_FAVOURITE+" SET position=position+1 where language='?'";
	
	
	
	/**
	 * Static because the static nested OpenHelper sets them from its callbacks and cannot reach
	 * instance fields.
	 */
	private static boolean upgraded;
	private static boolean created;
	private boolean close;
	
	/**
	 * Aliases of the SearchManager suggestion column names, so result columns can be labelled the
	 * way search suggestions expect.
	 */
	public static final String DATA = SearchManager.SUGGEST_COLUMN_INTENT_DATA;
	public static final String KEY_WORD = SearchManager.SUGGEST_COLUMN_TEXT_1;
	public static final String KEY_DEFINITION = SearchManager.SUGGEST_COLUMN_TEXT_2;
	public DataHelper( Context ctx) {	
		
		this.context=ctx;
		// The flags are reset before the database is opened, because opening may run onCreate or
		// onUpgrade and set them; resetting afterwards would wipe that result.
		upgraded=false;
		close=false;
		created=false;
		
		OpenHelper op= new OpenHelper(this.context);
		// getWritableDatabase runs onCreate on a new file, or onUpgrade when the stored version is
		// below DATABASE_VERSION, before it returns.
		this.db=op.getWritableDatabase();
		
		insertStmt_fav = this.db.compileStatement(INSERT_FAV);
		updateStmt_fav = this.db.compileStatement(UPDATE_FAV);
		updateStmt_fav2 = this.db.compileStatement(UPDATE_FAV2);
		updateStmt_fav3 = this.db.compileStatement(UPDATE_FAV3);
		Log.w("Debug","Inserted");
		
		
	}
	

	private static class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			// The composite key allows one row per term per language; position gives the list
			// order and update_date breaks ties between equal positions.
			db.execSQL("create table "+TABLE_NAME_FAVOURITE+" (tid text not null, " +" language text not null, " +"position INTEGER, update_date date,primary key (tid, language));");
			db.execSQL("create table "+TABLE_NAME_PAID+" (product_id text primary key," +"paid INTEGER);");
			created=true;
			// Marks the first run for the rest of the app, next to the local created flag.
			SharedClass.first_load=true;
			SharedClass.appendLog("Debug Created Database");
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			if (oldVersion<newVersion)
				upgraded=true;
		}

	}
	
	public boolean getUpgraded()
	{
		return this.upgraded;	
	}
	
	public boolean getCreated()
	{
		return this.created;	
	}
	
	/**
	 * Clears both flags so a caller that has already handled a first run or an upgrade does not
	 * handle it again.
	 */
	public void upateStatus()
	{
		this.created=false;
		this.upgraded=false;
	}

	public void closeDB()
	{
		db.close();
		close=true;
	}
	
	public int checkFavNum(String language)
	{	
		Cursor cursor;
		int i = 0;
		
		// For example "es_ES" becomes "es" and "en-GB" becomes "en", while a code such as "id" is
		// kept unchanged.
		if(language.startsWith("es"))
			language="es";
		
		if(language.startsWith("en"))
			language="en";
		
				
		cursor = this.db.query(TABLE_NAME_FAVOURITE, new String[] {"tid" }, "language=?", new String[]{ language }, null, null,"");
		
		// The row count is the number of favourites stored for that language, and it is 0 when
		// there are none.
		i = cursor.getCount();	
		
		
		if(cursor!=null && !cursor.isClosed()){
			cursor.close();	
		}
		return i;
		
	}	

		
	
	public long addFav(Term term, String language )
	{
		long i = -1;
		
		if(language.startsWith("es"))
			language="es";
		
		if(language.startsWith("en"))
			language="en";
		
		// Returns -1 when the term is already a favourite. Otherwise it returns the new row id, or
		// -1 if the insert fails.
		if(!isFavourite(term.getId(), language))
		{	
			// This format gives strings whose text order matches time order, which the
			// "update_date desc" sort in retrivalFavourite depends on.
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			java.util.Date date = new java.util.Date();			
			
	  	    ContentValues cv = new ContentValues();
	        cv.put("tid", term.getId());
	        cv.put("language", language);
	        // Every entry added here gets position 1, so among equal positions the newest one is
	        // listed first thanks to the date tie-break.
	        cv.put("position", Integer.valueOf(1));
	        cv.put("update_date", sdf.format(date));
	        
	        i=db.insert(TABLE_NAME_FAVOURITE, null, cv);
              
		}
        
        return i;
        
		
		
	}
	
	/**
	 * Same as the overload above, but stores a position chosen by the caller, for example to keep
	 * a reordered list.
	 */
	public long addFav(Term term, String language, int position )
	{	
		long i = -1;
		
		if(language.startsWith("es"))
			language="es";
		
		if(language.startsWith("en"))
			language="en";
		
		
		if(!isFavourite(term.getId(), language))
		{	
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			java.util.Date date = new java.util.Date();			
			
	  	    ContentValues cv = new ContentValues();
	        cv.put("tid", term.getId());
	        cv.put("language", language);
	        cv.put("position", Integer.valueOf(position));
	        cv.put("update_date", sdf.format(date));
	        i=db.insert(TABLE_NAME_FAVOURITE, null, cv);
         
		}
        
        return i;
        		
	}
	
	public long updateFav(Term term, String language, int position )
	{	
		long i = -1;
		
		if(language.startsWith("es"))
			language="es";
		
		if(language.startsWith("en"))
			language="en";
		
		
		// Returns -1 if the term is not a favourite in that language; otherwise it returns the
		// number of rows changed, which the key limits to 1.
		if(isFavourite(term.getId(), language))
		{	
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			java.util.Date date = new java.util.Date();			
			
	  	    ContentValues cv = new ContentValues();
	        cv.put("position", Integer.valueOf(position));
	        cv.put("update_date", sdf.format(date));
	        i = this.db.update(TABLE_NAME_FAVOURITE, cv, "tid=? AND language=?", new String[]{ term.getId(), language});
		}
        
        return i;
        		
	}
	
	public void deleteFav(String term, String language)
	{
		if(language.startsWith("es"))
			language="es";
		
		if(language.startsWith("en"))
			language="en";
		
	    db.delete(TABLE_NAME_FAVOURITE,"tid=? AND language=?", new String[]{term, language });
		
	}
	
	public void deleteFav(String term)
	{
	    // Matches on tid alone, so the term is removed from every language at once.
	    db.delete(TABLE_NAME_FAVOURITE,"tid=?", new String[]{term });
		
	}
	
	
public boolean isFavourite(String term, String language)
{
	Cursor cursor;
	boolean i = false;
	
	if(language.startsWith("es"))
		language="es";
	
	if(language.startsWith("en"))
		language="en";
		
	cursor = this.db.query(TABLE_NAME_FAVOURITE, new String[] {"tid" }, "tid=? AND language=?", new String[]{ String.valueOf(term), language }, null, null,null);
	
	// Loop through all Fav
	if (cursor.moveToFirst()) {
        do {
        	// Rows already match tid in SQL; this check only sets the flag when a matching row is
        	// read back.
        	if(cursor.getString(0).equalsIgnoreCase(term))
        		i=true;
        } while (cursor.moveToNext());
    }
	
	if(cursor!=null && !cursor.isClosed()){
		cursor.close();	
	}
	
	return i;
	
}
	

public boolean isGlobalFavourite(String term, int total)
{
	Cursor cursor;
	boolean i = false;
		
	cursor = this.db.query(TABLE_NAME_FAVOURITE, new String[] {"tid" }, "tid=?", new String[]{ String.valueOf(term) }, null, null,null);
	
	// True only when the count equals total exactly. For example, total 3 and a term saved for es,
	// en and id gives true, and total 0 with no rows also gives true.
	if(cursor.getCount()==total)
		i=true;
	
	if(cursor!=null && !cursor.isClosed()){
		cursor.close();	
	}
	
	return i;
	
}

public void deleteAllFav(String language)
{
	if(language.startsWith("es"))
		language="es";
	
	if(language.startsWith("en"))
		language="en";
	
	db.delete(TABLE_NAME_FAVOURITE,"language=?", new String[]{ language });
	
}

public void retrivalFavourite(Context context, ArrayList<Term> favourite, String language,String variation)
{
	Cursor cursor;
	Term term;
	// Normalised language code used as the stored key; the original code is passed on to the term lookups
	String lang = language;
	
	if(lang.startsWith("es"))
		lang="es";
	
	if(lang.startsWith("en"))
		lang="en";
	
	// Sorted by position ascending, then newest update_date first among equal positions.
	cursor = this.db.query(TABLE_NAME_FAVOURITE, new String[] {"tid" }, "language=?", new String[]{ lang }, null, null,"position asc, update_date desc");
	
	// Loop through all Fav
	if (cursor.moveToFirst()) {
       do {
       	    // The unshortened language code is passed on to the term lookups, while lang is used
       	    // only as the stored key.
       	    term = SharedClass.retrivalTerm(cursor.getString(0), language, variation, 0 , context);
	        if(term!=null)
	        {
	        	//Check is include in this package?
	        	if(!SharedClass.isExceptional(context, cursor.getString(0), language, variation))
	        	{
	        		// By operator precedence this reads as (control on and parent is "T") or
	        		// control off, so with parental control on only terms marked "T" are listed.
	        		if(SharedClass.parent_control && term.getParent().equalsIgnoreCase("T") || !SharedClass.parent_control)
	        		{
	        			term.setUnlock(true);
		        		term.setOpen(true);
			        	// Each term's position is its index in the list, counting on from any
			        	// terms the list already holds.
			        	term.setPosition(favourite.size());
		        		favourite.add(term);  
	        		}
	        		
	        	}
	        }
	        else
	        {
	        	// deleteFav shortens the code itself, so passing the full code still matches the
	        	// stored row.
	        	if(SharedClass.phrasebean!=null)
	        		this.deleteFav(cursor.getString(0), language);
	        }
	              
       } while (cursor.moveToNext());
    }
	
	if(cursor!=null && !cursor.isClosed()){
		cursor.close();	
	}
	
}

//Save paid product
public long insertPaidProduct(String product_id, int paid)
{
	ContentValues cv = new ContentValues();

    cv.put("product_id", product_id);
    cv.put("paid", Integer.valueOf(paid));
        
    // product_id is the primary key, so inserting an id that already exists fails and returns -1.
    return db.insert(TABLE_NAME_PAID, null, cv);
}

public void updatePaidProduct(String product_id)
{
	ContentValues cv = new ContentValues();

    cv.put("paid", Integer.valueOf(1));
        
    // Changes nothing if no row exists for the id, so the row must first be created with
    // insertPaidProduct.
    db.update(TABLE_NAME_PAID, cv, "product_id=?", new String[]{ String.valueOf(product_id) });
}

public void refundPaidProduct(String product_id)
{
	ContentValues cv = new ContentValues();

    cv.put("paid", Integer.valueOf(0));
        
    db.update(TABLE_NAME_PAID, cv, "product_id=?", new String[]{ String.valueOf(product_id) });
}

public boolean isPaid(String product_id)
{
	Cursor cursor;
	boolean i = false;
		
	cursor = this.db.query(TABLE_NAME_PAID, new String[] {"paid" }, "product_id=?", new String[]{ String.valueOf(product_id) }, null, null,null);

	// Loop through all cursor
	if (cursor.moveToFirst()) {
        do {
        	// The key allows at most one row, so this is true only when that row's paid value is
        	// 1.
        	if(cursor.getInt(0)==1)
        		i=true;
        } while (cursor.moveToNext());
    }
	
	if(cursor!=null && !cursor.isClosed()){
		cursor.close();	
	}
	
	return i;
}

public boolean isExistProduct(String product_id)
{
	Cursor cursor;
	boolean i = false;
		
	cursor = this.db.query(TABLE_NAME_PAID, new String[] {"product_id" }, "product_id=?", new String[]{ String.valueOf(product_id) }, null, null,null);

	// Loop through all cursor
	if (cursor.moveToFirst()) {
        do {
        	// product_id is the primary key and so never null in a stored row, which makes any
        	// returned row set this to true.
        	if(cursor.getString(0)!=null)
        		i=true;
        } while (cursor.moveToNext());
    }
	
	if(cursor!=null && !cursor.isClosed()){
		cursor.close();	
	}
	
	return i;
}


public void searchFavourite(String keyword, TermListAdapter adapter)
{
}

	
}
