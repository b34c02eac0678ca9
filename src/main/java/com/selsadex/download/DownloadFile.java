/*
 * Describes one file to download: where it comes from, where it goes on external storage, its type
 * and whom to notify. BaseThread reads the url, path, name and type, encrypts PDF items with the
 * process-wide key held statically here, then reports to the DownloadFileCallback and
 * BackgroundDownloadQueue set on the item. Items are ordered by file name alone.
 */
package com.selsadex.download;

import androidx.fragment.app.Fragment;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;

public class DownloadFile implements Comparable<DownloadFile> {
	private String url;
	private String fileName;
	private Fragment fragment;
	private String filePath;
	private String paperDate;
	private int index;

	private String section;
	private String sectionChineseName;
	//default value is unknown
	public enum FILE_TYPE{ 	THUMBNAIL,
							PREVIEW,
							PDF, HIGHRESIMAGE, UNKNOWN }
	private FILE_TYPE fileType ;
	/**
	 * Needs both filePath and fileName to be set; otherwise getPathOnSdCard returns null and the
	 * File constructor throws NullPointerException.
	 */
	public boolean checkIfExistOnSdCard(){
		File file = new File(getPathOnSdCard());
		return file.exists() ;
	}
	/**
	 * Told of success or failure by BaseThread.processQueue after every attempt; when null, no one
	 * is told.
	 */
	private DownloadFileCallback downloadFileCallback ;
	/**
	 * Notified directly from BaseThread.getFile when a new download completes or fails, but not
	 * when the file already exists.
	 */
	private BackgroundDownloadQueue backgroundDownloadQueue ;
	private ProgressBar coverloadingIndicator;
	
	
	public String getPathOnSdCard() {
		// For example, "dir" and "a.pdf" give "dir/a.pdf"; if either part is null, the result is
		// null.
		if( filePath != null && fileName != null)
			return filePath + "/" + fileName;
		return null;
	}

	private ImageView imageView ;
	/**
	 * Static and shared by all items; BaseThread hashes it into the AES key, so it must be set
	 * before any PDF is downloaded.
	 */
	private static String encryptionKey = null;
	private static String folderName = null ;
	private static String feedTagRoot = null;

	/**
	 * Every constructor starts with fileType UNKNOWN, empty section names and no callbacks, so
	 * these are set afterwards as needed.
	 */
	public DownloadFile(String url, String filePath, String fileName,
			String imageView, int index, String paperDate) {
		super();
		this.url = url;
		this.filePath = filePath;
		this.fileName = fileName;
		this.index = index;
		section = "";
		sectionChineseName = "";
		fileType = FILE_TYPE.UNKNOWN;
		this.paperDate = paperDate ;
		downloadFileCallback = null ;
		backgroundDownloadQueue = null ;
	}

	public DownloadFile(String url, String filePath, String fileName,
			 ImageView imageView, String paperDate) {
		super();
		this.url = url;
		this.filePath = filePath;
		this.fileName = fileName;
		index = 0;
		section = "";
		sectionChineseName = "";
		fileType = FILE_TYPE.UNKNOWN;
		this.paperDate = paperDate ;
		downloadFileCallback = null ;
		backgroundDownloadQueue = null ;
		this.imageView = imageView ;
	}

	public DownloadFile(String url, String filePath, String fileName,
			ImageView imageView, String paperDate,ProgressBar container) {
		super();
		this.url = url;
		this.filePath = filePath;
		this.fileName = fileName;
		index = 0;
		section = "";
		sectionChineseName = "";
		fileType = FILE_TYPE.UNKNOWN;
		this.paperDate = paperDate ;
		downloadFileCallback = null ;
		backgroundDownloadQueue = null ;
		this.imageView = imageView ;
		this.coverloadingIndicator= container;
	}
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int compareTo(DownloadFile another) {
		if (fileName.compareTo(another.fileName) == 0) {
			return 0;
		} else
			return fileName.compareTo(another.fileName);
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public FILE_TYPE getFileType() {
		return fileType;
	}

	public void setFileType(FILE_TYPE fileType) {
		this.fileType = fileType;
	}

	public String getSectionChineseName() {
		return sectionChineseName;
	}

	public void setSectionChineseName(String sectionChineseName) {
		this.sectionChineseName = sectionChineseName;
	}

	public String getPaperDate() {
		return paperDate;
	}

	public void setPaperDate(String paperDate) {
		this.paperDate = paperDate;
	}

	public DownloadFileCallback getDownloadFileCallback() {
		return downloadFileCallback;
	}

	public void setDownloadFileCallback(
			DownloadFileCallback downloadFileCallback) {
		this.downloadFileCallback = downloadFileCallback;
	}

	public BackgroundDownloadQueue getBackgroundDownloadQueue() {
		return backgroundDownloadQueue;
	}

	public void setBackgroundDownloadQueue(
			BackgroundDownloadQueue backgroundDownloadQueue) {
		this.backgroundDownloadQueue = backgroundDownloadQueue;
	}


	
	public Fragment getFragment() {
		return fragment;
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public static void setEncryptionKey(String key) {
		encryptionKey = key ;
	}
	
	public static String getEncryptionKey() {
		return encryptionKey ;
	}
	
	public static void setFolderName(String fName) {
		folderName = fName ;
	}
	
	public static String getFolderName() {
		return folderName ;
	}
	
	public static void setFeedTagRoot(String tagRoot)
	{
		feedTagRoot = tagRoot;
	}
	
	public static String getFeedTagRoot()
	{
		return feedTagRoot;
	}

	public ProgressBar getCoverloadingIndicator() {
		return coverloadingIndicator;
	}

	public void setCoverloadingIndicator(ProgressBar coverloadingIndicator) {
		this.coverloadingIndicator = coverloadingIndicator;
	}
	
}
