/*
 * Defines the contract a cargo picture processor meets: set up on the root view, react to entering
 * and leaving, open a tutorial and turn a bitmap into an Observable result within a timeout. The
 * nested Constant class reads online switches once, in its static initializer, to get the
 * short-side length, the JPEG quality and whether base64 upload is on. It also offers helpers that
 * turn a bitmap to gray, scale it by its shorter side and compress it to JPEG, which
 * encodeBitmapToBase64 chains into a base64 string.
 */
package com.alibaba.wireless.lst.page.barcodecargo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;

import java.io.ByteArrayOutputStream;

import rx.Observable;

/**
 * T is the result type emitted by process; CargoPicImageRecognitionProcessor uses Boolean.
 */
interface UploadCargoPicProcessor<T> {
    void init(View rootView);
    void enter();
    void exit();
    void goTutorial();
    Observable<T> process(Bitmap bitmap, long timeoutMillis);

    public class Constant{

        /**
         * These zero values are replaced in the static initializer before any other code of the
         * class runs.
         */
        public static int BASE64_IMG_SHORT_LENGTH = 0;
        public static int BASE_IMG_QUALITY = 0;
        public static boolean USE_UPLOAD_BASE64 = true;

        static{

            // An empty or unparsable switch falls back to 700; a parsed value is used as it is,
            // including zero or negative numbers.
            String sLength = OnlineSwitch.check("base64_img_short_length").getValue();
            if(!TextUtils.isEmpty(sLength)) {
                try{
                    BASE64_IMG_SHORT_LENGTH  =  Integer.parseInt(sLength);

                }catch (Exception e){
                    BASE64_IMG_SHORT_LENGTH = 700;

                }
            }else{
                BASE64_IMG_SHORT_LENGTH  = 700;
            }

            // The quality falls back to 100 on an empty or unparsable value. It is passed straight
            // to Bitmap.compress, which expects a value from 0 to 100.
            sLength = OnlineSwitch.check("base64_img_quality").getValue();
            if(!TextUtils.isEmpty(sLength)) {
                try{
                    BASE_IMG_QUALITY =  Integer.parseInt(sLength);
                }catch (Exception e){
                    BASE_IMG_QUALITY = 100;
                }
            }else{
                BASE_IMG_QUALITY = 100;
            }

            // When the switch has a value, only "true" keeps base64 upload on; a null value leaves
            // it on.
            if(OnlineSwitch.check("cargo_recg_base64").getValue() != null) {
                USE_UPLOAD_BASE64 = TextUtils.equals(OnlineSwitch.check("cargo_recg_base64").getValue(), "true");
            }else{
                USE_UPLOAD_BASE64 = true;
            }
        }

        /**
         * The bitmap is grayed and scaled to BASE64_IMG_SHORT_LENGTH first. If the JPEG is 1 MiB
         * or more, it is rescaled once more by a size-based weight, and the second result is not
         * checked again.
         */
        public static String encodeBitmapToBase64(Bitmap bitmap){

            Bitmap gbitmap = getGrayBitmap(bitmap);

            byte [] imageBytes = getScaleBItmapBytes(gbitmap, BASE64_IMG_SHORT_LENGTH);

            if(imageBytes.length >= 1048576){// 1兆 超过1兆则压缩后再base64
                // JPEG size grows roughly with pixel area, so the side is divided by the square
                // root of the size in MiB. For example, 4 MiB gives a weight of sqrt(4.005) ≈
                // 2.001, and 700 becomes about 349.
                double weight = Math.sqrt(imageBytes.length/(1024 * 1024.0) + 0.005);
                imageBytes = getScaleBItmapBytes(gbitmap, (int)(BASE64_IMG_SHORT_LENGTH / weight));
            }
            // Base64.DEFAULT wraps the output with line breaks.
            return Base64.encodeToString(imageBytes,Base64.DEFAULT);
        }

        private static byte[] getScaleBItmapBytes(Bitmap bitmap, int width){
            Bitmap scaled = createFixedWidthOrHeightWhenShortFromRGB(bitmap, width);

            ByteArrayOutputStream baos= new  ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, BASE_IMG_QUALITY, baos);
            byte [] imageBytes=baos.toByteArray();

            return imageBytes;
        }

        /**
         * 以最短边为limit的值，缩放原图
         *
         * @param bitmap 原图
         * @param limit  最短边目标长度
         * @return 缩放后的图
         */
        public static Bitmap createFixedWidthOrHeightWhenShortFromRGB(Bitmap bitmap, float limit) {
            // Scales so the shorter side equals limit, enlarging small images as well. For
            // example, 1000×2000 with limit 700 gives scale 0.7 and a 700×1400 result.
            final float width = bitmap.getWidth();
            final float height = bitmap.getHeight();
            float scale = 1.0f;
            if (width <= height) {
                scale = limit / width;
            } else {
                scale = limit / height;
            }
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // The last argument turns off filtering for the scaled bitmap.
            return Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, false);
        }

        public  static  Bitmap getGrayBitmap(Bitmap bmSrc) {
            Bitmap bmpGrayscale = null;
            // Draws the source onto a new ARGB_8888 bitmap of the same size through a
            // saturation-zero color matrix, which removes the color.
            bmpGrayscale = Bitmap.createBitmap(bmSrc.getWidth(), bmSrc.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmpGrayscale);
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter( cm);
            paint.setColorFilter(f);
            c.drawBitmap(bmSrc, 0, 0, paint);
            return bmpGrayscale;
        }

    }
}
