/*
 * Holds one ring record as plain fields with getters and setters, a full constructor and a
 * toString that prints every field; nothing is validated or derived, so values go in and come out
 * unchanged.
 */
package com.wj.Ring.domain;

/**
 * 铃声实体类
 *
 */
public class Rings {
	private int id;
	private String RingName;
	private String TitleName;
	/**
	 * RingSize, DownloadTimes and SongTime are held as text, so this class does no numeric checks
	 * or ordering on them.
	 */
	private String RingSize;
	private String DownloadTimes;
	private String SongTime;
	private String author;
	private String grade;
	/**
	 * count is public, so code can write it directly as well as through setCount; neither
	 * constructor sets it, so it stays null until assigned.
	 */
	public String count;
	

	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	/**
	 * Leaves every field at its default: id 0 and all strings null.
	 */
	public Rings() {
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getRingName() {
		return RingName;
	}
	public void setRingName(String ringName) {
		RingName = ringName;
	}
	public String getTitleName() {
		return TitleName;
	}
	public void setTitleName(String titleName) {
		TitleName = titleName;
	}
	public String getRingSize() {
		return RingSize;
	}
	public void setRingSize(String ringSize) {
		RingSize = ringSize;
	}
	public String getDownloadTimes() {
		return DownloadTimes;
	}
	public void setDownloadTimes(String downloadTimes) {
		DownloadTimes = downloadTimes;
	}
	public String getSongTime() {
		return SongTime;
	}
	public void setSongTime(String songTime) {
		SongTime = songTime;
	}
	/**
	 * Sets every field except count; arguments are stored as given, including null.
	 */
	public Rings(int id, String ringName, String titleName, String ringSize,
			String downloadTimes, String songTime,String author,String grade) {
		super();
		this.id = id;
		RingName = ringName;
		TitleName = titleName;
		RingSize = ringSize;
		DownloadTimes = downloadTimes;
		SongTime = songTime;
		this.author=author;
		this.grade=grade;
	}
	@Override
	public String toString() {
		// Built by string concatenation, so any null field prints as the word null rather than
		// throwing.
		return "Rings [id=" + id + ", RingName=" + RingName + ", TitleName="
				+ TitleName + ", RingSize=" + RingSize + ", DownloadTimes="
				+ DownloadTimes + ", SongTime=" + SongTime + ", author="
				+ author + ", grade=" + grade + ", count=" + count + "]";
	}
	
}
