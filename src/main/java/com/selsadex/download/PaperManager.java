package com.selsadex.download;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.selsadex.testjson.FeedConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for managing the paper on the device
 * 
 */
public class PaperManager {
	/** Application context */
	private Context context;

	/**
	 * Constructor with single parameter
	 * 
	 * @param context
	 *            the application context
	 */
	public PaperManager(Context context) {
		this.context = context;
		/*
		 * Create the application papers folder if not exists. External storage
		 * should be ready for using while calling this function
		 */
		File folder = new File(Environment.getExternalStorageDirectory()
				+ File.separator + PdfSettings.PAPER_DIRECTORY_ON_SD_CARD);
		// Runs on every construction; external storage must already be mounted, and a failed
		// mkdirs is ignored.
		if (!folder.exists()) {
			folder.mkdirs();
		}
	}

	/**
	 * Method for returning the root folder path for the papaers
	 * 
	 * @return returns the root papers folder path
	 */
	public String getRootFolderForPapers() {
		return Environment.getExternalStorageDirectory() + File.separator
				+ PdfSettings.PAPER_DIRECTORY_ON_SD_CARD;
	}

	/**
	 * Return the application directory of the paper folder corresponding to the
	 * given date. Note, this API does not ensure the existence of a directory
	 * that may be returned.
	 * 
	 * @param date
	 *            date of the paper directory to return
	 * 
	 * @return returns the path where the paper of the given date may be found
	 */
	public String getPaperFolder(Date date) {

		// A new formatter per call, since SimpleDateFormat keeps state between calls; for example
		// a date of 5 March 2014 gives the folder name "2014-03-05".
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		String paperDirPath = Environment.getExternalStorageDirectory()
				+ File.separator + PdfSettings.PAPER_DIRECTORY_ON_SD_CARD
				+ File.separator + df.format(date);

		return paperDirPath;
	}

	/**
	 * Return the application directory of the paper folder corresponding to the
	 * given date. Note, this API does not ensure the existence of a directory
	 * that may be returned.
	 * 
	 * @param paperDate
	 *            date of the paper directory to return
	 * 
	 * @return returns the path where the paper of the given date may be found
	 */
	public String getPaperFolder(String paperDate) {

		// The string is used as given, so it must match the "yyyy-MM-dd" names the Date overload
		// produces for both to reach one folder.
		String paperDirPath = Environment.getExternalStorageDirectory()
				+ File.separator + PdfSettings.PAPER_DIRECTORY_ON_SD_CARD
				+ File.separator + paperDate;

		return paperDirPath;
	}

	/**
	 * Create the folder for the given newspaper date. Nothing happens if the
	 * folder already exists. The method shows a toast if the folder could not
	 * be created for a reason
	 * 
	 * @param date
	 *            date of the paper folder to create
	 */
	public void createPaperFolder(Date date) {

		// A null date does nothing; no toast is shown.
		if (date != null) {

			try {
				File folder = new File(getPaperFolder(date));

				/* Create the folder if it does not exist */
				if (!folder.exists()) {

					// The marker file is only created when the folder is new, so an existing
					// folder without it stays without it.
					folder.mkdirs();

					// Create a marker file inside the new folder
					String nomediaName = folder.getAbsolutePath()
							+ File.separator + ".nomedia";
					Log.d("NOMEDIA", "NOMEDIA: " + nomediaName);
					File nomedia = new File(nomediaName);
					if (!nomedia.exists()) {
						nomedia.createNewFile();
					}
				}
			} catch (Exception ex) {
				ToastUtility toast = new ToastUtility();
				toast.showToast("Error create paper folder: " + ex.getMessage(),
						context);
			}
		}
	}

	/**
	 * Create the folder for the given newspaper date. Nothing happens if the
	 * folder already exists. The method shows a toast if the folder could not
	 * be created for a reason
	 * 
	 * @param date
	 *            date of the paper folder to create
	 */
	public void createPaperFolder(String date) {

		// Null or one-character dates are skipped silently.
		if (date != null && date.length() >= 2) {

			try {
				File folder = new File(getPaperFolder(date));

				/* Create the folder if it does not exist */
				if (!folder.exists()) {

					folder.mkdirs();

					// Create a nomedia file
					String nomediaName = folder.getAbsolutePath()
							+ File.separator + ".nomedia";
					Log.d("NOMEDIA", "NOMEDIA: " + nomediaName);
					File nomedia = new File(nomediaName);
					if (!nomedia.exists()) {
						nomedia.createNewFile();
					}
				}
			} catch (Exception ex) {
				ToastUtility toast = new ToastUtility();
				toast.showToast("Error create paper folder: " + ex.getMessage(),
						context);
			}
		}
	}

