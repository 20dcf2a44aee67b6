/*
 * Bit flags for detection object types; each is a distinct power of two, so several can be ORed
 * into one mask, and eOBJECT_NONE is the empty mask.
 */
package com.mediatek.aovtestapp.module;

public class AovDetectionObjectCommon {
    public static int eOBJECT_NONE = 0x00;
    public static int eOBJECT_FACE_SIMPLE = 0x01;
    public static int eOBJECT_FACE_FULL = 0x02;
    public static int eOBJECT_GAZE = 0x04;
    public static int eOBJECT_GESTURE = 0x08;
    public static int eOBJECT_QRCODE_SCANNER = 0x10;
    public static int eOBJECT_FACE_RECONGNITION = 0x20;
}
