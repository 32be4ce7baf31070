/*
 * Keeps an in-memory map of download items keyed by item id and drives each item's lifecycle by
 * writing rows through a DownloadProvider, which finds rows by the item id stored as a string in
 * the "title" column. Start, pause, resume and remove branch on the cached item's DownloadState,
 * change that row's status, control, lastmod and needNotifyService columns, and start
 * DownloadService once when work is queued. The provider, built with this manager, reports back
 * through onDownloading, onStatusUpdate and setSaveUrl, which update the cached item and forward
 * events to the single OnDownloadListener. The cache is filled from the database on the first
 * getAllDownloadItem or getDownloadItem call.
 */
package com.android.loxl.download;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.SparseArray;

import com.android.loxl.file.FileUtils;
import com.android.loxl.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipException;

/**
 * 下载对外管理类，下载对象都放在这里
 */
public class DownloadManager {
	/**
	 * When true, startDownload and the resume paths first rewrite every row the provider reports
	 * as running (status 191, control 1) through setRunningItemWaiting before changing the
	 * requested item; set through setSingleTask.
	 */
	protected boolean mIsSingleTask;
	private OnDownloadListener mOnDownloadListener;
	/**
	 * Guards initDataFromDb so the database is read once; no shown code resets it.
	 */
	protected boolean mHasInitData = false;
	private DownloadProvider mDownloadProvider;
	private final Uri mBaseUri = Downloads.CONTENT_URI;
	/**
	 * Cache keyed by item id; each key must match the row's "title" value, since every update and
	 * delete selects on title. Pause, resume and remove ignore items that are not in this map.
	 */
	private final SparseArray<DownloadItem> mDownloadItems;
	/**
	 * Set by startService and cleared only in stop, so between stops the service is started at
	 * most once.
	 */
	private boolean mHasStartService = false;
	/**
	 * Also acts as a busy flag: while it is non-null and open, removeDownload returns false at
	 * once.
	 */
	private Cursor mDeleteCursor = null;

	private final Context mContext;

	public DownloadManager(Context context) {
		mContext = context;

		mDownloadItems = new SparseArray<DownloadItem>();
		mDownloadProvider = new DownloadProvider(mContext, this);
	}

	/**
	 * 下载sd卡空间判断，如果sd卡剩余空间小于等下要下载的文件大小，就不可下载 无论是针对嵌套下载还是普通下载，下载前都要检测剩余空间，否则就不予下载
	 * 
	 * @param needSize
	 *          要下载的总大小
	 * @param url
	 *          文件路径，用于确定所在存储的剩余空间
	 * @return 剩余空间是否足够
	 */
	public boolean hasEnoughSpace(long needSize, String url) {
		// Stays false when external media is not mounted, whatever the size.
		boolean result = false;
		if (Helpers.isExternalMediaMounted()) {
			long availableSize = Helpers.getAvailableBytes(Helpers
					.getFilesystemRoot(url));
			LogUtil.f("Space", "needsize:" + needSize + " available size:"
					+ availableSize, mContext);
			// Strict comparison: needing 100 bytes with exactly 100 available gives false.
			if (needSize < availableSize) {
				result = true;
			}
		}
		return result;
	}

