/*
 * Gives read and write access to an existing SQLite database of lessons, categories and word
 * examples, stored as a file on device storage. A constructor first sets the shared static
 * database path and lesson table name, then opens the file for writing only if it already exists.
 * Query methods fill lists the caller passes in, using private converters that walk the cursor,
 * decrypt some text columns with LbEcrypt1 keyed by Common.KEY, and close the cursor. Callers
 * construct an instance, call the query or update methods, and call close when done; most methods
 * do nothing when no database was opened.
 */
package brasatia.timer;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import brasatia.file.Sdcard;
import brasatia.lb.file.LbFile;
import brasatia.lb.secure.LbEcrypt1;
import brasatia.obj.Common;
import brasatia.obj.ObjCat;
import brasatia.obj.ObjExample;
import brasatia.obj.ObjLession;

import java.util.ArrayList;

/**
 * Every instance holds its own open database, but the file path and table names are static fields,
 * so they are shared by all instances and by DataBaseHelper.
 */
@SuppressLint("DefaultLocale")
public class Time extends TimeCommon {
	/**
	 * Log tag used for every Log.e call in this class, including those in the static converters.
	 */
	private static final String tag = Time.class.getCanonicalName();
	private DataBaseHelper sqlitehelper;
	/**
	 * Stays null when the database file was missing or opening it failed; most query methods check
	 * for that and return without touching their output.
	 */
	private SQLiteDatabase mSqlDatabase;
	private Context mContext;

	/**
	 * Both constructors overwrite this with a full file path, and DataBaseHelper reads it when it
	 * is built, so each helper opens the path set by the most recently constructed instance.
	 */
	public static String DATABASE_NAME = "english_chinese_biligual.db";
	/**
	 * Each constructor recomputes this from the file name, and every lesson query reads it when it
	 * runs, so building a second Time can change which table an earlier instance queries.
	 */
	public static String TABLE_LESSION = "english_chinese_biligual";
	/**
	 * Public and not final, so other code can set it; the second constructor checks it for
	 * "category_food" when choosing the lesson table.
	 */
	public static String TABLE_CATEGORY = "category";
	public static String TABLE_EXAMPLE = "example";
	public static String CREATE_TABLE_LESSION = "create table "
            + TABLE_LESSION
            + "(id integer primary key autoincrement, "
            + "title text not null, "
            + "description text, "
            + "content text, "
            + "translate text,"
            + "content_url text, "
            + "image_url text, "
            + "image_download text, "
            + "image_sdcard text, "
            + "audio_url text,"
            + "audio_download text, "
            + "audio_sdcard text, "
            + "video_url text, "
            + "video_download text, "
            + "video_sdcard text, "
            + "quality_audio_url text,"
            + "quality_video_url text, " 
            + "category text, "
            + "date text, "
            + "status integer "
            + ")";
	
	/**
	 * Column set matches exactly what insertCategory writes: id, parent_id, name, description and
	 * status.
	 */
	public static final String CREATE_TABLE_CATEGORY = "create table "
			+ TABLE_CATEGORY
			+ "(id integer primary key autoincrement, "
			+ "parent_id integer, "
			+ "name text not null, "
			+ "description text, "
			+ "status integer)";
	
	/**
	 * The cooking and food tables use the same columns as the lesson table, so the same converters
	 * can read whichever one TABLE_LESSION names.
	 */
	public static String CREATE_TABLE_COOKING = "create table cooking "
            + "(id integer primary key autoincrement, "
            + "title text not null, "
            + "description text, "
            + "content text, "
            + "translate text,"
            + "content_url text, "
            + "image_url text, "
            + "image_download text, "
            + "image_sdcard text, "
            + "audio_url text,"
            + "audio_download text, "
            + "audio_sdcard text, "
            + "video_url text, "
            + "video_download text, "
            + "video_sdcard text, "
            + "quality_audio_url text,"
            + "quality_video_url text, " 
            + "category text, "
            + "date text, "
            + "status integer "
            + ")";
	
	public static String CREATE_TABLE_FOOD = "create table food "
            + "(id integer primary key autoincrement, "
            + "title text not null, "
            + "description text, "
            + "content text, "
            + "translate text,"
            + "content_url text, "
            + "image_url text, "
            + "image_download text, "
            + "image_sdcard text, "
            + "audio_url text,"
            + "audio_download text, "
            + "audio_sdcard text, "
            + "video_url text, "
            + "video_download text, "
            + "video_sdcard text, "
            + "quality_audio_url text,"
            + "quality_video_url text, " 
            + "category text, "
            + "date text, "
            + "status integer "
            + ")";
	
