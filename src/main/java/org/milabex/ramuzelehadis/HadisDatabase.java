package org.milabex.ramuzelehadis;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Contains logic to return specific words from the dictionary, and
 * load the dictionary table when it needs to be created.
 */
public class HadisDatabase {
    /**
     * The tag string does not match the class name, so log filters must use "DictionaryDatabase".
     */
    private static final String TAG = "DictionaryDatabase";
    private static String dataBasePath;

    //The columns we'll include in the dictionary table
    public static final String KEY_ID = "id";
    public static final String KEY_SAYFA = "columnSayfa";
    public static final String KEY_SIRA = "columnSira";
    /**
     * These two columns use the SearchManager suggestion names, so a cursor over them can feed the
     * search suggestion list without aliases.
     */
    public static final String KEY_HADIS = SearchManager.SUGGEST_COLUMN_TEXT_1;
    public static final String KEY_RAVI = SearchManager.SUGGEST_COLUMN_TEXT_2;
    public static final String KEY_STAR = "columnStar";

    public static final String DATABASE_NAME = "ramuz";
    public static final String FTS_VIRTUAL_TABLE = "FTSramuz";
    /**
     * Raising this makes onUpgrade fire on the next open. initializeDatabase then deletes the file
     * and copies the asset again, so stars stored on the device are replaced by the asset's
     * values.
     */
    private static final int DATABASE_VERSION = 17;

    private final HadisDatabaseHelper mDatabaseOpenHelper;
  	/**
  	 * Built once per process. SQLiteQueryBuilder refuses any requested column that is not a key
  	 * here, so every column a caller may ask for must be listed.
  	 */
  	private static final HashMap<String,String> mColumnMap = buildColumnMap();

    /**
     * Constructor
     * @param context The Context within which to work, used to create the DB
     */
    public HadisDatabase(Context context) {
        mDatabaseOpenHelper = new HadisDatabaseHelper(context);
    }

    /**
     * Builds a map for all columns that may be requested, which will be given to the 
     * SQLiteQueryBuilder. This is a good way to define aliases for column names, but must include 
     * all columns, even if the value is the key. This allows the ContentProvider to request
     * columns w/o the need to know real column names and create the alias itself.
     */
    private static HashMap<String,String> buildColumnMap() {
        HashMap<String,String> map = new HashMap<String,String>();
        map.put(KEY_ID, KEY_ID);
        map.put(KEY_SAYFA, KEY_SAYFA);
        map.put(KEY_SIRA, KEY_SIRA);
        map.put(KEY_HADIS, KEY_HADIS);
        map.put(KEY_STAR, KEY_STAR);
        map.put(KEY_RAVI, KEY_RAVI);
        // _ID and both suggestion ids are aliases of the FTS rowid. List adapters and search
        // shortcuts therefore all see the same row identifier.
        map.put(BaseColumns._ID, "rowid AS " +
                BaseColumns._ID);
        map.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, "rowid AS " +
        		SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
        map.put(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID, "rowid AS " +
                SearchManager.SUGGEST_COLUMN_SHORTCUT_ID);
		return map;
}

    /**
     * Returns Cursor indicating exact hadis rowId in the Hadiss table 
     * @param rowId rowId of word to retrieve
     * @param columns The columns to include, if null then all are included
     * @return Cursor containing hadis info.
     */
    public Cursor getHadis(String rowId, String[] columns) {
        // This matches the implicit FTS rowid, not the stored KEY_ID column that update filters
        // on.
        String selection = "rowid = ?";
        String[] selectionArgs = new String[] {rowId};
        return query(selection, selectionArgs, columns);
    }

    /**
     * Updates the hadis with the new star status
     * @param rowId id of the hadis to update
     */
    public int update(String rowId, ContentValues values) {
        // The filter is on the stored KEY_ID text column. A null rowId throws NullPointerException
        // before the database is touched.
        String strFilter = KEY_ID + "=?";
    	//Return value could be used to ensure success.
    	return mDatabaseOpenHelper.getWritableDatabase().update(FTS_VIRTUAL_TABLE, values, strFilter, new String[]{rowId.toString()});
    }

    
    
