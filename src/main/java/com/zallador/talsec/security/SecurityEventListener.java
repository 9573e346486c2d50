/*
 * Contract through which checks publish named event lists, flush, read stored events and report
 * settings, and store values.
 */
package com.zallador.talsec.security;

import java.util.ArrayList;

public interface SecurityEventListener {
    void publish(String name, ArrayList arrayList);

    void flush();

    EventStorage.Snapshot getEventStorage();

    Environment.ReportConfig getReportConfig();

    void storeValue(Integer callbackId, String escapedValue);
}
