/*
 * Runs a back-camera preview through a barcode detector that only looks for QR codes, and ends the
 * screen with the first code's raw text as an OK result. onCreate builds the detector, then builds
 * the camera source on top of it, and asks for the camera permission if it is missing. The camera
 * starts only once the preview surface exists and the permission is held, so surfaceCreated and
 * the permission callback both call startCamera and whichever comes last succeeds. Detections
 * arrive off the UI thread and are handed to the UI thread, where codeFound lets one result
 * through. An inoperative detector, a refused permission or a camera that fails to start all
 * finish with no data.
 */
package com.easy.mobile.recharger.usingcamera.sami;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

/**
 * Camera preview that reads a QR code and returns its text under "String" as soon as one is
 * found. Without a working detector or camera it finishes with no data.
 */
public class QRScannerActivity extends AppCompatActivity {
    private static final String TAG = "QRScannerActivity";
    /**
     * Request code that ties the answer in onRequestPermissionsResult to the request made at the
     * end of onCreate.
     */
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    private SurfaceView preview;
    private BarcodeDetector barcodeDetector;
    private CameraSource cameraSource;
    /**
     * Set and cleared by the surface callbacks; startCamera does nothing while it is false, so a
     * late permission grant never starts the camera without a surface.
     */
    private boolean surfaceReady = false;
    /**
     * The detector reports every frame; only the first code is returned.
     */
    private boolean codeFound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_scanner);
        preview = findViewById(R.id.qr_preview);

        barcodeDetector = new BarcodeDetector.Builder(getApplicationContext())
                .setBarcodeFormats(Barcode.QR_CODE)
                .build();
        // Returning here comes before the camera source is built, so cameraSource stays null and
        // onDestroy releases the detector alone.
        if (!barcodeDetector.isOperational()) {
            Toast.makeText(this, R.string.scanner_not_operational, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                // Called on the detector's thread for every frame; frames without a QR code change
                // nothing.
                SparseArray<Barcode> barcodes = detections.getDetectedItems();
                if (barcodes.size() > 0) {
                    final String text = barcodes.valueAt(0).rawValue;
                    // The result is set on the UI thread, where posted runnables run one after
                    // another, so the codeFound check cannot let two frames' codes through.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!codeFound) {
                                codeFound = true;
                                Intent data = new Intent();
                                data.putExtra("String", text);
                                setResult(Activity.RESULT_OK, data);
                                finish();
                            }
                        }
                    });
                }
            }
        });

        // The camera source feeds each preview frame to barcodeDetector, whose processor set above
        // receives the results.
        cameraSource = new CameraSource.Builder(getApplicationContext(), barcodeDetector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(1280, 1024)
                .setRequestedFps(15.0f)
                .setAutoFocusEnabled(true)
                .build();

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
                cameraSource.stop();
            }
        });

        // When the permission is already held nothing is asked, and surfaceCreated alone starts
        // the camera.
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
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty grantResults array, as when the request is interrupted, counts as a refusal and
        // finishes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraSource != null) {
            cameraSource.release();
        } else if (barcodeDetector != null) {
            barcodeDetector.release();
        }
    }
}
