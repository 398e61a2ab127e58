/*
 * Reads and writes a prebuilt SQLite file of irregular verbs kept on external storage. The
 * constructor puts the file path and the table name into static fields, and opens the file through
 * the inner DataBaseHelper only when the file already exists. When it was not opened, every query
 * and update returns early with nothing, false or no change. The three select methods page through
 * verb rows and pass each cursor to convertToDTBQT, which builds ObjDTBQT items. The audio methods
 * read, test or store one blob column per verb form by id, and callers end with close.
 */
package brasatia.timer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import brasatia.file.Sdcard;
import brasatia.lb.secure.LbEcrypt1;
import brasatia.obj.Common;
import brasatia.obj.ObjDTBQT;

import java.util.ArrayList;

public class DTBQTTime extends TimeCommon 
{
	private static final String tag = DTBQTTime.class.getCanonicalName();

	/**
	 * Set together with mSqlDatabase, and only when the database file exists.
	 */
	private DataBaseHelper sqlitehelper;

	/**
	 * Null when the file was missing or opening threw; the null checks at the top of every method
	 * rely on this.
	 */
	private SQLiteDatabase mSqlDatabase;

	private Context mContext;

	/**
	 * The constructor replaces this with the full external-storage path. Because it is static,
	 * DataBaseHelper reads the replaced value, and all instances share it.
	 */
	public static String DATABASE_NAME = "dongtubatquytac.db";

	/**
	 * The constructor overwrites this with the database file name minus ".db", so every query
	 * targets a table named after the file; a file words.db gives table words.
	 */
	public static String TABLE_LESSION = "dongtubatquytac";

	public static String TABLE_CATEGORY = "category";
	
	// Lesssion
	// *******************************************************************
	public static String CREATE_TABLE_LESSION = "create table "
			+ TABLE_LESSION + "(" + "id integer primary key autoincrement, "
			+ "title" + " text not null, " + "description" + " text"
			+ ", content text" + ", translate text" + ",content_url text"
			+ ", image_url text" + ", image_download text"
			+ ", image_sdcard text" + ", audio_url text"
			+ ",audio_download text" + ", audio_sdcard text"
			+ ", video_url text" + ", video_download text"
			+ ", video_sdcard text" + ", quality_audio_url text"
			+ ",quality_video_url text" + ", category text" + ", date text"
			+ ", status integer" + " )";

	// Category
	// *******************************************************************
	public static final String CREATE_TABLE_CATEGORY = "create table "
			+ TABLE_CATEGORY + "(" + "id integer primary key autoincrement, "
			+ "parent_id" + " integer, " + "name" + " text not null, "
			+ "description" + " text" + ", status integer" + ")";
	// *******************************************************************
	
	// Same structure as the lesson table
	public static String CREATE_TABLE_COOKING = "create table cooking (" + "id integer primary key autoincrement, "
			+ "title" + " text not null, " + "description" + " text"
			+ ", content text" + ", translate text" + ",content_url text"
			+ ", image_url text" + ", image_download text"
			+ ", image_sdcard text" + ", audio_url text"
			+ ",audio_download text" + ", audio_sdcard text"
			+ ", video_url text" + ", video_download text"
			+ ", video_sdcard text" + ", quality_audio_url text"
			+ ",quality_video_url text" + ", category text" + ", date text"
			+ ", status integer" + " )";
	// Same structure as the lesson table
	public static String CREATE_TABLE_FOOD = "create table food (" + "id integer primary key autoincrement, "
			+ "title" + " text not null, " + "description" + " text"
			+ ", content text" + ", translate text" + ",content_url text"
			+ ", image_url text" + ", image_download text"
			+ ", image_sdcard text" + ", audio_url text"
			+ ",audio_download text" + ", audio_sdcard text"
			+ ", video_url text" + ", video_download text"
			+ ", video_sdcard text" + ", quality_audio_url text"
			+ ",quality_video_url text" + ", category text" + ", date text"
			+ ", status integer" + " )";
	
	/**
	 * The order matters: DATABASE_NAME must already hold the full path before DataBaseHelper is
	 * built, because the helper's super call passes that static value as the file to open.
	 */
	public DTBQTTime(Context context) 
	{
		try 
		{
			mContext = context;
			
			DATABASE_NAME = Sdcard.getPath(Common.APP_FOLDER) + "/" + Common.DATABASE_NAME;
			TABLE_LESSION = Common.DATABASE_NAME ;
			TABLE_LESSION = TABLE_LESSION.replace(".db", "") ;
			
			// A missing file is never created here; the instance then returns empty results from
			// every query and ignores every update.
			if(Sdcard.isExistingFile(DATABASE_NAME) == true)
			{
				sqlitehelper = new DataBaseHelper(mContext);
				mSqlDatabase = sqlitehelper.getWritableDatabase();
			}
		} 
		catch (Exception e) 
		{
			// Any exception is logged and leaves mSqlDatabase null instead of escaping the
			// constructor.
			Log.e(tag, e.toString());
		}
	}