	/**
	 * @param context
	 */
	@SuppressWarnings("static-access")
	public Time(Context context) {
		super();
		// Any exception while resolving the path or opening the database is only logged, so the
		// constructor always returns, possibly with mSqlDatabase still null.
		try {
			mContext = context;
			
			Sdcard sd = new Sdcard();
			
			// Path for database
			DATABASE_NAME = sd.getPath(Common.APP_FOLDER) + "/"	+ Common.DATABASE_NAME;
			
			// Table for database
			TABLE_LESSION = Common.DATABASE_NAME;
			// The table shares the database file's name. For example, a Common.DATABASE_NAME of
			// "english.db" gives the table "english"; replace removes every ".db" in the name, not
			// just a trailing one.
			TABLE_LESSION = TABLE_LESSION.replace(".db", "");
			
			// The file must already exist: it is checked first, so a missing file leaves the
			// instance without a database instead of creating an empty one.
			if (sd.isExistingFile(DATABASE_NAME)) {
				sqlitehelper = new DataBaseHelper(mContext);
				mSqlDatabase = sqlitehelper.getWritableDatabase();
			}
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
	}
	
	/**
	 * @param context
	 * @param database
	 */
	@SuppressWarnings("static-access")
	public Time(Context context, String database) {
		super();
		try {
			mContext = context;
			DATABASE_NAME = database;
			// The table name comes from the last path segment. For example,
			// "/mnt/sdcard/app/cooking.db" splits to "cooking.db", and stripping ".db" leaves
			// "cooking".
			String[] arrString = DATABASE_NAME.split("/");
			TABLE_LESSION = arrString[arrString.length -1 ];
			TABLE_LESSION = TABLE_LESSION.replace(".db", "");
			// cooking.db also holds table food, which the cooking menu's Ingredients button picks
			// together with its categories (category_food).
			if (TABLE_LESSION.equals("cooking") && TABLE_CATEGORY.equals("category_food"))
				TABLE_LESSION = "food";
			
			LbFile lbFile = new LbFile();
			// This constructor checks the file with LbFile and the other uses Sdcard; either way,
			// a missing file leaves mSqlDatabase null.
			if (lbFile.isExistingFile(DATABASE_NAME)) {
				sqlitehelper = new DataBaseHelper(mContext);
				mSqlDatabase = sqlitehelper.getWritableDatabase();
			}
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
	}
	
	/**
	 * Close
	 */
	public final void close() {
		// Closes only an open database, so calling close twice, or on an instance that never
		// opened a file, is harmless.
		if (mSqlDatabase != null && mSqlDatabase.isOpen()) {
			mSqlDatabase.close();
		}
	}
	
	/**
	 * @param arrCat
	 */
	public final void insertCategory(ArrayList<ObjCat> arrCat) {
		// Null entries are skipped; each remaining category keeps its own id instead of taking an
		// autoincrement value.
		if (arrCat != null) {
			for (ObjCat objCat : arrCat) {
				if (objCat == null)
					continue;
				ContentValues value = new ContentValues();
				value.put("id", objCat.getId());
				value.put("parent_id", objCat.getParentId());
				value.put("name", objCat.getName());
				value.put("description", objCat.getDescription());
				value.put("status", objCat.getStatus());
				// insertOrThrow raises an exception that reaches the caller, for example on a
				// duplicate id. No transaction wraps the loop, so rows inserted before the failure
				// stay in the table.
				mSqlDatabase.insertOrThrow(TABLE_CATEGORY, null, value);
			}
		}
	}
	
	/**
	 * Get Category
	 */
	public final void selectCategory(ArrayList<String> arrCategory){
		if(arrCategory == null){
			return;
		}
		
		Cursor cursor = null;
		try{
			String table = TABLE_CATEGORY;
			String []columns = {"name"};
			String selection = null;
			String []selectionArgs = null;
			String groupBy = null;
			String having = null;
			String orderBy = "name ASC";
			String limit = null;
			// The first argument true makes the query DISTINCT, so categories that share a name
			// show up once, sorted alphabetically; any results are appended to whatever
			// arrCategory already holds.
			cursor = mSqlDatabase.query(true, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit );	
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					arrCategory.add(cursor.getString(0));
					cursor.moveToNext();
				}
			}
		}catch(Exception e){
			Log.e(tag, e.toString());
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
	}
	
	/**
	 * Get Last Category Id
	 */
	public final int selectCategoryLastId() {
		Cursor cursor = null;
		int id = -1;
		try {
			// On an empty table MAX(id) still returns one row holding NULL, which getInt reads as
			// 0. So the result is 0 for an empty table and -1 only when the query itself fails,
			// for example when no database is open.
			String sql = "SELECT MAX(id) FROM " + TABLE_CATEGORY;
			cursor = mSqlDatabase.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				id = cursor.getInt(0);
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return id;
	}
	
	/**
	 * @param arrLession
	 */
	public final void insertLession(ArrayList<ObjLession> arrLession) {
		if (arrLession != null) {
			for (ObjLession objLession : arrLession) {
				if (mSqlDatabase != null && objLession != null) {
					SQLiteDatabase db = mSqlDatabase;
					String sqlTable = TABLE_LESSION;
					ContentValues values = new ContentValues();
					
					// An id of zero or more is stored as given; a negative id leaves the column
					// out, so SQLite assigns the next autoincrement value.
					if (objLession.getId() >= 0) {
						values.put("id", objLession.getId());
					}
					// Each text field is put only when it is non-null, so missing values stay NULL
					// in the row. Values are stored as given, with no encryption here.
					if (objLession.getTitle() != null) {
						values.put("title", objLession.getTitle());
					}
					if (objLession.getDescription() != null) {
						values.put("description", objLession.getDescription());
					}
					if (objLession.getContent() != null) {
						values.put("content", objLession.getContent());
					}
					if (objLession.getTranslate() != null) {
						values.put("translate", objLession.getTranslate());
					}
					if (objLession.getContent_Url() != null) {
						values.put("content_url", objLession.getContent_Url());
					}
					if (objLession.getImage_Url() != null) {
						values.put("image_url", objLession.getImage_Url());
					}
					if (objLession.getImage_Download() != null) {
						values.put("image_download", objLession.getImage_Download());
					}
					if (objLession.getImage_Sdcard() != null) {
						values.put("image_sdcard", objLession.getImage_Sdcard());
					}
					if (objLession.getExample() != null) {
						values.put("example", objLession.getExample());
					}
					if (objLession.getAudio_Url() != null) {
						values.put("audio_url", objLession.getAudio_Url());
					}
					if (objLession.getAudio_Download() != null) {
						values.put("audio_download", objLession.getAudio_Download());
					}
					if (objLession.getAudio_Sdcard() != null) {
						values.put("audio_sdcard", objLession.getAudio_Sdcard());
					}
					if (objLession.getVideo_Url() != null) {
						values.put("video_url", objLession.getVideo_Url());
					}
					if (objLession.getVideo_Download() != null) {
						values.put("video_download", objLession.getVideo_Download());
					}
					if (objLession.getVideo_Sdcard() != null) {
						values.put("video_sdcard", objLession.getVideo_Sdcard());
					}
					if (objLession.getQuality_Audio_Url() != null) {
						values.put("quality_audio_url", objLession.getQuality_Audio_Url());
					}
					if (objLession.getQuality_Video_Url() != null) {
						values.put("quality_video_url", objLession.getQuality_Video_Url());
					}
					if (objLession.getCategory() != null) {
						values.put("category", objLession.getCategory());
					}
					if (objLession.getDate() != null) {
						values.put("date", objLession.getDate());
					}
					// Only a positive status is written; zero or a negative status leaves the
					// column NULL.
					if (objLession.getStatus() > 0) {
						values.put("status", objLession.getStatus());
					}
					// As in insertCategory, an insert failure is thrown out of the loop, and rows
					// already inserted remain.
					db.insertOrThrow(sqlTable, null, values);
				}
			}
		}
	}
	
	/**
	 * Get Last Lession Id
	 */
	public final int selectLessionLastId(){
		Cursor cursor = null;
		int id = -1;
		try{
			// Same rule as selectCategoryLastId: an empty table gives 0, and a failed query gives
			// -1.
			String sql = "SELECT MAX(id) FROM " + TABLE_LESSION;
			cursor = mSqlDatabase.rawQuery(sql, null);
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				id = cursor.getInt(0);
			}
		}catch(Exception e){
			
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return id;
	}
	
	/**
	 * Get Lessions
	 */
	public final void selectLessions( ArrayList<ObjLession> arrLession, int start){
		if(mSqlDatabase != null && arrLession != null){
			Cursor cursor = null;
			String table = TABLE_LESSION;
			String []columns = {"id","title", "image_download", "category", "date"};
			String selection = null;
			String []selectionArgs = null;
			String groupBy = null;
			String having = null;
			String orderBy = "id DESC";
			// SQLite reads "offset,count", and limit is the page size from TimeCommon. For
			// example, start 20 with limit 10 gives "20,10": the 21st to 30th rows counted from
			// the highest id down.
			String sLimit = String.valueOf(start) + "," + limit;
			cursor = mSqlDatabase.query(true, table, columns, selection, selectionArgs, groupBy, having, orderBy, sLimit);
			// Only id, title, image_download, category and date are fetched, so the lessons added
			// are summaries; selectLession loads a full row.
			convertToLessionSummaries(arrLession, cursor);
		}
	}
	
	/**
	 * Get Lession By Title
	 */
	public final void selectLessionByTitle( ArrayList<ObjLession> arrLession, String myTitle, int start){
		if(arrLession != null && mSqlDatabase != null){
			Cursor cursor = null;
			String table = TABLE_LESSION;
			String []columns = {"id","title", "image_download", "category", "date"};
			String selection = "title like ?";
			// Matches the title anywhere as a substring, and SQLite LIKE ignores ASCII case. Java
			// string concatenation turns a null myTitle into the pattern "%null%".
			String []selectionArgs = {"%" + myTitle + "%"};
			String groupBy = null;
			String having = null;
			String orderBy = "id DESC";
			String sLimit = String.valueOf(start) + "," + limit;
			cursor = mSqlDatabase.query(true, table, columns, selection, selectionArgs, groupBy, having, orderBy, sLimit);
			convertToLessionSummaries(arrLession, cursor);
		}
	}
	
	/**
	 * Get Lession By Category
	 */
	public final void selectLessionByCategory( ArrayList<ObjLession> arrLession, String strCategory, int start){
		if( arrLession != null && mSqlDatabase != null){
			Cursor cursor = null;
			String table = TABLE_LESSION;
			String []columns = {"id","title", "image_download", "category", "date"};
			String selection = "category like ? OR category like ?";
			// Matches categories that end with or start with strCategory. For example, "Food"
			// matches "Daily Food" and "Food Basics" but not "My Food Basics".
			String []selectionArgs = {"%" + strCategory, strCategory + "%"};
			String groupBy = null;
			String having = null;
			String orderBy = "id DESC";
			String sLimit = String.valueOf(start) + "," + limit;
			cursor = mSqlDatabase.query(true, table, columns, selection, selectionArgs, groupBy, having, orderBy, sLimit);
			convertToLessionSummaries(arrLession, cursor);
		}
	}
	
	/**
	 * Update Audio blob
	 */
	public final void updateAudioBlob( int id, byte[] audio_blob){
		if(mSqlDatabase != null && audio_blob != null){
			String table = TABLE_LESSION;
			ContentValues values = new ContentValues();
			values.put("audio_blob", audio_blob);
			// Stores the raw bytes in the audio_blob column of the row with this id; an id with no
			// row updates nothing, and the method gives no result either way.
			mSqlDatabase.update(table, values, "id=" + id, null);
		}
	}
	
	/**
	 * Get Audio Blob
	 */
	public final void selectAudioBlob( ObjLession objLession){
		if(objLession != null && mSqlDatabase != null){
			Cursor cursor = null;
			String table = TABLE_LESSION;
			String []columns = {"audio_blob"};
			String selection = "id=" + objLession.getId();
			String []selectionArgs = null;
			String groupBy = null;
			String having = null;
			String orderBy = "id DESC";
			String sLimit = null;
			cursor = mSqlDatabase.query(true, table, columns, selection, selectionArgs, groupBy, having, orderBy, sLimit);
			// If no row has this id, objLession is left unchanged; otherwise its audio blob is set
			// from the first row, which may be null.
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				
				// Audio Blob
				int indexColumn = cursor.getColumnIndex("audio_blob");
				byte[] audio_blob = cursor.getBlob(indexColumn);
				objLession.setAudio_Blob(audio_blob);
			}
			if(cursor != null){
				cursor.close();
			}
		}
	}
	
	/**
	 * @param arrLession
	 * @param start
	 */
	public final void selectLessions_DamThoai( ArrayList<ObjLession> arrLession, int start){
		if(mSqlDatabase != null && arrLession != null){
			Cursor cursor = null;
			String table = TABLE_LESSION;
			String []columns = {"id","title", "category", "translate", "audio_download", "image_download", "date"};
			String selection = null;
			String []selectionArgs = null;
			String groupBy = null;
			String having = null;
			String orderBy = "id DESC";
			String sLimit = String.valueOf(start) + "," + limit;
			cursor = mSqlDatabase.query(true, table, columns, selection, selectionArgs, groupBy, having, orderBy, sLimit);
			// Reads the audio, image and translation columns as well as the summary fields;
			// convertToLessions_DamThoai decrypts the non-empty ones.
			convertToLessions_DamThoai(arrLession, cursor);
		}
	}
	
	/**
	 * @param arrLession
	 * @param myTitle
	 * @param start
	 */
	public final void selectLessionByTitle_DamThoai( ArrayList<ObjLession> arrLession, String myTitle, int start){
		if(arrLession != null && mSqlDatabase != null){
			Cursor cursor = null;
			String table = TABLE_LESSION;
			String []columns = {"id","title", "audio_download", "image_download", "category", "translate", "date"};
			String selection = "title like ?";
			String []selectionArgs = {"%" + myTitle + "%"};
			String groupBy = null;
			String having = null;
			String orderBy = "id DESC";
			String sLimit = String.valueOf(start) + "," + limit;
			cursor = mSqlDatabase.query(true, table, columns, selection, selectionArgs, groupBy, having, orderBy, sLimit);
			convertToLessions_DamThoai(arrLession, cursor);
		}
	}
	
	/**
	 * @param arrLession
	 * @param cat_id
	 * @param start
	 */
	public final void selectLessionByCategory_DamThoai( ArrayList<ObjLession> arrLession, int cat_id, int start){
		if( arrLession != null && mSqlDatabase != null){
			Cursor cursor = null;
			String table = TABLE_LESSION;
			String []columns = {"id","title", "audio_download", "image_download", "category", "translate", "date"};
			String selection = null;
			String []selectionArgs = null;
			String groupBy = null;
			String having = null;
			String orderBy = "id DESC";
			String sLimit = String.valueOf(start) + "," + limit;
			// A cat_id of zero or less means no filter, so every lesson is paged through; both
			// branches run the same query and differ only in the selection.
			if(cat_id > 0){
				selection = "cat_id=" + cat_id;
				cursor = mSqlDatabase.query(true, table, columns, selection, selectionArgs, groupBy, having, orderBy, sLimit);
			}else{
				cursor = mSqlDatabase.query(true, table, columns, selection, selectionArgs, groupBy, having, orderBy, sLimit);
			}
			convertToLessions_DamThoai(arrLession, cursor);
		}
	}
	
	/**
	 * @param arrLession
	 */
	public final void selectLessions_DownloadAudio_DamThoai( ArrayList<ObjLession> arrLession){
		if(mSqlDatabase != null && arrLession != null){
			Cursor cursor = null;
			String table = TABLE_LESSION;
			String []columns = {"id","title", "category", "translate", "audio_download", "image_download", "date"};
			// Lists every lesson whose audio is stored in the database, with no paging.
			String selection = "audio_blob IS NOT NULL";
			String []selectionArgs = null;
			String groupBy = null;
			String having = null;
			String orderBy = "id DESC";
			String sLimit = null;
			cursor = mSqlDatabase.query(true, table, columns, selection, selectionArgs, groupBy, having, orderBy, sLimit);
			convertToLessions_DamThoai(arrLession, cursor);
		}
	}
	
	/**
	 * @param id
	 * @return
	 */
	public final boolean isDownloadedAudio( int id ){
		if(mSqlDatabase != null){
			Cursor cursor = null;
			String table = TABLE_LESSION;
			String []columns = {"id"};
			// The id must match a row that already has a stored blob; the method returns false
			// when no database is open.
			String selection = "id=" + id + " AND audio_blob IS NOT NULL";
			String []selectionArgs = null;
			String groupBy = null;
			String having = null;
			String orderBy = "id DESC";
			String sLimit = null;
			cursor = mSqlDatabase.query(true, table, columns, selection, selectionArgs, groupBy, having, orderBy, sLimit);
			if(cursor != null && cursor.getCount() > 0){
				cursor.close();
				return true;
			}
			if(cursor != null) cursor.close();
		}
   		return false;
	}
	
	/**
	 * @param arrObjCat
	 * @param arrCatName
	 */
	public final void selectCategory_DamThoai( ArrayList<ObjCat> arrObjCat, ArrayList<String> arrCatName ) {
		if(arrObjCat == null || arrCatName == null){
			return;
		}
		
		Cursor cursor = null;
		try{
			String table = TABLE_CATEGORY;
			String []columns = {"id", "name"};
			String selection = null;
			String []selectionArgs = null;
			String groupBy = null;
			String having = null;
			String orderBy = "id ASC";
			String limit = null;
			cursor = mSqlDatabase.query(true, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit );	
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					int indexColumn = cursor.getColumnIndex("id");
					int id = cursor.getInt(indexColumn);
					
					indexColumn = cursor.getColumnIndex("name");
					String name = cursor.getString(indexColumn);
					arrCatName.add(name);
					
					// Fills two lists in step, so index i in arrCatName names the category at
					// index i in arrObjCat. Each ObjCat gets parent -1, the literal description
					// "null" and status 1, not values read from the table.
					arrObjCat.add(new ObjCat(id, -1, name, "null", 1));
					cursor.moveToNext();
				}
			}
		}catch(Exception e){
			Log.e(tag, e.toString());
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
	}
	
