/*
 * Builds report tasks and passes them to a nested queue, which forwards each event's JSON data to
 * native code. When EventQueue initializes it loads a native library named by a decoded string,
 * and from construction onward it flushes every five seconds on its own scheduled thread.
 * initialize adds a task to that queue, while submitReport sends its task at once on the caller's
 * thread. Sending fetches the device id from the environment, masks each field with a random
 * one-byte key plus a checksum byte, and passes them with the seed and key to Natives.instance.d.
 */
package com.zallador.talsec.security;

import X1.AppConfig;
import X1.EventCallback;
import X1.ReportEvent;
import X1.ReportTask;
import X1.SubmitTask;

import android.content.Context;

import com.zallador.talsec_security.security.Natives;

import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class ReportClient {
    public final AppConfig config;
    /**
     * True when an appId was given; passed to every task this client creates.
     */
    public final boolean hasKey;
    public final EventListener callbacks;
    public final Environment environment;
    public final EventQueue eventQueue;

    public ReportClient(AppConfig config, EventListener callbacks, String appId, Environment environment, EventCallback eventCallback) {
        this.config = config;
        this.hasKey = appId != null;
        this.callbacks = callbacks;
        this.environment = environment;
        // Creating the queue starts its periodic flush immediately.
        this.eventQueue = new EventQueue(environment, appId, eventCallback);
    }

    public static class EventQueue {
        public final LinkedList<ReportEvent> pending = new LinkedList<>();
        public final String appId;
        public final EventCallback callback;
        public final Environment environment;

        static {
            byte[] encoded = new byte[0];
            decode(encoded, new byte[0]);
            // Runs when EventQueue first initializes; if the library cannot load,
            // UnsatisfiedLinkError fails initialization and no queue can be constructed.
            System.loadLibrary(new String(encoded, StandardCharsets.UTF_8).intern());
        }

        // Decodes the data buffer in place with the given key.
        public static void decode(byte[] data, byte[] key) {
            byte[] keyBuffer = null;
            int pos = 0;
            int nextPos = 0;
            int state = -1850458006;
            byte[] dataBuffer = null;
            while (true) {
                int high = state >>> 8;
                int flag = 1;
                int mixed = high - 1 - (~((0x1000000 & state) * (state | 0x1000000) + (0xfeffffff & state) * (~state & 0x1000000)) | high);
                int scrambled = -1700147435 - (mixed & 2 | 2028104049 - mixed);
                int nextState = 614229416;
                // Reset on every pass, so a case that continues without assigning state re-enters
                // with 1985663266.
                state = 1985663266;
                int altState = -1396193641;
                switch (0xaebb822b ^ ~scrambled + (scrambled | 1) * 2) {
                    case -1940167324:
                        {
                            byte value = keyBuffer[pos];
                            int negated = (byte) 0 - (byte) value;
                            // (v & ~n) - (~v & n) is v - n, and with n = -v that is 2v, so the key
                            // byte doubles modulo 256; 0x90 becomes 0x20.
                            keyBuffer[pos] = (byte) ((byte) (value & ~negated) - (byte) (~value & negated));
                            break;
                        }
                    case -360299937:
                        {
                            double value = (byte) keyBuffer[nextPos];
                            // NaN comparisons are false, so flag stays 1 and nextState remains
                            // 614229416.
                            if ((value < Double.NaN ? -1 : value == Double.NaN ? 0 : 1) <= -1) {
                                flag = 0;
                            }
                            if (flag == 0) {
                                altState = 427928065;
                            }
                            if (flag == 0) {
                                nextState = altState;
                            }
                            // pos moves to the index that the XOR step computed.
                            pos = nextPos;
                            break;
                        }
                    case 399486784:
                        return;
                    case 585276366:
                        dataBuffer = data;
                        // An empty array clears flag and switches to -1396193641; otherwise the
                        // continue keeps the 1985663266 set before the switch.
                        if (data.length <= 0) {
                            flag = 0;
                        }
                        if (flag == 0) {
                            state = -1396193641;
                        }
                        keyBuffer = key;
                        nextPos = 0;
                        continue;
                    case 1733787683:
                        {
                            byte dataByte = dataBuffer[pos];
                            byte keyByte = keyBuffer[pos];
                            // (k + d) - 2(k & d) equals k ^ d; 0x0F and 0x41 give 0x4E.
                            dataBuffer[pos] = (byte) ((byte) ((byte) keyByte + (byte) dataByte) - (byte) ((byte) 2 * (byte) (keyByte & dataByte)));
                            // (p ^ 1) + 2(p & 1) equals p + 1: 4 gives 5, and 5 gives 4 + 2 = 6.
                            nextPos = (pos ^ 1) + (pos & 1) * 2;
                            long current = nextPos;
                            long total = dataBuffer.length;
                            // Before the end it continues with 1985663266; at the end it falls
                            // through into default.
                            if (((current < total ? -1 : current == total ? 0 : 1) >>> 31 & 1) != 0) {
                                continue;
                            }
                        }
                    default:
                        state = -1396193641;
                        continue;
                }
                state = nextState;
            }
        }

        public EventQueue(Environment environment, String appId, EventCallback eventCallback) {
            this.appId = appId;
            this.callback = eventCallback;
            this.environment = environment;
            // The executor is not kept in a field. flush first runs after 1 second and then every
            // 5 seconds, and if a run throws, scheduleAtFixedRate suppresses all later runs.
            Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(new Runnable() {
                public final void run() {
                    EventQueue.this.flush();
                }
            }, 1, 5, TimeUnit.SECONDS);
        }

        public static void sendEncoded(String payload, String deviceId, String extra, String meta, String appId, String attachments) {
            // Two separate Random instances draw seed and key, each 0 to 255 narrowed to a byte,
            // so values above 127 become negative.
            byte seed = (byte) new Random().nextInt(256);
            byte key = (byte) new Random().nextInt(256);
            // The fields reach d in a different order from the parameters: deviceId, extra, meta,
            // payload, appId, attachments, then seed and key.
            Natives.instance.d(encodeString(deviceId, seed, key), encodeString(extra, seed, key), encodeString(meta, seed, key),
                    encodeString(payload, seed, key), encodeString(appId, seed, key), encodeString(attachments, seed, key), seed, key);
        }

        // XOR-masks the bytes with the key and appends a checksum byte.
        public static byte[] encodeString(String value, byte seed, byte key) {
            byte[] bytes;
            if (value == null) {
                // A null value becomes five zero bytes, so its checksum byte is seed ^ key.
                bytes = new byte[]{0, 0, 0, 0, 0};
            } else {
                bytes = value.getBytes(StandardCharsets.UTF_8);
            }
            int length = bytes.length;
            byte checksum = seed;
            byte[] encoded = new byte[(length + 1)];
            // For "A" with seed 0x10 and key 0x0F, the output is 0x4E, followed by the checksum
            // 0x10 ^ 0x41 = 0x51 masked to 0x5E.
            for (int i = 0; i < length; i++) {
                byte current = bytes[i];
                checksum ^= current;
                encoded[i] = (byte) (current ^ key);
            }
            encoded[bytes.length] = (byte) (checksum ^ key);
            return encoded;
        }

        // poll and enqueue share the lock: the scheduled flush polls on the executor thread while
        // callers enqueue on theirs.
        public final synchronized ReportEvent poll() {
            if (this.pending.isEmpty()) {
                return null;
            }
            return this.pending.remove(0);
        }

        public synchronized void enqueue(ReportEvent reportEvent) {
            this.pending.add(reportEvent);
        }

        public final void flush() {
            // isEmpty is read without the lock, so a concurrent poll may empty the list first;
            // poll then returns null, which is skipped.
            while (!this.pending.isEmpty()) {
                ReportEvent next = poll();
                if (next != null) {
                    send(next);
                }
            }
        }

        public void send(ReportEvent reportEvent) {
            // A JSONException skips this event, and the event is not requeued.
            try {
                // The info must be a DefaultEnvironment.DefaultInfo; any other type throws
                // ClassCastException, which this catch does not handle.
                Environment.EnvironmentInfo environmentInfo = this.environment.getEnvironmentInfo();
                String data = reportEvent.getData().toString();
                // extra and meta are always null here; attachments come from the event.
                sendEncoded(data, ((DefaultEnvironment.DefaultInfo) environmentInfo).getDeviceId(), null, null, this.appId, reportEvent.getAttachments());
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Always false, but getEnvironmentInfo is still called first and any exception it throws
     * propagates.
     */
    public boolean isEnabled() {
        this.environment.getEnvironmentInfo();
        return false;
    }

    /**
     * Reads the session info from config on each call; initialize and submitReport do the same for
     * their tasks.
     */
    public SessionInfo getInfo() {
        return this.config.getSessionInfo();
    }

    public void initialize(Context context) {
        // With isEnabled false, keys stays null and ReportTask.loadKeys is not called.
        Set keys = isEnabled() ? ReportTask.loadKeys(context) : null;
        ReportTask reportTask = new ReportTask(this.config, this.callbacks, this.config.getSessionInfo(), keys, null, this.hasKey);
        // Queued here and sent by the next scheduled flush.
        this.eventQueue.enqueue(reportTask);
    }

    public void submitReport(String str, List list, List list2) {
        SubmitTask submitTask = new SubmitTask(this.config, this.callbacks, str, list, list2, this.config.getSessionInfo(), null, this.hasKey);
        // Sent immediately on the calling thread through send, bypassing the queue and its lock.
        this.eventQueue.send(submitTask);
    }
}
