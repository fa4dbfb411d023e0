/*
 * Reads a UTF-8 XML stream with a pull parser and turns each "item" element's name, l1, l2 and l3
 * attributes into a MultilingualModel, returning them in document order. The stream is closed on
 * both success and failure, and any exception makes the result null rather than a partial list.
 */
package com.belnevio.hroa.xmlParse;

import android.util.Xml;

import com.belnevio.hroa.bean.MultilingualModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析xml
 */
public class PullXmlParse {
	public static List<MultilingualModel> readXML(InputStream inputStream) {
		// 获得XmlPullParser解析器
		XmlPullParser xmlParser = Xml.newPullParser();
		List<MultilingualModel> multilingualModelList = null;
		MultilingualModel multilingualModel = null;
		try {
			xmlParser.setInput(inputStream, "utf-8");
			// 得到解析的事件
			int evtType = xmlParser.getEventType();
			// 一直循环，直到文档结束
			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
				case XmlPullParser.START_DOCUMENT:
					// Created when parsing begins, so a document with no items yields an empty
					// list, not null.
					multilingualModelList = new ArrayList<MultilingualModel>();
					break;
				case XmlPullParser.START_TAG:

					if (xmlParser.getName().equalsIgnoreCase("item")) {
						System.out.print("开始了");
						multilingualModel = new MultilingualModel();
						// An attribute that is absent gives null from getAttributeValue, leaving
						// that field null.
						multilingualModel.setName(xmlParser.getAttributeValue(
								null, "name"));
						multilingualModel.setL1(xmlParser.getAttributeValue(
								null, "l1"));
						multilingualModel.setL2(xmlParser.getAttributeValue(
								null, "l2"));
						multilingualModel.setL3(xmlParser.getAttributeValue(
								null, "l3"));
					}
					break;
				case XmlPullParser.END_TAG:
					System.out.print("结束了");
					// An item is added only at its own closing tag, matched case-insensitively,
					// and the reference is then cleared so other end tags add nothing.
					if (xmlParser.getName().equalsIgnoreCase("item")
							&& multilingualModel != null) {
						multilingualModelList.add(multilingualModel);
						multilingualModel = null;
					}
					break;
				}
				evtType = xmlParser.next();
			}
			// 关闭流
			inputStream.close();
		} catch (Exception e) {
			// Callers must check for null, which covers both malformed XML and read failures.
			multilingualModelList = null;
			try {
				inputStream.close();
			} catch (Exception ignored) {
			}
		} 
		return multilingualModelList;
	}

}
