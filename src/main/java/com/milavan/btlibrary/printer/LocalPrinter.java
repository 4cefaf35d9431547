/*
 * Wraps one Bluetooth socket for raw byte exchange with a printer. Every write overload funnels
 * into write(byte[], int, int), which fetches the output stream, writes, flushes and reports
 * failure as false instead of throwing. read polls the input stream's available count rather than
 * blocking inside read, so it can stop at a deadline and after a quiet gap. The socket is fixed at
 * construction and is never closed here.
 */
package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;

import com.milavan.btlibrary.util.PrintLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 打印机的字节通道：指令写入 Socket 输出流，应答从输入流读取。文本默认按 GBK 编码。
 */
public class LocalPrinter {
    private static final String TAG = "LocalPrinter";
    /** 应答收到后，再等这么久没有新字节即视为一次应答结束 */
    private static final int QUIET_MS = 100;
    private static final int POLL_MS = 10;

    private final BluetoothSocket mSocket;

    public LocalPrinter(BluetoothSocket socket) {
        mSocket = socket;
    }

    public boolean write(byte[] data) {
        if (data == null) {
            return false;
        }
        return write(data, 0, data.length);
    }

    public boolean write(byte[] data, int offset, int count) {
        if (data == null || mSocket == null) {
            return false;
        }
        try {
            OutputStream out = mSocket.getOutputStream();
            out.write(data, offset, count);
            out.flush();
            return true;
        } catch (IOException e) {
            PrintLog.e(TAG, "write failed: " + e);
            return false;
        }
    }

    public boolean write(String text, String charsetName) {
        if (text == null) {
            return false;
        }
        try {
            return write(text.getBytes(charsetName));
        } catch (UnsupportedEncodingException e) {
            PrintLog.e(TAG, "unsupported charset: " + charsetName);
            return false;
        }
    }

    public boolean write(String text) {
        return write(text, "GBK");
    }

    /**
     * 读取打印机的一次应答。最多等 timeout 秒等到第一个字节（驱动以毫秒给出的等待，1000 及以上，按毫秒算），
     * 之后连续读到 100 毫秒内不再有新字节为止。timeout 为 0 时只取已到达的字节，不等待（用于查询前清空）。
     *
     * @return 读到的字节；没有应答或出错时为空数组
     */
    public byte[] read(int timeout) {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        if (mSocket == null) {
            return received.toByteArray();
        }
        // Values of 1000 and up are milliseconds and smaller ones are seconds. For example, 3
        // waits 3000 ms, 1500 waits 1500 ms, and 0 or less gives no wait.
        long waitMs = timeout >= 1000 ? timeout : timeout * 1000L;
        try {
            InputStream in = mSocket.getInputStream();
            long deadline = System.currentTimeMillis() + waitMs;
            while (in.available() <= 0) {
                if (System.currentTimeMillis() >= deadline) {
                    return received.toByteArray();
                }
                Thread.sleep(POLL_MS);
            }
            byte[] buf = new byte[1024];
            // Each chunk read pushes the quiet deadline another 100 ms out, so a reply arriving in
            // bursts is gathered whole; a steady stream keeps the loop running.
            long quietUntil = System.currentTimeMillis() + QUIET_MS;
            while (System.currentTimeMillis() < quietUntil) {
                int available = in.available();
                if (available > 0) {
                    // Asks for no more than is available, so in.read does not block.
                    int n = in.read(buf, 0, Math.min(available, buf.length));
                    if (n < 0) {
                        break;
                    }
                    received.write(buf, 0, n);
                    quietUntil = System.currentTimeMillis() + QUIET_MS;
                } else {
                    Thread.sleep(POLL_MS);
                }
            }
        } catch (IOException e) {
            PrintLog.e(TAG, "read failed: " + e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Also reached after an I/O error or interrupt, so those cases return whatever was
        // gathered so far; an interrupt restores the thread's flag first.
        return received.toByteArray();
    }
}
