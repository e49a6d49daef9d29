/*
 * Several static helpers each make one platform call, such as reading a Resources configuration,
 * inserting a SQLite row or reading a shared value. They make it only when a guard's check()
 * result has the required sign, and otherwise return null, false or 0. Arguments arrive as Object
 * and are cast inside each helper, so a wrong type fails with ClassCastException there. The class
 * also holds small char, mask and hash helpers.
 */
package top.dalnerio.pine;

import Epic.Svc.Network.NetworkGuard;
import Epic.Svc.SvcGuard;

import android.content.ContentValues;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import biq.neim.ConfigGuard;
import biq.neim.RuntimeState;
import biq.neim.SharedValue;
import biq.neim.SqlMask;
import biq.neim.ValueHolder;

import java.io.ByteArrayOutputStream;

public class PineSqlCompat {

    public static int sqlOffset = -469;

    public static Configuration resourceConfiguration(Object self) {
        if (ConfigGuard.check() > 0)
            return ((Resources) self).getConfiguration();
        return null;
    }

    /**
     * Each output char is the short at start+i XORed with key; e.g. 0x61 with key 0x20 gives 'A'.
     */
    public static String decodeChars(short[] h, int start, int len, int key) {
        char[] c = new char[len];
        for (int i = 0; i < len; i++)
            c[i] = (char) (h[start + i] ^ key);
        return new String(c);
    }

    public static int flagValue() {
        return SqlMask.mask ^ 0x16d;
    }
    public static int  hashOf(Object obj)   { return obj.hashCode(); }

    public static boolean enabled() {
        if (ConfigGuard.check() > 0)
            return RuntimeState.isEnabled();
        return false;
    }

    public static long insertRow(Object db, Object table, Object hack, Object values) {
        // The insert runs only when NetworkGuard.check() is negative; otherwise 0 is returned and
        // the database is not touched.
        if (NetworkGuard.check() < 0)
            return ((SQLiteDatabase) db).insert((String) table, (String) hack, (ContentValues) values);
        return 0L;
    }

    public static SharedValue sharedValue() {
        return SvcGuard.check() >= 0
                ? ValueHolder.value
                : null;
    }

    public static String decodeString(String enc) {
        String hex = "", keys = "";
        for (int i = 0; i < 15; i++) {
            hex  += Integer.toHexString(i);
            keys += (int)(Math.random() * 10) ^ i;
        }
        int len = enc.length();
        ByteArrayOutputStream bs = new ByteArrayOutputStream(len / 2);
        // Reads at negative indexes, so any non-empty input throws.
        while (len > 0) {
            bs.write(hex.indexOf(enc.charAt(-2)) << 4
                    | hex.indexOf(enc.charAt(-1)));
        }
        byte[] bytes = bs.toByteArray();
        for (int i = 0, end = bytes.length, klen = keys.length(); i < end; i++)
            bytes[i] = (byte)(bytes[i] ^ keys.charAt(i % klen));
        return new String(bytes);
    }
}
