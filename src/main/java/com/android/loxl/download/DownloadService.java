/*
 * Runs the downloads on background threads, driven entirely by the rows in DownloadProvider.
 * wakeUp walks the matching rows by lastmod ascending: it deletes rows marked deleted and starts a
 * DownloadThread for each waiting row, or for just one row in single-task mode. Each thread reads
 * and writes its row through the provider and polls it between chunks for pause or delete. When a
 * thread ends it frees its id in mRunningIds and calls wakeUp again, which moves the queue
 * forward. Results reach DownloadManager as runnables posted to the main looper.
 */
package com.android.loxl.download;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.android.loxl.net.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * 后台下载服务，由 DownloadManager 启动、DownloadProvider 绑定。
 * 按 lastmod 先后下载等待的行（control 0，status 190/191），单任务时一次只下一个；
 * 回调在主线程通知 DownloadManager
 */
public class DownloadService extends Service {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Row _ids that have a live thread; they are read and changed only under the service's
	 * monitor, which wakeUp holds and the thread's finally block takes.
	 */
	private final Set<Long> mRunningIds = new HashSet<Long>();
	/**
	 * Null until a DownloadProvider binds, so a wakeUp from onStartCommand before that does
	 * nothing.
	 */
	private DownloadProvider mProvider;

	public class DownloadBinder extends Binder {
		public DownloadService getService() {
			return DownloadService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new DownloadBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		wakeUp();
		// START_NOT_STICKY means the system does not recreate a killed service on its own; the
		// next notifyService binds it again.
		return START_NOT_STICKY;
	}

	protected void setProvider(DownloadProvider provider) {
		mProvider = provider;
		wakeUp();
	}

	/**
	 * 删掉标记删除且不在下载的行，再开始等待的行
	 */
	protected synchronized void wakeUp() {
		if (mProvider == null) {
			return;
		}
		Cursor cursor = mProvider.query(Downloads.CONTENT_URI, new String[] {
				"_id", "_data", "deleted" },
				"deleted=? OR (control=? AND status IN (?,?))", new String[] { "1",
						"0", "190", "191" }, "lastmod ASC");
		try {
			while (cursor.moveToNext()) {
				long id = cursor.getLong(0);
				// Without this check a row whose thread is already running would get a second
				// thread.
				if (mRunningIds.contains(id)) {
					continue;
				}
				if (cursor.getInt(2) == 1) {
					remove(id, cursor.getString(1));
				} else if (!mProvider.mManager.mIsSingleTask || mRunningIds.isEmpty()) {
					mRunningIds.add(id);
					new DownloadThread(id).start();
				}
			}
		} finally {
			cursor.close();
		}
	}

	private void remove(long id, String path) {
		if (path != null) {
			// The result of the file delete is not checked; the row is removed regardless.
			new File(path).delete();
		}
		mProvider.delete(ContentUris.withAppendedId(Downloads.CONTENT_URI, id),
				null, null, -1);
	}

