/*
 * Queues newspaper page PDFs, page thumbnails and cover images for download into per-date folders
 * under external storage, and relays download results to one listener. Each queueing method builds
 * a folder path from the root folder, the paper date and a subfolder, and returns without queueing
 * if the target file already exists. Otherwise it builds a DownloadFile and hands it to a new
 * BackgroundDownloadQueue for that date, on either the normal or the priority queue, then triggers
 * that queue's thread. Completed downloads come back through downloadSuccess, downloadFail and
 * downloadingFile, which go to Success, Fail and downloading. Those update static PDF progress
 * counters and name sets and forward the event to the listener set with setCallback, so
 * setCallback must be called before results arrive.
 */
package com.selsadex.testjson;

import android.app.Activity;
import android.os.Environment;
import androidx.fragment.app.Fragment;
import android.util.Log;

import com.selsadex.download.AutoDeleteOldPapers;
import com.selsadex.download.BackgroundDownloadQueue;
import com.selsadex.download.DownloadFile;
import com.selsadex.download.DownloadFileCallback;
import com.selsadex.download.PDFCover;
import com.selsadex.download.PDFPage;
import com.selsadex.download.PaperManager;
import com.selsadex.download.PdfDownloadFileCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeSet;

import org.json.JSONArray;

/**
 * Acts as both callback types, so every DownloadFile queued with this object as its callback
 * reports back here. The counters, the name sets and the singleton are static, so all instances
 * share them.
 */
public class DownloadPdf implements DownloadFileCallback, PdfDownloadFileCallback {

	/**
	 * Overwritten by each queueing method with the folder of its latest request, thumbnail and
	 * cover folders included, so it only means something within the call that set it.
	 */
	String pathPdfs, pathThumbs;
	private PdfDownloadFileCallback pdfCallback;
	private DownloadFileCallback callback;
	private PdfCancelDownload pdfCancelCallback;
	private JSONArray thumbsArray = null;
	private JSONArray previewsArray = null;

	private Activity act = null;
	private String userName;
	private String password;
	private String pdfURL = null;
	/**
	 * Running totals of PDF and cover successes, passed on as the paper tag; resetPdfCounts does
	 * not clear them.
	 */
	private static int pdfCount = 0, coverCount = 0;
	PaperManager pro;
	/**
	 * Set once by getInstance and reused for the life of the process.
	 */
	private static DownloadPdf instance = null;

	/**
	 * Progress totals kept in step with the two name sets below; resetPdfCounts clears the counts
	 * and the sets together.
	 */
	private static int totalPdfCount = 0;
	private static int downloadedPdfCount = 0;

	/**
	 * Names of PDFs queued because their file was missing; the set keeps the same name from being
	 * counted twice in totalPdfCount.
	 */
	public static TreeSet<String> totalPdfNames = new TreeSet<>();
	/**
	 * Names of PDFs whose download ended, whether it succeeded or failed, so downloadedPdfCount
	 * counts each name once.
	 */
	public static TreeSet<String> downloadedPdfNames = new TreeSet<>();

	/**
	 * The activity is the context for PaperManager and for every queue call below.
	 */
	public DownloadPdf(Activity act) {
		super();
		pro = new PaperManager(act);
		this.act = act;
	}

	/**
	 * Reached through getInstance; the credentials are stored application-wide through
	 * SPHApplication, and the act field is not assigned here.
	 */
	protected DownloadPdf(String userName, String password) {
		pro = new PaperManager(this.act);
		SPHApplication.setUserName(userName);
		SPHApplication.setPassword(password);
	}

	/**
	 * Creates the object only on the first call; later calls return the same object and their
	 * credentials are never applied.
	 */
	public static DownloadPdf getInstance(String userName, String password) {
		if (instance == null) {
			instance = new DownloadPdf(userName, password);
		}
		return instance;
	}

