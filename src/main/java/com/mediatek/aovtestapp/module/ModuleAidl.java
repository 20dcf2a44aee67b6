/*
 * IModule over the AOV HAL's binder interface. The singleton finds the service through the hidden
 * ServiceManager, registers mCallback with it and watches its binder for death. start converts
 * AovInitParamsCommon into AovInitParams, adding the sensor info index saved for that sensor, and
 * arms a timer. Every HAL event becomes a name-to-value map that is sent to all listeners; the
 * first event after a start also reports the nanoseconds since that start. Per-sensor
 * characteristics and mode masks are fetched on first use and kept until the next connect; the
 * resolution, fps and mode lists are built from them. start, stop and updateCurrentSelectedSensor
 * use mService directly, so a successful connect must come first.
 */
package com.mediatek.aovtestapp.module;

import android.os.IBinder;
import android.os.RemoteException;

import com.mediatek.aovtestapp.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vendor.mediatek.hardware.camera.aovservice.AovCharacteristic;
import vendor.mediatek.hardware.camera.aovservice.AovEvent;
import vendor.mediatek.hardware.camera.aovservice.AovInitParams;
import vendor.mediatek.hardware.camera.aovservice.AovResultData;
import vendor.mediatek.hardware.camera.aovservice.AovSensorInfo;
import vendor.mediatek.hardware.camera.aovservice.IAovService;
import vendor.mediatek.hardware.camera.aovservice.IAovServiceCallback;

/**
 * Module that talks to the AOV HAL through its AIDL interface. The HAL runs one stream at a time.
 */
public class ModuleAidl implements IModule {
    private static final String TAG = ModuleAidl.class.getSimpleName();
    /**
     * The service is looked up by its interface descriptor plus the "/default" instance name.
     */
    private static final String SERVICE_NAME = IAovService.DESCRIPTOR + "/default";
    /**
     * This version and hash are what the callback stub reports when the HAL queries it.
     */
    private static final int VERSION = 1;
    private static final String HASH = "notfrozen";
    /**
     * The modes a sensor can offer, each one AovDetectionObjectCommon bit.
     */
    private static final int[] MODES = {
            AovDetectionObjectCommon.eOBJECT_FACE_SIMPLE,
            AovDetectionObjectCommon.eOBJECT_FACE_FULL,
            AovDetectionObjectCommon.eOBJECT_GAZE,
            AovDetectionObjectCommon.eOBJECT_GESTURE,
            AovDetectionObjectCommon.eOBJECT_QRCODE_SCANNER,
            AovDetectionObjectCommon.eOBJECT_FACE_RECONGNITION,
    };

    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile ModuleAidl INSTANCE = null;

    private IAovService mService;
    private final List<ModuleDataChangeListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * All three maps are keyed by sensor ID and emptied on connect. The first two fill lazily from
     * the HAL; the third is filled only through updateAovSensorInfoIndex.
     */
    private final HashMap<Integer, AovCharacteristic> mCharacteristics = new HashMap<>();
    private final HashMap<Integer, Integer> mAvailableModes = new HashMap<>();
    private final HashMap<Integer, Integer> mSensorInfoIndexes = new HashMap<>();
    /**
     * Set by start, so that the first result after it reports the switch time.
     */
    private volatile long mStartTime;
    /**
     * True from start until the first callback, which clears it, so the switch time is reported
     * once per start. Both fields are volatile because callbacks arrive on a binder thread, not
     * the thread that called start.
     */
    private volatile boolean mWaitingFirstResult;

