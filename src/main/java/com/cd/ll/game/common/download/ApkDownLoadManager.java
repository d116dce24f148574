/*
 * Downloads one APK over HTTP into a .tmp file under the SD card's apk directory, then renames it
 * to .apk and opens the system installer. A fresh download stores a record through DownLoadDAO. A
 * later run reads the saved byte offset back and sends an HTTP Range request to continue from
 * there. start runs init, startTask and down in that order on a new thread. A Timer task reports
 * speed and percent to the caller's Handler while the shared state field is neither PAUSE nor
 * FINISH. pause and reset change that field, and the read loop stops when it next checks it.
 */
package com.cd.ll.game.common.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.widget.Toast;

import com.cd.ll.game.common.util.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class ApkDownLoadManager {
	/**
	 * The read loop in down breaks on PAUSE or INIT, and DownTask stays silent in PAUSE and
	 * FINISH.
	 */
	private static final int INIT = 1;
	private static final int DOWNLOADING = 2;
	private static final int PAUSE = 3;
	private static final int FINISH = 4;
	private static String TMP = ".tmp";
	private static String APK = ".apk";
	/**
	 * Sent as msg.what in every progress message, so the receiving Handler can tell download kinds
	 * apart.
	 */
	public int downType;
	private Context context;
	private ThreadInfo threadinfo;
	/**
	 * Bytes read since the last timer tick; DownTask turns it into speed and resets it to zero.
	 */
	private int downloadSize;
	/**
	 * Total bytes already in the temp file; it is both the seek offset and the start of the Range
	 * header.
	 */
	private int beforedownload_all_size;
	private DownLoadDAO downLoadApkDAO;
	private Handler downloadHandler;
	private int downloadSpeed = 0;
	private int apkSize;
	private InputStream is;
	private HttpURLConnection connection;
	private String iconUrl, urlString, apkName;
	private int downloadPercent = 0;
	private String saveFilePath;
	private int state = INIT;
	private Timer timer;

	public ApkDownLoadManager() {
	}

	/**
	 * Only sets fields and creates the apk directory; no network access happens until start.
	 */
	public ApkDownLoadManager(Context context, String iconUrl, String url,
			String name, int downType, Handler handler) {
		urlString = url;
		this.iconUrl = iconUrl;
		this.apkName = name;
		downLoadApkDAO = new DownLoadDAOImpl(context);
		saveFilePath = CommonUtils.getInstance().getSDPath()
				+ "/apk/";
		File dir = new File(saveFilePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		this.context = context;
		this.downType = downType;
		this.downloadHandler = handler;
	}

	/**
	 * down uses the connection opened by init and the timer created by startTask, so the three
	 * calls must keep this order.
	 */
	public void start() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				init();
				startTask();
				down(urlString);
			}
		};
		thread.start();
	}

	private synchronized void init() {
		try {
			connection = null;
			beforedownload_all_size = 0;
			URL url = new URL(urlString);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			// isFirstDownload is true when the table has no row for this URL.
			if (isFirstDownload()) {
				// Returns -1 when the server sends no length; that value is stored as the size and
				// disables the size checks in down.
				apkSize = connection.getContentLength();
				threadinfo = new ThreadInfoImpl(iconUrl, urlString, 0, 0,
						apkSize, 0, 0, this.apkName, apkSize);
				threadinfo.setDownLoadManager(this);
				downLoadApkDAO.saveApkInfo(threadinfo);
				mmHandler.sendEmptyMessage(0);
			} else {
				// resume from the position stored in the database
				threadinfo = downLoadApkDAO.getThreadInfos(urlString);
				apkSize = threadinfo.getSize();
				beforedownload_all_size = threadinfo.getBeforedownload_size();
				// With 2048 bytes saved and a size of 10000 this sends "bytes=2048-10000"; with a
				// negative size it sends "bytes=2048-". It must be set here, before down calls
				// getInputStream.
				connection.setRequestProperty("Range", "bytes="
						+ String.valueOf(beforedownload_all_size) + "-"
						+ (apkSize < 0 ? "" : String.valueOf(apkSize)));
			}
			// down opens this file with RandomAccessFile and seeks into it, so it must exist even
			// when it is empty.
			File file = new File(saveFilePath + this.apkName + TMP);
			if (!file.exists()) {
				file.createNewFile();
				BufferedRandomAccessFile accessFile = new BufferedRandomAccessFile(
						file, "rwd");
				accessFile.close();
			}
		} catch (IOException e) {
			if (timer != null) {
				timer.cancel();
			}
			// On a connect timeout the connection is dropped and init runs again from the start.
			if (e.toString().contains(
					"org.apache.http.conn.ConnectTimeoutException")) {
				connection.disconnect();
				init();
			}
			e.printStackTrace();
		}

	}

	public void down(String url) {
		// freeSdCardSize also posts the low-space toast when it returns false.
		if (!freeSdCardSize(apkSize)) {
			if (timer != null) {
				timer.cancel();
			}
			connection.disconnect();
			return;
		}
		// If a finished .apk is already present, the record and temp file are removed and the
		// installer opens without downloading.
		File apkfile = new File(saveFilePath + this.apkName + APK);
		if (apkfile.exists()) {
			if (timer != null) {
				timer.cancel();
			}
			delete(context, urlString, apkName);
			notifyInstalled();
			return;
		}
		// A second call while DOWNLOADING returns at once, so two loops never write the same file.
		if (threadinfo != null) {
			if (state == DOWNLOADING) {
				return;
			}
			state = DOWNLOADING;
		}
		is = null;
		RandomAccessFile randomAccessFile = null;
		try {
			is = connection.getInputStream();
			randomAccessFile = new RandomAccessFile(saveFilePath
					+ this.apkName + TMP, "rwd");
			// Seeking to the saved offset makes resumed bytes land right after the part already on
			// disk.
			randomAccessFile.seek(beforedownload_all_size);
			byte[] buffer = new byte[1024 * 50];
			int length = -1;
			boolean isClose = false;
			// Stops at end of stream or once the offset reaches apkSize; when the size is unknown
			// (-1) it reads until end of stream.
			while ((length = is.read(buffer)) != -1
					&& (apkSize < 0 || beforedownload_all_size < apkSize)) {
				randomAccessFile.write(buffer, 0, length);
				downloadSize += length;
				System.out.println("==downloadSize======" + downloadSize);
				beforedownload_all_size += length;
				// paused or reset: store progress and stop reading
				if (state == PAUSE || state == INIT) {
					downLoadApkDAO.updateInfo(0, beforedownload_all_size, 0,
							urlString);
					isClose = true;
					break;
				}
			}
			// isClose stays false only when the loop ended without a pause or reset, which is
			// treated as completion.
			if (!isClose) {
				downFinished();
				return;
			}
		} catch (IOException e) {
			// Saving the offset here lets the next init resume with a Range request.
			downLoadApkDAO.updateInfo(0, beforedownload_all_size, 0, urlString);
			timer.cancel();
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (randomAccessFile != null) {
					randomAccessFile.close();
				}
				connection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public int getDownSpeed() {
		return downloadSpeed;
	}

	public int getDownloadPercent() {
		return downloadPercent;
	}

	/**
	 * Renames the temp file, sends what=1 with arg2=100, marks the record with state 1 and then
	 * deletes it, and finally opens the installer.
	 */
	private void downFinished() {
		this.timer.cancel();
		state = FINISH;
		File file = new File(saveFilePath + this.apkName + TMP);
		File dest = new File(saveFilePath + this.apkName + APK);
		file.renameTo(dest);
		Message msg = downloadHandler.obtainMessage();
		msg.arg1 = 0;
		msg.arg2 = 100;
		msg.what = 1;
		// Same layout as DownTask's payload: URL, bytes done, total size, name. Here bytes done is
		// set to the size.
		msg.obj = new Object[] { urlString, apkSize, apkSize, apkName };
		downloadHandler.sendMessage(msg);
		downLoadApkDAO.updateInfo(0, beforedownload_all_size, 1, urlString);
		downLoadApkDAO.delete(urlString);
		this.notifyInstalled();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the manager. Message 1
	 * shows a short toast saying SD card space is low.
	 */
	private Handler mmHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				Toast.makeText(context, "SD存储卡空间不足", Toast.LENGTH_SHORT).show();
			}
		}
	};

	public void notifyInstalled() {
		String path = this.saveFilePath + this.apkName + APK;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + path),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Creates a file named apkName with no extension and sets its length to apkSize bytes, but
	 * only if it does not already exist.
	 */
	public void createFile(int apkSize) {
		File file = new File(saveFilePath + this.apkName);
		if (!file.exists()) {
			try {
				file.createNewFile();
				RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");
				accessFile.setLength(apkSize);
				accessFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isDownloading() {
		return state == DOWNLOADING;
	}

	public boolean isPause() {
		return state == PAUSE;
	}

	private boolean isFirstDownload() {
		return downLoadApkDAO.getApkInfo(urlString);
	}

	/**
	 * Cancelling the timer stops progress messages. down saves the offset when it sees PAUSE after
	 * the current chunk.
	 */
	public void pause() {
		this.timer.cancel();
		state = PAUSE;
	}

	/**
	 * Stops the read loop the same way pause does, but leaves the timer running.
	 */
	public void reset() {
		state = INIT;
	}

	/**
	 * Removes the record and the .tmp file only; any finished .apk stays on disk.
	 */
	public static void delete(Context context, String url, String apkName) {
		DownLoadDAO downLoadApkDAO = new DownLoadDAOImpl(context);
		downLoadApkDAO.delete(url);
		try {
			String filePath = CommonUtils.getInstance().getSDPath()
					+ "/apk/" + apkName + TMP;
			File myDelFile = new File(filePath);
			if (myDelFile.exists()) {
				myDelFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 102400 bytes in a tick gives speed 100, and 5000 of 10000 bytes gives 50 percent. The long
	 * multiply keeps 30000000 * 100 from overflowing int. At 100 percent nothing is sent, because
	 * downFinished sends its own completion message.
	 */
	private class DownTask extends TimerTask {
		public void run() {
			if (state != PAUSE && state != FINISH) {
				downloadSpeed = downloadSize / 1024;
				downloadPercent = (int) (beforedownload_all_size * 100L / apkSize);
				downloadSize = 0;
				Message msg = downloadHandler.obtainMessage();
				msg.arg1 = downloadSpeed;
				msg.arg2 = downloadPercent;
				msg.what = ApkDownLoadManager.this.downType;
				Object[] obj = new Object[4];
				obj[0] = urlString;
				obj[1] = beforedownload_all_size;
				obj[2] = apkSize;
				obj[3] = apkName;
				msg.obj = obj;
				if (downloadPercent != 100) {
					downloadHandler.sendMessage(msg);
				}
			}
		}
	};

	public void startTask() {
		this.timer = new Timer();
		// The first run comes after 1000 ms, then one every 1100 ms, so the speed is in KB per 1.1
		// s tick.
		timer.schedule(new DownTask(),1000,1100);
	}

	/**
	 * Returns false when storage is not mounted. Blocks times block size is computed as a double
	 * so large cards don't overflow int. A size of -1 always passes.
	 */
	private boolean freeSdCardSize(int size) {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (!sdCardExist) {
			return false;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		double sdFreeSize = stat.getAvailableBlocks()
				* (double) stat.getBlockSize();
		if (sdFreeSize >= size) {
			return true;
		} else {
			mmHandler.sendEmptyMessage(1);
			return false;
		}

	}
}
