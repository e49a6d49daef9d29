/*
 * Holds two ints and two longs and stores them as a fixed 24-byte big-endian record in the order
 * version, count, timestamp, size. read consumes the fields in the same order write emits them,
 * and equality and hashing cover all four.
 */
package app.glass;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

/**
 * Four-value record that is written to and read back from a file through
 * {@link #read}/{@link #write} using data streams.
 */
public final class CacheHeader {
    public final int version;
    public final int count;
    public final long timestamp;
    public final long size;

    public CacheHeader(int version, int count, long timestamp, long size) {
        this.version = version;
        this.count = count;
        this.timestamp = timestamp;
        this.size = size;
    }

    /**
     * Throws EOFException if the file is shorter than 24 bytes; any bytes after the record are
     * ignored.
     */
    public static CacheHeader read(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            return new CacheHeader(in.readInt(), in.readInt(), in.readLong(), in.readLong());
        }
    }

    public final void write(File file) throws IOException {
        // Deletes any existing file first and ignores whether that worked; the output stream then
        // creates or truncates it.
        file.delete();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(version);
            out.writeInt(count);
            out.writeLong(timestamp);
            out.writeLong(size);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || !(obj instanceof CacheHeader)) return false;
        CacheHeader other = (CacheHeader) obj;
        return count == other.count && timestamp == other.timestamp && version == other.version && size == other.size;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(count, timestamp, version, size);
    }
}