	/**
	 * Return the application directory of the category folder corresponding to the
	 * given date. Note, this API does not ensure the existence of a directory
	 * that may be returned.
	 * 
	 * @param date
	 *            date of the paper directory to return
	 * 
	 * @return returns the path where the paper of the given date may be found
	 */
	public String getCategoryFolder(Date date, String category) {

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		String categoryPath = Environment.getExternalStorageDirectory()
				+ File.separator + PdfSettings.PAPER_DIRECTORY_ON_SD_CARD
				+ File.separator + df.format(date) + File.separator + category;

		return categoryPath;
	}

	/**
	 * Return the application directory of the category folder corresponding to the
	 * given date. Note, this API does not ensure the existence of a directory
	 * that may be returned.
	 * 
	 * @param paperDate
	 *            date of the paper directory to return
	 * 
	 * @return returns the path where the paper of the given date may be found
	 */
	public String getCategoryFolder(String paperDate, String category) {

		String categoryPath = Environment.getExternalStorageDirectory()
				+ File.separator + PdfSettings.PAPER_DIRECTORY_ON_SD_CARD
				+ File.separator + paperDate + File.separator + category;

		return categoryPath;
	}

	/**
	 * Create the folder for category within a newspaper folder. Nothing happens
	 * in case the folder already exists. The method shows a toast if the
	 * folder could not be created for some reason.
	 * 
	 * @param date
	 *            date of the newspaper
	 * @param category
	 *            name of the category
	 */
	public void createCategoryFolder(Date date, String category) {

		// Unlike createPaperFolder, a null date is not checked; the resulting exception ends up in
		// the toast.
		try {
			File folder = new File(getCategoryFolder(date, category));

			/* Create the folder if it does not exist */
			if (!folder.exists()) {

				// mkdirs also builds the paper folder if missing, but that parent then gets no
				// marker file.
				folder.mkdirs();

				// Create a nomedia file
				String nomediaName = folder.getAbsolutePath() + File.separator
						+ ".nomedia";
				Log.d("NOMEDIA", "NOMEDIA: " + nomediaName);
				File nomedia = new File(nomediaName);
				if (!nomedia.exists()) {
					nomedia.createNewFile();
				}
			}
		} catch (Exception ex) {
			ToastUtility toast = new ToastUtility();
			toast.showToast(
					"Error create category folder: " + ex.getMessage(),
					context);
		}
	}

	/**
	 * Create the folder for category within a newspaper folder. Nothing happens
	 * in case the folder already exists. The method logs and shows a toast if
	 * the folder could not be created for some reason.
	 * 
	 * @param date
	 *            date of the newspaper
	 * @param category
	 *            name of the category
	 */
	public void createCategoryFolder(String date, String category) {

		try {
			File folder = new File(getCategoryFolder(date, category));

			/* Create the folder if it does not exist */
			if (!folder.exists()) {
				folder.mkdirs();

				// Create a nomedia file
				String nomediaName = folder.getAbsolutePath() + File.separator
						+ ".nomedia";
				Log.d("DEVTAG1", "NOMEDIA: " + nomediaName);
				File nomedia = new File(nomediaName);
				if (!nomedia.exists()) {
					nomedia.createNewFile();
				}
			}
		} catch (Exception ex) {
			Log.d("DEVTAG1", "EXCEPTION: " + ex.getMessage());
			ToastUtility toast = new ToastUtility();
			toast.showToast(
					"Error create category folder: " + ex.getMessage(),
					context);
		}
	}

	/**
	 * Return the path of the folder which should contain the pdf files of the
	 * given category of the newspaper of the given date.
	 * 
	 * This API does not ensure the existence of the folder path returned by it
	 * i.e. the path not necessarily be existing in the application file system.
	 * 
	 * @param category
	 *            name of the category
	 * @param date
	 *            date of the newspaper
	 * 
	 * @return returns the pdf folder path
	 */
	public String getPdfsFolder(Date date, String category) {

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		String categoryPdfsPath = Environment.getExternalStorageDirectory()
				+ File.separator + PdfSettings.PAPER_DIRECTORY_ON_SD_CARD
				+ File.separator + df.format(date) + File.separator + category
				+ File.separator + "pdfs";

		return categoryPdfsPath;
	}

