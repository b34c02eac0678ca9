/*
 * Holds a single value tagged with its type. Each setter stores its value and records which of the
 * four kinds it is, so a reader should check getType before choosing a getter.
 */
package com.selsadex.sphlite.model;

public class FieldType {
	public enum DATATYPE {
		mINT, mFLOAT, mSTRING, mBLOB
	}

	int mInt = 0;
	Float mFloat = 0.0f;
	String mString = null;
	byte[] mBlob = null;
	/**
	 * Stays null until a setter is first called.
	 */
	private DATATYPE mType;

	public void setInt(int data) {
		mType = DATATYPE.mINT;
		mInt = data;
	}

	public int getInt() {
		return mInt;
	}

	public void setFloat(Float data) {
		mType = DATATYPE.mFLOAT;
		mFloat = data;
	}

	public Float getFloat() {
		return mFloat;
	}

	public void setString(String data) {
		mType = DATATYPE.mSTRING;
		mString = data;
	}

	public String getString() {
		return mString;
	}
	
	public void setBlob(byte[] data) {
		mType = DATATYPE.mBLOB;
		mBlob = data;
	}

	public byte[] getBlob() {
		return mBlob;
	}
	
	public DATATYPE getType() {
		return mType;
	}
}
