/*
 * CONTENT_URI is what rowWhere and rowArgs test to tell whole-table calls from single-row calls.
 */
package com.android.loxl.download;

import android.net.Uri;

/**
 * 下载表的地址，行地址为 CONTENT_URI/_id
 */
public class Downloads {
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.android.loxl.downloads/my_downloads");
}
