package com.cd.ll.game.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * 渠道号: written as the zip comment of the APK file.
 */
public class ApkCommentChannelHelper {

	/**
	 * @return the APK's zip comment, trimmed, or null when there is none
	 */
	public static String getChannel(Context context) {
		ZipFile zipFile = null;
		try {
			// getPackageCodePath is the installed APK file itself; a file that cannot be opened
			// returns null, the same as having no comment.
			zipFile = new ZipFile(context.getPackageCodePath());
			String comment = zipFile.getComment();
			// Trimming drops a trailing newline, so "channel_7\n" gives "channel_7". A comment of
			// only spaces gives "", not null.
			return TextUtils.isEmpty(comment) ? null : comment.trim();
		} catch (IOException e) {
			return null;
		} finally {
			if (null != zipFile) {
				try {
					zipFile.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
