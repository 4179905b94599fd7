/*
 * Collects written characters in a buffer and sends each line to the Android debug log under one
 * tag. Flush and close also send any partial line that has no trailing newline.
 */
package app.util;

import android.util.Log;

import java.io.Writer;

/**
 * Writer that sends each written line to logcat under the given tag.
 */
@Deprecated
public class LogcatWriter extends Writer {

    public final String tag;
    public StringBuilder buffer = new StringBuilder(128);

    public LogcatWriter(String logTag) {
        this.tag = logTag;
    }

    public final void flushLine() {
        // An empty buffer is skipped, so blank lines such as "\n\n" log nothing.
        if (buffer.length() > 0) {
            Log.d(tag, buffer.toString());
            buffer.delete(0, buffer.length());
        }
    }

    @Override
    public void close() {
        flushLine();
    }

    @Override
    public void flush() {
        flushLine();
    }

    @Override
    public void write(char[] chars, int offset, int count) {
        // Newlines are never buffered, so "ab\ncd" logs "ab" at once and holds "cd" until the next
        // newline or flush.
        for (int i = 0; i < count; ++i) {
            char c = chars[offset + i];
            if (c == '\n') {
                flushLine();
            } else {
                this.buffer.append(c);
            }
        }
    }
}
