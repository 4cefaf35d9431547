// Stand-in for the decoding core of the mPaaS scan engine (com.alipay.mobile.mascanengine): hands
// a grey image to the served ZXing core. QR codes read in any direction; a barcode is also tried
// turned a quarter, as a camera frame lies across a phone held upright.
package com.alipay.mobile.mascanengine.impl;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public final class MaDecoder {
    private static final Set<BarcodeFormat> BAR = EnumSet.of(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.ITF, BarcodeFormat.CODABAR);

    private MaDecoder() {
    }

    /** The codes in a grey image of width x height (one byte a pixel); an empty array when none. */
    public static MaScanResult[] decode(byte[] grey, int width, int height, BQCCameraParam.MaEngineType type) {
        Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        if (type != BQCCameraParam.MaEngineType.BAR) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        if (type != BQCCameraParam.MaEngineType.QRCODE) {
            formats.addAll(BAR);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        Result result = read(reader, new PlanarYUVLuminanceSource(grey, width, height, 0, 0, width, height, false));
        if (result == null) {
            byte[] turned = new byte[grey.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    turned[x * height + (height - 1 - y)] = grey[y * width + x];
                }
            }
            result = read(reader, new PlanarYUVLuminanceSource(turned, height, width, 0, 0, height, width, false));
        }
        if (result == null) {
            return new MaScanResult[0];
        }
        MaScanType kind = result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? MaScanType.QR : MaScanType.PRODUCT;
        return new MaScanResult[]{new MaScanResult(kind, result.getText())};
    }

    /** The grey bytes of a region of a YUV (NV21) frame. */
    public static byte[] crop(byte[] yuv, int frameWidth, int left, int top, int width, int height) {
        byte[] grey = new byte[width * height];
        for (int row = 0; row < height; row++) {
            System.arraycopy(yuv, (top + row) * frameWidth + left, grey, row * width, width);
        }
        return grey;
    }

    /** The mean brightness (0-255) of a grey image. */
    public static int averageGrey(byte[] grey) {
        if (grey.length == 0) {
            return 0;
        }
        long sum = 0;
        for (byte b : grey) {
            sum += b & 0xff;
        }
        return (int) (sum / grey.length);
    }

    private static Result read(MultiFormatReader reader, LuminanceSource source) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
