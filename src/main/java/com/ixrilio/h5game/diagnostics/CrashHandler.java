/*
 * Takes over uncaught exceptions for the process: on a crash it turns the throwable into a trace
 * string, appends the memory summary stored under StatConfig.CRASH_ACQMEM_KEY, writes both to a
 * timestamped file on external storage, and reduces the trace to an exception type and a short
 * message for StatReporter.uploadCrashInfo. The fields crashInfo, crashMessage and exceptionType
 * carry data between these steps, so saveCrashLog must run before parseStackTrace. init must be
 * called first to supply the context and the previous handler.
 */
package com.ixrilio.h5game.diagnostics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixrilio.h5game.analytics.StatConfig;
import com.ixrilio.h5game.analytics.StatReporter;
import com.ixrilio.h5game.util.PreferenceStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误报告.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /** Debug Log tag*/
    private static final String TAG = "CustomCrashHandler";
    //替代的默认UncaughtException处理 (系统默认的UncaughtException处理类)
    private Thread.UncaughtExceptionHandler defaultHandler;
    //CrashHandler实例 (CrashHandler实例)
    private static CrashHandler instance = new CrashHandler();
    // 程序的Context对象
    private Context context;
    //外部存储目录
    private static final String externalDir = Environment.getExternalStorageDirectory().toString();

    // 用来存储异常堆栈、错误摘要和异常类型
    private String crashInfo = "";
    /**
     * Starts empty; parseStackTrace appends to it with += rather than resetting it.
     */
    private String crashMessage = "";
    private String exceptionType = "";

    /** 保证只有一个CrashHandler实例 */
    private CrashHandler() {

    }

    /** 获取CrashHandler实例 ,单例模式 */
    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 当UncaughtException发生时,会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Because handleException returns false for every input, the crash is always reported
        // first and then still handed to the previous default handler when one exists, so the
        // system's normal crash behavior follows.
        if (!handleException(ex) && defaultHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     *
     * @param ex
     * @return 始终返回false,交由默认处理器继续处理.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // 获取各种错误信息
        saveCrashLog(context, ex);
        // 解析stacktrace
        parseStackTrace(crashInfo);
        // 发送错误信息
        StatReporter.getInstance().uploadCrashInfo(exceptionType,crashMessage);

        return false;
    }


    /**
     * Builds crashMessage from the first five lines plus, when a Caused by: line exists, that line
     * and up to four lines after it, without repeating head lines. exceptionType comes from the
     * first Caused by: line, otherwise from the last line containing Exception.
     */
    private void parseStackTrace(String exceptionString){
        if(TextUtils.isEmpty(exceptionString)){
            this.exceptionType =  "java.lang.RuntimeException";
            this.crashMessage = "java.lang.RuntimeException";
        }else{
            String[] lines = exceptionString.split("\n");
            if(lines == null){
                this.exceptionType =  "java.lang.RuntimeException";
                this.crashMessage = "java.lang.RuntimeException";
            }else{
                int causedByLine = -1;
                boolean hasCausedby = false;
                // The head is capped at the line count, so a short trace of, say, two lines is
                // copied whole.
                int headLineNum = Math.min(lines.length, 5);
                for(int i = 0; i < headLineNum; i++){
                    crashMessage += lines[i]+"\n";
                }

                for(int i = 0; i<lines.length;i++){
                    String line = lines[i];
                    int index = line.indexOf("Caused by:");
                    if(!hasCausedby && -1 != index){
                        hasCausedby = true;
                        causedByLine = i;

                        // Lines inside the head are already in the message, so the cause line is
                        // added only when it is outside the first five lines.
                        if(i >= headLineNum){
                            crashMessage += line+"\n";
                        }
                        // Example: for "Caused by: java.lang.NullPointerException: x", index is 0,
                        // the start is 0+1+10=11 (past the colon and the space), indexTail is 32,
                        // and substring(11, 41) yields java.lang.NullPointerException.
                        int indexTail = line.indexOf("Exception");
                        if(-1 != indexTail){
                            this.exceptionType = line.substring(index+1+"Caused by:".length(), indexTail+"Exception".length());
                        }else{
                            int indexError = line.indexOf("Error");
                            if(-1 != indexError){
                                this.exceptionType = line.substring(index+1+"Caused by:".length(), indexError+"Error".length());
                            }else{
                                // With neither word, the rest of the line is kept, which may
                                // include the message text; the length check below replaces
                                // results longer than 100 characters.
                                this.exceptionType = line.substring(index+1+"Caused by:".length());
                            }
                        }
                    }

                    if(hasCausedby && i >= headLineNum &&  i > causedByLine && i < causedByLine+5){//最多收集5行
                        crashMessage += line+"\n";
                    }

                    // Before any cause is found, each line containing Exception overwrites the
                    // type with its text through that word, e.g. "java.lang.IllegalStateException:
                    // boom" gives java.lang.IllegalStateException.
                    if(!hasCausedby){
                        int index2 = line.indexOf("Exception");
                        if(-1 != index2){
                            this.exceptionType = line.substring(0, index2+"Exception".length());
                        }
                    }
                }


                if (TextUtils.isEmpty(this.crashMessage)) {
                    this.crashMessage = "java.lang.RuntimeException";
                }

                // Drops one trailing newline, so the memory summary appended below sits on its own
                // line.
                if(this.crashMessage.endsWith("\n")){
                    this.crashMessage = this.crashMessage.substring(0, crashMessage.length()-"\n".length());
                }

                if(TextUtils.isEmpty(this.exceptionType)){
                    this.exceptionType =  "java.lang.RuntimeException";
                }else if(this.exceptionType.length() > 100){
                    this.exceptionType =  "java.lang.RuntimeException";
                }
                // 内存使用百分比，内存总大小， 剩余内存大小
                PreferenceStore ps = PreferenceStore.create(context);
                // Reads the summary that MemoryMonitor.logMemoryInfo stored under this key, or "0"
                // when none was saved.
                String memory = ps.getString(StatConfig.CRASH_ACQMEM_KEY, "0");
                crashMessage += "\n" + memory;

            }
        }
    }

    /**
     * crash初始化
     *
     * @param context
     */
    public void init(Context context) {
        // Keeps the current default handler before replacing it, so uncaughtException can pass
        // crashes on to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.context = context;
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 在子线程中显示Toast提示
     * @param context
     * @param msg
     */
    private void showToast(final Context context,final String msg){
        // Runs on a new thread that prepares its own Looper, since Toast needs one on the calling
        // thread; Looper.loop then keeps that thread running so the toast can be shown.
        new Thread( // 子线程显示Toast
                new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        Looper.loop();
                    }
                }
        ).start();
    }


    /**
     * 收集设备参数信息
     * @param context
     */
    private HashMap<String, String> collectDeviceInfo(Context context) {
        HashMap<String, String> map = new HashMap<String, String>();
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        map.put("versionName", packageInfo.versionName);
        map.put("versionCode", "" + packageInfo.versionCode);
        map.put("MODEL", "" + Build.MODEL);
        map.put("SDK_INT", "" + Build.VERSION.SDK_INT);
        map.put("PRODUCT", "" + Build.PRODUCT);
        return map;
    }

    /**
     * 获取cathch的异常信息
     *
     * @param throwable
     * @return
     */
    private String getStackTraceString(Throwable throwable) {
        // printStackTrace writes the full chain, including Caused by: sections, which
        // parseStackTrace depends on; the text is also logged at error level under TAG.
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        printWriter.close();
        Log.e(TAG, stringWriter.toString());
        return stringWriter.toString();
    }

    /**
     * 保存错误信息到文件中
     *
     * @param context
     *            context
     * @param ex
     *            exception
     * @return 返回文件名称
     */
    private String saveCrashLog(Context context, Throwable ex) {
        // Stores the trace plus the memory summary in crashInfo. Then, only when external storage
        // is mounted, it writes the same content to crashLog/<timestamp>.log. It returns that
        // path, or null when storage is not mounted; the path is assigned before the write, so a
        // failed write still returns it.
        String fileName = null;

        StringBuffer sb = new StringBuffer();
        sb.append(getStackTraceString(ex));
        crashInfo = sb.toString();

        // 内存使用百分比，内存总大小， 剩余内存大小
        PreferenceStore ps = PreferenceStore.create(context);
        String memStr = ps.getString(StatConfig.CRASH_ACQMEM_KEY, "0");
        crashInfo += memStr;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File dir = new File(externalDir + File.separator + "crashLog"
                    + File.separator);
            if (!dir.exists()) {
                dir.mkdir();
            }
            try {
                // Names resolve to the second, so two crashes in the same second target the same
                // file, and FileOutputStream truncates it.
                fileName = dir.toString()
                        + File.separator
                        + formatTime(System.currentTimeMillis())
                        + ".log";
                FileOutputStream fos = new FileOutputStream(fileName);
                fos.write(sb.toString().getBytes());
                fos.write(memStr.getBytes());
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileName;
    }

    /**
     * Sets the user.timezone property and the JVM default time zone to Asia/Shanghai before
     * formatting, so names read as that zone's clock in yyyy-MM-dd-HH-mm-ss form; the changed
     * default stays in effect for the rest of the process.
     */
    private String formatTime(long milliseconds) {
        String timeZone = "Asia/Shanghai";
        System.setProperty("user.timezone", timeZone);
        TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        return format.format(new Date(milliseconds));
    }

}