	// 下载有关操作
	/**
	 * 开始下载某一数据
	 * 
	 * @param downloadItem
	 * @return
	 */
	public boolean startDownload(DownloadItem downloadItem) {
		boolean bRtn = false;
		// An item not yet cached is added first so later pause, resume and remove calls can find
		// it; if one is already cached, that cached instance and its state decide the branch, not
		// the argument.
		synchronized (this) {
			if (downloadItem != null) {
				DownloadItem item = mDownloadItems.get(downloadItem.getmItemId());
				if (item == null) {
					item = downloadItem;
					mDownloadItems.put(downloadItem.getmItemId(), downloadItem);
				}
				bRtn = true;
				// A new item gets a row inserted and the service started, unless its url already
				// has a row, in which case only an error is logged and true is still returned.
				if (item.getmDownloadState() == DownloadItem.DownloadState.download) {
					if (mDownloadProvider.isExisitUrlInDb(item.getmUrl())) {
						LogUtil
								.e(
										"downloadFlow",
										"downloadManager start download state:download bug already insert to db, data not sync");
					} else {
						ContentValues contentValues = getContentValues(item);
						mDownloadProvider.insert(contentValues);
						startService();
					}
				} else if (item.getmDownloadState() == DownloadItem.DownloadState.downloaded) {
					bRtn = false;
				} else if (item.getmDownloadState() == DownloadItem.DownloadState.downloading) {
					// Already running: nothing is written; the listener just gets the current size
					// again.
					notifyDownloading(item, item.getmCurSize());
				} else if (item.getmDownloadState() == DownloadItem.DownloadState.downloadFail) {
					// A failed item is requeued by giving its row the provider's earliest lastmod
					// with needNotifyService set; this branch does not call startService.
					if (mIsSingleTask) {
						setRunningItemWaiting();
					}
					ContentValues contentValues = new ContentValues();
					contentValues.put("lastmod",
							mDownloadProvider.getEarliestModTime());
					contentValues.put("needNotifyService", true);

					int count = mDownloadProvider.update(mBaseUri, contentValues,
							"title=?",
							new String[] { String.valueOf(item.getmItemId()) });
					if (count > 0) {
						bRtn = true;
						LogUtil.d("downloadFlow", "start download set itemid:"
								+ item.getmItemId() + " earliest to download");
					} else {
						LogUtil.e("downloadFlow", "start download set itemid:"
								+ item.getmItemId() + " update error");
					}

				} else if (item.getmDownloadState() == DownloadItem.DownloadState.downloadZiping) {
					bRtn = false;
				} else if ((item.getmDownloadState() == DownloadItem.DownloadState.downloadWaiting)
						|| (item.getmDownloadState() == DownloadItem.DownloadState.downloadPaused)) {
					// Waiting and paused items take the same path as failed ones: earliest lastmod
					// plus needNotifyService, with running rows rewritten first in single-task
					// mode.
					if (mIsSingleTask) {
						setRunningItemWaiting();
					}
					ContentValues contentValues = new ContentValues();
					contentValues.put("lastmod",
							mDownloadProvider.getEarliestModTime());
					contentValues.put("needNotifyService", true);

					int count = mDownloadProvider.update(mBaseUri, contentValues,
							"title=?",
							new String[] { String.valueOf(item.getmItemId()) });
					if (count > 0) {
						bRtn = true;
						LogUtil.d("downloadFlow", "start download set itemid:"
								+ item.getmItemId() + " earliest to download");
					} else {
						LogUtil.e("downloadFlow", "start download set itemid:"
								+ item.getmItemId() + " update error");
					}
				} else {
					bRtn = false;
				}
			}
			return bRtn;
		}
	}

	/**
	 * 暂停全部item
	 * 
	 * @param items
	 */
	public void pauseDownload(List<DownloadItem> items) {
		if (items == null || items.size() == 0) {
			return;
		}
		// Only the first downloading item found is held back; all others are paused in reverse
		// list order with needStartService false.
		DownloadItem downloadIngItem = null;
		LogUtil.e("Pause", "pauseDownload items");
		for (DownloadItem download : items) {
			if (download.getmDownloadState() == DownloadItem.DownloadState.downloading) {
				downloadIngItem = download;
				LogUtil.e("Pause", "find downloading item:" + download.getmItemId());
				break;
			}
		}
		for (int i = items.size() - 1; i >= 0; i--) {
			DownloadItem item = items.get(i);
			if (downloadIngItem != null) {
				if (item.getmItemId() != downloadIngItem.getmItemId()) {
					LogUtil.e("Pause", "pauseDownload item:" + item.getmItemId());
					pauseDownload(item, false);
				}
			} else {
				LogUtil.e("Pause", "pauseDownload item:" + item.getmItemId());
				pauseDownload(item, false);
			}
		}
		// The held-back item is paused last and is the only one with needStartService true; with
		// no downloading item this call gets null and returns false without effect.
		pauseDownload(downloadIngItem, true);

		LogUtil.e(
				"Pause",
				"pauseDownload downloadIngItem:"
						+ (downloadIngItem == null ? null : downloadIngItem.getmItemId()));
	}

