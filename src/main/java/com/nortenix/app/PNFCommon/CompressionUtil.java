package com.nortenix.app.PNFCommon;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Stack;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

/**
 * Zip file unzip compress and decompress handling tool
 */
public final class CompressionUtil {

    /**
     * Size in bytes of the copy buffer used for both reading and writing archive entries.
     */
    private static final int BUF_SIZE = 8192;

    /****************************************************
     ************ public method ********************
     ****************************************************/
    /**
     * Unzip the file to the target directory
     *
     * @param sourceFile unzip file
     * @param targetDir  compressed directory
     * @throws IOException
     */
    public void unzip(File sourceFile, File targetDir) throws IOException {

        // mkdir creates only the last level, so the parent of targetDir must already exist.
        if (!targetDir.exists()) {
            targetDir.mkdir();
        }

        // The file stream opened here is closed when the archive stream wraps and closes it.
        unzip(new FileInputStream(sourceFile), targetDir, Charset.defaultCharset().name());
    }

    /**
     * Unzip the file to the target directory.
     *
     * @param sourceFile unzip file
     * @param targetDir  compressed directory
     * @param charset    code
     * @throws IOException
     */
    public void unzip(File sourceFile, File targetDir, String charset) throws IOException {
        if (!targetDir.exists()) {
            targetDir.mkdir();
        }

        unzip(new FileInputStream(sourceFile), targetDir, charset);
    }

    /**
     * unzip
     *
     * @param is        Compressed file input stream
     * @param targetDir target directory
     * @param charset   decompression code
     * @throws IOException
     */
    public void unzip(InputStream is, File targetDir, String charset) throws IOException {
        ZipArchiveInputStream zais = null;
        ZipArchiveEntry entry = null;
        OutputStream os = null;
        File file = null;

        byte[] buffer = new byte[BUF_SIZE];
        int readLen = 0;

        // False ignores the Unicode extra field, so entry names are decoded with charset alone.
        zais = new ZipArchiveInputStream(is, charset, false);
        try {
            // A trailing separator is needed so a sibling like "/data/out2" cannot pass as a
            // prefix of "/data/out/".
            String targetPath = targetDir.getCanonicalPath();
            if (!targetPath.endsWith(File.separator)) {
                targetPath += File.separator;
            }
            while ((entry = zais.getNextZipEntry()) != null) {
                //generate the full path of the decompressed file
                file = new File(targetDir, entry.getName());
                String filePath = file.getCanonicalPath();
                // Each entry must resolve inside targetPath or be the target itself. For example,
                // "../x" under "/data/out/" resolves to "/data/x" and is rejected before anything
                // is written.
                if (!filePath.startsWith(targetPath)
                        && !(filePath + File.separator).equals(targetPath)) {
                    throw new IOException("Entry is outside of the target directory: " + entry.getName());
                }

                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {

                    File parentFile = new File(file.getParent());
                    if (!parentFile.exists()) {
                        // All missing parent levels are created here, as with directory entries.
                        parentFile.mkdirs();
                    }

                    file.createNewFile();
                    os = null;
                    try {
                        os = new BufferedOutputStream(new FileOutputStream(file));
                        // Reads stop at the end of the current entry, not the whole archive.
                        while ((readLen = zais.read(buffer)) >= 0) {
                            os.write(buffer, 0, readLen);
                        }
                    } finally {
                        if (null != os) {
                            os.close();
                        }
                    }
                }
            }
        } finally {
            zais.close();
        }
    }

    /**
     * Compresses into the parent directory of the source, using the default charset
     *
     * @param sourceFile compressed file/directory
     */
    public void zip(File sourceFile, boolean include) throws IOException {
        zip(sourceFile, Charset.defaultCharset().name(), include);
    }

    /**
     * Compresses into the parent directory of the source, using the given charset
     *
     * @param sourceFile compressed file/directory
     */
    public void zip(File sourceFile, boolean include, String charset) throws IOException {
        // Same as the overload above but with the arguments in a different order. Both forward to
        // zip(File, String, boolean).
        zip(sourceFile, charset, include);
    }

    /**
     * Stores the archive in the parent folder of the source
     *
     * @param sourceFile compressed file
     * @param charset    code
     * @throws IOException
     */
    public void zip(File sourceFile, String charset, boolean bset) throws IOException {
        zip(sourceFile, sourceFile.getParentFile(), charset, bset);
    }