    /**
     * Returns Cursor over all hadis that match given query
     * @param query The string to search for
     * @param columns The columns to include, if null then all are included
     * @return Cursor over all words that match, or null if none found.
     */
    public Cursor getHadisMatches(String query, String[] columns) {
        // Restricting MATCH to the hadis column keeps page, narrator and star values out of text
        // search.
        String selection = KEY_HADIS + " MATCH ?";
        // Each word is quoted, so quotes and FTS operator characters in the input are searched as
        // text and cannot break the expression. The "*" in the last word makes an FTS prefix
        // query, so "ilim" becomes "ilim*" and also matches longer words that start with it.
        String[] words = query.replace('"', ' ').trim().split("\\s+");
        String match = "";
        for (int i = 0; i < words.length; i++) {
            match += " \"" + words[i] + (i == words.length - 1 ? "*\"" : "\"");
        }
        String[] selectionArgs = new String[] {match.trim()};
        return query(selection, selectionArgs, columns);
    }

    /**
     * Returns Cursor over all starred hadis 
     * @param columns The columns to include, if null then all are included
     * @return Cursor over all words that match, or null if none found.
     */
    public Cursor getStarred(String[] columns) {
        // Stars are stored as the token "0" or "1", so matching "1" returns only starred rows.
        String selection = KEY_STAR + " MATCH ?";
        String[] selectionArgs = new String[] {"1"};
        return query(selection, selectionArgs, columns);
    }
    
    /**
     * Returns Cursor over all hadis on the given page
     * @param query The page number to search for
     * @param columns The columns to include, if null then all are included
     * @return Cursor over all words that match, or null if none found.
     */
    public Cursor getPageMatches(String query, String[] columns) {
        // The page is compared as text with an exact match, so "12" finds stored "12" but not
        // "012".
        String selection = KEY_SAYFA + " = ?";
        String[] selectionArgs = new String[] {query};        
        return query(selection, selectionArgs, columns);
    }    

    /**
     * Returns Cursor over all hadis that match given query
     * @param selection The selection clause
     * @param selectionArgs Selection arguments for "?" components in the selection
     * @param columns The columns to include, if null then all are included
     * @return Cursor over all words that match, or null if none found.
     */
    private Cursor query(String selection, String[] selectionArgs, String[] columns) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(FTS_VIRTUAL_TABLE);
        builder.setProjectionMap(mColumnMap);        
        // A writable handle is opened even for reads. The first call can therefore trigger
        // onCreate or onUpgrade.
        Cursor cursor = builder.query(mDatabaseOpenHelper.getWritableDatabase(), columns, selection, selectionArgs, null, null, null);
        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    /**
     * This creates/opens the database.
     */
    public static class HadisDatabaseHelper extends SQLiteOpenHelper {
    		
        private final Context mHelperContext;
        private SQLiteDatabase mDatabase;
        /**
         * These flags are set inside getWritableDatabase callbacks and read afterwards by
         * initializeDatabase.
         */
        private boolean mCreateDatabase = false;
        private boolean mUpgradeDatabase = false;
        
        /*
         * Note that FTS3 does not support column constraints and thus, you cannot
         * declare a primary key. However, "rowid" is automatically used as a unique
         * identifier, so when making requests, we will use "_id" as an alias for "rowid"
         */
        private static final String FTS_TABLE_CREATE =
                    "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE +
                    		" USING fts3 (" + 
                    		KEY_ID + ", " +
                    		KEY_SAYFA + ", " +
                    		KEY_SIRA + ", " +
                    		KEY_HADIS + ", " +
                    		KEY_RAVI +  ", " +
                    		KEY_STAR + 
                            ");";

        public HadisDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            
            // The context's path of DATABASE_NAME is the file SQLiteOpenHelper opens, and
            // copyDatabase writes to it directly.
            dataBasePath = context.getDatabasePath(DATABASE_NAME).getPath();
            mHelperContext = context; 
        }

