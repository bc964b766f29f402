/*
 * Reads basic hardware details from Linux proc and sysfs files; each method opens its own reader
 * and logs read failures.
 */
package app.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class DeviceInfo {

  public static String readCpuInfoField() {
    BufferedReader buffReader = null;
    String result = null;
    FileReader fReader = null;
    try {
      fReader = new FileReader("/proc/cpuinfo");
      buffReader = new BufferedReader(fReader);
      // Takes the text after the first colon and the whitespace that follows it on the first line;
      // for example, Processor : ARMv7 gives ARMv7.
      result = buffReader.readLine().split(":\\s+", 2)[1];
    } catch (FileNotFoundException e1) {
      e1.printStackTrace();
    } catch (IOException ee) {
      ee.printStackTrace();
    } finally {
      // Both readers are closed; if reading failed the result stays null.
      if (fReader != null) {
        try {
          fReader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (buffReader != null)
        try {
          buffReader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
    }
    return result;
  }

  public static int readMaxCpuFreq() {
    BufferedReader buffReader = null;
    // Stays 0 if the file is missing or its first line is not an integer.
    int result = 0;
    FileReader fReader = null;
    try {
      fReader = new FileReader(
          "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
      buffReader = new BufferedReader(fReader);
      // The file holds a single number in kHz, following the kernel's cpufreq interface, for
      // example 2016000.
      result = Integer.parseInt(
          buffReader.readLine()
              .trim());
    } catch (FileNotFoundException e1) {
      e1.printStackTrace();
    } catch (Exception e1) {
      e1.printStackTrace();
    } finally {
      if (fReader != null) {
        try {
          fReader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (buffReader != null)
        try {
          buffReader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
    }
    return result;
  }


  public static String readTotalMemoryMb() {
    int result = 0;
    String temp = null;
    BufferedReader localBufferedReader;
    try {
      FileReader localFileReader = new FileReader("/proc/meminfo");
      localBufferedReader = new BufferedReader(localFileReader, 8192);
      // Only the first line is read; for example, MemTotal: 3882340 kB splits on whitespace to
      // 3882340.
      String count = localBufferedReader.readLine();
      temp = count.split("\\s+")[1];
      localBufferedReader.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (temp != null) {
      // Converts kilobytes to megabytes, rounded up: 3882340 / 1024 is about 3791.3, giving 3792;
      // any read failure yields 0.
      result = (int) Math.ceil(new Float(
          Float.valueOf(temp)
              .floatValue() / 1024.0F));
    }

    return String.valueOf(result);
  }
}
