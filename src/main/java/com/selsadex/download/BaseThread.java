/*
 * Downloads queued files one at a time on a worker loop, saves each to external storage and
 * reports the outcome. run first makes sure a .nomedia marker exists. It then calls processQueue,
 * which peeks at the head of the shared queue, hands the item to getFile, removes it and fires the
 * item's DownloadFileCallback. getFile reads the whole body into memory, AES-encrypting PDF items,
 * then writes it under the class-wide fileMutex and notifies the item's BackgroundDownloadQueue.
 * The loop runs while running is true and stops itself once the queue is empty.
 */
package com.selsadex.download;

import android.os.Environment;

import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation;
import com.selsadex.testjson.FeedConstants;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

public class BaseThread implements Runnable {
	/**
	 * Static, so one lock covers every BaseThread instance; it serialises the exists-check and
	 * file write in getFile so two workers fetching the same path do not both write it.
	 */
	public static Object fileMutex = new Object();
	protected volatile boolean running;
	protected Thread thread;
	/**
	 * Guarded by synchronizing on the list itself; items stay in it while being downloaded and are
	 * removed only after getFile returns.
	 */
	protected ArrayList<DownloadFile> queue;

	public BaseThread(int threadId) {
		super();
		queue = new ArrayList<DownloadFile>();
	}

