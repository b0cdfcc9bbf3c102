// Stand-in for ZXingLite's torch modes for the scanner camera.
package com.king.zxing.camera;

public enum FrontLightMode { AUTO }
