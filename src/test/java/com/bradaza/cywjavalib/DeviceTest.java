/*
 * Reads device, app, network, memory and storage facts through RSGenericUtils, MiscManager and
 * CYWUtil under Robolectric. Each fact is first set through the Robolectric shadows, then compared
 * with what the helpers report. AsyncTask work is made to run on the calling thread before
 * TestHost.start, so helpers that read in the background have finished by the time a check runs.
 * Several facts have two readers, and the tests pin that both agree or differ only in format, as
 * with 92 against 92.0.
 */
package com.bradaza.cywjavalib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;

import com.calnolin.rsvideopoker.CalnoLinVideoPoker;
import com.calnolin.rsvideopoker.MiscManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.security.MessageDigest;

import static com.bradaza.cywjavalib.RSGenericUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private CalnoLinVideoPoker activity;

    @Before
    public void start() {
        // Set before the activity starts, so background work begun during launch also runs at
        // once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = TestHost.start();
    }

    /** Device and app facts, as the game reads them. */
    @Test
    public void deviceAndAppFacts() throws Exception {
        assertEquals("92", GetGameVersion());
        assertEquals("92.0", MiscManager.GetGameVersion());
        assertEquals("92", MiscManager.GetVersionCode());
        assertEquals("92", CYWUtil.GetVersionCode());
        assertEquals("5.9.0", MiscManager.GetVersionName());
        assertEquals("5.9.0", CYWUtil.GetVersionName());
        assertEquals("android", GetPlatform());
        assertEquals("35", GetOsVersion());
        assertEquals("35", GetAndroidOS());
        assertEquals(Build.MODEL, GetDeviceModel());
        JSONObject details = new JSONObject(GetDeviceDetails());
        assertEquals(Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE,
                details.getString("device") + "/" + details.getString("model") + "/" + details.getString("version"));
        assertEquals("com.calnolin.rsvideopoker", GetPackageId());
        assertEquals(activity.getString(R.string.app_id), GetFacebookAppID());
        assertEquals(activity.getString(R.string.bundle_version), GetBundleVersion());
        assertEquals("9774d56d682e549c", GetDeviceIdentifier());
        assertEquals("9774d56d682e549c", MiscManager.GetDeviceID());
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), GetAdvertisingIdentifier());
        // Reading the advertising id also reports an update to native code.
        assertTrue(NativeCalls.has("nativeAdvertisingIDUpdated()"));
        assertEquals("RS Video Poker", GetApplicationName(activity));
        assertTrue(CanUseAndroidWebkit());
        CYWUtil.SetExcludeCrossWalk(true);
        assertTrue(ExcludeCrossWalkSupport());
        CYWUtil.SetExcludeCrossWalk(false);
        // With release-keys as the build tags, the rooted check reports false.
        ShadowBuild.setTags("release-keys");
        assertFalse(GetIsRooted());
        assertTrue(IsAppInstalled("joingo-ms://open"));
        assertFalse(IsAppInstalled("no-such-scheme://open"));
        ShowWebView("https://rs.example/mall", false);
        assertEquals("https://rs.example/mall", GetUrl());

        byte[] cert = {1, 2, 3};
        // Puts one three-byte signature on the package; the hash key is the SHA-1 of those bytes
        // in Base64 with no line wrap.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[]{new Signature(cert)};
        assertEquals(Base64.encodeToString(MessageDigest.getInstance("SHA1").digest(cert), Base64.NO_WRAP), GetAndroidHashkey());
        ShadowBuild.setSupportedAbis(new String[]{"arm64-v8a"});
        assertEquals(ARM_64B, RequestAndroidSysArch());
    }

    /** A device with no ANDROID_ID gives an empty id at once (read on a thread, so a wait fails the test). */
    @Test
    public void noDeviceIdReadsEmpty() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        String[] id = {null, null};
        // The reads run on their own thread with a ten-second join. If a read waited, join would
        // return with the array still holding null and the check would fail. Making the thread a
        // daemon keeps a stuck thread from holding the JVM open.
        Thread read = new Thread(() -> {
            id[0] = MiscManager.GetDeviceID();
            InitAllVariables();
            id[1] = GetDeviceIdentifier();
        });
        read.setDaemon(true);
        read.start();
        read.join(10000);
        assertArrayEquals(new String[]{"", ""}, id);
    }

    /** The primary ABI decides the architecture; an unknown one gives UNKNOWN_ARCH_TYPE. */
    @Test
    public void sysArchFromPrimaryAbi() {
        String[] abis = {"armeabi-v7a", "x86_64", "mips"};
        int[] arch = {ARM_ONLY_CPU, X86_ONLY, UNKNOWN_ARCH_TYPE};
        for (int i = 0; i < abis.length; i++) {
            // arm64-v8a is always second, so only the first ABI can decide the result; mips maps
            // to UNKNOWN_ARCH_TYPE.
            ShadowBuild.setSupportedAbis(new String[]{abis[i], "arm64-v8a"});
            assertEquals(abis[i], arch[i], RequestAndroidSysArch());
        }
    }

    /** Network state on wifi, on mobile data, and with no network. */
    @Test
    public void networkState() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        assertEquals("WiFi", GetCurrentNetworkInfo());
        assertTrue(IsNetworkConnectedToWifi());
        assertTrue(IsConnectedToNetwork() && MiscManager.IsConnectedToNetwork());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The active network becomes mobile data and wifi is marked disconnected, so the type
        // reads MobileData and the wifi check is false.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals("MobileData", GetCurrentNetworkInfo());
        assertFalse(IsNetworkConnectedToWifi());

        // With no active network the type is an empty string and both connection checks are false.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("", GetCurrentNetworkInfo());
        assertFalse(IsConnectedToNetwork() || MiscManager.IsConnectedToNetwork());
    }

    /** Memory in whole MB as a float string, disk space in whole MB, external space only when mounted. */
    @Test
    public void memoryAndDisk() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Available memory is 3 MiB plus 5 bytes and reads as 3.0, because the value is cut to
        // whole megabytes before it becomes a float string.
        info.availMem = (3L << 20) + 5;
        info.totalMem = 8L << 20;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        assertEquals("3.0", GetFreeMemory());
        assertEquals("8.0", GetTotalMemory());

        // Robolectric's block size is 4096 bytes, so 513 available blocks are 2,101,248 bytes, cut
        // to 2 MB. Externally 2560 available blocks are exactly 10 MB, while the 3000 free blocks
        // would give 11, so the available count is the one read.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 600, 513);
        assertEquals("2", GetFreeDiskSpace());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 3000, 2560);
        assertEquals("10", GetFreeExternalDiskSpace());
        // Once the storage is unmounted, the external reading is an empty string, not zero.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals("", GetFreeExternalDiskSpace());
        // 5,000,000 bytes are about 4.77 MB, shown as 4, so formatSize truncates as well.
        assertEquals("4", formatSize(5_000_000L));
    }

    /** One value for each branch: comma groups up to 999999, then M (two scales), B (two scales) and T. */
    @Test
    public void formatsNumbersWithCommasAndAbbreviations() {
        // Pairs each input with its expected text. 12,345,678 gives 12.3456M rather than 12.3457M,
        // and 1,234,567,890 gives 1.2345B, so digits past the shown ones are dropped, not rounded.
        long[] values = {999999L, 12345678L, 999999999L, 1234567890L, 1234567890123L, 123456789012345678L};
        String[] expected = {"999,999", "12.3456M", "999.999M", "1.2345B", "1,234.5678B", "123,456.78T"};
        for (int i = 0; i < values.length; i++) {
            assertEquals(expected[i], FormatNumberWithCommasAndAbbreviate(values[i]));
        }
    }
}