	/**
	 * Queues each missing page PDF on the normal queue. The URL is the page URL joined directly to
	 * the PDF name with no separator, so "base/" plus "p1.pdf" gives "base/p1.pdf". It does not
	 * add to totalPdfNames or totalPdfCount. A null or empty list does nothing.
	 */
	public void pdf(ArrayList<PDFPage> pdfPageList, String date) {
		File sdCard = Environment.getExternalStorageDirectory();
		// For date "D" the folder is "<external storage>/<root folder>/D/<pdf folder>", and every
		// page in the list shares it.
		File ff = new File(sdCard.getAbsolutePath() + "/" + FeedConstants.FEED_TAG_ROOT_FOLDER + "/" + date + "/" + FeedConstants.FEED_TAG_PDFS);
		pathPdfs = ff.toString();
		if (pdfPageList != null && pdfPageList.size() > 0) {
			for (int i = 0; i < pdfPageList.size(); i++) {
				try {
					File f = new File(pathPdfs + "/" + pdfPageList.get(i).getPdf());
					// A file already on disk is taken as done and is not fetched again.
					if (!f.exists()) {
						Log.d("pdfPageList.get(i).getUrl()", "" + pdfPageList.get(i).getUrl());
						Log.d("pdfPageList.get(i).getPdf()", "" + pdfPageList.get(i).getPdf());
						Log.d("pathPdfspathPdfs", "" + pathPdfs);
						Log.d("datedatedatedatedatedatedatedate", "" + date);
						DownloadFile df = new DownloadFile(pdfPageList.get(i).getUrl() + pdfPageList.get(i).getPdf(), pathPdfs, (pdfPageList.get(i).getPdf()) + "", null, date);
						df.setFileType(DownloadFile.FILE_TYPE.PDF);
						df.setDownloadFileCallback(this);
						// A new queue keyed by the date is built for each file, and adding to it
						// comes before triggering the thread that processes it.
						BackgroundDownloadQueue autoBackgroundDownloadQueue = new BackgroundDownloadQueue(date);
						autoBackgroundDownloadQueue.addToNormalQueue(df, act);
						autoBackgroundDownloadQueue.triggerNormalThread(act);
					}
				} catch (Exception e) {
					DownloadFile test = new DownloadFile(pdfPageList.get(i).getUrl() + pdfPageList.get(i).getPdf(), pathPdfs, (pdfPageList.get(i).getPdf()) + "", null, date);
					if (callback != null) {
						callback.downloadFail(test, e.toString(), "");
					}
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Unlike pdf, the URL here is the file's URL plus "/" plus its name. The name is added to the
	 * progress totals before the file is queued on the normal queue. Only the date, name and URL
	 * of the given DownloadFile are read; a new object is queued.
	 */
	public void downloadPdf(DownloadFile file, Fragment fr) {
		String date = file.getPaperDate();
		String FileName = file.getFileName();
		String url = file.getUrl();
		File sdCard = Environment.getExternalStorageDirectory();
		File ff = new File(sdCard.getAbsolutePath() + "/" + FeedConstants.FEED_TAG_ROOT_FOLDER + "/" + date + "/" + FeedConstants.FEED_TAG_PDFS);
		pathPdfs = ff.toString();
		Log.d("YYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYY: ", "pdfFolder " + ff);
		Log.d("YYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYY: ", "fileName " + FileName);
		try {
			File f = new File(pathPdfs + "/" + FileName);
			if (!f.exists()) {
				// Duplicate names count once: queuing "p1.pdf" twice before it finishes moves
				// totalPdfCount from 0 to 1 and leaves it at 1.
				if (!totalPdfNames.contains(FileName)) {
					totalPdfNames.add(FileName);
					totalPdfCount++;
				}
				Log.d("ABC", "getFileName " + FileName);
				Log.d("ABC", "pathPdfs " + pathPdfs);
				Log.d("ABC", "totalPdfCount " + totalPdfCount);
				Log.d("ABC", "--------------------------------------------------- ");

				DownloadFile df = new DownloadFile(url + "/" + FileName, pathPdfs, FileName, null, date);
				df.setFileType(DownloadFile.FILE_TYPE.PDF);
				df.setDownloadFileCallback(this);
				df.setFragment(fr);
				BackgroundDownloadQueue autoBackgroundDownloadQueue = new BackgroundDownloadQueue(date);
				autoBackgroundDownloadQueue.addToNormalQueue(df, act);
				autoBackgroundDownloadQueue.triggerNormalThread(act);
			}
		} catch (Exception e) {
			DownloadFile test = new DownloadFile(url + "/" + FileName, pathPdfs, FileName, null, date);
			if (callback != null) {
				callback.downloadFail(test, e.toString(), "");
			}
			e.printStackTrace();
		}
	}

	/**
	 * Queues many PDFs on the normal queue. Like downloadPdf, it adds them to totalPdfNames and
	 * totalPdfCount.
	 */
	public void downloadAllPdf(ArrayList<DownloadFile> file, Fragment fr) {
		File sdCard = Environment.getExternalStorageDirectory();
		// Each element has its own date, so the folder is recomputed for every item. A failure on
		// one item is reported to the callback and the loop goes on to the next item.
		for (int i = 0; i < file.size(); i++) {

			DownloadFile get = file.get(i);
			String date = get.getPaperDate();
			String thumbName = get.getFileName();
			String url = get.getUrl();
			File ff = new File(sdCard.getAbsolutePath() + "/" + FeedConstants.FEED_TAG_ROOT_FOLDER + "/" + date + "/" + FeedConstants.FEED_TAG_PDFS);
			pathPdfs = ff.toString();
			Log.d("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX: ", "pdfFolder " + ff);
			Log.d("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX: ", "thumbName " + thumbName);
			try {
				File f = new File(pathPdfs + "/" + thumbName);
				if (!f.exists()) {
					if (!totalPdfNames.contains(thumbName)) {
						totalPdfNames.add(thumbName);
						totalPdfCount++;
					}
					DownloadFile df = new DownloadFile(url + "/" + thumbName, pathPdfs, thumbName, null, date);
					df.setFileType(DownloadFile.FILE_TYPE.PDF);
					df.setDownloadFileCallback(this);
					df.setFragment(fr);

					BackgroundDownloadQueue autoBackgroundDownloadQueue = new BackgroundDownloadQueue(date);
					autoBackgroundDownloadQueue.addToNormalQueue(df, act);
					autoBackgroundDownloadQueue.triggerNormalThread(act);
				}
			} catch (Exception e) {
				DownloadFile test = new DownloadFile(url + "/" + thumbName, pathPdfs, thumbName, null, date);
				if (callback != null) {
					callback.downloadFail(test, e.toString(), "");
				}
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same steps and counting as downloadPdf, but the file goes on the priority queue and the
	 * priority thread is triggered.
	 */
	public void downloadPriorityPdf(DownloadFile file, Fragment fr) {
		String date = file.getPaperDate();
		String FileName = file.getFileName();
		String url = file.getUrl();

		File sdCard = Environment.getExternalStorageDirectory();
		File ff = new File(sdCard.getAbsolutePath() + "/" + FeedConstants.FEED_TAG_ROOT_FOLDER + "/" + date + "/" + FeedConstants.FEED_TAG_PDFS);
		pathPdfs = ff.toString();

		try {
			File f = new File(pathPdfs + "/" + FileName);
			if (!f.exists()) {
				if (!totalPdfNames.contains(FileName)) {
					totalPdfNames.add(FileName);
					totalPdfCount++;
				}
				Log.d("ABC", "getFileName " + FileName);
				Log.d("ABC", "pathPdfs " + pathPdfs);
				Log.d("ABC", "totalPdfCount " + totalPdfCount);
				Log.d("ABC", "--------------------------------------------------- ");

				DownloadFile df = new DownloadFile(url + "/" + FileName, pathPdfs, FileName, null, date);
				df.setFileType(DownloadFile.FILE_TYPE.PDF);
				df.setDownloadFileCallback(this);
				df.setFragment(fr);
				BackgroundDownloadQueue autoBackgroundDownloadQueue = new BackgroundDownloadQueue(date);
				autoBackgroundDownloadQueue.addToPriorityQueue(df, act);
				autoBackgroundDownloadQueue.triggerPriorityThread(act);
			}
		} catch (Exception e) {
			DownloadFile test = new DownloadFile(url + "/" + FileName, pathPdfs, FileName, null, date);
			if (callback != null) {
				callback.downloadFail(test, e.toString(), "");
			}
			e.printStackTrace();
		}
	}

	/**
	 * Fetches one missing page thumbnail into the thumbnail folder on the priority queue and
	 * carries the caller's image view into the new DownloadFile. Thumbnails are not counted in the
	 * PDF totals. On success the callback gets the file name as its tag.
	 */
	public void downloadThumbnails(DownloadFile file, Fragment fr) {
		file.setImageView(file.getImageView());
		String date = file.getPaperDate();
		String thumbName = file.getFileName();
		String url = file.getUrl();
		File sdCard = Environment.getExternalStorageDirectory();
		File ff = new File(sdCard.getAbsolutePath() + "/" + FeedConstants.FEED_TAG_ROOT_FOLDER + "/" + date + "/" + FeedConstants.FEED_TAG_PDF_THUMBS);
		pathPdfs = ff.toString();
		Log.d("ROBIN: ", "df.getImageView() " + file.getFileName());
		Log.d("ROBIN: ", "df.getImageView() " + file.getImageView());
		try {
			File f = new File(pathPdfs + "/" + thumbName);
			if (!f.exists()) {
				DownloadFile df = new DownloadFile(url + "/" + thumbName, pathPdfs, thumbName, file.getImageView(), date);
				df.setFileType(DownloadFile.FILE_TYPE.THUMBNAIL);
				df.setDownloadFileCallback(this);
				df.setFragment(fr);
				BackgroundDownloadQueue autoBackgroundDownloadQueue = new BackgroundDownloadQueue(date);
				autoBackgroundDownloadQueue.addToPriorityQueue(df, act);
				autoBackgroundDownloadQueue.triggerPriorityThread(act);
			}
		} catch (Exception e) {
			DownloadFile test = new DownloadFile(url + "/" + thumbName, pathPdfs, thumbName, null, date);
			if (callback != null) {
				callback.downloadFail(test, e.toString(), "");
			}
			e.printStackTrace();
		}
	}

	/**
	 * Queues each missing thumbnail on the priority queue without an image view. Each element has
	 * its own date and folder, and a failure on one item does not stop the loop.
	 */
	public void downloadAllThumbnails(ArrayList<DownloadFile> file, Fragment fr) {
		File sdCard = Environment.getExternalStorageDirectory();
		for (int i = 0; i < file.size(); i++) {

			DownloadFile get = file.get(i);
			String date = get.getPaperDate();
			String thumbName = get.getFileName();
			String url = get.getUrl();

			File ff = new File(sdCard.getAbsolutePath() + "/" + FeedConstants.FEED_TAG_ROOT_FOLDER + "/" + date + "/" + FeedConstants.FEED_TAG_PDF_THUMBS);
			pathPdfs = ff.toString();
			Log.d("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX: ", "pdfFolder " + ff);
			Log.d("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX: ", "thumbName " + thumbName);
			try {
				File f = new File(pathPdfs + "/" + thumbName);
				if (!f.exists()) {

					DownloadFile df = new DownloadFile(url + "/" + thumbName, pathPdfs, thumbName, null, date);
					df.setFileType(DownloadFile.FILE_TYPE.THUMBNAIL);
					df.setDownloadFileCallback(this);
					df.setFragment(fr);
					BackgroundDownloadQueue autoBackgroundDownloadQueue = new BackgroundDownloadQueue(date);
					autoBackgroundDownloadQueue.addToPriorityQueue(df, act);
					autoBackgroundDownloadQueue.triggerPriorityThread(act);
				}
			} catch (Exception e) {
				DownloadFile test = new DownloadFile(url + "/" + thumbName, pathPdfs, thumbName, null, date);
				if (callback != null) {
					callback.downloadFail(test, e.toString(), "");
				}
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same as pdf, with the same URL joining and no total counting, but every missing page goes on
	 * the priority queue.
	 */
	public void pdfPriorityDownload(ArrayList<PDFPage> pdfPageList, String date) {
		File sdCard = Environment.getExternalStorageDirectory();
		File ff = new File(sdCard.getAbsolutePath() + "/" + FeedConstants.FEED_TAG_ROOT_FOLDER + "/" + date + "/" + FeedConstants.FEED_TAG_PDFS);
		pathPdfs = ff.toString();
		if (pdfPageList != null && pdfPageList.size() > 0) {
			for (int i = 0; i < pdfPageList.size(); i++) {
				try {

					File f = new File(pathPdfs + "/" + pdfPageList.get(i).getPdf());

					if (!f.exists()) {

						Log.d("pdfPageList.get(i).getUrl()", "" + pdfPageList.get(i).getUrl());
						Log.d("pdfPageList.get(i).getPdf()", "" + pdfPageList.get(i).getPdf());
						Log.d("pathPdfspathPdfs", "" + pathPdfs);
						Log.d("datedatedatedatedatedatedatedate", "" + date);
						DownloadFile df = new DownloadFile(pdfPageList.get(i).getUrl() + pdfPageList.get(i).getPdf(), pathPdfs, (pdfPageList.get(i).getPdf()) + "", null, date);
						df.setFileType(DownloadFile.FILE_TYPE.PDF);
						df.setDownloadFileCallback(this);
						BackgroundDownloadQueue autoBackgroundDownloadQueue = new BackgroundDownloadQueue(date);
						autoBackgroundDownloadQueue.addToPriorityQueue(df, act);
						autoBackgroundDownloadQueue.triggerPriorityThread(act);
					}
				} catch (Exception e) {
					DownloadFile test = new DownloadFile(pdfPageList.get(i).getUrl() + pdfPageList.get(i).getPdf(), pathPdfs, (pdfPageList.get(i).getPdf()) + "", null, date);
					if (callback != null) {
						callback.downloadFail(test, e.toString(), "");
					}
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * No download callback is attached to these DownloadFiles, unlike the other overload, and
	 * exceptions are only printed. A null list throws to the caller, because size() is read
	 * outside the try.
	 */
	public void downloadThumbnails(ArrayList<PDFPage> list, String date) {
		File sdCard = Environment.getExternalStorageDirectory();
		File thumbFolder = new File(sdCard.getAbsolutePath() + "/" + FeedConstants.FEED_TAG_ROOT_FOLDER + "/" + date + "/" + FeedConstants.FEED_TAG_PDF_THUMBS);
		pathPdfs = thumbFolder.toString();
		Log.d("thumbFolderthumbFolderthumbFolderthumbFolder", "" + pathPdfs);
		for (int i = 0; i < list.size(); i++) {
			try {
				File f = new File(pathPdfs + "/" + list.get(i).getThumb());
				if (!f.exists()) {
					DownloadFile df = new DownloadFile(list.get(i).getUrl() + list.get(i).getThumb(), pathPdfs, (list.get(i).getThumb()) + "", null, date);
					df.setFileType(DownloadFile.FILE_TYPE.THUMBNAIL);

					BackgroundDownloadQueue autoBackgroundDownloadQueue = new BackgroundDownloadQueue(date);
					autoBackgroundDownloadQueue.addToPriorityQueue(df, act);
					autoBackgroundDownloadQueue.triggerPriorityThread(act);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Hyphens are removed from the publication date for the folder name only, so "a-b-c" gives
	 * folder "abc" while the DownloadFile and the queue get "a-b-c". The local file name comes
	 * from PaperManager.getSimpleDate applied to the cover's string form. A null date throws
	 * before the try.
	 */
	public void cover(PDFCover file, Fragment fr) {
		String date = file.getPub_date();
		File sdCard = Environment.getExternalStorageDirectory();
		File coverFolder;
		coverFolder = new File(sdCard.getAbsolutePath() + "/" + FeedConstants.FEED_TAG_ROOT_FOLDER + "/" + date.replace("-", "") + "/coverpages");
		pathPdfs = coverFolder.toString();
		Log.d("INSIDEEE cover", "" + pathPdfs);
		try {
			String simple = pro.getSimpleDate(file.getCover().toString());
			File f = new File(pathPdfs + "/" + simple);
			Log.d("pathPdfs", pathPdfs + "/" + simple);
			Log.d("simple" + simple, "" + f.exists());
			if (!f.exists()) {
				// PREVIEW type makes Success count the file in coverCount and pass that count as
				// the tag.
				DownloadFile df = new DownloadFile(file.getCover().toString(), pathPdfs, simple, null, date);
				df.setDownloadFileCallback(this);
				df.setFileType(DownloadFile.FILE_TYPE.PREVIEW);
				df.setFragment(fr);
				BackgroundDownloadQueue autoBackgroundDownloadQueue = new BackgroundDownloadQueue(date);
				autoBackgroundDownloadQueue.addToNormalQueue(df, act);
				autoBackgroundDownloadQueue.triggerNormalThread(act);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queues the caller's own DownloadFile rather than a new one, setting its callback, type and
	 * fragment. The existence check uses the cover folder built from the date, not the file's own
	 * path.
	 */
	public void downloadCover(DownloadFile file, Fragment fr) {
		Log.d("INSIDEEE cover", file.getFileName() + "/" + file.getFilePath());
		String date = file.getPaperDate();
		File sdCard = Environment.getExternalStorageDirectory();
		File coverFolder;
		coverFolder = new File(sdCard.getAbsolutePath() + "/" + FeedConstants.FEED_TAG_ROOT_FOLDER + "/" + date.replace("-", "") + "/coverpages");
		pathPdfs = coverFolder.toString();
		Log.d("INSIDEEE cover", "" + pathPdfs);
		try {
			File f = new File(pathPdfs + "/" + file.getFileName());
			if (!f.exists()) {
				file.setDownloadFileCallback(this);
				file.setFileType(DownloadFile.FILE_TYPE.PREVIEW);
				file.setFragment(fr);
				BackgroundDownloadQueue autoBackgroundDownloadQueue = new BackgroundDownloadQueue(date);
				autoBackgroundDownloadQueue.addToNormalQueue(file, act);
				autoBackgroundDownloadQueue.triggerNormalThread(act);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as downloadCover but on the priority queue.
	 */
	public void downloadPriorityCover(DownloadFile file, Fragment fr) {

		Log.d("INSIDEEE cover", file.getFileName() + "/" + file.getFilePath());
		String date = file.getPaperDate();
		File sdCard = Environment.getExternalStorageDirectory();
		File coverFolder;
		coverFolder = new File(sdCard.getAbsolutePath() + "/" + FeedConstants.FEED_TAG_ROOT_FOLDER + "/" + date.replace("-", "") + "/coverpages");
		String FileName = file.getFileName();
		pathPdfs = coverFolder.toString();
		Log.d("INSIDEEE cover", "" + pathPdfs);
		try {
			File f = new File(pathPdfs + "/" + FileName);
			if (!f.exists()) {
				file.setDownloadFileCallback(this);
				file.setFileType(DownloadFile.FILE_TYPE.PREVIEW);
				file.setFragment(fr);
				BackgroundDownloadQueue autoBackgroundDownloadQueue = new BackgroundDownloadQueue(date);
				autoBackgroundDownloadQueue.addToPriorityQueue(file, act);
				autoBackgroundDownloadQueue.triggerPriorityThread(act);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Priority variant without a fragment: the file's existing fragment, if any, is left
	 * unchanged.
	 */
	public void downloadPriorityCover(DownloadFile file) {

		Log.d("INSIDEEE cover", file.getFileName() + "/" + file.getFilePath());
		String date = file.getPaperDate();
		File sdCard = Environment.getExternalStorageDirectory();
		File coverFolder;
		coverFolder = new File(sdCard.getAbsolutePath() + "/" + FeedConstants.FEED_TAG_ROOT_FOLDER + "/" + date.replace("-", "") + "/coverpages");
		String FileName = file.getFileName();
		pathPdfs = coverFolder.toString();
		Log.d("INSIDEEE cover", "" + pathPdfs);
		try {
			File f = new File(pathPdfs + "/" + FileName);
			if (!f.exists()) {
				file.setDownloadFileCallback(this);
				file.setFileType(DownloadFile.FILE_TYPE.PREVIEW);
				BackgroundDownloadQueue autoBackgroundDownloadQueue = new BackgroundDownloadQueue(date);
				autoBackgroundDownloadQueue.addToPriorityQueue(file, act);
				autoBackgroundDownloadQueue.triggerPriorityThread(act);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each cover gets its own date and folder and is queued as HIGHRESIMAGE on the normal queue
	 * with no callback. Success has no branch for that type, so no count or listener call follows
	 * from it.
	 */
	public void covers(ArrayList<PDFCover> list) {
		for (int i = 0; i < list.size(); i++) {
			String date = list.get(i).getPub_date();
			File sdCard = Environment.getExternalStorageDirectory();
			File coverFolder;
			coverFolder = new File(sdCard.getAbsolutePath() + "/" + FeedConstants.FEED_TAG_ROOT_FOLDER + "/" + date.replace("-", "") + "/coverpages");
			pathPdfs = coverFolder.toString();
			try {
				PDFCover c = list.get(i);
				String simple = pro.getSimpleDate(c.getCover().toString());
				File f = new File(pathPdfs + "/" + simple);
				Log.d("pathPdfs", pathPdfs + "/" + simple);
				Log.d("simple" + simple, "" + f.exists());
				if (!f.exists()) {
					DownloadFile df = new DownloadFile(list.get(i).getCover().toString(), pathPdfs, simple, null, date);
					df.setFileType(DownloadFile.FILE_TYPE.HIGHRESIMAGE);
					BackgroundDownloadQueue autoBackgroundDownloadQueue = new BackgroundDownloadQueue(date);
					autoBackgroundDownloadQueue.addToNormalQueue(df, act);
					autoBackgroundDownloadQueue.triggerNormalThread(act);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void downloadPDFWithPages(ArrayList details) {

	}

	public void downloadOnPriorty() {
	}

	public void reDownloadPage() {

	}

	public void cancelAllCurrentDownload() {
	}

	/**
	 * Deletes the whole root folder, covering every date. The static counters and name sets are
	 * left as they are; resetPdfCounts clears the PDF ones.
	 */
	public void deleteAllDownloadedFiles() {
		try {
			File sdCard = Environment.getExternalStorageDirectory();
			File ff = new File(sdCard.getAbsolutePath() + "/" + FeedConstants.FEED_TAG_ROOT_FOLDER + "/");
			AutoDeleteOldPapers.deleteDirectory(ff);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getDownloadedissueFolderNames() {

	}

	public void getDownloadedWithPDFissuesFolderNames() {

	}

	/**
	 * Entry point for finished downloads. Any exception from Success or the listener is caught and
	 * printed here, so it never reaches the caller.
	 */
	@Override
	public void downloadSuccess(DownloadFile downloadFile, String paperTag) {
		try {

			Log.d("paperTagpaperTagpaperTagpaperTagpaperTag", "" + paperTag);
			Log.d("downloadFiledownloadFiledownloadFiledownloadFile is ", "" + downloadFile);
			Success(downloadFile, paperTag);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void downloadFail(DownloadFile downloadFile, String reason, String paperTag) {
		try {

			Log.d("downloadFaildownloadFail", "" + paperTag);
			Fail(downloadFile, reason, paperTag);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void downloadingFile(DownloadFile downloadFile, String paperTag) {
		try {

			Log.d("downloadingFiledownloadingFile", "" + paperTag);
			downloading(downloadFile, paperTag);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Branches on file type, and a file has one type, so at most one branch runs. For PDFs,
	 * pdfCount grows on every success but downloadedPdfCount only on a new name: two successes for
	 * "p1.pdf" give pdfCount 2 and downloadedPdfCount 1. The incoming paper tag is replaced by
	 * pdfCount, by coverCount or by the file name. Other types are not forwarded. A null callback
	 * makes the listener call throw, and the catch only prints it.
	 */
	@Override
	public void Success(DownloadFile downloadFile, String paperTag) {
		try {
			if (downloadFile.getFileType() == DownloadFile.FILE_TYPE.PDF) {

				pdfCount++;

				if (!downloadedPdfNames.contains(downloadFile.getFileName())) {
					downloadedPdfNames.add(downloadFile.getFileName());
					downloadedPdfCount++;
				}
				callback.downloadSuccess(downloadFile, "" + pdfCount);
				Log.d("ABC", "totalPdfCount " + totalPdfCount);
				Log.d("ABC", "getFileName " + downloadFile.getFileName());
				Log.d("ABC", "completedPdfCount " + downloadedPdfCount);

			}
			if (downloadFile.getFileType() == DownloadFile.FILE_TYPE.PREVIEW) {

				coverCount++;
				callback.downloadSuccess(downloadFile, "" + coverCount);

			}
			if (downloadFile.getFileType() == DownloadFile.FILE_TYPE.THUMBNAIL) {

				callback.downloadSuccess(downloadFile, downloadFile.getFileName().toString());

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failed PDF also counts as finished, so the completed count can reach the total: with 3
	 * queued, 2 successes and 1 failure give 3 of 3. Every type is then forwarded with its
	 * original paper tag.
	 */
	@Override
	public void Fail(DownloadFile downloadFile, String reason, String paperTag) {
		try {

			if (downloadFile.getFileType() == DownloadFile.FILE_TYPE.PDF) {
				if (!downloadedPdfNames.contains(downloadFile.getFileName())) {
					downloadedPdfNames.add(downloadFile.getFileName());
					downloadedPdfCount++;
				}
				Log.d("ABC", "totalPdfCount " + totalPdfCount);
				Log.d("ABC", "getFileName " + downloadFile.getFileName());
				Log.d("ABC", "completedPdfCount " + downloadedPdfCount);
			}
			callback.downloadFail(downloadFile, reason, paperTag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards progress unchanged to the listener.
	 */
	@Override
	public void downloading(DownloadFile downloadFile, String paperTag) {
		try {
			callback.downloadingFile(downloadFile, paperTag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PdfDownloadFileCallback getPdfCallback() {
		return pdfCallback;
	}

	public void setPdfCallback(PdfDownloadFileCallback pdfCallback) {
		this.pdfCallback = pdfCallback;
	}

	public DownloadFileCallback getCallback() {
		return callback;
	}

	public void setCallback(DownloadFileCallback callback) {
		this.callback = callback;
	}

	public PdfCancelDownload getPdfCancelCallback() {
		return pdfCancelCallback;
	}

	public void setPdfCancelCallback(PdfCancelDownload pdfCancelCallback) {
		this.pdfCancelCallback = pdfCancelCallback;
	}

	public static int getTotalPdfCount() {
		return totalPdfCount;
	}

	/**
	 * Overwrites the total without touching totalPdfNames, so later counting continues from this
	 * value while names already in the set stay excluded.
	 */
	public static void setTotalPdfCount(int totalPdfCount) {
		DownloadPdf.totalPdfCount = totalPdfCount;
	}

	/**
	 * Returns downloadedPdfCount, which counts failures as well as successes.
	 */
	public static int getCompletedPdfCount() {
		return downloadedPdfCount;
	}

	public static void setCompletedPdfCount(int completedPdfCount) {
		DownloadPdf.downloadedPdfCount = completedPdfCount;
	}

	/**
	 * The name sets are cleared too, so after a reset a name that was already seen is counted
	 * again.
	 */
	public static void resetPdfCounts() {
		downloadedPdfCount = 0;
		totalPdfCount = 0;
		totalPdfNames.clear();
		downloadedPdfNames.clear();
	}

	/**
	 * Cancels through a queue built for the given date, then notifies the cancel listener with a
	 * fixed message. If that listener is null, the exception is caught after the cancel has
	 * already run.
	 */
	public void cancelDownloads(String paperDate) {
		try {
			BackgroundDownloadQueue autoBackgroundDownloadQueue = new BackgroundDownloadQueue(paperDate);
			autoBackgroundDownloadQueue.cancelDownload();
			pdfCancelCallback.cancelAllDownload("callbacksssssssssss");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
