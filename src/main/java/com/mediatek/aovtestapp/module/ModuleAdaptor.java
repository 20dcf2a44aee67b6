/*
 * Forwards every IModule call unchanged to one backend chosen by ModuleFactory when the adaptor is
 * built, adding no state or checks of its own. getInstance lazily builds one shared adaptor, so
 * callers using it share the backend's connection and listeners.
 */
package com.mediatek.aovtestapp.module;

import java.util.List;

/**
 *  only one Module can exist in this APK
 *  will use aidl Module inside
 */
public class ModuleAdaptor implements IModule {
    private static final String TAG = ModuleAdaptor.class.getSimpleName();

    /**
     * Set once in the constructor; every interface method delegates here, so return values and
     * failures come straight from the backend.
     */
    private IModule mModule;
    /**
     * volatile so a thread that reads INSTANCE outside the lock in getInstance sees a fully
     * constructed adaptor, which double-checked locking depends on.
     */
    private static volatile ModuleAdaptor INSTANCE = null;

    public ModuleAdaptor() {
        // ModuleFactory reads its system property only here, so the backend stays fixed for this
        // adaptor's lifetime.
        mModule = new ModuleFactory().getModule();
    }

    @Override
    public void start(AovInitParamsCommon params) {
        mModule.start(params);
    }


    @Override
    public String[] getResolutionList(int sensorId) {
        return mModule.getResolutionList(sensorId);
    }

    @Override
    public void updateAovSensorInfoIndex(int sensorId, int sensorInfoIndex) {
        mModule.updateAovSensorInfoIndex(sensorId, sensorInfoIndex);
    }

    @Override
    public void updateCurrentSelectedSensor(int sensorId) {
        mModule.updateCurrentSelectedSensor(sensorId);
    }

    @Override
    public String[] getFpsList(int sensorId) {
        return mModule.getFpsList(sensorId);
    }

    @Override
    public String[] getFDModeList(int sensorId) {
        return mModule.getFDModeList(sensorId);
    }

    @Override
    public void registerModuleDataChangeListener(ModuleDataChangeListener reportResult) {
        mModule.registerModuleDataChangeListener(reportResult);
    }

    @Override
    public void unRegisterModuleDataChangeListener(ModuleDataChangeListener reportResult) {
        mModule.unRegisterModuleDataChangeListener(reportResult);
    }

    @Override
    public List<String> getSupportedModeList(int sensorId) {
        return mModule.getSupportedModeList(sensorId);
    }

    public static ModuleAdaptor getInstance() {
        // The outer check skips locking once the instance exists; the inner check, inside the
        // lock, stops two threads that both saw null from each building an adaptor.
        if(INSTANCE == null) {
            synchronized (ModuleAdaptor.class) {
                if(INSTANCE == null) {
                    INSTANCE = new ModuleAdaptor();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void stop() {
        mModule.stop();
    }

    @Override
    public int[] getSensorIdList() {
        return mModule.getSensorIdList();
    }

    @Override
    public boolean connect() {
        return mModule.connect();
    }

    @Override
    public void disconnect() {
        mModule.disconnect();
    }

    @Override
    public boolean isConcurrentStreamSupported() {
        return mModule.isConcurrentStreamSupported();
    }
}
