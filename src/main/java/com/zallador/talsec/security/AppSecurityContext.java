/*
 * Holds the host app's identity for the security SDK: app id, bundle id, installer, device info,
 * app version and signature, a preference store and session state. getInstance builds one shared
 * instance lazily under a class lock, gathering each value from the Android Context and the SDK
 * settings and options. The getters return the stored fields, and getDeviceId passes the call to
 * the DeviceInfo.
 */
package com.zallador.talsec.security;

import support.AppContextProvider;
import support.DeviceInfo;
import support.InstallerSource;
import support.PreferenceStore;
import support.SdkSettings;
import options.SdkOptions;

import android.content.Context;

public class AppSecurityContext implements AppContextProvider {
    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built object published
     * by another thread.
     */
    public static volatile AppSecurityContext instance;
    public final AppInfo appInfo;
    public final String appId;
    public final String bundleId;
    public final DeviceInfo deviceInfo;
    public final String installer;
    public final PreferenceStore preferences;
    public final SessionInfo sessionState;

    public AppSecurityContext(String appId, DeviceInfo deviceInfo, String installer, AppInfo appInfo, String bundleId, PreferenceStore preferences) {
        this.appId = appId;
        this.deviceInfo = deviceInfo;
        this.installer = installer;
        this.appInfo = appInfo;
        this.bundleId = bundleId;
        this.preferences = preferences;
        // Each context creates its own fresh SessionInfo, since the constructor takes no session
        // argument.
        sessionState = new SessionInfo();
    }

    @Override
    public AppInfo getAppInfo() {
        return appInfo;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getInstaller() {
        return installer;
    }

    @Override
    public String getBundleId() {
        return bundleId;
    }

    @Override
    public String getDeviceId() {
        return deviceInfo.getDeviceId();
    }

    @Override
    public SessionInfo getSessionState() {
        return sessionState;
    }

    @Override
    public PreferenceStore getPreferences() {
        return preferences;
    }

    /**
     * Only the first call that builds the instance uses its arguments; every later call returns
     * the stored instance and ignores settings, options, context and config.
     */
    public static AppSecurityContext getInstance(SdkSettings settings, SdkOptions options, Context context, Environment.ConfigProvider config) {
        if (instance == null) {
            synchronized (AppSecurityContext.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance.
                if (instance == null) {
                    String installer = InstallerSource.current();
                    SecurePreferenceStore store = SecurePreferenceStore.Companion.create(context);
                    String appVersion = AppContextProvider.getAppVersion(context);
                    String appSignature = AppContextProvider.getAppSignature(context);
                    AppInfo appInfo = new AppInfo(context.getPackageName(), config, appVersion, appSignature);
                    instance = new AppSecurityContext(settings.getAppSettings().appId, settings.getDeviceInfo(), installer, appInfo, options.getBundleId(), store);
                }
            }
        }

        return instance;
    }
}
