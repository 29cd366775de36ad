/*
 * Builds ProcessDetails for the app's processes. getSameUidProcesses queries the activity manager,
 * keeps processes with the application's uid and flags the one named like the application's
 * default process. getCurrentProcessInfo looks up this pid in that list and otherwise builds a
 * fallback record. No state is kept, so the single INSTANCE is shared.
 */
package app.crash;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import checks.Checks;

import collections.CollectionUtils;

import report.CrashlyticsReport.Session.Application.Execution.ProcessDetails;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ProcessInfoProvider {
   public static final ProcessInfoProvider INSTANCE = new ProcessInfoProvider();

   private ProcessInfoProvider() {
   }

   /**
    * Picks the newest platform call: Process.myProcessName from API 33, Application.getProcessName
    * from API 28 with null mapped to an empty string, and an empty string below 28.
    */
   private String getCurrentProcessName() {
      String processName;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
         processName = Process.myProcessName();
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
         processName = Application.getProcessName();
         if (processName == null) {
            processName = "";
         }
      } else {
         processName = "";
      }

      return processName;
   }

   public final ProcessDetails buildProcessInfo(String processName, int pid, int importance, boolean isDefaultProcess) {
      return ProcessDetails.builder().setProcessName(processName).setPid(pid).setImportance(importance).setDefaultProcess(isDefaultProcess).build();
   }

   // Replaces the arguments flagged in mask (2: pid, 4: importance, 8: default process) with their defaults.
   public static ProcessDetails buildProcessInfoWithDefaults(ProcessInfoProvider provider, String processName, int pid, int importance, boolean isDefaultProcess, int mask, Object marker) {
      // Example: mask 12 is 4 plus 8, so importance becomes 0 and the flag false, while bit 2 is
      // clear and the given pid passes through.
      if ((mask & 2) != 0) {
         pid = 0;
      }

      if ((mask & 4) != 0) {
         importance = 0;
      }

      if ((mask & 8) != 0) {
         isDefaultProcess = false;
      }

      return provider.buildProcessInfo(processName, pid, importance, isDefaultProcess);
   }

   public final List getSameUidProcesses(Context context) {
      int uid = context.getApplicationInfo().uid;
      String defaultProcessName = context.getApplicationInfo().processName;
      // Anything but the activity manager leaves the list empty.
      Object systemService = context.getSystemService(Context.ACTIVITY_SERVICE);
      ActivityManager activityManager;
      if (systemService instanceof ActivityManager) {
         activityManager = (ActivityManager)systemService;
      } else {
         activityManager = null;
      }

      List runningProcesses = null;
      if (activityManager != null) {
         runningProcesses = activityManager.getRunningAppProcesses();
      }

      // A missing activity manager or a null process list becomes an empty iterable, so the method
      // returns an empty list rather than failing.
      Iterable processes = CollectionUtils.toIterable(runningProcesses == null ? CollectionUtils.emptyList() : runningProcesses);
      ArrayList sameUidProcesses = new ArrayList();
      for (Object process : processes) {
         if (((ActivityManager.RunningAppProcessInfo)process).uid == uid) {
            sameUidProcesses.add(process);
         }
      }

      ArrayList result = new ArrayList(CollectionUtils.capacity(sameUidProcesses, 10));
      for (Object process : sameUidProcesses) {
         ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo)process;
         // isDefaultProcess is true only where the name equals the application's declared process
         // name.
         ProcessDetails processDetails = ProcessDetails.builder().setProcessName(info.processName).setPid(info.pid).setImportance(info.importance).setDefaultProcess(Checks.areEqual(info.processName, defaultProcessName)).build();
         result.add(processDetails);
      }

      return result;
   }

   public final ProcessDetails getCurrentProcessInfo(Context context) {
      int pid = Process.myPid();
      List processes = this.getSameUidProcesses(context);
      Iterator iterator = processes.iterator();

      Object found;
      // Takes the first entry whose pid equals Process.myPid(); found stays null when the iterator
      // runs out.
      while(true) {
         if (iterator.hasNext()) {
            Object candidate = iterator.next();
            if (((ProcessDetails)candidate).getPid() != pid) {
               continue;
            }

            found = candidate;
            break;
         }

         found = null;
         break;
      }

      ProcessDetails processDetails = (ProcessDetails)found;
      ProcessDetails result = processDetails;
      if (processDetails == null) {
         // Fallback, for example for an empty list: mask 12 zeroes importance and clears the
         // default flag, keeping the real pid and the platform process name.
         result = buildProcessInfoWithDefaults(this, this.getCurrentProcessName(), pid, 0, false, 12, null);
      }

      return result;
   }

   /**
    * Always records the process as not the default one.
    */
   public final ProcessDetails createProcessInfo(String processName, int pid, int importance) {
      return this.buildProcessInfo(processName, pid, importance, false);
   }
}
