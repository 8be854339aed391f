/*
 * Buffers captured frames by position in captureFileList. Each entry either keeps its raw frame
 * bytes in memory or points to a file in a MAKEGIF folder under the app's external "cache" files
 * directory. The constructor empties and recreates that folder. add and ToAdd write the file
 * immediately. AddFileNmae only records the bytes and a planned path, and ToAddExt can later write
 * bytes to such a path. get returns JPEG data, compressed from in-memory YUV when present,
 * otherwise read from the file, so dataClear moves an entry onto the file path. setEndData lets a
 * producer signal that no more frames will come.
 */
package com.quasatia.gif.maker;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;

public class MakeStreamsBuffer {
    /**
     * One buffered frame. imageData is non-null only for entries made by AddFileNmae. Entries from
     * add have width, height and format all 0.
     */
    class ImageDataItem
    {

        byte[] imageData;
        public String	strFileNmae;
        public  int     width;
        public  int     height;
        public int      format;
        public  boolean bSave;
        public ImageDataItem(String p_strFileName,byte[] data,int width,int height,int format)
        {
            strFileNmae=p_strFileName;
            this.width=width;
            this.height=height;
            this.format=format;
            bSave=false;
            if(data!=null)
                imageData = data.clone();
        }
    }
    private Context context;

    private ArrayList<ImageDataItem> captureFileList;
    /**
     * Counter for generated file names. add and AddFileNmae use it in the name, and every
     * successful add also advances it.
     */
    private int fileindex;
    private String mainfolder;
    private boolean isEndData;

    public MakeStreamsBuffer(Context ctx){
        fileindex=0;
        mainfolder=null;
        context = ctx;
        captureFileList = new ArrayList<ImageDataItem>();
        // The folder path ends with '/' and is deleted, along with leftover frames, before mkdir
        // recreates it empty.
        mainfolder = String.format("%s/%s/", ctx.getExternalFilesDir("cache"),"MAKEGIF");
        setDirEmpty(mainfolder);
        isEndData=false;
        new File(mainfolder).mkdir();

    }
    /**
     * Reads the bytes as little-endian 32-bit ints and drops trailing bytes past a multiple of 4;
     * for example, {1,0,0,0,2,0,0,0} gives {1,2}.
     */
    public static int[] toIntArray( byte[] barr ) {
        int intArr[] = new int[barr.length/4];

        //copy the data out
        ByteBuffer byteBuf = ByteBuffer.wrap(barr).order(ByteOrder.LITTLE_ENDIAN);
        IntBuffer intBuf = byteBuf.asIntBuffer();
        intBuf.get(intArr);

        return intArr;
    }
    public void setEndData(){
        isEndData=true;
    }
    public boolean getEndData(){
        return isEndData;
    }



    public int size(){
        return captureFileList.size();
    }

    public void clear(){
        if(!captureFileList.isEmpty()){
            captureFileList.clear();
        }

        // This deletes the folder itself as well as its files, and it is not recreated here.
        setDirEmpty(mainfolder);
    }

    public void add(byte[] data){
        // Writes the bytes unchanged as "<fileindex>.obj"; a failed write returns null, so no
        // entry is added and the index stays put.
        String fileName  = this.saveBitmapToJpeg(data,new String(String.valueOf(fileindex)+".obj"));

        if(fileName!=null && fileName.length()>0){
            captureFileList.add(new ImageDataItem(fileName,null,0,0,0));

            fileindex++;
        }
    }
    public void ToAdd(byte[] data,int foldindex,int width,int height,int format){
        // Compresses YUV to a JPEG named after foldindex; fileindex still advances but is not part
        // of this name.
        String fileName  = this.saveBitmapToJpeg(data,width,height,format,new String(String.valueOf(foldindex)+".obj"));

        if(fileName!=null && fileName.length()>0){
            captureFileList.add(new ImageDataItem(fileName,null,width,height,format));
            fileindex++;
        }
    }
    /**
     * Writes nothing and keeps a copy of the bytes in memory. The name comes from foldindex, or
     * from fileindex when foldindex is -1; for example, -1 with fileindex 3 gives "3.obj".
     */
    public String AddFileNmae(int foldindex,byte[] data,int width,int height,int format){
        String fileName;

        String strName;
        if(foldindex==-1) strName = new String (String.valueOf(fileindex)+".obj");
        else  strName = new String (String.valueOf(foldindex)+".obj");
        fileName = mainfolder+"/"+strName;
        fileindex++;
        captureFileList.add(new ImageDataItem(fileName,data,width,height,format));
        return fileName;

    }

    public void ToAddExt(byte[] data,String fileName,int width,int height,int format){
        // Writes the raw bytes to the exact path given, typically one returned by AddFileNmae; the
        // list is not changed.
        this.saveBitmapToJpegEx(data,width,height,format,fileName);
    }

    public void remove(int position){
        ImageDataItem item = captureFileList.get(position);
        // The entry is dropped only when a file exists at its path, so in-memory entries whose
        // file was never written stay in the list.
        if(deleteFile(item.strFileNmae)){
            captureFileList.remove(position);
        }
    }
    /**
     * Created on first conversion and reused by later calls.
     */
    private RenderScript renderScript;

