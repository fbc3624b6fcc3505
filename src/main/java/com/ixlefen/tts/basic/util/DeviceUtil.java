/*
 * Rates the device from total RAM and CPU core count, and reports memory, CPU-usage and ABI facts
 * for logging or JSON payloads. getLevel relies on getTotalMemory and getCoresNum. The level, the
 * total memory, the low-memory threshold and the memory class are kept in static fields after the
 * first read, so later calls skip the system queries. The statics are written without
 * synchronization. Core counting tries two sysfs range files and then a directory scan, and falls
 * back to one core.
 */
package com.ixlefen.tts.basic.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.regex.Pattern;

import app.reporter.log.Logger2;

import org.json.JSONObject;

/**
 * Static helpers only; every method reads system services, sysfs or procfs directly.
 */
public class DeviceUtil {

    /**
     * Total RAM in bytes as reported by ActivityManager; 0 means not read yet, so a reported 0 is
     * re-queried on each call.
     */
    private static long totalMemory = 0L;

    private static long lowMemoryThreshold = 0L;

    /**
     * Per-app heap limit in MB, filled as a side effect of getTotalMemory.
     */
    private static int memoryClass;

    /**
     * Cached result of getLevel; null until the first call.
     */
    private static LEVEL level;

    /**
     * Device tiers, where a larger value means a stronger device and -1 means memory could not be
     * rated.
     */
    public enum LEVEL {
        BEST(5),
        HIGH(4),
        MIDDLE(3),
        LOW(2),
        BAD(1),
        UN_KNOW(-1);

        LEVEL(int v) {
            this.value = v;
        }

        int value;

        public int getValue() {
            return value;
        }
    }

    /**
     * 设备档次信息
     */
    public static LEVEL getLevel(Context context) {
        if (level != null) {
            return level;
        }
        // start is used only to log how long the rating took.
        long start = System.currentTimeMillis();
        long totalMemory = getTotalMemory(context);
        int coreNum = getCoresNum();
        Logger2.debug("DeviceUtil", "[getLevel] totalMemory:" + totalMemory + "coresNum:" + coreNum);
        // Thresholds are in bytes: 8, 6, 4 and 2 GiB, tested from the top down. For example, 3 GiB
        // with 8 cores gives MIDDLE, and 3 GiB with 2 cores gives LOW.
        if (totalMemory >= 8 * 1024 * 1024 * 1024L) {
            level = LEVEL.BEST;
        } else if (totalMemory >= 6 * 1024 * 1024 * 1024L) {
            level = LEVEL.HIGH;
        } else if (totalMemory >= 4 * 1024 * 1024 * 1024L) {
            level = LEVEL.MIDDLE;
        } else if (totalMemory >= 2 * 1024 * 1024 * 1024L) {
            // getCoresNum never returns less than 1, so one of these two branches always applies.
            if (coreNum >= 4) {
                level = LEVEL.MIDDLE;
            } else if (coreNum > 0) {
                level = LEVEL.LOW;
            }
        } else if (totalMemory >= 0) {
            level = LEVEL.BAD;
        } else {
            level = LEVEL.UN_KNOW;
        }
        Logger2.debug(
                "DeviceUtil",
                "getLevel, cost:"
                        + (System.currentTimeMillis() - start)
                        + ", level:"
                        + level);
        return level;
    }

    /**
     * CPU数量
     */
    private static int getCoresNum() {
        // Sources are tried in order and the first non-zero count wins. Any exception leaves the
        // count at 0, which becomes 1 below.
        int coreCount = 0;
        try {
            coreCount = getCoresFromFile("/sys/devices/system/cpu/possible");
            if (coreCount == 0) {
                coreCount = getCoresFromFile("/sys/devices/system/cpu/present");
            }
            if (coreCount == 0) {
                coreCount = countCpuDirs("/sys/devices/system/cpu/");
            }
        } catch (Exception e) {
        }

        if (coreCount == 0) {
            coreCount = 1;
        }

        return coreCount;
    }