    /**
     * On death the listeners are only told the connection failed; mService keeps its value.
     */
    private final IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.e(TAG, "[binderDied] aov service died");
            for (ModuleDataChangeListener listener : mListeners) {
                listener.onServiceConnectFail();
            }
        }
    };

    private final IAovServiceCallback.Stub mCallback = new IAovServiceCallback.Stub() {
        @Override
        public void onCallback(AovEvent event) {
            // One map is built per event, and the same instance goes to every listener.
            HashMap<String, Object> result = toResultMap(event);
            if (mWaitingFirstResult) {
                mWaitingFirstResult = false;
                // Example: start at nanoTime 1,000,000,000 and first event at 1,250,000,000 give
                // 250,000,000 ns, that is 250 ms.
                long switchTime = System.nanoTime() - mStartTime;
                for (ModuleDataChangeListener listener : mListeners) {
                    // The switch time goes out before that same event's results are delivered.
                    listener.onSwitchTimeChanged(switchTime);
                }
            }
            for (ModuleDataChangeListener listener : mListeners) {
                listener.onResultCallback(result);
            }
        }

        @Override
        public void onPause() {
            Log.i(TAG, "[onPause] hal paused");
        }

        @Override
        public void onResume() {
            Log.i(TAG, "[onResume] hal resumed");
        }

        @Override
        public int getInterfaceVersion() {
            return VERSION;
        }

        @Override
        public String getInterfaceHash() {
            return HASH;
        }
    };

    /**
     * The lock is only taken while INSTANCE is still null; later calls return without locking.
     */
    public static ModuleAidl getInstance() {
        if (INSTANCE == null) {
            synchronized (ModuleAidl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ModuleAidl();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Each result name with its value: a byte as Byte, an int as Integer, arrays and strings as
     * they are.
     */
    private static HashMap<String, Object> toResultMap(AovEvent event) {
        HashMap<String, Object> result = new HashMap<>();
        // Names and data are paired by index, and the loop runs for as many names as there are, so
        // resultData needs at least that many entries.
        for (int i = 0; i < event.resultNames.length; i++) {
            AovResultData data = event.resultData[i];
            Object value;
            switch (data.getTag()) {
                case AovResultData.byteData_tag:
                    value = data.getByteData();
                    break;
                case AovResultData.vecByteData_tag:
                    value = data.getVecByteData();
                    break;
                case AovResultData.intData_tag:
                    value = data.getIntData();
                    break;
                case AovResultData.vecIntData_tag:
                    value = data.getVecIntData();
                    break;
                // Any tag other than the four above is read as string data.
                default:
                    value = data.getStringData();
                    break;
            }
            result.put(event.resultNames[i], value);
        }
        return result;
    }

    /**
     * android.os.ServiceManager is hidden, so it is reached by reflection.
     */
    private static IBinder getServiceBinder() {
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            // This blocks until the declared service is available. A null result, like a
            // reflection failure, makes connect return false.
            return (IBinder) serviceManager.getMethod("waitForDeclaredService", String.class)
                    .invoke(null, SERVICE_NAME);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public synchronized boolean connect() {
        // The caches are emptied before connecting, so values from an earlier HAL session are not
        // reused even if this connect fails.
        mCharacteristics.clear();
        mAvailableModes.clear();
        mSensorInfoIndexes.clear();
        IBinder binder = getServiceBinder();
        if (binder == null) {
            Log.e(TAG, "[connect] no service " + SERVICE_NAME);
            return false;
        }
        try {
            IAovService service = IAovService.Stub.asInterface(binder);
            // The HAL's own result is only logged; connect counts as successful unless a
            // RemoteException is thrown.
            Log.i(TAG, "[connect] result " + service.connect(mCallback));
            // The service is linked to death before mService is set. If linking throws, for
            // example because the binder is already dead, mService keeps its old value and connect
            // returns false.
            binder.linkToDeath(mDeathRecipient, 0);
            mService = service;
            return true;
        } catch (RemoteException e) {
            Log.e(TAG, "[connect] failed: " + e);
            return false;
        }
    }

    @Override
    public synchronized void disconnect() {
        if (mService == null) {
            return;
        }
        try {
            mService.disconnect();
        } catch (RemoteException e) {
            Log.e(TAG, "[disconnect] failed: " + e);
        }
        // Unlinking happens even when the HAL's disconnect threw.
        mService.asBinder().unlinkToDeath(mDeathRecipient, 0);
        mService = null;
    }

    @Override
    public synchronized void start(AovInitParamsCommon common) {
        AovInitParams params = new AovInitParams();
        params.sensorId = common.sensorId;
        // A sensor with no saved index starts with sensor info 0.
        params.aovSensorInfoIndex = mSensorInfoIndexes.getOrDefault(common.sensorId, 0);
        params.sensorWidth = common.sensorWidth;
        params.sensorHeight = common.sensorHeight;
        params.frameRate = common.frameRate;
        params.detectionMode = common.detectionMode;
        params.debugDisableCallback = common.debugDisableCallback;
        // The start time and flag are set before the HAL call, so an event that arrives while
        // start is still running is timed.
        mStartTime = System.nanoTime();
        mWaitingFirstResult = true;
        try {
            Log.i(TAG, "[start] result " + mService.start(params));
        } catch (RemoteException e) {
            Log.e(TAG, "[start] failed: " + e);
        }
    }

    @Override
    public synchronized void stop() {
        try {
            mService.stop();
        } catch (RemoteException e) {
            Log.e(TAG, "[stop] failed: " + e);
        }
    }

    @Override
    public boolean isConcurrentStreamSupported() {
        // False tells callers the HAL runs only one stream at a time.
        return false;
    }

    @Override
    public synchronized void updateAovSensorInfoIndex(int sensorId, int sensorInfoIndex) {
        mSensorInfoIndexes.put(sensorId, sensorInfoIndex);
    }

    @Override
    public synchronized void updateCurrentSelectedSensor(int sensorId) {
        Log.i(TAG, "[updateCurrentSelectedSensor] " + sensorId);
        try {
            // If getCharacteristic throws, neither map is updated. If getAvailableMode throws,
            // only the characteristic is kept, and the next mode lookup asks the HAL again.
            mCharacteristics.put(sensorId, mService.getCharacteristic(sensorId));
            mAvailableModes.put(sensorId, mService.getAvailableMode(sensorId));
        } catch (RemoteException e) {
            Log.e(TAG, "[updateCurrentSelectedSensor] failed: " + e);
        }
    }

    @Override
    public synchronized int[] getSensorIdList() {
        if (mService == null) {
            // Returns an empty array rather than null when there is no connection or the call
            // fails, so callers need no null check.
            return new int[0];
        }
        try {
            return mService.getSensorIdList();
        } catch (RemoteException e) {
            Log.e(TAG, "[getSensorIdList] failed: " + e);
            return new int[0];
        }
    }

    @Override
    public synchronized List<String> getSupportedModeList(int sensorId) {
        ArrayList<String> modes = new ArrayList<>();
        int availableMode = getAvailableMode(sensorId);
        for (int mode : MODES) {
            // Example: a mask holding the FACE_SIMPLE and GAZE bits yields two entries, each the
            // decimal string of that bit's value, in MODES order.
            if ((availableMode & mode) != 0) {
                modes.add("" + mode);
            }
        }
        return modes;
    }

    @Override
    public synchronized String[] getResolutionList(int sensorId) {
        AovSensorInfo[] sensorInfos = getSensorInfos(sensorId);
        String[] resolutions = new String[sensorInfos.length];
        for (int i = 0; i < sensorInfos.length; i++) {
            // Example: a sensor info of 1920 by 1080 becomes "1920X1080"; entries keep the HAL's
            // order, so a list position matches a sensor info index.
            resolutions[i] = sensorInfos[i].width + "X" + sensorInfos[i].height;
        }
        return resolutions;
    }

    @Override
    public synchronized String[] getFpsList(int sensorId) {
        AovSensorInfo[] sensorInfos = getSensorInfos(sensorId);
        int index = mSensorInfoIndexes.getOrDefault(sensorId, 0);
        // An index past the end, which includes every index when the sensor has no sensor infos,
        // gives an empty fps list.
        if (index >= sensorInfos.length) {
            return new String[0];
        }
        int[] frameRates = sensorInfos[index].frameRates;
        String[] fpsList = new String[frameRates.length];
        for (int i = 0; i < frameRates.length; i++) {
            fpsList[i] = String.valueOf(frameRates[i]);
        }
        return fpsList;
    }

    @Override
    public synchronized String[] getFDModeList(int sensorId) {
        int availableMode = getAvailableMode(sensorId);
        ArrayList<String> fdModes = new ArrayList<>();
        // "NONE" is always first, so the list is never empty, even when the mode mask is
        // eOBJECT_NONE.
        fdModes.add("NONE");
        if ((availableMode & AovDetectionObjectCommon.eOBJECT_FACE_SIMPLE) != 0) {
            fdModes.add("SIMPLE");
        }
        if ((availableMode & AovDetectionObjectCommon.eOBJECT_FACE_FULL) != 0) {
            fdModes.add("FULL");
        }
        return fdModes.toArray(new String[0]);
    }

    /**
     * A sensor not kept yet is loaded first; one the HAL did not describe has no sensor infos.
     */
    private AovSensorInfo[] getSensorInfos(int sensorId) {
        // Callers already hold this object's monitor; updateCurrentSelectedSensor is synchronized
        // on it too and simply re-enters.
        if (!mCharacteristics.containsKey(sensorId)) {
            updateCurrentSelectedSensor(sensorId);
        }
        AovCharacteristic characteristic = mCharacteristics.get(sensorId);
        return characteristic == null || characteristic.sensorInfos == null
                ? new AovSensorInfo[0] : characteristic.sensorInfos;
    }

    private int getAvailableMode(int sensorId) {
        if (!mAvailableModes.containsKey(sensorId)) {
            updateCurrentSelectedSensor(sensorId);
        }
        // If the fetch failed, the key stays absent, so eOBJECT_NONE is returned and the next call
        // tries the HAL again.
        return mAvailableModes.getOrDefault(sensorId, AovDetectionObjectCommon.eOBJECT_NONE);
    }

    @Override
    public void registerModuleDataChangeListener(ModuleDataChangeListener listener) {
        // Adding only when absent means a listener registered twice is still called once per
        // event.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void unRegisterModuleDataChangeListener(ModuleDataChangeListener listener) {
        mListeners.remove(listener);
    }
}
