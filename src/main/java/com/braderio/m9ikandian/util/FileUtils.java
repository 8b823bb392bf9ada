/*
 * Converts whole files to and from Base64 text. readFileEncoded reads a file into memory and
 * encodes it, while saveDecodedFile decodes text and writes the bytes to a path, creating missing
 * parent folders. Both byte helpers copy through a 1024-byte buffer and let any exception
 * propagate to the caller.
 */
package com.braderio.m9ikandian.util;

import com.braderio.m9ikandian.util.codec.Base64Codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    private static final int BUFFER_SIZE = 1024;

    public static byte[] decode(String fileData) throws Exception {
        return Base64Codec.decode(fileData.getBytes());
    }

    public static String encodeToString(byte[] fileData) throws Exception {
        byte[] data = Base64Codec.encode(fileData);
        // The encoded bytes are turned into a String with the platform default charset.
        return new String(data);
    }

    public static String readFileEncoded(String file) throws Exception {
        // 读本地文件并用Base64编码
        return encodeToString(readFileBytes(file));
    }

    public static void saveDecodedFile(String decodedFilePath, String base64Data) throws Exception {
        // Base64解码后写文件
        writeBytesToFile(decode(base64Data), decodedFilePath);
    }

    public static byte[] readFileBytes(String filePath) throws Exception {
        // A missing file returns this empty array rather than throwing, so readFileEncoded then
        // encodes zero bytes.
        byte[] data = new byte[0];
        File f = new File(filePath);
        if (f.exists()) {
            InputStream is = new FileInputStream(f);
            ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
            byte[] buf = new byte[BUFFER_SIZE];
            int len;
            // read returns -1 at end of stream, and each pass appends only the len bytes actually
            // read, e.g. a 2500-byte file is copied as 1024, 1024 and 452 bytes.
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
                baos.flush();
            }
            baos.close();
            is.close();
            data = baos.toByteArray();
        }
        return data;
    }

    public static void writeBytesToFile(byte[] data, String dstFile) throws Exception {
        InputStream is = new ByteArrayInputStream(data);
        File f = new File(dstFile);
        // getParentFile is null for a bare name with no directory part, so dstFile must include a
        // folder.
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }
        // createNewFile does nothing if the file exists, and the FileOutputStream then truncates
        // it, so old contents are replaced.
        f.createNewFile();
        OutputStream os = new FileOutputStream(f);
        int len;
        byte[] buf = new byte[BUFFER_SIZE];
        while ((len = is.read(buf)) != -1) {
            os.write(buf, 0, len);
            os.flush();
        }
        os.close();
        is.close();
    }
}
