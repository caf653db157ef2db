/*
 * Gathers a snapshot of the device (hardware, OS, SIM and identity values, network, storage,
 * screen and boot session) into the hardware, os, network, bootup and phone objects that
 * RequestBuilder turns into report messages. init must run first: it opens the "agnes" preferences
 * and editor that most other methods read or write, then runs each collection step in its own try
 * block so one failing step does not stop the rest. Broadcast receivers and a settings observer
 * that init registers keep battery, network, account and permission values current afterwards.
 * bldMsg returns the full message once, then only pending updateInfo entries, or null when nothing
 * changed. Start id, uuid, fuuid, imei and baseband version are cached in preferences so later
 * runs reuse them.
 */
package com.letv.tracker2.agnes;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.letv.tracker.env.Battery;
import com.letv.tracker.env.Bootup;
import com.letv.tracker.env.ExternalStorage;
import com.letv.tracker.env.Hardware;
import com.letv.tracker.env.Network;
import com.letv.tracker.env.OS;
import com.letv.tracker.env.Phone;
import com.letv.tracker.env.Screen;
import com.letv.tracker.env.SimCard;
import com.letv.tracker.msg.RequestBuilder;
import com.letv.tracker.msg.proto.EnvironmentRequestProto;
import com.letv.tracker.util.Algorithm;
import com.letv.tracker.util.AndroidSysUtil;
import com.letv.tracker2.log.TrackerLog;
import com.letv.tracker2.enums.HwType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Environment of Agnes SDK.
 */
public final class Environment extends RptMsg {
	/**
	 * Send condition of environment, persisted in preferences.
	 */
	private int sendCond;

	/**
	 * Whether the full environment message has already been built for
	 * reporting.
	 */
	private boolean reported;

	/**
	 * Platform related information.
	 */
	private Hardware hardware;

	/**
	 * Operating system information.
	 */
	private OS os;

	/**
	 * Network configuration information.
	 */
	private Network network;

	/**
	 * Start id of current environment together with the boot time.
	 */
	private Bootup bootup;

	/**
	 * Phone related information such as SIM cards, fuuid etc.
	 */
	private Phone phone;// init from file &letv account

	/**
	 * Whether the user permission is allowed.
	 */
	private volatile int userPermission;
	/**
	 * Included updated information.
	 */
	private Map<String, String> updateInfo;

	/**
	 * Context passed on init.
	 */
	private Context context;

	/**
	 * SharedPreferences used by Agnes.
	 */
	private SharedPreferences preferences;

	/**
	 * Preferences editor used by Agnes.
	 */
	private SharedPreferences.Editor preferencesEditor;

	/**
	 * TelephonyManager of Android system.
	 */
	private TelephonyManager telephonyManager;

	/**
	 * Fresh start identifier.
	 */
	private boolean freshBoot = true;

	/**
	 * Cleared together with freshBoot when initBootInfo reuses the stored start id; both stay true
	 * when a new id is generated.
	 */
	private boolean freshStartId = true;

	/**
	 * Observer on the user-permission system setting; readUserPermission replaces any earlier one
	 * and cleanup unregisters it.
	 */
	private ContentObserver settingsObserver;

	private int ext;
	/**
	 * In-memory copy of the app id, mirrored to the "appId" preference by setAppId.
	 */
	private String appId;

	/**
	 * Only Context-free objects are built here; bootup, phone, preferences and telephonyManager
	 * stay null until init runs, so getBootup and getPhone return null before then.
	 */
	Environment() {
		updateInfo = new TreeMap<String, String>();
		ext = 2;
		sendCond = 0;
		hardware = new Hardware();
		os = new OS();
		network = new Network();
	}

	public int getSendCond() {
		// init reloads this from the "sendCond" preference (default 0) as its very last step.
		return sendCond;
	}

	public void setSendCond(int sc) {
		// Memory is updated before persisting, so if init has not yet created the editor the
		// caught exception leaves the new value in memory only.
		try {
			sendCond = sc;
			preferencesEditor.putInt("sendCond", sendCond);
			preferencesEditor.commit();
		} catch (Exception e) {
			TrackerLog.logInfo("AgnesTracker_Environment", "", "setSendCond err:" + e);
		}
	}

	@Override
	public Object bldMsg() {
		// The first call builds the full environment request and marks it reported; later calls
		// send only the changed fields, and return null when there are none, so callers must
		// accept null. Resetting reported through setReported makes the next call send the full
		// message again.
		EnvironmentRequestProto.EnvironmentRequest tosend = null;
		if (!reported) {// sent Env msg
			reported = true;
			tosend = RequestBuilder.build(this);
		} else if (!updateInfo.isEmpty()) {// Only send updates to server
			tosend = RequestBuilder.buildUpdate(this);
			// Clearing right after building means each update entry is sent once; entries added
			// afterwards go into the fresh map for the next call.
			clearUpdateInfo();
		}
		return tosend;
	}

	/**
	 * Get Hardware related info.
	 * 
	 * @return Hardware instance.
	 */
	public Hardware getHardware() {
		return hardware;
	}

	/**
	 * Get OS related info.
	 * 
	 * @return OS instance.
	 */
	public OS getOS() {
		return os;
	}

	/**
	 * Get Network related info.
	 * 
	 * @return Network instance.
	 */
	public Network getNetwork() {
		return network;
	}

	/**
	 * Get bootup info.
	 * 
	 * @return Bootup instance.
	 */
	public Bootup getBootup() {
		return bootup;
	}

	/**
	 * Set phone info.
	 * 
	 * @param phone
	 */
	public void setPhone(Phone phone) {
		this.phone = phone;
	}

	/**
	 * Get phone info.
	 * 
	 * @return phone Phone instance.
	 */
	public Phone getPhone() {
		return phone;
	}

	/**
	 * Check whether the app user has agreed to sent client information to
	 * server.
	 * 
	 * @return true if the user has enabled sending client information.
	 */
	public boolean isUserAllowed() {
		// Only the value 1 counts as consent; 0, which is also the default when the setting is
		// missing, and every other value mean not allowed.
		return userPermission == 1;
	}