	/**
	 * Return the path of the folder which should contain the pdf files of the
	 * given category of the newspaper of the given date.
	 * 
	 * This API does not ensure the existence of the folder path returned by it
	 * i.e. the path not necessarily be existing in the application file system.
	 * 
	 * @param category
	 *            name of the category
	 * @param paperDate
	 *            date of the newspaper
	 * 
	 * @return returns the pdf folder path
	 */
	public String getPdfsFolder(String paperDate, String category) {

		String categoryPdfsPath = Environment.getExternalStorageDirectory()
				+ File.separator + PdfSettings.PAPER_DIRECTORY_ON_SD_CARD
				+ File.separator + paperDate + File.separator + category
				+ File.separator + "pdfs";
		return categoryPdfsPath;
	}

	/**
	 * Method for creating pdf folder for the given date and category
	 * 
	 * @param date
	 *            date of the newspaper
	 * @param category
	 *            name of the category for which pdf folder need to be created
	 */
	public void createPdfsFolder(Date date, String category) {

		try {
			File folder = new File(getPdfsFolder(date, category));

			/* Create the folder if it does not exist */
			if (!folder.exists()) {

				// The second exists() check means a failed mkdirs skips the marker file quietly
				// instead of raising an exception.
				folder.mkdirs();

				/*
				 * Verify that the folder really exists before proceed to
				 * creating the nomedia file
				 */
				if (folder.exists()) {

					// Create a nomedia file
					String nomediaName = folder.getAbsolutePath()
							+ File.separator + ".nomedia";
					File nomedia = new File(nomediaName);
					if (!nomedia.exists()) {
						nomedia.createNewFile();
					}
				}
			}
		} catch (Exception ex) {
			ToastUtility toast = new ToastUtility();
			toast.showToast("Error create pdfs folder: " + ex.getMessage(),
					context);
		}
	}

	/**
	 * Method for creating pdf folder for the given date and category
	 * 
	 * @param date
	 *            date of the newspaper
	 * @param category
	 *            name of the category for which pdf folder need to be created
	 */
	public void createPdfsFolder(String date, String category) {

		try {
			File folder = new File(getPdfsFolder(date, category));

			/* Create the folder if it does not exist */
			if (!folder.exists()) {

				folder.mkdirs();

				/*
				 * Verify that the folder really exists before proceed to
				 * creating the nomedia file
				 */
				if (folder.exists()) {

					// Create a nomedia file
					String nomediaName = folder.getAbsolutePath()
							+ File.separator + ".nomedia";
					Log.d("DEVTAG2", "NOMEDIA: " + nomediaName);
					File nomedia = new File(nomediaName);
					if (!nomedia.exists()) {
						nomedia.createNewFile();
					}
				}
			}
		} catch (Exception ex) {
			ToastUtility toast = new ToastUtility();
			toast.showToast("Error create pdfs folder: " + ex.getMessage(),
					context);
		}
	}

	/**
	 * Return the path of the folder for pdf thumbs for the given category of
	 * the newspaper.
	 * 
	 * @param category
	 *            - name of the category
	 * @param date
	 *            - date of the newspaper
	 * 
	 * @return returns the path of pdf thumbs folder
	 */
	public String getPdfThumbsFolder(Date date, String category) {

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		String categoryThumbsPath = Environment.getExternalStorageDirectory()
				+ File.separator + PdfSettings.PAPER_DIRECTORY_ON_SD_CARD
				+ File.separator + df.format(date) + File.separator + category
				+ File.separator + "pdf_thumbs";

		return categoryThumbsPath;
	}

	/**
	 * Return the path of the folder for pdf thumbs for the given category of
	 * the newspaper.
	 * 
	 * @param category
	 *            - name of the category
	 * @param paperDate
	 *            - date of the newspaper
	 * 
	 * @return returns the path of pdf thumbs folder
	 */
	public String getPdfThumbsFolder(String paperDate, String category) {

		String categoryThumbsPath = Environment.getExternalStorageDirectory()
				+ File.separator + PdfSettings.PAPER_DIRECTORY_ON_SD_CARD
				+ File.separator + paperDate + File.separator + category
				+ File.separator + "pdf_thumbs";

		return categoryThumbsPath;
	}

