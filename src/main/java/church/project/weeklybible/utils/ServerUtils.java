/*
 * Downloads from URLs with URLConnection in three ways: a blocking string fetch, an AsyncTask
 * version of that fetch that reports to a GetStringDataFromServerDelegate, and an AsyncTask that
 * saves a file while reporting progress through a NotifyProgressDownloadDataTaskDelegate. Both
 * string fetches join lines without separators and trim the result. The file download writes to a
 * temporary name and renames it only after the whole stream was read. The indicator delegate
 * interfaces declared here are also used by other classes; TransferData, for example, reports
 * through NotifyIndicatorTransferLocalDataDelegate.
 */
package church.project.weeklybible.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;

public class ServerUtils {
	public ServerUtils() {
	}
	
	/**
	 * Performs network I/O on the calling thread. Returns "" when there is no connection, and on
	 * an error returns whatever lines were read before the failure, so a caller cannot tell an
	 * empty reply from a failed one.
	 */
	public static String getStringDataFromServer(Context context, String path) {
		String str = "";
		if (Utilities.hasInternetConnection(context)) {
			try {
				URL oracle = new URL(path);
				URLConnection yc = oracle.openConnection();
				BufferedReader in = new BufferedReader(new InputStreamReader(yc.getInputStream()));
				String inputLine;
				while ((inputLine = in.readLine()) != null) {
					str += inputLine;
				}
				in.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.d("LOG_APP", "Database version: " + str.trim());
		}

		return str.trim();
	}
	
	/**
	 * Runs the same fetch as getStringDataFromServer inside doInBackground. setDelegate must be
	 * called before execute, because onPostExecute calls mDelegate on the main thread without a
	 * check. A JSONException thrown by the delegate is printed.
	 */
	public static class TaskGetStringDataFromServer extends AsyncTask<Void, Void, String> {
		
		private Context context;
		private GetStringDataFromServerDelegate mDelegate;
		private String urlString;
		
		public void setDelegate(GetStringDataFromServerDelegate delegate) {
			mDelegate = delegate;
		}
		
		public TaskGetStringDataFromServer(Context context, String urlString) {
			this.context = context;
			this.urlString = urlString;
		}
		@Override
		protected String doInBackground(Void... params) {
			String str = "";
			if (Utilities.hasInternetConnection(context)) {
				try {
					URL oracle = new URL(urlString);
					URLConnection yc = oracle.openConnection();
					BufferedReader in = new BufferedReader(new InputStreamReader(yc.getInputStream()));
					String inputLine;
					while ((inputLine = in.readLine()) != null) {
						str += inputLine;
					}
					in.close();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Log.d("LOG_APP", "Database version: " + str.trim());
			}
			return str.trim();
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				mDelegate.handleStringFromServer(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	public interface GetStringDataFromServerDelegate {
		public void handleStringFromServer(String result) throws JSONException;
	}
	
	/**
	 * setDelegate must be called before execute, because onPreExecute, onProgressUpdate and
	 * onPostExecute all call mDelegate. The delegate sees show first, then zero or more progress
	 * updates, then hide, then onDownloadDataComplete with the result.
	 */
	public static class UpdateDataTask extends AsyncTask<Void, Integer, Boolean> {
		private Context context;
		private String savePath;
		private String urlDownloadData;
		// Receives the download progress callbacks
		private NotifyProgressDownloadDataTaskDelegate mDelegate;
		
		public UpdateDataTask (Context context, String savePath, String urlDownloadData) {
			this.urlDownloadData = urlDownloadData;
			this.savePath = savePath;
		}
		
		public void setDelegate(NotifyProgressDownloadDataTaskDelegate delegate) {
			this.mDelegate = delegate;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Show progress bar
			mDelegate.showProgressbarDownloadData();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean downloadSuccess = false;
			try
			{
				//get update binary file first
				Log.d("android", "Start update...");
				URL url = new URL(urlDownloadData);

				URLConnection connection = url.openConnection();
				// Requesting identity encoding asks the server not to compress the body, so the
				// content length describes the bytes that are actually read.
				connection.setRequestProperty("Accept-Encoding", "identity");
				connection.connect();
				// this will be useful so that you can show a typical 0-100% progress bar
				int fIleSize = connection.getContentLength();
				Log.d("android", "file size: " + fIleSize);

				// The body is read through a new connection opened by url.openStream; the first
				// connection only supplied the length.
				InputStream input = url.openStream();

				File fileDowloadedOrg = new File(savePath + "dl"); // temporarily name
				//Make new file for download
				FileOutputStream output = new FileOutputStream(fileDowloadedOrg);

				//download
				byte[] data = new byte[102400]; //byte buffer
				long total = 0;
				int count;

				while ((count = input.read(data)) != -1)
				{
					total += count;
					// Progress is published only when the server sent the file size.
					if (fIleSize > 0) {
						// total is a long, so total*100 does not overflow on large files; e.g.
						// 51200 of 204800 bytes gives 5120000/204800 = 25.
						int percentComplete = (int)((total*100)/fIleSize);
						publishProgress(percentComplete);
					}

					// write data to output file
					output.write(data, 0, count);
				}

				// flushing output
				output.close();
				// closing streams
				input.close();

				// Rename fileDowloadedOrg to fileDowloaded
				File fileDowloaded = new File(savePath);
				// Renaming only after the full copy means savePath is not replaced by a partly
				// downloaded file.
				fileDowloadedOrg.renameTo(fileDowloaded);
				Log.d("android", "Finish update...");
				downloadSuccess = true;
			}
			catch (IllegalArgumentException ex)
			{
				ex.printStackTrace();
			} catch (IllegalStateException ex) {
				ex.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Any caught exception leaves this false; exception types not listed above are not
			// caught here.
			return downloadSuccess;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Update content for progress bar
			mDelegate.updateValueProgressbarDownloadData(values[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Hide progress bar
			mDelegate.hideProgressbarDownloadData();
			// Callback method
			mDelegate.onDownloadDataComplete(result);
		}
	}

	public interface NotifyIndicatorDownloadDataTaskDelegate {
		void showIndicatorDownloadData();
		void hideIndicatorDownloadData();
		void onDownloadDataComplete(boolean isSuccess);
	}

	public interface NotifyProgressDownloadDataTaskDelegate {
		void showProgressbarDownloadData();
		void updateValueProgressbarDownloadData(int value);
		void hideProgressbarDownloadData();
		void onDownloadDataComplete(boolean isSuccess);
	}

	public interface NotifyIndicatorTransferLocalDataDelegate {
		void showIndicatorBeginTransferLocalData();
		void onTransferLocalDataComplete();
		void onTransferLocalDataError();

	}
}