	/**
	 * Get updated information of env.
	 * 
	 * @return a Map containing field name and field value of Env configuration.
	 */
	public Map<String, String> getUpdateInfo() {
		// The live map is returned, so entries a caller puts here are what the next bldMsg sends
		// as an update.
		return updateInfo;
	}

	/**
	 * Clear updated info.
	 */
	public void clearUpdateInfo() {
		// The field is replaced rather than cleared, so a map reference obtained earlier from
		// getUpdateInfo keeps its old entries and no longer feeds bldMsg.
		updateInfo = new TreeMap<String, String>();
	}

	public synchronized void setReported(boolean r) {
		reported = r;
	}

	/**
	 * Check whether the env info is reported to server successfully.
	 * 
	 * @return a boolean represents whether the report action of env is
	 *         successful.
	 */
	public synchronized boolean isReported() {
		return reported;
	}

	public void cleanup() {
		// Only the settings observer is removed here; broadcast receivers are removed separately
		// by unregistBroadcasts.
		if (settingsObserver != null)
			context.getContentResolver().unregisterContentObserver(
				settingsObserver);
	}

	/**
	 * Update environment information.
	 */
	public void update_tm() {
		// The telephony service is fetched lazily; without a context from init the method returns
		// without changes. networkReceiver calls this when a mobile connection appears, to refresh
		// the first SIM card's operator, network type, number and IMSI.
		if (telephonyManager == null) {
			if (this.context == null)
				return;
			try {
				telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
			} catch (Exception ex) {
				TrackerLog.logException("AgnesTracker_Environment", "",
					"Failed to update environment info", ex);
			}
		}

		/* Sim Card Basic */
		try {
			if (telephonyManager != null) {
				if (phone != null) {
					// Index 0 is assumed to exist; collectSimInfo adds one card, so after init the
					// list is non-empty. Any exception here, such as a permission denial, is
					// logged and stops the update at the failing call.
					SimCard sim = phone.getCards().get(0);
					sim.setOperator(telephonyManager.getNetworkOperatorName());
					sim.setNetworkType(getNetworkName(telephonyManager
						.getNetworkType()));
					sim.setNumber(telephonyManager.getLine1Number());
					sim.setIMSI(telephonyManager.getSubscriberId());
					phone.replaceCard(0, sim);
				} else {
					// With no phone yet, a Phone holding a single new card is built, so later
					// calls take the replaceCard branch.
					phone = new Phone();
					SimCard sim = new SimCard();
					sim.setOperator(telephonyManager.getNetworkOperatorName());
					sim.setNetworkType(getNetworkName(telephonyManager
						.getNetworkType()));
					sim.setNumber(telephonyManager.getLine1Number());
					sim.setIMSI(telephonyManager.getSubscriberId());
					phone.add(sim);
				}
			}
		} catch (Exception e) {
			TrackerLog.logError("AgnesTracker_Environment", "",
				"Update failed! Failed to get Simcards");
		}
	}

	/**
	 * Set App id.
	 * 
	 * @param appId
	 *            app id from activity.
	 */
	public void setAppId(final String appId) {
		// Null, empty and unchanged ids are ignored, so the preference is written only on a real
		// change; the editor must exist, so init must have run.
		if (appId != null && !"".equals(appId) && !appId.equals(this.appId)) {
			this.appId = appId;
			preferencesEditor.putString("appId", this.appId);
			preferencesEditor.commit();
		}
	}

	public String getAppId() {
		return appId;
	}

	public String getStartId() {
		// Read from preferences rather than from bootup, returning an empty string when
		// initBootInfo has not stored an id yet.
		return preferences.getString("startId", "");
	}

	private void initBootInfo() {
		// Subtracting time since boot from wall-clock time estimates when the device booted; for
		// example 1,000,000,000 ms now minus 400,000 ms uptime gives 999,600,000.
		long now = System.currentTimeMillis() - SystemClock.elapsedRealtime();
		long lastBootupTime = preferences.getLong("startTime", 0);
		String lastStartId = preferences.getString("startId", "");
		String startId;
		// A stored boot time within 3,000 ms either way counts as the same boot, which absorbs
		// small drift between the two clocks; with 999,598,500 stored and 999,600,000 computed the
		// gap is 1,500, so the old id is reused. After a reboot, or a wall-clock change over 3 s,
		// a new id is made.
		if (!lastStartId.isEmpty()
			&& ((now - lastBootupTime < 3000) && (now - lastBootupTime > -3000))) {
			startId = lastStartId;
			bootup = new Bootup(startId, lastBootupTime);
			freshBoot = false;
			freshStartId = false;
		} else {
			// A random UUID with its dashes removed gives a 32-character hex start id, stored with
			// the computed boot time for the next process start to compare against.
			startId = UUID.randomUUID().toString().replace("-", "");
			bootup = new Bootup(startId, now);
			preferencesEditor.putLong("startTime", now);
			preferencesEditor.putString("startId", startId);
			preferencesEditor.commit();
		}
		// RequestBuilder receives the id in both branches, so every message carries the current
		// boot session.
		RequestBuilder.setStartId(startId);
		Log.i("AgnesTracker_Environment", "Start id " + startId + ",app:"
			+ getAppInfo());
	}

	/**
	 * Register receivers of broadcast.
	 */
	private void registerBroadcasts() {
		// Battery-changed is a sticky broadcast, so this registration delivers the current battery
		// state at once and fills the Battery object before any change happens.
		context.registerReceiver(batteryReceiver, new IntentFilter(
			Intent.ACTION_BATTERY_CHANGED));
		context.registerReceiver(networkReceiver, new IntentFilter(
			ConnectivityManager.CONNECTIVITY_ACTION));

		// Register Account Receiver
		context.registerReceiver(accountReceiver, new IntentFilter(
			"com.letv.android.account.ACTION_LOGIN"));
		context.registerReceiver(accountReceiver, new IntentFilter(
			"com.letv.android.account.ACTION_LOGOUT"));
		context.registerReceiver(accountReceiver, new IntentFilter(
			"com.letv.android.account.ACTION_LOGOUT_SAVE"));
		context.registerReceiver(accountReceiver, new IntentFilter(
			"com.letv.android.account.ACTION_TOKEN_UPDATE"));
	}

