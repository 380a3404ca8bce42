/*
 * Decides whether the calling process is the app's main one by finding its pid in the list of
 * running processes.
 */
package com.android.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.android.core.entry.Static;

public class ProcessUtil {

    /**
     * 当前是否为主进程（进程名与包名相同）；查不到进程名时按主进程处理
     */
    public static boolean isCurMainProcess() {
        ActivityManager am = (ActivityManager) Static.CONTEXT.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    // The main process is the one whose name equals the package name, so a process
                    // whose name adds a suffix after the package name returns false.
                    return Static.CONTEXT.getPackageName().equals(info.processName);
                }
            }
        }
        // Reached when the service or the list is missing, or when this pid is not in the list.
        return true;
    }
}
