/*
 * Turns a play-info XML string into a BoxPlayInfo tree using a SAX handler. The constructor
 * pre-builds the empty model (data, program, media, the resource item list, the dt list, the point
 * list and the logo item list), so the callbacks only fill or append to it. parseXMLfromOldPlay
 * runs the parse with this handler and returns that same model, or null on empty input or any
 * parse error. startElement reads attributes and remembers the latest container tag in
 * elementName; characters collects text into a buffer that each start tag replaces; endElement
 * uses both to store the text of dt children and logo url entries. Because the model is built once
 * per handler, parsing a second document with the same handler appends to the lists filled by the
 * first.
 */
package com.mivaro.oneplayer.ppstreaming.parser;

import android.text.TextUtils;

import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.utils.ParseUtil;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class BoxPlayHandler extends DefaultHandler {

    /**
     * The model is created in initModel and filled in place during parsing, and it is the value
     * parseXMLfromOldPlay returns.
     */
    public BoxPlayInfo boxPlayInfo;
    /**
     * This holds the last start tag from the fixed list at the end of startElement. Child tags
     * such as item, sh, bwt or url do not change it, so it tells those children which container
     * they belong to.
     */
    public String elementName;
    /**
     * This is null until the first start tag. After that, each start tag replaces it with a fresh
     * builder, so at an end tag it holds only the text that followed the latest start tag.
     */
    public StringBuilder textBuffer;

    /**
     * The filter is matched with String.contains against each file item's ft attribute, and a null
     * or empty filter turns it off. Example: with "0,1", an item with ft 1 is kept and one with ft
     * 3 is dropped.
     */
    public final String ftFilter;

    /**
     * The entry is added to the dt list as soon as it is created, so setting sh or bwt on it later
     * updates that list entry.
     */
    public BoxPlayInfo.DataBean.ProgramBean.MediaBean.DtBean currentDt;
    /**
     * This keeps the ext attribute of the last url start tag seen while elementName is logo, and
     * endElement pairs it with that url's text.
     */
    public String logoExt;

    public BoxPlayHandler(String ftFilter) {
        super();
        this.ftFilter = ftFilter;
        initModel();
    }

    /**
     * The nested beans and lists are built up front so the callbacks can chain getters such as
     * getData().getProgram().getMedia() without null checks; the constructor calls this once.
     */
    public final void initModel() {
        boxPlayInfo = new BoxPlayInfo();
        BoxPlayInfo.DataBean data = new BoxPlayInfo.DataBean();
        BoxPlayInfo.DataBean.ProgramBean programBean = new BoxPlayInfo.DataBean.ProgramBean();
        //DtList，point，Item 声明列表
        BoxPlayInfo.DataBean.ProgramBean.MediaBean mediaBean = new BoxPlayInfo.DataBean.ProgramBean.MediaBean();
        BoxPlayInfo.DataBean.ProgramBean.MediaBean.ResourceInfoBean resourceInfoBean = new BoxPlayInfo.DataBean.ProgramBean.MediaBean.ResourceInfoBean();
        resourceInfoBean.setItem(new ArrayList<BoxPlayInfo.DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean>());
        mediaBean.setResourceInfo(resourceInfoBean);
        mediaBean.setDtList(new ArrayList<BoxPlayInfo.DataBean.ProgramBean.MediaBean.DtBean>());
        mediaBean.setPoint(new ArrayList<BoxPlayInfo.DataBean.ProgramBean.MediaBean.PointBean>());


        //Logo声明列表
        BoxPlayInfo.DataBean.ProgramBean.LogoBean logoBean = new BoxPlayInfo.DataBean.ProgramBean.LogoBean();
        logoBean.setItem(new ArrayList<BoxPlayInfo.DataBean.ProgramBean.LogoBean.ItemBean>());
        programBean.setLogo(logoBean);

        programBean.setMedia(mediaBean);
        data.setProgram(programBean);
        boxPlayInfo.setData(data);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Text before the first start tag is dropped because the buffer is still null. SAX may
        // split one text node over several calls, which is why text is appended rather than
        // assigned.
        if (textBuffer != null) {
            textBuffer.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        //There is a situation where localName is not filled, so we need to filter out this to make sure that all is filled

        if (localName.length() <= 0) {
            localName = qName;
        }

        // There is nothing to store before a start tag has created the buffer.
        if (textBuffer == null) {
            return;
        }

        // Text from sh and bwt end tags goes to the current dt entry only while elementName is
        // still dt. bwt is converted with ParseUtil.parseInt, and sh is kept as trimmed text.
        if (elementName != null && "dt".equalsIgnoreCase(elementName) && currentDt != null) {
            if ("sh".equalsIgnoreCase(localName)) {
                currentDt.setSh(textBuffer.toString().trim());
            } else if ("bwt".equalsIgnoreCase(localName)) {
                currentDt.setBwt(ParseUtil.parseInt(textBuffer.toString().trim()));
            }
        } else if ("logo".equalsIgnoreCase(elementName) && "url".equalsIgnoreCase(localName) && logoExt != null) {
            // A logo item is added only when the url start tag carried an ext attribute, and it
            // pairs that ext with the trimmed url text.
            BoxPlayInfo.DataBean.ProgramBean.LogoBean.ItemBean logoItemBean = new BoxPlayInfo.DataBean.ProgramBean.LogoBean.ItemBean();
            logoItemBean.setExt(logoExt);
            logoItemBean.setUrl(textBuffer.toString().trim());
            boxPlayInfo.getData().getProgram().getLogo().getItem().add(logoItemBean);
        }
    }

    /**
     * Returns null for null or empty input, and for any SAX, parser configuration or IO failure
     * after logging the message; otherwise it returns the model filled by the callbacks. After a
     * failure the model may still hold data added before the error, but the caller receives null.
     */
    public BoxPlayInfo parseXMLfromOldPlay(String oldPlayer) {
        if (TextUtils.isEmpty(oldPlayer)) {
            return null;
        }
        InputStream inputstream;
        try {
            // The raw string is stored before parsing starts, so it is set even when parsing later
            // fails.
            boxPlayInfo.rawPlayString = oldPlayer;
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // If the reader rejects either feature, the exception is ignored and parsing continues
            // with that reader's defaults for external entities.
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
                // the parser does not support turning off external entities
            }
            xr.setContentHandler(this);
            // String.getBytes() with no argument encodes with the platform default charset; the
            // parser then decodes those bytes according to the XML declaration or its own default.
            inputstream = new ByteArrayInputStream(oldPlayer.getBytes());
            InputSource is = new InputSource(inputstream);

            xr.parse(is);

        } catch (SAXException e) {
            LogUtils.error("ppStreaming: parse XML Play error: " + e.getMessage());
            return null;
        } catch (ParserConfigurationException e) {
            LogUtils.error("ppStreaming: parse XML Play error: " + e.getMessage());
            return null;
        } catch (IOException e) {
            LogUtils.error("ppStreaming: parse XML Play error: " + e.getMessage());
            return null;
        }
        return boxPlayInfo;
    }

    @Override
    public void endDocument() throws SAXException {
    }

    /**
     * Dispatches on the tag name. A bare item tag only reaches the point, file or stream branches
     * through elementName, which is updated at the end of this method, so the container's start
     * tag must come before its items.
     */
    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        //There is a situation where localName is not filled, so we need to filter out this to make sure that all is filled
        localName = TextUtils.isEmpty(localName) ? qName : localName;

        // The code attribute is converted with ParseUtil.parseInt, while message is stored as the
        // raw attribute string.
        if ("error".equalsIgnoreCase(localName)) {
            String code = atts.getValue("code");
            boxPlayInfo.setCode(ParseUtil.parseInt(code));
            boxPlayInfo.setMessage(atts.getValue("message"));
        } else if ("channel".equalsIgnoreCase(localName)) {
            boxPlayInfo.getData().getProgram().setId(ParseUtil.parseLong(atts.getValue("id")));
            boxPlayInfo.getData().getProgram().setHjId(ParseUtil.parseLong(atts.getValue("hjid")));
            boxPlayInfo.getData().getProgram().getMedia().setDuration(ParseUtil.parseInt(atts.getValue("dur")));

            // vt decides how the start time is read. For 3 it is olt times 1000; for 0 or 4 it is
            // sectionStart and sectionEnd unchanged; for any other value start and end are not set
            // here. Example: vt 3 with olt 1500 gives start 1500000.
            int vt = ParseUtil.parseInt(atts.getValue("vt"));
            boxPlayInfo.getData().getProgram().setVt(vt);
            if (vt == 3) {
                boxPlayInfo.getData().getProgram().setStart(ParseUtil.parseLong(atts.getValue("olt")) * 1000L);
            } else if(vt == 0 || vt == 4){
                //当前需要播放的集的开始时间和结束时间
                boxPlayInfo.getData().getProgram().setStart(ParseUtil.parseLong(atts.getValue("sectionStart")));
                boxPlayInfo.getData().getProgram().setEnd(ParseUtil.parseLong(atts.getValue("sectionEnd")));
            }

            boxPlayInfo.getData().getProgram().setNm(atts.getValue("nm"));
            boxPlayInfo.getData().getProgram().setCoverPic(atts.getValue("mv"));
            boxPlayInfo.getData().getProgram().setTbcId(ParseUtil.parseInt(atts.getValue("tbcid")));
            boxPlayInfo.getData().getProgram().setPn(atts.getValue("pno"));
            boxPlayInfo.getData().getProgram().setHasDrm(ParseUtil.parseInt(atts.getValue("hasDrm")));
            // A new pay bean and a new service info bean are created on every channel tag,
            // replacing any set by an earlier one.
            BoxPlayInfo.DataBean.ProgramBean.PayBean payBean = new BoxPlayInfo.DataBean.ProgramBean.PayBean();
            payBean.setPt(ParseUtil.parseInt(atts.getValue("pt")));
            payBean.setFd(ParseUtil.parseInt(atts.getValue("fd")));

            boxPlayInfo.getData().getProgram().setPay(payBean);

            BoxPlayInfo.ServiceInfoBean serviceInfoBean = new BoxPlayInfo.ServiceInfoBean();
            // ts is multiplied by 1000 before storing, so ts 12 is stored as 12000.
            serviceInfoBean.setTs(ParseUtil.parseLong(atts.getValue("ts")) * 1000L);
            boxPlayInfo.setServiceInfo(serviceInfoBean);
        } else if ("point".equalsIgnoreCase(localName)) {

        } else if (elementName != null && "point".equalsIgnoreCase(elementName) && "item".equalsIgnoreCase(localName)) {
            // Point items are recognised only while elementName is point, which the point start
            // tag sets at the end of its own startElement call.
            BoxPlayInfo.DataBean.ProgramBean.MediaBean.PointBean pointBean = new BoxPlayInfo.DataBean.ProgramBean.MediaBean.PointBean();
            pointBean.setType(ParseUtil.parseInt(atts.getValue("type")));
            pointBean.setTime(ParseUtil.parseLong(atts.getValue("time")));
            pointBean.setTitle(atts.getValue("title"));
            if (boxPlayInfo.getData().getProgram().getMedia().getPoint() != null)
                boxPlayInfo.getData().getProgram().getMedia().getPoint().add(pointBean);
        } else if ("file".equalsIgnoreCase(localName)) {

        } else if (elementName != null && "file".equalsIgnoreCase(elementName) && "item".equalsIgnoreCase(localName)) {
            // File items also carry drm and token, which stream items do not read.
            BoxPlayInfo.DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean itemBean = new BoxPlayInfo.DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean();
            itemBean.setBitrate(ParseUtil.parseInt(atts.getValue("bitrate")));
            itemBean.setFt(ParseUtil.parseInt(atts.getValue("ft")));
            itemBean.setRid(atts.getValue("rid"));
            itemBean.setWatch(ParseUtil.parseInt(atts.getValue("watch")));
            itemBean.setWidth(ParseUtil.parseInt(atts.getValue("width")));
            itemBean.setHeight(ParseUtil.parseInt(atts.getValue("height")));
            itemBean.setVip(ParseUtil.parseInt(atts.getValue("vip")));
            itemBean.setFileSize(ParseUtil.parseInt(atts.getValue("filesize")));
            itemBean.setFormat(atts.getValue("format"));
            itemBean.setDrm(ParseUtil.parseInt(atts.getValue("drm")));
            itemBean.setToken(atts.getValue("token"));
            // The ft filter and the label apply only when the ft attribute is present and
            // non-empty, so an item without ft is always added. A filtered-out item returns before
            // the buffer reset and the elementName update at the end of this method.
            if (!TextUtils.isEmpty(atts.getValue("ft"))) {
                if (!TextUtils.isEmpty(ftFilter)) {
                    if (!ftFilter.contains(atts.getValue("ft"))) {
                        return;
                    }
                }
                // ft values "0" to "3" map to four display labels, and any other value leaves ftn
                // unset.
                if (atts.getValue("ft").equals("0")) {
                    itemBean.setFtn("标清");
                } else if (atts.getValue("ft").equals("1")) {
                    itemBean.setFtn("高清");
                } else if (atts.getValue("ft").equals("2")) {
                    itemBean.setFtn("超清");
                } else if (atts.getValue("ft").equals("3")) {
                    itemBean.setFtn("蓝光");
                }
            }
            boxPlayInfo.getData().getProgram().getMedia().getResourceInfo().getItem().add(itemBean);
        } else if ("stream".equalsIgnoreCase(localName)) {

        } else if (elementName != null && "stream".equalsIgnoreCase(elementName) && "item".equalsIgnoreCase(localName)) {
            // Stream items go into the same resource item list as file items, but skip the ft
            // filter and get no drm, token or label.
            BoxPlayInfo.DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean itemBean = new BoxPlayInfo.DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean();
            itemBean.setBitrate(ParseUtil.parseInt(atts.getValue("bitrate")));
            itemBean.setFt(ParseUtil.parseInt(atts.getValue("ft")));
            itemBean.setRid(atts.getValue("rid"));
            itemBean.setWatch(ParseUtil.parseInt(atts.getValue("watch")));
            itemBean.setWidth(ParseUtil.parseInt(atts.getValue("width")));
            itemBean.setHeight(ParseUtil.parseInt(atts.getValue("height")));
            itemBean.setVip(ParseUtil.parseInt(atts.getValue("vip")));
            itemBean.setFileSize(ParseUtil.parseInt(atts.getValue("filesize")));
            itemBean.setFormat(atts.getValue("format"));
            boxPlayInfo.getData().getProgram().getMedia().getResourceInfo().getItem().add(itemBean);
        } else if ("dt".equalsIgnoreCase(localName)) {
            // Every dt start tag appends a new entry, so repeated dt elements give one list entry
            // each.
            currentDt = new BoxPlayInfo.DataBean.ProgramBean.MediaBean.DtBean();
            boxPlayInfo.getData().getProgram().getMedia().getDtList().add(currentDt);
        } else if ("logo".equalsIgnoreCase(localName)) {
            // The logo attributes are stored as raw strings with no numeric parsing.
            boxPlayInfo.getData().getProgram().getLogo().setAlign(atts.getValue("align"));
            boxPlayInfo.getData().getProgram().getLogo().setAx(atts.getValue("ax"));
            boxPlayInfo.getData().getProgram().getLogo().setAy(atts.getValue("ay"));
            boxPlayInfo.getData().getProgram().getLogo().setWidth(atts.getValue("width"));
        } else if ("logo".equalsIgnoreCase(elementName) && "url".equalsIgnoreCase(localName)) {
            logoExt = atts.getValue("ext");
        }

        // The buffer is replaced here for every tag that was not filtered out above, which
        // discards text collected under the previous tag.
        textBuffer = new StringBuilder();
        // Only these container names update elementName, so nested tags such as item, sh, bwt and
        // url leave the container context intact.
        if ("file".equalsIgnoreCase(localName)
                || "channel".equalsIgnoreCase(localName)
                || "dt".equalsIgnoreCase(localName)
                || "drag".equalsIgnoreCase(localName)
                || "stream".equalsIgnoreCase(localName)
                || "point".equalsIgnoreCase(localName)
                || "logo".equalsIgnoreCase(localName)
                || "drag".equalsIgnoreCase(localName)
                || "e".equalsIgnoreCase(localName)
                || "lang".equalsIgnoreCase(localName)
                || "itemList".equalsIgnoreCase(localName)) {
            this.elementName = localName;
        }
    }
}
