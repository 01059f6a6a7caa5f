package com.jalterel.live.stub.analytic;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * CPU facts sent with analytics.
 */
public class HardInfo {
    /** The first "Hardware" or "model name" entry of /proc/cpuinfo, or the empty string. */
    public static String getCpuName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }
}
