/*
 * Provides a common base for the app's activities: onCreate registers the activity with the
 * application, then calls the three abstract hooks setContentView, init and setlisteners in that
 * order, and the start and back helpers add slide animations. It also runs an update check:
 * checkNewApk sends a request whose reply reaches the handler, which compares version numbers with
 * needUpdate and offers a dialog. Accepting it shows a progress dialog and runs DownloadTask,
 * which saves the package in private storage, keeps it only if hasSameSignatures accepts it, and
 * hands it to the system installer. The flag isupdateing is shared by the progress dialog's cancel
 * button and the download loop.
 */
package com.calmeto.watchpower;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import bleapp.volfw.watchpower.R;

import com.calmeto.watchpower.network.NetWorkUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

public abstract class BaseActivity extends Activity {
	public Context context;
	/**
	 * Most of these are full 128-bit strings on the Bluetooth base UUID, but
	 * CHARACTERISTIC_UUID_0X2A21 and SERVICE_UUID_0X1812 hold only the short hex form.
	 */
	public static String CHARACTERISTIC_UUID_0X2A01 = "00002a01-0000-1000-8000-00805f9b34fb";
	public static String CHARACTERISTIC_UUID_0X2A02 = "00002a02-0000-1000-8000-00805f9b34fb";
	public static String CHARACTERISTIC_UUID_0X2A03 = "00002a03-0000-1000-8000-00805f9b34fb";
	public static String CHARACTERISTIC_UUID_0X2A04 = "00002a04-0000-1000-8000-00805f9b34fb";
	public static String CHARACTERISTIC_UUID_0X2A05 = "00002a05-0000-1000-8000-00805f9b34fb";
	public static String CHARACTERISTIC_UUID_0X2A06 = "00002a06-0000-1000-8000-00805f9b34fb";
	public static String CHARACTERISTIC_UUID_0X2A07 = "00002a07-0000-1000-8000-00805f9b34fb";
	public static String CHARACTERISTIC_UUID_0X2A08 = "00002a08-0000-1000-8000-00805f9b34fb";
	public static String CHARACTERISTIC_UUID_0X2A09 = "00002a09-0000-1000-8000-00805f9b34fb";
	public static String CHARACTERISTIC_UUID_0X2A0B = "00002a0b-0000-1000-8000-00805f9b34fb";
	public static String CHARACTERISTIC_UUID_0X2A0C = "00002a0c-0000-1000-8000-00805f9b34fb";
	public static String CHARACTERISTIC_UUID_0X2A0D = "00002a0d-0000-1000-8000-00805f9b34fb";
	public static String CHARACTERISTIC_UUID_0X2A0E = "00002a0e-0000-1000-8000-00805f9b34fb";
	public static String CHARACTERISTIC_UUID_0X2A11 = "00002a11-0000-1000-8000-00805f9b34fb";
	public static String CHARACTERISTIC_UUID_0X2A12 = "00002a12-0000-1000-8000-00805f9b34fb";
	public static String CHARACTERISTIC_UUID_0X2A14 = "00002a14-0000-1000-8000-00805f9b34fb";
	public static String CHARACTERISTIC_UUID_0X2A13 = "00002a13-0000-1000-8000-00805f9b34fb";
	public static String CHARACTERISTIC_UUID_0X2A21 = "0x2A21";
	public static String RecordingTime = "RecordingTime";
	public static String SERVICE_UUID_0X1810 = "00001810-0000-1000-8000-00805f9b34fb";
	public static String SERVICE_UUID_0X1812 = "0x1812";
	public static String SERVICE_UUID_0X1811 = "00001811-0000-1000-8000-00805f9b34fb";
	public static String USER_INFO = "USER_INFO";
	public static final String UTF_8 = "utf-8";
	/**
	 * Opened in onCreate from the private preference file named by USER_INFO, so it is null before
	 * then.
	 */
	public SharedPreferences userPreferences = null;