	private void collectHardwareInfo(Map<String, String> sysProps) {
		// The build id from system properties is preferred; Build.DISPLAY is used only when the
		// property map could not be read.
		if (sysProps != null) {
			String fullversion = sysProps.get("ro.build.id");
			hardware.getVendor().getVersion().setVersion(fullversion);
		} else {
			hardware.getVendor().getVersion().setVersion(Build.DISPLAY);
		}

		hardware.getVendor().setName(Build.BRAND);
		hardware.setModel(Build.MODEL);
		// The type is set to Phone whatever hardware type AgnesConfig reports.
		hardware.setType(Hardware.Type.Phone);
	}

	private void collectOSInfo(Map<String, String> sysProps) {
		os.setType(OS.Type.Android);
		if (sysProps != null) {
			os.getVersion()
				.setVersion(sysProps.get("ro.build.version.release"));
			os.setReleaseBranch(sysProps.get("ro.letv.release.branch"));
		} else {
			Log.e("AgnesTracker_Environment",
				"Failed to get os version and letv release branch");
		}

		// Once a baseband version is cached, system properties are not read again, so it is
		// reported unchanged until the "cp_version" preference is cleared; a missing property
		// caches nothing and the next init tries again.
		String cp_version = preferences.getString("cp_version", "");
		if (!cp_version.isEmpty()) {
			os.setBaseBandVersion(cp_version);
			Log.i("AgnesTracker_Environment", "Get cp version from cache");
		} else {
			if (sysProps != null) {
				String tmpversion = sysProps.get("gsm.version.baseband");
				if (tmpversion != null) {
					os.setBaseBandVersion(sysProps.get("gsm.version.baseband"));
					preferencesEditor.putString("cp_version", tmpversion);
					preferencesEditor.commit();
				}
			} else {
				Log.e("AgnesTracker_Environment",
					"Failed to get baseband version now");
			}
		}

		os.setIsRoot(AndroidSysUtil.isRoot());
	}

	private void collectSimInfo() {
		// Each call starts a new Phone, so the user account set by an earlier getLogUserInfo is
		// lost until initUserInfo or an account broadcast sets it again.
		phone = new Phone();
		String fuuid = preferences.getString("fuuid", "");
		String uuid = preferences.getString("uuid", "");
		// fuuid is taken from the platform's ANDROID_ID once and cached; uuid below is random and
		// cached, so it stays fixed for as long as the preferences survive.
		if (context != null && fuuid.isEmpty()) {
			fuuid = Settings.System.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
			preferencesEditor.putString("fuuid", fuuid);
			preferencesEditor.commit();
		}

		if (uuid.isEmpty()) {
			uuid = UUID.randomUUID().toString().replace("-", "");
			preferencesEditor.putString("uuid", uuid);
			preferencesEditor.commit();
		}
		phone.setFuuid(fuuid);
		phone.setUuid(uuid);
		SimCard sim = new SimCard();
		// The IMEI lookup runs on every hardware type; the remaining SIM fields are filled only
		// off TV and only once telephonyManager exists, which may not yet hold if init's
		// background retry is still running.
		getIMEI(sim);
		boolean istv = AgnesConfig.getInstance().getHwType().isTV();
		if (!istv && telephonyManager != null) {
			/* Sim Card Basic */
			sim.setOperator(telephonyManager.getNetworkOperatorName());
			sim.setNetworkType(getNetworkName(telephonyManager
				.getNetworkType()));
			// Number and IMSI are read in separate try blocks so a denial on one still lets the
			// other be recorded, with an empty string put in place of the failed one.
			try {
				sim.setNumber(telephonyManager.getLine1Number());
			} catch (Exception et) {
				TrackerLog.logInfo("AgnesTracker_Environment", "",
					"getLineNumber fail:" + et);
				sim.setNumber("");
			}
			try {
				sim.setIMSI(telephonyManager.getSubscriberId());
			} catch (Exception et) {
				TrackerLog.logInfo("AgnesTracker_Environment", "",
					"getSubscriberId fail:" + et);
				sim.setIMSI("");
			}
		}
		phone.add(sim);
	}

	/**
	 * Get user basic info of SDK client.
	 */
	private void initUserInfo() {
		// Runs after collectSimInfo in init because getLogUserInfo skips everything when phone is
		// still null.
		AccountManager am = AccountManager.get(context);
		if (am != null) {
			getLogUserInfo(am);
		}
	}

	private void collectNetworkInfo() {
		// Polls every 200 ms until the system returns the service, so init blocks on this thread
		// until then; the wifi manager below is fetched the same way.
		ConnectivityManager cm = (ConnectivityManager) context
			.getSystemService(Context.CONNECTIVITY_SERVICE);
		while (cm == null) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				Log.e("AgnesTracker_Environment", "Error : ", e);
			}
			cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		// The active type is recorded only when background data is enabled and the network is
		// connected; otherwise network keeps whatever value it had.
		if (networkInfo != null && cm.getBackgroundDataSetting()
			&& networkInfo.isConnected()) {
			network.setActiveNetworkType(networkInfo.getType());
		}