	public final void close() 
	{
		// Does nothing on an instance that never opened or that is already closed.
		if (mSqlDatabase != null && mSqlDatabase.isOpen() == true) 
		{
			mSqlDatabase.close();
		}
	}

	/**
	 * Lay danh sach dong tu bat quy tac
	 * 
	 * @param arrBQT
	 * @param start offset of the first row
	 */
	public final void selectWord(ArrayList<ObjDTBQT> arrBQT, int start) 
	{
		// A null list or an unopened database leaves the list untouched; otherwise rows are
		// appended after whatever the list already holds.
		if (arrBQT == null || mSqlDatabase == null)
			return;
		// SQLite "offset,count" form: start counts the rows to skip. For example,
		// start 40 with limit 20 returns the 41st to 60th rows in id order.
		String strLimits = start + "," + limit;
		// The projection has no audio or definition columns, so objects from this page carry null
		// audio and a null definition until the select audio methods fill them.
		Cursor cursor = mSqlDatabase.query(true, TABLE_LESSION, 
				new String[] { "id", "baseform", "pastsimple", "pastparticiple", "translate"},
										null, null, null, null, "id ASC",
										strLimits);
		convertToDTBQT(arrBQT, cursor);
	}
	/**
	 * Lay danh sach dong tu bat quy tac theo tu
	 * 
	 * @param arrBQT
	 * @param word
	 * @param start offset of the first row
	 */
	public final void selectWordByWord(ArrayList<ObjDTBQT> arrBQT, 
			String word,
			int start) 
	{
		if (arrBQT == null || mSqlDatabase == null)
			return;
		String strLimits = start + "," + limit;
		// The word is wrapped in % on both ends, so it matches anywhere inside any of the three
		// forms: "go" finds "gone" and "forgot". SQLite LIKE ignores ASCII case, and a null word
		// becomes the literal pattern %null%.
		String pattern = "%" + word + "%";
		// The same pattern is bound three times, once for each ? placeholder.
		Cursor cursor = mSqlDatabase.query(true, TABLE_LESSION,
										new String[] { "id", "baseform", "pastsimple", "pastparticiple", "translate"},
										"baseform like ? OR pastsimple like ? OR pastparticiple like ?",
										new String[] { pattern, pattern, pattern }, null, null, "id ASC", strLimits);
		convertToDTBQT(arrBQT, cursor);
	}
	/**
	 * Lay danh sach dong tu bat quy tac theo category
	 * 
	 * @param arrBQT
	 * @param category
	 * @param start offset of the first row
	 */
	public final void selectWordByCategory(ArrayList<ObjDTBQT> arrBQT, 
			String category,
			int start) 
	{
		if (arrBQT == null || mSqlDatabase == null)
			return;
		String strLimits = start + "," + limit;
		// String.valueOf turns a null category into the text "null", so that case matches rows
		// whose category is that literal text, not rows with no category.
		Cursor cursor = mSqlDatabase.query(true, TABLE_LESSION,
										new String[] { "id", "baseform", "pastsimple", "pastparticiple", "translate"},
										"category=?", 
										new String[] { String.valueOf(category) }, null, null, "id ASC", strLimits);
		convertToDTBQT(arrBQT, cursor);
	}
	