	/**
	 * 暂停某一数据的下载
	 * 
	 * @param downloadItem
	 * @return
	 */
	public boolean pauseDownload(DownloadItem downloadItem) {
		// Public single-item pause always asks for the service to be notified.
		return pauseDownload(downloadItem, true);
	}

	public void resumeDownload(DownloadItem firstResumeItem,
			List<DownloadItem> items, boolean isNeedPauseRunningItem) {
		if (items == null || items.size() == 0) {
			return;
		}
		LogUtil.e("Resume", "DownloadManager resumeDownload firstResumeItem:"
				+ (firstResumeItem == null ? -1 : firstResumeItem.getmItemId()));
		// Single-task mode: every other item is resumed with needStartService false, so its
		// lastmod becomes the current time, then firstResumeItem is resumed last with the earliest
		// lastmod. A null firstResumeItem defaults to the first list entry.
		if (mIsSingleTask) {
			if (firstResumeItem == null) {
				firstResumeItem = items.get(0);
			}
			for (DownloadItem item : items) {
				if (firstResumeItem != null) {
					if (item == null || firstResumeItem.getmItemId() == item.getmItemId()) {
						continue;
					}
					resumeDownload(item, false, isNeedPauseRunningItem);
				} else {
					resumeDownload(item, false, isNeedPauseRunningItem);
				}
			}
			resumeDownload(firstResumeItem, true, isNeedPauseRunningItem);
		} else {
			// Multi-task mode resumes each item with needStartService true, so each gets the
			// earliest lastmod in list order.
			for (DownloadItem item : items) {
				resumeDownload(item, true, isNeedPauseRunningItem);
			}
		}
	}

	/**
	 * 重新开始下载某一数据
	 * 
	 * @param downloadItem
	 * @return
	 */
	public boolean resumeDownload(DownloadItem downloadItem,
			boolean isNeedPauseRunningItem) {
		return resumeDownload(downloadItem, true, isNeedPauseRunningItem);
	}

	/**
	 * Only downloading, waiting and failed items are written (status 193, control 1, no_integrity
	 * 1, lastmod set to the provider's current time); every other state, and an uncached item,
	 * returns false. The item id is also passed to the provider's update.
	 */
	private boolean pauseDownload(DownloadItem downloadItem,
			boolean needStartService) {
		boolean bRtn = false;
		if (downloadItem != null) {
			DownloadItem item = mDownloadItems.get(downloadItem.getmItemId());
			if (item != null) {
				LogUtil.e("downloadFlow", "Download Manager data download impl pauseDownload adminCode:"
						+ item.getmItemId());
				DownloadItem.DownloadState state = item.getmDownloadState();
				bRtn = true;
				if (state == DownloadItem.DownloadState.download) {
					bRtn = false;
				} else if (state == DownloadItem.DownloadState.downloaded) {
					bRtn = false;
				} else if ((state == DownloadItem.DownloadState.downloading)
						|| (state == DownloadItem.DownloadState.downloadWaiting)
						|| (state == DownloadItem.DownloadState.downloadFail)) {
					ContentValues contentValues = new ContentValues();
					contentValues.put("status", 193);
					contentValues.put("control", 1);
					contentValues.put("no_integrity", 1);
					contentValues.put("needNotifyService",
							needStartService);
					contentValues.put("lastmod",
							mDownloadProvider.getCurTimeMillis());

					int count = mDownloadProvider.update(mBaseUri, contentValues,
							"title=?",
							new String[] { String.valueOf(item.getmItemId()) },
							item.getmItemId());
					LogUtil.e("downloadFlow", "-----Download Manager data download impl pauseDownload adminCode:"
							+ item.getmItemId() + " count:" + count);
					if (count > 0) {
						bRtn = true;
					} else {
						LogUtil.e("downloadFlow", "pause download set itemid:" + item.getmItemId()
								+ " update error");
					}
				} else if (state == DownloadItem.DownloadState.downloadPaused) {
					bRtn = false;
				} else if (state == DownloadItem.DownloadState.downloadZiping) {
					bRtn = false;
				} else {
					bRtn = false;
				}
			}
		}
		return bRtn;
	}

