package com.selsadex.pdf;

import android.app.Activity;
import android.content.res.AssetManager;

import com.radaee.pdf.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class SPHGlobal extends Global{
	public static void loadFiletoDataFolder(Activity act, String fname)
	{
		File files = act.getFilesDir();
		String font_path = files.getAbsolutePath() + "/" + fname;
		File subfile = new File(font_path);
		AssetManager assets = act.getAssets();
		InputStream src = null;
		FileOutputStream dst = null;
		byte[] buf = new byte[4096];
		int len;
		// An existing file is never overwritten; a failed copy removes its partial file.
		if (subfile.exists()) return;
		try
		{
			dst = new FileOutputStream(new File(font_path));
			src = assets.open(fname);
			// read() returns -1 at end of stream; copying stops there.
			while ((len = src.read(buf)) > 0)
				dst.write(buf, 0, len);
			// Streams are closed here on success, and in the catch block on failure.
			src.close();
			dst.close();
		}
		catch (Exception e)
		{
			try { if (src != null) src.close(); } catch (Exception ex) { }
			try { if (dst != null) dst.close(); } catch (Exception ex) { }
			subfile.delete();
			e.printStackTrace();
		}
	}
	
	public static void Init(Activity act)
	{
		loadFiletoDataFolder(act, "TimeRoman.ttf");
	}
}
