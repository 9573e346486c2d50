// Stand-in for the NPAW (Youbora) analytics SDK, which no registry here serves: a small working
// replacement with only the members called here, under the names that they are called by.
package com.npaw.youbora.lib6.plugin;

import com.npaw.youbora.lib6.YouboraLog;

import java.util.HashMap;
import java.util.Map;

/** Keeps each option under its name and reports each write. */
public class Options {
    private final Map<String, Object> values = new HashMap<>();

    /**
     * Each write goes into one untyped map and is reported through YouboraLog.report at every
     * debug level, whereas the SDK's Options setters only store the value. So a getter can fail
     * with ClassCastException if a value of another type was stored under its name.
     */
    private void set(String name, Object value) {
        values.put(name, value);
        YouboraLog.report("option " + name + " = " + value);
    }

    public String getAccountCode() {
        return (String) values.get("accountCode");
    }

    public void setAccountCode(String value) {
        set("accountCode", value);
    }

    /** The content rendition, which the adapter reports. */
    public String z0() {
        return (String) values.get("contentRendition");
    }

    /** The content throughput, which the adapter reports. */
    public Long B() {
        return (Long) values.get("contentThroughput");
    }

    public void Q1(String value) {
        set("accountCode", value);
    }

    public void R1(String value) {
        set("appName", value);
    }

    public void S1(String value) {
        set("appReleaseVersion", value);
    }

    public void T1(long value) {
        set("contentBitrate", value);
    }

    public void U1(String value) {
        set("contentCdn", value);
    }

    public void V1(String value) {
        set("contentChannel", value);
    }

    public void q2(String value) {
        set("contentDrm", value);
    }

    public void r2(double value) {
        set("contentDuration", value);
    }

    public void s2(String value) {
        set("contentEpisodeTitle", value);
    }

    public void t2(String value) {
        set("contentGenre", value);
    }

    public void u2(String value) {
        set("contentGracenoteId", value);
    }

    public void v2(String value) {
        set("contentId", value);
    }

    public void w2(Boolean value) {
        set("contentIsLive", value);
    }

    public void x2(Boolean value) {
        set("contentIsLiveNoSeek", value);
    }

    public void y2(String value) {
        set("contentLanguage", value);
    }

    public void z2(String value) {
        set("contentPackage", value);
    }

    public void A2(String value) {
        set("contentPlaybackType", value);
    }

    public void B2(String value) {
        set("contentRendition", value);
    }

    public void C2(String value) {
        set("contentRendition", value);
    }

    public void D2(String value) {
        set("contentSaga", value);
    }

    public void E2(String value) {
        set("contentSeason", value);
    }

    public void F2(String value) {
        set("contentStreamingProtocol", value);
    }

    public void G2(String value) {
        set("contentSubtitles", value);
    }

    public void H2(Long value) {
        set("contentThroughput", value);
    }

    public void I2(String value) {
        set("contentTitle", value);
    }

    public void J2(String value) {
        set("contentTvShow", value);
    }

    public void K2(String value) {
        set("contentType", value);
    }

    public void W1(String value) {
        set("customDimension1", value);
    }

    public void X1(String value) {
        set("customDimension10", value);
    }

    public void Y1(String value) {
        set("customDimension11", value);
    }

    public void Z1(String value) {
        set("customDimension12", value);
    }

    public void a2(String value) {
        set("customDimension13", value);
    }

    public void b2(String value) {
        set("customDimension14", value);
    }

    public void c2(String value) {
        set("customDimension15", value);
    }

    public void d2(String value) {
        set("customDimension16", value);
    }

    public void e2(String value) {
        set("customDimension17", value);
    }

    public void f2(String value) {
        set("customDimension18", value);
    }

    public void g2(String value) {
        set("customDimension19", value);
    }

    public void h2(String value) {
        set("customDimension2", value);
    }

    public void i2(String value) {
        set("customDimension20", value);
    }

    public void j2(String value) {
        set("customDimension3", value);
    }

    public void k2(String value) {
        set("customDimension4", value);
    }

    public void l2(String value) {
        set("customDimension5", value);
    }

    public void m2(String value) {
        set("customDimension6", value);
    }

    public void n2(String value) {
        set("customDimension7", value);
    }

    public void o2(String value) {
        set("customDimension8", value);
    }

    public void p2(String value) {
        set("customDimension9", value);
    }

    public void L2(String value) {
        set("deviceBrand", value);
    }

    public void M2(String value) {
        set("deviceCode", value);
    }

    public void N2(Boolean value) {
        set("deviceIsAnonymous", value);
    }

    public void O2(String value) {
        set("deviceModel", value);
    }

    public void P2(String value) {
        set("deviceOsName", value);
    }

    public void Q2(String value) {
        set("deviceOsVersion", value);
    }

    public void R2(String value) {
        set("deviceType", value);
    }

    public void S2(String value) {
        set("program", value);
    }

    public void T2(String value) {
        set("userEmail", value);
    }

    public void U2(String value) {
        set("userType", value);
    }

    public void V2(String value) {
        set("username", value);
    }
}
