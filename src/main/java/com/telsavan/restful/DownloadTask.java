/*
 * Downloads the file at the first URL argument on a background thread into a Fi folder on external
 * storage, under the given name with "%20" removed. A partial wake lock is taken in onPreExecute
 * and released in onPostExecute. Progress percentages drive the optional ProgressBar, and the
 * SUCCESS or FAIL result picks the toast and, when isPdf is set, which viewer opens the saved
 * file.
 */
package com.telsavan.restful;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.utility.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, Integer> {
	private Context context;
	private ProgressBar mProgressBar;
	private static final int SUCCESS = 1;
	private static final int FAIL = 0;
	private String outPutName;
	private String url = "";
	private PowerManager.WakeLock mWakeLock;
	/**
	 * When true, the progress bar is hidden once the download ends; otherwise it stays visible.
	 */
	private boolean isDisablePGBar;
	private boolean isPdf;

	public DownloadTask(Context context, ProgressBar pbDialog, String outputname,
			boolean isDisablePGBar, boolean isPdf) {
		this.context = context;
		this.mProgressBar = pbDialog;
		this.outPutName = outputname;
		this.isDisablePGBar = isDisablePGBar;
		this.isPdf = isPdf;
	}

	@Override
	protected Integer doInBackground(String... sUrl) {
		// This runs on the worker thread, so setVisibilityDialog posts the change to the UI
		// thread.
		setVisibilityDialog(View.VISIBLE);
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(sUrl[0]);
			// The URL string is kept for onPostExecute, which checks its ending and passes it to
			// the viewer.
			this.url = url.toString();
			connection = (HttpURLConnection) url.openConnection();
			connection.connect();
			// expect HTTP 200 OK, so we don't mistakenly save error report
			// instead of the file
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return FAIL;
			}
			// this will be useful to display download percentage
			// might be -1: server did not report the length
			int fileLength = connection.getContentLength();
			// download the file
			input = connection.getInputStream();
			File myDir = new File(Environment.getExternalStorageDirectory()
					+ "/Fi/");
			boolean isCreate = true;
			if (!myDir.exists()) {
				isCreate = myDir.mkdirs();
			}
			// If the folder is missing and mkdirs fails, the task fails; a folder that already
			// exists counts as created.
			if (!isCreate) {
				return FAIL;
			}
			// Removes every "%20", so "my%20file.pdf" becomes "myfile.pdf"; the field is
			// overwritten, so onPostExecute builds its path from the stripped name.
			outPutName = outPutName.replace("%20", "");
			String path = Environment.getExternalStorageDirectory()
					+ "/Fi/"
					+ outPutName;
			// The path must resolve inside the Fi folder, so a name such as "../x.pdf", which
			// resolves beside Fi, returns FAIL before any file is opened.
			if (!isInsideDirectory(myDir, new File(path))) {
				return FAIL;
			}
			output = new FileOutputStream(path);
			byte data[] = new byte[4096];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				// Percent is total * 100 / fileLength in long arithmetic: 2048 of 8192 bytes gives
				// 25; with a length of -1 no progress is published.
				total += count;
				// publishing the progress....
				if (fileLength > 0) // only if total length is known
					publishProgress((int) (total * 100 / fileLength));
				output.write(data, 0, count);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Every exception, including one from the canonical path check, returns FAIL; finally
			// still closes both streams and disconnects.
			return FAIL;
		} finally {
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException ignored) {
			}

			if (connection != null)
				connection.disconnect();
		}
		return SUCCESS;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links, and the base plus a separator must be the
	 * prefix, so "Fi2/a" beside "Fi" does not count as inside it.
	 */
	private static boolean isInsideDirectory(File dir, File file)
			throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		return target.startsWith(base + File.separator);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// take CPU lock to prevent CPU from going off if the user presses
		// the power button during download
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// The lock is tagged with the class name and released only in onPostExecute.
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass()
				.getName());
		mWakeLock.acquire();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		// if we get here, length is known, now set indeterminate to false
		if (mProgressBar != null) {
			// Updates are published only when the length is known, so indeterminate mode is
			// switched off and the range fixed at 0 to 100.
			mProgressBar.setIndeterminate(false);
			mProgressBar.setMax(100);
			mProgressBar.setProgress(progress[0]);
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (isDisablePGBar) {
			setVisibilityDialog(View.GONE);
		}
		// Refresh SDCard
		File fileDown = new File(Environment.getExternalStorageDirectory()
				+ "/Fi/"
				+ outPutName);
		// The media refresh runs for the expected path even when the result is FAIL.
		Uri contentUri = Uri.fromFile(fileDown);
		CommonUtils.refreshSdCard(context, contentUri);
		if (result == DownloadTask.SUCCESS) {
			Toast.makeText(
					context,
					context.getString(R.string.download_success)
							+ Environment.getExternalStorageDirectory()
							+ "/Fi",
					Toast.LENGTH_SHORT).show();
			if (isPdf) {
				// A URL ending in "pdf" opens with startPdf; any other ending goes to
				// startWebViewGoogleDoc, which also gets the file name.
				if (this.url.endsWith("pdf")) {
					CommonUtils.startPdf(context,
							CommonUtils.getImagesOrFilesAlreadyDownload(url));
				} else {
					CommonUtils
							.startWebViewGoogleDoc(context, CommonUtils
									.getImagesOrFilesAlreadyDownload(url),
									outPutName);
				}
			}
		} else {
			Toast.makeText(context,
					context.getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
		}
		mWakeLock.release();
	}

	/**
	 * 
	 * @param visible
	 *            : visibility of the progress bar
	 */
	public void setVisibilityDialog(final int visible) {
		// Only an Activity context can post to its UI thread; with any other context, or no bar,
		// nothing changes.
		if (context instanceof Activity && mProgressBar != null) {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mProgressBar.setVisibility(visible);

				}
			});
		}
	}
}
