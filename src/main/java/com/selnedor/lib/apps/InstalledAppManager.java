/*
 * Keeps a static, process-wide record of installed apps and uses it to drop already-installed
 * packages from candidate lists. loadInstalledApps starts an AppLoadTask. Its success callback
 * replaces installedApps, rebuilds installedAppMap keyed by package name with dots turned into
 * underscores, and sets loaded. The loading flag stops a second task from starting while one runs,
 * and it is cleared on success or failure. The filter methods query the map through
 * isPackageInstalled, so until the first load succeeds the map is empty and every item is kept.
 */
package com.selnedor.lib.apps;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.selnedor.lib.AppLogger;
import com.selnedor.lib.task.AppLoadCallback;
import com.selnedor.lib.task.AppLoadTask;
import com.selnedor.lib.model.AppInfo;
import com.selnedor.lib.model.TaskMessage;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.model.remote.AdExchangeItem;
import com.selnedor.lib.model.remote.LatestAppItem;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class InstalledAppManager {

	private static String TAG = InstalledAppManager.class.getSimpleName();
	private static TaskMessage loadMessage;
	private static AppLoadTask loadTask;
	private static List<AppInfo> installedApps = new LinkedList<AppInfo>();

	public static HashMap<String, AppInfo> installedAppMap = new HashMap<String, AppInfo>();
	/**
	 * True from task start until its success or failure callback.
	 */
	public static boolean loading = false;
	public static boolean loaded = false;

	public static void loadInstalledApps(Context context) {
		Log.d(TAG, "loadInstallApp()");
		if (context != null) {
			loadMessage = new TaskMessage(0, false);
			startLoadAppsTask(context);
		}

	}

	private static void cancelLoadTask() {
		if (loadTask != null) {
			loadTask.cancel(false);
		}
		return;
	}

	private static void startLoadAppsTask(Context context) {
		try {
			// A call made while a load is running starts no new task.
			if (!loading) {
				cancelLoadTask();
				loading = true;
				Log.d(TAG, "SSAService startLoadAppsTask()");
				loadTask = new AppLoadTask(context, new AppLoadCallback() {

					@Override
					public void onTaskProgress(int what, Object result) {
						handleProgress(what, (Pair<Integer, Integer>) result);

					}

					@Override
					public void onTaskSuccess(int key, Object value) {
						handleAppsLoaded(key, (List<AppInfo>) value);
					}

					public void handleProgress(int key, Pair<Integer, Integer> value) {

					}

					public void handleAppsLoaded(int what, List<AppInfo> appsLoaded) {

						loading = false;

						installedApps = new LinkedList<AppInfo>();
						installedApps.addAll(appsLoaded);

						// keys use '_' in place of '.' in package names
						installedAppMap.clear();
						for (int i = 0; i < appsLoaded.size(); i++) {
							installedAppMap.put(appsLoaded.get(i).packageName.replace(".", "_"),
									appsLoaded.get(i));
						}
						loaded = true;
						AppLogger.log("SSAService LoadApps " + "onTaskSuccess()");
						return;
					}

					@Override
					public void onTaskFailure(int what, Throwable throwable) {
						AppLogger.log("onTaskFailure " + "SSAService LoadApps onTaskFailure()");
						loading = false;
					}
				});
				loadTask.start(new TaskMessage[]{loadMessage});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches the key exactly as given, so the caller must pass the underscore form.
	 * "com.example.app" returns false here but true from isPackageInstalled.
	 */
	public static boolean isInstalled(String packageName) {
		if (installedAppMap == null) {
			return false;
		} else {
			return installedAppMap.containsKey(packageName);
		}
	}

	public static boolean isPackageInstalled(String packageName) {
		// A null or empty name counts as not installed, so the filters keep such items.
		if (installedAppMap == null || packageName == null
				|| packageName.length() == 0) {
			return false;
		}
		return installedAppMap.containsKey(packageName.replace(".", "_"));

	}

	/**
	 * Always returns a new list in input order. A null or empty input gives an empty list.
	 */
	public static List<AppItem> filterUninstalledApps(List<AppItem> adPackages) {
		List<AppItem> filteredApps = new LinkedList<AppItem>();
		if (adPackages != null && adPackages.size() != 0) {

			for (int i = 0; i < adPackages.size(); ++i) {
				boolean packageInstalled = isPackageInstalled(adPackages.get(i)
						.getPackageName());
				if (packageInstalled == false) {
					filteredApps.add(adPackages.get(i));
				}
			}
		}
		return filteredApps;
	}

	public static List<LatestAppItem> filterUninstalledLatestApps(
			List<LatestAppItem> adPackages) {
		AppLogger.log("filterInstalledAppApplatest()");
		// The load runs asynchronously, so this call still filters with the current map; only
		// later calls see the new data.
		if (loaded != true) {
			loadInstalledApps(AppExchangeService.getContext());
		}

		List<LatestAppItem> filteredApps = new LinkedList<LatestAppItem>();
		if (adPackages != null && adPackages.size() != 0) {

			if (installedAppMap.size() == 0) {
				AppLogger.log("FUCK appInfoHashMap empty");
			}

			for (int i = 0; i < adPackages.size(); ++i) {
				Log.d(TAG, "filterInstalledAppApplatest "
						+ adPackages.get(i).getPackageName());
				boolean packageInstalled = isPackageInstalled(adPackages.get(i)
						.getPackageName());
				if (packageInstalled == false) {
					filteredApps.add(adPackages.get(i));
				}
			}
		}
		return filteredApps;
	}

	/**
	 * Same filtering as the other methods, but it never starts a load.
	 */
	public static List<AdExchangeItem> filterUninstalledAdApps(
			List<AdExchangeItem> adPackages) {
		AppLogger.log("filterInstalledAppApplatest()");
		List<AdExchangeItem> filteredApps = new LinkedList<AdExchangeItem>();
		if (adPackages != null && adPackages.size() != 0) {

			if (installedAppMap.size() == 0) {
				AppLogger.log("FUCK appInfoHashMap empty");
			}

			for (int i = 0; i < adPackages.size(); ++i) {
				boolean packageInstalled = isPackageInstalled(adPackages.get(i)
						.getPackageName());
				if (packageInstalled == false) {
					filteredApps.add(adPackages.get(i));
				}
			}
		}
		return filteredApps;
	}
}