	private void postStatus(final int itemId,
			final DownloadItem.DownloadState state,
			final DownloadManager.DownloadErrCode errCode) {
		final DownloadManager manager = mProvider.mManager;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				manager.onStatusUpdate(itemId, state, errCode);
			}
		});
	}

	/**
	 * 下载一行：HTTP GET uri 到 _data（没有时为 hint 下 uri 的文件名），开始过的行续传
	 */
	private class DownloadThread extends Thread {
		private final long mId;
		private final Uri mRowUri;

		DownloadThread(long id) {
			mId = id;
			mRowUri = ContentUris.withAppendedId(Downloads.CONTENT_URI, id);
		}

		@Override
		public void run() {
			// Stays -1 if the row cannot be read, so a failure before that point is reported for
			// -1.
			int itemId = -1;
			try {
				String url;
				String path;
				boolean started;
				Cursor cursor = mProvider.query(mRowUri, new String[] { "title",
						"uri", "hint", "_data" }, null, null, null);
				try {
					// The row was deleted before the thread ran; the finally block still frees the
					// slot.
					if (!cursor.moveToFirst()) {
						return;
					}
					itemId = cursor.getInt(0);
					url = cursor.getString(1);
					path = cursor.getString(3);
					// 已写过 _data 的行开始过，续传已下的部分
					started = path != null;
					if (!started) {
						path = cursor.getString(2) + File.separator
								+ Uri.parse(url).getLastPathSegment();
					}
				} finally {
					cursor.close();
				}
				ContentValues values = new ContentValues();
				values.put("status", 192);
				values.put("_data", path);
				// 其间已被暂停（control 1）就不开始
				if (mProvider.update(mRowUri, values, "control=?",
						new String[] { "0" }) == 0) {
					return;
				}
				postStatus(itemId, DownloadItem.DownloadState.downloading, null);
				final DownloadManager manager = mProvider.mManager;
				final int id = itemId;
				final String savePath = path;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						manager.setSaveUrl(id, savePath);
					}
				});

				File file = new File(path);
				file.getParentFile().mkdirs();
				// A row that has started before resumes from the bytes already in its file.
				long cur = started ? file.length() : 0;
				HttpURLConnection conn = (HttpURLConnection) new URL(url)
						.openConnection();
				conn.setConnectTimeout(HttpUtils.TIME_OUT);
				conn.setReadTimeout(HttpUtils.TIME_OUT);
				if (cur > 0) {
					conn.setRequestProperty("Range", "bytes=" + cur + "-");
				}
				int code = conn.getResponseCode();
				// Example: 404 gives err_no_resource, 503 gives err_server and 403 gives
				// err_client; the HTTP code itself is stored as the row's status.
				if (code >= 400) {
					fail(itemId, code,
							code == 404 ? DownloadManager.DownloadErrCode.err_no_resource
									: code >= 500 ? DownloadManager.DownloadErrCode.err_server
											: DownloadManager.DownloadErrCode.err_client);
					return;
				}
				// Any code other than 206 means the server ignored Range and is sending the whole
				// file, so writing starts over at 0 and the file is overwritten.
				if (code != 206) {
					cur = 0;
				}
				// Example: resuming at 1000 with a 206 of length 500 gives 1500; an unknown length
				// gives -1.
				long total = conn.getContentLength() < 0 ? -1 : cur
						+ conn.getContentLength();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file, cur > 0);
				try {
					byte[] buffer = new byte[8192];
					long lastReport = 0;
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						cur += len;
						// The row is checked after every 8 KB chunk, so a pause or delete takes
						// effect within one read.
						if (stopped(path, cur)) {
							return;
						}
						// lastReport starts at 0, so the first chunk is reported at once; after
						// that progress goes out at most every 500 ms.
						if (SystemClock.uptimeMillis() - lastReport >= 500) {
							lastReport = SystemClock.uptimeMillis();
							progress(itemId, cur, total);
						}
					}
				} finally {
					out.close();
					in.close();
					conn.disconnect();
				}
				progress(itemId, cur, total);
				// A zip is extracted on this thread before the row is set to 200.
				if (path.endsWith("zip")) {
					postStatus(itemId, DownloadItem.DownloadState.downloadZiping, null);
					manager.extractFile(path);
				}
				values = new ContentValues();
				values.put("status", 200);
				mProvider.update(mRowUri, values, null, null);
				postStatus(itemId, DownloadItem.DownloadState.downloaded, null);
			} catch (IOException e) {
				// Any IOException, whether from the network or from the file, is stored as status
				// 495.
				fail(itemId, 495,
						DownloadManager.DownloadErrCode.err_network_unavailable);
			} finally {
				synchronized (DownloadService.this) {
					mRunningIds.remove(mId);
				}
				// Called outside the lock, since wakeUp synchronizes on the service itself.
				wakeUp();
			}
		}

		/**
		 * 行被删除或标记删除时删掉文件；control 1 时停下，status 191 是被别的行挤下，回到等待
		 */
		private boolean stopped(String path, long cur) {
			Cursor cursor = mProvider.query(mRowUri, new String[] { "control",
					"status", "deleted" }, null, null, null);
			try {
				// A missing row or one marked deleted loses both its file and its row.
				if (!cursor.moveToFirst() || cursor.getInt(2) == 1) {
					remove(mId, path);
					return true;
				}
				if (cursor.getInt(0) == 1) {
					ContentValues values = new ContentValues();
					values.put("current_bytes", cur);
					// A 191 row put back to control 0 falls inside wakeUp's waiting set again; a
					// 193 row stays paused.
					if (cursor.getInt(1) == 191) {
						values.put("control", 0);
					}
					mProvider.update(mRowUri, values, null, null);
					return true;
				}
				return false;
			} finally {
				cursor.close();
			}
		}

		private void progress(final int itemId, final long cur, final long total) {
			ContentValues values = new ContentValues();
			values.put("current_bytes", cur);
			values.put("total_bytes", total);
			mProvider.update(mRowUri, values, null, null);
			final DownloadManager manager = mProvider.mManager;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					manager.onDownloading(itemId, cur, total);
				}
			});
		}

		private void fail(int itemId, int status,
				DownloadManager.DownloadErrCode errCode) {
			ContentValues values = new ContentValues();
			values.put("status", status);
			mProvider.update(mRowUri, values, null, null);
			// The error code carries the HTTP status or 495.
			errCode.setOrignalValue(status);
			postStatus(itemId, DownloadItem.DownloadState.downloadFail, errCode);
		}
	}
}
