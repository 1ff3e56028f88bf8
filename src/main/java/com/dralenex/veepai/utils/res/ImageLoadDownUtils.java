/*
 * Fetches images over HTTP with HttpURLConnection. Two methods copy the response body into a file
 * and return whether that worked, one also calling a RequestCallBack; the third decodes the body
 * into a Bitmap scaled down for an ImageView. All three catch every exception, print its stack
 * trace and return false or null.
 */
package com.dralenex.veepai.utils.res;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.dralenex.veepai.http.RequestCallBack;
import com.dralenex.veepai.utils.BitmapUtils;
import com.dralenex.veepai.utils.log.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoadDownUtils {

    public static boolean downloadImgByUrl(String urlStr,File file){
        // Both arguments are strings, so the overload with a tag is chosen and the URL becomes the
        // unformatted message.
        LogUtils.INSTANCE.i("-----------urlStr:",urlStr);
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            URL url = new URL(urlStr);
            // getInputStream sends the request and throws an IOException on an HTTP error status,
            // which ends in the catch and returns false.
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            is = conn.getInputStream();
            fos = new FileOutputStream(file);
            byte[] buf = new byte[512];
            int len = 0;
            // Copies 512 bytes at a time until read reports end of stream with -1.
            while ((len = is.read(buf)) != -1){
                fos.write(buf,0,len);
            }
            fos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            try {
                if(is != null)
                    is.close();
            } catch (IOException e) {}
            try {
                if(fos != null)
                    fos.close();
            } catch (IOException e) {}
        }
        return false;
    }

    public static boolean downloadImgByUrl(String urlStr, File file , RequestCallBack callBack){
        LogUtils.INSTANCE.i("-----------urlStr:",urlStr);
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            is = conn.getInputStream();
            fos = new FileOutputStream(file);
            byte[] buf = new byte[512];
            int len = 0;
            while ((len = is.read(buf)) != -1){
                fos.write(buf,0,len);
            }
            fos.flush();
            // Reached only after the whole body is written and flushed; a failure skips the
            // callback and returns false, and a null callBack throws here, which also returns
            // false although the file is written.
            callBack.onSuccess(null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            try {
                if(is != null)
                    is.close();
            } catch (IOException e) {}
            try {
                if(fos != null)
                    fos.close();
            } catch (IOException e) {}
        }
        return false;
    }

    /**
     * 按ImageView尺寸下载并压缩图片
     * @param urlpath 图片地址
     * @param imageView 用于计算采样率的ImageView
     * @return 解码后的图片，失败返回null
     */
    public static Bitmap downloadImgByUrl(String urlpath,ImageView imageView){
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(urlpath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            is = new BufferedInputStream(conn.getInputStream());// 获得图片的数据流
            Bitmap bitmap = null;

            // 先读取尺寸，按ImageView大小计算采样率后再解码
            is.mark(Integer.MAX_VALUE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // Reads only the size into options; the mark set with Integer.MAX_VALUE keeps every
            // byte this pass consumes buffered, so reset can rewind to the start for the full
            // decode.
            BitmapFactory.decodeStream(is,null,options);
            ImageSize imagesize = BitmapUtils.getImageViewSize(imageView);
            // BitmapFactory shrinks the decode by this factor, e.g. 4 gives a quarter of the width
            // and height of the source image.
            options.inSampleSize = BitmapUtils.caculateInSampleSize(options,imagesize.width,imagesize.height);
            options.inJustDecodeBounds = false;
            is.reset();
            bitmap = BitmapFactory.decodeStream(is, null, options);
            conn.disconnect();

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            try {
                if(is != null)
                    is.close();
            } catch (IOException e) {}
            try {
                if(fos != null)
                    fos.close();
            } catch (IOException e) {}
        }
        return null;
    }
}