    /**
     * Converts NV21 bytes to a width-by-height RGBA allocation using the YUV-to-RGB intrinsic. The
     * input allocation and script are destroyed here; the returned output allocation belongs to
     * the caller.
     */
    public Allocation renderScriptNV21ToRGBA888(Context context,
                                                int width, int height, byte[] nv21) {
        if (renderScript == null) renderScript = RenderScript.create(context);
        RenderScript rs = renderScript;
        ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));

        Type.Builder yuvType = new Type.Builder(rs, Element.U8(rs)).setX(nv21.length);
        Allocation in = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);

        Type.Builder rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(height);
        Allocation out = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);
        in.copyFrom(nv21);

        yuvToRgbIntrinsic.setInput(in);
        yuvToRgbIntrinsic.forEach(out);
        in.destroy();
        yuvToRgbIntrinsic.destroy();

        return out;
    }

    public ImageDataItem getEx(int position) {
        ImageDataItem item =null;
        // Returns null for a position at or past the end; a negative position still reaches
        // ArrayList.get and throws.
        if(captureFileList.size()<=position) return null;
        item = captureFileList.get(position);
        return item;
    }
    public void dataClear(int position) {
        ImageDataItem item =null;
        if(captureFileList.size()<=position) return ;
        item = captureFileList.get(position);
        // Dropping the bytes sends later get calls for this position to the file at strFileNmae.
        item.imageData=null;
        captureFileList.set(position,item);
    }
    /**
     * == 외부에서 정적인 byte[] 을 얻기 위함 ==
     */
    public ByteArrayOutputStream get(int position){
        ImageDataItem item = captureFileList.get(position);
        String fileName = item.strFileNmae;
        ByteArrayOutputStream bos = null;
        if(item.imageData!=null){
            try {
                bos = new ByteArrayOutputStream();
                YuvImage yuv = new YuvImage(item.imageData,item.format , item.width, item.height, null);
                Rect rectangle = new Rect();
                rectangle.bottom = item.height;
                rectangle.top = 0;
                rectangle.left = 0;
                rectangle.right = item.width;
                // Compresses the full frame at quality 100; if compression throws, the stream is
                // returned with whatever was written before the error.
                yuv.compressToJpeg(rectangle, 100, bos);

            } catch (Exception e) {
                e.printStackTrace();

            }
            return bos;
        }
        File file = new File(fileName);
        byte[] bytes = null;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(file);
            // Reads the whole file with one read into a buffer sized by file length; if the file
            // cannot be opened, bos stays null and null is returned.
            bytes = new byte[(int) file.length()];
            fis.read(bytes);
            bos = new ByteArrayOutputStream();
            bos.write(bytes, 0, bytes.length);

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        }

        return bos;
    }
    /**
     * == 파일명과 일치하는 파일을 삭제 ==
     */
    private boolean deleteFile(String fileName){
        File file = new File(fileName);
        if(file.exists()){
            file.delete();
            return true;
        }
        return false;
    }

    /**
     * == 디렉토리 비우기(디렉토리까지 삭제) ==
     */
    private void setDirEmpty(String dirName){
        File file=new File(dirName);
        File[] tempFile = file.listFiles();

        if(file.exists()){
            for(File temp:tempFile){
                if(temp.isDirectory()){
                    setDirEmpty(temp.getAbsolutePath());
                }else{
                    temp.delete();
                }
            }
            file.delete();
        }
    }

    /**
     * Writes data as-is despite its name; width, height and format are not used, and fileName is
     * returned even if the write failed.
     */
    private String saveBitmapToJpegEx(byte[] data,
                                      int width,
                                      int height, int format, String fileName) {

        FileOutputStream out = null;
        try {
            File file = new File(fileName);
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            try {
                if(out != null){
                    out.close();
                }
            } catch (IOException e) {
            }
        }
        return fileName;
    }
    /**
     * == YUV 데이터를 jpeg로 저장 ==
     */
    private String saveBitmapToJpeg(byte[] data,
                                    int width,
                                    int height, int format,String outfileName) {

        String path = mainfolder + "/" +outfileName;
        FileOutputStream out = null;
        try {
            YuvImage image = new YuvImage(data, format, width, height, null);
            File file = new File(path);
            out = new FileOutputStream(file);

            // JPEG quality 100 over the full frame rectangle.
            image.compressToJpeg(new Rect(0, 0, width, height),100, out);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A null path tells ToAdd not to add an entry.
            path = null;
        } catch (IOException e) {
            e.printStackTrace();
            path = null;
        } finally {

            try {
                if(out != null){
                    out.close();
                }
            } catch (IOException e) {
            }
        }
        return path;
    }

    /**
     * == 데이터를 그대로 파일로 저장 ==
     */
    private String saveBitmapToJpeg(byte[] data,
                                    String filename) {

        String path = mainfolder + "/" + filename;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(data);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            path = null;
        } catch (IOException e) {
            e.printStackTrace();
            path = null;
        } finally {

            try {
                if(out != null){
                    out.close();
                }
            } catch (IOException e) {
            }
        }
        return path;
    }
}
