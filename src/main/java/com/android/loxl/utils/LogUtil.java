package com.android.loxl.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class LogUtil {
    /**
     * Every output method checks this flag. It starts false, so nothing reaches logcat or the log
     * file until setLogEnable(true) is called.
     */
    private static boolean mIsForceOutputLog = false;

    public static void setLogEnable(boolean enable) {
        mIsForceOutputLog = enable;
    }

    public static boolean isLogEnable() {
        return mIsForceOutputLog;
    }

    /**
     * 默认的调试字符串
     */
    private static final String TAG_DEFAULT = "Loxl";

    /**
     * 日志文件的存储
     */
    private static String sLogFileDir =
            android.os.Environment.getExternalStorageDirectory() + File.separator + "appLog" + File.separator;

    private static final String LOG_FILE_NAME = "log.txt";

    /**
     * Opened once in append mode and reused across calls. It is reset to null only after a write
     * fails.
     */
    private static FileOutputStream sLogOutput;

    private static SimpleDateFormat sDateFormat;

    /** 只显示VERBOSE级别Log */
    private static final int LOG_LEVEL_VERBOSE = 0;

    /** 只显示DEBUG级别Log */
    private static final int LOG_LEVEL_DEBUG = 1;

    /** 只显示INFO级别Log */
    private static final int LOG_LEVEL_INFO = 2;

    /** 只显示WARN级别Log */
    private static final int LOG_LEVEL_WARN = 3;

    /** 只显示ERROR级别Log */
    private static final int LOG_LEVEL_ERROR = 4;

    /** 输出到日志文件 */
    private static final int LOG_LEVEL_FILE = 5;

    /** 不显示任何Log信息 */
    private static final int LOG_LEVEL_NONE = 6;

    private static final int LOG_LEVEL = LOG_LEVEL_NONE;

    /**
     * 格式化输出的log文本
     */
    private static final String LOG_FORMAT = "%1$s\t%2$s\t%3$s\t%4$s\n";

    /**
     * 时间格式
     */
    private static final String TIME_FORMAT = "MM-dd HH:mm:ss.SSS";

    /**
     * 开启日志时输出DEBUG级别日志
     * @param message 输出的日志信息
     */
    public static void d(String message) {
        d(TAG_DEFAULT, message);
    }

    /**
     * 开启日志时输出DEBUG级别日志
     * @param tag 标记
     * @param message 输出的日志信息
     */
    public static final void d(String tag, String message) {
        if (mIsForceOutputLog) {
            Log.d(tag, message);
        }
    }

    /**
     * 开启日志时输出DEBUG级别日志
     * @param tag 标记
     * @param message 输出的日志信息
     * @param tr 异常信息
     */
    public static final void d(String tag, String message, Throwable tr) {
        if (mIsForceOutputLog) {
            Log.d(tag, message, tr);
        }
    }

    /**
     * 开启日志时输出DEBUG级别日志
     * @param message 输出的日志信息
     * @param tr 异常信息
     */
    public static final void d(String message, Throwable tr) {
        d(TAG_DEFAULT, message, tr);
    }

    /**
     * 开启日志时输出ERROR级别日志
     * @param message 输出的日志信息
     */
    public static void e(String message) {
        e(TAG_DEFAULT, message);
    }

    /**
     * 开启日志时输出ERROR级别日志
     * @param tag 标记
     * @param message 输出的日志信息
     */
    public static final void e(String tag, String message) {
        if (mIsForceOutputLog) {
            Log.e(tag, message);
        }
    }

    /**
     * 开启日志时输出ERROR级别日志
     * @param tag 标记
     * @param message 输出的日志信息
     * @param tr 异常信息
     */
    public static final void e(String tag, String message, Throwable tr) {
        if (mIsForceOutputLog) {
            Log.e(tag, message, tr);
        }
    }

    /**
     * 开启日志时输出ERROR级别日志
     * @param message 输出的日志信息
     * @param tr 异常信息
     */
    public static void e(String message, Throwable tr) {
        e(TAG_DEFAULT, message, tr);
    }

    /**
     * 开启日志时将日志写入文件
     * @param tag 标记
     * @param message 输出的日志信息
     * @param context 上下文
     */
    public static final void f(String tag, String message, Context context) {
        if (mIsForceOutputLog) {
            f(tag, message, null, context);
        }
    }

    /**
     * 开启日志时将日志写入文件
     * @param tag 标记
     * @param message 输出的日志信息
     */
    public static final void f(String tag, String message) {
        if (mIsForceOutputLog) {
            f(tag, message, null, null);
        }
    }

    /**
     * 开启日志时将日志写入文件
     * @param tag 标记
     * @param message 输出的日志信息
     * @param tr 异常信息
     * @param context 上下文
     */
    public static final void f(String tag, String message, Throwable tr, Context context) {
        if (mIsForceOutputLog) {
            // A null tag or message drops the entry silently instead of writing a partial line.
            if (tag == null || message == null) {
                return;
            }

            // LOG_FORMAT is a static final constant shared by all callers. Locking on it
            // serializes the lazy setup of sDateFormat and sLogOutput and keeps lines from
            // interleaving in the file.
            synchronized (LOG_FORMAT) {
                String current;
                String pid;
                String logText;
                if (sDateFormat == null) {
                    sDateFormat = new SimpleDateFormat(TIME_FORMAT);
                }

                // sLogFileDir is set when the class loads, so this branch runs only after
                // setLogFileDir(null).
                if (sLogFileDir == null) {
                    sLogFileDir = getLogPath(context);
                }

                current = sDateFormat.format(new Date(System.currentTimeMillis()));
                pid = String.valueOf(android.os.Process.myPid());

                // Line layout is time, pid, tag and message separated by tabs. A stack trace, if
                // any, follows after the newline.
                logText = String.format(LOG_FORMAT, current, pid, tag, message);
                if (tr != null) {
                    logText += Log.getStackTraceString(tr);
                }

                FileOutputStream logOutput = sLogOutput;
                try {
                    // On the first write, or the first after a failure, create the directory if
                    // needed, then open the file for appending.
                    if (logOutput == null) {
                        File file = new File(sLogFileDir, LOG_FILE_NAME);
                        File dir = file.getParentFile();
                        if (dir != null && !dir.exists() && !dir.mkdirs()) {
                            // Uses logcat, not the file, so a failure here cannot recurse into f.
                            // This message is dropped.
                            e(LogUtil.class.getSimpleName(), "Can not make dirs: " + dir);
                        } else {
                            logOutput = new FileOutputStream(file, true);
                            sLogOutput = logOutput;
                            // getBytes uses the platform default charset. Flushing after every
                            // write keeps the file current if the process dies.
                            logOutput.write(logText.getBytes());
                            logOutput.flush();
                        }
                    } else {
                        logOutput.write(logText.getBytes());
                        logOutput.flush();
                    }
                } catch (IOException ioe) {
                    // Close and clear the shared stream so the next call reopens the file instead
                    // of reusing a broken one.
                    if (logOutput != null) {
                        try {
                            logOutput.close();
                        } catch (IOException ie) {
                            // ignored
                        }
                        sLogOutput = null;
                    }
                    e(LogUtil.class.getSimpleName(), "Writing log file failed!", ioe);
                }
            }
        }
    }

    /**
     * 开启日志时输出INFO级别日志。
     * @param message 输出的日志信息。
     */
    public static void i(String message) {
        i(TAG_DEFAULT, message);
    }

    /**
     * 开启日志时输出INFO级别日志。
     * @param tag 标记
     * @param message 输出的日志信息。
     */
    public static final void i(String tag, String message) {
        if (mIsForceOutputLog) {
            Log.i(tag, message);
        }
    }

    /**
     * 开启日志时输出INFO级别日志
     * @param tag 标记
     * @param message 输出的日志信息
     * @param tr 异常信息
     */
    public static final void i(String tag, String message, Throwable tr) {
        if (mIsForceOutputLog) {
            Log.i(tag, message, tr);
        }
    }

    /**
     * 开启日志时输出INFO级别日志
     * @param message 输出的日志信息
     * @param tr 异常信息
     */
    public static final void i(String message, Throwable tr) {
        i(TAG_DEFAULT, message, tr);
    }

    /**
     * 开启日志时输出VERBOSE级别日志
     * @param message 输出的日志信息
     */
    public static void v(String message) {
        v(TAG_DEFAULT, message);
    }

    /**
     * 开启日志时输出VERBOSE级别日志
     * @param tag 标记
     * @param message 输出的日志信息
     */
    public static final void v(String tag, String message) {
        if (mIsForceOutputLog) {
            Log.v(tag, message);
        }
    }

    /**
     * 开启日志时输出VERBOSE级别日志
     * @param tag 标记
     * @param message 输出的日志信息
     * @param tr 异常信息
     */
    public static final void v(String tag, String message, Throwable tr) {
        if (mIsForceOutputLog) {
            Log.v(tag, message, tr);
        }
    }

    /**
     * 开启日志时输出VERBOSE级别日志
     * @param message 输出的日志信息
     * @param tr 异常信息
     */
    public static final void v(String message, Throwable tr) {
        v(TAG_DEFAULT, message, tr);
    }

    /**
     * 开启日志时输出WARN级别日志
     * @param message 输出的日志信息
     */
    public static void w(String message) {
        w(TAG_DEFAULT, message);
    }

    /**
     * 开启日志时输出WARN级别日志
     * @param tag 标记
     * @param message 输出的日志信息
     */
    public static final void w(String tag, String message) {
        if (mIsForceOutputLog) {
            Log.w(tag, message);
        }
    }

    /**
     * 开启日志时输出WARN级别日志
     * @param tag 标记
     * @param message 输出的日志信息
     * @param tr 异常信息
     */
    public static final void w(String tag, String message, Throwable tr) {
        if (mIsForceOutputLog) {
            Log.w(tag, message, tr);
        }
    }

    private static String getLogPath(Context context) {
        // Without a context the path is the root of external storage.
        if (context == null) {
            return Environment.getExternalStorageDirectory() + File.separator;
        } else {
            // Takes the part of the package name after its last dot. A name without dots is used
            // whole.
            String simplePackageName =
                    context.getPackageName().substring(context.getPackageName().lastIndexOf(".") + 1);
            return new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator)
                    .append(simplePackageName).append(File.separator).toString();
        }
    }

    /**
     * 设置Log文件的存放路径
     */
    public static void setLogFileDir(String path) {
        // Takes effect only while no stream is open. An already open sLogOutput keeps writing to
        // the old file.
        sLogFileDir = path;
    }
}
