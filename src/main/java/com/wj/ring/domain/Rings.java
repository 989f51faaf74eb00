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
	 * RingSize, DownloadtTmes and SongTime are held as text, so this class does no numeric checks
	 * or ordering on them.
	 */
	private String RingSize;
	private String DownloadtTmes;
	private String SongTime;
	private String author;
	private String gradel;
	/**
	 * count is public and is the only field the full constructor does not set, so it stays null
	 * until assigned directly or through setCount.
	 */
	public String count;
	

	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getGradel() {
		return gradel;
	}
	public void setGradel(String gradel) {
		this.gradel = gradel;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	/**
	 * Leaves id at 0 and every String field null.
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
	public String getDownloadtTmes() {
		return DownloadtTmes;
	}
	public void setDownloadtTmes(String downloadtTmes) {
		DownloadtTmes = downloadtTmes;
	}
	public String getSongTime() {
		return SongTime;
	}
	public void setSongTime(String songTime) {
		SongTime = songTime;
	}
	public Rings(int id, String ringName, String titleName, String ringSize,
			String downloadtTmes, String songTime,String author,String gradel) {
		super();
		this.id = id;
		RingName = ringName;
		TitleName = titleName;
		RingSize = ringSize;
		DownloadtTmes = downloadtTmes;
		SongTime = songTime;
		this.author=author;
		this.gradel=gradel;
	}
	/**
	 * count is printed too, showing "count=null" when it was never set.
	 */
	@Override
	public String toString() {
		return "Rings [id=" + id + ", RingName=" + RingName + ", TitleName="
				+ TitleName + ", RingSize=" + RingSize + ", DownloadtTmes="
				+ DownloadtTmes + ", SongTime=" + SongTime + ", author="
				+ author + ", gradel=" + gradel + ", count=" + count + "]";
	}
	
}
