/*
 * Base for checks that turn a SecurityEvent into reports, through a ReportClient handed to
 * BaseCheck and a SecurityEventListener. Label strings are kept as byte arrays, run through the
 * private decode routine and read as interned UTF-8 text. The static initializer does this once
 * for NAME, and report does it for each label on every call. decode is a state machine: each pass
 * mixes an int state into a switch key, each case rewrites bytes and sets the next state, and one
 * case returns.
 */
package com.zallador.talsec.security;

import support.BitSum;
import support.IndexCalc;
import support.MaskCalc;
import support.ModCalc;
import support.OffsetCalc;
import support.SecurityEvent;
import support.TailIndex;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public abstract class SecurityEventBase extends BaseCheck {
    public static final String NAME;
    public static final SecurityEventBase.Companion Companion;
    public final SecurityEventListener listener;

    static {
        // decode works in place, so this same array is the one read into NAME afterwards.
        byte[] encoded = {};
        decode(encoded, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        NAME = new String(encoded, charset).intern();
        Companion = new SecurityEventBase.Companion(null);
    }

    public SecurityEventBase(ReportClient client, SecurityEventListener listener) {
        super(client);
        this.listener = listener;
    }

    // Decodes the bytes of data in place, using key.
    private static void decode(byte[] data, byte[] key) {
        byte[] dataRef = data;
        byte[] keyBuf = null;
        int rem = 0;
        int pos = 0;
        int tail = 0;
        // Starting state. Each pass derives the switch key from state, and a key with no case goes
        // to default, after which state is reset to 1621215041 below the switch.
        int state = 1180709023;
        byte[] buf = null;
        while (true) {
            int masked = (state & 0x1000000) * (state | 0x1000000) + (state & 0xfeffffff) * (~state & 0x1000000);
            int shifted = state >>> 8;
            int flag = 1;
            int mixed = BitSum.apply(shifted, masked, 1, -1 - shifted | -1 - masked);
            int step = (mixed ^ 0xf3f8baed) + (mixed & 0xf3f8baed) * 2;
            switch (step - 814310662 - (step & 0xcf769afa) * 2) {
                case -2000520841:
                    {
                        int length = buf.length;
                        int offset = 0 - (0 - rem);
                        // (a & ~b) * 2 - (a ^ b) equals a - b, so this reads key at index length
                        // minus rem.
                        double d = (byte) keyBuf[(length & ~offset) * 2 - (length ^ offset)];
                        // Every comparison with NaN is false, so the ternary gives 1 and flag is
                        // never cleared here.
                        if ((d < Double.NaN ? -1 : d == Double.NaN ? 0 : 1) <= -1) {
                            flag = 0;
                        }
                        state = flag != 0 ? 1565752577 : 1621215041;
                        if (flag == 0) {
                            state = -1164716566;
                        }
                        tail = rem;
                        continue;
                    }
                case -870579640:
                    {
                        // Block step. While pos is a multiple of 4, idx3 works out to pos + 3 and
                        // idx2 to pos + 2. So with pos = 4 the block is bytes 4 to 7 of both key
                        // and data.
                        int idx3 = pos - 1 - (pos | 0xfffffffc);
                        byte key3 = (byte) keyBuf[idx3];
                        // For a sign-extended byte, either term of this sum yields the byte
                        // shifted left by 24. key2Shifted below is the byte shifted by 16 and
                        // key1Shifted by 8, because ~b & mask equals mask for any value from 0 to
                        // 255.
                        int key3High = (key3 & 0x1000000) * (key3 | 0x1000000) + (key3 & 0xfeffffff) * (~key3 & 0x1000000);
                        int idx2 = pos + 3 + (-1 - pos | 0xfffffffd);
                        int key2 = keyBuf[idx2] & 0xff;
                        int key2Shifted = key2 * (~key2 & 0x10000);
                        int keyHigh = ~((key3High | (~key2Shifted | 0xb46b5cf6)) - (key2Shifted & 0xb46b5cf6 | key3High));
                        int idx1 = OffsetCalc.apply(0xf821c5cc & pos, pos, 1, 0xf821c5cd & pos);
                        int key1 = keyBuf[idx1] & 0xff;
                        int key1Shifted = key1 * (~key1 & 0x100);
                        int key0 = keyBuf[pos] & 0xff;
                        int keyWord = (~key0 & key1Shifted + keyHigh - (key1Shifted & keyHigh)) + key0;
                        byte data3 = (byte) buf[idx3];
                        int data3High = (data3 & 0x1000000) * (data3 | 0x1000000) + (0xfeffffff & data3) * (~data3 & 0x1000000);
                        int data2 = buf[idx2] & 0xff;
                        int data2Shifted = data2 * (~data2 & 0x10000);
                        int dataHigh = ~((data3High | (~data2Shifted | 0xaf2f3113)) - (0xaf2f3113 & data2Shifted | data3High));
                        int data1 = buf[idx1] & 0xff;
                        int data1Shifted = data1 * (~data1 & 0x100);
                        int dataUpper = BitSum.apply(data1Shifted, dataHigh, 1, -1 - data1Shifted | -1 - dataHigh);
                        int dataWord = dataUpper - 1 - (~(buf[pos] & 0xff) | dataUpper);
                        double d = keyWord;
                        // Every comparison with NaN is false, so the ternary is 1, 1 >>> 31 is 0
                        // and keyWord is not shifted.
                        int shiftedKey = keyWord << ((d < Double.NaN ? -1 : d == Double.NaN ? 0 : 1) >>> 31);
                        // (x ^ c) + (x & c) * 2 equals x + c, so salted is the key word plus a
                        // fixed constant. On the next line, a + b - (a & b) * 2 equals a ^ b.
                        int salted = (shiftedKey ^ 0xe715d017) + (0xe715d017 & shiftedKey) * 2;
                        int word = salted + dataWord - (salted & dataWord) * 2;
                        // The result is written back low byte first into the same four data
                        // positions it was read from.
                        buf[pos] = (byte) word;
                        buf[idx1] = (byte) (word >>> 8);
                        buf[idx2] = (byte) (word >>> 16);
                        buf[idx3] = (byte) (word >>> 24);
                        // This is pos + 4, written as (pos ^ 4) + (pos & 4) * 2.
                        pos = (pos ^ 4) + (pos & 4) * 2;
                        int length = buf.length;
                        int remainder = ModCalc.apply(buf.length, 4, 0, 0);
                        long current = pos;
                        // limit is length minus length % 4, so the block step stops before a
                        // partial block. For 10 bytes it covers pos 0 and 4 and leaves 2 tail
                        // bytes.
                        long limit = (length & ~remainder) * 2 - (length ^ remainder);
                        if (((current < limit ? -1 : current == limit ? 0 : 1) >>> 31 & 1) != 0) {
                            state = 1910359311;
                            continue;
                        }
                        break;
                    }
                case -97532338:
                    {
                        // rem counts the bytes after the last full 4-byte block.
                        rem = buf.length % 4;
                        long current = rem;
                        long limit = 1;
                        int below = (current < limit ? -1 : current == limit ? 0 : 1) >>> 31 & 1;
                        state = below != 0 ? 986083301 : 1621215041;
                        if (below != 0) {
                            continue;
                        }
                        state = -1138188205;
                        continue;
                    }
                case 298177592:
                    {
                        int length = buf.length;
                        int negTail = 0 - tail;
                        int target = TailIndex.apply(0, length & 2 | MaskCalc.apply(negTail, -4, 1, length), negTail * 3, 1);
                        byte prev = keyBuf[target];
                        int size = buf.length;
                        int back = 0 - negTail;
                        int merged = back | size;
                        byte next = keyBuf[IndexCalc.apply(back, 2, merged, size ^ back ^ merged)];
                        // (x ^ y) + 2 * (x & y) equals x + y, so the byte sum of two key bytes is
                        // written back into key. The key array is modified as well as the data.
                        keyBuf[target] = (byte) ((byte) (next ^ prev) + (byte) ((byte) 2 * (byte) (next & prev)));
                        state = 1565752577;
                        continue;
                    }
                // This is the only exit from the loop.
                case 373627814:
                    return;
                case 975213712:
                    {
                        int length = buf.length;
                        int negTail = 0 - tail;
                        int size = buf.length;
                        int inverted = ~negTail;
                        byte current = buf[(size | negTail) - (0xd8e528c6 & inverted & size) + ((negTail | 0xd8e528c6) & size)];
                        int span = buf.length;
                        byte keyByte = keyBuf[(span ^ inverted) + (span | negTail) * 2 + 1];
                        // (length | negTail) * 2 - (length ^ negTail) is length - tail. (k - c) +
                        // 2 * (~k & c) equals k ^ c, so one trailing data byte is replaced by its
                        // XOR with a key byte.
                        buf[(length | negTail) * 2 - (length ^ negTail)] = (byte) ((byte) ((byte) keyByte - (byte) current)
                                + (byte) ((byte) 2 * (byte) (~keyByte & current)));
                        // ~tail + tail * 2 equals tail - 1, counting down the remaining tail
                        // bytes.
                        rem = ~tail + tail * 2;
                        long tailValue = tail;
                        long limit = 2;
                        int below = (tailValue < limit ? -1 : tailValue == limit ? 0 : 1) >>> 31 & 1;
                        state = below != 0 ? 986083301 : 1621215041;
                        if (below != 0) {
                            continue;
                        }
                        state = -1138188205;
                        continue;
                    }
                case 1548321255:
                    {
                        // Setup step: binds key and data to the working buffers and starts pos at
                        // 0. flag is cleared when length - length % 4 is 0, meaning data has no
                        // full block. For 3 bytes the block state 1910359311, which the block step
                        // also sets to repeat itself, is not chosen.
                        int length = data.length;
                        int rest = 0 - (0 - data.length % 4);
                        if ((length & ~rest) - (~length & rest) <= 0) {
                            flag = 0;
                        }
                        if (flag != 0) {
                            state = 1910359311;
                        } else {
                            state = 1621215041;
                        }
                        keyBuf = key;
                        buf = dataRef;
                        pos = 0;
                        continue;
                    }
                // Unknown switch keys end the switch here; state is then reset below.
                default:
                    break;
            }
            state = 1621215041;
        }
    }

    /**
     * Labels are decoded again on each call. The event is always reported. A reportable event also
     * sends the listener's callback id as a value, and a persistent event stores a decoded string
     * under that id through the listener.
     */
    public final void report(SecurityEvent securityEvent) {
        Charset charset = StandardCharsets.UTF_8;
        this.listener.getReportConfig().getCallbackId();
        byte[] eventLabel = {};
        decode(eventLabel, new byte[]{});
        reportEvent(new String(eventLabel, charset).intern(), securityEvent);
        if (securityEvent.isReportable()) {
            byte[] valueLabel = {};
            decode(valueLabel, new byte[]{});
            reportValue(new String(valueLabel, charset).intern(), this.listener.getReportConfig().getCallbackId());
        }
        if (securityEvent.isPersistent()) {
            SecurityEventListener listener = this.listener;
            Integer callbackId = listener.getReportConfig().getCallbackId();
            byte[] storedValue = {};
            decode(storedValue, new byte[]{});
            listener.storeValue(callbackId, new String(storedValue, charset).intern());
        }
    }

    /**
     * Has no members; the Kotlin marker argument is ignored.
     */
    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {}
    }
}
