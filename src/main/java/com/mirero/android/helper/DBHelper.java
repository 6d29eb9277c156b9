/*
 * Serves the app's location data from two SQLite files. One is a reference database of flight,
 * hotel and train cities and delivery provinces, cities and cantons, copied from a raw resource on
 * first use. The other is a per-user history database managed by the inner SQLiteOpenHelper. Each
 * reference query calls openDatabase, which replaces the shared database field, then maps the rows
 * to model objects and closes it again. History writes delete a matching row before inserting, and
 * history reads return the newest ten rows by id.
 */
package com.mirero.android.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.mirero.android.R;
import com.mirero.android.business.account.MyListItem;
import com.mirero.android.business.flight.FlightCityModel;
import com.mirero.android.business.train.TrainCityModel;
import com.mirero.android.hotel.model.HotelCityModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DBHelper {

	public static final String PACKAGE_NAME = "com.mirero.android";

	/**
	 * Environment.getDataDirectory() gives "/data", so this resolves to
	 * "/data/data/com.mirero.android", the app's private data directory.
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME;

	public static final String DB_NAME = "miutrip.db";

	private Context context;

	private SQLiteDatabase database;

	/**
	 * Size in bytes of the chunk used when copying the raw resource. The buffer is allocated on
	 * each copy, not kept.
	 */
	private final int BUFFER_SIZE = 400000;

	private SQLiteHelper mSQLiteHelper;

	/**
	 * Construction runs updateDB right away. The first instance therefore copies the reference
	 * file if it is missing and applies the one-time row fixes. The history database is only
	 * opened when a history method runs.
	 */
	public DBHelper(Context context) {
		this.context = context;
		mSQLiteHelper = new SQLiteHelper(context);
		updateDB();
	}

	/**
	 * The file sits in the parent of the files directory, which is the app's data directory. Each
	 * call overwrites the database field with a new handle, so every query pairs it with
	 * closeDatabase before the next open.
	 */
	private void openDatabase() {
		this.database = this.openDatabase(context.getFilesDir().getParent() + "/" + DB_NAME);
	}

	/**
	 * Copies the bundled database from raw resources on first use, then opens it.
	 */
	private SQLiteDatabase openDatabase(String dbfile) {
		try {
			// The copy happens only when the file is absent. An existing file, including one
			// already patched by updateDB, is kept as it is.
			if (!(new File(dbfile).exists())) {
				InputStream is = this.context.getResources()
						.openRawResource(R.raw.miutrip);
				FileOutputStream fos = null;
				// The flag is set only after the whole stream is written. If the copy fails
				// partway, the finally block deletes the truncated file, so the exists check does
				// not skip the copy on the next run.
				boolean copied = false;
				try {
					fos = new FileOutputStream(dbfile);
					byte[] buffer = new byte[BUFFER_SIZE];
					int count = 0;
					// Each pass writes exactly the count bytes just read. The loop ends when read
					// returns a non-positive value at the end of the resource.
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
					copied = true;
				} finally {
					// The nested finally still deletes a partial file and closes the input stream
					// even if closing the output stream throws.
					try {
						if (fos != null) {
							fos.close();
						}
					} finally {
						if (!copied) {
							new File(dbfile).delete();
						}
						is.close();
					}
				}
			}

			return SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		} catch (FileNotFoundException e) {
			Log.e("Database", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "IO exception");
			e.printStackTrace();
		}
		// Reached only after an I/O failure has been logged. The caller then stores null in the
		// database field.
		return null;
	}

	/**
	 * Returns every flight city sorted by English name. Any nonzero isHot counts as hot here,
	 * while the hotel and train readers treat only 1 as hot.
	 */
	public ArrayList<FlightCityModel> getFlightCities() {
		openDatabase();
		ArrayList<FlightCityModel> array = new ArrayList<FlightCityModel>();
		Cursor cursor = database
				.rawQuery("SELECT * FROM FlightCities order by cityEnName", null);
		// On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and an empty list is returned. Every reader below follows the same pattern.
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			FlightCityModel city = new FlightCityModel();
			city.name = cursor.getString(cursor.getColumnIndex("cityName"));
			city.enName = cursor.getString(cursor.getColumnIndex("cityEnName"));
			city.code = cursor.getString(cursor.getColumnIndex("cityCode"));
			city.isHot = cursor.getInt(cursor.getColumnIndex("isHot")) != 0;
			array.add(city);
			cursor.moveToNext();
		}
		cursor.close();
		closeDatabase();
		return array;
	}

	/**
	 * Reads departure history (isReturn = 0), newest first because the autoincrement id grows with
	 * each insert. The stored cityId is returned in the code field.
	 */
	public ArrayList<FlightCityModel> getFlightDepartCityHistory() {
		SQLiteDatabase db = mSQLiteHelper.getReadableDatabase();
		String strsql = "select * from FlightCityHistory where isReturn = 0 order by id desc LIMIT 10";
		Cursor cur = db.rawQuery(strsql, null);
		ArrayList<FlightCityModel> array = new ArrayList<FlightCityModel>();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			FlightCityModel city = new FlightCityModel();
			city.name = cur.getString(cur.getColumnIndex("cityName"));
			city.code = cur.getString(cur.getColumnIndex("cityId"));
			city.isHistory = true;
			array.add(city);
			cur.moveToNext();
		}
		cur.close();
		// Closes the helper after every call; the next history method reopens it.
		mSQLiteHelper.close();
		return array;
	}

	/**
	 * Reads the return side of flight history (isReturn = 1), capped at ten rows, newest first.
	 */
	public ArrayList<FlightCityModel> getFlightBackCityHistory() {
		SQLiteDatabase db = mSQLiteHelper.getReadableDatabase();
		String strsql = "select * from FlightCityHistory where isReturn = 1 order by id desc LIMIT 10";
		Cursor cur = db.rawQuery(strsql, null);
		ArrayList<FlightCityModel> array = new ArrayList<FlightCityModel>();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			FlightCityModel city = new FlightCityModel();
			city.name = cur.getString(cur.getColumnIndex("cityName"));
			city.code = cur.getString(cur.getColumnIndex("cityId"));
			city.isHistory = true;
			array.add(city);
			cur.moveToNext();
		}
		cur.close();
		mSQLiteHelper.close();
		return array;
	}

	/**
	 * Both cities must be non-null, otherwise nothing is written. The departure city is stored
	 * with isReturn 0 and the return city with 1.
	 */
	public void insertFlightCityHistory(FlightCityModel departCity,
			FlightCityModel backCity) {
		if (departCity == null || backCity == null) {
			return;
		}
		insertFlightCityHistory(departCity, 0);
		insertFlightCityHistory(backCity, 1);
	}

	/**
	 * Moves a city to the top of one side's history. Example: departure rows id 1 = A and id 2 =
	 * B; inserting A deletes id 1 and adds id 3 = A, so reads give A, B. Old rows are never
	 * trimmed; only the reads are limited to ten.
	 */
	private void insertFlightCityHistory(FlightCityModel city, int isBack) {
		if (city == null) {
			return;
		}
		SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
		// String.valueOf turns a null code into the text "null", which is then both matched and
		// stored.
		String code = String.valueOf(city.code);
		// isBack is an int, so only digits are concatenated into the SQL; the city code is bound
		// as a parameter.
		String sql = "select * from FlightCityHistory where isReturn = "
				+ isBack + " and cityId=?";
		Cursor cur = db.rawQuery(sql, new String[] { code });
		cur.moveToFirst();
		if (cur.getCount() > 0) {
			sql = "DELETE FROM FlightCityHistory where isReturn =" + isBack
					+ " and cityId=?";
			db.execSQL(sql, new Object[] { code });
		}
		cur.close();
		sql = "insert into FlightCityHistory(cityId,cityName,isReturn)" + "values(?,?,"
				+ isBack + ")";
		db.execSQL(sql, new Object[] { code, String.valueOf(city.name) });
		mSQLiteHelper.close();
	}

	/**
	 * Returns all hotel cities sorted by spelling, with the prefix column copied into firstLetter.
	 */
	public ArrayList<HotelCityModel> getHotelCities() {
		openDatabase();
		String sql = "select * from HotelCities order by spelling";
		Cursor cur = database.rawQuery(sql, null);
		ArrayList<HotelCityModel> array = new ArrayList<HotelCityModel>();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			HotelCityModel city = new HotelCityModel();
			city.id = cur.getInt(cur.getColumnIndex("id"));
			city.name = cur.getString(cur.getColumnIndex("cityName"));
			city.spelling = cur.getString(cur.getColumnIndex("spelling"));
			city.isHot = cur.getInt(cur.getColumnIndex("isHot")) == 1;
			city.firstLetter = cur.getString(cur.getColumnIndex("prefix"));
			array.add(city);
			cur.moveToNext();
		}
		cur.close();
		closeDatabase();
		return array;
	}

	/**
	 * Prefix match. A cityName of "X" becomes the pattern "X%", matching every name that starts
	 * with X. A % or _ inside cityName also acts as a wildcard.
	 */
	public ArrayList<HotelCityModel> getHotelCityCodeByName(String cityName) {
		openDatabase();
		String sql = "select * from HotelCities where cityName like ?";
		Cursor cur = database.rawQuery(sql, new String[] { cityName + "%" });
		ArrayList<HotelCityModel> array = new ArrayList<HotelCityModel>();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			HotelCityModel city = new HotelCityModel();
			city.id = cur.getInt(cur.getColumnIndex("id"));
			city.name = cur.getString(cur.getColumnIndex("cityName"));
			city.spelling = cur.getString(cur.getColumnIndex("spelling"));
			city.isHot = cur.getInt(cur.getColumnIndex("isHot")) == 1;
			city.firstLetter = cur.getString(cur.getColumnIndex("prefix"));
			array.add(city);
			cur.moveToNext();
		}
		cur.close();
		closeDatabase();
		return array;
	}

	/**
	 * The history table stores no spelling, so spelling is set to an empty string; the stored
	 * cityId is returned in id.
	 */
	public ArrayList<HotelCityModel> getHotelCityHistory() {
		SQLiteDatabase db = mSQLiteHelper.getReadableDatabase();
		String sql = "select * from HotelCityHistory order by id desc limit 10";
		Cursor cur = db.rawQuery(sql, null);
		ArrayList<HotelCityModel> array = new ArrayList<HotelCityModel>();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			HotelCityModel city = new HotelCityModel();
			city.id = cur.getInt(cur.getColumnIndex("cityId"));
			city.name = cur.getString(cur.getColumnIndex("cityName"));
			city.spelling = "";
			array.add(city);
			cur.moveToNext();
		}
		cur.close();
		mSQLiteHelper.close();
		return array;
	}

	/**
	 * Same move-to-top rule as flight history, keyed only on the city id. The id is an int
	 * concatenated into the SQL, and the name is bound.
	 */
	public void insertHotelCityHistory(HotelCityModel city) {
		if (city == null) {
			return;
		}
		SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
		String sql = "select * from HotelCityHistory where cityId="
				+ city.id;
		Cursor cur = db.rawQuery(sql, null);
		cur.moveToFirst();
		if (cur.getCount() > 0) {
			sql = "DELETE FROM HotelCityHistory where cityId=" + city.id;
			db.execSQL(sql);
		}
		cur.close();
		sql = "insert into HotelCityHistory(cityId,cityName)" + 
				"values(" + city.id + ",?)";
		db.execSQL(sql, new Object[] { String.valueOf(city.name) });
		mSQLiteHelper.close();
	}

	/**
	 * Returns provinces in table order; provinceId is returned as the code.
	 */
	public List<MyListItem> getProvinces() {
		openDatabase();
		String sql = "select * from AirDeliveryProvinces";
		Cursor cur = database.rawQuery(sql, null);
		List<MyListItem> array = new ArrayList<MyListItem>();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			MyListItem city = new MyListItem();
			city.name = cur.getString(cur.getColumnIndex("provinceName"));
			city.code = cur.getString(cur.getColumnIndex("provinceId"));
			array.add(city);
			cur.moveToNext();
		}
		cur.close();
		closeDatabase();
		return array;
	}

	/**
	 * Returns the cities of one province. A province code from getProvinces selects the rows here,
	 * and a city code from here feeds getDeliveryCantons.
	 */
	public List<MyListItem> getDeliveryCities(String provinceCode) {
		openDatabase();
		String sql = "select * from AirDeliveryCities where cityProvinceId = ?";
		Cursor cur = database.rawQuery(sql,
				new String[] { String.valueOf(provinceCode) });
		List<MyListItem> array = new ArrayList<MyListItem>();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			MyListItem city = new MyListItem();
			city.name = cur.getString(cur.getColumnIndex("cityName"));
			city.code = cur.getString(cur.getColumnIndex("cityId"));
			array.add(city);
			cur.moveToNext();
		}
		cur.close();
		closeDatabase();
		return array;
	}

	public List<MyListItem> getDeliveryCantons(String cityCode) {
		openDatabase();
		String sql = "select * from AirDeliveryCantons where cantonCityId = ?";
		Cursor cur = database.rawQuery(sql,
				new String[] { String.valueOf(cityCode) });
		List<MyListItem> array = new ArrayList<MyListItem>();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			MyListItem city = new MyListItem();
			city.name = cur.getString(cur.getColumnIndex("cantonName"));
			city.code = cur.getString(cur.getColumnIndex("cantonId"));
			array.add(city);
			cur.moveToNext();
		}
		cur.close();
		closeDatabase();
		return array;
	}

	/**
	 * If several rows match, the last one wins. The reference database is closed before the
	 * province lookup because that lookup opens a new handle into the same field. With no match
	 * both parts are empty and the result is "". Otherwise the province name is prefixed to the
	 * city name with no separator.
	 */
	public String getDeliveryCityByCode(String cityCode) {
		openDatabase();
		String sql = "select * from AirDeliveryCities where cityId = ?";
		Cursor cur = database.rawQuery(sql,
				new String[] { String.valueOf(cityCode) });
		String cityName = "";
		String cityProvinceId = "";
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			cityName = cur.getString(cur.getColumnIndex("cityName"));
			cityProvinceId = cur.getString(cur.getColumnIndex("cityProvinceId"));
			cur.moveToNext();
		}
		cur.close();
		closeDatabase();
		String provinceName = getDeliveryProvinceByCode(cityProvinceId);
		return provinceName+cityName;
	}

	/**
	 * Returns the last matching canton name, or an empty string when none matches.
	 */
	public String getDeliveryCantonsByCode(String cantonCode) {
		openDatabase();
		String sql = "select * from AirDeliveryCantons where cantonId = ?";
		Cursor cur = database.rawQuery(sql,
				new String[] { String.valueOf(cantonCode) });
		String cantonName = "";
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			cantonName = cur.getString(cur.getColumnIndex("cantonName"));
			cur.moveToNext();
		}
		cur.close();
		closeDatabase();
		return cantonName;
	}

	public String getDeliveryProvinceByCode(String provinceCode) {
		openDatabase();
		String sql = "select * from AirDeliveryProvinces where provinceId = ?";
		Cursor cur = database.rawQuery(sql,
				new String[] { String.valueOf(provinceCode) });
		String provinceName = "";
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			provinceName = cur.getString(cur.getColumnIndex("provinceName"));
			cur.moveToNext();
		}
		cur.close();
		closeDatabase();
		return provinceName;
	}

	/**
	 * Loads every train station in table order, mapping isHot equal to 1 as hot.
	 */
	public List<TrainCityModel> getAllTrainStations() {
		openDatabase();
		String sql = "select * from TrainSites";
		Cursor cur = database.rawQuery(sql, null);
		List<TrainCityModel> stations = new ArrayList<TrainCityModel>();
		cur.moveToFirst();
		TrainCityModel station = null;
		while (!cur.isAfterLast()) {
			station = new TrainCityModel();
			station.shortName = cur.getString(cur.getColumnIndex("shortName"));
			station.siteName = cur.getString(cur.getColumnIndex("siteName"));
			station.siteSpell = cur.getString(cur.getColumnIndex("siteSpell"));
			station.isHot = cur.getInt(cur.getColumnIndex("isHot")) == 1;
			station.firstChar = cur.getString(cur.getColumnIndex("firstChar"));
			stations.add(station);
			cur.moveToNext();
		}
		cur.close();
		closeDatabase();
		return stations;
	}

	/**
	 * isFrom true selects rows stored with fromOrTo = 1, newest ten first. Only the name and
	 * spelling are restored.
	 */
	public List<TrainCityModel> getTrainCityHistory(boolean isFrom) {
		SQLiteDatabase db = mSQLiteHelper.getReadableDatabase();
		String sql = "";
		if (isFrom) {
			sql = "select * from TrainCityHistory where fromOrTo = 1 order by id desc LIMIT 10";
		} else {
			sql = "select * from TrainCityHistory where fromOrTo = 0 order by id desc LIMIT 10";
		}
		Cursor cur = db.rawQuery(sql, null);
		List<TrainCityModel> array = new ArrayList<TrainCityModel>();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			TrainCityModel city = new TrainCityModel();
			city.siteName = cur.getString(cur.getColumnIndex("siteName"));
			city.siteSpell = cur.getString(cur.getColumnIndex("siteSpell"));
			array.add(city);
			cur.moveToNext();
		}
		cur.close();
		mSQLiteHelper.close();
		return array;
	}

	/**
	 * Unlike the flight history, the outbound city is stored as 1 and the return city as 0,
	 * matching getTrainCityHistory(true) for departures. Both must be non-null.
	 */
	public void insertTrainHistory(TrainCityModel goCity, TrainCityModel backCity) {
		if (goCity == null || backCity == null) {
			return;
		}
		insertTrainCityHistory(goCity, 1);
		insertTrainCityHistory(backCity, 0);
	}

	/**
	 * Deduplication here is keyed on siteSpell, not siteName. A null spelling is stored as the
	 * text "null".
	 */
	private void insertTrainCityHistory(TrainCityModel city, int isFrom) {
		if (city == null) {
			return;
		}
		SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
		String siteSpell = String.valueOf(city.siteSpell);
		String sql = "select * from TrainCityHistory where fromOrTo = " + isFrom
				+ " and siteSpell=?";
		Cursor cur = db.rawQuery(sql, new String[] { siteSpell });
		cur.moveToFirst();
		if (cur.getCount() > 0) {
			sql = "DELETE FROM TrainCityHistory where fromOrTo =" + isFrom
					+ " and siteSpell=?";
			db.execSQL(sql, new Object[] { siteSpell });
		}
		cur.close();
		sql = "insert into TrainCityHistory(siteSpell,siteName,fromOrTo)" + "values(?,?,"
				+ isFrom + ")";
		db.execSQL(sql, new Object[] { siteSpell, String.valueOf(city.siteName) });
		mSQLiteHelper.close();
	}

	/**
	 * Applies one-time data corrections to the bundled database.
	 */
	public void updateDB() {
		openDatabase();
		int version = database.getVersion();
		if (version == 0) {
			// Relies on the bundled file's row numbering; a rebuilt resource with different rowids
			// would patch other rows.
			String sql = "UPDATE HotelCities set cityName = '保亭' where rowid = 80";
			database.execSQL(sql);
			sql = "UPDATE TrainSites set siteSpell = 'bengbu' where rowid = 27";
			database.execSQL(sql);
			database.setVersion(1);
		}
		closeDatabase();
	}

	/**
	 * Closes whatever handle openDatabase last stored. Every reference query calls this after
	 * closing its cursor.
	 */
	public void closeDatabase() {
		this.database.close();
	}

	/**
	 * Manages the separate userData file holding the three history tables. It is created on first
	 * open and rebuilt when DB_VERSION rises.
	 */
	private class SQLiteHelper extends SQLiteOpenHelper {

		private static final String DB_NAME = "userData";

		/**
		 * The queries above spell these table names literally, so changing a constant alone does
		 * not rename any table they use.
		 */
		public static final String FLIGHT_CITY_HISTORY = "FlightCityHistory";

		public static final String HOTEL_CITY_HISTORY = "HotelCityHistory";

		public static final String TRAIN_CITY_HISTORY = "TrainCityHistory";

		private static final int DB_VERSION = 1;

		public SQLiteHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The autoincrement id gives the insertion order that the history reads sort by.
			String sql = "Create table FlightCityHistory(id integer primary key autoincrement,"
					+ "cityId integer,cityName text,isReturn integer);";
			db.execSQL(sql);
			sql = "Create table HotelCityHistory(id integer primary key autoincrement,"
					+ "cityId integer,cityName text);";
			db.execSQL(sql);
			sql = "Create table TrainCityHistory(id integer primary key autoincrement,"
					+ "siteName text,siteSpell text,fromOrTo integer);";
			db.execSQL(sql);
		}

		/**
		 * Any version increase drops all three tables and recreates them empty, discarding the
		 * user's history.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			String sql = "DROP TABLE IF EXISTS FlightCityHistory";
			db.execSQL(sql);
			sql = "DROP TABLE IF EXISTS HotelCityHistory";
			db.execSQL(sql);
			sql = "DROP TABLE IF EXISTS TrainCityHistory";
			db.execSQL(sql);
			onCreate(db);
		}
	}
}
