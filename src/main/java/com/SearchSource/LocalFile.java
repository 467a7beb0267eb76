/*
 * Lists the files in a folder by extension and makes sure a folder exists.
 */
package com.SearchSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocalFile
{
	/** 文件夹中扩展名为 ext 的文件的完整路径，按名称排序；文件夹不可读时返回 null */
	public static List<String> GetMatchExtFiles(String folder, String ext)
	{
		File[] files = new File(folder).listFiles();
		if (files == null)
			return null;
		Arrays.sort(files);
		List<String> list = new ArrayList<String>();
		for (File file : files)
		{
			// The extension test is case-sensitive, so photo.JPG is skipped when ext is jpg.
			if (file.isFile() && file.getName().endsWith("." + ext))
				list.add(file.getPath());
		}
		return list;
	}

	public static boolean CreateDirectory(String path)
	{
		File dir = new File(path);
		// True when the folder already exists or mkdirs created it along with any missing parents.
		return dir.isDirectory() || dir.mkdirs();
	}
}