    /**
     * Stores the archive, named after the source without its extension, in the given directory.
     *
     * @param sourceFile   compressed file
     * @param archiveFile  directory the archive is written to
     * @param charset      code
     * @throws IOException
     */
    public void zip(File sourceFile, File archiveFile, String charset, boolean bset) throws IOException {
        // Archive name example: "photo.png" gives "photo.zip", ".hidden" gives ".hidden.zip"
        // because a leading dot is kept, and the directory "my.dir" gives "my.dir.zip".
        String name = sourceFile.getName();

        if (!sourceFile.isDirectory()) {
            int temp = name.lastIndexOf(".");
            if (temp > 0)
                name = name.substring(0, temp);
        }
        name += ".zip";

        File arch = new File(archiveFile, name);
        if (arch.exists())
            arch.createNewFile();

        // The FileOutputStream is closed when the archive stream is closed.
        zip(sourceFile, new FileOutputStream(arch), charset, bset);
    }

    /**
     * compressed file or directory
     *
     * @param sourceFile compressed directory/file
     * @param os         compressed file output stream
     * @param charset    code
     * @throws IOException
     */
    public void zip(File sourceFile, OutputStream os, String charset, boolean include) throws IOException {

        ZipArchiveOutputStream zaos = new ZipArchiveOutputStream(os);
        zaos.setEncoding(charset);

        byte[] buf = new byte[BUF_SIZE];
        int readLen = 0;

        Stack<File> stack = new Stack<File>();
        File[] temp = null;
        File rootDir = null;

        File entryFile = null;
        ZipArchiveEntry entry = null;
	String name = null;

        // With include true, entries keep the source folder name ("docs/x.txt"). With false, its
        // children sit at the archive root ("x.txt"). A single file is always stored by its own
        // name.
        if(sourceFile.isDirectory()){
            if (include) {
                stack.push(sourceFile);
                rootDir = sourceFile.getParentFile();
            }else {
                temp = sourceFile.listFiles();
                for(int i = 0; i<temp.length; i++)
                    stack.push(temp[i]);
                rootDir = sourceFile;
            }
        }else{
            stack.push(sourceFile);
            rootDir = sourceFile.getParentFile();
        }

        try {
            while (!stack.isEmpty()) {
                entryFile = stack.pop();

                name = toPath(rootDir, entryFile);

                if (entryFile.isDirectory()) {

                    zaos.putArchiveEntry(new ZipArchiveEntry(name));
                    zaos.closeArchiveEntry();

                    temp = entryFile.listFiles();

                    // Directories go on top and files are inserted at the bottom, so every
                    // directory is expanded before any file is written. Files then come out in the
                    // order they were found.
                    for (int i = 0; i < temp.length; i++) {
                        if (temp[i].isDirectory()) {
                            stack.push(temp[i]);
                        } else {
                            stack.add(0, temp[i]);
                        }
                    }

                }else {

                    entry = new ZipArchiveEntry(name);

                    zaos.putArchiveEntry(entry);

                    InputStream is = new FileInputStream(entryFile);
                    try {
                        // Each entry is closed in finally so the next putArchiveEntry starts from
                        // a closed entry even if reading fails.
                        while ((readLen = is.read(buf, 0, BUF_SIZE)) >= 0) {
                            zaos.write(buf, 0, readLen);
                        }
                    } finally {
                        is.close();
                        zaos.closeArchiveEntry();
                    }
                }}
        }finally{
            // Closing writes the zip central directory and also closes the caller's output stream.
            zaos.close();
        }
    }

    /**
     * to ZipArchiveEntry path
     * @param rootDir root directory
     * @param sourceFile Operations
     * @return Returns the full path to entry
     */
    private String toPath(File rootDir, File sourceFile){
        // rootDir must be a prefix of sourceFile's path. For example, root "/a" and file
        // "/a/b/c.txt" give "b/c.txt", and directory "/a/b" gives "b/".
        String path = sourceFile.getAbsolutePath().substring(rootDir.getAbsolutePath().length())
                .replace(File.separatorChar, '/');
        if(path.startsWith("/")){
            path = path.substring(1);
        }

        if(sourceFile.isDirectory() && !path.endsWith("/")){
            path += "/";
        }

        return path;
    }
    /**
     * Compress to OutputStream
     *
     * @param sourceFile compressed directory/file
     * @param os         compressed file output stream
     * @throws IOException
     */
    public void zip(File sourceFile, OutputStream os) throws IOException {
        // Includes the source folder name in entry paths and closes os when done.
        zip(sourceFile, os, Charset.defaultCharset().name(), true);
    }

}
