/*
 * Connects the ModuleAidl singleton to the registered HAL, starts sensor 1, and has mHal send the
 * same AovEvent twice. Each event must reach the listener as a HashMap keyed by resultNames, with
 * every AovResultData member unwrapped to its plain Java value. onSwitchTimeChanged must fire only
 * for the first event after start. The finally block unregisters and disconnects so the singleton
 * carries no listener or connection into other tests.
 */
package com.mediatek.aovtestapp.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vendor.mediatek.hardware.camera.aovservice.AovServiceStandIn.resultData;

import com.mediatek.aovtestapp.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vendor.mediatek.hardware.camera.aovservice.AovEvent;
import vendor.mediatek.hardware.camera.aovservice.AovResultData;

@RunWith(RobolectricTestRunner.class)
public class ModuleAidlTest extends AppTestBase {

    @Test
    public void eventsBecomeResultMapsAndTheFirstAfterStartGivesSwitchTime() throws Exception {
        List<HashMap<String, Object>> results = new ArrayList<>();
        List<Long> switchTimes = new ArrayList<>();
        ModuleDataChangeListener listener = new ModuleDataChangeListener() {
            public void onServiceConnectFail() {
            }

            public void onResultCallback(HashMap<String, Object> result) {
                results.add(result);
            }

            public void onSwitchTimeChanged(long duration) {
                switchTimes.add(duration);
            }
        };
        ModuleAidl module = ModuleAidl.getInstance();
        assertTrue(module.connect());
        module.registerModuleDataChangeListener(listener);
        try {
            AovInitParamsCommon params = new AovInitParamsCommon();
            params.sensorId = 1;
            params.debugDisableCallback = true;
            module.start(params);
            AovEvent event = new AovEvent();
            // Names and data pair by index: "b" with byte 7, "bytes" with {1, 2}, "i" with 3,
            // "ints" with {4, 5}, and "s" with "x".
            event.resultNames = new String[] {"b", "bytes", "i", "ints", "s"};
            event.resultData = new AovResultData[] {
                    resultData(AovResultData.byteData_tag, (byte) 7),
                    resultData(AovResultData.vecByteData_tag, new byte[] {1, 2}),
                    resultData(AovResultData.intData_tag, 3),
                    resultData(AovResultData.vecIntData_tag, new int[] {4, 5}),
                    resultData(AovResultData.stringData_tag, "x")};
            mHal.send(event);
            // The identical second event must give a second result but no second switch time.
            mHal.send(event);

            // The checks follow send directly with no idling, so the listener calls must have
            // happened inside send.
            assertEquals(2, results.size());
            assertEquals(1, switchTimes.size());
            HashMap<String, Object> result = results.get(0);
            // The map holds the byte boxed as a Byte, so the expected value is cast to byte for
            // equals to match. A plain 7 would box as Integer and fail.
            assertEquals((byte) 7, result.get("b"));
            assertArrayEquals(new byte[] {1, 2}, (byte[]) result.get("bytes"));
            assertEquals(3, result.get("i"));
            assertArrayEquals(new int[] {4, 5}, (int[]) result.get("ints"));
            assertEquals("x", result.get("s"));
        } finally {
            module.unRegisterModuleDataChangeListener(listener);
            module.disconnect();
        }
    }
}
