/*
 * Reads a network interface's hardware address from busybox ifconfig output and returns it as one
 * string of hex digits without separators. runCommandUntil runs the command and returns the first
 * output line containing the key; getMacAddress then cuts out the text after "HWaddr" and strips
 * spaces and colons, returning an empty string when the line or the marker is missing.
 */
package com.soldedex.homeweather.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class MacUtils {

    public static String getMacAddress(final String key) {
        String resultMac = "";
        String ifconfigLine = runCommandUntil("busybox ifconfig", key);
        if (ifconfigLine != null && ifconfigLine.length() > 0 && ifconfigLine.contains("HWaddr")) {
            // Starts just after the six letters of "HWaddr" and drops the line's last character.
            // For "eth0 Link encap:Ethernet  HWaddr AA:BB:CC:DD:EE:FF " the cut is "
            // AA:BB:CC:DD:EE:FF", which becomes "AABBCCDDEEFF".
            String macText = ifconfigLine.substring(ifconfigLine.indexOf("HWaddr") + 6, ifconfigLine.length() - 1);
            Log.d("MacUtils", "macText:" + macText + " Mac.length: " + macText.length());

            if (macText.length() > 1) {
                String[] macAddress = macText.replaceAll(" ", "").split(":");
                for (int j = 0; j < macAddress.length; j++) {
                    resultMac = resultMac + macAddress[j];
                }
            }
            Log.d("MacUtils", resultMac + " resultMac.length: " + resultMac.length());
        }
        return resultMac;
    }

    // 返回第一行包含key的输出；没有找到时返回null，出错时返回空串
    public static String runCommandUntil(String command, String key) {
        String resultStr = "";
        try {
            // The process is not waited for; reading stops at the first matching line, and then the
            // reader is closed and the process ended.
            Process process = Runtime.getRuntime().exec(command);
            InputStreamReader mInputStreamReader = new InputStreamReader(process.getInputStream());
            BufferedReader mBufferedReader = new BufferedReader(mInputStreamReader);
            String line;
            // Non-matching lines are logged as they are read; the matching line shows up only in
            // the result log below.
            while ((line = mBufferedReader.readLine()) != null) {
                if (line.contains(key)) {
                    break;
                }
                Log.d("MacUtils", "line: " + line);
            }
            resultStr = line;
            mBufferedReader.close();
            process.destroy();
            Log.d("MacUtils", "result: " + resultStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultStr;
    }
}
