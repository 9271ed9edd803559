/*
 * Describes one file download: its final path, a sibling temporary path, the source URL with
 * alternate URLs, and the expected checksum, size, version and flags. Data is written to the
 * temporary file, its length shows how much has already arrived, and renameTempFile moves it onto
 * the final path once complete. deleteFiles removes both files.
 */
package com.aliyun.storage.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FileInfoBean 
{
    public static final String TAG = FileInfoBean.class.getSimpleName();

    private String filePath;
    private String tempFilePath;
    private String dirPath;
    private String fileName;
    private String extra;
    private String url;
    private String checksum;
    private long totalSize;
    private int version;
    private int flags;
    private List<String> urlList = new ArrayList<String>();
    
    public FileInfoBean(final String url, final String filePath, final String checksum, final long totalSize, final int version, final String extra, final int flags, final List<String> urlList) 
    {
        // The temporary file is the final path with ".temp" added. For example, "/data/ad/a.png"
        // gives "/data/ad/a.png.temp", the directory "/data/ad" and the file name "a.png". A path
        // without a separator makes lastIndexOf return -1, and substring(0, -1) then throws.
        this.tempFilePath = filePath + ".temp";

        this.filePath = filePath;
        final int index = filePath.lastIndexOf(File.separator);
        this.dirPath = filePath.substring(0, index);
        this.fileName = filePath.substring(index + 1);
        
        this.url = url;
        this.checksum = checksum;
        this.totalSize = totalSize;
        this.version = version;
        this.extra = extra;
        this.flags = flags;
        // The given list is copied into this object's own list, so later changes by the caller
        // don't affect it. A null list throws NullPointerException at addAll.
        this.urlList.clear();
        this.urlList.addAll(urlList);
    }
    
    public final String getUrl() 
    {
        return this.url;
    }

    public final String getFilePath() 
    {
        return this.filePath;
    }

    public final String getTempFilePath()
    {
        return this.tempFilePath;
    }
    
    public String getExtra() 
    {
        return this.extra;
    }

    public List<String> getUrlList() 
    {
        return this.urlList;
    }
    
    /**
     * Despite its name, this returns an unmodifiable one-element list holding only the primary
     * URL, not the alternates in urlList.
     */
    public List<String> getUrlListCopy()
    {
        final List<String> list = new ArrayList<String>();
        list.add(getUrl());
        return Collections.unmodifiableList(list);
    }

    public final boolean renameTempFile() 
    {
        DebugLog.log("YunOSAd", "FileInfoBean.renameFile filePathName = " + this.filePath + ", tempFilePathName = " + this.tempFilePath);
        // Returns File.renameTo's result, so false means the final file was not produced and the
        // temporary file is still in place.
        return new File(this.tempFilePath).renameTo(new File(this.filePath));
    }

    /**
     * Returns 0 when the temporary file does not exist, which is the starting offset for a fresh
     * download.
     */
    public long getTempFileLength() 
    {
        long length = 0;
        final File tempFile = new File(this.tempFilePath);
        if (tempFile.exists()) 
        {
            length = tempFile.length();
        }
        return length;
    }

    public void deleteFiles() 
    {
        DebugLog.log(TAG, "FileInfoBean.deleteFile filePathName = " + this.filePath);

        FileUtils.deleteFile(new File(this.filePath));
        FileUtils.deleteFile(new File(this.tempFilePath));
        deleteTempFile();
    }

    public File getTempFile() 
    {
        return new File(this.tempFilePath);
    }

    protected void deleteTempFile() 
    {
        FileUtils.deleteFile(getTempFile());
    }
}
