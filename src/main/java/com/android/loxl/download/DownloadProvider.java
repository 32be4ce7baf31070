/*
 * Keeps one SQLite row per download and uses its writes to drive DownloadService. insert, and any
 * update whose values carry needNotifyService=true, wake the service, binding it first when it is
 * not yet connected; once bound, the service receives this provider through setProvider and scans
 * the waiting rows itself. Changes to status are passed to DownloadManager.onStatusUpdate under
 * the row's title, which is the itemId. Every Uri argument is either CONTENT_URI, meaning the
 * whole table, or CONTENT_URI/_id, which narrows the statement to that one row.
 */
package com.android.loxl.download;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.IBinder;
import android.util.SparseArray;

/**
 * 下载数据库，表 downloads 每行一个下载，title 为 itemId。
 * 写入 needNotifyService 为 true 时唤醒绑定的 DownloadService
 */
public class DownloadProvider {
	private static final String TABLE = "downloads";
	protected final DownloadManager mManager;
	private final Context mContext;
	private final SQLiteDatabase mDb;
	/**
	 * Set and cleared only in the ServiceConnection callbacks, so it stays null between
	 * bindService and onServiceConnected.
	 */
	private DownloadService mService;
	/**
	 * True from a successful bindService until unbindService, so notifyService does not bind a
	 * second time while a connection is still pending.
	 */
	private boolean mIsBound = false;

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// The cast holds because DownloadService.onBind returns a DownloadBinder; setProvider
			// ends in wakeUp, so rows inserted before the connection came up get started here.
			mService = ((DownloadService.DownloadBinder) binder).getService();
			mService.setProvider(DownloadProvider.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// mIsBound stays true, so notifyService will not bind again; a BIND_AUTO_CREATE
			// binding stays registered and gets onServiceConnected again when the service
			// restarts.
			mService = null;
		}
	};

	public DownloadProvider(Context context, DownloadManager manager) {
		mContext = context;
		mManager = manager;
		// onCreate runs only when downloads.db does not exist yet; a new row defaults to status
		// 190, control 0 and deleted 0, which is the waiting set that the service scans.
		mDb = new SQLiteOpenHelper(context, "downloads.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " uri TEXT, is_public_api INTEGER, hint TEXT, title INTEGER,"
						+ " otheruid INTEGER, status INTEGER DEFAULT 190,"
						+ " control INTEGER DEFAULT 0, no_integrity INTEGER, lastmod INTEGER,"
						+ " _data TEXT, current_bytes INTEGER DEFAULT 0,"
						+ " total_bytes INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	public boolean isExisitUrlInDb(String url) {
		// Counts rows whose uri matches exactly, including rows already marked deleted.
		return DatabaseUtils.queryNumEntries(mDb, TABLE, "uri=?",
				new String[] { url }) > 0;
	}

	/**
	 * 插入一行等待下载（status 190），通知该 item 等待中并唤醒服务
	 */
	public Uri insert(ContentValues values) {
		// The copy keeps the added lastmod out of the caller's values.
		ContentValues row = new ContentValues(values);
		// lastmod is the queue order: the service starts waiting rows by lastmod ascending.
		row.put("lastmod", getCurTimeMillis());
		long id = mDb.insert(TABLE, null, row);
		// SQLiteDatabase.insert returns -1 on failure, and then neither the manager nor the
		// service is told.
		if (id == -1) {
			return null;
		}
		// values must contain title; getAsInteger gives null otherwise and unboxing it throws.
		mManager.onStatusUpdate(row.getAsInteger("title"),
				DownloadItem.DownloadState.downloadWaiting, null);
		notifyService();
		return ContentUris.withAppendedId(Downloads.CONTENT_URI, id);
	}

	/**
	 * 比所有行都早 1 毫秒，写入 lastmod 后该行最先下载
	 */
	public long getEarliestModTime() {
		// IFNULL covers an empty table, where MIN is NULL. Example: lastmod values 1000 and 1500
		// give 999; an empty table gives now minus 1.
		return DatabaseUtils.longForQuery(mDb,
				"SELECT IFNULL(MIN(lastmod), ?) FROM downloads",
				new String[] { String.valueOf(getCurTimeMillis()) }) - 1;
	}

	public long getCurTimeMillis() {
		return System.currentTimeMillis();
	}

	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		ContentValues row = new ContentValues(values);
		// needNotifyService is a flag, not a column, so it is removed before the update reaches
		// SQLite; Boolean.TRUE.equals treats a missing or null flag as false.
		boolean needNotifyService = Boolean.TRUE.equals(row
				.getAsBoolean("needNotifyService"));
		row.remove("needNotifyService");
		int count = mDb.update(TABLE, row, rowWhere(uri, where),
				rowArgs(uri, whereArgs));
		if (needNotifyService) {
			notifyService();
		}
		return count;
	}

	/**
	 * 同上，写入 status 时把对应状态通知 itemId
	 */
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs, int itemId) {
		int count = update(uri, values, where, whereArgs);
		// Only rows that actually changed are reported, and only the caller's status is mapped
		// through stateOf.
		if (count > 0 && values.containsKey("status")) {
			mManager.onStatusUpdate(itemId, stateOf(values.getAsInteger("status")),
					null);
		}
		return count;
	}

	/**
	 * itemId 为 -1 时是批量删除；正在下载的行被删后由服务停下
	 */
	public int delete(Uri uri, String where, String[] whereArgs, int itemId) {
		// The service is not woken here; a DownloadThread working on a deleted row finds it gone
		// in stopped() and deletes its file.
		return mDb.delete(TABLE, rowWhere(uri, where), rowArgs(uri, whereArgs));
	}

	public Cursor query(Uri uri, String[] projection, String where,
			String[] whereArgs, String sortOrder) {
		return mDb.query(TABLE, projection, rowWhere(uri, where),
				rowArgs(uri, whereArgs), null, null, sortOrder);
	}

	/**
	 * 标记正在下载的行删除，服务停下后删掉行和文件
	 */
	public void markRowDeleted(int itemId) {
		// Matches every row with this title. wakeUp removes the rows that are not running, and a
		// running thread sees deleted=1 at its next chunk.
		ContentValues values = new ContentValues();
		values.put("deleted", 1);
		values.put("needNotifyService", true);
		update(Downloads.CONTENT_URI, values, "title=?",
				new String[] { String.valueOf(itemId) });
	}

	public void unbindService() {
		if (mIsBound) {
			mContext.unbindService(mConnection);
			mIsBound = false;
			mService = null;
		}
	}

	public void pauseAllDownloads() {
		pauseAllDownloads(false);
	}

	/**
	 * 暂停所有等待和下载中的行
	 */
	public void pauseAllDownloads(boolean needNotifyService) {
		// Statuses 190 and 191 are waiting and 192 is running; each row becomes 193 with control
		// 1, which stops a running thread at its next chunk and keeps wakeUp from starting the
		// row.
		Cursor cursor = query(Downloads.CONTENT_URI, new String[] { "_id",
				"title" }, "status IN (?,?,?)", new String[] { "190", "191", "192" },
				null);
		try {
			while (cursor.moveToNext()) {
				ContentValues values = new ContentValues();
				values.put("status", 193);
				values.put("control", 1);
				values.put("needNotifyService", needNotifyService);
				update(ContentUris.withAppendedId(Downloads.CONTENT_URI,
						cursor.getLong(0)), values, null, null, cursor.getInt(1));
			}
		} finally {
			cursor.close();
		}
	}

	public SparseArray<DownloadItem> queryAllItem() {
		SparseArray<DownloadItem> items = new SparseArray<DownloadItem>();
		// Marked-deleted rows are skipped; rows that share a title overwrite one another in the
		// array, so the last one read wins.
		Cursor cursor = query(Downloads.CONTENT_URI, new String[] { "title",
				"uri", "otheruid", "status", "_data", "current_bytes",
				"total_bytes" }, "deleted=?", new String[] { "0" }, null);
		try {
			while (cursor.moveToNext()) {
				DownloadItem item = new DownloadItem();
				item.setmItemId(cursor.getInt(0));
				item.setmUrl(cursor.getString(1));
				item.setDownloadIndex(cursor.getInt(2));
				item.setmDownloadState(stateOf(cursor.getInt(3)));
				item.setmFileUrl(cursor.getString(4));
				item.setmCurSize(cursor.getLong(5));
				item.setmSize(cursor.getLong(6));
				items.put(item.getmItemId(), item);
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	public boolean hasRunningItem() {
		return DatabaseUtils.queryNumEntries(mDb, TABLE, "status=?",
				new String[] { "192" }) > 0;
	}

	public Cursor getRunningCursor() {
		return query(Downloads.CONTENT_URI, new String[] { "_id", "title" },
				"status=?", new String[] { "192" }, null);
	}

	/**
	 * 190/191 等待，192 下载中，193 暂停，200 完成，其他为失败
	 */
	private static DownloadItem.DownloadState stateOf(int status) {
		if (status == 190 || status == 191) {
			return DownloadItem.DownloadState.downloadWaiting;
		} else if (status == 192) {
			return DownloadItem.DownloadState.downloading;
		} else if (status == 193) {
			return DownloadItem.DownloadState.downloadPaused;
		} else if (status == 200) {
			return DownloadItem.DownloadState.downloaded;
		}
		return DownloadItem.DownloadState.downloadFail;
	}

	/**
	 * 行地址 CONTENT_URI/_id 加上 _id=? 条件
	 */
	private static String rowWhere(Uri uri, String where) {
		// Example: CONTENT_URI/7 with "deleted=?" becomes "(_id=?) AND (deleted=?)", and rowArgs
		// puts "7" first so it fills the _id placeholder.
		return Downloads.CONTENT_URI.equals(uri) ? where : DatabaseUtils
				.concatenateWhere("_id=?", where);
	}

	private static String[] rowArgs(Uri uri, String[] whereArgs) {
		if (Downloads.CONTENT_URI.equals(uri)) {
			return whereArgs;
		}
		String[] id = { uri.getLastPathSegment() };
		return whereArgs == null ? id : DatabaseUtils.appendSelectionArgs(id,
				whereArgs);
	}

	/**
	 * 唤醒服务，未绑定时先绑定，连上后服务自己查等待的行
	 */
	private void notifyService() {
		// While a bind is still pending nothing is done; the connection's setProvider call
		// performs the wakeUp instead.
		if (mService != null) {
			mService.wakeUp();
		} else if (!mIsBound) {
			mIsBound = mContext.bindService(new Intent(mContext,
					DownloadService.class), mConnection, Context.BIND_AUTO_CREATE);
		}
	}
}