        /**
         * No table is created here. The asset copy in initializeDatabase supplies the whole file
         * afterwards.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
        	//If onCreate is called DB will be copied
            mCreateDatabase = true;
        	mDatabase = db;
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	mUpgradeDatabase = true;
        	mDatabase = db;
        }

        /**
         * This must run before any query. Opening first fires the callbacks, then the file is
         * deleted on upgrade, then the asset is copied. A copy failure raises Error, which
         * ordinary Exception handlers do not catch.
         */
        public void initializeDatabase() {
        	  this.getWritableDatabase();
      		
        	  if(mUpgradeDatabase) {
        		  mHelperContext.deleteDatabase(DATABASE_NAME);
        	  }
    		  if (mCreateDatabase || mUpgradeDatabase){
    			  try {
    				  copyDatabase();
    			  } 
    			  catch (IOException e) {
    				  throw new Error("Error copying database");
    			  }
        	  }

        }
    	        
        /**
         * The helper is closed first so that no open connection holds the file while it is
         * overwritten.
         */
        private void copyDatabase() throws IOException{
        	//Open your local db as the input stream
        	
        	this.close();
        	InputStream myInput = mHelperContext.getAssets().open("ramuz.mid");
        	
        	//Open the empty db as the output stream
        	
        	OutputStream myOutput = new FileOutputStream(dataBasePath);

        	//transfer bytes from the inputfile to the outputfile
        	byte[] buffer = new byte[1024];
        	int length;
        	// read returns -1 at end of stream, so the loop ends there and copies in chunks of at
        	// most 1024 bytes.
        	while ((length = myInput.read(buffer))>0){
        		myOutput.write(buffer, 0, length);
        	}
        	//Close the streams
        	myOutput.flush();
        	myOutput.close();
        	myInput.close();
			this.getWritableDatabase().close();
        	
        	  
        }
        
        /**
         * Starts a thread to load the database table with words
         */
        private void loadDictionary() {
            new Thread(new Runnable() {
                @Override
                public void run() { 
					try {
					    	loadWords();  
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
                }
            } 
            ).start();
        }

        /**
         * Reads tab separated hadis lines and inserts each one into the table
         */
       final void loadWords() throws IOException {
            Log.d(TAG, "Loading words...");
            mHelperContext.getResources();
            InputStream inputStream = null;
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            int id = 1;
 
            try {
                while ((line = reader.readLine()) != null) {
                    String[] strings = TextUtils.split(line, "\t");
                    if (strings.length < 4){
                    	continue;
                    }
                    if ((addHadis(String.valueOf(id++), strings[0].trim(), strings[1].trim(), strings[2].trim(), strings[3].trim(), "0")) < 0) {
                        Log.e(TAG, "unable to add word: " + strings[0].trim());
                    }
                }
            } finally {
                reader.close();
            }
            Log.d(TAG, "DONE loading words.");
        }

        /**
         * Add hadis to database
         * @param id ID
         * @param sayfa page number of hadis
         * @param sira In which order hadis is on the page
         * @param hadis body of hadis
         * @param ravi ravi of hadis
         * @param starred Shows whether hadis is starred
         */
        public long addHadis(String id, String sayfa, String sira, String hadis, String ravi, String starred) {
        	// The insert goes through mDatabase, which is only set in onCreate or onUpgrade. The
        	// result is the new rowid, or -1 on failure. Pass "0" or "1" as starred so getStarred
        	// can match it.
        	ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_ID, id);
            initialValues.put(KEY_SAYFA, sayfa);
            initialValues.put(KEY_SIRA, sira);
            initialValues.put(KEY_HADIS, hadis);
            initialValues.put(KEY_RAVI, ravi);
            initialValues.put(KEY_STAR, starred);
            return mDatabase.insert(FTS_VIRTUAL_TABLE, null, initialValues);
        }
    }
}
