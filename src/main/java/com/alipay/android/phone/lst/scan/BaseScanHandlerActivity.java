package com.alipay.android.phone.lst.scan;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.android.phone.lst.R;

import io.reactivex.disposables.Disposable;

/**
 * A scan screen whose codes go through the result handlers: back to the caller with
 * scanForResult=true, a QR link opened, a refUrl page opened with the code, then the handlers
 * added app-wide. Subclasses say how a link is opened (Router). The query parameter
 * oneShootScan=true stops scanning after the first code.
 */
public abstract class BaseScanHandlerActivity extends AppCompatActivity implements Router {
    protected ScanResultProcess scanResultProcess;
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lst_scan_handler_activity);
        CameraPreviewAndScanView scanView = findViewById(R.id.scan_view);
        Uri data = getIntent().getData();
        scanView.setOneShootScan(data != null && "true".equals(data.getQueryParameter("oneShootScan")));

        scanResultProcess = new ScanResultProcess();
        scanResultProcess.addScanResultHandler(new ScanForResultHandler(this, getIntent()));
        scanResultProcess.addScanResultHandler(new QRScannedHandler(getIntent(), this));
        scanResultProcess.addScanResultHandler(new ScanResultThenNavHandler(getIntent(), this));
        scanResultProcess.addScanResultHandlerList(ScanResultHandlerListWrapper.getScanResultHandlerList());
        disposable = scanView.getScanMaResultObservable().subscribe(result -> scanResultProcess.process(result));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