	/**
	 * Load the baseform audio into the object
	 * @param objDTBQT
	 */
	public final void selectBaseFormAudio(ObjDTBQT objDTBQT)
	{
		if (objDTBQT == null || mSqlDatabase == null)
			return;
		// DTBQTUtil.downloadBaseForm calls this instead of downloading once isDownloadedBaseForm
		// reports the blob present.
		Cursor cursor = mSqlDatabase.query(true, TABLE_LESSION, 
				new String[]{"baseform_audio"}, "id=" + objDTBQT.getId(), null, null, null, "id ASC",null);

		// Only the first matching row is read; with no row for this id the object keeps the audio
		// it had, and the cursor is closed either way.
		if (cursor != null && cursor.getCount() > 0) 
		{ 
			cursor.moveToFirst();
			byte[] baseform_audio = cursor.getBlob(cursor.getColumnIndex("baseform_audio"));
			objDTBQT.setBaseform_audio(baseform_audio);
		}

		if (cursor != null) cursor.close();
	}
	/**
	 * Load the past simple audio into the object
	 * @param objDTBQT
	 */
	public final void selectPastSimpleAudio(ObjDTBQT objDTBQT)
	{
		if (objDTBQT == null || mSqlDatabase == null)
			return;
		// Same steps as the base form loader, for the pastsimple_audio column.
		Cursor cursor = mSqlDatabase.query(true, TABLE_LESSION, 
				new String[]{"pastsimple_audio"}, "id=" + objDTBQT.getId(), null, null, null, "id ASC",null);

		if (cursor != null && cursor.getCount() > 0) 
		{ 
			cursor.moveToFirst();
			byte[] pastsimple_audio = cursor.getBlob(cursor.getColumnIndex("pastsimple_audio"));
			objDTBQT.setPastsimple_audio(pastsimple_audio);
		}

		if (cursor != null) cursor.close();
	}
	/**
	 * Load the past participle audio into the object
	 * @param objDTBQT
	 */
	public final void selectPastParticipleAudio(ObjDTBQT objDTBQT)
	{
		if (objDTBQT == null || mSqlDatabase == null)
			return;
		// Same steps as the base form loader, for the pastparticiple_audio column.
		Cursor cursor = mSqlDatabase.query(true, TABLE_LESSION, 
				new String[]{"pastparticiple_audio"}, "id=" + objDTBQT.getId(), null, null, null, "id ASC",null);

		if (cursor != null && cursor.getCount() > 0) 
		{ 
			cursor.moveToFirst();
			byte[] pastparticiple_audio = cursor.getBlob(cursor.getColumnIndex("pastparticiple_audio"));
			objDTBQT.setPastparticiple_audio(pastparticiple_audio);
		}

		if (cursor != null) cursor.close();
	}
	
	/**
	 * True only when a row with this id exists and its baseform_audio is not NULL; a zero-length
	 * blob still counts. An unknown id or an unopened database gives false, which sends DTBQTUtil
	 * into a download.
	 */
	public final boolean isDownloadedBaseForm(int id) 
	{
		if (mSqlDatabase == null)
			return false;
		Cursor cursor = mSqlDatabase.query(true, TABLE_LESSION, 
						new String[] { "id" }, "id=" + id + " AND baseform_audio IS NOT NULL", 
						null, null, null, "id ASC",null);

		if (cursor != null && cursor.getCount() > 0) 
		{
			cursor.close();
			return true;
		}
		if (cursor != null) cursor.close();
		return false;
	}
	/**
	 * Kiem tra xem file da co chua
	 * 
	 * @param id
	 * @return boolean
	 */
	public final boolean isDownloadedPastSimple(int id) 
	{
		if (mSqlDatabase == null)
			return false;
		// Same test as isDownloadedBaseForm, against pastsimple_audio.
		Cursor cursor = mSqlDatabase.query(true, TABLE_LESSION, 
				new String[] { "id" }, "id=" + id + " AND pastsimple_audio IS NOT NULL", 
				null, null, null, "id ASC",null);

		if (cursor != null && cursor.getCount() > 0) 
		{
			cursor.close();
			return true;
		}
		if (cursor != null) cursor.close();
		return false;
	}
	public final boolean isDownloadedPastParticiple(int id) 
	{
		if (mSqlDatabase == null)
			return false;
		// Same test as isDownloadedBaseForm, against pastparticiple_audio.
		Cursor cursor = mSqlDatabase.query(true, TABLE_LESSION, 
				new String[] { "id" }, "id=" + id + " AND pastparticiple_audio IS NOT NULL", 
				null, null, null, "id ASC",null);

		if (cursor != null && cursor.getCount() > 0) 
		{
			cursor.close();
			return true;
		}
		if (cursor != null) cursor.close();
		return false;
	}
	
	/**
	 * Update file mp3
	 * 
	 * @param id
	 * @param Audio_Blob
	 */
	public final void updateBaseForm_Audio(int id, byte[] Audio_Blob) 
	{
		if (mSqlDatabase == null || Audio_Blob == null)
			return;

		ContentValues contentValues = new ContentValues();
		contentValues.put("baseform_audio", Audio_Blob);

		// This only changes an existing row: an id with no row affects nothing and nothing is
		// inserted, so isDownloadedBaseForm keeps returning false for it.
		mSqlDatabase.update(TABLE_LESSION, contentValues, "id=" + id, null);
	}
	/**
	 * Update file mp3
	 * 
	 * @param id
	 * @param Audio_Blob
	 */
	public final void updatePastSimple_Audio(int id, byte[] Audio_Blob) 
	{
		if (mSqlDatabase == null || Audio_Blob == null)
			return;

		ContentValues contentValues = new ContentValues();
		contentValues.put("pastsimple_audio", Audio_Blob);

		// Same rules as updateBaseForm_Audio, writing pastsimple_audio.
		mSqlDatabase.update(TABLE_LESSION, contentValues, "id=" + id, null);
	}
	/**
	 * Update file mp3
	 * 
	 * @param id
	 * @param Audio_Blob
	 */
	public final void updatePastParticiple_Audio(int id, byte[] Audio_Blob) 
	{
		if (mSqlDatabase == null || Audio_Blob == null)
			return;

		ContentValues contentValues = new ContentValues();
		contentValues.put("pastparticiple_audio", Audio_Blob);

		// Same rules as updateBaseForm_Audio, writing pastparticiple_audio.
		mSqlDatabase.update(TABLE_LESSION, contentValues, "id=" + id, null);
	}