	IApplication application;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (IApplication) this.getApplication();
		application.init();
		application.addActivity(this);
		// Runs before context and userPreferences are assigned, so a subclass's setContentView
		// sees both still null; init and setlisteners run afterwards and can use them.
		setContentView();
		context = this;
		userPreferences = getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		init();
		setlisteners();
	}

	public abstract void setContentView();

	public abstract void init();

	public abstract void setlisteners();

	/**
	 * The transition is set after finish so the closing screen slides out to the right.
	 */
	public void back() {
		this.finish();
		this.overridePendingTransition(R.anim.view_push_right_in,
				R.anim.view_push_right_out);
	}

	/**
	 * Called right after an activity is started so the new screen slides in from the left.
	 */
	public void forward() {
		this.overridePendingTransition(R.anim.view_push_left_in,
				R.anim.view_push_left_out);
	}

	/**
	 * A null bundle starts the activity with no extras.
	 */
	public void startActivity(Class<?> activity, Bundle bundle) {
		Intent i = new Intent(this, activity);
		if (bundle != null) {
			i.putExtras(bundle);
		}
		this.startActivity(i);
		forward();
	}

	/**
	 * resultcode is passed on as the request code that onActivityResult will receive.
	 */
	public void startActivityforResult(Class<?> activity, Bundle bundle,
			int resultcode) {
		Intent i = new Intent(this, activity);
		if (bundle != null) {
			i.putExtras(bundle);
		}
		this.startActivityForResult(i, resultcode);
		forward();
	}
	
	/**
	 * Holds the last argument given to checkNewApk; when true, the handler also shows a toast if
	 * no newer version exists.
	 */
	private boolean type=false;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only a message whose what equals the hash code of this URL string is handled, the
			// same string that checkNewApk requests. The reply must hold a "dat" object with ver,
			// desc and url; without it the calls below throw, the catch only prints the trace, and
			// no dialog appears.
			if (msg.what == "http://updates.example/bin/json/WatchPower.json".hashCode()) {
				try {
					JSONObject respObj = new JSONObject(msg.obj.toString());
					JSONObject dat = respObj.optJSONObject("dat");
					String newVer = dat.optString("ver");
					String updateContent = dat.optString("desc");
					final String downloadUrl = dat.optString("url");
					String currVer = getResources().getString(
							R.string.version);
					// Versions are split on dots, so "1.2.3" becomes ["1", "2", "3"] for
					// needUpdate.
					String[] currVers = currVer.trim().split("\\.");
					String[] newVers = newVer.trim().split("\\.");
					
					if (needUpdate(currVers, newVers)) {
						AlertDialog.Builder build = new AlertDialog.Builder(
								BaseActivity.this);
						build.setTitle(getString(R.string.soft_update_title));
						build.setIcon(android.R.drawable.ic_dialog_info);
						// The dialog can only be closed by a button; the later button has no
						// listener and just dismisses it.
						build.setCancelable(false);
						build.setMessage(updateContent);
						build.setPositiveButton(
								getString(R.string.soft_update_now),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										showLoadlayout();
										new DownloadTask().execute(downloadUrl);
									}
								});
						build.setNeutralButton(
								getString(R.string.soft_update_later), null);
						build.show();
					} else if(type){
						Toast.makeText(BaseActivity.this, getString(R.string.soft_update_no), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	public void checkNewApk(boolean type) {
		this.type=type;
		NetWorkUtil.getInstance().startOneHttpRequestWithParams(this, handler, "http://updates.example/bin/json/WatchPower.json",
				type, getString(R.string.soft_update));
	}

	private AlertDialog.Builder mbuilder;
	private ProgressBar progressBar;
	private TextView teView;
	private AlertDialog alertDialog;

	private boolean isupdateing = false;

	/**
	 * A task runs once, so the update dialog's positive button starts a new one each time, after
	 * showLoadlayout has created the progress views it writes to.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, File> {

		@Override
		protected File doInBackground(String... params) {

			// Set before any bytes are written, so the cancel button clearing it stops the loop at
			// its next read.
			isupdateing = true;
			// The app's own storage, which no other app can write, so the file that is checked
			// below is the one that is installed.
			String path = getFilesDir() + "/"
					+ "WatchPower" + "/";
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			String apkname = getResources().getString(R.string.app_name);
			// The same file name is used on every run, and FileOutputStream truncates it, so each
			// download replaces the previous one.
			File apkfile = new File(file, apkname + ".apk");
			if (!apkfile.exists()) {
				try {
					apkfile.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			try {
				URL url = new URL(params[0]);
				// Kept as a float so the percentage below uses floating-point division: 512000
				// bytes of 1024000 gives 0.5 * 100 = 50.
				float fileLength = url.openConnection().getContentLength();
				long n = 0;

				int perCompute = 0;
				InputStream inputStream = new BufferedInputStream(url
						.openStream());
				OutputStream outputStream = new FileOutputStream(apkfile);
				byte[] b = new byte[1024];
				int len = 0;
				// Ends at the end of the stream or once isupdateing has been cleared by the cancel
				// button.
				while ((len = inputStream.read(b)) != -1 && isupdateing) {
					n = n + len;
					outputStream.write(b, 0, len);
					perCompute = (int) (n / fileLength * 100);
					publishProgress(perCompute);
				}

				outputStream.flush();
				outputStream.close();
				inputStream.close();

				// A package that fails the check is deleted, and the null result makes
				// onPostExecute show the failure toast.
				if (!hasSameSignatures(apkfile)) {
					apkfile.delete();
					return null;
				}

				return apkfile;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(File result) {
			// The progress dialog is dismissed whatever the outcome.
			alertDialog.dismiss();
			if (result != null && result.exists() && result.isFile()) {
				// If the activity is already finishing, the installer is not started and the
				// downloaded file stays in place.
				if (!BaseActivity.this.isFinishing()) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri uri;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						// The installer reads the private file through a content URI it is granted.
						uri = FileProvider.getUriForFile(BaseActivity.this, getPackageName() + ".update", result);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					} else {
						// Older installers take only a file: it is made readable, still writable
						// by this app alone.
						result.setReadable(true, false);
						result.getParentFile().setExecutable(true, false);
						uri = Uri.fromFile(result);
					}
					intent.setDataAndType(uri,
							"application/vnd.android.package-archive");
					BaseActivity.this.startActivity(intent);
					// The activity closes once the installer has been handed the package.
					BaseActivity.this.finish();
				}
			} else {
				Toast.makeText(BaseActivity.this,
						getString(R.string.soft_update_fail), Toast.LENGTH_SHORT)
						.show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the UI thread with the percentage from publishProgress, writing to the views
			// that showLoadlayout created.
			progressBar.setProgress(values[0]);
			teView.setText(values[0]+"%");
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Accepts the archive only when it can be parsed, carries at least one signature, has this
	 * app's package name, and its signature set equals the installed app's; a failed lookup of the
	 * installed package also returns false.
	 */
	private boolean hasSameSignatures(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
					PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			// Comparing as sets ignores the order in which the signatures are listed.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Builds the non-cancelable progress dialog and stores its bar, text view and dialog in fields
	 * that DownloadTask reads, so it must run before the task starts.
	 */
	private void showLoadlayout() {
		mbuilder = new AlertDialog.Builder(BaseActivity.this);
		mbuilder.setTitle(getString(R.string.soft_updating));
		mbuilder.setIcon(android.R.drawable.ic_dialog_info);
		mbuilder.setCancelable(false);
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.layout_loadapk, null);
		progressBar = linearLayout.findViewById(R.id.down_pb);
		progressBar.setProgress(0);
		teView = linearLayout.findViewById(R.id.tv2);
		mbuilder.setView(linearLayout);
		mbuilder.setPositiveButton(getString(R.string.soft_update_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing the flag stops the background loop, and the task still reaches
						// onPostExecute afterwards.
						isupdateing = false;
						alertDialog.dismiss();
					}
				});
		alertDialog = mbuilder.create();
		alertDialog.show();
	}
	
	// Compares major, minor and patch parts of the current and the new version.
	public boolean needUpdate(String[] v1, String[] v2){
		// Each part is parsed as an integer, so a new "1.10.0" beats a current "1.9.5" in the
		// second test, and "1.2.3" against "1.2.4" reaches the third test and returns true, while
		// equal versions fall through to false. Fewer than three parts or a non-numeric part
		// throws, which the handler's catch absorbs, so no dialog is shown.
		if(Integer.valueOf(v1[0])<Integer.valueOf(v2[0]))
			return true;
		if(Integer.parseInt(v1[0])==Integer.parseInt(v2[0])
				&& Integer.valueOf(v1[1])<Integer.valueOf(v2[1]))
		 return true;
		if(Integer.parseInt(v1[0]) == Integer.parseInt(v2[0])
				&& Integer.parseInt(v1[1]) == Integer.parseInt(v2[1])
				&& Integer.valueOf(v1[2])<Integer.valueOf(v2[2]))
		 return true;
		return false;
	}
}
