/*
 * Finds cached chapter files under the app's book cache directory and decides whether a file holds
 * usable content. getchapterfile builds the path <cache>/<bookid>/<chapterid>.nbp, creating the
 * book folder if needed, and passes it to checkfile. checkfile reads the whole file into memory
 * and accepts it only when the decoded text is longer than ten characters.
 */
package com.zalneren.novelreading.manager;

import com.zalneren.novelreading.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class BookManager {
    /**
     * Resolved once, at class load, so later changes to the cache path are not seen here.
     */
    public static File savepath = MyApplication.getinstance().getBookCachePath();

    public static File getchapterfile(String bookid,String chapterid){
        File file;
        try {
            File CacheDir = new File(savepath,bookid);
            if(!CacheDir.exists()){
                CacheDir.mkdirs();
            }
            file = new File(CacheDir,chapterid+".nbp");
            // Returns null instead of a file when the chapter is too short, unreadable or any step
            // throws, so callers must check for null.
            if(!checkfile(file)){
                file = null;
            }
        }catch (Exception e){
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    public static boolean checkfile(File file){
        boolean flag = false;
        FileInputStream inStream = null;
        try{
            if(file!=null||file.exists()){
                inStream = new FileInputStream(file);
                ByteArrayOutputStream fos= new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len =-1;
                while ((len= inStream.read(buffer))!=-1){
                    fos.write(buffer,0,len);
                }
                fos.flush();
                fos.close();
                // toString() decodes with the platform default charset, so the threshold counts
                // characters, not bytes.
                if(fos.toString().length()>10){
                    flag = true;
                }
            }
        }catch (Exception e){
            flag = false;
        }finally {
            if(inStream!=null){
                try {
                    inStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }
}