	/**
	 * 重新开始下载某一数据
	 * 
	 * @param downloadItem
	 * @param needStartService
	 * @return
	 */
	private boolean resumeDownload(DownloadItem downloadItem,
			boolean needStartService, boolean isNeedPauseRunningItem) {
		boolean bRtn = false;
		if (downloadItem != null) {
			DownloadItem item = mDownloadItems.get(downloadItem.getmItemId());
			if (item != null) {
				DownloadItem.DownloadState state = item.getmDownloadState();
				bRtn = true;
				if (state == DownloadItem.DownloadState.download) {
					bRtn = false;
				} else if (state == DownloadItem.DownloadState.downloaded) {
					bRtn = false;
				} else if (state == DownloadItem.DownloadState.downloading) {
					bRtn = false;
				} else if (state == DownloadItem.DownloadState.downloadFail) {
					bRtn = false;
					// A failed item is not requeued here; the argument's own state and error code
					// are re-sent through onStatusUpdate, and false is returned.
					onStatusUpdate(downloadItem.getmItemId(),
							downloadItem.mDownloadState, downloadItem.mErrCode);
				} else if (state == DownloadItem.DownloadState.downloadPaused) {
					// Running rows are rewritten only when the caller asks for it and single-task
					// mode is on.
					if (isNeedPauseRunningItem) {
						if (mIsSingleTask) {
							setRunningItemWaiting();
						}
					}
					ContentValues contentValues = new ContentValues();
					contentValues.put("status", 191);
					contentValues.put("control", 0);
					// With needStartService false the current time is used, which orders the item
					// after earlier-resumed ones; with true it gets the provider's earliest
					// lastmod.
					contentValues.put(
							"lastmod",
							needStartService ? mDownloadProvider.getEarliestModTime()
									: System.currentTimeMillis());

					contentValues.put("needNotifyService",
							needStartService);
					int count = mDownloadProvider.update(mBaseUri, contentValues,
							"title=?",
							new String[] { String.valueOf(item.getmItemId()) },
							item.getmItemId());
					if (count > 0) {
						bRtn = true;
						// The service is started only after at least one row was updated.
						startService();
						LogUtil.d("downloadFlow", "resume download set itemid:"
								+ item.getmItemId() + " update success");
					} else {
						LogUtil.e("downloadFlow", "resume download set itemid:"
								+ item.getmItemId() + " update error");
					}

				} else if (state == DownloadItem.DownloadState.downloadZiping) {
					bRtn = false;
				} else if (state != DownloadItem.DownloadState.downloadWaiting) {
					bRtn = false;
				}
			}
		}
		return bRtn;
	}

