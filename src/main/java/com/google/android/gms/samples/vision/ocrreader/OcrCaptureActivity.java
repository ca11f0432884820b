/*
 * Runs a back-camera preview through a text recognizer and shows the detected block holding the
 * most digits in a text view. Tapping that view returns its text. onCreate builds the recognizer,
 * its processor and the camera source, then asks for the camera permission if it is missing.
 * startCamera runs from both surfaceCreated and the permission callback, and goes ahead only when
 * the surface exists and the permission is held. The intent extras AutoFocus and UseFlash, both
 * false by default, tune the camera, and the torch is switched on only after the camera has
 * started. Every failure goes through endWithFailure.
 */
package com.google.android.gms.samples.vision.ocrreader;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.easy.mobile.recharger.usingcamera.sami.R;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

import java.lang.reflect.Field;

/**
 * Camera preview that reads text. The block with the most digits is shown below the preview and
 * tapping it returns it under "String" with CommonStatusCodes.SUCCESS. Without a working text
 * recognizer or camera the screen ends with CommonStatusCodes.ERROR.
 */
public class OcrCaptureActivity extends AppCompatActivity {
    private static final String TAG = "OcrCaptureActivity";
    /**
     * Ties the permission answer to the request made at the end of onCreate.
     */
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    private SurfaceView preview;
    private TextView detectedText;
    private TextRecognizer textRecognizer;
    private CameraSource cameraSource;
    private boolean surfaceReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocr_capture);
        preview = findViewById(R.id.ocr_preview);
        detectedText = findViewById(R.id.ocr_detected_text);

        textRecognizer = new TextRecognizer.Builder(getApplicationContext()).build();
        // Returning here comes before the camera source is built, so onDestroy then releases the
        // recognizer itself.
        if (!textRecognizer.isOperational()) {
            Toast.makeText(this, R.string.scanner_not_operational, Toast.LENGTH_LONG).show();
            endWithFailure();
            return;
        }
        textRecognizer.setProcessor(new Detector.Processor<TextBlock>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<TextBlock> detections) {
                // Runs on the recognizer's thread for each frame.
                SparseArray<TextBlock> items = detections.getDetectedItems();
                String best = null;
                int bestDigits = 0;
                for (int i = 0; i < items.size(); i++) {
                    String value = items.valueAt(i).getValue();
                    // Counts digits by deleting every run of non-digits; for example "Card 1234
                    // 5678" scores 8 and beats "PIN 12" with 2, and on equal counts the earlier
                    // block keeps its place because the test is strictly greater.
                    int digits = value.replaceAll("\\D+", "").length();
                    if (digits > bestDigits) {
                        bestDigits = digits;
                        best = value;
                    }
                }
                // A frame without any digit leaves best null, so the view keeps the text of the
                // last frame that had digits.
                if (best != null) {
                    final String text = best;
                    // The view may only be changed on the UI thread, so the text is posted to it.
                    detectedText.post(new Runnable() {
                        @Override
                        public void run() {
                            detectedText.setText(text);
                        }
                    });
                }
            }
        });

        cameraSource = new CameraSource.Builder(getApplicationContext(), textRecognizer)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(1280, 1024)
                .setRequestedFps(2.0f)
                .setAutoFocusEnabled(getIntent().getBooleanExtra("AutoFocus", false))
                .build();

        detectedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is whatever the view shows at tap time, which can come from an
                // earlier frame than the one on screen.
                String text = detectedText.getText().toString();
                if (text.length() > 0) {
                    Intent data = new Intent();
                    data.putExtra("String", text);
                    setResult(CommonStatusCodes.SUCCESS, data);
                    finish();
                } else {
                    Toast.makeText(OcrCaptureActivity.this, R.string.scanner_hint, Toast.LENGTH_SHORT).show();
                }
            }
        });

        preview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                surfaceReady = true;
                startCamera();
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                surfaceReady = false;
                // Clearing surfaceReady makes any later start wait for a new surface.
                cameraSource.stop();
            }
        });

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, RC_HANDLE_CAMERA_PERM);
        }
    }

    private void startCamera() {
        if (!surfaceReady || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            cameraSource.start(preview.getHolder());
        } catch (Exception e) {
            Log.e(TAG, "Unable to start the camera", e);
            endWithFailure();
            // Returning skips the torch, since the camera never opened.
            return;
        }
        // Read only after a successful start, because turnOnFlash works on the camera that start
        // opened.
        if (getIntent().getBooleanExtra("UseFlash", false)) {
            turnOnFlash();
        }
    }

    /**
     * CameraSource has no flash setting, so the torch is set on the camera it holds.
     */
    private void turnOnFlash() {
        try {
            // Scans the fields CameraSource declares for one of type android.hardware.Camera and
            // reads it from this instance; a null value is skipped, so nothing changes.
            for (Field field : CameraSource.class.getDeclaredFields()) {
                if (field.getType() == Camera.class) {
                    field.setAccessible(true);
                    Camera camera = (Camera) field.get(cameraSource);
                    if (camera != null) {
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(parameters);
                    }
                }
            }
        } catch (Exception e) {
            // A reflection or camera error only costs the torch; scanning goes on.
            Log.e(TAG, "Flash not available", e);
        }
    }

    private void endWithFailure() {
        // Used when the recognizer is not operational, when the camera fails to start and when the
        // permission is refused, so the caller sees ERROR in each case.
        setResult(CommonStatusCodes.ERROR);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            endWithFailure();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraSource != null) {
            cameraSource.release();
        } else if (textRecognizer != null) {
            textRecognizer.release();
        }
    }
}