	@Override
	public void run() {
		try {
			createNoMediaFile();
			processQueue();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void processQueue() {
		DownloadFile item;
		String url;
		String targetPath;
		String fileName;
		String paperDate;
		// Peeks rather than removes the head so the item stays listed during its download; an
		// empty queue clears running, which ends the loop. An exception is printed and the loop
		// carries on.
		while (running) {
			try {
				synchronized (queue) {
					item = queue.size() > 0 ? queue.get(0) : null;
				}
				if (item != null) {
					url = item.getUrl();
					targetPath = item.getFilePath();
					fileName = item.getFileName();
					paperDate = item.getPaperDate();
					// Items missing a url, path or name fail with a fixed message and are dropped
					// without calling getFile.
					if (url != null && targetPath != null && fileName != null) {
						String statusOfDownload = getFile(url, targetPath,
								fileName, item, paperDate);
						synchronized (queue) {
							queue.remove(item);
						}
						// getFile returns exactly "OK" on success, including when the file is
						// already on disk; any other string is passed to downloadFail as the
						// reason.
						if (statusOfDownload.compareTo("OK") == 0) {
							if (item.getDownloadFileCallback() != null) {
								item.getDownloadFileCallback()
										.downloadSuccess(item,
												item.getPaperDate());
							}
						} else {
							if (item.getDownloadFileCallback() != null) {
								item.getDownloadFileCallback().downloadFail(
										item, statusOfDownload,
										item.getPaperDate());
							}
						}
					} else {
						if (item.getDownloadFileCallback() != null) {
							item.getDownloadFileCallback().downloadFail(item,
									"null url or path", paperDate);
						}
						synchronized (queue) {
							queue.remove(item);
						}
						continue;
					}
				} else {
					running = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void createNoMediaFile() {
		try {

			// The marker sits directly in the feed root folder on external storage; if that folder
			// does not exist, createNewFile throws and the exception is only printed.
			File sdCard = new File(Environment.getExternalStorageDirectory() + File.separator + FeedConstants.FEED_TAG_ROOT_FOLDER );
			// create nomedia file
			String nomediaPath = sdCard.getAbsolutePath() + File.separator
					+ ".nomedia";
			File nomedia = new File(nomediaPath);
			// A .nomedia file tells the Android media scanner to skip this folder, so downloaded
			// images are kept out of the gallery.
			if (!nomedia.exists()) {
				nomedia.createNewFile();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Returns "OK" or a reason string instead of throwing for most failures; failures after the
	 * directory check also notify the item's BackgroundDownloadQueue and delete any partly written
	 * target.
	 */
	protected String getFile(String u, String targetPath, String targetFileName,
			DownloadFile item, String paperDate) throws Exception {
		String ret = "OK";
		int count;
		String pathToSave = null;
		if (u == null) {
			ret = "Download url null";
		} else {
			String[] splits = u.split("/");
			if (splits.length < 2) {
				ret = "Download url invalid";
			} else {
				OutputStream output = null;
				InputStream in = null;
				File target = null;
				FileChannel fileChannel = null;
				FileLock fileLock = null;
				ByteArrayOutputStream baos = null;
				pathToSave = targetPath + "/" + targetFileName;
				try {
					target = new File(pathToSave);
					// An existing file counts as done: nothing is fetched and the
					// BackgroundDownloadQueue is not notified.
					if (target.exists()) {
						ret = "OK";
					} else {

						File targetDir = new File(targetPath);

						if (!targetDir.exists()) {
							// Parents come from mkdirs, then the last level is tried up to three
							// times with 500 ms pauses, but only an exception triggers another
							// try; a false return is final.
							targetDir.getParentFile().mkdirs();

							int count1 = 3;
							boolean result = false;
							// retry only when mkdir throws
							while (count1-- > 0) {
								try {
									result = targetDir.mkdir();
									break;
								} catch (Exception ex) {
									Thread.sleep(500);
								}
							}

							if (!result) {
								ret = "create directory fail";
								BackgroundDownloadQueue queueToBenotifed = item
										.getBackgroundDownloadQueue();
								if (queueToBenotifed != null) {
									queueToBenotifed.downloadCompletedFail(
											item, ret);
								}
								return ret;
							}
						}

						URL url = new URL(u);
						URLConnection conection = URLConnectionInstrumentation
								.openConnection(url.openConnection());
						conection.connect();
						// input stream to read file - with 8k buffer
						in = new BufferedInputStream(conection.getInputStream(), 8192);
						baos = new ByteArrayOutputStream();
						// The full body is buffered in baos before the target is touched, so a
						// failed transfer leaves no file behind.
						if (item.getFileType() == DownloadFile.FILE_TYPE.PDF) {
							byte[] encryptionKeyBytes = DownloadFile
									.getEncryptionKey().getBytes("UTF-8");
							MessageDigest sha = MessageDigest
									.getInstance("SHA-1");
							// SHA-1 yields 20 bytes and the first 16 are kept, giving a 128-bit
							// AES key from a key string of any length; getEncryptionKey must be
							// non-null by this point.
							encryptionKeyBytes = sha.digest(encryptionKeyBytes);
							// use only first 128 bit
							encryptionKeyBytes = Arrays.copyOf(
									encryptionKeyBytes, 16);

							SecretKeySpec secretKey = new SecretKeySpec(
									encryptionKeyBytes, "AES");
							Cipher c = Cipher.getInstance("AES");
							c.init(Cipher.ENCRYPT_MODE, secretKey);
							CipherOutputStream encryptOs = new CipherOutputStream(
									baos, c);
							byte data[] = new byte[1024];
							// try to fill one buffer each time
							while ((count = in.read(data)) != -1)
							{
								encryptOs.write(data, 0, count);
							}
							encryptOs.flush();
							// Closing the CipherOutputStream finishes the cipher and writes its
							// final block into baos, so the stored bytes are complete.
							encryptOs.close();
						} else {
							byte data[] = new byte[1024];
							while ((count = in.read(data)) != -1) {
								baos.write(data, 0, count);
							}
						}

						in.close();
						in = null;

						System.gc();
						synchronized (fileMutex) {
							// Checked again under fileMutex because another worker may have
							// written the same path since the first check; if it has, this
							// download's bytes are discarded.
							if (!target.exists()) {
								int retryCount = 3;
								while (retryCount-- > 0) {
									try {
										target.getParentFile().mkdirs();
										target.createNewFile();
										break;
									} catch (Exception ex) {
										Thread.sleep(500);
									}
								}
								// The channel and lock taken here are released in the finally
								// block after the write.
								RandomAccessFile _raf = new RandomAccessFile(
										target, "rw");
								fileChannel = _raf.getChannel();
								fileLock = fileChannel.tryLock();

								output = new FileOutputStream(target);
								output.write(baos.toByteArray());
								if (item.getFileType() == DownloadFile.FILE_TYPE.PDF) {
								}
							}
						}

						BackgroundDownloadQueue queueToBenotifed = item
								.getBackgroundDownloadQueue();
						if (queueToBenotifed != null) {
							queueToBenotifed.downloadCompletedSuccess(item);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					ret = "error in getFile: "
							+ (ex != null ? ex.getMessage() : "");
					BackgroundDownloadQueue queueToBenotifed = item
							.getBackgroundDownloadQueue();
					if (queueToBenotifed != null) {
						queueToBenotifed.downloadCompletedFail(item, ret);
					}
					// Removes a partial file so a later attempt does not take it for a finished
					// one through the exists check above.
					if (target != null && target.exists()) {
						target.delete();
					}
				} finally {
					// Each resource is closed in its own try, so one failing close does not skip
					// the others.
					if (baos != null) {
						try {
							baos.flush();
						} catch (IOException ex) {
							ex.printStackTrace();
						}
						try {
							baos.close();
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}
					if (output != null) {
						try {
							output.flush();
						} catch (IOException ex) {
							ex.printStackTrace();
						} finally {
							try {
								output.close();
							} catch (IOException ex) {
								ex.printStackTrace();
							}
						}
					}

					if (in != null) {
						try {
							in.close();
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}

					if (fileLock != null) {
						try {
							fileLock.release();
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}

					if (fileChannel != null) {
						try {
							fileChannel.close();
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}

				}
			}
		}
		return ret;
	}

	/**
	 * Interrupts a live worker, which can cut short its retry sleeps, and drops the reference; the
	 * running flag is left unchanged.
	 */
	public void terminateThreadOnApplicationExit() {
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
			thread = null;
		}
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

}
