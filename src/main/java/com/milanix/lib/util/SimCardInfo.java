/*
 * Reads SIM serial numbers and ready states for up to two slots, but only on the first getInstance
 * call, and keeps them in one shared instance that later calls return. Slot 0 is first read
 * through the standard TelephonyManager calls. Anything still empty or not ready is then looked up
 * by reflection, trying the "Gemini" slot-indexed names before the plain names that take an int.
 * readSimString and readSimState skip the lookup when a value is already known, so a fallback pass
 * keeps results found earlier.
 */
package com.milanix.lib.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 手机SIM卡信息调用类
 *
 */
public final class SimCardInfo {
    private String imeiSIM1;
    private String imeiSIM2;
    private boolean sim1Ready;
    private boolean sim2Ready;

    public String getImeiSIM1() {
        // Reflection can store null here, which the getter reports as an empty string.
        return imeiSIM1 == null ? "" : imeiSIM1;
    }

    public String getImeiSIM2() {
        return imeiSIM2 == null ? "" : imeiSIM2;
    }

    public boolean isSIM1Ready() {
        return sim1Ready;
    }

    public boolean isSIM2Ready() {
        return sim2Ready;
    }

    public boolean isDualSIM() {
        return imeiSIM2 != null;
    }

    private SimCardInfo() {
        imeiSIM1 = "";
        imeiSIM2 = "";
    }

    private static SimCardInfo instance = null;

    public static SimCardInfo getInstance(Context context) {
        // Created once and never re-read, so the values show the SIM state at the first call, and
        // any Context passed in later calls is ignored.
        if (instance == null) {
            instance = new SimCardInfo();
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            instance.imeiSIM1 = telephonyManager.getSimSerialNumber();
            instance.imeiSIM2 = "";
            try {
                if (TextUtils.isEmpty(instance.imeiSIM1)) {
                    instance.imeiSIM1 = readSimString(context, "getSimSerialNumberGemini", 0, instance.imeiSIM1);
                }
                instance.imeiSIM2 = readSimString(context, "getSimSerialNumberGemini", 1, instance.imeiSIM2);
            } catch (SimException e) {
                // Reached when any Gemini lookup throws; values already found are kept, and if the
                // plain names fail too, the fields stay as they are.
                try {
                    instance.imeiSIM1 = readSimString(context, "getSimSerialNumber", 0, instance.imeiSIM1);
                    instance.imeiSIM2 = readSimString(context, "getSimSerialNumber", 1, instance.imeiSIM2);
                } catch (SimException e1) {
                }
            }
            instance.sim1Ready = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
            instance.sim2Ready = false;
            try {

                // Reflection for slot 0 runs only when the standard getSimState did not report
                // SIM_STATE_READY.
                if (!instance.sim1Ready) {
                    instance.sim1Ready = readSimState(context, "getSimStateGemini", 0, instance.sim1Ready);
                }
                instance.sim2Ready = readSimState(context, "getSimStateGemini", 1, instance.sim2Ready);
            } catch (SimException e) {
                try {
                    instance.sim1Ready = readSimState(context, "getSimState", 0, instance.sim1Ready);
                    instance.sim2Ready = readSimState(context, "getSimState", 1, instance.sim2Ready);
                } catch (SimException e1) {
                }
            }
        }
        return instance;
    }

    private static String readSimString(Context context, String predictedMethodName,
                                        int slotID, String oldValue) throws SimException {
        if (oldValue != null
                && !"".equals(oldValue)) {
            return oldValue;
        }
        String imsi = "";
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        Class<?> telephonyClass;
        try {
            // Class.forName on the runtime class name resolves the concrete TelephonyManager
            // implementation, so getMethod can find public methods it adds; the target must take
            // exactly one int, the slot index.
            telephonyClass = Class.forName(telephonyManager.getClass()
                    .getName());
            Class<?>[] parameter = new Class[1];
            parameter[0] = int.class;
            Method[] methods = telephonyClass.getMethods();
            Method getSimID = telephonyClass.getMethod(predictedMethodName,
                    parameter);
            Object ob_phone = getSimID.invoke(telephonyManager, slotID);
            if (ob_phone != null) {
                imsi = ob_phone.toString();
            } else {
                // A null result from the invoked method is returned as null, not as an empty
                // string.
                imsi = null;
            }
        } catch (Exception e) {
            // Any failure, such as a missing method, an access error or an exception inside the
            // call, becomes a SimException naming the method, which tells the caller to try the
            // next name.
            throw new SimException(predictedMethodName);
        }
        return imsi;
    }

    private static boolean readSimState(Context context,
                                        String predictedMethodName,
                                        int slotID, boolean oldValue) throws SimException {
        boolean sim = false;
        if (oldValue) {
            sim = true;
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> telephonyClass;
            try {
                telephonyClass = Class.forName(telephonyManager.getClass()
                        .getName());
                Class<?>[] parameter = new Class[1];
                parameter[0] = int.class;

                Method getSimState = telephonyClass.getMethod(
                        predictedMethodName, parameter);
                Object ob_phone = getSimState.invoke(telephonyManager, slotID);
                if (ob_phone != null) {
                    // The reflected result is read as an int through its string form; a
                    // non-numeric value throws NumberFormatException, which also surfaces as
                    // SimException.
                    int simState = Integer.parseInt(ob_phone.toString());
                    if (simState == TelephonyManager.SIM_STATE_READY) {
                        sim = true;
                    }
                }
            } catch (Exception e) {
                throw new SimException(predictedMethodName);
            }
        }
        return sim;
    }

    /**
     * A checked exception used only inside this class to report that a reflective method name
     * could not be used.
     */
    private static class SimException extends Exception {
        private static final long serialVersionUID = -996812356902545308L;

        public SimException(String message) {
            super(message);
        }
    }

    public boolean isSIMReadeay() {
        // Reads the shared instance's flags; true when either slot was found ready.
        return instance.sim1Ready || instance.sim2Ready;
    }
}