	/**
	 * Convert KQ
	 * 
	 * @param arrDTBQT
	 * @param cursor
	 */
	private static void convertToDTBQT(ArrayList<ObjDTBQT> arrDTBQT, 
			   Cursor cursor) 
	{
		if (arrDTBQT == null || cursor == null)
			return;
		// On an empty cursor moveToFirst fails and isAfterLast is true, so the loop never runs and
		// the list is unchanged.
		cursor.moveToFirst();
		
		// These locals live outside the loop, so a column missing from the projection keeps its
		// initial 0 or null for every row.
		int id=0;
		String baseform = null, pastsimple = null, pastparticiple = null, translate=null, definition=null;
		byte[] baseform_audio = null, pastsimple_audio = null, pastparticiple_audio = null;
		int index;
		// One LbEcrypt1 built with Common.KEY serves all rows of this cursor.
		LbEcrypt1 lbEncrypt = new LbEcrypt1(Common.KEY);
		while (cursor.isAfterLast() == false) 
		{
			// A row whose read or decryption throws is dropped without logging, and the loop still
			// moves to the next row.
			try 
			{
				// Lay gia tri
				index = cursor.getColumnIndex("id");
				if (index >= 0) 
					id = cursor.getInt(index);
				index = cursor.getColumnIndex("baseform");
				if (index >= 0) 
					baseform = cursor.getString(index);
				index = cursor.getColumnIndex("pastsimple");
				if (index >= 0) 
					pastsimple = cursor.getString(index);
				index = cursor.getColumnIndex("pastparticiple");
				if (index >= 0) 
					pastparticiple = cursor.getString(index);
				
				index = cursor.getColumnIndex("baseform_audio");
				if (index >= 0) 
					baseform_audio = cursor.getBlob(index);
				index = cursor.getColumnIndex("pastsimple_audio");
				if (index >= 0) 
					pastsimple_audio = cursor.getBlob(index);
				index = cursor.getColumnIndex("pastparticiple_audio");
				if (index >= 0) 
					pastparticiple_audio = cursor.getBlob(index);
				
				index = cursor.getColumnIndex("definition");
				if (index >= 0) 
				{
					definition = cursor.getString(index);
					// Definition text passes through LbEcrypt1.decrypt before reaching the object,
					// but no select in this class projects this column, so it stays null here.
					definition = lbEncrypt.decrypt(definition);
				}
				index = cursor.getColumnIndex("translate");
				if (index >= 0) 
				{
					translate = cursor.getString(index);
					// Translate text is always projected by the select methods, so each built
					// object gets the decrypted value.
					translate = lbEncrypt.decrypt(translate);
				}
				
				arrDTBQT.add(new ObjDTBQT(id, baseform, pastsimple, pastparticiple, baseform_audio
						,pastsimple_audio, pastparticiple_audio, definition, translate));
			} 
			catch (Exception e) 
			{
			}
			cursor.moveToNext();
		}

		// This method owns the cursor and closes it after the loop; callers do not reuse it.
		if (cursor != null) 
			cursor.close();
	}

	/**
	 * Opens the existing database file on the sdcard
	 */
	public final class DataBaseHelper extends SQLiteOpenHelper 
	{

		public DataBaseHelper(Context context) 
		{
			// Version is fixed at 1, and DATABASE_NAME has already been set by the outer
			// constructor to the full path of the file it found.
			super(context, DATABASE_NAME, null, 1);
		}

		/**
		 * Creates nothing; the helper is only built after the outer constructor has confirmed that
		 * the file exists.
		 */
		@Override
		public final void onCreate(SQLiteDatabase sqLiteDatabase) 
		{
			
		}

		@Override
		public final void onUpgrade(SQLiteDatabase db, int oldVersion,	int newVersion) 
		{
			// Drops only the table named by TABLE_LESSION, and the onCreate call then adds nothing
			// back.
			if (oldVersion < newVersion) 
			{
				// Xoa bang cu
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_LESSION);
				onCreate(db);
			}
		}
	}
}