	// 对存储介质的操作
	/**
	 * 删除某一对应数据的下载
	 * 
	 * @param downloadItem
	 * @return
	 */
	public boolean removeDownload(DownloadItem downloadItem) {
		boolean bRtn = false;
		// A cursor left open by a previous call blocks this one, which returns false.
		if (mDeleteCursor != null && !mDeleteCursor.isClosed()) {
			// 上一次删除仍在进行，直接返回失败
		} else {
			if (downloadItem != null) {
				DownloadItem item = mDownloadItems.get(downloadItem.getmItemId());
				if (item != null) {
					String fileUrl = null;
					try {
						// Reads the stored file path before the row is deleted; if several rows
						// match, the last row's path is kept.
						mDeleteCursor = mDownloadProvider.query(mBaseUri,
								new String[] { "_data" }, "title=?",
								new String[] { String.valueOf(downloadItem.getmItemId()) }, null);
						if (mDeleteCursor != null) {
							LogUtil.e("MineCursor", "removeDownload getCount");
							mDeleteCursor.moveToFirst();
							while (!mDeleteCursor.isAfterLast()) {
								fileUrl = mDeleteCursor
										.getString(mDeleteCursor
												.getColumnIndexOrThrow("_data"));
								mDeleteCursor.moveToNext();
							}
							mDeleteCursor.close();
						}
						// Cleared here so the busy check and the finally block see no cursor once
						// reading is done.
						mDeleteCursor = null;

						DownloadItem.DownloadState state = item.getmDownloadState();
						bRtn = true;
						// An item that has not been queued yet is left untouched, and true is
						// returned.
						if (state == DownloadItem.DownloadState.download) {
						} else if (state == DownloadItem.DownloadState.downloaded) {
							// Cache entry and file are removed only when the provider deleted at
							// least one row; otherwise false is returned and the item stays
							// cached.
							int count = mDownloadProvider.delete(mBaseUri,
									"title=?",
									new String[] { String.valueOf(downloadItem.getmItemId()) },
									downloadItem.getmItemId());
							if (count > 0) {
								mDownloadItems.remove(downloadItem.getmItemId());
								deleteFileIfExists(fileUrl);
							} else {
								bRtn = false;
							}
						} else if (state == DownloadItem.DownloadState.downloading) {
							// A running item is only marked deleted through the provider; its
							// cache entry and file stay, and true is returned.
							mDownloadProvider.markRowDeleted(downloadItem.getmItemId());
						} else if ((state == DownloadItem.DownloadState.downloadPaused)
								|| (state == DownloadItem.DownloadState.downloadWaiting)
								|| (state == DownloadItem.DownloadState.downloadFail)) {
							int count = mDownloadProvider.delete(mBaseUri,
									"title=?",
									new String[] { String.valueOf(downloadItem.getmItemId()) },
									downloadItem.getmItemId());
							if (count > 0) {
								mDownloadItems.remove(downloadItem.getmItemId());
								deleteFileIfExists(fileUrl);
							} else {
								bRtn = false;
							}
						} else if (state == DownloadItem.DownloadState.downloadZiping) {
							bRtn = false;
						} else if (state == DownloadItem.DownloadState.downloadWaiting) {
							int count = mDownloadProvider.delete(mBaseUri,
									"title=?",
									new String[] { String.valueOf(downloadItem.getmItemId()) },
									downloadItem.getmItemId());
							if (count > 0) {
								mDownloadItems.remove(downloadItem.getmItemId());
								deleteFileIfExists(fileUrl);
							} else {
								bRtn = false;
							}
						} else {
							bRtn = false;
						}
					} catch (Exception e) {
						// Any failure returns false and is logged to file; the finally block
						// closes the cursor if it is still open so later removals are not blocked.
						bRtn = false;
						LogUtil.f("DownloadException", "removeDownload id:"
								+ downloadItem.getmItemId() + " /r/n " + e.getMessage(), mContext);
					} finally {
						if (mDeleteCursor != null) {
							if (!mDeleteCursor.isClosed()) {
								mDeleteCursor.close();
								mDeleteCursor = null;
							}
						}
					}
				}
			}
		}

		return bRtn;
	}

	// end 对存储介质的操作
	// 获取某一对应数据的下载对象信息
	/**
	 * 得到所有下载对象集合
	 * 
	 * @return
	 */
	public SparseArray<DownloadItem> getAllDownloadItem() {
		// Returns the live cache, not a copy, so callers see later additions and removals.
		initDataFromDb();
		return mDownloadItems;
	}

	/**
	 * 根据itemId得到具体下载对象
	 * 
	 * @param itemId
	 * @return
	 */
	public DownloadItem getDownloadItem(int itemId) {
		initDataFromDb();
		return mDownloadItems.get(itemId);
	}

