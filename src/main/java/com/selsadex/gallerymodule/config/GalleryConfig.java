/*
 * Holds three serializable on/off display switches, for caption, thumbnail and social, each of
 * which stays false until its setter is called.
 */
package com.selsadex.gallerymodule.config;

import java.io.Serializable;

public class GalleryConfig implements Serializable {

	private boolean hasCaption=false;
	private boolean hasThumbnail=false;
	private boolean hasSocial=false;

	public void setHasCaption(boolean caption){
		this.hasCaption = caption;
	}
	public boolean hasCaption(){
		return hasCaption;
	}
	public void setHasThumbnail(boolean thumbnail){
		this.hasThumbnail=thumbnail;
	}
	public boolean hasThumbnail(){
		return hasThumbnail;
	}
	public void setHasSocial(boolean social){
		this.hasSocial=social;
	}
	public boolean hasSocial(){
		return hasSocial;
	}
}
