/*
 * Reads the zip archive at location plus fileName and writes the bytes of its file entries, one
 * after another, into the single output stream it is given. Directory entries only create folders
 * under location. The result is false if any read or write throws an IOException, and true
 * otherwise.
 */
package app.zip;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {
    /**
     * location and fileName are joined without a separator, so location must end with one.
     */
    public static boolean extract(String location, String fileName, FileOutputStream fos) {
        int BUFFER = 1024;
        boolean successFlg = true;
        try (FileInputStream fis = new FileInputStream(location+fileName);
             ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis))) {
            //. 読み込んだデータを保存しておく入れ物（バッファ）
            byte[] b = new byte[BUFFER];
            ZipEntry ze;
            // Each file entry is appended to the same fos, so an archive with two files yields
            // their contents back to back.
            while( (ze =zis.getNextEntry()) != null ){
                String dirName = ze.getName();
                if(ze.isDirectory()){
                    File ff = new File(location+dirName);
                    ff.mkdirs();
                }else {
                    int intBytes ;
                    //. 一旦読み込んだデータを保存してから、保存先にデータを書き出す
                    while ( (intBytes = zis.read(b)) != -1){
                        fos.write(b, 0, intBytes);
                    }
                    //.ZipInputStream のエントリーを閉じる
                    zis.closeEntry();
                }
            }
            // Every file entry is written to fos, which is closed once after the last one.
            fos.close();
        } catch (IOException e) {
            // After a failure, whatever was already written stays in fos.
            e.printStackTrace();
            successFlg = false;
        }
        return successFlg;
    }
}