	// end 获取某一对应数据的下载对象信息
	// 设置相关属性及生命周期
	/**
	 * 设置下载监听
	 * 
	 * @param onDownloadListener
	 */
	public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
		this.mOnDownloadListener = onDownloadListener;
	}

	public void setSingleTask(boolean isSingle) {
		mIsSingleTask = isSingle;
	}

	/**
	 * 释放一些后台下载服务
	 */
	public void stop() {
		// Running rows are paused before the service is unbound and stopped; clearing the flag
		// lets the next startService call start it again.
		pauseAllRunningItem();
		mDownloadProvider.unbindService();
		mContext.stopService(new Intent(mContext, DownloadService.class));
		mHasStartService = false;
	}

	/**
	 * Builds an IN list from the ids, e.g. [4, 7] gives "title in (4,7)", and drops each id from
	 * the cache while building it.
	 */
	public void removeInDB(List<Integer> itemIds) {
		StringBuilder where = new StringBuilder();
		if (itemIds != null) {
			where.append("(");
			for (int i = 0; i < itemIds.size(); i++) {
				where.append(itemIds.get(i));
				if (i < itemIds.size() - 1) {
					where.append(",");
				}
				mDownloadItems.remove(itemIds.get(i).intValue());
			}
			where.append(")");
		}
		mDownloadProvider.delete(mBaseUri, "title in " + where, null, -1);
	}

	/**
	 * Pairs ids by index; old ids without a matching new id are skipped, e.g. old [3, 5] and new
	 * [9] renames only title 3 to 9. One ContentValues is reused, with its title overwritten each
	 * pass.
	 */
	public void updateIdValue(int[] oldId, int[] newId) {
		if ((oldId != null) && (newId != null)) {
			ContentValues contentValues = new ContentValues();
			for (int i = 0; i < oldId.length; i++) {
				if (newId.length > i) {
					contentValues.put("title", newId[i]);
					mDownloadProvider.update(mBaseUri, contentValues,
							"title = " + oldId[i], null);
				}
			}
		}
	}

	// end 设置相关属性及生命周期

	protected void onDownloading(int itemId, long currentSize, long totalSize) {
		DownloadItem item = mDownloadItems.get(itemId);
		item.setmCurSize(currentSize);
		if (item.mSize == 0L) {
			item.mSize = totalSize;
		}
		notifyDownloading(item, currentSize);
	}

	private void deleteFileIfExists(String filePath) {
		if (filePath != null) {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * Starts the service once per flag; repeat calls do nothing until stop clears
	 * mHasStartService.
	 */
	private void startService() {
		if (!mHasStartService) {
			mHasStartService = true;
			ComponentName name = mContext.startService(new Intent(mContext,
					DownloadService.class));
			LogUtil.d("DownloadService", "data download manager start service component name:"
					+ name);
		}

	}

	/**
	 * The listener is notified before the new state is stored, so during the callback the item
	 * still holds its previous state and the new one arrives as the argument.
	 */
	protected void onStatusUpdate(int itemId, DownloadItem.DownloadState state,
			DownloadErrCode errCode) {
		DownloadItem item = mDownloadItems.get(itemId);
		if (item != null) {
			notifyStateUpdate(item, state, errCode);
			item.setmDownloadState(state);
		}
	}

	/**
	 * Stores the provider-chosen path on the cached item and forwards it to the listener; uncached
	 * ids are ignored.
	 */
	protected void setSaveUrl(int itemId, String filePathUrl) {
		DownloadItem item = mDownloadItems.get(itemId);
		if (item != null) {
			item.setmFileUrl(filePathUrl);
			if (mOnDownloadListener != null) {
				mOnDownloadListener.onGenerateLocalFileUrl(item, filePathUrl);
			}
		}
	}

	/**
	 * Delegates to the provider with true; the in-memory states are left for the provider's
	 * callbacks to update.
	 */
	public void pauseAll() {
		mDownloadProvider.pauseAllDownloads(true);

	}

	/**
	 * Rewrites each running row, addressed by its _id, to status 191 with control 1 and
	 * needNotifyService true, passing its title as the item id. Errors are logged and swallowed,
	 * and the cursor is closed in finally.
	 */
	private void setRunningItemWaiting() {
		if (mDownloadProvider.hasRunningItem()) {
			Cursor cursor = mDownloadProvider.getRunningCursor();
			if (cursor != null) {
				try {
					LogUtil.e("MineCursor", "setRunningItemWaiting getCount");
					ContentValues contentValues = new ContentValues();

					int itemId = -1;
					int id = -1;
					int count = 0;
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						id = cursor.getInt(cursor
								.getColumnIndexOrThrow("_id"));
						itemId = cursor.getInt(cursor
								.getColumnIndexOrThrow("title"));
						contentValues.put("status", 191);
						contentValues.put("control", 1);

						contentValues.put("needNotifyService", true);
						count = mDownloadProvider.update(
								ContentUris.withAppendedId(mBaseUri, id), contentValues, null, null,
								itemId);
						LogUtil.d("downloadFlow", " pause current running item:" + itemId
								+ " count:" + count);

						cursor.moveToNext();
					}
					cursor.close();
				} catch (Exception e) {
					LogUtil.f("DownloadException", "setRunningItemWaiting "
							+ "/r/n " + e.getMessage(), mContext);
				} finally {
					if (cursor != null) {
						if (!cursor.isClosed()) {
							cursor.close();
						}
					}
				}
			}
		}
	}

	/**
	 * Same walk as setRunningItemWaiting, but writes status 193 and skips the update loop when the
	 * cursor is empty.
	 */
	private void pauseAllRunningItem() {
		if (mDownloadProvider.hasRunningItem()) {
			Cursor cursor = mDownloadProvider.getRunningCursor();
			if (cursor != null) {
				try {
					LogUtil.e("MineCursor", "pauseAllRunningItem getCount");
					if (cursor.getCount() > 0) {
						ContentValues contentValues = new ContentValues();

						int itemId = -1;
						int id = -1;
						int count = 0;
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							id = cursor.getInt(cursor
									.getColumnIndexOrThrow("_id"));
							itemId = cursor.getInt(cursor
									.getColumnIndexOrThrow("title"));
							contentValues.put("status", 193);
							contentValues.put("control", 1);

							contentValues.put("needNotifyService", true);
							count = mDownloadProvider
									.update(ContentUris.withAppendedId(mBaseUri, id), contentValues,
											null, null, itemId);
							LogUtil.d("downloadFlow", " pause current running item:" + itemId
									+ " count:" + count);

							cursor.moveToNext();
						}
					}
					cursor.close();
				} catch (Exception e) {
					LogUtil.f("DownloadException", "pauseAllRunningItem" + " /r/n "
							+ e.getMessage(), mContext);
				} finally {
					if (cursor != null) {
						if (!cursor.isClosed()) {
							cursor.close();
						}
					}
				}
			}
		}
	}

	/**
	 * Stores a new file path in the _data column of the row whose title is the item id.
	 */
	public void updateFileName(int itemId, String value) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("_data", value);
		int count = mDownloadProvider.update(mBaseUri, contentValues,
				"title = " + itemId, null);
		if (count > 0) {
			LogUtil.d("update success");
		}
	}

	/**
	 * Builds the insert row: uri, is_public_api, a target directory as hint, the item id as title
	 * and the download index as otheruid.
	 */
	private ContentValues getContentValues(DownloadItem item) {
		ContentValues result = new ContentValues();

		assert item.getmUrl() != null;
		result.put("uri", item.getmUrl());

		result.put("is_public_api", true);

		String fileUrl = item.getmFileUrl();
		String config_path;

		// An existing file gives its parent directory, an existing directory is used as is, and a
		// missing path gives its parent (e.g. a missing "/sdcard/a/b.zip" gives "/sdcard/a"); a
		// null path falls back to the Download folder on external storage.
		if (fileUrl != null) {
			File localUrl = new File(fileUrl);//绝对路径自定
			if (localUrl.exists()) {
				if (localUrl.isFile()) {
					config_path = localUrl.getParent();
				} else {
					config_path = fileUrl;
				}
			} else {
				config_path = localUrl.getParent();
			}
		} else {
			config_path = Environment.getExternalStorageDirectory()
					+ File.separator + "Download";
		}
		result.put("hint", config_path);

		result.put("title", item.getmItemId());
		result.put("otheruid", item.getDownloadIndex());

		return result;
	}

	/**
	 * First call asks the provider to pause all downloads, then copies every stored item into the
	 * cache, replacing any cached entry with the same id.
	 */
	private void initDataFromDb() {
		if (!mHasInitData) {
			mDownloadProvider.pauseAllDownloads();
			SparseArray<DownloadItem> dbItems = mDownloadProvider.queryAllItem();
			if (dbItems != null) {
				for (int i = 0; i < dbItems.size(); i++) {
					mDownloadItems.put(dbItems.keyAt(i), dbItems.valueAt(i));
				}
			}
			mHasInitData = true;
		}
	}

	/**
	 * The path only has to end in "zip" with no dot check; for "/a/b/c.zip" the contents go to
	 * "/a", the grandparent directory. The archive is deleted only after a successful unzip; any
	 * zip or IO failure is printed and returns false, as does a path not ending in "zip".
	 */
	public boolean extractFile(String filePathUrl) {
		if (filePathUrl.endsWith("zip")) {
			File file = new File(filePathUrl);
			String destFilePath = file.getParentFile().getParent();
			try {
				FileUtils.unzipFile(file, destFilePath);
				file.delete();
				return true;
			} catch (ZipException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	private void notifyStateUpdate(DownloadItem item,
			DownloadItem.DownloadState state, DownloadErrCode errCode) {
		if (mOnDownloadListener != null) {
			mOnDownloadListener.onDownloadStateUpdate(item, state, errCode);
		}
	}

	private void notifyDownloading(DownloadItem item, long curSize) {
		if (mOnDownloadListener != null) {
			mOnDownloadListener.onDownloading(item, curSize);
		}
	}

	/**
	 * Error codes reported to OnDownloadListener with a state change.
	 */
	public enum DownloadErrCode {
		// 网络不可用，无wifi的时候
		err_network_unavailable,
		// 存储空间不足
		err_insufficient_space,
		// 存储设备无权访问，无sd卡。
		err_device_not_found,
		// 客户端错误
		err_client,
		// 服务器错误
		err_server,
		// 服务器端文件不存在
		err_no_resource,
		// 未知
		err_unknown;

		/**
		 * Enum constants are shared instances, so this value is shared by every use of the
		 * constant and holds the last value set.
		 */
		int orignalValue;

		public void setOrignalValue(int orignalValue) {
			this.orignalValue = orignalValue;
		}

		public int getOrignalValue() {
			return orignalValue;
		}
	}

	/**
	 * Callbacks the manager forwards from the provider; only one listener is kept, and every
	 * notify method checks it for null.
	 */
	public interface OnDownloadListener {
		/**
		 * 下载状态改变
		 * 
		 * @param downloadItem
		 *          下载对象
		 * @param state
		 *          下载状态
		 * @param errCode
		 *          错误码
		 */
		public void onDownloadStateUpdate(DownloadItem downloadItem,
				DownloadItem.DownloadState state, DownloadErrCode errCode);

		/**
		 * 下载进行中
		 * 
		 * @param downloadItem
		 *          下载对象
		 * @param curSize
		 *          当前值
		 */
		public void onDownloading(DownloadItem downloadItem, long curSize);

		/**
		 * 本地文件路径生成事件
		 * 
		 * @param item
		 *          下载对象
		 * @param saveUrl
		 *          下载后的文件路径
		 */
		public void onGenerateLocalFileUrl(DownloadItem item, String saveUrl);
	}
}