    /**
     * Accepts only names made of "cpu" and a single digit, so cpu0 to cpu9 are counted and cpu10
     * or cpufreq are not.
     */
    private static final FileFilter cpuDirFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                return true;
            }
            return false;
        }
    };

    /**
     * CPU数量
     */
    private static int countCpuDirs(String path) {
        // listFiles returns null when the path is missing or unreadable, and that case counts as 0
        // cores.
        File dir = new File(path);
        File[] files = dir.listFiles(cpuDirFilter);
        return files == null ? 0 : files.length;
    }

    /**
     * Reads the first line of a sysfs CPU range file and turns "0-N" into N+1; for example "0-7"
     * gives 8. Any other form, such as a bare "0" or a list with commas, gives 0, and so does an
     * IO error.
     */
    private static int getCoresFromFile(String fileName) {
        InputStream is = null;
        try {
            is = new FileInputStream(fileName);
            BufferedReader buf = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String fileContents = buf.readLine();
            buf.close();
            // String.matches must match the whole line, so the range has to start at 0 and end
            // with the last index.
            if (fileContents == null || !fileContents.matches("0-[\\d]+$")) {
                return 0;
            }
            // substring(2) skips the "0-" prefix.
            return Integer.parseInt(fileContents.substring(2)) + 1;
        } catch (IOException e) {
            Logger2.debug("DeviceUtil", "[getCoresFromFile] error! " + e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger2.debug("DeviceUtil", "[getCoresFromFile] error! " + e);
                }
            }
        }
        return 0;
    }

    /**
     * 是否低内存
     *
     * @param context context
     * @return bool
     */
    public static boolean isLowMemory(Context context) {
        // lowMemory is the system's own flag for memory below its threshold.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.lowMemory;
    }

    /**
     * 可用内存
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // availMem is in bytes, so this returns kilobytes, while getTotalMemory returns bytes.
        return mi.availMem / 1024L;
    }

    /**
     * 总内存
     *
     * @param context context
     */
    public static long getTotalMemory(Context context) {
        if (0L != totalMemory) {
            return totalMemory;
        }
        long start = System.currentTimeMillis();

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        totalMemory = mi.totalMem;
        // The threshold is cached for the log line below; no method here returns it.
        lowMemoryThreshold = mi.threshold;
        // maxMemory is the heap limit of this VM in bytes, and Long.MAX_VALUE means no limit is
        // set.
        long config =
                Runtime.getRuntime().maxMemory();
        // If there is no memory limit for normal apps, read it from the
        // system instead.
        if (config == Long.MAX_VALUE) {
            memoryClass = activityManager.getMemoryClass();
        } else {
            // Bytes to MB; for example 268435456 becomes 256.
            memoryClass = (int) (config / 1048576L);
        }

        Logger2.debug("DeviceUtil",
                "getTotalMemory cost:" + (System.currentTimeMillis() - start)
                        + ", total_mem:" + totalMemory + ", LowMemoryThresold:"
                        + lowMemoryThreshold + ", Memory Class:" + memoryClass);
        return totalMemory;
    }

    public static boolean is64BitAbi() {
        // Only the primary ABI is checked, compared without regard to case.
        String abi = Build.CPU_ABI;
        if ("arm64-v8a".equalsIgnoreCase(abi)) {
            return true;
        } else if ("x86_64".equalsIgnoreCase(abi)) {
            return true;
        } else if ("mips64".equalsIgnoreCase(abi)) {
            return true;
        }
        return false;
    }

    /**
     * 0-100之间的值（如 1、20等等）
     */
    public static double getAppCpuRate() {
        // Divides this process's CPU time by the total CPU time since boot, both in clock ticks.
        // The result is an average over the system's uptime, not a current sample. For example,
        // appTime 500 and cpuTime 100000 give 0.5.
        long start = System.currentTimeMillis();
        long cpuTime;
        long appTime;
        double appCpuRate = 0.0D;
        RandomAccessFile cpuReader = null;
        try {
            cpuReader = new RandomAccessFile("/proc/stat", "r");
            String cpuLine = cpuReader.readLine();
            // The aggregate line starts with "cpu" followed by two spaces, so index 1 is an empty
            // string and indexes 2 to 8 are the first seven time columns.
            String[] cpuInfo = cpuLine.split(" ");
            cpuTime = Long.parseLong(cpuInfo[2]) + Long.parseLong(cpuInfo[3]) + Long.parseLong(
                    cpuInfo[4]) + Long.parseLong(cpuInfo[5])
                    + Long.parseLong(cpuInfo[6]) + Long.parseLong(cpuInfo[7]) + Long.parseLong(
                    cpuInfo[8]);
        } catch (Exception ex) {
            // On any failure cpuTime is 0, which makes the rate 0 instead of dividing by zero.
            Logger2.debug("DeviceUtil", "RandomAccessFile(Process Stat) reader fail, error: "+ex);
            cpuTime = 0L;
        } finally {
            if (cpuReader != null) {
                try {
                    cpuReader.close();
                } catch (Exception e) {
                    Logger2.debug("DeviceUtil", "close process reader %s" + e);
                }
            }
        }
        RandomAccessFile pidReader = null;
        try {
            pidReader = new RandomAccessFile("/proc/" + getPid() + "/stat", "r");
            String appLine = pidReader.readLine();
            String[] appInfo = appLine.split(" ");
            // Indexes 13 and 14 are the user and system time fields of /proc/<pid>/stat.
            appTime = Long.parseLong(appInfo[13]) + Long.parseLong(appInfo[14]);
        } catch (Exception ex) {
            appTime = 0L;
            Logger2.debug("DeviceUtil", "RandomAccessFile(App Stat) reader fail, error: "+ex);
        } finally {
            if (pidReader != null) {
                try {
                    pidReader.close();
                } catch (Exception e) {
                    Logger2.debug("DeviceUtil", "close app reader " + e);
                }
            }
        }

        // A failed app read leaves appTime at 0, giving a rate of 0.
        if (0 != cpuTime) {
            appCpuRate = 100 * ((double) appTime / (double) cpuTime);
        }
        long costTime = System.currentTimeMillis() - start;
        Logger2.debug("DeviceUtil", "getAppCpuRate cost:" + costTime + ",rate:" + appCpuRate);
        return appCpuRate;
    }

    /**
     * Mutates and returns the same object. If one put throws, the keys written before it stay, and
     * the exception is only logged.
     */
    public static JSONObject fillDeviceInfo(JSONObject jsonObject, Context context) {
        try {
            // Stores the LEVEL enum itself, not its numeric value.
            jsonObject.put("machine", getLevel(context));
            jsonObject.put("cpu_app", getAppCpuRate());
            jsonObject.put("mem", getTotalMemory(context));
            jsonObject.put("mem_free", getAvailableMemory(context));
            jsonObject.put("mem_low", isLowMemory(context));
        } catch (Exception e) {
            Logger2.error("DeviceUtil", "[Exception for stack, error:" + e);
        }
        return jsonObject;
    }

    private static int getPid() {
        return android.os.Process.myPid();
    }
}
