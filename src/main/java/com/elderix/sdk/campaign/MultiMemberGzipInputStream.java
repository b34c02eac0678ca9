/*
 * Reads a gzip stream made of several concatenated members as one continuous stream. When a member
 * ends, bytes left past its trailer are pushed back into the shared PushbackInputStream, and a new
 * instance is built on that same source. The first instance keeps a pointer to the newest member
 * and forwards later reads to it. endOfStream is set only when no byte remains after a member.
 */
package com.elderix.sdk.campaign;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.GZIPInputStream;

public class MultiMemberGzipInputStream extends GZIPInputStream {

    private boolean endOfStream;
    private MultiMemberGzipInputStream nextStream;
    private MultiMemberGzipInputStream firstStream;
    private int bufferSize = -1;

    public MultiMemberGzipInputStream(InputStream in) throws IOException {
        super(new PushbackInputStream(in, 1024));
    }

    private MultiMemberGzipInputStream(MultiMemberGzipInputStream in) throws IOException {
        super(in.in);
        this.firstStream = in.firstStream != null ? in.firstStream : in;
        this.firstStream.nextStream = this;
    }

    private MultiMemberGzipInputStream(MultiMemberGzipInputStream in, int bufferSize) throws IOException {
        super(in.in, bufferSize);
        this.bufferSize = bufferSize;
        this.firstStream = in.firstStream != null ? in.firstStream : in;
        this.firstStream.nextStream = this;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read;
        if (this.endOfStream) {
            read = -1;
        } else if (this.nextStream != null) {
            read = this.nextStream.read(buffer, offset, length);
        } else {
            read = super.read(buffer, offset, length);
            if (read == -1) {
                // The inflater's leftover input still holds this member's 8-byte trailer (CRC32
                // and size), and anything beyond it already belongs to the next member, so it goes
                // back to the source; with 20 remaining, the last 12 bytes of buf are unread.
                int remaining = this.inf.getRemaining() - 8;
                if (remaining > 0) {
                    ((PushbackInputStream) this.in).unread(this.buf, this.len - remaining, remaining);
                } else {
                    // Nothing is left buffered, so one byte is peeked from the source to tell a
                    // true end from another member, then pushed back so the next header reads
                    // whole.
                    byte[] b1 = new byte[1];
                    if (this.in.read(b1, 0, 1) == -1) {
                        this.endOfStream = true;
                        return -1;
                    }
                    ((PushbackInputStream) this.in).unread(b1, 0, 1);
                }

                MultiMemberGzipInputStream nextStream;
                // The constructor links the new member to the first stream, and the read goes on
                // into it, so the caller never sees -1 between members.
                nextStream = (this.bufferSize == -1) ? new MultiMemberGzipInputStream(this) : new MultiMemberGzipInputStream(this, this.bufferSize);
                return nextStream.read(buffer, offset, length);
            }
        }
        return read;
    }
}