	/**
	 * Method for creating the pdf thumbs folder
	 * 
	 * @param date
	 *            Date for which folder need to be created
	 * @param category
	 *            name of the category for which thumgs folder need to be
	 *            created
	 */
	public void createPdfThumbsFolder(Date date, String category) {

		try {

			String pdfRootPath = getPdfThumbsFolder(date, category);
			File folder = new File(pdfRootPath);

			// Create the pdf thumbs folder if it does not already exist
			if (!folder.exists()) {

				folder.mkdirs();

				/*
				 * Verify that the folder really exists before proceed to
				 * creating the nomedia file
				 */
				if (folder.exists()) {

					// Create a nomedia file
					String nomediaName = folder.getAbsolutePath()
							+ File.separator + ".nomedia";
					File nomedia = new File(nomediaName);
					if (!nomedia.exists()) {
						nomedia.createNewFile();
					}
				}
			}
		} catch (Exception ex) {
			ToastUtility toast = new ToastUtility();
			toast.showToast(
					"Error create pdf thumbs folder: " + ex.getMessage(),
					context);
		}
	}

	/**
	 * Method for creating the pdf thumbs folder
	 * 
	 * @param date
	 *            Date for which folder need to be created
	 * @param category
	 *            name of the category for which thumgs folder need to be
	 *            created
	 */
	public void createPdfThumbsFolder(String date, String category) {

		try {

			String pdfRootPath = getPdfThumbsFolder(date, category);
			File folder = new File(pdfRootPath);

			// Create the pdf thumbs folder if it does not already exist
			if (!folder.exists()) {

				folder.mkdirs();

				/*
				 * Verify that the folder really exists before proceed to
				 * creating the nomedia file
				 */
				if (folder.exists()) {

					// Create a nomedia file
					String nomediaName = folder.getAbsolutePath()
							+ File.separator + ".nomedia";
					File nomedia = new File(nomediaName);
					if (!nomedia.exists()) {
						nomedia.createNewFile();
					}
				}
			}
		} catch (Exception ex) {
			ToastUtility toast = new ToastUtility();
			toast.showToast(
					"Error create pdf thumbs folder: " + ex.getMessage(),
					context);
		}
	}

	/**
	 * Method for returning the pdf previews folder path for the given date and
	 * category
	 * 
	 * @param date
	 *            date of the pdf previews folder
	 * @param category
	 *            name of the category for which previews folder is being looked
	 *            for
	 * 
	 * @return returns the pdf previews' folder path
	 */
	public String getPdfPreviewsFolder(Date date, String category) {

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		String categoryThumbsPath = Environment.getExternalStorageDirectory()
				+ File.separator + PdfSettings.PAPER_DIRECTORY_ON_SD_CARD
				+ File.separator + df.format(date) + File.separator + category
				+ File.separator + "pdf_previews";

		return categoryThumbsPath;
	}

	/**
	 * Method for returning the pdf previews folder path for the given date and
	 * category
	 * 
	 * @param paperDate
	 *            date of the pdf previews folder
	 * @param category
	 *            name of the category for which previews folder is being looked
	 *            for
	 * 
	 * @return returns the pdf previews' folder path
	 */
	public String getPdfPreviewsFolder(String paperDate, String category) {

		String categoryThumbsPath = Environment.getExternalStorageDirectory()
				+ File.separator + PdfSettings.PAPER_DIRECTORY_ON_SD_CARD
				+ File.separator + paperDate + File.separator + category
				+ File.separator + "pdf_previews";
		return categoryThumbsPath;
	}

	/**
	 * Method for creating the pdf previews folder
	 * 
	 * @param date
	 *            Date for which folder need to be created
	 * @param category
	 *            name of the category for which previews folder need to be
	 *            created
	 */
	public void createPdfPreviewsFolder(Date date, String category) {

		try {

			File folder = new File(getPdfPreviewsFolder(date, category));

			// Create the pdf previews folder if it does not already exist
			if (!folder.exists()) {

				folder.mkdirs();

				/*
				 * Verify that the folder really exists before proceed to
				 * creating the nomedia file
				 */
				if (folder.exists()) {

					// Create a nomedia file
					String nomediaName = folder.getAbsolutePath()
							+ File.separator + ".nomedia";
					File nomedia = new File(nomediaName);
					if (!nomedia.exists()) {
						nomedia.createNewFile();
					}
				}
			}
		} catch (Exception ex) {
			ToastUtility toast = new ToastUtility();
			toast.showToast(
					"Error create pdf previews folder: " + ex.getMessage(),
					context);
		}
	}

