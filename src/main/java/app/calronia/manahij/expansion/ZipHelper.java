package app.calronia.manahij.expansion;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks an expansion (OBB) archive, a plain zip file, into a folder, keeping its folder
 * structure and overwriting files of the same name.
 */
public class ZipHelper {

    private static final int BUFFER_SIZE = 8192;

    /**
     * Extracts every entry of the zip at zipFilePath under targetDirectory (made when missing).
     * An entry whose path would lead outside targetDirectory is skipped. Read or write failures
     * stop the extraction and are printed; what was written so far stays.
     */
    public void unzip(String zipFilePath, File targetDirectory) {
        if (!targetDirectory.exists()) {
            targetDirectory.mkdirs();
        }
        ZipInputStream zipInputStream = null;
        try {
            String targetRoot = targetDirectory.getCanonicalPath() + File.separator;
            zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)));
            byte[] buffer = new byte[BUFFER_SIZE];
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                File outFile = new File(targetDirectory, entry.getName());
                if (!outFile.getCanonicalPath().startsWith(targetRoot)) {
                    zipInputStream.closeEntry();
                    continue;
                }
                if (entry.isDirectory()) {
                    outFile.mkdirs();
                } else {
                    File parent = outFile.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    writeEntry(zipInputStream, outFile, buffer);
                }
                zipInputStream.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void writeEntry(InputStream in, File outFile, byte[] buffer) throws IOException {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(outFile));
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
        }
    }
}
