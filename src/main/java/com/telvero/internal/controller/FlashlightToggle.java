/*
 * Switches the camera flash as a torch from an image button and swaps the button image between two
 * drawable URIs. On Android M and later, a click flips a local flag and sets torch mode on each
 * camera that reports a flash through CameraManager. On older versions it uses the legacy Camera
 * held by the application object. It opens that camera to turn the light on, and sets the flash
 * off and releases it to turn the light off. The constructor binds the click first and then
 * switches the torch off, so the flag and the hardware start out in step.
 */
package com.telvero.internal.controller;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnedor.lib.AppLogger;
import com.telvero.MyApplication;
import com.telvero.locker.EventLogger;

public class FlashlightToggle {
    Context context;
    ImageButton button;
    private boolean flashOn;

    public FlashlightToggle(Context context, ImageButton button) {
        this.context = context;
        this.button = button;
        bindClick();
        // The flag starts false, so the torch is switched off and the image shown for the off
        // state is displayed.
        flashOn=false;
        setTorchMode(flashOn);
        if(flashOn) {
            ImageLoader.getInstance().displayImage("drawable://2130837679", button);
        }
        else {
            ImageLoader.getInstance().displayImage("drawable://2130837678", button);
        }
    }

    private void bindClick() {

        // Before the first click, the image reflects whether the application already holds a
        // legacy camera.
        if (((MyApplication) (this.context.getApplicationContext())).getCamera() == null) {
            ImageLoader.getInstance().displayImage("drawable://2130837678", this.button);
        } else {
            button.setImageResource(R.drawable.flash_active);

        }

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EventLogger.logEvent("WIDGET_FLASH");
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    flashOn=!flashOn;
                    setTorchMode(flashOn);
                    if(flashOn) {
                        ImageLoader.getInstance().displayImage("drawable://2130837679", button);
                    }
                    else {
                        ImageLoader.getInstance().displayImage("drawable://2130837678", button);
                    }

                }
                else {
                    // Before Android M: with a camera held and flashOn false, the light is
                    // switched off and the camera released. Otherwise enableTorch opens a camera
                    // and sets torch mode.
                    if (((MyApplication) context.getApplicationContext()).getCamera() != null&&!flashOn) {
                        disableTorch();
                        ImageLoader.getInstance().displayImage("drawable://2130837678", button);


                    } else {
                        enableTorch();
                        ImageLoader.getInstance().displayImage("drawable://2130837679", button);
                    }
                }

            }
        });

    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.M)
    public void setTorchMode(boolean enable) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String[] camList = manager.getCameraIdList();
            // Each camera with a flash gets the same torch state, and cameras without one are
            // skipped. Any exception is logged and ends the loop, leaving later cameras as they
            // were.
            for(String camera : camList) {
                CameraCharacteristics cc = manager.getCameraCharacteristics(camera);
                boolean flashAvailable = cc.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if(flashAvailable) {
                    manager.setTorchMode(camera, enable);
                }
            }
            } catch (Exception e) {
               AppLogger.logError(e);
            }
        }

         }

    public void enableTorch() {
        try {
            Camera camera = ((MyApplication) context.getApplicationContext()).openCamera();
            // When openCamera returns null, the flash parameters are left untouched.
            if (camera == null) {
                Message message = new Message();
                message.what = 3;
                message.obj = context.getString(R.string.camera_in_use);
            } else {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
             }
        } catch (Exception e) {
            AppLogger.logError(e);

        }
    }

        public void disableTorch() {
            try {
                Camera camera = ((MyApplication) context.getApplicationContext()).getCamera();
                if (camera != null) {
                    AppLogger.log("LIGHT OFF");
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                    (((MyApplication) context.getApplicationContext())).releaseCamera();

                }
                return;
            } catch (Exception e) {
                AppLogger.logError(e);

            }
        }
    }
