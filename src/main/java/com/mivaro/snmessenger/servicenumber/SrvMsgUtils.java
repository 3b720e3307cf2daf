/*
 * Converts between service-message XML and SrvMsgEntity, and holds the fixed list of provider
 * classes used to render those messages. parseServiceXml unwraps a CDATA section if one is
 * present, parses the text with one DocumentBuilder shared by the whole process, reads the root
 * element's direct children by name and turns each element inside <sub> into a sub-item bean.
 * getBodyFromServiceBean goes the other way for a single bean, writing a <service> element wrapped
 * in CDATA. The two use the same element names, so its output can be fed back to parseServiceXml.
 * The parser and the last parsed document are instance fields shared across calls to the
 * singleton.
 */
package com.mivaro.snmessenger.servicenumber;

import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.session.viewprovider.IServiceSubViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.comingservicemsg.ComingSrvMsgAudioProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.comingservicemsg.ComingSrvMsgBusinessRemind;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.comingservicemsg.ComingSrvMsgImageProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.comingservicemsg.ComingSrvMsgImageTextProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.comingservicemsg.ComingSrvMsgMutiImageTextProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.comingservicemsg.ComingSrvMsgTextProvider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SrvMsgUtils {
	/**
	 * volatile makes a thread that reads a non-null value also see the fully constructed instance,
	 * which double-checked locking needs.
	 */
	private static volatile SrvMsgUtils mInstance;
	/**
	 * The six provider classes are in the order they are added; getProviderList returns this list
	 * object itself.
	 */
	private List<Class<? extends IServiceSubViewProvider>> mProvider;

	private DocumentBuilderFactory dbf;
	private DocumentBuilder db;
	/**
	 * Each parseServiceXml call overwrites this with the document it just parsed.
	 */
	private Document doc;

	private static final String TAG = SrvMsgUtils.class.getSimpleName();

	public static SrvMsgUtils getInstance() {
		// The outer check skips locking once the instance exists; the inner check stops two
		// threads that both saw null from creating two instances.
		if (mInstance == null) {
			synchronized (SrvMsgUtils.class) {
				if (mInstance == null) {
					mInstance = new SrvMsgUtils();
				}
			}
		}

		return mInstance;
	}

	private SrvMsgUtils() {

		try {

			dbf = DocumentBuilderFactory.newInstance();
			// reject DTDs so incoming messages cannot pull in external entities
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				LogX.e(TAG, e);
			}
			db = dbf.newDocumentBuilder();

		} catch (ParserConfigurationException e) {
			LogX.e(TAG, e);
		}

		mProvider = new ArrayList<Class<? extends IServiceSubViewProvider>>();
		mProvider.add(ComingSrvMsgTextProvider.class);
		mProvider.add(ComingSrvMsgImageProvider.class);
		mProvider.add(ComingSrvMsgAudioProvider.class);
		mProvider.add(ComingSrvMsgImageTextProvider.class);
		mProvider.add(ComingSrvMsgMutiImageTextProvider.class);
		mProvider.add(ComingSrvMsgBusinessRemind.class);

	}

	public SrvMsgEntity parseServiceXml(String xmlStr) {
		
		Matcher m = null;
		
		// A CDATA-wrapped message is replaced by its inner text, and with several sections the
		// last one wins. The wrapped text ends at the first "]]>". For example,
		// "<![CDATA[<service>…</service>]]>" becomes "<service>…</service>".
		if (xmlStr.contains("CDATA")) {
			// The non-greedy group stops at the first "]]>", and DOTALL lets the wrapped XML span
			// lines. If "CDATA" appears without a matching section, xmlStr is left as it is.
			m = Pattern.compile("<!\\[CDATA\\[(.*?)\\]\\]>", Pattern.DOTALL).matcher(xmlStr);
			
			while (m.find()) {
				xmlStr = m.group(1);
			}

		}

		// This list is created before parsing so the entity always gets a non-null list, even when
		// parsing fails.
		List<SrvMsgBean> subItems = new ArrayList<SrvMsgBean>();

		String title = null;
		String type = null;
		String content = null;
		String img = null;
		String hlink =  null;
		String mlink = null;
		String plink = null;

		// audio
		String duration = null;
		String objectId = null;
		String fileName = null;
		String fileSize = null;

		try {

			// Every field is assigned only after parse returns. A SAX or IO failure therefore
			// leaves all fields null and the list empty, and the resulting entity resolves to
			// ComingSrvMsgTextProvider.
			doc = db.parse(new ByteArrayInputStream(xmlStr.getBytes("UTF-8")));
			Element e = doc.getDocumentElement();
			NodeList nl = e.getChildNodes();

			// Only direct children of the root are read, whatever the root is named. Unknown names
			// are ignored, and a repeated name keeps its last value.
			for (int i = 0; i < nl.getLength(); i++) {

				Node node = nl.item(i);
				String name = node.getNodeName();
				String value = null;

				// Only the first child node is read. An empty element gives null, and an element
				// whose first child is itself an element gives that child's node value, which is
				// null.
				if (node.getFirstChild() != null) {
					value = node.getFirstChild().getNodeValue();
				}

				if ("title".equals(name)) {
					title = value;
				} else if ("type".equals(name)) {
					type = value;
				} else if ("content".equals(name)) {
					content = value;
				} else if ("img".equals(name)) {
					img = value;
				} else if ("hlink".equals(name)) {
					hlink =  value;
				} else if ("mlink".equals(name)) {
					mlink = value;
				} else if ("plink".equals(name)) {
					plink = value;
				} else if ("duration".equals(name)) {
					duration = value;
				} else if ("objectId".equals(name)) {
					objectId = value;
				} else if ("fileName".equals(name)) {
					fileName = value;
				} else if ("fileSize".equals(name)) {
					fileSize = value;
				} else if ("sub".equals(name)) {

					// Children of <sub> that are not elements, such as whitespace text, are
					// skipped.
					NodeList itemList = node.getChildNodes();

					for (int j = 0; j < itemList.getLength(); j++) {

						// Each element child of <sub> becomes one item whatever it is named.
						if (itemList.item(j).getNodeType() != Node.ELEMENT_NODE) {
							continue;
						}

						NodeList itemList2 = ((Element) itemList.item(j))
								.getChildNodes();

						String title2 = null;
						String type2 = null;
						String content2 = null;
						String img2 = null;
						String hlink2 =  null;
						String mlink2 = null;
						String plink2 = null;

						// Only the text and link field names are read for a sub-item; audio fields
						// inside <sub> are ignored.
						for (int k = 0; k < itemList2.getLength(); k++) {

							Node node2 = itemList2.item(k);
							String name2 = node2.getNodeName();
							String value2 = null;

							if (node2.getFirstChild() != null) {
								value2 = node2.getFirstChild().getNodeValue();
							}

							if ("title".equals(name2)) {
								title2 = value2;
							} else if ("type".equals(name2)) {
								type2 = value2;
							} else if ("content".equals(name2)) {
								content2 = value2;
							} else if ("img".equals(name2)) {
								img2 = value2;
							} else if ("hlink".equals(name2)) {
								hlink2 =  value2;
							} else if ("mlink".equals(name2)) {
								mlink2 = value2;
							} else if ("plink".equals(name2)) {
								plink2 = value2;
							}

						}

						// The order is mlink before plink, matching the constructor's parameter
						// order.
						SrvMsgBean entity = new SrvMsgBean(title2, type2,
								content2, img2, mlink2, plink2, hlink2);
						subItems.add(entity);

					}

				}

			}

		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		SrvMsgBean mainBean = null;

		// Audio messages use the audio constructor, so any title, content, image or links in the
		// XML are dropped from the main bean.
		if (TextUtils.equals(type, SrvMsgEntity.TYPE_AUDIO)) {
			mainBean = new SrvMsgBean(duration, objectId, fileSize, fileName,
					type);
		} else {
			mainBean = new SrvMsgBean(title, type, content, img, mlink, plink,
					hlink);
		}

		SrvMsgEntity srvMsgEntity = new SrvMsgEntity(mainBean, subItems);
		return srvMsgEntity;

	}

	/**
	 * Writes only the bean's own fields, in a fixed order, skipping null or empty ones. Sub-items
	 * are never written.
	 */
	public String getBodyFromServiceBean(SrvMsgBean bean) {

		StringBuilder body = new StringBuilder();
		String title = bean.getTitle();
		String type = bean.getType();
		String hlink =  bean.getHlink();
		String mlink = bean.getMlink();
		String plink = bean.getPlink();
		String img = bean.getImg();

		String objectId = bean.getObjectId();
		String duration = bean.getDuration();
		String fileName = bean.getFileName();
		String fileSize = bean.getFileSize();

		String content = bean.getContent();
		DocumentBuilder dbuilder = null;

		try {

			// A new builder is made on each call, so serialising does not touch the shared parser
			// or document fields.
			dbuilder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		Document document = dbuilder.newDocument();
		Node root = document.createElement("service");
		document.appendChild(root);

		Node node = null;

		if (!TextUtils.isEmpty(title)) {

			node = document.createElement("title");
			node.appendChild(document.createTextNode(title));
			((Element) root).appendChild(node);

		}

		if (!TextUtils.isEmpty(type)) {

			node = document.createElement("type");
			node.appendChild(document.createTextNode(type));
			((Element) root).appendChild(node);

		}

		if (!TextUtils.isEmpty(hlink)) {

			node = document.createElement("hlink");
			node.appendChild(document.createTextNode(hlink));
			((Element) root).appendChild(node);

		}

		if (!TextUtils.isEmpty(mlink)) {

			node = document.createElement("mlink");
			node.appendChild(document.createTextNode(mlink));
			((Element) root).appendChild(node);

		}

		if (!TextUtils.isEmpty(plink)) {

			node = document.createElement("plink");
			node.appendChild(document.createTextNode(plink));
			((Element) root).appendChild(node);

		}

		if (!TextUtils.isEmpty(img)) {

			node = document.createElement("img");
			node.appendChild(document.createTextNode(img));
			((Element) root).appendChild(node);

		}

		if (!TextUtils.isEmpty(content)) {

			node = document.createElement("content");
			node.appendChild(document.createTextNode(content));
			((Element) root).appendChild(node);

		}

		if (!TextUtils.isEmpty(objectId)) {

			node = document.createElement("objectId");
			node.appendChild(document.createTextNode(objectId));
			((Element) root).appendChild(node);

		}

		if (!TextUtils.isEmpty(duration)) {

			node = document.createElement("duration");
			node.appendChild(document.createTextNode(duration));
			((Element) root).appendChild(node);

		}

		if (!TextUtils.isEmpty(fileName)) {

			node = document.createElement("fileName");
			node.appendChild(document.createTextNode(fileName));
			((Element) root).appendChild(node);

		}

		if (!TextUtils.isEmpty(fileSize)) {

			node = document.createElement("fileSize");
			node.appendChild(document.createTextNode(fileSize));
			((Element) root).appendChild(node);

		}

		Transformer tran;
		TransformerFactory tf = TransformerFactory.newInstance();

		try {

			tran = tf.newTransformer();
			tran.setOutputProperty(OutputKeys.ENCODING, "utf-8");
			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			tran.transform(new DOMSource(document), result);
			String ret = writer.toString();

			// The serialised text can start with an XML declaration; cutting it at "<service>"
			// keeps just the element, for example "<?xml ...?><service><type>1</type></service>"
			// becomes "<service><type>1</type></service>".
			int index = ret.indexOf("<service>");
			ret = ret.substring(index);

			// The CDATA wrapper is the form parseServiceXml unwraps before parsing.
			body.append("<![CDATA[").append(ret).append("]]>");

			return body.toString();

		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}

		// A transformer failure is printed and reported to the caller as null.
		return null;

	}

	public List<Class<? extends IServiceSubViewProvider>> getProviderList() {
		return mProvider;
	}

}
