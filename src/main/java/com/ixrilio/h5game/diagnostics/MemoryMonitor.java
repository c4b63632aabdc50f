/*
 * Measures free and total system memory and the memory of this app's process, formats them with
 * Formatter.formatFileSize into one summary line, logs it and saves it under
 * StatConfig.CRASH_ACQMEM_KEY, where CrashHandler reads it when a crash is handled. logMemoryInfo
 * drives the sequence: it sets activityManager before the other methods use it. The text getters
 * and refreshProcessList fill availMemory, totalMemory and appMemory before the used-memory value
 * is computed from them.
 */
package com.ixrilio.h5game.diagnostics;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;
import android.util.Log;

import com.ixrilio.h5game.analytics.StatConfig;
import com.ixrilio.h5game.model.ProcessInfo;
import com.ixrilio.h5game.util.Logger;
import com.ixrilio.h5game.util.PreferenceStore;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 内存检测
 */
public class MemoryMonitor {
    //系统剩余内存
    private long availMemory;
    //系统总内存
    private long totalMemory;
    //应用占用内存
    private long appMemory;
    private ActivityManager activityManager = null;
    private List<ProcessInfo> processList = null;
    private Context appContext;
    /**
     * 单例对象
     */
    public volatile static MemoryMonitor instance;
    /**
     * 获取MemoryMonitor单例类的对象实例。
     *
     * @return MemoryMonitor
     */
    public static MemoryMonitor getInstance() {
        // Double-checked locking; the volatile field makes other threads see a fully constructed
        // instance.
        if (instance == null) {
            synchronized (MemoryMonitor.class) {
                if (instance == null) {
                    instance = new MemoryMonitor();
                }
            }
        }
        return instance;
    }

    public void logMemoryInfo(Context context){
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        refreshProcessList(context);
        String availMemStr = getAvailMemoryText(context);
        String totalMemStr = getTotalMemoryText(context);
        // Used memory is totalMemory minus availMemory in bytes, which is valid here only because
        // both getters above have just run.
        String useMemStr = Formatter.formatFileSize(context, totalMemory - availMemory);
        String appMemoryText = Formatter.formatFileSize(context, this.appMemory);

        String memMessage = "系统可用内存：" + availMemStr + "; " +
                "系统已用内存: " + useMemStr + "; " +
                "系统总内存为: " + totalMemStr + "; " +
                "当前应用包名: " + context.getPackageName() + "; " +
                "当前应用所占内存: " + appMemoryText;
        Logger.logError("获取内存信息：" + memMessage);
        PreferenceStore ps = PreferenceStore.create(context) ;
        // Overwrites the previous summary, so a crash report carries the values from the most
        // recent call.
        ps.putString(StatConfig.CRASH_ACQMEM_KEY, memMessage);
    }

    /**
     * 格式化可用内存
     *
     * @param context
     * @return
     */
     public String getAvailMemoryText(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Depends on activityManager having been set by logMemoryInfo; availMem is in bytes.
        activityManager.getMemoryInfo(memoryInfo);
        this.availMemory = memoryInfo.availMem;
        return formatSize(memoryInfo.availMem, context);
    }

    /**
     * 格式内存大小为：比如：0.11GB
     *
     * @param bytes
     * @param context
     * @return
     */
    public String formatSize(long bytes, Context context) {
        return Formatter.formatFileSize(context, bytes);
    }

    /**
     * 读取文件/proc/meminfo可得到总内存
     *
     * @param context
     * @return
     */
     public String getTotalMemoryText(Context context) {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        String[] fields;
        long initial_memory = 0;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader reader = new BufferedReader(fileReader, 8192);
            // The first line of /proc/meminfo holds the total, e.g. "MemTotal:  3809036 kB", which
            // splits on whitespace into MemTotal:, 3809036 and kB; 3809036 * 1024L = 3900452864
            // bytes.
            firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小
            fields = firstLine.split("\\s+");
            for (String num : fields) {
                Log.i(firstLine, num + "\t");
            }

            // 获得系统总内存，单位是KB
            initial_memory = Integer.parseInt(fields[1]) * 1024L;//转换为Byte
            this.totalMemory = initial_memory;
            reader.close();

        } catch (IOException e) {
        }
        // On an IOException this formats 0, and totalMemory keeps its earlier value.
        return Formatter.formatFileSize(context, initial_memory);
    }

    /**
     * 更新当前的进程，将进程名和占用的内存得到。
     *
     * @param context
     */
     public void refreshProcessList(Context context) {
        // Rebuilds processList from the running processes, recording each one's dalvikPrivateDirty
        // size in kB. Whenever a recorded process name equals this package name, appMemory is set
        // to that size in bytes, e.g. 20480 kB becomes 20971520. With no match, appMemory keeps
        // its previous value.
        this.processList = new ArrayList<ProcessInfo>();
        List<ActivityManager.RunningAppProcessInfo> appProcessList = this.activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessList) {
            int pid = appProcessInfo.pid; //pid
            int uid = appProcessInfo.uid; //uid
            String processName = appProcessInfo.processName;  //进程名
            int memSize = this.activityManager.getProcessMemoryInfo(new int[]{pid})[0].dalvikPrivateDirty; //以kB为单位
            ProcessInfo processInfo = new ProcessInfo();
            processInfo.setPid(pid);
            processInfo.setUid(uid);
            processInfo.setMemSize(memSize);
            processInfo.setProcessName(processName);
            this.processList.add(processInfo);
            //有些应用的进程名会对应多个包名
            String[] pkgList = appProcessInfo.pkgList;
            for (int i = 0; i < this.processList.size(); i++) {//循环存有的进程信息，查询当前包名
                ProcessInfo apinfo = this.processList.get(i);
                String name = apinfo.getProcessName();
                //得到正在运行的包名
                String packagename = context.getPackageName();
                if (packagename.equals(name)) {//获取当前程序包名运行占用内存大小
                    this.appMemory = this.processList.get(i).getMemSize() * 1024L;//转换为Byte
                }
            }
        }
    }
}
