/*
 * Mutable holder for a media file's name, description, bitmap and delete-visibility flag.
 */
package com.RalroTro;

import android.graphics.Bitmap;

public class MediaListItem
{
	/**文件名*/
	public String fileName;
	/**图片的简单描述*/
	public String description;
	
	public Bitmap bmp=null;
	
	public boolean isShowDelete=false;
}
