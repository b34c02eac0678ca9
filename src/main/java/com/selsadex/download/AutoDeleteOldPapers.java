/*
 * Deletes dated paper folders more than seven days old on a background thread, through one shared
 * instance. Folder names under PaperManager's root are parsed as yyyyMMdd. Names that fail to
 * parse are logged and left in place.
 */
package com.selsadex.download;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AutoDeleteOldPapers {
	public static AutoDeleteOldPapers instance = new AutoDeleteOldPapers();
	private AutoDeleteOldPapers(){
	}
	private Thread deleteThread = null;
	public void deletePapersOlderThanOneWeekInBackground(final Context context){
		
		// A call made while a sweep is running is ignored. The field is cleared at the end of run,
		// so a later call starts a fresh sweep.
		if (deleteThread==null) {
			deleteThread = new Thread(){
				@Override
				public void run() {
					
					Calendar cal = Calendar.getInstance();
					// Run on the 10th at 14:00, this gives the 3rd at 14:00. A folder named for
					// the 3rd parses to midnight, which is before that, so it is deleted.
					cal.add(Calendar.DAY_OF_YEAR, -7);
					Date sevenDaysBack = cal.getTime();
					Log.d("sevenDaysBack", "sevenDaysBackDELETEOLD"+sevenDaysBack);

			        PaperManager paperManager = new PaperManager(context);
			        String papersBaseDirectory = paperManager.getRootFolderForPapers();
					File baseDirectoy = new File(papersBaseDirectory);
					File[] files = baseDirectoy.listFiles();
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
					Log.d("dateFormat", "dateFormat" + dateFormat);
					if (files!=null) {
						for (File file : files) {
							if (file.isDirectory()) {
								String folderName = file.getName();
								try{
									Date paperDate = dateFormat.parse(folderName);
									if (paperDate.before(sevenDaysBack)) {
										Log.d("DELETEOLD", "DELETEOLD: "+folderName);
										AutoDeleteOldPapers.deleteDirectory(file);
									}
								} catch (Exception ex) {
									Log.d("DELETEOLD", "DELETEOLD exception: "+ex.getMessage());
								}

								
							}
						}
					}
					deleteThread = null;
				}
			};

			deleteThread.start();
		} else {
			Log.d("DELETEOLD", "DELETEOLD: ignore");
		}
	}


	/**
	 * Deletes files and subfolders depth-first before the folder itself. The return value is only
	 * whether the final delete of path succeeded, which is false for a path that does not exist.
	 */
	public static boolean deleteDirectory(File path) {
		Log.d("ASL", "deleteDirectory "+path);
		Log.d("ASL", "path.exists() "+path.exists());
		try {
			if (path.exists()) {
				File[] files = path.listFiles();
				// A null listing, for a plain file or an unreadable folder, returns true without
				// deleting path.
				if (files == null) {
					return true;
				}
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						deleteDirectory(files[i]);
					} else {
						files[i].delete();
						Log.d("ASL", "DELETEOLD: ignore"+files[i]);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return(path.delete());
	}
}
