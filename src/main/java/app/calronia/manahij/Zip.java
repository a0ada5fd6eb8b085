package app.calronia.manahij;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import java.io.File;

/**
 * Packs folders into zip archives and unpacks them (zip4j, as the download tasks use).
 */
public class Zip {

    public Zip() {
    }

    /**
     * Unpacks every entry of the archive at zipPath into unZipLocation (created when missing).
     * Returns false when the archive cannot be read or an entry fails to extract.
     */
    public Boolean unzipDownloadfileNew(String zipPath, String unZipLocation) {
        try {
            File zip = new File(zipPath);
            if (!zip.exists()) {
                return false;
            }
            ZipFile zipFile = new ZipFile(zip);
            if (!zipFile.isValidZipFile()) {
                return false;
            }
            File dest = new File(unZipLocation);
            if (!dest.exists()) {
                dest.mkdirs();
            }
            zipFile.extractAll(dest.getAbsolutePath());
            return true;
        } catch (ZipException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Packs the contents of srcFolder into zipPath, under a root folder named zipName inside the
     * archive. An existing archive at zipPath is replaced.
     */
    public void zipFolder(String srcFolder, String zipPath, String zipName) throws ZipException {
        File src = new File(srcFolder);
        File zip = new File(zipPath);
        if (zip.exists()) {
            zip.delete();
        }
        if (zip.getParentFile() != null && !zip.getParentFile().exists()) {
            zip.getParentFile().mkdirs();
        }
        ZipFile zipFile = new ZipFile(zip);
        File[] children = src.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            ZipParameters p = parameters();
            if (zipName != null && !zipName.isEmpty()) {
                p.setRootFolderInZip(zipName);
            }
            if (child.isDirectory()) {
                zipFile.addFolder(child, p);
            } else {
                zipFile.addFile(child, p);
            }
        }
    }

    /**
     * Packs the folder at srcFolder into zipPath; the archive holds the folder itself (its name as
     * the root entry), so unpacking it into a directory recreates the folder there.
     */
    public void generatezipFolder(String srcFolder, String zipPath) throws ZipException {
        File zip = new File(zipPath);
        if (zip.exists()) {
            zip.delete();
        }
        ZipFile zipFile = new ZipFile(zip);
        zipFile.addFolder(new File(srcFolder), parameters());
    }

    private static ZipParameters parameters() {
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
        parameters.setIncludeRootFolder(true);
        return parameters;
    }
}
