/*
 * Reads a packed container format and an XML chapter index. A container starts with 0x58 bytes
 * that skip discards, then a little-endian entry count, then one 48-byte table row per entry
 * (40-byte UTF-8 name, 4-byte offset, 1-byte flag, 3-byte size), then the entry bodies in table
 * order. getContent and unnbp walk this layout the same way and decode numbers with bytesToInt.
 * The byte buffers are fields of the one shared instance, so every call reuses them.
 */
package com.zalneren.novelreading.services;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class BookUtil {
    private static final String TAG = "BookUtil";
    byte[] file_num_data = new byte[4];
    byte[] file_name_data = new byte[40];
    byte[] file_offset_data = new byte[4];
    byte[] file_flag_data = new byte[1];
    /**
     * With three bytes, an entry size can be at most 16,777,215.
     */
    byte[] file_size_data = new byte[3];

    /**
     * The holder class is initialized on the first ourInstace call, and the JVM runs that
     * initialization only once.
     */
    private static class Singleton{
        private static final BookUtil ourInstance = new BookUtil();
    }

    public static BookUtil ourInstace() {
        return Singleton.ourInstance;
    }

    /**
     * Returns one map per item element, in document order, with capt and id taken from its
     * attributes and content from its text. Returns null if the file cannot be opened or parsed.
     */
    public  List<Map<String,String>> getItems(File file){
        List<Map<String,String>> items = null;
        InputStream inputStream = null;
        try {
            XmlPullParser parser = Xml.newPullParser();//通过pull获取一个解析器
            inputStream = new FileInputStream(file);
            parser.setInput(inputStream,"utf-8");
            int type = parser.getEventType();
            Map<String,String> map = null;
            while (type != XmlPullParser.END_DOCUMENT){//当到达文档末尾时解析结束
                switch (type){
                    case XmlPullParser.START_DOCUMENT:
                        // The parser's first event is START_DOCUMENT, and that event creates the
                        // list before any item is added.
                        items = new ArrayList<Map<String,String>>();
                        break;
                    case XmlPullParser.START_TAG:
                        if("item".equals(parser.getName())){//判断当前标签是否是list下的子标签
                            map = new HashMap<String,String>();
                            String capt = parser.getAttributeValue(null,"capt");
                            String id = parser.getAttributeValue(null,"id");
                            // nextText throws if the item holds a child element, and that
                            // exception makes the whole call return null.
                            String content = parser.nextText();
                            map.put("capt",capt);
                            map.put("id",id);
                            map.put("content",content);
                            items.add(map);
                        }
                        break;
                }
                type = parser.next();
            }
        }catch (Exception e){
            items = null;
            e.printStackTrace();
        }finally {
            if(inputStream!=null){
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return items;
    }

    /**
     * Returns the first entry whose name ends in .txt, decoded as UTF-16LE. Bodies before it are
     * read and dropped. An empty string comes back when there is no such entry, when file is null
     * or when reading fails.
     */
    public String getContent(File file){
        String readbook = "";
        InputStream inputStream = null;
        if(file !=null ){
            try {
                inputStream = new FileInputStream(file);
                skip(inputStream);
                System.gc();
                System.gc();
                System.gc();
                inputStream.read(file_num_data);
                int files_num = bytesToInt(file_num_data);
                String[] file_name = new String[files_num];
                int[] file_offset = new int[files_num];
                int[] file_flag = new int[files_num];
                int[] file_size = new int[files_num];
                for (int i = 0; i < files_num; i++)
                {
                    inputStream.read(file_name_data);
                    //编码要对，UTF-8是向下兼容ASCII的。
                    file_name[i] = new String(file_name_data, "utf-8").trim();
                    inputStream.read(file_offset_data);
                    file_offset[i] = bytesToInt(file_offset_data);
                    inputStream.read(file_flag_data);
                    file_flag[i] = bytesToInt(file_flag_data);
                    inputStream.read(file_size_data);
                    file_size[i] = bytesToInt(file_size_data);
                }
                for (int i = 0; i < files_num; i++) {
                    // Bodies are read back to back in table order; the stored offsets are never
                    // used to seek.
                    byte[] allfile = new byte[file_size[i]];
                    inputStream.read(allfile);
                    if (file_name[i].endsWith(".txt")) {
                        readbook = new String(allfile,"UTF-16LE");
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if(inputStream!=null){
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return readbook;
    }

    /**
     * Consumes the first 0x58 bytes so the next read lands on the entry count; I/O errors are
     * printed and then ignored.
     */
    public void skip(InputStream is){
        try {
            byte[] data = new byte[0x58];
            is.read(data);
            System.gc();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.gc();
    }

    /**
     * Little-endian: byte i is shifted left by 8*i. Example: {0x10, 0x02, 0x00} gives 0x10 + (0x02
     * << 8) = 528. With four bytes and a top byte of 0x80 or more, the result is negative.
     */
    public int bytesToInt(byte[] src) {
        int iOutcome = 0;
        byte bLoop;
        for(int i = 0 ; i < src.length ; i++) {
            bLoop = src[i];
            iOutcome += (bLoop & 0xFF) << (8*i);
        }
        return iOutcome;
    }

    /**
     * Canonical paths resolve .. and symbolic links. The appended separator stops a sibling such
     * as /data/books2 from matching the base /data/books.
     */
    private static boolean isInsideFolder(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        if(!base.endsWith(File.separator)){
            base = base + File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }

    /**
     * Writes every entry into path, creating the folder if needed; the .xml entry is renamed to
     * <bookid>.xml.
     */
    public void unnbp(File file,String path,String bookid) throws IOException {
        InputStream inputStream = new FileInputStream(file);
        skip(inputStream);
        inputStream.read(file_num_data);
        int files_num = bytesToInt(file_num_data);
        System.out.println("文件的个数是"+files_num);
        String[] file_name = new String[files_num];
        int[] file_offset = new int[files_num];
        int[] file_flag = new int[files_num];
        int[] file_size = new int[files_num];
        for (int i = 0; i < files_num; i++)
        {
            inputStream.read(file_name_data);
            //编码要对，UTF-8是向下兼容ASCII的。
            file_name[i] = new String(file_name_data, "utf-8").trim();
            inputStream.read(file_offset_data);
            file_offset[i] = bytesToInt(file_offset_data);
            inputStream.read(file_flag_data);
            file_flag[i] = bytesToInt(file_flag_data);
            inputStream.read(file_size_data);
            file_size[i] = bytesToInt(file_size_data);
        }


        for (int i = 0; i < files_num; i++)
        {
            byte[] allfile = new byte[file_size[i]];
            inputStream.read(allfile);
            // 変換後のデータの格納先のフォルダを指定
            File folder = new File(path);
            if(!folder.exists()){
                folder.mkdirs();
            }
            File cache = new File(folder,file_name[i]);
            if(file_name[i].endsWith(".xml")){
                cache = new File(folder,bookid+".xml");
            }
            // An entry whose name resolves outside the folder, for example ../x, is skipped
            // instead of written.
            if(!isInsideFolder(folder,cache)){
                continue;
            }
            // The finally block closes the output even when the write fails, and the exception
            // still reaches the caller.
            FileOutputStream fileOutputStream = new FileOutputStream(cache);
            try {
                fileOutputStream.write(allfile);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
        }
        inputStream.close();
    }
}
