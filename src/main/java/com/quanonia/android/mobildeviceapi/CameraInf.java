/*
 * Takes a snapshot of the device's cameras through the legacy android.hardware.Camera API and
 * sorts the camera indices by facing into two read-only lists. It then maps requested camera kinds
 * to the indices that serve them.
 */
package com.quanonia.android.mobildeviceapi;

import com.quanonia.core.model.types.Kcamera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraInf {
    public final int cCamera;

    public final List<Integer> rgicameraFront, rgicameraBack;

    private CameraInf(int cCamera, List<Integer> rgicameraFront, List<Integer> rgicameraBack) {
        this.cCamera = cCamera;

        this.rgicameraFront = Collections.unmodifiableList(rgicameraFront);
        this.rgicameraBack = Collections.unmodifiableList(rgicameraBack);
    }

    public static CameraInf getCameraInfo() {
        // Cameras facing neither front nor back still count in cCamera but appear in neither list.
        int cCam = android.hardware.Camera.getNumberOfCameras();
        List<Integer> rgicameraFront = new ArrayList<>(), rgicameraBack = new ArrayList<>();
        for (int i = 0; i < cCam; ++i) {
            android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
                rgicameraFront.add(i);
            } else if (cameraInfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK) {
                rgicameraBack.add(i);
            }
        }

        return new CameraInf(cCam, rgicameraFront, rgicameraBack);
    }

    public List<Integer> rgicameraAllowed(Kcamera[] rgkcamera) {
        List<Integer> rgicamera = new ArrayList<>();
        // Lists are appended in the order requested, so a repeated kind repeats its indices; for
        // example, {FRONT, FRONT} with front cameras [1] gives [1, 1]. An empty array gives an
        // empty list.
        for (int i = 0; i < rgkcamera.length; ++i) {
            if (rgkcamera[i] == Kcamera.FRONT) {
                rgicamera.addAll(this.rgicameraFront);
            } else if (rgkcamera[i] == Kcamera.BACK) {
                rgicamera.addAll(this.rgicameraBack);
            }
        }

        return rgicamera;
    }
}