	/**
	 * Method for creating the pdf previews folder
	 * 
	 * @param date
	 *            Date for which folder need to be created
	 * @param category
	 *            name of the category for which previews folder need to be
	 *            created
	 */
	public void createPdfPreviewsFolder(String date, String category) {

		try {

			File folder = new File(getPdfPreviewsFolder(date, category));

			// Create the pdf previews folder if it does not already exist
			if (!folder.exists()) {

				folder.mkdirs();

				/*
				 * Verify that the folder really exists before proceed to
				 * creating the nomedia file
				 */
				if (folder.exists()) {

					// Create a nomedia file
					String nomediaName = folder.getAbsolutePath()
							+ File.separator + ".nomedia";
					File nomedia = new File(nomediaName);
					if (!nomedia.exists()) {
						nomedia.createNewFile();
					}
				}
			}
		} catch (Exception ex) {
			ToastUtility toast = new ToastUtility();
			toast.showToast(
					"Error create pdf previews folder: " + ex.getMessage(),
					context);
		}
	}

	/**
	 * Method for clearing the given folder. in external storage
	 * 
	 * @param folderName
	 *            name of the folder to be cleared
	 */
	public void clearFolder(String folderName) {

		// The name is taken relative to the external storage root, not the papers folder, so it
		// can clear any folder there.
		File dir = new File(Environment.getExternalStorageDirectory()
				+ File.separator + folderName);

		if (dir.exists()) {
			deleteRecursive(dir);
		}
	}

	/**
	 * Function for deleting the directory which witll all it's content
	 * 
	 * @param fileOrDirectory
	 *            the file structure which need to be regressively delete
	 */
	void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			// listFiles can return null for an unreadable directory, which throws here.
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);
		}
		// Children are deleted first because File.delete only removes empty directories; a failed
		// delete is ignored.
		fileOrDirectory.delete();
	}

	/**
	 * Function for writing the feed into the file (feed.json) inside the paper
	 * folder which will be used for the offline access of pdfs of that paper
	 * 
	 * @param json
	 *            the json formatted feed
	 * @param dateSelected
	 *            paper for which json need to be written to file
	 */
	public void writeJsonFeedToPaperFolderForOfflineAccess(JSONObject json,
			String dateSelected, Context context) {

		FileWriter writer = null;
		try {
			String dirPath = getPaperFolder(dateSelected);
			String feedFileName = dirPath + "/" + "feed" + ".json";

			writer = new FileWriter(feedFileName);
			// The instanceof test is always true for a non-null JSONObject, so the instrumented
			// toString is used; a null json throws NullPointerException there, which is not
			// caught.
			writer.write(!(json instanceof JSONObject) ? json.toString()
					: JSONObjectInstrumentation.toString(json));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {

				/*
				 * Flush and close the writer if opened
				 */
				if (writer != null) {
					// Flush and close run in finally so the file is released even if write fails;
					// write errors are only printed.
					writer.flush();
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Function for extracting a saved json feed from inside the paper folder
	 * 
	 * 
	 * @param paperToLoad
	 *            the paper to load
	 * 
	 * @return returns json feed data for the currently paper (if previusly
	 *         saved)
	 */
	public JSONObject getJsonFeedForPaper(String paperToLoad, Context context) {

		int size;
		FileInputStream fis = null;
		JSONObject feedJson = null;

		try {

			// Compose the path of the file to read
			String feedFilePath = getPaperFolder(paperToLoad) + "/" + "feed"
					+ ".json";

			File feedFile = new File(feedFilePath);

			// Let's read the file only in case it exist
			if (feedFile.exists()) {

				fis = new FileInputStream(feedFile);

				// available() is taken as the whole file size, and a single read is assumed to
				// fill the buffer.
				size = fis.available();
				byte[] buffer = new byte[size];

				fis.read(buffer);

				String json = new String(buffer, "UTF-8");

				try {
					feedJson = JSONObjectInstrumentation.init(json);
				} catch (JSONException e) {
					// A corrupt or partial feed file gives null, the same as a missing file.
					feedJson = null;
					e.printStackTrace();
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return feedJson;
	}

	public boolean checkIfAlreadyDownloaded(String date) {

		boolean flag = false;
		// Only the "Prime" category is checked as a sign that the paper was downloaded.
		String filePath = getCategoryFolder(date, "Prime");

		if (filePath != null) {
			File file = new File(filePath + File.separator + "pdfs");
			File[] files = file.listFiles();

			if (files != null) {

				// More than two entries are needed; for example a pdfs folder holding ".nomedia"
				// and one pdf counts as not downloaded.
				if (file.listFiles().length > 2)
					flag = true;
			}
		}
		return flag;
	}

	public String getSimpleDate(String dates) {

		// Keeps the text after the last "/", so "a/b/2014-03-05" gives "2014-03-05" and a string
		// with no "/" is returned whole.
		String[] parts = dates.split("/");
		return parts[parts.length - 1];

	}

}
