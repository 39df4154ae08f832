/*
 * Copies bundled asset folders into the app's internal storage under WEEKLY_BIBLE, and copies a
 * database asset into a given internal folder. execute checks each name in translationArr. When
 * that folder is missing or holds fewer files than the asset folder, execute copies the whole
 * folder again through copyFromAssetToInternalFolder. That method reports the start, each failed
 * file and completion to the NotifyIndicatorTransferLocalDataDelegate given at construction.
 * checkingAndCreateInternalDatabase is static, works without that delegate and reports with
 * Toasts.
 */
package church.project.weeklybible.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TransferData {
	private Context mContext;
	/**
	 * Each entry names both an asset folder and the subfolder created for it under WEEKLY_BIBLE.
	 */
	private String[] translationArr = {"VI1934"};
	private ServerUtils.NotifyIndicatorTransferLocalDataDelegate notifyTransferLocalDataDelegate;
	
	public TransferData (Context context, ServerUtils.NotifyIndicatorTransferLocalDataDelegate notifyTransferLocalDataDelegate) {
		this.mContext = context;
		this.notifyTransferLocalDataDelegate = notifyTransferLocalDataDelegate;
	}
	
	/**
	 * Does all its file I/O on the calling thread. When checkAndCreateFolderInInternalStorage
	 * returns false, nothing is copied and the delegate gets no callback.
	 */
	public void execute() throws IOException {
		// 1. Check & create Folder in Internal Storage
		if (FileManager.checkAndCreateFolderInInternalStorage(mContext, "WEEKLY_BIBLE")) {

			for (int i = 0; i < translationArr.length; i++) {
				// Check folder existed in Internal Storage, with as many files as the assets hold
				String path = "WEEKLY_BIBLE" + File.separator + translationArr[i];
				// Comparing file counts catches a folder left short by an interrupted copy. For
				// example, 66 assets but 60 local files triggers a full recopy, which overwrites
				// the 60 existing files as well. Extra local files never trigger a copy.
				if (!FileManager.checkFolderInInternalStorage(mContext, path)
						|| new File(mContext.getFilesDir(), path).list().length < mContext.getAssets().list(translationArr[i]).length) {
					copyFromAssetToInternalFolder(mContext, translationArr[i]);
				}
			}
		}
	}

	// Copy file to setup Internal Storage

	private void copyFromAssetToInternalFolder (Context context, String srcFolder) throws IOException {
		// AssetManager
		AssetManager assetManager = context.getAssets();

		String[] files = null;
		try {
			files = assetManager.list(srcFolder);
		} catch (IOException e) {
			Log.e("ERROR", "Failed to get asset file list.", e);
		}

		// success becomes false only when the target folder was missing and mkdirs failed. In that
		// case, as with an empty asset list, the delegate gets no callback.
		boolean success = true;	

		// Internal Storage
		String dirPath = context.getFilesDir().toString() + "/" + "WEEKLY_BIBLE" + File.separator +srcFolder;
		File externalFilesDir = new File(dirPath);
		if(!externalFilesDir.exists()){
			success = externalFilesDir.mkdirs();
		}

		if(success && files.length > 0) {
			// Begin copy
			notifyTransferLocalDataDelegate.showIndicatorBeginTransferLocalData();
			
			// Files are copied one at a time. A failure on one file logs it, deletes it and calls
			// onTransferLocalDataError, and the loop goes on. onTransferLocalDataComplete is
			// therefore still called after errors, possibly after several error calls.
			for(String filename : files) {
				try {
					InputStream inputStream = assetManager.open(srcFolder + "/" +filename);
					OutputStream outputStream = new FileOutputStream(dirPath + File.separator + filename);
					Log.i("WEBVIEW", dirPath + File.separator + filename);
					copyFile(inputStream, outputStream);
					inputStream.close();
					outputStream.flush();
					outputStream.close();
				} catch(IOException e) {
					Log.e("ERROR", "Failed to copy asset file: " + filename, e);
					// A partly written file is removed, so the next start copies it again.
					new File(dirPath, filename).delete();
					notifyTransferLocalDataDelegate.onTransferLocalDataError();
				}
			}
			notifyTransferLocalDataDelegate.onTransferLocalDataComplete();
		}
	}
	private void copyToExtenalFolder(Context context, String srcFolder) throws IOException {
		// AssetManager
		AssetManager assetManager = context.getAssets();

		String[] files = null;
		boolean success = true;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			try {
				files = assetManager.list(srcFolder);
			} catch (IOException e) {
				Log.e("ERROR", "Failed to get asset file list.", e);
			}

			for(String filename : files) {
				// Create folder in external storage
				File externalFilesDir = new File(Environment.getExternalStorageDirectory()+"/yourTargetFolder/"+srcFolder);
				if(!externalFilesDir.exists()){
					success = externalFilesDir.mkdir();
				}
				if (success) {
					InputStream inputStream = null;
					OutputStream outputStream = null;
					try {
						inputStream = assetManager.open(srcFolder + "/" +filename);
						outputStream = new FileOutputStream(Environment.getExternalStorageDirectory()+"/yourTargetFolder/"+ srcFolder + "/" + filename);
						Log.i("WEBVIEW", Environment.getExternalStorageDirectory()+"/yourTargetFolder/"+ srcFolder + "/" + filename);
						copyFile(inputStream, outputStream);
						inputStream.close();
						outputStream.flush();
						outputStream.close();
					} catch(IOException e) {
						Log.e("ERROR", "Failed to copy asset file: " + filename, e);
					}       
					finally {
						if (inputStream != null) {
							inputStream.close();
						}
						if (outputStream != null) {
							outputStream.flush();
							outputStream.close();
						}
					}
				}
			}
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
		} else {
			// Something else is wrong. It may be one of many other states, but all we need
			//  to know is we can neither read nor write
		}
	}

	/**
	 * Copies until end of stream in 1024-byte chunks. It neither flushes nor closes the streams;
	 * the callers do that.
	 */
	private void copyFile(InputStream inputStream, OutputStream outputStream) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while((read = inputStream.read(buffer)) != -1){
			outputStream.write(buffer, 0, read);
		}
	}

	/**
	 * Returns true without copying when the file already exists. Otherwise it copies the root
	 * asset named databaseName to getFilesDir() + PathDataFolder + "/" + databaseName.
	 * PathDataFolder is joined with no separator, so it needs a leading one; e.g. "/data" gives
	 * files/data/databaseName. An IOException makes it show an error Toast and return false.
	 */
	public static boolean checkingAndCreateInternalDatabase(Context mContext, String PathDataFolder,
			String databaseName) {
		boolean isSuccess = true;
		// Kiem tra du lieu da co chua
		if (!FileManager.checkFileInInternalStorage(mContext, PathDataFolder, databaseName)) {
			AssetManager am = mContext.getAssets();
			try {
				Log.d("LOG_APP","Create Internal Database ...");
				InputStream inputStream = am.open(databaseName);
				OutputStream outputStream = new FileOutputStream(mContext.getFilesDir().toString() + PathDataFolder + "/" + databaseName);
				byte[] buffer = new byte[1024];
				int read;
				read = inputStream.read(buffer);
				while (read > 0)
				{
					outputStream.write(buffer, 0, read);
					read = inputStream.read(buffer);
				}
				inputStream.close();
				outputStream.flush();
				outputStream.close();
				Toast.makeText(mContext, "Đã tạo dữ liệu thành công", Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				e.printStackTrace();
				isSuccess = false;
				Toast.makeText(mContext, "Lỗi không tạo được dữ liệu", Toast.LENGTH_SHORT).show();
			}
			
		}
		
		return isSuccess;
	}

}
