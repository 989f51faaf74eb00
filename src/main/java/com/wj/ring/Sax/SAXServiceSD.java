/*
 * Reads an XML file from local storage and parses it with SAX into Rings objects. getImageList
 * loads the bytes through SDFile.readData, wraps them in a stream and feeds RingParser. Its
 * callbacks build the list: startElement opens a Rings for each Ring element and records the
 * current tag, characters collects text and stores it by tag, and endElement attaches the count
 * and adds the ring.
 */
package com.wj.Ring.Sax;

import com.wj.Ring.Tools.SDFile;
import com.wj.Ring.domain.Rings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXServiceSD { 
	
	 
	/** 使用SAX解析返回的XML文档,封装对象 并返回 */	
	public List<Rings> getImageList(String xmlpath) throws Exception {  
		SAXParserFactory factory = SAXParserFactory.newInstance();  
		// The handler matches local names, which a parser reports only with namespaces on.
		factory.setNamespaceAware(true);
		SAXParser parser = factory.newSAXParser(); 
		RingParser ringParser = new RingParser();
		// readData returns null for a missing file, and ByteArrayInputStream then throws
		// NullPointerException.
		InputStream inStream = byteTOInputStream(SDFile.readData(xmlpath));
		parser.parse( inStream,  ringParser);
		inStream.close();
		return ringParser.getSongs(); 
	}
	
	/**byte 转 InputStream**/
	public static InputStream byteTOInputStream(byte[] in) throws Exception {  
		 
		return new ByteArrayInputStream(in);  

	} 
	/**InputStream  转 byte**/
	public static byte[] InputStreamTOByte(InputStream in) throws IOException {  

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
		byte[] data = new byte[5120];  
		int count = -1;  
		// Reads in chunks of up to 5120 bytes until end of stream; in is left open for the caller.
		while((count = in.read(data,0,5120)) != -1)  
			outStream.write(data, 0, count);  

		data = null;  
		return outStream.toByteArray();  

	} 
	
	private final class RingParser extends DefaultHandler {  
		/**
		 * Text of the count element, set on each ring at its end tag, or null if no count came
		 * first.
		 */
		String sum  ;  //总数
		private List<Rings> list = null;  //存放对象
		private String tag = null;  //标签名
		private  Rings rings = null;  //当前标签数据模型对象 
		private String data = "";  //当前标签的文字, 可分几次送来
		
		public List<Rings> getSongs() {  
			return list;  
		}  
		@Override  
		public void characters(char[] ch, int start, int length)  
		throws SAXException { 
			// endElement sets tag to "", so text between elements is skipped; tag names of one
			// character are skipped too.
			if(null != tag && tag.length() > 1){  
				// SAX may split one text into several calls, so data grows and the setter runs
				// again each time, leaving the full text on the last call.
				data += new String(ch,start,length);
				if(("count").equals(tag))
				sum=data;
				            		if(("DownloadTimes").equals(tag)){
				            			rings.setDownloadTimes(data);
				            		}else if(("SongTime").equals(tag)){
				            			rings.setSongTime(data);
				            		}else if(("Grade").equals(tag)){
				            			rings.setGrade(data);
				            		}else if(("author").equals(tag)){
				            			rings.setAuthor(data);
				            		}else if(("TitleName").equals(tag)){
				            			rings.setTitleName(data);
				            		}else if(("RingSize").equals(tag)){
				            			rings.setRingSize(data);
				            		}else if(("RingName").equals(tag)){
				            			rings.setRingName(data);
				            		} 
						 
			}  
		}  
		@Override  
		public void endElement(String uri, String localName, String qName)  
		throws SAXException {  
			if(("Ring").equals(localName)){ //结束标签名称为Ring,把指定的对象存放到容器
				rings.setCount(sum);
				list.add(rings);
				rings = null;
			}
			// Clearing tag stops text capture until the next element starts.
			tag = "";
		}  
		@Override  
		public void startDocument() throws SAXException {  
			list  = new ArrayList<Rings>();
			super.startDocument(); 
		}  
	 
		@Override  
		public void startElement(String uri, String localName, String qName,  
				Attributes attributes) throws SAXException {  
			
			if(("Ring").equals(localName))
			{
				rings = new Rings(); //那么创建指标签数据模型对象
				// The id is taken from the first attribute of the Ring element.
				rings.setId(new Integer(attributes.getValue(0)));  
			}
			tag = localName; 
			data = "";
		}  
		
	} 
	
}