		WifiManager wm = (WifiManager) context
			.getSystemService(Context.WIFI_SERVICE);
		while (wm == null) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				Log.e("AgnesTracker_Environment", "Error : ", e);
			}
			wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		}
		WifiInfo wifiInfo = wm.getConnectionInfo();
		if (wifiInfo != null) {
			// The MAC comes from sysfs via getMacAddress rather than from WifiInfo, and is set
			// whenever connection info exists, even when wifi is not the active network.
			network.setMacAddress(getMacAddress());
			if (networkInfo != null
				&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				int ipAddress = wifiInfo.getIpAddress();
				String strIp = String.format("%d.%d.%d.%d", (ipAddress & 0xff),
					(ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff),
					(ipAddress >> 24 & 0xff));
				network.setIpAddress(strIp);
				network.setWifiName(wifiInfo.getSSID());
			}
		}
	}

	private String getMacAddress() {
		// The last line read from the wlan0 sysfs file is kept; if the file is missing, unreadable
		// or empty, eth0 is tried the same way, reusing the same reader variables, and an empty
		// string is returned when both fail.
		BufferedReader b = null;
		FileReader freader = null;
		String macStr = "";
		try {
			String line = "";
			freader = new FileReader("/sys/class/net/wlan0/address");
			b = new BufferedReader(freader, 8192);
			while ((line = b.readLine()) != null) {
				macStr = line;
			}
		} catch (IOException e) {
			Log.e("AgnesTracker_Environment", "getMacAddress fail", e);
		} finally {
			try {
				if (b != null)
					b.close();
				if (freader != null)
					freader.close();
			} catch (IOException e) {
				Log.e("AgnesTracker_Environment", "getMacAddress err", e);
			}
		}
		// Fall back to the ethernet interface when wlan0 gave nothing
		if (macStr.isEmpty()) {
			try {
				String line2 = "";
				freader = new FileReader("/sys/class/net/eth0/address");
				b = new BufferedReader(freader, 8192);
				while ((line2 = b.readLine()) != null) {
					macStr = line2;
				}
			} catch (IOException e) {
				Log.e("AgnesTracker_Environment", "getMacAddress fail",
					e);
			} finally {
				try {
					if (b != null)
						b.close();
					if (freader != null)
						freader.close();
				} catch (IOException e) {
					Log.e("AgnesTracker_Environment", "getMacAddress err", e);
				}
			}
		}

		return macStr;
	}

	private void collectAdditionalHardwareInfo() {
		// CPU steps catch their own errors, but getScreenInfo and the storage part of
		// readMemoryAndStorageInfo throw to init, which records the failure and skips the steps
		// after it.
		hardware.getCpu().setArchit(readCpuArchit());
		hardware.getCpu().setCoreNum(getCpuNumCores());
		hardware.getCpu().setMaxfreq(readMaxCpuFreq());
		getScreenInfo(context);

		readMemoryAndStorageInfo();
		getExternalStorageInfo(context);
	}

	public void init(Context context) {
		Log.i("AgnesTracker_Environment", "Start to initialize env");
		// System properties are read once and passed to both the hardware and OS steps; either
		// step falls back or logs when the map is null.
		Map<String, String> sysProps = AndroidSysUtil.getProps();
		this.context = context;
		StringBuffer initExc = new StringBuffer();

		try {
			// Preferences are opened only on the first call, so a repeated init keeps the same
			// editor.
			if (preferences == null) {
				this.preferences = this.context.getSharedPreferences("agnes",
					Context.MODE_PRIVATE);
				this.preferencesEditor = preferences.edit();
			}

			boolean istv = AgnesConfig.getInstance().getHwType().isTV();
			if (!istv) {
				// Off TV, a missing telephony service starts a thread that retries every 200 ms up
				// to 20 times, about 4 s, writing the field from that thread; steps running
				// meanwhile may still see null.
				telephonyManager = (TelephonyManager) this.context
					.getSystemService(Context.TELEPHONY_SERVICE);
				if (telephonyManager == null) {
					// Retry in the background until the service is available
					new Thread(new Runnable() {
						@Override
						public void run() {
							boolean getTele = false;
							int lp = 0;
							while (!getTele && lp++ < 20) {
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									Log.e("AgnesTracker_Environment",
										"get telephonymanager sleep err: ", e);
								}
								telephonyManager = (TelephonyManager) Environment.this.context.getSystemService(Context.TELEPHONY_SERVICE);
								if (telephonyManager != null)
									getTele = true;
							}
						}
					}).start();
				}
			}

			// The order matters: boot info needs preferences, collectSimInfo creates phone before
			// initUserInfo fills its account, and receivers are registered last so they update
			// objects that already exist. Each failure adds a tagged message to initExc, which is
			// logged once at the end.
			try {
				initBootInfo();
			} catch (Exception e) {
				Log.e("AgnesTracker_Environment", "Env boot info init failed!", e);
				initExc.append("  [initBootInfo ERR]");
				initExc.append(e.getMessage());
			}

			try {
				readUserPermission();
			} catch (Exception e) {
				Log.e("AgnesTracker_Environment",
					"Env user permission failed!", e);
				initExc.append("  [readUserPermission ERR]");
				initExc.append(e.getMessage());
			}

			try {
				collectHardwareInfo(sysProps);
			} catch (Exception e) {
				Log.e("AgnesTracker_Environment",
					"Env get hardware basic failed!", e);
				initExc.append("  [getHardwareInfo ERR]");
				initExc.append(e.getMessage());
			}

			try {
				collectOSInfo(sysProps);
			} catch (Exception e) {
				Log.e("AgnesTracker_Environment", "Env get OS basic failed!", e);
				initExc.append("  [getOSInfo ERR]");
				initExc.append(e.getMessage());
			}

			try {
				collectSimInfo();
			} catch (Exception e) {
				Log.e("AgnesTracker_Environment", "Env get simcard failed!", e);
				initExc.append("  [getPhoneInfo ERR]");
				initExc.append(e.getMessage());
			}

			try {
				initUserInfo();
			} catch (Exception e) {
				Log.e("AgnesTracker_Environment", "Env get user id failed!", e);
				initExc.append("  [initUserInfo ERR]");
				initExc.append(e.getMessage());
			}

			try {
				collectNetworkInfo();
			} catch (Exception e) {
				Log.e("AgnesTracker_Environment", "Env get network failed!", e);
				initExc.append("  [getNetworkInfo ERR]");
				initExc.append(e.getMessage());
			}

			try {
				collectAdditionalHardwareInfo();
			} catch (Exception e) {
				Log.e("AgnesTracker_Environment",
					"Env get additional hardware info failed!", e);
				initExc.append("  [getAdditionalHardwareInfo ERR]");
				initExc.append(e.getMessage());
			}

			try {
				this.registerBroadcasts();
			} catch (Exception e) {
				Log.e("AgnesTracker_Environment",
					"Env register broadcast failed!", e);
				initExc.append("  [registerBroadcasts ERR]");
				initExc.append(e.getMessage());
			}
			String errmsg = initExc.toString();
			if (!errmsg.isEmpty()) {
				Log.i("AgnesTracker_Environment", "initEnvFailed:" + errmsg);
			}
			Log.i("AgnesTracker_Environment", "Finished initialize env");
		} catch (Exception excp) {
			Log.e("AgnesTracker_Environment", "Env init failed!", excp);
		}
		// This sits outside the outer try, so if preferences could not be opened the exception
		// leaves init here.
		sendCond = preferences.getInt("sendCond", 0);
	}

	/**
	 * ReSet tv-send alarm.
	 */
	public void reSendItvMsg() {
		Intent intent = new Intent("com.letv.agnes.sendItvMsg");
		// The intent and request code 0 are the same each call, so cancel removes any alarm set
		// earlier and at most one stays pending.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager am = (AlarmManager) context
			.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
		long ld = AgnesConfig.getInstance().getItvSendInterval();
		TrackerLog.logInfo("AgnesTracker_Environment", "",
			"reSend_ItvMsg,snditv:" + ld);
		// The configured interval is added to the time since boot, and the wakeup alarm type fires
		// even when the device sleeps; an interval of 3,600,000 fires one hour of uptime later.
		am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
			ld + SystemClock.elapsedRealtime(), sender);
	}

	private void readUserPermission() {
		try {
			// The initial read defaults to 0 when the setting is absent, so a missing setting
			// counts as not allowed.
			userPermission = Settings.System.getInt(context
				.getContentResolver(), "leui_exp_program_enabled",
				0);
			Log.i("AgnesTracker_Environment", "Get user permission "
				+ userPermission);
		} catch (Exception e) {
			Log.e("AgnesTracker_Environment",
				"Failed to get system value leui_exp_program_enabled", e);
		}

		if (settingsObserver != null)
			context.getContentResolver().unregisterContentObserver(
				settingsObserver);
		// new Handler() binds to the calling thread's Looper, so init must run on a thread that
		// has one; otherwise the constructor throws and init records a permission failure.
		settingsObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				try {
					// This read has no default, so a removed setting throws and the previous value
					// is kept; the field is volatile because this runs on the handler's thread
					// while isUserAllowed may be read on others.
					userPermission = Settings.System
						.getInt(context.getContentResolver(),
							"leui_exp_program_enabled");
					Log.i("AgnesTracker_Environment", "Get user permission "
						+ userPermission);
				} catch (Exception ex) {
					Log.e("AgnesTracker_Environment",
						"Failed to create content observer!", ex);
				}
			}
		};
		context.getContentResolver().registerContentObserver(
			Settings.System
				.getUriFor("leui_exp_program_enabled"), true,
			settingsObserver);
	}

	/**
	 * Read address.
	 * 
	 * @param _filename
	 * @return String,MacAddress.
	 */
	private String readFirstLine(String _filename) {
		// Every line is read and the last one kept, which for one-line sysfs files is the only
		// line; any error gives an empty string.
		BufferedReader b = null;
		FileReader fReader = null;
		String macStr = "";
		try {
			String line = "";
			fReader = new FileReader(_filename);
			b = new BufferedReader(fReader, 8192);
			while ((line = b.readLine()) != null) {
				macStr = line;
			}
		} catch (Exception e) {
			Log.i("AgnesTracker_Environment",
				"readAddress err:" + e.toString());
		} finally {
			try {
				if (b != null)
					b.close();
				if (fReader != null)
					fReader.close();
			} catch (Exception e) {
				Log.i("AgnesTracker_Environment",
					"readAddress error:" + e.toString());
			}
		}

		return macStr;
	}

	private String getTvImei(HwType type) {
		// For one hardware subtype a static manager method is tried via reflection first; then
		// eth0 and wlan0 addresses are read in that order, stopping at the first non-empty result.
		String imei_16 = "";
		if (type.isLeTV_TV()) {
			try {
				Class<?> managerC = Class
					.forName("com.android.letvmanager.LetvManager");
				Method mt = managerC.getDeclaredMethod("getLetvMac");
				imei_16 = String.valueOf(mt.invoke(null));
			} catch (Exception e) {
				TrackerLog.logError("AgnesTracker_Environment", "",
					"letv mgr get mac error:" + e);
				imei_16 = "";
			}
		}

		if (imei_16 == null || imei_16.isEmpty()) {
			imei_16 = readFirstLine("/sys/class/net/eth0/address");
		}

		if (imei_16 == null || imei_16.isEmpty()) {
			imei_16 = readFirstLine("/sys/class/net/wlan0/address");
		}
		String myDeviceId = "";
		if (imei_16 != null && !imei_16.isEmpty()) {
			String sysNewId = "";
			// Colons are removed before the value goes through Algorithm.stringChangeCapital, so
			// "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff" first; with no address at all the result
			// is empty.
			String[] deviceId = imei_16.split(":");
			for (int index = 0; index < deviceId.length; index++) {
				sysNewId = sysNewId + deviceId[index];
			}
			sysNewId = Algorithm.stringChangeCapital(sysNewId);
			myDeviceId = sysNewId;
		} else {
			Log.i("AgnesTracker_Environment", "getTVImei mac null");
		}
		return myDeviceId;
	}

	public void getIMEI(SimCard sim) {
		// A cached IMEI wins; only a non-empty new lookup is written back, so a failed lookup is
		// retried on the next init or by refreshIMEIInfo.
		String imeiStr = preferences.getString("imei", "");
		if (!imeiStr.isEmpty()) {
			sim.setIMEI(imeiStr);
			TrackerLog.logInfo("AgnesTracker_Environment", "",
				"Get imei from cache:" + imeiStr);
		} else {
			String uniqueId = "";
			HwType hwType = AgnesConfig.getInstance().getHwType();
			if (hwType.isTV()) {
				uniqueId = getTvImei(hwType);
				Log.i("AgnesTracker_Environment",
					"getIMEI call getTVImei frist time:" + uniqueId);
			} else {
				// The device-specific method is looked up by reflection; when it is absent or
				// fails, the catch falls back to getDeviceId, and an exception from that fallback
				// leaves this method and reaches collectSimInfo's caller.
				try {
					if (telephonyManager != null) {
						Method mt = telephonyManager.getClass()
							.getDeclaredMethod("getLEUIDeviceId");
						uniqueId = (String) mt.invoke(telephonyManager);
					}
				} catch (Exception ne) {
					if (telephonyManager != null) {
						uniqueId = telephonyManager.getDeviceId();
					}
					Log.i("AgnesTracker_Environment",
						"Failed to use method getLEUIDeviceId,getDevicedId:"
							+ uniqueId);
				}
			}

			if (uniqueId != null && !uniqueId.isEmpty()) {
				sim.setIMEI(uniqueId);
				preferencesEditor.putString("imei", uniqueId);
				preferencesEditor.commit();
			} else {
				sim.setIMEI("");
				Log.i("AgnesTracker_Environment", "getIMEI hwtype:"
					+ hwType.gethwname() + ",imei:" + uniqueId);
			}
		}
	}

	public void refreshIMEIInfo() {
		// Only empty fields are refilled: a missing IMEI is looked up as in getIMEI and cached,
		// and off TV a missing IMSI or line number is fetched again. Any exception, including a
		// null phone or empty card list, is logged and ends the refresh.
		try {
			SimCard sim = phone.getCards().get(0);
			String imeiStr = sim.getIMEI();
			HwType hwType = AgnesConfig.getInstance().getHwType();
			if (imeiStr.isEmpty()) {
				String getIMEI = "";
				if (hwType.isTV()) {
					getIMEI = getTvImei(hwType);
				} else {
					try {
						if (telephonyManager != null) {
							Method mt = telephonyManager
								.getClass()
								.getDeclaredMethod(
									"getLEUIDeviceId");
							getIMEI = (String) mt.invoke(telephonyManager);
						}
					} catch (Exception ne) {
						TrackerLog.logInfo("AgnesTracker_Environment", "",
							"refreshIMEIInfo can't getLEUIDeviceId");
						if (telephonyManager != null) {
							getIMEI = telephonyManager.getDeviceId();
						}
					}
				}

				if (getIMEI != null && !getIMEI.isEmpty()) {
					TrackerLog.logInfo("AgnesTracker_Environment", "",
						"refreshIMEIInfo,imei:" + getIMEI);
					sim.setIMEI(getIMEI);
					phone.replaceCard(0, sim);
					preferencesEditor.putString("imei", getIMEI);
					preferencesEditor.commit();
				}
			}

			if (!hwType.isTV()) {
				String simnum = sim.getIMSI();
				if (simnum.isEmpty() && telephonyManager != null) {
					try {
						simnum = telephonyManager.getSubscriberId();
						sim.setIMSI(simnum);
					} catch (Exception et) {
						TrackerLog.logInfo("AgnesTracker_Environment", "",
							"getSubscriberId fail:" + et);
						sim.setIMSI("");
					}
				}

				String phnum = sim.getNumber();
				if (phnum.isEmpty() && telephonyManager != null) {
					try {
						phnum = telephonyManager.getLine1Number();
						sim.setNumber(phnum);
					} catch (Exception et) {
						TrackerLog.logInfo("AgnesTracker_Environment", "",
							"getLineNumber fail:" + et);
						sim.setNumber("");
					}
				}
			}
		} catch (Exception et) {
			TrackerLog.logInfo("AgnesTracker_Environment", "",
				"refreshIMEIInfo err:" + et);
		}
	}

	/**
	 * Get user info from Letv account.
	 */
	public void getLogUserInfo(AccountManager accountManager) {
		String userAccountId = null;
		// Accounts of one fixed type are read; each "uid" from the JSON in its "UserInfo" data is
		// joined with commas, so uids 1001 and 1002 give "1001,1002".
		Account[] accounts = accountManager
			.getAccountsByType("com.letv");
		if (phone != null) {
			if (accounts != null && accounts.length > 0) {
				String usernickName = null;
				for (Account account : accounts) {
					try {
						// Accounts without user data, with empty data or with JSON lacking "uid"
						// are skipped with a logged exception; if none yields a uid the account is
						// set to null, as when no accounts exist.
						if (accountManager.getUserData(account,
							"UserInfo") != null
							&& accountManager.getUserData(account,
								"UserInfo").length() > 0) {
							String userinfo = accountManager.getUserData(
								account, "UserInfo");
							JSONObject object = new JSONObject(userinfo);
							usernickName = object.getString("uid");
							if (userAccountId != null) {
								userAccountId += "," + usernickName;
							} else {
								userAccountId = usernickName;
							}
						}
					} catch (Exception e) {
						TrackerLog.logException("AgnesTracker_Environment", "",
							"Error occurs when getting User bean!", e);
					}
				}
				phone.setUserAccount(userAccountId);
			} else {
				phone.setUserAccount(null);
				Log.i("AgnesTracker_Environment", "Get No User Account");
			}
		} else {
			Log.i("AgnesTracker_Environment", "Phone is null. Get No UserInfo");
		}
	}

	public static String getNetworkName(int networkType) {
		// Known radio types fall into 2G, 3G or 4G buckets; any other type n, including newer
		// ones, gives "MOBILE_UNKNOWN_type:n".
		String mPhoneNetWorkType = "";
		switch (networkType) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_IDEN:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			mPhoneNetWorkType = "MOBILE_2G";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:// eHRPD (3G).
		case TelephonyManager.NETWORK_TYPE_HSPAP:// HSPAP (3G).
			mPhoneNetWorkType = "MOBILE_3G";
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			mPhoneNetWorkType = "MOBILE_4G";
			break;
		default:
			mPhoneNetWorkType = "MOBILE_UNKNOWN" + "_type:" + networkType;
		}
		return mPhoneNetWorkType;
	}

	/**
	 * Get the CPU core number.
	 */
	public int getCpuNumCores() {
		// Matches cpu0 to cpu9 only, so entries such as cpufreq and cpuidle are skipped and the
		// count never exceeds 10; if the directory cannot be listed the resulting exception leaves
		// 0.
		int ret = 0;
		try {
			class CpuCoreFilter implements FileFilter {
				@Override
				public boolean accept(File pathname) {
					if (Pattern.matches("cpu[0-9]", pathname.getName())) {
						return true;
					}
					return false;
				}
			}
			File dir = new File("/sys/devices/system/cpu/");
			File[] files = dir.listFiles(new CpuCoreFilter());
			ret = files.length;
		} catch (Exception e) {
			TrackerLog.logException("AgnesTracker_Environment", "",
				"Failed to get cpu core num!", e);
		}
		return ret;
	}

	/**
	 * Get CPU architecture information.
	 */
	private String readCpuArchit() {
		String retStr = "";
		try {
			// Get CPUInfo file
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader br = new BufferedReader(fr, 8192);

			StringBuffer buf = new StringBuffer();

			// Only the first cpuinfo line is used; its tokens from the third on are joined without
			// spaces, so "Processor : AArch64 Processor rev 4" yields "AArch64Processorrev4".
			String line = br.readLine();
			if (line != null) {
				String[] arr = line.split("\\s+");// 一个以上的空格 隔开
				for (int i = 2; i < arr.length; i++) {
					buf.append(arr[i]);
				}
			}
			br.close();
			retStr = buf.toString();
		} catch (Exception e) {
			TrackerLog.logException("AgnesTracker_Environment", "",
				"Failed to get cpu archit!", e);
		}
		return retStr;
	}

	/**
	 * Read CPU MaxFrequency.
	 */
	private String readMaxCpuFreq() {
		StringBuffer buf = new StringBuffer();
		String retStr = "";
		try {
			// A cat subprocess reads cpu0's maximum frequency only, in 24-byte chunks; trim
			// removes the trailing newline, and any failure leaves an empty string.
			String[] cmd = { "/system/bin/cat",
				"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
			ProcessBuilder pb = new ProcessBuilder(cmd);
			Process p = pb.start();
			InputStream is = p.getInputStream();
			byte[] ba = new byte[24];
			while (is.read(ba) != -1) {
				buf.append(new String(ba));
			}
			is.close();
			retStr = buf.toString().trim();
		} catch (Exception e) {
			TrackerLog.logException("AgnesTracker_Environment", "",
				"Failed to get max cpu freq!", e);
		}
		return retStr;
	}

	/**
	 * Get screen information.
	 * 
	 * @param context
	 *            context
	 */
	@SuppressWarnings("deprecation")
	public void getScreenInfo(Context context) {
		// Each call appends a new Screen with the default display's pixel width and height, so
		// calling init twice adds a second entry.
		Screen sc = new Screen();
		WindowManager wm = (WindowManager) context
			.getSystemService(Context.WINDOW_SERVICE);
		String densityXStr = Integer.toString(wm.getDefaultDisplay().getWidth());
		String densityYStr = Integer
			.toString(wm.getDefaultDisplay().getHeight());
		sc.setWidthPixel(densityXStr);
		sc.setHeightPixel(densityYStr);
		hardware.addScreenList(sc);
	}

	public void getExternalStorageInfo(Context context) {
		try {
			StorageManager sm = (StorageManager) context
				.getSystemService(Context.STORAGE_SERVICE);
			// getVolumePaths is called by reflection
			Method getPaths = sm.getClass().getMethod("getVolumePaths");
			String[] paths = (String[]) getPaths.invoke(sm);
			int length = paths.length;
			for (int i = 0; i < length; i++) {
				ExternalStorage store = new ExternalStorage();
				File file = new File(paths[i]);
				StatFs sstats = new StatFs(file.getPath());
				long blockcount = sstats.getBlockCount();
				long availablecount = sstats.getAvailableBlocks();
				long blockSize = sstats.getBlockSize();
				// /返回的是byte为换算为kb，除以1024，如果要换算为M就除以1048576
				long innerSize = blockcount * blockSize / 1024;
				long availableSize = availablecount * blockSize / 1024;
				store.setPath(paths[i]);
				store.setCapacity(String.valueOf(innerSize));
				store.setTotalUsed(String.valueOf(innerSize - availableSize));
				hardware.getStorage().addExternalStorage(store);
			}
		} catch (Exception e) {
			TrackerLog.logException("AgnesTracker_Environment", "",
				"Failed to get external storage info", e);
		}
	}

	/**
	 * Read memory and inner storage info.
	 */
	private void readMemoryAndStorageInfo() {
		try {
			// Get RAM(total physical mem) file
			FileReader freader = new FileReader("/proc/meminfo");
			BufferedReader b = new BufferedReader(freader, 8192);
			// The first meminfo line, such as "MemTotal: 3809420 kB", splits into tokens whose
			// second, "3809420", is stored as memory capacity.
			String line = b.readLine();
			if (line != null) {
				String[] result = line.split("\\s+");
				hardware.getStorage().getMemory().setCapacity(result[1]);
			}
			b.close();
		} catch (Exception e) {
			TrackerLog.logException("AgnesTracker_Environment", "",
				"Failed to get memory info", e);
		}

		// This part is outside the try, so a StatFs failure on the data directory propagates to
		// collectAdditionalHardwareInfo and init.
		File data_directory = android.os.Environment.getDataDirectory();
		StatFs state = new StatFs(data_directory.getPath());
		long blockcount = state.getBlockCount();
		long availablecount = state.getAvailableBlocks();
		long blockSize = state.getBlockSize();
		// /返回的是byte为换算为kb，除以1024，如果要换算为M就除以1048576
		long innerSize = blockcount * blockSize / 1024;
		long availableSize = availablecount * blockSize / 1024;
		hardware.getStorage().getInnerStorage()
			.setPath(data_directory.getPath());
		hardware.getStorage().getInnerStorage()
			.setCapacity(String.valueOf(innerSize));
		hardware.getStorage().getInnerStorage()
			.setTotalUsed(String.valueOf(innerSize - availableSize));
	}

	public String getAppInfo() {
		// Package name, label, version name and code are joined with underscores, such as
		// "com.example.app_Example_1.2.0_12"; any failure leaves the result empty.
		String appPackageInfo = "";
		try {
			String packName = "";
			int vercode = 0;
			String vername = "";
			String appname = "";
			PackageManager pm = null;
			ApplicationInfo applicationInfo = null;
			try {
				packName = context.getPackageName();
				pm = context.getPackageManager();
				vername = pm.getPackageInfo(packName, 0).versionName;
				vercode = pm.getPackageInfo(packName, 0).versionCode;
				applicationInfo = pm.getApplicationInfo(packName, 0);
			} catch (PackageManager.NameNotFoundException nex) {
			}
			appname = (String) pm.getApplicationLabel(applicationInfo);
			appPackageInfo = packName + "_" + appname + "_" + vername + "_"
				+ vercode;
			TrackerLog.logInfo("AgnesTracker_Environment", "", appPackageInfo);
		} catch (Exception ex) {
			TrackerLog.logInfo("AgnesTracker_Environment", "",
				"get packagename error");
		}
		return appPackageInfo;
	}

	public void unregistBroadcasts() {
		// All three calls share one try, so if the first throws, for example because init never
		// registered it, the remaining receivers stay registered.
		try {
			context.unregisterReceiver(batteryReceiver);
			context.unregisterReceiver(networkReceiver);
			context.unregisterReceiver(accountReceiver);
		} catch (Exception e) {
			TrackerLog.logException("AgnesTracker_Environment", "",
				"unregisterBraodcasts err", e);
		}
	}

	@Override
	protected void finalize() {
		Log.i("AgnesTracker_Environment", "finalize");
	}

	/**
	 * Collect battery status.
	 */
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		// Level is scaled to a percentage, so level 45 of scale 100 gives 45 and level 9 of scale
		// 10 gives 90; temperature arrives in tenths of a degree, so 312 becomes 31.2.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				int level = intent.getIntExtra("level", -1);
				int scale = intent.getIntExtra("scale", -1);
				int percent = level * 100 / scale;
				int status = intent.getIntExtra("status", -1);
				boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING);
				int temperature = intent.getIntExtra("temperature", 0);
				double tmptr = Double.valueOf(temperature) / 10;

				Battery bat = hardware.getBattery();
				if (bat != null) {
					bat.setStatus(percent);
					bat.setCharging(isCharging);
					bat.setTemperature(String.valueOf(tmptr));
				}
			}

		}
	};

	/**
	 * Collect change of network.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		// With no active network or background data disabled, type, IP and SSID are cleared;
		// otherwise only a change of network type since the last recorded one is handled, so
		// reconnecting on the same type does nothing.
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni == null || !cm.getBackgroundDataSetting()) {
				TrackerLog.logInfo("AgnesTracker_Environment", "",
					"Network not available!");
				network.setActiveNetworkType(-1);
				network.setIpAddress(null);
				network.setWifiName(null);
			} else {
				int type = ni.getType();
				if (type != network.getLastActiveNetworkType()) {
					if (ni.isConnected()) {
						TrackerLog.logInfo("AgnesTracker_Environment", "",
							"New connection was created, type : " + ni.getTypeName()
								+ " status : " + ni.getDetailedState());
						// Wifi refreshes IP, SSID and MAC; a mobile connection clears wifi values
						// and refreshes SIM data via update_tm.
						if (type == ConnectivityManager.TYPE_WIFI) {
							WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
							WifiInfo wifiInfo = wifiManager.getConnectionInfo();
							int ipAddress = wifiInfo.getIpAddress();
							String strIp = String.format("%d.%d.%d.%d",
								(ipAddress & 0xff), (ipAddress >> 8 & 0xff),
								(ipAddress >> 16 & 0xff),
								(ipAddress >> 24 & 0xff));
							network.setIpAddress(strIp);
							network.setWifiName(wifiInfo.getSSID());
							network.setMacAddress(getMacAddress());
						} else {
							network.setIpAddress(null);
							network.setWifiName(null);
							if (type == ConnectivityManager.TYPE_MOBILE) {
								update_tm();
							}
						}
					} else {
						TrackerLog.logInfo("AgnesTracker_Environment", "",
							"Old connection was broken, type : " + ni.getTypeName()
								+ " status : " + ni.getDetailedState());
					}

					// The new type is recorded and a message sent even when the change is a broken
					// connection, so the server hears about losses as well.
					network.setActiveNetworkType(type);
					AgnesConfig.getInstance().sendMessage();
				}
			}
		}
	};

	/**
	 * Intent receiver to send interval message.
	 */
	private BroadcastReceiver intervalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("AgnesTracker_Environment", "Interval message send");
			AgnesConfig.getInstance().sendIntervalMessage();
		}
	};

	/**
	 * Account receiver to listen to account-related intent.
	 */
	private BroadcastReceiver accountReceiver = new BroadcastReceiver() {
		// All four account actions trigger the same re-read, so phone's user account follows the
		// current account list after login, logout or token update; the action only changes the
		// log line.
		@Override
		public void onReceive(Context context, Intent intent) {
			AccountManager am = AccountManager.get(context);
			String action = intent.getAction();
			if ("com.letv.android.account.ACTION_LOGIN".equals(action)) {
				TrackerLog.logInfo("AgnesTracker_Environment", "",
					"Action Receiver : LETV_ACCOUNT_LOGIN");
				getLogUserInfo(am);
			}
			if ("com.letv.android.account.ACTION_LOGOUT".equals(action)) {
				TrackerLog.logInfo("AgnesTracker_Environment", "",
					"Action Receiver : LETV_ACCOUNT_LOGOUT");
				getLogUserInfo(am);
			}
			if ("com.letv.android.account.ACTION_LOGOUT_SAVE".equals(action)) {
				TrackerLog.logInfo("AgnesTracker_Environment", "",
					"Action Receiver : LETV_ACCOUNT_LOGOUT_SAVE");
				getLogUserInfo(am);
			}
			if ("com.letv.android.account.ACTION_TOKEN_UPDATE".equals(action)) {
				TrackerLog.logInfo("AgnesTracker_Environment", "",
					"Action Receiver : LETV_ACCOUNT_TOKEN_UPDATE");
				getLogUserInfo(am);
			}
		}
	};
}