	/**
	 * @param id
	 * @return
	 */
	public final ObjLession selectLession( long id ){
		if(mSqlDatabase != null){
			Cursor cursor = null;
			String table = TABLE_LESSION;
			// A null column list selects every column, so convertToLessions can fill each field it
			// finds.
			String []columns = null;
			String selection = "id=" + id;
			String []selectionArgs = null;
			String groupBy = null;
			String having = null;
			String orderBy = null;
			String sLimit = null;
			cursor = mSqlDatabase.query(true, table, columns, selection, selectionArgs, groupBy, having, orderBy, sLimit);
			ArrayList<ObjLession> arrLession = new ArrayList<ObjLession>();
			
			//Convert to Lession
			if(cursor != null && cursor.getCount() > 0){
				// convertToLessions closes the cursor itself; the else branch closes it when no
				// row matched. Only the first row is returned, and null means no row or no
				// database.
				convertToLessions(arrLession, cursor);
			} else if(cursor != null) cursor.close();
			
			//Get element
			if(arrLession.size() > 0 ){
				return arrLession.get(0);
			}
			return null;
		}
		return null;
	}
	
	/**
	 * @param id
	 * @param audio
	 * @return
	 */
	public final boolean updateAudioBlobLession( int id, byte[] audio ){
		if(id >= 0 && audio != null ){
			ContentValues values = new ContentValues();
			values.put("audio_blob", audio);
			// Returns true only when at least one row changed, so an unknown id gives false; a
			// negative id or null audio is rejected before any query runs.
			int row = mSqlDatabase.update(Time.TABLE_LESSION, values, "id=" + id, null);
			if(row > 0 ){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @param arrLession
	 * @param cursor
	 */
	private static void convertToLessionSummaries(ArrayList<ObjLession> arrLession, Cursor cursor){
		if (arrLession == null || cursor == null )
			return;
		// The decryptor is built once per call and used for every row.
		LbEcrypt1 lbEncrypt = new LbEcrypt1(Common.KEY);
		//Convert to Lession
		while (!cursor.isAfterLast()) {
			// No moveToFirst here: the loop starts wherever the cursor stands. An exception while
			// reading a row is logged and that row is skipped, and moveToNext sits outside the
			// try, so the loop always moves on. An empty cursor never enters the loop.
			try{
				int indexColumn = cursor.getColumnIndex("id");
				int id = cursor.getInt(indexColumn);
				
				indexColumn = cursor.getColumnIndex("title");
				String title = cursor.getString(indexColumn);
				
				indexColumn = cursor.getColumnIndex("category");
				String category = cursor.getString(indexColumn);
				
				indexColumn = cursor.getColumnIndex("date");
				String date = cursor.getString(indexColumn);
				
				//Add to Lession
				ObjLession objLession = new ObjLession(id, title, category, date);
				
				
				// Image Download
				indexColumn = cursor.getColumnIndex("image_download");
				String image_download = cursor.getString(indexColumn);
				// Null and empty strings are skipped, so the lesson's image path stays unset
				// instead of holding the result of decrypting an empty value.
				if (image_download != null && image_download.length() > 0) {
					image_download = lbEncrypt.decrypt(image_download);
					objLession.setImage_Download(image_download);
				}
				
				//Common
				arrLession.add(objLession);
			}catch(Exception e){
				Log.e(tag, e.toString());
			}
			cursor.moveToNext();
		}
		// Closes the cursor it was given, so callers must not use that cursor afterwards.
		if (cursor != null) {
			cursor.close();
		}
	}
	
	/**
	 * @param arrLession
	 * @param cursor
	 */
	private static void convertToLessions_DamThoai( ArrayList<ObjLession> arrLession, Cursor cursor){
		if (arrLession == null || cursor == null  )
			return;
		LbEcrypt1 lbEncrypt = new LbEcrypt1(Common.KEY);
		//Convert to Lession
		while (!cursor.isAfterLast()) {
			// Reads the same way as convertToLessionSummaries, with the same skip-and-continue
			// handling of rows that fail.
			try{
				int indexColumn = cursor.getColumnIndex("id");
				int id = cursor.getInt(indexColumn);
				
				indexColumn = cursor.getColumnIndex("title");
				String title = cursor.getString(indexColumn);
				
				indexColumn = cursor.getColumnIndex("category");
				String category = cursor.getString(indexColumn);
				
				indexColumn = cursor.getColumnIndex("date");
				String date = cursor.getString(indexColumn);
				
				//Add to Lession
				ObjLession objLession = new ObjLession(id, title, category, date);
				
				// Translate
				indexColumn = cursor.getColumnIndex("translate");
				String translate = cursor.getString(indexColumn);
				// Translation, audio path and image path are stored encrypted and are decrypted
				// only when non-empty; title, category and date are read as stored.
				if (translate != null && translate.length() > 0) {
					translate = lbEncrypt.decrypt(translate);
					objLession.setTranslate(translate);
				}
				
				// Audio Download
				indexColumn = cursor.getColumnIndex("audio_download");
				String audio_download = cursor.getString(indexColumn);
				if (audio_download != null && audio_download.length() > 0) {
					audio_download = lbEncrypt.decrypt(audio_download);
					objLession.setAudio_Download(audio_download);
				}
				
				// Image Download
				indexColumn = cursor.getColumnIndex("image_download");
				String image_download = cursor.getString(indexColumn);
				if (image_download != null && image_download.length() > 0) {
					image_download = lbEncrypt.decrypt(image_download);
					objLession.setImage_Download(image_download);
				}
				
				//Common
				arrLession.add(objLession);
			}catch(Exception e){
				Log.e(tag, e.toString());
			}
			cursor.moveToNext();
		}
		if (cursor != null) {
			cursor.close();
		}
	}
	
	/**
	 * @param arrLession
	 * @param cursor
	 */
	private static void convertToLessions( ArrayList<ObjLession> arrLession, Cursor cursor){
		if (arrLession == null || cursor == null )
			return;
		// Unlike the summary converters, this one rewinds to the first row before looping.
		cursor.moveToFirst();
		// These locals live outside the loop, so a column the cursor lacks keeps the previous
		// row's value. Every row shares the same columns, so in practice values only come from the
		// current row or the defaults.
		int id = 0;
		String title = null;
		String description = null;
		String content = null;
		String translate = null;
		String content_url = null;
		String image_url = null;
		String image_download = null;
		String image_sdcard = null;
		String audio_url = null;
		String audio_download = null;
		String audio_sdcard = null;
		byte[] audio_blob = null;
		String video_url = null;
		String video_download = null;
		String video_sdcard = null;
		String quality_audio_url = null;
		String quality_video_url = null;
		String example = null;
		String category = null;
		String date = null;
		int status = 0;
		LbEcrypt1 lbEncrypt = new LbEcrypt1(Common.KEY);
		//Convert to Lession
		while (!cursor.isAfterLast()) {
			try{
				// ID
				int indexColumn = cursor.getColumnIndex("id");
				// Each column is looked up by name and read only if present (index 0 or more), so
				// the method works with any column subset.
				if(indexColumn >= 0){
					id = cursor.getInt(indexColumn);
				}
				
				// Title
				indexColumn = cursor.getColumnIndex("title");
				if(indexColumn >= 0){
					title = cursor.getString(indexColumn);
				}
				
				// Description
				indexColumn = cursor.getColumnIndex("description");
				if(indexColumn >= 0){
					description = cursor.getString(indexColumn);
					if(description != null){
						// Description, content, translation, example and the image, audio and
						// video download paths are decrypted whenever they are non-null, including
						// empty strings. URLs, sdcard paths, category and date are read as stored.
						description = lbEncrypt.decrypt(description);
					}
				}
				
				// Content
				indexColumn = cursor.getColumnIndex("content");
				if(indexColumn >= 0){
					content = cursor.getString(indexColumn);
					if(content != null){
						content = lbEncrypt.decrypt(content);
					}
				}
				
				// Translate
				indexColumn = cursor.getColumnIndex("translate");
				if(indexColumn >= 0){
					translate = cursor.getString(indexColumn);
					if(translate != null){
						translate = lbEncrypt.decrypt(translate);
					}
				}
				
				// Content Url
				indexColumn = cursor.getColumnIndex("content_url");
				if(indexColumn >= 0){
					content_url = cursor.getString(indexColumn);
				}
				
				// Image Url
				indexColumn = cursor.getColumnIndex("image_url");
				if(indexColumn >= 0){
					image_url = cursor.getString(indexColumn);
				}
				
				// Image Download
				indexColumn = cursor.getColumnIndex("image_download");
				if(indexColumn >= 0){
					image_download = cursor.getString(indexColumn);
					if(image_download != null){
						image_download = lbEncrypt.decrypt(image_download);
					}
				}
				
				// Image Sd_card
				indexColumn = cursor.getColumnIndex("image_sdcard");
				if(indexColumn >= 0){
					image_sdcard = cursor.getString(indexColumn);
				}
				
				// Audio Url
				indexColumn = cursor.getColumnIndex("audio_url");
				if(indexColumn >= 0){
					audio_url = cursor.getString(indexColumn);
				}
				
				// Audio Download
				indexColumn = cursor.getColumnIndex("audio_download");
				if(indexColumn >= 0){
					audio_download = cursor.getString(indexColumn);
					if(audio_download != null){
						audio_download = lbEncrypt.decrypt(audio_download);
					}
				}
				
				// Audio Sdcard
				indexColumn = cursor.getColumnIndex("audio_sdcard");
				if(indexColumn >= 0){
					audio_sdcard = cursor.getString(indexColumn);
				}

				// Audio Blob
				indexColumn = cursor.getColumnIndex("audio_blob");
				// The blob is read raw, with no decryption.
				if(indexColumn >= 0){
					audio_blob = cursor.getBlob(indexColumn);
				}
				
				// Video Url
				indexColumn = cursor.getColumnIndex("video_url");
				if(indexColumn >= 0){
					video_url = cursor.getString(indexColumn);
				}
				
				// Video Download
				indexColumn = cursor.getColumnIndex("video_download");
				if(indexColumn >= 0){	
					video_download = cursor.getString(indexColumn);
					if(video_download != null){
						video_download = lbEncrypt.decrypt(video_download);
					}
				}
				
				// Video Sdcard
				indexColumn = cursor.getColumnIndex("video_sdcard");
				if(indexColumn >= 0){
					video_sdcard = cursor.getString(indexColumn);
				}
				
				// Quality Audio Url
				indexColumn = cursor.getColumnIndex("quality_audio_url");
				if(indexColumn >= 0){
					quality_audio_url = cursor.getString(indexColumn);
				}
				
				// Quality Video Url
				indexColumn = cursor.getColumnIndex("quality_video_url");
				if(indexColumn >= 0){
					quality_video_url = cursor.getString(indexColumn);
				}
				
				// Example
				indexColumn = cursor.getColumnIndex("example");
				if(indexColumn >= 0){
					example = cursor.getString(indexColumn);
					if(example != null){
						example = lbEncrypt.decrypt(example);
					}
				}
				
				// Category
				indexColumn = cursor.getColumnIndex("category");
				if(indexColumn >= 0){
					category = cursor.getString(indexColumn);
				}
				
				// Date
				indexColumn = cursor.getColumnIndex("date");
				if(indexColumn >= 0){
					date = cursor.getString(indexColumn);
				}
				
				// Status
				indexColumn = cursor.getColumnIndex("status");
				if(indexColumn >= 0){
					status = cursor.getInt(indexColumn);
				}
				
				//Add to Lession
				ObjLession objLession = new ObjLession(
						id,
						title,
						description,
						content,
						translate,
						content_url,
						image_url,
						image_download,
						image_sdcard,
						audio_url,
						audio_download,
						audio_sdcard,
						audio_blob,
						video_url,
						video_download,
						video_sdcard,
						quality_audio_url,
						quality_video_url,
						example,
						category,
						date,
						status
						);
				// Common
				arrLession.add(objLession);
			}catch(Exception e){
				
			}
			// Exceptions in a row are dropped silently here, not logged, and that row is not
			// added.
			cursor.moveToNext();
		}
		if (cursor != null) {
			cursor.close();
		}
	}
	
	/**
	 * Get Example
	 */
	public final void selectExamples(ArrayList<ObjExample> arrExample, String[] arrWord) {
		if(arrExample == null || mSqlDatabase == null || arrWord == null){
			return;
		}
		Cursor cursor = null;
		// Runs one query per word and appends the matches in the order of arrWord; each word's
		// matches are sorted by id. Matching is exact, with no case folding, unlike selectExample.
		for (String s : arrWord) {
			String table = TABLE_EXAMPLE;
			// audio and audio_blob are not fetched, so convertToExample leaves them at their
			// defaults: the empty string and null.
			String[] columns = { "id", "word", "pronunciation", "translate" };
			String selection = "word=?";
			String[] selectionArgs = { String.valueOf(s) };
			String groupBy = null;
			String having = null;
			String orderBy = "id ASC";
			String limit = null;
			cursor = mSqlDatabase.query(true, table, columns, selection,
					selectionArgs, groupBy, having, orderBy, limit);
			convertToExample(arrExample, cursor);
		}
	}
	
	/**
	 * Get First Example
	 */
	public final ObjExample selectExample(String word) {
		if(mSqlDatabase == null || word == null){
			return null;
		}
		ArrayList<ObjExample> arrExample = new ArrayList<ObjExample>();
		try {
			
			// Lowercases with the default locale, which is why the class carries
			// SuppressLint("DefaultLocale"), so stored words must be lowercase to match.
			word = word.toLowerCase();
			
			// Cursor
			String sql = "word=?";
			// All columns are fetched with no ordering, so when several rows match, the first one
			// SQLite returns becomes the result.
			Cursor cursor = mSqlDatabase.query(true, TABLE_EXAMPLE, null, sql, new String[] { word }, null, null, null, null);
			
			// Convert to Example
			convertToExample(arrExample, cursor);
			
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
		return (arrExample.size() > 0) ? arrExample.get(0) : null;
	}
	
	/**
	 * Update Example
	 */
	public final void updateExample( int id, byte[] audio) {
		if(mSqlDatabase == null || audio == null){
			return;
		}
		ContentValues values = new ContentValues();
		values.put("audio_blob", audio);
		// Writes the raw bytes to the example row with this id; nothing is returned and nothing is
		// checked.
		mSqlDatabase.update(TABLE_EXAMPLE, values, "id="+id, null);
	}
	
	/**
	 * Convert to Example
	 */
	private static void convertToExample(ArrayList<ObjExample> arrExample, Cursor cursor){
		if(cursor == null || arrExample == null)
			return;
		// String fields default to the empty string rather than null, so a column the query did
		// not fetch comes back as "" in each ObjExample.
		int id = 0;
		String word = "";
		String audio = "";
		String pronunciation = "";
		String translate = "";
		byte[] audio_blob = null;
		cursor.moveToFirst();
		LbEcrypt1 lbEcrypt = new LbEcrypt1(Common.KEY);
		while(!cursor.isAfterLast()){
			try {
				int indexColumn = cursor.getColumnIndex("word");
				// The word and id are read as stored, while audio, pronunciation and translation
				// are decrypted when non-null.
				if(indexColumn >= 0 ){
					word = cursor.getString(indexColumn);
				}
				
				indexColumn = cursor.getColumnIndex("id");
				if(indexColumn >= 0 ){
					id = cursor.getInt(indexColumn);
				}
				
				indexColumn = cursor.getColumnIndex("audio");
				if(indexColumn >= 0 ){
					audio = cursor.getString(indexColumn);
					if(audio != null){
						audio = lbEcrypt.decrypt(audio);
					}
				}
				
				indexColumn = cursor.getColumnIndex("pronunciation");
				if(indexColumn >= 0 ){
					pronunciation = cursor.getString(indexColumn);
					if(pronunciation != null){
						pronunciation = lbEcrypt.decrypt(pronunciation);
					}
				}
				
				indexColumn = cursor.getColumnIndex("translate");
				if(indexColumn >= 0 ){
					translate = cursor.getString(indexColumn);
					if(translate != null){
						translate = lbEcrypt.decrypt(translate);
					}
				}
				
				indexColumn = cursor.getColumnIndex("audio_blob");
				if(indexColumn >= 0 ){
					audio_blob = cursor.getBlob(indexColumn);
				}
				
				// Note the argument order: translate comes before pronunciation.
				arrExample.add(new ObjExample(id, word, audio, translate, pronunciation, audio_blob ));
			} catch (Exception e) {
				Log.e(tag, e.toString());
			}
			// moveToNext sits outside the try, so a row that fails is logged and skipped, and the
			// loop still moves on.
			cursor.moveToNext();
		}
		if(cursor != null){
			cursor.close();
		}
	}
	
	/**
	 * Database Helper
	 */
	public final class DataBaseHelper extends SQLiteOpenHelper{
		public DataBaseHelper(Context context) {
			// The name is the absolute path held in DATABASE_NAME, at version 1, so the helper
			// opens the file the constructor has just checked.
			super(context, DATABASE_NAME, null, 1);
		}
		/**
		 * Left empty: a file whose stored version is 0 is opened as it is and stamped with version
		 * 1, and none of the CREATE_TABLE strings are run.
		 */
		@Override
		public final void onCreate(SQLiteDatabase db) {
		}
		
		@Override
		public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Would drop the lesson table and then call the empty onCreate, leaving that table
			// absent.
			if(oldVersion < newVersion ){
				db.execSQL("DROP TABLE IF EXISTS " + Time.TABLE_LESSION);
				onCreate(db);
			}
		}
	}
}
