/*
 * Holds a context, monitoring state fields, and two strings decoded once when the class
 * initializes. Construction reads whether monitoring is enabled from the report client a single
 * time, and with ReportClient's own isEnabled that value is false. start does nothing here.
 * decodeBuffer is the in-place state loop that also appears in HookDetector, and inside this class
 * it is called only to produce the two constants.
 */
package com.zallador.talsec.security;

import X1.BitOps;
import X1.Hasher;
import X1.Mixer;
import X1.Shifter;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class IntegrityMonitor extends BaseCheck {
    public final Context context;
    public List entries;
    public long lastUpdate;
    /**
     * Fixed at construction, so later changes in the report client are not reflected here.
     */
    public final boolean monitoringEnabled;
    public Set pendingKeys;
    public boolean firstRun;
    public static final String firstConstant;
    public static final String secondConstant;

    static {
        // Runs once when the class initializes; an exception from decodeBuffer here fails
        // initialization of the whole class with ExceptionInInitializerError.
        byte[] encoded = new byte[0];
        decodeBuffer(encoded, new byte[0]);
        // intern returns the pooled instance, so this constant is the same object as any other
        // interned equal string.
        firstConstant = new String(encoded, StandardCharsets.UTF_8).intern();
        byte[] encoded2 = new byte[0];
        decodeBuffer(encoded2, new byte[0]);
        secondConstant = new String(encoded2, StandardCharsets.UTF_8).intern();
    }

    // Decodes the encoded buffer in place with the given key.
    private static void decodeBuffer(byte[] encoded, byte[] key) {
        byte[] source = encoded;
        byte[] data = null;
        int state = -585497720;
        int tail = 0;
        int offset = 0;
        int remainder = 0;
        byte[] keyData = null;
        // One step per pass: state picks a case through the selector. A continuing case has set
        // the next state, break defers to the assignment after the switch, and the 769572960 case
        // is the only return.
        while (true) {
            // Bit 24 decides which product is nonzero, but the sum is always state << 24.
            int highBit = (state & 0x1000000) * (state | 0x1000000) + (state & 0xfeffffff) * (~state & 0x1000000);
            int shifted = state >>> 8;
            int folded = ~((~shifted | 0xf1cb17fb | highBit) - (shifted & 0xf1cb17fb | highBit));
            int scrambled = -1081514022 - (folded & 2 | -10362931 - folded);
            int selector = BitOps.apply(scrambled | 0xe67a7917, 2, scrambled, -428181225);
            // Reset each pass so that a cleared flag only affects the current step.
            int flag = 1;
            switch (selector) {
                case -1819084085:
                    {
                        int dataLength = data.length;
                        int negTail = 0 - tail;
                        int dataSize = data.length;
                        int tailCopy = 0 - negTail;
                        // (a & ~b) - (~a & b) equals a - b, so this reads data at length - tail.
                        byte dataByte = data[(dataSize & ~tailCopy) - (~dataSize & tailCopy)];
                        int dataCount = data.length;
                        byte keyByte = keyData[(dataCount | negTail) - (~negTail & 0x9bfb9859 & dataCount) + ((0x9bfb9859 | negTail) & dataCount)];
                        // The stored value is the key byte XOR the data byte; for k = 0x0F and d =
                        // 0x41, 2*0x4F - 0x0F - 0x41 = 0x4E.
                        data[(dataLength | negTail) * 2 - (dataLength ^ negTail)] = (byte) ((byte) ((byte) ((byte) 2 * (byte) (keyByte | dataByte))
                                - (byte) keyByte) - (byte) dataByte);
                        remainder = 4 - (5 - tail | tail & 2);
                        long current = tail;
                        long limit = 2;
                        // below is 1 when tail is less than 2 and 0 otherwise.
                        int below = (current < limit ? -1 : current == limit ? 0 : 1) >>> 31 & 1;
                        state = below != 0 ? 2100390411 : -897645243;
                        if (below != 0) {
                            continue;
                        }
                        break;
                    }
                case -1350640889:
                    {
                        int length = encoded.length;
                        int negRemainder = 0 - encoded.length % 4;
                        // The left side is length minus length % 4: 7 bytes give 4, and 3 bytes
                        // give 0, which clears flag.
                        if ((length | negRemainder) - (~negRemainder & 0x3831aa16 & length) + ((0x3831aa16 | negRemainder) & length) <= 0) {
                            flag = 0;
                        }
                        state = flag != 0 ? -897645243 : 1251644638;
                        if (flag != 0) {
                            state = -1469476344;
                        }
                        // These assignments must come before every case that dereferences data or
                        // keyData, since both begin as null.
                        keyData = key;
                        data = source;
                        offset = 0;
                        continue;
                    }
                case -477594107:
                    {
                        int length = data.length;
                        int negTail = 0 - tail;
                        int keyIndex = (length | negTail) - (~negTail & 0xe14783f0 & length) + ((0xe14783f0 | negTail) & length);
                        byte keyByte = keyData[keyIndex];
                        int dataSize = data.length;
                        byte otherByte = keyData[(negTail | dataSize) * 2 - (dataSize ^ negTail)];
                        int negated = (byte) 0 - (byte) keyByte;
                        int combined = negated | otherByte;
                        // keyIndex and the second index coincide, and the terms reduce to 2k, so
                        // the key byte at length - tail is doubled modulo 256.
                        keyData[keyIndex] = (byte) ((byte) ((byte) combined - (byte) ((byte) 2 * (byte) negated))
                                + (byte) (otherByte ^ negated ^ combined));
                        state = -1057239115;
                        continue;
                    }
                case 769572960:
                    return;
                case 783648904:
                    {
                        // For offsets that are multiples of 4 the three indices are offset + 3,
                        // offset + 2 and offset + 1, so each pass covers one four-byte word.
                        int index3 = offset + 4 + (-1 - offset | 0xfffffffc);
                        byte key3 = (byte) keyData[index3];
                        int keyHigh = (key3 & 0x1000000) * (key3 | 0x1000000) + (key3 & 0xfeffffff) * (~key3 & 0x1000000);
                        int twoBit = offset & 2;
                        int index2 = offset + 2 - twoBit;
                        int key2 = keyData[index2] & 0xff;
                        // This is a shift done by multiplication: because key2 is at most 255, bit
                        // 16 of ~key2 is set and the product is key2 * 0x10000.
                        int keyMid = key2 * (~key2 & 0x10000);
                        int keyPart = ~((~keyMid | 0x1bdaa809 | keyHigh) - (keyMid & 0x1bdaa809 | keyHigh));
                        int index1 = offset + 1 - (offset & 1);
                        int key1 = keyData[index1] & 0xff;
                        int keyLow = key1 * (~key1 & 0x100);
                        int keyPartial = ~((keyPart | (~keyLow | 0x4f34c9ef)) - (keyLow & 0x4f34c9ef | keyPart));
                        int key0 = keyData[offset] & 0xff;
                        int keyWord = Hasher.hash(keyPartial, key0, 1, -1 - keyPartial | -1 - key0);
                        byte data3 = (byte) data[index3];
                        int dataHigh = (data3 & 0x1000000) * (data3 | 0x1000000) + (0xfeffffff & data3) * (~data3 & 0x1000000);
                        int data2 = data[index2] & 0xff;
                        int dataMid = data2 * (~data2 & 0x10000);
                        int dataPart = Mixer.mix(~dataHigh & 0x622bed86 & dataMid, dataMid, dataHigh, (0x622bed86 | dataHigh) & dataMid);
                        int data1 = data[index1] & 0xff;
                        int dataLow = data1 * (~data1 & 0x100);
                        int dataPartial = ~((dataPart | (~dataLow | 0x853f6546)) - (0x853f6546 & dataLow | dataPart));
                        int data0 = data[offset] & 0xff;
                        int dataWord = Hasher.hash(dataPartial, data0, 1, -1 - dataPartial | -1 - data0);
                        double keyValue = keyWord;
                        // shiftedKey always equals keyWord, because a NaN comparison is false, the
                        // ternary is 1, and 1 >>> 31 is 0.
                        int shiftedKey = keyWord << ((keyValue < Double.NaN ? -1 : keyValue == Double.NaN ? 0 : 1) >>> 31);
                        // XOR written as a + b - 2(a & b).
                        int mixedWord = shiftedKey + dataWord - (shiftedKey & dataWord) * 2;
                        data[offset] = (byte) mixedWord;
                        data[index1] = (byte) (mixedWord >>> 8);
                        data[index2] = (byte) (mixedWord >>> 16);
                        data[index3] = (byte) (mixedWord >>> 24);
                        // Advances offset by 4 when bit 1 is clear; 8 becomes -11 - (-23) = 12.
                        offset = -11 - (-15 - offset | twoBit);
                        int length = data.length;
                        int tailLength = Shifter.shift(data.length, 4, 0, 0);
                        long current = offset;
                        // By (a & ~b)*2 - (a ^ b) = a - b, the limit is length minus the
                        // Shifter.shift result.
                        long limit = (length & ~tailLength) * 2 - (length ^ tailLength);
                        int more = (current < limit ? -1 : current == limit ? 0 : 1) >>> 31 & 1;
                        if (more != 0) {
                            state = -897645243;
                        } else {
                            state = 1251644638;
                        }
                        if (more != 0) {
                            state = -1469476344;
                        }
                        continue;
                    }
                case 1758587480:
                    {
                        int length = data.length;
                        int negRemainder = 0 - remainder;
                        double value = (byte) keyData[(length | negRemainder) - (0x310b7971 & ~negRemainder & length) + ((negRemainder | 0x310b7971) & length)];
                        // flag cannot be cleared here, because NaN comparisons are false and the
                        // ternary yields 1.
                        if ((value < Double.NaN ? -1 : value == Double.NaN ? 0 : 1) <= -1) {
                            flag = 0;
                        }
                        if (flag != 0) {
                            state = -1057239115;
                        } else {
                            state = -897645243;
                        }
                        tail = remainder;
                        continue;
                    }
                case 2013813686:
                    {
                        // The number of bytes after the last whole word; 10 bytes give 2.
                        remainder = data.length % 4;
                        long current = remainder;
                        long limit = 1;
                        int below = (current < limit ? -1 : current == limit ? 0 : 1) >>> 31 & 1;
                        state = below != 0 ? 2100390411 : -897645243;
                        if (below != 0) {
                            continue;
                        }
                        break;
                    }
                default:
                    // Selectors without a case fall back to -897645243.
                    state = -897645243;
                    continue;
            }
            // Overrides whatever state the case that broke out of the switch had set.
            state = -2079636786;
        }
    }

    @Override
    public void start(Context context) {
    }

    /**
     * If reportClient is null, construction fails at the isEnabled call at the end, unless
     * BaseCheck has already failed earlier.
     */
    public IntegrityMonitor(ReportClient reportClient, Context context) {
        super(reportClient);
        this.pendingKeys = new HashSet();
        this.lastUpdate = 0;
        this.entries = new ArrayList();
        this.firstRun = true;
        this.context = context;
        this.monitoringEnabled = reportClient.isEnabled();
    }
}
