/*
 * Contract for a sensor streaming backend: connect and disconnect it, start a session with
 * AovInitParamsCommon and stop it, query per-sensor id, mode, resolution, fps and FD mode lists,
 * and register listeners that receive its callbacks.
 */
package com.mediatek.aovtestapp.module;

import java.util.List;

public interface IModule {
    boolean connect();

    void disconnect();

    void start(AovInitParamsCommon params);

    void stop();

    boolean isConcurrentStreamSupported();

    void updateAovSensorInfoIndex(int sensorId, int sensorInfoIndex);

    void updateCurrentSelectedSensor(int sensorId);

    int[] getSensorIdList();

    List<String> getSupportedModeList(int sensorId);

    String[] getResolutionList(int sensorId);

    String[] getFpsList(int sensorId);

    String[] getFDModeList(int sensorId);

    void registerModuleDataChangeListener(ModuleDataChangeListener reportResult);

    void unRegisterModuleDataChangeListener(ModuleDataChangeListener reportResult);
}
