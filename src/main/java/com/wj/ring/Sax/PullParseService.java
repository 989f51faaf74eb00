/*
 * Fetches an XML ring list over HTTP and parses it with an XmlPullParser into Rings objects.
 * getRingsList opens the connection, hands the stream to getRings on a new instance, then closes
 * the stream and disconnects. getRings creates the list at document start, starts a Rings at each
 * Ring tag, fills its fields from the text of child tags, copies the count text into it, and adds
 * it to the list at the Ring end tag.
 */
package com.wj.Ring.Sax;

import android.util.Xml;

import com.wj.Ring.domain.Rings;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PullParseService {
	/**
	 * Text of the last count element; while it is still "-1", no count is copied into rings.
	 */
	String sum = "-1";
	public List<Rings> getRingsList(String path) throws Exception {
	 
     URL url = new URL(path);
	
		System.out.println("url :"+path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout(10*1000); //超时10秒
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();
		// A new instance starts with sum at "-1", so count text from earlier calls on this object
		// is not reused.
		PullParseService pull = new PullParseService();
		try {
			return  pull.getRings(inStream) ;
		} finally {
			inStream.close();
			conn.disconnect();
		}
	  
	}
 
	public List<Rings> getRings(InputStream inputStream) throws Exception {
		List<Rings> ds =null;//存放Rings对象
		Rings rings = null;
		
		XmlPullParser pullParser = Xml.newPullParser();//得到与之关联的PULL解析器
		pullParser.setInput(inputStream,"UTF-8");
		int eventCode = pullParser.getEventType();//在产生事件的时候给我信息
		
		while(eventCode != XmlPullParser.END_DOCUMENT){//当事件等于文档结束事件的时候停止
			switch(eventCode){
			case XmlPullParser.START_DOCUMENT: //当事件等于文档开始事件的时候
				ds = new ArrayList<Rings>();
				break;
	
			case XmlPullParser.START_TAG: //当事件等于标签开始事件的时候
				
				// The Rings made here only holds the count until a Ring start tag replaces it, and
				// it is never added to the list.
				if(("count").equals(pullParser.getName())){
					sum = pullParser.nextText();
					rings = new Rings();
					System.out.println("进来了.... sum :"+sum);
				}
					if(("Ring").equals(pullParser.getName()))//开始标签名称为Ring
					{
						rings = new Rings(); //那么创建指标签数据模型对象
						// The id comes from the first attribute; a value that is not an integer
						// makes parseInt throw out of getRings.
						rings.setId(Integer.parseInt(pullParser.getAttributeValue(0) )) ;
					}
					if(null != rings){ 	 
				  if(("RingName").equals(pullParser.getName())){ 
					 
						rings.setRingName(pullParser.nextText());
					  
				}else if (("TitleName").equals(pullParser.getName())){
					rings.setTitleName(pullParser.nextText());
				}else if(("RingSize").equals(pullParser.getName())){
					rings.setRingSize(pullParser.nextText());
				}else if(("author").equals(pullParser.getName())){
					rings.setAuthor(pullParser.nextText());
				}else if(("DownloadTimes").equals(pullParser.getName())){
					rings.setDownloadTimes(pullParser.nextText());
				}else if(("Grade").equals(pullParser.getName())){
					rings.setGrade(pullParser.nextText());
				}else if(("SongTime").equals(pullParser.getName())){
					rings.setSongTime(pullParser.nextText());
				} 
				
				// This runs at every start tag while a ring is open, so each ring ends up carrying
				// the latest count.
				if(!sum.equals("-1")){
					rings.setCount(sum);
		   }
					}
						
				break;
			case XmlPullParser.END_TAG: //当事件等于一个标签结束事件的时候
			// A ring joins the list only at its end tag, and resetting it to null stops later tags
			// from writing into it.
			if(("Ring").equals(pullParser.getName())){ //结束标签名称为Ring,把指定的对象存放到容器
					ds.add(rings);
				    rings = null;
			}
			break;
			}
			eventCode = pullParser.next();//读取下一个事件
		}
		return ds;
	}
}
