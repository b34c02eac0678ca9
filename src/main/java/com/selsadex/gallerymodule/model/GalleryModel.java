/*
 * Holds one serializable gallery item: image path, thumbnail, caption, description, article link,
 * title, video data, author, and photo and free flags. Two getters fall back to another field when
 * their own is unset, so callers such as the share code get the path or caption instead of null
 * when those are set.
 */
package com.selsadex.gallerymodule.model;

import com.selsadex.gallerymodule.GalleryModule;

import java.io.Serializable;

public class GalleryModel implements Serializable{
	private String path=null;
	private String caption=null;
	private String description=null;
	private String thumnail=null;
	private String articleurl=null;
	public String title;
	private GalleryModule.VIDEO_TYPES type=null;
	private String video=null;
	
	/**
	 * Defaults to true, so an item counts as a photo unless setIsPhoto(false) is called.
	 */
	private boolean isPhoto=true;
	private String author=null;
	
	/**
	 * Defaults to true and is read back through getIsFree.
	 */
	private boolean isFree=true;
	
	public void setPath(String url){
		this.path=url;
	}
	public String getPath(){
		return path;
	}
	public void setThumbnail(String url){
		this.thumnail=url;
	}
	public String getThumbnail(){
		return thumnail;
	}
	public void setCaption(String caption){
		this.caption=caption;
	}
	public String getCaption(){
		return caption;
	}
	public void setIsPhoto(boolean is_photo){
		this.isPhoto = is_photo;
	}
	public boolean isPhoto(){
		return isPhoto;
	}

	public void setDesc(String desc){
		this.description=desc;
	}
	public String getDesc(){
		return description;
	}

	public void setArticleUrl(String article){
		this.articleurl=article;
	}
	/**
	 * With no article URL set, this returns the image path; for example, a path of "a.jpg" with no
	 * article URL returns "a.jpg".
	 */
	public String getArticleUrl(){
		if(articleurl==null){
			return getPath();
		}else{
			return articleurl;
		}
		
	}
	public void setTitle(String title){
		this.title=title;
	}
	/**
	 * Falls back to the caption when title is null; because title is public, assigning null to it
	 * directly also triggers this fallback.
	 */
	public String getTitle(){
		if(title==null){
			return getCaption();
		}else{
			return title;
		}
		
	}
	
	public void setType(GalleryModule.VIDEO_TYPES type){
		this.type=type;
	}
	public GalleryModule.VIDEO_TYPES getType(){
		return type;
	}
	public void setVideo(String video){
		this.video=video;
	}
	public String getVideo(){
		return video;
	}
	public void setAuthor(String author){
		this.author = author;
	}
	public String getAuthor(){
		return author;
	}
	public void setisFree(boolean free){
		this.isFree=free;
	}
	public boolean getIsFree(){
		return isFree;
	}
}
